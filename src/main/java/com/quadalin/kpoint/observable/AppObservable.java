/*
 * Groups the callback interfaces used to tell listeners about a changed user or about changed page
 * HTML.
 */
package com.quadalin.kpoint.observable;

import com.quadalin.kpoint.entity.UserEntity;

/**
 * description:应用观察者
 */
public interface AppObservable {
    interface onUserChangeListener
    {
        void onChanged(UserEntity user);
    }
    interface onWDChangeListener
    {
        void onChanged(String html5);
    }

}

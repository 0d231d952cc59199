/*
 * Process-wide holder that stores the latest page HTML and pushes it to registered listeners when
 * notifyChanged is called.
 */
package com.quadalin.kpoint.observable;

import android.database.Observable;
import android.text.TextUtils;

/**
 * description:webview观察者
 */
public class WebObservable extends Observable<AppObservable.onWDChangeListener> {
    private static WebObservable mObservable;
    private String mHtml5;
    private WebObservable() {
    }
    public static synchronized WebObservable getObservable() {
        if (mObservable == null) {
            mObservable = new WebObservable();
        }
        return mObservable;
    }

    public void setHtml5(String html5) {
        this.mHtml5 = html5;
    }

    /**
     * 通知网页内容变化
     */
    public void notifyChanged() {
        // Nothing is sent while the stored HTML is null or empty, so setHtml5 must run before
        // notifyChanged for listeners to hear anything.
        if (TextUtils.isEmpty(mHtml5)) return;
        // Runs in reverse under the observers list lock, the same lock Observable uses to register
        // and unregister; null entries are skipped.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                if (mObservers.get(i) != null)
                    mObservers.get(i).onChanged(mHtml5);
            }
        }
    }
}

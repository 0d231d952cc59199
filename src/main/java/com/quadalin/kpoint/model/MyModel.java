/*
 * Refreshes the signed-in user's profile using the token stored under "user_token", then writes
 * the result back as the current user and the stored token. The listener may be null: every
 * callback checks it, so callers can run this just to refresh the shared user state. No toasts are
 * shown on any path.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.contract.MyContract;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import org.json.JSONException;

public class MyModel implements MyContract.Model {
    private final String TAG = MyModel.class.getSimpleName();

    @Override
    public void getInFo(final OnRequestChangeListener<UserEntity> listener) {
        // The empty-string default means the request is sent even when no token has been stored.
        RequestApi.getInFo(AppApplication.get("user_token", ""), new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    UserEntity entity = new UserEntity();
                    entity.fromJson(response.data);

                    // The token from the fresh profile replaces the stored one before the current
                    // user is updated and listeners are notified.
                    AppApplication.set("user_token", entity.token);
                    AppApplication.getInstance().setCurUser(entity);
                    UserEntity.notifyChanged(UserEntity.getCurUser());
                    if (listener != null) {
                        listener.onSuccess(entity);
                    }
                } catch (JSONException e) {
                    // A parse error leaves the stored token and the current user untouched.
                    if (listener != null) {
                        listener.onError();
                    }
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {

    }
}

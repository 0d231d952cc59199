/*
 * Handles third-party login. A click asks the social SDK for the user's WeChat or QQ profile, and
 * on completion that profile becomes a SyncEntity sent to LoginModel to sign in on the server. The
 * view gets onLoading while work runs, onComplete when a step ends, and onLogin once the sync
 * succeeds. setContext must be called with an Activity before onClick, because the context is used
 * to get the SDK instance and is cast to Activity.
 */
package com.quadalin.kpoint.presenter;

import android.app.Activity;
import android.content.Context;

import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.kpoint.contract.LoginContract;
import com.quadalin.kpoint.entity.SyncEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.LoginModel;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginPresenter implements LoginContract.Presenter {
    private Context mContext;
    private LoginContract.View mView ;
    private UMShareAPI mShareAPI ;
    private LoginModel mLoginModel ;

    public LoginPresenter(LoginContract.View view) {
        this.mView = view;
        mLoginModel = new LoginModel();

    }
    @Override
    public void onClick(int position) {
        // Position 1 starts WeChat authorization and 2 starts QQ; any other value does nothing.
        // The SDK handle is fetched on the first click and then reused.
        switch (position){
            case 1:
                if (mShareAPI==null)
                mShareAPI = UMShareAPI.get(mContext);
                mView.onLoading();
                mShareAPI.getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, mUMAuthListener);
                break;
            case 2:
                if (mShareAPI==null)
                    mShareAPI = UMShareAPI.get(mContext);
                mView.onLoading();
                mShareAPI.getPlatformInfo((Activity) mContext, SHARE_MEDIA.QQ, mUMAuthListener);
                break;
        }
    }
    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    private UMAuthListener mUMAuthListener=new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // onComplete closes the authorization step, then onLoading is raised again for the
            // server sync.
            mView.onComplete();
            SyncEntity syncEntity = CommonUtils.getSyncEntity(platform, data);
            mView.onLoading();
            // 按授权平台同步登录：1 为 QQ，2 为微信
            if ("qq".equals(syncEntity.type)) {
                mLoginModel.sync_login(1, syncEntity, SyncListener);
            } else if ("wechat".equals(syncEntity.type)) {
                // Any other type sends no sync request.
                mLoginModel.sync_login(2, syncEntity, SyncListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable t) {
            // String.valueOf turns a null message into text so contains cannot throw. The first
            // toast always shows, followed by exactly one of the two more specific ones.
            Notification.showToastMsg("Authorize fail"+t.getMessage());
            if(String.valueOf(t.getMessage()).contains("2008"))
                Notification.showToastMsg("未安装应用");
            else
                Notification.showToastMsg("授权失败");
            mView.onComplete();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            mView.onComplete();
        }
    };
    private OnRequestChangeListener<UserEntity> SyncListener =new OnRequestChangeListener<UserEntity>() {
        @Override
        public void onSuccess(UserEntity info) {
            // Success only tells the view to proceed; the returned UserEntity is not used here.
            mView.onLogin();
        }

        // Failure and error both end the loading state without showing a message.
        @Override
        public void onFailure() {
            mView.onComplete();
        }

        @Override
        public void onError() {
            mView.onComplete();
        }
    };
    private OnRequestChangeListener<UserEntity> infoListener =new OnRequestChangeListener<UserEntity>() {
        @Override
        public void onSuccess(UserEntity info) {
            mView.setInFo(info);
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure() {

        }
    };

}

/*
 * Presenter for making a template. uploadImg starts the view's animation, sends a local image to
 * the upload model and hands the uploaded url back to the view. onTemplateJson asks
 * TemplateMakeModel for template JSON from a url. Upload failures show a toast and stop the
 * animation; JSON failures and errors both call the view's onError.
 */
package com.quadalin.kpoint.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.contract.QiNiuContract;
import com.quadalin.kpoint.contract.TemplateMakeContract;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.QiNiuModel;
import com.quadalin.kpoint.model.TemplateMakeModel;

public class TemplateMakePresenter implements TemplateMakeContract.Presenter {
    private Context mContext;
    @Override
    public void onClick(int position) {

    }

    @SuppressWarnings("FieldCanBeLocal")
    private final TemplateMakeContract.View mView;
    private final QiNiuModel mModel_qiniu;
    private final TemplateMakeContract.Model mModel;
    private String mFilePath = "";


    public TemplateMakePresenter(TemplateMakeContract.View mView) {
        this.mView = mView;
        mModel_qiniu = new QiNiuModel();
        mModel = new TemplateMakeModel();
    }

    @Override
    public void uploadImg(String imgPath) {
        // Null or empty paths are skipped without starting the animation.
        if (!TextUtils.isEmpty(imgPath)){
            mView.onStartAnim();
            // 上传文件
            String url = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
            // The upload key is the file name after the last slash: for /sdcard/pic/a.jpg it is
            // a.jpg. A path with no slash gives lastIndexOf -1, so the whole path is used.
            mModel_qiniu.onUpload(imgPath,url,mUploadQiNiuListener);
        }
    }

    private QiNiuContract.onQiNiuChangeListener mUploadQiNiuListener = new QiNiuContract.onQiNiuChangeListener() {
        @Override
        public void onQiNiuSuccess(String url) {
            // Unlike the failure path, success does not call onStopAnim here.
            mView.uploadImg(url);

        }

        @Override
        public void onQiNiuFailure() {
            Notification.showToastMsg( "失败");
            mView.onStopAnim();
        }

    };

    @Override
    public void onTemplateJson(String url) {
       mModel.onTemplateJson(url,jsonListener);
    }

    private OnRequestChangeListener<String> jsonListener= new OnRequestChangeListener<String>() {
    @Override
    public void onSuccess(String url) {
        mView.onTemplateJson(url);
    }

        @Override
        public void onFailure() {
            mView.onError();

        }

        @Override
        public void onError() {
            mView.onError();
        }
};
}

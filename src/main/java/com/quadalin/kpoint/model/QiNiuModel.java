/*
 * Uploads a local file to Qiniu cloud storage in two steps. First it asks the app server for an
 * upload token and a base URL. Then it hands the file to the shared UploadManager with that token
 * and reports the public address, the base URL joined to the stored key, to the listener. The
 * UploadManager and UploadOptions are built once in the constructor and reused by every upload.
 * cancelRequest cancels only requests sent through RequestApi with TAG.
 */
package com.quadalin.kpoint.model;

import android.text.TextUtils;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.DateUtils;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.contract.QiNiuContract;
import com.quadalin.kpoint.entity.UserEntity;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuModel implements QiNiuContract.Model {

    /**
     * Passed with the token request so that cancelRequest can find it by tag.
     */
    private final String TAG = "QINIU_TAG";
    private UploadManager mUploadManager;
    private UploadOptions mOptions;

    public QiNiuModel() {
        // Built once here and passed to every put call below.
        mOptions = new UploadOptions(null, null, true,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                    }
                }, null);

        // Files larger than 512 KiB are uploaded in 256 KiB chunks. A 1.2 MiB file, for example,
        // goes up as five chunks: four full ones and one partial.
        // 设置了 upload_host 时固定上传地址（http），否则按token查询区域
        String uploadHost = AppApplication.get("upload_host", "");
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .responseTimeout(60) // 服务器响应超时（秒）
                .zone(TextUtils.isEmpty(uploadHost) ? null : new FixedZone(new String[]{uploadHost}))
                .useHttps(false)
                .build();

        mUploadManager = new UploadManager(config);
    }

    @Override
    public void onUpload(String filePath, String fileName, final QiNiuContract.onQiNiuChangeListener listener) {
        // The token request always runs first, and the Qiniu put only starts from its success
        // callback, so each call to onUpload fetches a fresh token from the app server.
        RequestApi.getUploadToken(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    String strJson = response.data;
                    // An empty body returns without calling the listener, so the caller gets
                    // neither success nor failure in that case.
                    if (TextUtils.isEmpty(strJson)) return;

                    // A body that is not valid JSON throws JSONException, which the catch below
                    // turns into onQiNiuFailure. A missing token or url field becomes an empty
                    // string through optString.
                    JSONObject json = new JSONObject(strJson);
                    final String token = json.optString("token");
                    final String url = json.optString("url");

                    // the upload key always falls back to the given file name
                    String upKey = TextUtils.isEmpty(null) ? fileName : null;
                    LogUtils.e("filePath:" + filePath + "  " + fileName);

                    File file = new File(filePath);
                    // The key sent to Qiniu is the caller's fileName, and the completion handler
                    // receives the key that was actually stored.
                    mUploadManager.put(file, upKey, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // Only HTTP 200 counts as success. Any other status shows the
                                    // SDK's error text as a toast and reports failure.
                                    if(info.statusCode == 200){
                                        LogUtils.e("七牛上传结果 key:"+key);
                                        StringBuilder sb=new StringBuilder();
                                        // The public address is url followed directly by key with
                                        // no separator: url "base/" and key "a.jpg" give
                                        // "base/a.jpg", so url must already end with a slash if
                                        // one is needed. An empty url or key turns a 200 into a
                                        // failure.
                                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                                            sb.append(url).append(key);
                                            listener.onQiNiuSuccess(sb.toString());
                                        } else {
                                            listener.onQiNiuFailure();
                                        }

                                    }else{
                                        Notification.showToastMsg(info.error);
                                        LogUtils.e("code:"+info.statusCode);
                                        listener.onQiNiuFailure();
                                    }
                                }
                            }, mOptions);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onQiNiuFailure();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                // Server-reported errors show the status's errorDesc as a toast before the
                // listener hears of the failure.
                Notification.showToastMsg(response.status.errorDesc);
                listener.onQiNiuFailure();
            }

            @Override
            public void onFailure() {
                listener.onQiNiuFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        // Cancels only requests sent through RequestApi with this tag, that is the token request.
        RequestApi.cancelRequestByTag(TAG);
    }

    private String getImageFileName(String filePath) {
        String imgType = filePath.substring(filePath.lastIndexOf("."), filePath.length());
        if (TextUtils.isEmpty(imgType)) return null;

        StringBuilder sb = new StringBuilder();
        sb.append("IM").append(UserEntity.getCurUser().userId).append("_")
                .append(DateUtils.getClientTime()).append("_")
                .append(((int) (Math.random() * 10000))).append(imgType);

        return sb.toString();
    }

}

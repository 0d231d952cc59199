/*
 * Runs after a video is saved. It copies the video named by the "videopath" extra into the camera
 * folder under external storage, registers the copy with the system media library, deletes the
 * source and shows the saved location. If the copy throws IOException, the source file is
 * registered and shown instead. The one resulting path is kept in mUri, which share() later hands
 * to the short-video share SDK. The back and complete buttons log an analytics event and close the
 * screen.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.DYMediaContent;
import com.bytedance.sdk.open.aweme.base.DYVideoObject;
import com.bytedance.sdk.open.aweme.impl.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.share.Share;
import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.ActivityTaskManager;
import com.quadalin.kpoint.R;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SaveSuccessAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_save_path)
    TextView tvSavePath;
    @BindView(R.id.rl_send_tiktok)
    RelativeLayout rlSendTiktok;

    /**
     * Holds at most one entry, the final saved path added in setView(). The share request passes
     * this same list as its video paths.
     */
    private ArrayList<String> mUri=new ArrayList<>();
    /**
     * Created in setView() before the click listeners are set, so share() can use it.
     */
    private TiktokOpenApi bdOpenApi;
    /**
     * Either the camera-folder copy or, if copying threw IOException, the untouched source path.
     */
    private String path;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_save_success);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // The translucent status bar and light icons are applied only from API 23 up. The title
        // bar is padded by the status bar height so its content is not drawn under the bar.
        if (Build.VERSION.SDK_INT >= 23){
            StatusBarUtil.setTranslucentForImageView(SaveSuccessAct.this, 0, null);//沉浸透明主题
            StatusBarUtil.StatusBarLightMode(SaveSuccessAct.this,true);//状态栏字体图片反色
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
        }
        bdOpenApi = TikTokOpenApiFactory.create(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            File file=new File(bundle.getString("videopath"));
            try {
                // The target is external storage/DCIM/Camera/ plus the source file name, so a
                // source ending in tmp/a.mp4 becomes DCIM/Camera/a.mp4.
                copyFile(new File(bundle.getString("videopath")),new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + file.getName()));
                CommonUtils.insertVideoToSystem(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + file.getName());
                // Reached only if the copy and registration above threw no IOException, so the
                // source is deleted only once a copy exists.
                if (LanSongFileUtil.fileExist(bundle.getString("videopath"))){
                    LanSongFileUtil.deleteFile(bundle.getString("videopath"));
                }
                path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + file.getName();
            } catch (IOException e) {
                e.printStackTrace();
                // Fallback: the video stays where it was, and that location is registered and
                // displayed.
                CommonUtils.insertVideoToSystem(bundle.getString("videopath"));
                path=bundle.getString("videopath");
            }
            // When there are no extras, nothing is added, so mUri stays empty and the label keeps
            // its layout text.
            mUri.add(path);
            tvSavePath.setText("保存位置："+mUri.get(0));
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        rlSendTiktok.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                MobclickAgent.onEvent(SaveSuccessAct.this,"save_suc_previous");
                finish();
                break;
            case R.id.rl_send_tiktok:
                MobclickAgent.onEvent(SaveSuccessAct.this,"save_suc_dy");
                // Sharing is tried only when the target app's package is installed. Otherwise a
                // toast says it is missing.
                if (CommonUtils.isAppInstalled("com.ss.android.ugc.aweme")){
                    share();
                } else {
                    Notification.showToastMsg("未安装抖音");
                }
                break;
            case R.id.tv_complete:
                MobclickAgent.onEvent(SaveSuccessAct.this,"save_suc_ok");
                // Closes every activity held by the task manager, then this one, which ends the
                // editing flow.
                ActivityTaskManager.getInstance().closeAllActivity();
                finish();
                break;
        }
    }

    /**
     * Wraps mUri in a video object inside a share request and sends it through the SDK instance
     * created in setView().
     */
    private void share(){
        Share.Request request = new Share.Request();
        DYVideoObject dyVideoObject = new DYVideoObject();
        dyVideoObject.mVideoPaths=mUri;
        DYMediaContent media = new DYMediaContent();
        media.mMediaObject = dyVideoObject;
        request.mMediaContent = media;
        request.mState = "ss";
        request.mTargetApp = 1;
        bdOpenApi.share(request);
    }

    /**
     * Copies byte for byte, overwriting the target if it exists. The streams are closed and
     * closeDlg() is reached even if the copy throws.
     */
    public void copyFile(File sourceFile,File targetFile) throws IOException {
        // Shows the progress dialog for the length of the copy. The nested finally blocks make
        // sure closeDlg() runs to hide it.
        createDlg();
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // Creates DCIM/Camera if it is absent. The return value is ignored, so a real failure
            // only shows up as an exception when the output stream is opened.
            targetFile.getParentFile().mkdirs();
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            // Copies in 5 KB chunks. read returns -1 at end of stream, and only the len bytes
            // actually read are written.
            int len;
            while ((len =inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            //关闭流
            try {
                if (inBuff != null) inBuff.close();
            } finally {
                try {
                    if (outBuff != null) outBuff.close();
                } finally {
                    closeDlg();
                }
            }
        }
    }
}

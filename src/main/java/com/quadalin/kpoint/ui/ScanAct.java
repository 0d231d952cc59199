/*
 * Turns a scanned beat-template QR code into a video job. The surface callbacks own the Camera: it
 * is opened and starts previewing in surfaceCreated, and is released in surfaceDestroyed. Preview
 * frames pass through onFrame until the first decoded text sets mScanned. The presenter's answer
 * arrives in onScan, which fills mAudioPath and, after the download, mCardPointTime.
 * onActivityResult bundles those two with the picked media for the next screen.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.ScanContract;
import com.quadalin.kpoint.entity.MusicJsonEntity;
import com.quadalin.kpoint.musicutils.MusicTime;
import com.quadalin.kpoint.presenter.ScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描节拍模板二维码：相机预览帧交给 zxing 识别，识别出的地址交给 ScanPresenter；
 * 取得模板后下载音乐、换算节拍时间、选择素材，再进入 GenerateVideoAct（同 TemplateMakeAct）
 */
@SuppressWarnings("deprecation")
public class ScanAct extends BaseActivity implements ScanContract.View, View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private RelativeLayout rl_title;
    private ImageView iv_back;
    private SurfaceView surface_scan;
    private TextView tv_scan_tips;

    private ScanPresenter mPresenter;
    private Camera mCamera;
    /**
     * Read once when the camera opens; every later frame is decoded as if it had exactly these
     * dimensions.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * 识别成功后不再处理预览帧
     */
    private boolean mScanned = false;
    /**
     * Local file for the template music: the music directory plus the URL's last path segment. It
     * is used for the duration and passed on to the next screen.
     */
    private String mAudioPath;
    /**
     * Beat times in milliseconds, ascending, refilled by each setCardPointTime call and handed
     * unchanged to GenerateVideoAct.
     */
    private ArrayList<Integer> mCardPointTime = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        surface_scan = (SurfaceView) findViewById(R.id.surface_scan);
        tv_scan_tips = (TextView) findViewById(R.id.tv_scan_tips);
    }

    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        mPresenter = new ScanPresenter(this);
        surface_scan.getHolder().addCallback(this);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The no-argument open picks the first back-facing camera. Any failure here or below
            // lands in the catch, leaving no preview.
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous autofocus is set only when the camera lists it; otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            // Only the on-screen preview is rotated; frames passed to onPreviewFrame keep the
            // sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            // The callback is registered before startPreview so that the first frames are
            // delivered too.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // 没有后置相机、相机被占用或没有相机权限
            e.printStackTrace();
            Notification.showToastMsg("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The callback is removed before stopping and releasing, so no frame reaches onFrame
            // after the camera is gone.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview callbacks arrive on the thread that opened the camera, here the main thread, so
        // decoding runs on the UI thread.
        onFrame(data, mPreviewWidth, mPreviewHeight);
    }

    /**
     * 处理一帧 NV21 预览数据，识别出二维码时把内容交给 ScanPresenter
     */
    public void onFrame(byte[] data, int width, int height) {
        // The flag is never reset in this class, so one instance hands at most one result to the
        // presenter.
        if (mScanned) {
            return;
        }
        String text = decode(data, width, height);
        if (text != null) {
            mScanned = true;
            tv_scan_tips.setText("识别成功，正在获取模板");
            mPresenter.onScan(text);
        }
    }

    /**
     * 识别一帧中的二维码，没有识别出时返回 null
     */
    public static String decode(byte[] data, int width, int height) {
        // The whole frame is used as the crop, and only the luminance plane is read: the first
        // width*height bytes of NV21. false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // ReaderException covers not-found, checksum and format failures, and each of them
            // simply means no result for this frame.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 下载模板音乐，完成后换算节拍时间并选择素材
     */
    @Override
    public void onScan(MusicJsonEntity entity) {
        // For example, a url ending in /b.mp3 gives the music directory plus b.mp3. A URL without
        // '/' keeps the whole string, since lastIndexOf returns -1.
        mAudioPath = CommonUtils.getMusicPath() + entity.url.substring(entity.url.lastIndexOf("/") + 1);
        createDlg();
        CommonUtils.download(entity.url, mAudioPath, new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                closeDlg();
                setCardPointTime(entity.points);
                // The number of beat points becomes the most media the user may pick.
                getImagUrl(entity.points.size());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                closeDlg();
                Notification.showToastMsg("下载失败 ： " + e.getMessage());
            }
        });
    }

    /**
     * 节拍点是占音乐总时长的比例（TemplateMakeAct 按整秒时长写入），换算为毫秒并从小到大排序
     */
    private void setCardPointTime(ArrayList<String> points) {
        int duration = MusicTime.getTimeDuration(this, mAudioPath);
        mCardPointTime.clear();
        for (String point : points) {
            // Each point is a fraction of the duration, which is taken as seconds. For example,
            // 0.25 of a 20 s track gives round(0.25*20*1000) = 5000 ms. A non-numeric point makes
            // parseFloat throw.
            mCardPointTime.add(Math.round(Float.parseFloat(point) * duration * 1000));
        }
        // Sorting makes the times ascending whatever order the template lists them in.
        Collections.sort(mCardPointTime);
    }

    private void getImagUrl(int size) {
        // The maximum equals the beat count and the minimum is 1, so fewer items than beats can be
        // picked.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_card_point_animation_style)
                .maxSelectNum(size)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(false)
                .openClickSound(false)
                .selectionMedia(null)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without data leaves this screen open and does nothing.
        if (data == null)
            return;
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            Bundle bundle = new Bundle();
            // putParcelableArrayList needs an ArrayList, so the returned List is cast to one.
            bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectList);
            bundle.putIntegerArrayList("cardPointTime", mCardPointTime);
            bundle.putString("audioPath", mAudioPath);
            startIntent(GenerateVideoAct.class, bundle);
            // Finishing here removes the scanner, so going back from GenerateVideoAct skips it.
            finish();
        }
    }
}

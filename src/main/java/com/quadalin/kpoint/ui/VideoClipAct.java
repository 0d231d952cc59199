/*
 * Lets the user pick a time range of the video whose path arrives in the intent extras, preview
 * it, and export only that range. setView shows the first frame, reads the total length in seconds
 * and starts two frame extractions: 15 bitmaps for the horizontal strip, and one bitmap per second
 * into coverImg for start-point previews. Dragging the borders of the ThumbnailVideoView turns
 * scroll offsets into startTime, endTime and timeLength as fractions of maxEngravedRuler. Play
 * seeks to startTime and the runnable stops playback once timeLength has elapsed. Confirming
 * checks the range, cuts it with VideoOneDo2 in microseconds and returns the output path as the
 * activity result.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.CilpVideoEntity;
import com.quadalin.kpoint.musicutils.MusicTime;
import com.quadalin.kpoint.ui.adapter.CilpVideoAdapter;
import com.quadalin.kpoint.ui.dialog.SynthesisProgressDialog;
import com.quadalin.kpoint.ui.widgit.CustomVideoView;
import com.quadalin.kpoint.ui.widgit.ThumbnailVideoView;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.onExtractVideoFrameCompletedListener;
import com.lansosdk.box.onExtractVideoFrameProgressListener;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoOneDo2;

import java.util.ArrayList;

/**
 * 功能：短视频裁剪
 */
public class VideoClipAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;//标题栏

    @BindView(R.id.tv_video_clip)
    ThumbnailVideoView tv_video_clip;//长条，用于对应剪取视频时间区间
    @BindView(R.id.rv_video_clip)
    RecyclerView rv_video_clip;// 动态显示视频画面

    @BindView(R.id.view_video)
    CustomVideoView view_video;//播放视频的组件
    @BindView(R.id.img_paly)
    ImageView img_paly;

    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.img_determine_clip)
    ImageView img_determine_clip;//确定裁剪

    @BindView(R.id.img_frame)
    ImageView img_frame;//视频截图

    private SynthesisProgressDialog synthesisProgressDialog;

    private String path = "";
    /**
     * Key in the launching intent's extras that holds the source video path.
     */
    private String VIDEO_PATH_KEY = "video_clip_path";

    /**
     * Width of each strip thumbnail, a fifteenth of the screen, so the 15 extracted frames span
     * it; for example 1080 px gives 72 px per frame.
     */
    private int width;
    /**
     * Filled in extraction order by startGetFrames and shown through the adapter, which holds this
     * same list.
     */
    private ArrayList<Bitmap> cilpList = new ArrayList<>();// 截取视频数组
    private CilpVideoAdapter adapter;
    private ExtractVideoFrame mExtractFrame;
    private ExtractVideoFrame mExtractFrameDemonstration;//视频缩略图预览
    private MediaInfo mInfo;
    private MediaInfo mInfoDemonstration;//视频缩略图预览
    /**
     * Set when an extraction starts and never reset here, so each extraction runs at most once per
     * activity.
     */
    private boolean isExecuting = false;
    private boolean isExecutingDemonstration = false;//视频缩略图预览

    private MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * Scroll offset matching the full video length; scroll callbacks divide by it, and it stays 0
     * until onMax reports.
     */
    private float maxEngravedRuler;//标尺
    /**
     * Start, end and length are in seconds; timeLength drives both the playback stop and the
     * export checks.
     */
    private float startTime = 0;//剪辑开始时间
    private float endTime;//剪辑结束时间
    private float timeLength;//剪辑时间长度
    private CilpVideoEntity cilpVideoEntity;
    private int tvStartTime = 0;
    private int rlStartTime = 0;
    private int tvEndTime = 20;
    /**
     * Seconds; it is multiplied by 1000 for milliseconds and by 1000 * 1000 for microseconds.
     */
    private float videoTotalTime;//视频总时长
    private VideoOneDo2 videoOneDo;
    /**
     * Lets only the first onMax value be stored.
     */
    private boolean firstDuration = true;
    /**
     * Milliseconds of playback counted by the runnable in 100 ms steps.
     */
    private int displayTime = 0;
    /**
     * One frame per whole second of video; the list index is used as the second in OnScrollBorder.
     */
    private ArrayList<Bitmap> coverImg = new ArrayList<>();

    Handler handler = new Handler();
    /**
     * Ticks every 100 ms while a clip plays; once displayTime reaches timeLength in ms it cancels
     * itself and stops playback. Example: timeLength 4.5 s stops after 45 ticks at displayTime
     * 4500.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts before the check so the tick continues; removeCallbacks below cancels this
            // pending post when the limit is reached.
            handler.postDelayed(runnable, 100);//开启延时

            displayTime = displayTime + 100;

            // 如果当前播放时间大于剪辑的时间则停止，界面效果变为暂停
            if (displayTime >= timeLength * 1000) {
                handler.removeCallbacks(runnable);

                // Any exception from the video view is ignored so a timer tick cannot crash the
                // activity.
                try {
                    if (view_video.isPlaying()) {
                        view_video.stopPlayback();
                        img_paly.setImageResource(R.drawable.ic_clip_paly);
                        displayTime = 0;
                        isPlay = true;
                        img_frame.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }

            }
        }
    };//播放视频控制
    /**
     * True while stopped, so the play button starts playback; false while a clip plays, so it
     * stops it.
     */
    private boolean isPlay = true;//是否播放状态

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_clip);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // From API 23 the content draws under a translucent status bar, so the title bar is padded
        // by the bar's height.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        width = getResources().getDisplayMetrics().widthPixels / 15;

        LinearLayoutManager manager = new LinearLayoutManager(this);
        //LinearLayoutManager 设置水平方向滚动
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_video_clip.setLayoutManager(manager);
        adapter = new CilpVideoAdapter(this, cilpList, width);
        rv_video_clip.setAdapter(adapter);


        // Without extras, path stays empty and no frame, duration or extraction is set up.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString(VIDEO_PATH_KEY);

            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            // The first frame is shown as a cover until playback starts.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);

            img_frame.setImageBitmap(bitmap);

            videoTotalTime = MusicTime.getTimeDuration(this, path);
            // The initial selection is the whole video, so confirming without dragging is rejected
            // in onClick.
            endTime = videoTotalTime;
            timeLength = videoTotalTime;
            startGetFrames();

            // The duration cast to int sets the preview count; for example 12.8 s gives 12 frames.
            getDemonstrationImg((int) videoTotalTime);

        }
    }

    @Override
    protected void setListener() {
        img_paly.setOnClickListener(this);
        img_close.setOnClickListener(this);
        img_determine_clip.setOnClickListener(this);

        // Registered here so onMax can supply maxEngravedRuler for the scroll callbacks.
        tv_video_clip.setMax(maxListener);
        tv_video_clip.setOnScrollBorderListener(scrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the video when the activity leaves the foreground.
        view_video.pause();

    }


    /**
     * Returns without effect when an extraction already ran, when MediaInfo cannot prepare, or
     * when the file has no video track.
     */
    private void startGetFrames() {
        if (isExecuting) {
            return;
        }
        mInfo = new MediaInfo(path);
        if (mInfo.prepare()) {
            if (mInfo.isHaveVideo()) {
                isExecuting = true;

                mExtractFrame = new ExtractVideoFrame(this, path);
                // Frames above 720*720 pixels are extracted at half size; 1920x1080 becomes
                // 960x540.
                if (mInfo.vWidth * mInfo.vHeight > 720 * 720) {
                    mExtractFrame.setBitmapWH(mInfo.vWidth / 2, mInfo.vHeight / 2);//设置生成的bitmap的宽和高
                }
                // Fifteen frames, matching the screen-width divisor used for the strip item width.
                mExtractFrame.setExtractSomeFrame(15);//生成bitmap张数；
                mExtractFrame.setOnExtractCompletedListener(new onExtractVideoFrameCompletedListener() {
                    @Override
                    public void onCompleted(ExtractVideoFrame v) {
                    }
                });
                mExtractFrame.setOnExtractProgressListener(new onExtractVideoFrameProgressListener() {
                    @Override
                    public void onExtractBitmap(Bitmap bitmap, long atMs) {
                        // Each bitmap is appended as it arrives and the whole strip is refreshed.
                        cilpList.add(bitmap);
                        adapter.notifyDataSetChanged();
                    }
                });
                mExtractFrame.start();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both extractors so their callbacks no longer add bitmaps after the activity ends.
        if (mExtractFrame != null) {
            mExtractFrame.stop();
            mExtractFrame = null;
        }
        if (mExtractFrameDemonstration != null) {
            mExtractFrameDemonstration.stop();
            mExtractFrameDemonstration = null;
        }
        if (view_video != null) {
            view_video.stopPlayback();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;

            case R.id.img_determine_clip:
                //必须内部区间的裁剪
                if (timeLength == videoTotalTime) {
                    Notification.showToastMsg("请选择剪辑时长");
                    return;
                }
                // Both bounds are inclusive, so lengths of exactly 3.0 and 20.0 seconds pass.
                if (timeLength < 3 || timeLength > 20) {
                    Notification.showToastMsg("视频剪辑需要控制在3秒到20秒内");
                    return;
                }
                synthesisProgressDialog = new SynthesisProgressDialog(this);
                synthesisProgressDialog.showDialog();
                // Seconds become microseconds; 2.5 s becomes 2,500,000.
                exportVideo((long) (startTime * 1000 * 1000), (long) (endTime * 1000 * 1000), path);
                break;

            case R.id.img_paly:
                // When stopped, plays from startTime converted to milliseconds; when playing,
                // stops and resets the controls.
                if (isPlay) {//可播放状态
                    // timeLength is zero or negative when the end border is not after the start.
                    if (timeLength > 0) {
                        loadView2(path, (int) (startTime * 1000));
                    } else {
                        Notification.showToastMsg("当前选择时间过短！");
                    }
                } else {
                    // The timer is cancelled first so it does not tick against a stopped view.
                    handler.removeCallbacks(runnable);
                    if (view_video.isPlaying()) {
                        view_video.stopPlayback();
                        img_paly.setImageResource(R.drawable.ic_clip_paly);
                        displayTime = 0;
                        img_frame.setVisibility(View.VISIBLE);
                    }
                    isPlay = true;
                }
                break;

        }
    }

    /**
     * Sets the source and seeks; playback, the timer and the button icon change only after prepare
     * and seek complete, so displayTime counts from the seek point.
     */
    public void loadView2(String path, int time) {

        Uri uri = Uri.parse(path);
        view_video.setVideoURI(uri);
        // A start of 0 seeks to 10 ms instead.
        if (time == 0) {
            view_video.seekTo(10);
        } else {
            view_video.seekTo(time);
        }
        view_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Clears the view background so the video frame is visible.
                view_video.setBackground(null);
                mp.setLooping(false);
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        handler.post(runnable);
                        view_video.start();
                        img_paly.setImageResource(R.drawable.ic_clip_stop);
                        isPlay = false;
                        img_frame.setVisibility(View.GONE);
                    }
                });
            }
        });

        view_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }


    /**
     * 最小值，最大值的时间；单位微秒；
     */
    private void exportVideo(long startUs, long endUs, String videoPath) {
        // Ignores a confirm while a cut is running; a finished or failed job is replaced by a new
        // one.
        if (videoOneDo != null) {
            if (videoOneDo.isRunning()) {
                return;
            }
        }
        try {
            videoOneDo = new VideoOneDo2(getApplicationContext(), videoPath);
            videoOneDo.setCutDuration(startUs, endUs);//单位微秒
            videoOneDo.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int errorCode) {
                    // Cancels and drops the job so the next confirm can start a new one, then
                    // closes the progress dialog.
                    Notification.showToastMsg("处理异常，可能文件不支持");
                    videoOneDo.cancel();
                    videoOneDo = null;
                    dismissSynthesisDialog();
                }
            });
            videoOneDo.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long ptsUs, int percent) {
                    if (synthesisProgressDialog != null) {
                        // Shows the percent with a ".0%" suffix; 42 becomes "42.0%".
                        synthesisProgressDialog.setLoding(String.valueOf(percent) + ".0%");
                    }
                }
            });

            videoOneDo.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    startPlayDstVideo(dstPath);
                }
            });
            videoOneDo.start();
        } catch (Exception e) {
            Notification.showToastMsg("可能不支持当前视频");
            dismissSynthesisDialog();
        }
    }

    /**
     * Clears the field after dismissing, so repeated calls do nothing.
     */
    private void dismissSynthesisDialog() {
        if (synthesisProgressDialog != null) {
            synthesisProgressDialog.dismissDialog();
            synthesisProgressDialog = null;
        }
    }

    private void startPlayDstVideo(String dstPath) {//完成处理，返回结果;
        // Clearing the job reference lets a later export start.
        videoOneDo=null;
        dismissSynthesisDialog();
        // On a missing output file the activity stays open so the user can retry.
        if (LanSongFileUtil.fileExist(dstPath)) {
            Intent intent = new Intent();
            intent.putExtra("dstVideoPath", dstPath);
            // Result code 1 with the output path under "dstVideoPath".
            setResult(1, intent);
            finish();
        } else {
            Notification.showToastMsg("处理错误，可能文件格式不支持");
        }
    }

    /**
     * Stores only the first reported maximum; later values are ignored.
     */
    private ThumbnailVideoView.getMax maxListener = new ThumbnailVideoView.getMax() {
        @Override
        public void onMax(float max) {
            // 只记录第一次回调的最大值
            if (firstDuration) {
                maxEngravedRuler = max;
                firstDuration = false;
            }
        }
    };//拖动裁剪线最大值

    /**
     * 拖动监听
     */
    private ThumbnailVideoView.OnScrollBorderListener scrollListener = new ThumbnailVideoView.OnScrollBorderListener() {
        @Override
        public void OnScrollBorder(float tvscrollX, float rlscrollX) {

            // Example: ruler 600, tvscrollX 150, rlscrollX 450, total 20 s gives start 5 s, end 15
            // s, length 10 s.
            float tvProgress = tvscrollX / maxEngravedRuler;//裁剪线起始点百分比进度
            float rlProgress = rlscrollX / maxEngravedRuler;//裁剪线结束点百分比进度

            // The preview only changes when the whole second of the start changes, avoiding a
            // redraw on every scroll step. The preview is only set when coverImg already holds a
            // frame for that second.
            if ((int) (videoTotalTime * tvProgress) != (int) startTime
                    && (int) (videoTotalTime * tvProgress) < coverImg.size()) {
                // The whole second indexes the preview list; a start of 5.7 s shows coverImg[5].
                img_frame.setImageBitmap(coverImg.get((int) (videoTotalTime * tvProgress)));

            }
            startTime = videoTotalTime * tvProgress;
            endTime = videoTotalTime * rlProgress;
            timeLength = endTime - startTime;
            //停止计时
            handler.removeCallbacks(runnable);

            // Any drag stops playback and resets the controls, since the old range no longer
            // applies.
            if (view_video.isPlaying()) {
                view_video.stopPlayback();
                img_paly.setImageResource(R.drawable.ic_clip_paly);
                displayTime = 0;
                isPlay = true;
                img_frame.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrollStateChange() {
            // 拖动停止后其他事件的监听

        }
    };

    /**
     * 获取缩略图
     */
    private void getDemonstrationImg(int maxImgCount) {
        // Returns without effect when the preview extraction already ran or the file has no usable
        // video.
        if (isExecutingDemonstration) {
            return;
        }
        mInfoDemonstration = new MediaInfo(path);
        if (mInfoDemonstration.prepare()) {
            if (mInfoDemonstration.isHaveVideo()) {
                isExecutingDemonstration = true;
                // Opens a dialog that the completion callback closes with closeDlg.
                createDlg();
                mExtractFrameDemonstration = new ExtractVideoFrame(this, path);
                if (mInfoDemonstration.vWidth * mInfoDemonstration.vHeight > 720 * 720) {
                    mExtractFrameDemonstration.setBitmapWH(mInfoDemonstration.vWidth / 2, mInfoDemonstration.vHeight / 2);//设置生成的bitmap的宽和高
                }
                // One frame per whole second of video.
                mExtractFrameDemonstration.setExtractSomeFrame(maxImgCount);//生成bitmap张数；1秒生成一张
                mExtractFrameDemonstration.setOnExtractCompletedListener(new onExtractVideoFrameCompletedListener() {
                    @Override
                    public void onCompleted(ExtractVideoFrame v) {
                        closeDlg();
                    }
                });
                mExtractFrameDemonstration.setOnExtractProgressListener(new onExtractVideoFrameProgressListener() {
                    @Override
                    public void onExtractBitmap(Bitmap bmp, long atMs) {
                        // Bitmaps are appended in arrival order.
                        coverImg.add(bmp);
                    }
                });
                mExtractFrameDemonstration.start();
            }
        }
    }
}

package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.GenerateVideoEntity;
import com.quadalin.kpoint.entity.SourceMaterialEntity;
import com.quadalin.kpoint.entity.SpecialFieldEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.musicutils.MusicTime;
import com.quadalin.kpoint.template.LayerFilterActivity;
import com.quadalin.kpoint.ui.adapter.GenerateVideoAdapter;
import com.quadalin.kpoint.ui.adapter.SourceMaterialAdapter;
import com.quadalin.kpoint.ui.adapter.SpecialFieldAdapter;
import com.quadalin.kpoint.ui.dialog.PixelSizeDialog;
import com.quadalin.kpoint.ui.dialog.SynthesisProgressDialog;
import com.quadalin.kpoint.video_handle.MoveUtils;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MoveAnimation;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.RotateAnimation;
import com.lansosdk.box.ScaleAnimation;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;
import com.lansosdk.videoeditor.DrawPadView;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every toolbar tap goes through this class's own onClick, registered in setListener; the three
 * adapters report list taps through the listener fields declared further down.
 */
public class GenerateVideoAct extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rv_img)
    RecyclerView rv_img;

    @BindView(R.id.DrawPad_view)
    DrawPadView drawPadView;

    @BindView(R.id.img_plays)
    ImageView img_plays;

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;

    @BindView(R.id.tv_next)
    TextView tv_next;

    @BindView(R.id.rv_special_field)
    RecyclerView rv_special_field;

    @BindView(R.id.rv_source_material)
    RecyclerView rv_source_material;

    @BindView(R.id.seek)
    SeekBar mSeekBar;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.rl_transition)
    RelativeLayout rl_transition;

    @BindView(R.id.rl_source_material)
    RelativeLayout rl_source_material;

    @BindView(R.id.tv_transition)
    TextView tv_transition;

    @BindView(R.id.ll_transition)
    LinearLayout ll_transition;

    @BindView(R.id.tv_source_material)
    TextView tv_source_material;

    @BindView(R.id.view_transition)
    View view_transition;

    @BindView(R.id.view_source_material)
    View view_source_material;

    @BindView(R.id.img_vip)
    ImageView img_vip;

    @BindView(R.id.img_synthesis)
    ImageView img_synthesis;

    @BindView(R.id.img_clip)
    ImageView img_clip;

    @BindView(R.id.img_close)
    ImageView img_close;

    @BindView(R.id.rl_source_material_one)
    RelativeLayout rl_source_material_one;

    /**
     * Created when an export size is chosen; onDrawListener fills the first half of its percentage
     * while recording, and settingAndStart fills the second half while the audio is added.
     */
    private SynthesisProgressDialog synthesisProgressDialog;

    boolean isSwitched = false;
    /**
     * Set in onDestroy before the pad is stopped, so a completion callback that arrives during
     * teardown skips the audio step and leaves pathList and diyici alone.
     */
    boolean isDestorying = false;

    /**
     * Target of every pad recording, preview and export alike; DrawPadCompleted checks that the
     * file exists before using it, and onDestroy deletes it.
     */
    private String dstPath = null;
    private int rectPercent = 0;
    private int rectPercents = 100;
    private int rectPercents1 = 0;

    private GenerateVideoAdapter generateVideoAdapter;
    private SpecialFieldAdapter specialFieldAdapter;
    private SourceMaterialAdapter sourceMaterialAdapter;

    /**
     * Media chosen before this screen; segment i uses entry i modulo its size, so when there are
     * fewer items than beats they are reused in a cycle.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();
    /**
     * One entry per beat, holding the media path, the transition type, the selection flag and
     * timeDifferenceValue, the segment length in milliseconds.
     */
    private ArrayList<GenerateVideoEntity> generateList = new ArrayList<>();
    /**
     * The eight transitions built by addAnimationLabel; Selection is 1 for the current one, 0 for
     * an available one and 2 for one too long for the selected segment.
     */
    private ArrayList<SpecialFieldEntity> specialFieldList = new ArrayList<>();
    /**
     * Beat start times in milliseconds from the intent; their count fixes the number of segments
     * and the size of every per-segment array.
     */
    private ArrayList<Integer> cardPointTime = new ArrayList<>();
    /**
     * Runs parallel to generateList for the replace panel; only its path and its own selection
     * flag are used, and every replacement writes the same path to both lists.
     */
    private ArrayList<SourceMaterialEntity> sourceList = new ArrayList<>();

    private GenerateVideoEntity generateVideoEntity;
    private SpecialFieldEntity specialFieldEntity;
    private SourceMaterialEntity sourceMaterialEntity;

    /**
     * Both progress listeners schedule segment layers only while this is true and clear it at
     * once; DrawPadCompleted sets it back when a recording file exists, so the next run schedules
     * its layers again.
     */
    private boolean diyici = true; // 第一次播放时添加动画图层

    /**
     * Main-thread handler that runs the delayed disappear steps of the transition methods and the
     * delayed hide of the replace list.
     */
    private Handler handler = new Handler();

    private String audioPath;
    /**
     * Background music for preview playback; playAudio creates it, and onRecovery stops it,
     * releases it and clears the reference.
     */
    private MediaPlayer audioPlay = null;
    /**
     * Handled as whole seconds: multiplied by 1000 for the seek bar's millisecond scale and by
     * 1,000,000 to compare with pad time in microseconds.
     */
    private int Duration = 0; // 音频播放的总时长

    private int EnlargeValue = 100;

    /**
     * Theme passed to PictureSelector when a segment's media is replaced.
     */
    private int themeId = R.style.picture_card_point_animation_style;

    /**
     * Collects dstPath after each completed recording whose file exists.
     */
    private ArrayList<String> pathList = new ArrayList<>();

    /**
     * Set by an export choice; the progress listener turns it into isSynthesis when the pad
     * reaches the end of the audio.
     */
    private boolean isNext = false;
    /**
     * Tells DrawPadCompleted to add the audio track and open the filter screen; cleared once that
     * work has been attempted.
     */
    private boolean isSynthesis = false;
    /**
     * True while the preview is playing; it decides whether the play button pauses or resumes.
     */
    private boolean PlayOrSuspend = false;
    /**
     * True once a preview run has been set up, so the play button resumes the paused pad instead
     * of building a new one; stop paths such as onStopAnimation clear it.
     */
    private boolean Section = false;
    /**
     * Lets onDrawListener move the seek bar and time label; only the play button sets it, and
     * exports and edits clear it, so an export recording leaves the bar alone.
     */
    private boolean isSeekBar = false;

    private PixelSizeDialog pixelSizeDialog;

    /**
     * videoCrux re-encodes a video before it is opened for clipping; videoOneDo adds the audio to
     * an exported recording. Each is set to null when its job ends.
     */
    private VideoOneDo2 videoCrux, videoOneDo;
    private String selectionUrl;
    /**
     * Segment whose media is being replaced through the picker; read when request 188 returns.
     */
    private int editImgPosition;

    /**
     * Per-segment slots indexed by position and sized once in setView; a slot holds the layer or
     * player added for that segment while it is on the pad.
     */
    private VideoLayer[] videoLayer;
    private MediaPlayer[] mplayer;
    private BitmapLayer[] bmpLayer;
    /**
     * Percentage counter per segment that the fade-in and fade-out tick loops count down in steps
     * of 5; both loops for one position use the same slot.
     */
    private int[] FadeInValue;
    /**
     * The pending start tasks posted by onAnimationRecording, kept so that onPause, onDestroy and
     * onStopAnimation can cancel segments that have not begun.
     */
    private Handler[] handlerAnimation;
    private Runnable[] runnableAnimation;

    /**
     * Read by startDrawPad: true for preview so the music plays, false for export, where
     * VideoOneDo2 adds the audio afterwards.
     */
    private boolean isPlayMusic = false;

    /**
     * Thumbnails decoded once per segment and shared by both adapters, so replacing an element and
     * notifying the adapters updates both lists; null marks media for which onImgBitmap produced
     * no bitmap.
     */
    public Bitmap[] bitmapList;

    /**
     * Segment selected in the replace panel; crop, clip and their results all act on this index.
     */
    private int clipPosition = 0;

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_generate_video);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // Reads the intent, builds both segment lists and the transition catalog, decodes the
        // thumbnails and sizes the per-segment arrays; setListener relies on the adapters created
        // here.
        setActivityName(GenerateVideoAct.class.getSimpleName());

        if (Build.VERSION.SDK_INT >= 23) {
            //设置状态栏透明色
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            // Pushes the title bar below the translucent status bar by the bar's height.
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        LinearLayoutManager recyclerBottom = new LinearLayoutManager(this);
        recyclerBottom.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_img.setLayoutManager(recyclerBottom);

        LinearLayoutManager recyclerTemplate = new LinearLayoutManager(this);
        recyclerTemplate.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_source_material.setLayoutManager(recyclerTemplate);

        // The seek bar only displays progress: onDrawListener sets it, and the user can't drag it.
        mSeekBar.setClickable(false);
        mSeekBar.setEnabled(false);
        mSeekBar.setSelected(false);
        mSeekBar.setFocusable(false);

        // setSize defers its work with post, so it can run before the view has been laid out.
        setSize();

        // isVip() == 1 hides the upgrade badge; any other value shows it.
        if (UserEntity.isVip() == 1) {
            img_vip.setVisibility(View.GONE);
        } else {
            img_vip.setVisibility(View.VISIBLE);
        }

        // Without extras, none of the lists, adapters or per-segment arrays are created.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectList = bundle.getParcelableArrayList("selectList");
            audioPath = bundle.getString("audioPath");
            Duration = MusicTime.getTimeDuration(this, audioPath);
            cardPointTime = bundle.getIntegerArrayList("cardPointTime");

            if (mSeekBar != null) {
                // The bar counts milliseconds, which matches the presentationTimeUs / 1000
                // progress set while playing; the label starts at zero.
                mSeekBar.setMax(Duration * 1000);
                tv_time.setText("00:00" + "/" + MusicTime.getTimer(Duration));
            }

            // Example: two picked items, beats [0, 800, 1500] and a 3-second track give three
            // segments using items 0, 1, 0 and lasting 800, 700 and 1500 ms, with the first one
            // selected in both lists.
            for (int i = 0; i < cardPointTime.size(); i++) {
                sourceMaterialEntity = new SourceMaterialEntity();
                sourceMaterialEntity.img_url = selectList.get(i % selectList.size()).getPath();
                if (i == 0) {
                    sourceMaterialEntity.Selection = 1;
                } else {
                    sourceMaterialEntity.Selection = 0;
                }
                sourceList.add(sourceMaterialEntity);

                generateVideoEntity = new GenerateVideoEntity();
                generateVideoEntity.img_url = selectList.get(i % selectList.size()).getPath();
                if (i == 0) {
                    generateVideoEntity.Selection = 1;
                } else {
                    generateVideoEntity.Selection = 0;
                }
                generateVideoEntity.type_animation = 0;
                // Each segment lasts until the next beat; the last one runs to the end of the
                // audio, Duration * 1000 ms.
                if (i != cardPointTime.size() - 1) {
                    generateVideoEntity.timeDifferenceValue = cardPointTime.get(i + 1) - cardPointTime.get(i);
                } else {
                    generateVideoEntity.timeDifferenceValue = Duration * 1000 - cardPointTime.get(i);
                }
                generateList.add(generateVideoEntity);
            }

            // Decoding here lets taps and list redraws reuse the bitmaps; the first one becomes
            // the still shown before playback.
            bitmapList = new Bitmap[sourceList.size()];
            for (int i = 0; i < sourceList.size(); i++) {
                bitmapList[i] = onImgBitmap(sourceList.get(i).img_url);
            }
            setBipmapBg(bitmapList[0]);

            // generateList doesn't change size after this loop, so arrays sized here stay valid
            // for every position passed around later.
            videoLayer = new VideoLayer[generateList.size()];
            mplayer = new MediaPlayer[generateList.size()];
            bmpLayer = new BitmapLayer[generateList.size()];
            FadeInValue = new int[generateList.size()];
            handlerAnimation = new Handler[generateList.size()];
            runnableAnimation = new Runnable[generateList.size()];

            generateVideoAdapter = new GenerateVideoAdapter(this, generateList, bitmapList);
            rv_img.setAdapter(generateVideoAdapter);

            sourceMaterialAdapter = new SourceMaterialAdapter(this, sourceList, bitmapList);
            rv_source_material.setAdapter(sourceMaterialAdapter);
        }

        // Must come after the lists above: it marks the transitions longer than the first segment,
        // read from generateList.get(0).
        addAnimationLabel();

        LinearLayoutManager recyclerView = new LinearLayoutManager(this);
        recyclerView.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_special_field.setLayoutManager(recyclerView);

        specialFieldAdapter = new SpecialFieldAdapter(this, specialFieldList);
        rv_special_field.setAdapter(specialFieldAdapter);

        // Path from CommonUtils for the pad output; initDrawPad and onEditAnimation both encode
        // into it.
        dstPath = CommonUtils.getAnimationImagePath();
    }

    @Override
    protected void setListener() {
        // All toolbar taps go to onClick; the adapter listeners below need the adapters built in
        // setView.
        rl_source_material_one.setOnClickListener(this);
        rl_transition.setOnClickListener(this);
        img_plays.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        img_clip.setOnClickListener(this);
        img_vip.setOnClickListener(this);

        sourceMaterialAdapter.setSourceMaterialItemClickListener(setSourceMaterialListener);
        specialFieldAdapter.setSpecialFieldItemClickListener(setSpecialFieldClickListener);
        generateVideoAdapter.setGenerateVideoItemClickListener(setGenerateVideoClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen ends the preview: the button shows the stopped icon and the still
        // image covers the pad.
        if (PlayOrSuspend) {
            img_plays.setImageResource(R.drawable.ic_img_video_stop);
            PlayOrSuspend = false;
        }

        img_synthesis.setVisibility(View.VISIBLE);

        // Cancels segment start tasks still waiting on their delay; onStopAnimation then releases
        // the players and layers already added and stops the pad.
        for (int i = 0; i < handlerAnimation.length; i++) {
            if (handlerAnimation[i] != null && runnableAnimation[i] != null) {
                handlerAnimation[i].removeCallbacks(runnableAnimation[i]);
            }
        }

        onStopAnimation();
    }

    /**
     * Builds the eight transitions in a fixed order. Entries whose index is below the stored
     * zcnums count are marked free (vip 0), the rest vip 1. timeDifferenceValue is the shortest
     * segment, in ms, that a transition needs, and animation_type is the value
     * onAnimationRecording switches on, with type 7 played by onRebound.
     */
    private void addAnimationLabel() {
        int ZcNumber = AppApplication.get("zcnums", 0);
        for (int i = 0; i < 8; i++) {
            specialFieldEntity = new SpecialFieldEntity();
            if (i < ZcNumber) {
                specialFieldEntity.vip = 0;
            } else {
                specialFieldEntity.vip = 1;
            }
            switch (i) {
                case 0:
                    specialFieldEntity.label = "无";
                    specialFieldEntity.animation_type = 0;
                    specialFieldEntity.timeDifferenceValue = 0;
                    specialFieldList.add(specialFieldEntity);
                    break;

                case 1:
                    specialFieldEntity.label = "左滑";
                    specialFieldEntity.animation_type = 1;
                    specialFieldEntity.timeDifferenceValue = 200;
                    specialFieldList.add(specialFieldEntity);
                    break;

                case 2:
                    specialFieldEntity.label = "右滑";
                    specialFieldEntity.animation_type = 2;
                    specialFieldEntity.timeDifferenceValue = 200;
                    specialFieldList.add(specialFieldEntity);
                    break;

                case 3:
                    specialFieldEntity.label = "旋转";
                    specialFieldEntity.animation_type = 3;
                    specialFieldEntity.timeDifferenceValue = 200;
                    specialFieldList.add(specialFieldEntity);
                    break;

                case 4:
                    specialFieldEntity.label = "放大";
                    specialFieldEntity.animation_type = 4;
                    specialFieldEntity.timeDifferenceValue = 800;
                    specialFieldList.add(specialFieldEntity);
                    break;

                case 5:
                    specialFieldEntity.label = "缩小";
                    specialFieldEntity.animation_type = 5;
                    specialFieldEntity.timeDifferenceValue = 800;
                    specialFieldList.add(specialFieldEntity);
                    break;

                case 6:
                    specialFieldEntity.label = "淡入";
                    specialFieldEntity.animation_type = 6;
                    specialFieldEntity.timeDifferenceValue = 500;
                    specialFieldList.add(specialFieldEntity);
                    break;

                case 7:
                    specialFieldEntity.label = "抖动";
                    specialFieldEntity.animation_type = 7;
                    specialFieldEntity.timeDifferenceValue = 1100;
                    specialFieldList.add(specialFieldEntity);
                    break;
            }
            // The first entry, no transition, starts selected; the others become unselectable (2)
            // when they need more time than the first segment. Example: a first segment of 800 ms
            // disables only the 1100 ms entry, since 800 is not greater than 800.
            if (i == 0) {
                specialFieldEntity.Selection = 1;
            } else {
                if (specialFieldEntity.timeDifferenceValue > generateList.get(0).timeDifferenceValue) {
                    specialFieldEntity.Selection = 2;
                } else {
                    specialFieldEntity.Selection = 0;
                }
            }
        }
    }

    /**
     * Configures the pad for a full run at the given size: it encodes into dstPath at 25 frames
     * per second in AUTO_FLUSH mode, reports the end to DrawPadCompleted and progress to
     * onDrawListener. The pad itself is started from the size-changed callback.
     */
    private void initDrawPad(int width, int height) {
        drawPadView.setRealEncodeEnable(width, height, 25, dstPath);
        drawPadView.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 25);
        drawPadView.setOnDrawPadCompletedListener(new DrawPadCompleted());

        drawPadView.setDrawPadSize(width, height, new onDrawPadSizeChangedListener() {
            @Override
            public void onSizeChanged(int viewWidth, int height) {
                startDrawPad();
            }});

        drawPadView.setOnDrawPadProgressListener(onDrawListener);
    }

    /**
     * Runs once the pad has its size. It pauses, starts and, on success, starts the music when
     * isPlayMusic is set, just before resuming, so audio and pad begin close together; if
     * startDrawPad fails, nothing plays.
     */
    private void startDrawPad() {
        drawPadView.pauseDrawPad();
        if (drawPadView.startDrawPad() == true) {
            if (isPlayMusic) {
                playAudio();
            }
            drawPadView.resumeDrawPad();
        }
    }

    /**
     * Progress for full runs, both preview and export, called with the pad's presentation time in
     * microseconds.
     */
    private onDrawPadProgressListener onDrawListener = new onDrawPadProgressListener() {

        @Override
        public void onProgress(DrawPad v, long presentationTimeUs) {

            if (synthesisProgressDialog != null) {
                int progress;
                // While recording, the export dialog shows 0–50 %. Example: Duration 10 gives a
                // divisor of 200,000, so 5,000,000 µs shows 25 % and 10,000,000 µs shows 50 %;
                // past the audio it stays at 50.
                if (presentationTimeUs <= Duration * 1000000) {
                    progress = (int) (presentationTimeUs / (Duration * 20000));
                } else {
                    progress = 50;
                }
                synthesisProgressDialog.setLoding(String.valueOf(progress) + ".0%");
            }
            // The seek bar runs in ms; the label is clamped to the track length because the run
            // goes one second past it.
            if (isSeekBar) {
                mSeekBar.setProgress((int) (presentationTimeUs / 1000));

                long currentDuration = presentationTimeUs / 1000000;
                if (currentDuration <= Duration){
                    tv_time.setText(MusicTime.getTimer((int) currentDuration) + "/" + MusicTime.getTimer(Duration));
                } else {
                    tv_time.setText(MusicTime.getTimer(Duration) + "/" + MusicTime.getTimer(Duration));
                }
            }

            // On the first callback each segment is scheduled at its beat time, measured from now.
            // Segments other than the last end at the next beat and fade out; the last gets a
            // nominal end 1500 ms after its start and stays on the pad.
            if (diyici) {
                diyici = false;

                for (int i = 0; i < generateList.size(); i++) {
                    if (i == generateList.size() - 1) {
                        onAnimationRecording(generateList.get(i).img_url, generateList.get(i).type_animation, i, cardPointTime.get(i), cardPointTime.get(i) + 1500, false);
                    } else {
                        onAnimationRecording(generateList.get(i).img_url, generateList.get(i).type_animation, i, cardPointTime.get(i), cardPointTime.get(i + 1), true);
                    }
                }
            }
            // Ends the run one second after the audio; for example, Duration 10 stops at
            // 11,000,000 µs. An export turns isNext into isSynthesis so that DrawPadCompleted adds
            // the audio when the recording completes.
            if (presentationTimeUs >= (Duration + 1) * 1000 * 1000) {
                isSeekBar = false;
                Section = false;
                PlayOrSuspend = false;
                img_plays.setImageResource(R.drawable.ic_img_video_stop);
                if (isNext) {
                    isSynthesis = true;
                    isNext = false;
                }
                drawPadView.stopDrawPad();
                onRecovery();
            }
        }};

    /**
     * DrawPad 录制完成的通知.
     **/
    private class DrawPadCompleted implements onDrawPadCompletedListener {

        /**
         * Runs only while the activity is alive and the file exists. For an export it wraps the
         * recording in VideoOneDo2, adds the audio from audioPath and starts processing; if
         * building the processor throws, a toast is shown instead.
         */
        @Override
        public void onCompleted(DrawPad v) {

            if (!isDestorying) {
                if (LanSongFileUtil.fileExist(dstPath)) {
                    if (isSynthesis) {
                        try {
                            videoOneDo = new VideoOneDo2(GenerateVideoAct.this.getApplicationContext(), dstPath);
                            videoOneDo.addAudioLayer(audioPath, true);
                            settingAndStart();
                        } catch(Exception e) {
                            Notification.showToastMsg("创建对象异常,可能不支持当前视频");
                        }
                        // Cleared whether or not the processor could be created, so a later
                        // preview run doesn't export again.
                        isSynthesis = false;
                    }
                    pathList.add(dstPath);
                    // Reset here so that the next run's first progress callback schedules the
                    // segment layers again.
                    diyici = true;
                }
                toastStop();
            }
        }
    }

    /**
     * Only logs that recording stopped; no toast is shown.
     */
    private void toastStop() {
        LogUtils.e("录制已停止");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Same cancel-and-release sequence as onPause, so pending segment start tasks held in the
        // field arrays don't run once the activity is gone.
        for (int i = 0; i < handlerAnimation.length; i++) {
            if (handlerAnimation[i] != null && runnableAnimation[i] != null) {
                handlerAnimation[i].removeCallbacks(runnableAnimation[i]);
            }
        }

        onStopAnimation();

        // Set before the pad is stopped so that a completion callback from this stop doesn't start
        // the audio step; the view reference is cleared afterwards.
        isDestorying = true;
        if (drawPadView != null) {
            drawPadView.stopDrawPad();
            drawPadView = null;
        }

        // 删除临时视频.
        if (LanSongFileUtil.fileExist(dstPath)) {
            LanSongFileUtil.deleteFile(dstPath);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps on the views registered in setListener; every branch except close and
        // play logs an analytics event.
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;

            case R.id.img_vip:
                // Logs an analytics event, then opens the VIP page for a logged-in user and the
                // login page otherwise.
                MobclickAgent.onEvent(GenerateVideoAct.this, "manual_vip");
                if (UserEntity.isLogin()) {
                    startIntent(VIPAct.class);
                } else {
                    startIntent(LoginAct.class);
                }
                break;

            case R.id.img_clip:

                MobclickAgent.onEvent(GenerateVideoAct.this, "manual_crop");

                // A null thumbnail means onImgBitmap produced no bitmap for this media, so editing
                // is refused.
                if (bitmapList[clipPosition] == null) {
                    Notification.showToastMsg("当前所选图片或视频已损坏，请重新添加后再操作");
                    return;
                }

                // Stops any preview so that the pad and players are released before another screen
                // takes over.
                onStopAnimation();

                String path = sourceList.get(clipPosition).img_url;

                // Images go to ImageCropAct with request 101. Videos are re-encoded by exportCrux
                // and then opened in VideoClipAct with request 1. Only all-lowercase or
                // all-uppercase extensions match, so a path ending in .Jpg, or any other
                // extension, does nothing.
                if (path.endsWith( ".jpg"   ) || path.endsWith( ".jpeg"   ) || path.endsWith( ".png" ) || path.endsWith( ".gif" ) ||
                        path.endsWith( ".JPG"   ) || path.endsWith( ".JPEG"   ) || path.endsWith( ".PNG" ) || path.endsWith( ".GIF" )) { // 图片.

                    Intent intent = new Intent(GenerateVideoAct.this, ImageCropAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", sourceList.get(clipPosition).img_url);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 101);

                } else if (path.endsWith( ".mp4"   ) || path.endsWith( ".avi"   ) || path.endsWith( ".mpeg" ) || path.endsWith( ".wmv"   ) || path.endsWith( ".3gp" ) ||
                        path.endsWith( ".MP4"   ) || path.endsWith( ".AVI"   ) || path.endsWith( ".MPEG" ) || path.endsWith( ".WMV"   ) || path.endsWith( ".3GP" )) { // 视频

                    exportCrux(sourceList.get(clipPosition).img_url);
                }
                break;

            case R.id.rl_source_material_one:
            case R.id.rl_transition:

                // Both ids share this case: the replace tab opens the media panel, and the
                // transition tab, which needs a login, opens the transition list. Each one
                // animates only when the other panel is currently showing.
                if (view.getId() == R.id.rl_source_material_one) {

                    MobclickAgent.onEvent(GenerateVideoAct.this, "manual_replace");

                    if (rl_source_material.getVisibility() == View.GONE) {
                        rl_source_material.startAnimation(MoveUtils.onMoveUpward());
                        ll_transition.startAnimation(MoveUtils.onMoveDown());
                        rl_source_material.setVisibility(View.VISIBLE);
                        rv_source_material.setVisibility(View.VISIBLE);
                        view_source_material.setVisibility(View.VISIBLE);
                        view_transition.setVisibility(View.GONE);
                        ll_transition.setVisibility(View.GONE);
                        tv_transition.setTextColor(getResources().getColor(R.color.white));
                        tv_source_material.setTextColor(getResources().getColor(R.color.light_red_bg));
                        img_clip.setVisibility(View.VISIBLE);
                    }

                } else {

                    MobclickAgent.onEvent(GenerateVideoAct.this, "manual_transform");

                    if (UserEntity.isLogin()) {
                        if (rl_source_material.getVisibility() == View.VISIBLE) {
                            ll_transition.startAnimation(MoveUtils.onMoveUpward());
                            rl_source_material.startAnimation(MoveUtils.onMoveDown());
                            ll_transition.setVisibility(View.VISIBLE);
                            rl_source_material.setVisibility(View.GONE);
                            view_source_material.setVisibility(View.GONE);
                            view_transition.setVisibility(View.VISIBLE);
                            tv_transition.setTextColor(getResources().getColor(R.color.light_red_bg));
                            tv_source_material.setTextColor(getResources().getColor(R.color.white));
                            img_clip.setVisibility(View.GONE);

                            // The thumbnail list is hidden 300 ms later, after the panel has
                            // started moving down, rather than at once.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rv_source_material.setVisibility(View.GONE);
                                }
                            }, 300);
                        }
                    } else {
                        startIntent(LoginAct.class);
                    }
                }
                break;

            case R.id.tv_next:

                MobclickAgent.onEvent(GenerateVideoAct.this, "manual_next");

                // Export needs a login; the size dialog's buttons land in pixelSizeListener.
                if (UserEntity.isLogin()) {
                    pixelSizeDialog = new PixelSizeDialog(this);
                    pixelSizeDialog.setOnButtonListenr(pixelSizeListener);
                    pixelSizeDialog.showDialog();
                } else {
                    startIntent(LoginAct.class);
                }
                break;

            // Section means the pad was already started in this session, so play resumes it.
            // Otherwise a fresh run is set up after 300 ms. audioPlay is only set once
            // startDrawPad has succeeded, so pausing before that point must allow it to be
            // null.
            case R.id.img_plays:

                // Set before either branch so the progress listener drives the seek bar for this
                // preview; the still image is hidden to reveal the pad.
                isSeekBar = true;
                img_synthesis.setVisibility(View.GONE);

                if (PlayOrSuspend) {
                    img_plays.setImageResource(R.drawable.ic_img_video_stop);
                    drawPadView.pauseDrawPad();
                    if (audioPlay != null) {
                        try {
                            audioPlay.pause();
                        } catch (IllegalStateException e) {
                            LogUtils.e(e.getMessage());
                        }
                    }
                    PlayOrSuspend = false;
                } else {
                    img_plays.setImageResource(R.drawable.ic_img_video_start);
                    if (Section) {
                        try {
                            drawPadView.resumeDrawPad();
                            audioPlay.start();
                            PlayOrSuspend = true;
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                    } else {
                        // The pad is configured 300 ms later at 720x1280 with music enabled, but
                        // both flags are set now, so a second tap before the pad starts takes the
                        // pause branch.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                isPlayMusic = true;
                                initDrawPad(720, 1280);
                            }
                        }, 300);

                        PlayOrSuspend = true;
                        Section = true;
                    }
                }
                break;
        }
    }

    /**
     * The three buttons differ in pad size: addIn uses 720x1280, addMin 540x960 and addMax
     * 1080x1920, the last only for isVip() == 1. Each accepted choice shows the progress dialog,
     * stops a running preview, sets isNext and, 300 ms later, starts a recording without music.
     */
    private PixelSizeDialog.OnButtonListener pixelSizeListener = new PixelSizeDialog.OnButtonListener() {
        @Override
        public void addIn() {
            if (pixelSizeDialog != null) {
                pixelSizeDialog.dismissDialog();
            }

            synthesisProgressDialog = new SynthesisProgressDialog(GenerateVideoAct.this);
            synthesisProgressDialog.setLoding("0.0%");
            synthesisProgressDialog.showDialog();
            isSeekBar = false;
            img_synthesis.setVisibility(View.VISIBLE);
            // A running preview is stopped and its music released before the export run is set up.
            if (drawPadView != null && drawPadView.isRunning()) {
                drawPadView.stopDrawPad();
                onRecovery();
            }
            // Read at the end of the run by onDrawListener to request the audio step.
            isNext = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isPlayMusic = false;
                    onStopAnimation();
                    initDrawPad(720, 1280);
                }
            }, 300);
        }

        @Override
        public void addMin() {
            if (pixelSizeDialog != null) {
                pixelSizeDialog.dismissDialog();
            }

            synthesisProgressDialog = new SynthesisProgressDialog(GenerateVideoAct.this);
            synthesisProgressDialog.setLoding("0.0%");
            synthesisProgressDialog.showDialog();
            isSeekBar = false;
            img_synthesis.setVisibility(View.VISIBLE);
            if (drawPadView != null && drawPadView.isRunning()) {
                drawPadView.stopDrawPad();
                onRecovery();
            }
            isNext = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isPlayMusic = false;
                    onStopAnimation();
                    initDrawPad(540, 960);
                }
            }, 300);
        }

        @Override
        public void addMax() {
            if (pixelSizeDialog != null) {
                pixelSizeDialog.dismissDialog();
            }
            // Non-members only get a toast; the dialog is dismissed either way.
            if (UserEntity.isVip() == 1) {
                synthesisProgressDialog = new SynthesisProgressDialog(GenerateVideoAct.this);
                synthesisProgressDialog.setLoding("0.0%");
                synthesisProgressDialog.showDialog();
                isSeekBar = false;
                img_synthesis.setVisibility(View.VISIBLE);
                if (drawPadView != null && drawPadView.isRunning()) {
                    drawPadView.stopDrawPad();
                    onRecovery();
                }
                isNext = true;
                // Here onStopAnimation runs before the 300 ms delay rather than inside it, as in
                // the other two sizes.
                onStopAnimation();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isPlayMusic = false;
                        initDrawPad(1080,1920);
                    }
                }, 300);
            } else {
                Notification.showToastMsg("您还不是VIP");
            }
        }
    };

    /**
     * Wires the callbacks of videoOneDo, which DrawPadCompleted has already built with the audio
     * layer, then starts it. An error closes the dialog and drops the processor; completion closes
     * the dialog and opens the result.
     */
    public void settingAndStart() {
        videoOneDo.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int what) {

                if (synthesisProgressDialog != null) {
                    synthesisProgressDialog.dismissDialog();
                }

                Notification.showToastMsg("VideoOneDo处理错误");
                videoOneDo.cancel();
                videoOneDo = null;
            }
        });

        videoOneDo.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long timeUs, int percent) {

                // Second half of the dialog's scale: percent 40 shows 70 % and 100 shows 100 %.
                synthesisProgressDialog.setLoding(String.valueOf(50 + percent/2) + ".0%");
            }
        });

        videoOneDo.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String dstVideo) {
                if (synthesisProgressDialog != null) {
                    synthesisProgressDialog.dismissDialog();
                }

                startPlayDstVideo(dstVideo);
            }
        });

        videoOneDo.start();
    }

    private void startPlayDstVideo(String dst) {
        // The processor has finished, so the reference is dropped before the result is checked; an
        // existing file is handed to LayerFilterActivity under the key videopath.
        videoOneDo = null;
        if (LanSongFileUtil.fileExist(dst)) {
            Bundle bundle = new Bundle();
            bundle.putString("videopath", dst);
            startIntent(LayerFilterActivity.class, bundle);
        } else {
            Notification.showToastMsg("VideoOneDo处理错误");
        }
    }

    private void playAudio() {
        // Releases any previous player first so only one music track plays; the file is then
        // prepared synchronously and started, and failures are only printed.
        onRecovery();
        audioPlay = new MediaPlayer();
        try {
            audioPlay.setDataSource(audioPath);
            audioPlay.prepare();
            audioPlay.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transition 0. All transition methods share this signature: startTime and endTime are the
     * segment's beat times in ms, position indexes the per-segment arrays, and mplayer is the
     * segment's video player, or null for images. Here the layer is shown fully opaque at once.
     */
    public void onNothing(final Layer item, long startTime, long endTime, final int position, boolean isDisappear, final MediaPlayer mplayer) {

        if (item == null) {
            return;
        }

        item.setVisibility(View.VISIBLE);
        item.setVisibleRect(0.0f, 1f, 0, 1.0f);
        item.setAlphaPercent(100.0f);
        item.setRedPercent(100.0f);
        item.setGreenPercent(100.0f);
        item.setBluePercent(100.0f);

        // Only when another segment follows: 50 ms before the next beat the layer is hidden and
        // darkened, and onDisappear then runs its countdown, which stops the player and removes
        // the layer. Example: beats 800 and 1500 hide it 650 ms after it appears.
        if (isDisappear) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.setVisibility(View.INVISIBLE);
                    item.setAlphaPercent(0.0f);
                    item.setRedPercent(0f);
                    item.setGreenPercent(0.0f);
                    item.setBluePercent(0.0f);
                    onDisappear(item, position, mplayer);
                }
            }, endTime - startTime - 50);
        }
    }

    /**
     * Transition 6: the layer starts dark and transparent, and a tick every 25 ms raises it to
     * (100 - counter) / 100 as the counter falls from 100 in steps of 5. It reaches 1.0 after 21
     * ticks, about 500 ms, which is the minimum listed for this transition.
     */
    public void onFadeIn(final Layer item, long startTime, long endTime, final int position, boolean isDisappear, final MediaPlayer mplayer) {

        if (item == null) {
            return;
        }

        item.setVisibility(View.VISIBLE);
        item.setVisibleRect(0.0f, 1f, 0, 1.0f);
        item.setAlphaPercent(0.0f);
        item.setRedPercent(0.0f);
        item.setGreenPercent(0.0f);
        item.setBluePercent(0.0f);

        FadeInValue[position] = 100;
        // These local arrays shadow the fields of the same name; the loop is ended by its own zero
        // check.
        final Handler[] handlerAnimation = new Handler[generateList.size()];
        final Runnable[] runnableAnimation = new Runnable[generateList.size()];
        handlerAnimation[position] = new Handler();
        runnableAnimation[position] = new Runnable() {
            @Override
            public void run() {
                // Each tick reposts itself first, so the zero check below has to remove that
                // pending post to end the loop.
                handlerAnimation[position].postDelayed(runnableAnimation[position], 25);
                item.setAlphaPercent( (100 - FadeInValue[position]) / 100.0f);
                item.setRedPercent( (100 - FadeInValue[position]) / 100.0f);
                item.setGreenPercent( (100 - FadeInValue[position]) / 100.0f);
                item.setBluePercent( (100 - FadeInValue[position]) / 100.0f);

                if (FadeInValue[position] <= 0) {
                    if (handlerAnimation[position] != null && runnableAnimation[position] != null) {
                        handlerAnimation[position].removeCallbacks(runnableAnimation[position]);
                        handlerAnimation[position] = null;
                        runnableAnimation[position] = null;
                    }
                }

                FadeInValue[position] -= 5;
            }
        };
        handlerAnimation[position].postDelayed(runnableAnimation[position], 0);

        // With a following segment, the fade-out starts 300 ms before the next beat; for a 1000 ms
        // segment that is 700 ms after the layer appears. The transitions below use the same lead.
        if (isDisappear) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisappear(item, position, mplayer);
                }
            }, endTime - startTime - 300);
        }
    }

    /**
     * Transition 4: four consecutive 200 ms scale steps starting at startTime ms of pad time,
     * going 0.5 to 0.9, then 1.0 to 1.2, 1.2 to 0.9 and 0.9 to 1.0, 800 ms in all, the length
     * listed for it.
     */
    public void onEnlarge(final Layer item, long startTime, long endTime, final int position, boolean isDisappear, final MediaPlayer mplayer) {

        if (item == null) {
            return;
        }

        item.setVisibility(View.VISIBLE);
        item.setVisibleRect(0.0f, 1f, 0, 1.0f);
        item.addAnimation(new ScaleAnimation(startTime * 1000, (200 * 1000), 0.5f, 0.9f));
        item.addAnimation(new ScaleAnimation(startTime * 1000 + 200000, (200 * 1000), 1.0f, 1.2f));
        item.addAnimation(new ScaleAnimation(startTime * 1000 + 400000, (200 * 1000), 1.2f, 0.9f));
        item.addAnimation(new ScaleAnimation(startTime * 1000 + 600000, (200 * 1000), 0.9f, 1.0f));

        if (isDisappear) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisappear(item, position, mplayer);
                }
            }, endTime - startTime - 300);
        }
    }

    /**
     * Transition 5: a 400 ms shrink from 1.5 to 0.7, then three 150 ms steps through 0.9 and 1.1
     * to 1.0, 850 ms after startTime in all.
     */
    public void onNarrow(final Layer item, long startTime, long endTime, final int position, boolean isDisappear, final MediaPlayer mplayer) {

        if (item == null) {
            return;
        }

        item.setVisibility(View.VISIBLE);
        item.setVisibleRect(0.0f, 1f, 0, 1.0f);
        item.addAnimation(new ScaleAnimation(startTime * 1000, (400 * 1000), 1.5f, 0.7f));
        item.addAnimation(new ScaleAnimation(startTime * 1000 + 400000, (150 * 1000), 0.7f, 0.9f));
        item.addAnimation(new ScaleAnimation(startTime * 1000 + 550000, (150 * 1000), 0.9f, 1.1f));
        item.addAnimation(new ScaleAnimation(startTime * 1000 + 700000, (150 * 1000), 1.1f, 1.0f));

        if (isDisappear) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisappear(item, position, mplayer);
                }
            }, endTime - startTime - 300);
        }
    }

    /**
     * Transition 1: in 200 ms the layer moves from x = -padWidth/2 to the centre at padWidth/2,
     * entering from the left at mid height; on a 720-wide pad that is -360 to 360.
     */
    public void onLeftSlide(final Layer item, long startTime, long endTime, final int position, boolean isDisappear, final MediaPlayer mplayer) {

        if (item == null) {
            return;
        }

        item.setVisibility(View.VISIBLE);
        item.addAnimation(new MoveAnimation(startTime * 1000, (200 * 1000), -(item.getPadWidth() / 2), item.getPadHeight() / 2, item.getPadWidth() / 2, item.getPadHeight() / 2));

        if (isDisappear) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisappear(item, position, mplayer);
                }
            }, endTime - startTime - 300);
        }
    }

    /**
     * Transition 2: the mirror of onLeftSlide, moving from x = 3/2 of padWidth to the centre so
     * the layer enters from the right; on a 720-wide pad, 1080 to 360.
     */
    public void onRightSlip(final Layer item, long startTime, long endTime, final int position, boolean isDisappear, final MediaPlayer mplayer) {

        if (item == null) {
            return;
        }

        item.setVisibility(View.VISIBLE);
        item.addAnimation(new MoveAnimation(startTime * 1000, (200 * 1000), (item.getPadWidth() * 3 / 2), (item.getPadHeight() / 2), item.getPadWidth() / 2, item.getPadHeight() / 2));

        if (isDisappear) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisappear(item, position, mplayer);
                }
            }, endTime - startTime - 300);
        }
    }

    /**
     * Transition 7: thirteen 80 ms vertical moves back to back at the horizontal centre, 1040 ms
     * in all. The y positions are fractions of the pad height, starting above the pad, passing the
     * centre, bouncing around it and settling there: on a 1280-high pad about -640, -589, -435,
     * -179, 179, 640, 768, 973, 768, 640, 128, 640, 717 and back to 640.
     */
    public void onRebound(final Layer item, long startTime, long endTime, final int position, boolean isDisappear, final MediaPlayer mplayer) {

        if (item == null) {
            return;
        }

        item.setVisibility(View.VISIBLE);

        MoveAnimation moveAnimationDrop = null, moveAnimationUp, moveAnimationDrop1, moveAnimationUp1,
                moveAnimationDrop2, moveAnimationUp2, moveAnimationDrop3, moveAnimationBack1,
                moveAnimationUp3, moveAnimationDrop4, moveAnimationUp4, moveAnimationDrop5, moveAnimationUp5;

        moveAnimationUp = new MoveAnimation(startTime * 1000, 80 * 1000, (item.getPadWidth() / 2), -(item.getPadHeight() / 2), (item.getPadWidth() / 2), -(item.getPadHeight() * 23 / 50));
        moveAnimationUp.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationUp);

        moveAnimationDrop = new MoveAnimation(startTime * 1000 + 80000, 80 * 1000, (item.getPadWidth() / 2), -(item.getPadHeight() * 23 / 50), (item.getPadWidth() / 2), -(item.getPadHeight() * 17 / 50));
        moveAnimationDrop.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationDrop);

        moveAnimationUp1 = new MoveAnimation(startTime * 1000 + 160000, 80 * 1000, (item.getPadWidth() / 2), -(item.getPadHeight() * 17 / 50), (item.getPadWidth() / 2), -(item.getPadHeight() * 7 / 50));
        moveAnimationUp1.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationUp1);

        moveAnimationDrop1 = new MoveAnimation(startTime*1000 + 240000, 80 * 1000, (item.getPadWidth() / 2), -(item.getPadHeight()*7/50), (item.getPadWidth() / 2), (item.getPadHeight() * 7 / 50));
        moveAnimationDrop1.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationDrop1);

        moveAnimationUp2 = new MoveAnimation(startTime * 1000 + 320000, 80 * 1000, (item.getPadWidth() / 2), (item.getPadHeight() * 7 / 50), (item.getPadWidth() / 2), (item.getPadHeight() / 2));
        moveAnimationUp2.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationUp2);

        moveAnimationDrop2 = new MoveAnimation(startTime * 1000 + 400000, 80 * 1000, (item.getPadWidth() / 2), (item.getPadHeight() / 2), (item.getPadWidth() / 2), (item.getPadHeight() * 30 / 50));
        moveAnimationDrop2.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationDrop2);

        moveAnimationUp3 = new MoveAnimation(startTime * 1000 + 480000, 80*1000, (item.getPadWidth() / 2), (item.getPadHeight() * 30 / 50), (item.getPadWidth() / 2), (item.getPadHeight() * 38 / 50));
        moveAnimationUp3.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationUp3);

        moveAnimationDrop3 = new MoveAnimation(startTime * 1000 + 560000, 80 * 1000, (item.getPadWidth() / 2), (item.getPadHeight() * 38 / 50), (item.getPadWidth() / 2), (item.getPadHeight() * 30 / 50));
        moveAnimationDrop3.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationDrop3);

        moveAnimationBack1 = new MoveAnimation(startTime * 1000 + 640000, 80 * 1000, (item.getPadWidth() / 2), (item.getPadHeight() * 30 / 50), (item.getPadWidth() / 2), (item.getPadHeight() / 2));
        moveAnimationBack1.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationBack1);

        moveAnimationUp4 = new MoveAnimation(startTime * 1000 + 720000, 80 * 1000, (item.getPadWidth() / 2), (item.getPadHeight() / 2), (item.getPadWidth() / 2), (item.getPadHeight() / 10));
        moveAnimationUp4.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationUp4);

        moveAnimationDrop4 = new MoveAnimation(startTime * 1000 + 800000, 80 * 1000, (item.getPadWidth() / 2), (item.getPadHeight() / 10), (item.getPadWidth() / 2), (item.getPadHeight() / 2));
        moveAnimationDrop4.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationDrop4);

        moveAnimationDrop5 = new MoveAnimation(startTime * 1000 + 880000, 80 * 1000, (item.getPadWidth()/2), (item.getPadHeight() / 2), (item.getPadWidth() / 2), (item.getPadHeight() * 28 / 50));
        moveAnimationDrop5.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationDrop5);

        moveAnimationUp5 = new MoveAnimation(startTime * 1000 + 960000, 80 * 1000, (item.getPadWidth() / 2), (item.getPadHeight() * 28 / 50), (item.getPadWidth() / 2), (item.getPadHeight() / 2));
        moveAnimationUp5.setVisibleWhenValid(true);
        item.addAnimation(moveAnimationUp5);

        if (isDisappear) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisappear(item, position, mplayer);
                }
            }, endTime - startTime - 300);
        }
    }

    public void onRotate(final Layer item, long startTime, long endTime, final int position, boolean isDisappear, final MediaPlayer mplayer) {

        if (item == null) {
            return;
        }

        item.setVisibility(View.VISIBLE);
        // Transition 3: one full 360-degree turn over 200 ms from startTime.
        item.addAnimation(new RotateAnimation(startTime * 1000, 200000, 360.0f));

        if (isDisappear) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDisappear(item, position, mplayer);
                }
            }, endTime - startTime - 300);
        }
    }

    /**
     * Counts the segment's counter down from 100 by 5 every 10 ms and sets alpha and colour to
     * counter / 100, so about 200 ms pass before it reaches zero. At exactly zero the video player
     * is stopped and released and the layer is removed from the pad, with its slot cleared;
     * exceptions at that point are swallowed.
     */
    public void onDisappear(final Layer item, final int position, final MediaPlayer mplayer) { // 淡出后移除图层

        if (item == null) {
            return;
        }

        FadeInValue[position] = 100;
        // Local arrays again shadow the fields, so this countdown is not among the tasks held in
        // the field arrays; it ends itself one tick after reaching zero.
        final Handler[] handlerAnimation = new Handler[generateList.size()];
        final Runnable[] runnableAnimation = new Runnable[generateList.size()];
        handlerAnimation[position] = new Handler();
        runnableAnimation[position] = new Runnable() {
            @Override
            public void run() {
                handlerAnimation[position].postDelayed(runnableAnimation[position], 10);
                float alpha = FadeInValue[position] / 100.0f;
                item.setAlphaPercent(alpha);
                item.setRedPercent(alpha);
                item.setGreenPercent(alpha);
                item.setBluePercent(alpha);

                if (FadeInValue[position] <= 0) {
                    if (handlerAnimation[position] != null && runnableAnimation[position] != null) {
                        handlerAnimation[position].removeCallbacks(runnableAnimation[position]);
                        handlerAnimation[position] = null;
                        runnableAnimation[position] = null;
                    }
                }

                FadeInValue[position] -= 5;
                // The equality holds because the counter starts at 100 and moves in steps of 5:
                // the tick that reaches zero releases the resources, and the next one, already
                // posted, stops the loop.
                if (FadeInValue[position] == 0) {
                    try {
                        if (mplayer != null) {
                            mplayer.stop();
                            mplayer.release();
                        }

                        if (videoLayer[position] != null) {
                            drawPadView.removeLayer(videoLayer[position]);
                            videoLayer[position] = null;
                        }

                        if (bmpLayer[position] != null) {
                            drawPadView.removeLayer(bmpLayer[position]);
                            bmpLayer[position] = null;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        handlerAnimation[position].postDelayed(runnableAnimation[position], 10);
    }

    /**
     * Replays only the selected segment after a transition or segment change: 300 ms later the pad
     * is set up at 720x1280 as in initDrawPad, but it starts without music and reports to
     * onDrawListener01.
     */
    public void onEditAnimation() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawPadView.setRealEncodeEnable(720, 1280, 25, dstPath);
                drawPadView.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 25);
                drawPadView.setOnDrawPadCompletedListener(new DrawPadCompleted());

                drawPadView.setDrawPadSize(720, 1280, new onDrawPadSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int viewWidth, int height) {
                        drawPadView.pauseDrawPad();
                        if (drawPadView.startDrawPad() == true) {
                            drawPadView.resumeDrawPad();
                        }
                    }});

                drawPadView.setOnDrawPadProgressListener(onDrawListener01);
            }
        }, 300);
    }

    /**
     * Cancels pending segment start tasks, stops and releases each segment's video player, removes
     * every layer from the pad, and resets the play flags while stopping the pad and the music.
     */
    public void onStopAnimation() {

        for (int i = 0; i < handlerAnimation.length; i++) {
            if (handlerAnimation[i] != null && runnableAnimation[i] != null) {
                handlerAnimation[i].removeCallbacks(runnableAnimation[i]);
            }
        }

        // The flag resets and the pad stop sit inside this loop, so they repeat for each segment
        // and don't run at all when generateList is empty.
        for (int position = 0; position < generateList.size(); position++) {
            if (mplayer[position] != null) {
                try {
                    if (mplayer[position].isPlaying() == true) {
                        mplayer[position].stop();
                    }
                    mplayer[position].release();
                    mplayer[position] = null;
                } catch (Exception e) {
                    // If stopping throws, the player is still released, its slot is cleared and
                    // the message is shown as a toast.
                    mplayer[position].release();
                    mplayer[position] = null;
                    Notification.showToastMsg(e.getMessage());
                }
            }

            if (videoLayer[position] != null) {
                drawPadView.removeLayer(videoLayer[position]);
                videoLayer[position] = null;
            }

            if (bmpLayer[position] != null) {
                drawPadView.removeLayer(bmpLayer[position]);
                bmpLayer[position] = null;
            }

            Section = false;
            PlayOrSuspend = false;
            drawPadView.stopDrawPad();
            onRecovery();
        }
    }

    /**
     * Opens the PictureSelector gallery for a single image or video; the choice comes back in
     * onActivityResult with request 188 and replaces the segment at editImgPosition.
     */
    public void getImagUrl() {
        // 进入相册
        PictureSelector.create(GenerateVideoAct.this)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(themeId)// 主题样式设置
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(2)// 选择模式
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Applies returned media to one segment in bitmapList, generateList and sourceList together
     * and refreshes both adapters; a result without data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Cropped image from ImageCropAct under the key path, for the segment at
                // clipPosition.
                case 101:

                    bitmapList[clipPosition] = onImgBitmap(data.getStringExtra("path"));
                    setBipmapBg(bitmapList[clipPosition]);
                    generateList.get(clipPosition).img_url = data.getStringExtra("path");
                    sourceList.get(clipPosition).img_url = data.getStringExtra("path");

                    generateVideoAdapter.notifyDataSetChanged();
                    sourceMaterialAdapter.notifyDataSetChanged();
                    break;

                // Picker result: the first entry replaces the segment at editImgPosition; the
                // picker is set to allow exactly one.
                case 188:
                    List<LocalMedia> listSelect = PictureSelector.obtainMultipleResult(data);
                    bitmapList[editImgPosition] = onImgBitmap(listSelect.get(0).getPath());
                    setBipmapBg(bitmapList[editImgPosition]);
                    sourceList.get(editImgPosition).img_url = listSelect.get(0).getPath();
                    sourceMaterialAdapter.notifyDataSetChanged();
                    generateList.get(editImgPosition).img_url = listSelect.get(0).getPath();
                    generateVideoAdapter.notifyDataSetChanged();
                    break;
            }
        } else if (resultCode == 1) {
            // Result code 1 comes from VideoClipAct with the clipped video under dstVideoPath; it
            // is checked for any request code and can't collide with RESULT_OK, which is -1.
            bitmapList[clipPosition] = onImgBitmap(data.getStringExtra("dstVideoPath"));
            setBipmapBg(bitmapList[clipPosition]);
            generateList.get(clipPosition).img_url = data.getStringExtra("dstVideoPath");
            sourceList.get(clipPosition).img_url = data.getStringExtra("dstVideoPath");
            generateVideoAdapter.notifyDataSetChanged();
            sourceMaterialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a task that puts one segment on the pad after startTime ms, storing the handler and
     * task per position so the stop paths can cancel it before it runs. An empty path shows a
     * toast, an image adds a bitmap layer from the cached thumbnail, a video gets a muted player
     * whose output feeds a new video layer, and any other extension adds nothing.
     */
    public void onAnimationRecording(final String Path, final int type_animation, final int position, final long startTime, final long endTime, boolean isDisAppear) {
        Log.e("devtag_so", String.valueOf(position));
        handlerAnimation[position] = new Handler();
        runnableAnimation[position] = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(Path)) {
                    Notification.showToastMsg("当前所选资源中存在已损坏资源");
                    return;
                } else {
                    // The animation is chosen by type_animation; a type outside 0–7 leaves the
                    // layer on the pad with no animation or fade-out.
                    if (Path.endsWith( ".jpg"   ) || Path.endsWith( ".jpeg"   ) || Path.endsWith( ".png" ) || Path.endsWith( ".gif" ) ||
                            Path.endsWith( ".JPG"   ) || Path.endsWith( ".JPEG"   ) || Path.endsWith( ".PNG" ) || Path.endsWith( ".GIF" )) { // 图片.
                        // The layer is built from the decoded thumbnail rather than the file, so a
                        // replaced image must also update bitmapList.
                        Bitmap bitmap = bitmapList[position];
                        bmpLayer[position] = drawPadView.addBitmapLayer(bitmap, null);
                        switch (type_animation) {
                            case 0:
                                onNothing(bmpLayer[position], startTime, endTime,position,isDisAppear,null);
                                break;

                            case 1:
                                onLeftSlide(bmpLayer[position], startTime, endTime,position,isDisAppear,null);
                                break;

                            case 2:
                                onRightSlip(bmpLayer[position], startTime, endTime,position,isDisAppear,null);
                                break;

                            case 3:
                                onRotate(bmpLayer[position], startTime, endTime,position,isDisAppear,null);
                                break;

                            case 4:
                                onEnlarge(bmpLayer[position], startTime, endTime,position,isDisAppear,null);
                                break;

                            case 5:
                                onNarrow(bmpLayer[position], startTime, endTime,position,isDisAppear,null);
                                break;

                            case 6:
                                onFadeIn(bmpLayer[position], startTime, endTime,position,isDisAppear,null);
                                break;

                            case 7:
                                onRebound(bmpLayer[position], startTime, endTime,position,isDisAppear,null);
                                break;
                        }
                    } else if (Path.endsWith( ".mp4"   ) || Path.endsWith( ".avi"   ) || Path.endsWith( ".mpeg" ) || Path.endsWith( ".wmv"   ) || Path.endsWith( ".3gp" ) ||
                            Path.endsWith( ".MP4"   ) || Path.endsWith( ".AVI"   ) || Path.endsWith( ".MPEG" ) || Path.endsWith( ".WMV"   ) || Path.endsWith( ".3GP" )) { // 视频.
                        // A failing data source releases the player and leaves the slot empty, so
                        // no layer is added for this segment.
                        mplayer[position] = new MediaPlayer();
                        try {
                            mplayer[position].setDataSource(Path);
                            // Both channel volumes are set to zero, so the clip's own sound is
                            // silent.
                            mplayer[position].setVolume(0, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mplayer[position].release();
                            mplayer[position] = null;
                            return;
                        }

                        mplayer[position].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                // Preparation is asynchronous, so the layer is added only if the
                                // pad is still running when it finishes. The layer is sized to the
                                // video, and the player renders into its texture through a new
                                // Surface.
                                if (drawPadView != null && drawPadView.isRunning()) {

                                    videoLayer[position] = drawPadView.addVideoLayer(mplayer[position].getVideoWidth(), mplayer[position].getVideoHeight(), null);
                                    if (videoLayer[position] != null) {
                                        mplayer[position].setSurface(new Surface(videoLayer[position].getVideoTexture()));
                                        mplayer[position].start();

                                        switch (type_animation) {
                                            case 0:
                                                onNothing(videoLayer[position], startTime, endTime,position,isDisAppear,mplayer[position]);
                                                break;

                                            case 1:
                                                onLeftSlide(videoLayer[position], startTime, endTime,position,isDisAppear,mplayer[position]);
                                                break;

                                            case 2:
                                                onRightSlip(videoLayer[position], startTime, endTime,position,isDisAppear,mplayer[position]);
                                                break;

                                            case 3:
                                                onRotate(videoLayer[position], startTime, endTime,position,isDisAppear,mplayer[position]);
                                                break;

                                            case 4:
                                                onEnlarge(videoLayer[position], startTime, endTime,position,isDisAppear,mplayer[position]);
                                                break;

                                            case 5:
                                                onNarrow(videoLayer[position], startTime, endTime,position,isDisAppear,mplayer[position]);
                                                break;

                                            case 6:
                                                onFadeIn(videoLayer[position], startTime, endTime,position,isDisAppear,mplayer[position]);
                                                break;

                                            case 7:
                                                onRebound(videoLayer[position], startTime, endTime,position,isDisAppear,mplayer[position]);
                                                break;
                                        }
                                    }
                                }
                            }});

                        mplayer[position].prepareAsync();
                    }
                }
            }
        };

        // startTime serves as the delay from the first progress callback, or 10 ms for the edit
        // replay.
        handlerAnimation[position].postDelayed(runnableAnimation[position], startTime);
    }

    /**
     * Stops and releases the music and clears the reference; with no player it does nothing, so
     * stop paths call it unconditionally.
     */
    public void onRecovery() {
        if (audioPlay != null) {
            audioPlay.stop();
            audioPlay.release();
            audioPlay = null;
        }
    }

    /**
     * Shows a segment's thumbnail as the still over the pad: square bitmaps fill the box with
     * CENTER_CROP, others let the view adjust its bounds to the bitmap. A null bitmap only shows a
     * toast and leaves the current still in place.
     */
    public void setBipmapBg(Bitmap bitmap) {
        if (bitmap == null) {
            Notification.showToastMsg("当前存在已损坏图片或视频，请选择重新添加");
        } else {
            img_synthesis.setVisibility(View.VISIBLE);
            img_synthesis.setImageBitmap(bitmap);
            if (bitmap.getHeight() == bitmap.getWidth()) {
                img_synthesis.setAdjustViewBounds(false);
                img_synthesis.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                img_synthesis.setAdjustViewBounds(true);
            }
        }
    }

    /**
     * Decodes a preview by extension, with the same case rules as the rest of the class. Images
     * are rotated by their stored orientation when it is nonzero, and videos yield a
     * representative frame from MediaMetadataRetriever. Other extensions return null, which
     * callers treat as damaged media.
     */
    private Bitmap onImgBitmap(String Path) {
        Bitmap bitmap = null;

        if (Path.endsWith( ".jpg"   ) || Path.endsWith( ".jpeg"   ) || Path.endsWith( ".png" ) || Path.endsWith( ".gif" ) ||
                Path.endsWith( ".JPG"   ) || Path.endsWith( ".JPEG"   ) || Path.endsWith( ".PNG" ) || Path.endsWith( ".GIF" )){ // 图片.
            // A nonzero orientation goes through onImage, which also decodes at half resolution.
            int digress = PictureFileUtils.readPictureDegree(Path);
            if (digress > 0) {
                bitmap = onImage(digress, Path);
            } else {
                bitmap = CommonUtils.getDiskBitmap(Path);
            }
        } else if (Path.endsWith( ".mp4"   ) || Path.endsWith( ".avi"   ) || Path.endsWith( ".mpeg" ) || Path.endsWith( ".wmv"   ) || Path.endsWith( ".3gp" ) ||
                Path.endsWith( ".MP4"   ) || Path.endsWith( ".AVI"   ) || Path.endsWith( ".MPEG" ) || Path.endsWith( ".WMV"   ) || Path.endsWith( ".3GP" )) { // 视频

            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(Path);

            bitmap = media.getFrameAtTime(); //获取一帧图片
        }

        return bitmap;
    }

    /**
     * Tapping a source item selects that segment for crop and clip, shows its still and ends any
     * preview; tapping its ll_selection child instead opens the picker to replace the media.
     */
    private SourceMaterialAdapter.OnRecyclerViewItemClickListener setSourceMaterialListener = new SourceMaterialAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            clipPosition = position;

            for (int i = 0; i < sourceList.size(); i++) {
                sourceList.get(i).Selection = 0;
            }
            sourceList.get(position).Selection = 1;
            sourceMaterialAdapter.notifyDataSetChanged();

            setBipmapBg(bitmapList[position]);

            // Resets everything the play button relies on, so the next tap starts a new run.
            isSeekBar = false;
            Section = false;
            PlayOrSuspend = false;
            drawPadView.stopDrawPad();
            onRecovery();

            img_plays.setImageResource(R.drawable.ic_img_video_stop);

            onStopAnimation();
        }

        @Override
        public void onImgClick(View view, int position) {
            if (view.getId() == R.id.ll_selection) {
                editImgPosition = position;
                getImagUrl();
            }
        }};

    /**
     * Applies a transition to the segment selected in generateList. Entries marked 2 are too long
     * for that segment and are ignored. Non-members (isVip() == 0) may only use the first zcnums
     * entries, the same ones addAnimationLabel marked free, members may use all of them, and any
     * other isVip value sends the user to login. After the change only the selected segment is
     * replayed.
     */
    private SpecialFieldAdapter.OnRecyclerViewItemClickListener setSpecialFieldClickListener = new SpecialFieldAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            if (specialFieldList.get(position).Selection == 2) {
                return;
            }

            if (UserEntity.isVip() == 0) {
                int ZcNumber = AppApplication.get("zcnums", 0);
                if (position < ZcNumber) {
                    isSeekBar = false;
                    img_synthesis.setVisibility(View.GONE);
                    // The segment marked 1 by the timeline listener, the first one initially,
                    // receives the new type.
                    for (int i = 0; i < generateList.size(); i++) {
                        if (generateList.get(i).Selection == 1) {
                            generateList.get(i).type_animation = specialFieldList.get(position).animation_type;
                        }
                    }

                    // Moves the highlight; entries marked 2 keep that mark.
                    for (int i = 0; i < specialFieldList.size(); i++) {
                        if (specialFieldList.get(i).Selection == 1) {
                            specialFieldList.get(i).Selection = 0;
                        }
                    }

                    specialFieldList.get(position).Selection = 1;
                    specialFieldAdapter.notifyDataSetChanged();

                    onStopAnimation();
                    onEditAnimation();
                } else {
                    Notification.showToastMsg("您还不是VIP");
                }
            } else if (UserEntity.isVip() == 1) {
                isSeekBar = false;
                img_synthesis.setVisibility(View.GONE);
                for (int i = 0; i < generateList.size(); i++) {
                    if (generateList.get(i).Selection == 1) {
                        generateList.get(i).type_animation = specialFieldList.get(position).animation_type;
                    }
                }

                for (int i = 0; i < specialFieldList.size(); i++) {
                    if (specialFieldList.get(i).Selection == 1) {
                        specialFieldList.get(i).Selection = 0;
                    }
                }

                specialFieldList.get(position).Selection = 1;
                specialFieldAdapter.notifyDataSetChanged();

                onStopAnimation();
                onEditAnimation();
            } else {
                startIntent(LoginAct.class);
            }
        }};

    /**
     * Selects a timeline segment, then re-marks the transitions for its length: its current type
     * gets 1, others 0 if they fit and 2 if longer. Example: a 700 ms segment of type 0 selects
     * none, keeps both slides, rotate and fade-in available, and disables enlarge, shrink and the
     * 1100 ms shake. Only this segment is then replayed.
     */
    private GenerateVideoAdapter.OnRecyclerViewItemClickListener setGenerateVideoClickListener = new GenerateVideoAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            isSeekBar = false;
            img_synthesis.setVisibility(View.GONE);
            for (int i = 0; i < generateList.size(); i++) {
                generateList.get(i).Selection = 0;
            }

            generateList.get(position).Selection = 1;
            generateVideoAdapter.notifyDataSetChanged();

            for (int i = 0; i < specialFieldList.size(); i++) {

                if (specialFieldList.get(i).animation_type == generateList.get(position).type_animation) {
                    specialFieldList.get(i).Selection = 1;
                } else {
                    if (specialFieldList.get(i).timeDifferenceValue <= generateList.get(position).timeDifferenceValue) {
                        specialFieldList.get(i).Selection = 0;
                    } else {
                        specialFieldList.get(i).Selection = 2;
                    }
                }
            }
            specialFieldAdapter.notifyDataSetChanged();

            onStopAnimation();
            onEditAnimation();
        }};

    /**
     * Progress for the edit replays started by onEditAnimation.
     */
    private onDrawPadProgressListener onDrawListener01 = new onDrawPadProgressListener() {

        @Override
        public void onProgress(DrawPad v, long presentationTimeUs) {
            // On its first callback the play state is reset and only the selected segment is
            // scheduled, 10 ms from now, with a nominal end at 1500 ms and no fade-out.
            if (diyici) {
                Section = false;
                PlayOrSuspend = false;
                img_plays.setImageResource(R.drawable.ic_img_video_stop);
                onRecovery();
                diyici = false;

                for (int i = 0; i < generateList.size(); i++) {
                    if (generateList.get(i).Selection == 1) {
                        onAnimationRecording(generateList.get(i).img_url, generateList.get(i).type_animation, i, 10, 1500, false);
                    }
                }
            }
            // The replay ends after 4 seconds of pad time, longer than the longest transition of
            // 1040 ms.
            if (presentationTimeUs >= 4000000) {
                drawPadView.stopDrawPad();
                onRecovery();
            }
        }};

    /**
     * Returns null when digress isn't positive or decoding throws.
     */
    protected Bitmap onImage(int digress, String path){
        Bitmap bitmap = null;

        if (digress  > 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 2 halves each dimension, a quarter of the pixels, before the
                // bitmap is rotated by digress degrees.
                options.inSampleSize = 2;

                Bitmap bitmap1 = BitmapFactory.decodeFile(path, options);
                bitmap = PictureFileUtils.rotaingImageView(digress, bitmap1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    private void setSize() { // 设置图片幕墙的宽度和高度.
        // post runs after layout, when getHeight returns the measured height; the 720:1280 ratio
        // matches the pad size used for preview. Example: a height of 1120 gives a width of 630.
        img_synthesis.post(() -> {
            int height = img_synthesis.getHeight();

            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img_synthesis.getLayoutParams(); // 取控件img_synthesis当前的布局参数
            linearParams.width = height * 720 / 1280;// 控件的宽强制设成高度的9/16.

            img_synthesis.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件img_synthesis
        });
    }

    // 视频裁剪
    private void exportCrux(String path) {
        // Re-encodes the whole video, from 0 to its full duration, through VideoOneDo2 before
        // clipping, and ignores a second request while one is running. Completion goes to
        // startPlayCrux; an error or a failed construction shows a toast and calls closeDlg.
        if (videoCrux != null && videoCrux.isRunning()) {
            return;
        }

        try {
            createDlg();
            videoCrux = new VideoOneDo2(this.getApplicationContext(), path);
            videoCrux.setCutDuration(0, videoCrux.getVideoDurationUs());
            videoCrux.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int what) {
                    Notification.showToastMsg("处理异常，可能文件不支持");
                    videoCrux.cancel();
                    videoCrux = null;
                    closeDlg();
                }
            });

            videoCrux.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long ptsUs, int percent) {

                    // Progress is shown only if synthesisProgressDialog exists at that point.
                    if (synthesisProgressDialog != null) {
                        synthesisProgressDialog.setLoding(String.valueOf(percent) + ".0%");
                    }
                }
            });

            videoCrux.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    startPlayCrux(dstPath);
                }
            });

            videoCrux.start();
        } catch(Exception e) {
            Notification.showToastMsg("可能不支持当前视频");
            closeDlg();
        }
    }

    // 打开剪切结束后的文件进行裁剪.
    private void startPlayCrux(String dstPath) {
        // The processor has finished, so it is dropped before closeDlg; an existing output is
        // opened in VideoClipAct with request 1, and onActivityResult handles its result code 1.
        videoCrux = null;
        closeDlg();

        if (LanSongFileUtil.fileExist(dstPath)) {
            Bundle bundle = new Bundle();
            bundle.putString("video_clip_path", dstPath);
            Intent intent = new Intent(GenerateVideoAct.this, VideoClipAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else {
            Notification.showToastMsg("处理错误，可能文件格式不支持");
        }
    }
}

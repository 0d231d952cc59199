/*
 * Lets the user pick a 5 to 60 second stretch of a local audio file and passes it on to
 * TemplateMakeAct. setView reads a file path and a list of bar heights from the intent, fills a
 * horizontal bar spectrum and sizes the selection widget. The widget's border callback and the
 * list's scroll position both write startTime, endTime and timeLength, which the play button, the
 * progress ticker and the next button read. Playback uses one MediaPlayer and a Handler ticker
 * that moves a cursor view, and any change of the selection stops both. onEventBus receives an
 * AudioMsg and opens TemplateMakeAct with its path; the EventBus registration in setView is undone
 * in onDestroy.
 */
package com.quadalin.kpoint.ui;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.common.utils.WaveFileReader;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.MusicSpectrumEntity;
import com.quadalin.kpoint.musicutils.MusicTime;
import com.quadalin.kpoint.musicutils.bean.AudioMsg;
import com.quadalin.kpoint.musicutils.service.AudioTaskCreator;
import com.quadalin.kpoint.ui.adapter.MusicSpectrumAdapter;
import com.quadalin.kpoint.ui.dialog.SynthesisProgressDialog;
import com.quadalin.kpoint.ui.widgit.ThumbnailView;
import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *截取音频
 */
public class CuttingMusicAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_music_time)
    ThumbnailView tv_music_time;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.tv_time_describe)
    TextView tv_time_describe;
    @BindView(R.id.tv_time_interval)
    TextView tv_time_interval;
    @BindView(R.id.img_music_play)
    ImageView img_music_play;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.rv_music_spectrum)
    RecyclerView rv_music_spectrum;
    @BindView(R.id.view_cursor)
    View view_cursor;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    /**
     * All times here are whole seconds except displayTime, which counts milliseconds.
     */
    private int startTime = 0;              //开始滑动对应的时间
    private int endTime = 60;               //结束滑动对应的时间
    private int timeLength = 60;            //截取时间长度
    /**
     * Lets only the first onMax value reach maxEngravedRuler, which is the scale the border
     * margins are divided by.
     */
    private boolean firstDuration = true;
    private float maxEngravedRuler;
    private MediaPlayer mediaPlayer;
    private boolean PlayOrSuspend = false;
    /**
     * Track width in pixels: the screen width less 60dp; cursor positions add a further 20dp left
     * inset.
     */
    private int wh;
    private int Duration;
    /**
     * For tracks over 60s, rl_startTime is the offset in seconds from the spectrum's scroll
     * position, and tv_startTime and tv_endTime are the handle positions inside the 60-second
     * window; startTime and endTime are their sums.
     */
    private int rl_startTime = 0;
    private int tv_startTime = 0;
    private int tv_endTime = 60;
    private RelativeLayout.LayoutParams params;
    private String path;                    //本地音乐路径
    private MusicSpectrumAdapter musicSpectrumAdapter;
    private MusicSpectrumEntity entity;
    private ArrayList<MusicSpectrumEntity> list = new ArrayList<>();
    private ArrayList<Integer> heightList = new ArrayList<>();
    private int displayTime = 0;
    private SynthesisProgressDialog synthesisProgressDialog;
    private WaveFileReader reader = null;
    private int[] data = null;
    @Override
    protected void initView() {

        // The layout must be set before ButterKnife.bind so the annotated views can be found.
        setContentView(R.layout.activity_cutting_music);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        EventBus.getDefault().register(this);

        // From API 23 the status bar is made translucent, so the title bar is padded down by the
        // status bar height.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this,true);
            int currentVersion = StatusBarUtil.getStatusBarHeight(this);
            rl_title.setPadding(0, currentVersion, 0, 0);
        }
        setActivityName(CuttingMusicAct.class.getSimpleName());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("path");
            heightList = bundle.getIntegerArrayList("height");
            mediaPlayer = new MediaPlayer();
            // Duration is in seconds; a track shorter than the default 60-second selection shrinks
            // it to the whole track, e.g. 45s gives endTime = timeLength = 45.
            Duration = MusicTime.getTimeDuration(this, path);
            if (endTime > Duration) {
                endTime = Duration;
                timeLength = Duration;
            }
            tv_time_interval.setText(MusicTime.getTimer(timeLength));
            tv_time_describe.setText("已选时长" + String.valueOf(timeLength) + "s，总时长" + String.valueOf(Duration) + "s");

        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_music_spectrum.setLayoutManager(linearLayoutManager);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        wh = dm.widthPixels - CommonUtils.dip2px(60);
        params = (RelativeLayout.LayoutParams) view_cursor.getLayoutParams();


        // Each bar gets 1/120 of the track width, and the scroll listener halves a bar index to
        // get seconds, so one screen of bars is the 60-second window.
        int itemW = (dm.widthPixels - CommonUtils.dip2px(60)) / 120;
        // Passes the pixel width of five seconds: a twelfth of the track for the 60-second window,
        // or 5/Duration of it when the whole track is shown; e.g. wh = 900 gives 75px, or 150px
        // for a 30s track. A Duration of 0 is skipped to avoid dividing by zero.
        if (Duration > 60) {
            tv_music_time.setMaxW((dm.widthPixels - CommonUtils.dip2px(60)) / 12);
        } else if (Duration != 0) {
            tv_music_time.setMaxW((dm.widthPixels - CommonUtils.dip2px(60)) * 5 / Duration);
        }
        musicSpectrumAdapter = new MusicSpectrumAdapter(this, list);
        rv_music_spectrum.setAdapter(musicSpectrumAdapter);
        rv_music_spectrum.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The offset is recomputed only once scrolling settles, and only for tracks over
                // 60s, where the window moves over the audio.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (Duration > 60) {
                        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                        // Example: first visible bar 41 gives a 20s offset; handles at 10s and 50s
                        // make the selection 30s to 70s, and a 65s track clips timeLength to 35.
                        rl_startTime = firstItem / 2;
                        startTime = tv_startTime + rl_startTime;
                        endTime = tv_endTime + rl_startTime;
                        if (startTime > Duration) {
                            timeLength = 0;
                        } else {
                            if (endTime > Duration) {
                                timeLength = Duration - startTime;
                            } else {
                                timeLength = endTime - startTime;
                            }
                        }
                        tv_time_interval.setText(MusicTime.getTimer(timeLength));
                        tv_time_describe.setText("已选时长" + String.valueOf(timeLength) + "s，总时长" + String.valueOf(Duration) + "s");
                        // A changed selection ends playback and the ticker so the cursor never
                        // runs over a stale range.
                        handler.removeCallbacks(runnable);
                        try {
                            if (mediaPlayer.isPlaying()) {
                                PlayOrSuspend = false;
                                mediaPlayer.stop();
                                img_music_play.setImageResource(R.drawable.ic_suspend_mv);
                                displayTime = 0;
                            }
                        } catch (Exception e) {
                        }
                    }

                }
            }
        });
        // Bars are added after the adapter is attached, so notifyDataSetChanged is needed to show
        // them.
        for (int i = 0; i < heightList.size(); i++) {
            entity = new MusicSpectrumEntity();
            entity.width = itemW;
            entity.height = heightList.get(i);
            list.add(entity);
        }
        musicSpectrumAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(this);
        img_music_play.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // maxListener supplies the scale scrollListener divides by, so onMax has to arrive before
        // a border callback yields usable times.
        tv_music_time.setMax(maxListener);
        tv_music_time.setOnScrollBorderListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_music_play:
                // PlayOrSuspend true means playing: this branch stops playback and rewinds the
                // ticker count to zero.
                if (PlayOrSuspend) {
                    PlayOrSuspend = false;
                    mediaPlayer.stop();
                    img_music_play.setImageResource(R.drawable.ic_suspend_mv);
                    handler.removeCallbacks(runnable);
                    displayTime = 0;
                } else {
                    PlayOrSuspend = true;
                    img_music_play.setImageResource(R.drawable.ic_play_mv);
                    try {
                        // The player is reset and prepared on every start, since after stop it
                        // cannot start again without a new prepare.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        PlayOrSuspend = false;
                        img_music_play.setImageResource(R.drawable.ic_suspend_mv);
                        // On a load failure the flag and icon are reverted and the switch is left
                        // before start is reached.
                        break;
                    }
                    if (startTime > 0) {
                        // seekTo takes milliseconds, so the start second is multiplied by 1000.
                        mediaPlayer.seekTo(startTime * 1000);
                    }
                    mediaPlayer.start();
                    // The ticker first runs 100ms after start; with an empty selection it is never
                    // posted.
                    if (timeLength > 0) {
                        handler.postDelayed(runnable, 100);
                    }
                }
                break;
            case R.id.tv_next:
                // Only selections from 5 to 60 seconds inclusive go forward; anything else just
                // shows a toast.
                if (timeLength > 60 || timeLength < 5) {
                    Notification.showToastMsg("音乐裁剪在5秒到60秒内！");
                } else {
                    if (mediaPlayer.isPlaying()) {
                        PlayOrSuspend = false;
                        mediaPlayer.stop();
                        img_music_play.setImageResource(R.drawable.ic_suspend_mv);
                        displayTime = 0;
                    }
                    handler.removeCallbacks(runnable);
                    // A whole-track WAV file is passed on uncut; the check matches only the exact
                    // extensions .wav and .WAV, so other files take the cut route from 0.01s to
                    // one second before the end.
                    if (startTime == 0 && endTime >= Duration) {
                        Bundle bundle = new Bundle();
                        String filename = path.substring(path.lastIndexOf("."));
                        if (".wav".equals(filename) || ".WAV".equals(filename)) {
                            bundle.putString("path", path);
                            startIntent(TemplateMakeAct.class, bundle);
                        } else {
                            synthesisProgressDialog = new SynthesisProgressDialog(this);
                            synthesisProgressDialog.setLoding("音频截取中");
                            synthesisProgressDialog.showDialog();
                            AudioTaskCreator.createCutAudioTask(this, path, 0.01f, Duration - 1);
                        }
                    } else {
                        // The dialog stays up until onEventBus dismisses it.
                        synthesisProgressDialog = new SynthesisProgressDialog(this);
                        synthesisProgressDialog.setLoding("音频截取中");
                        synthesisProgressDialog.showDialog();
                        // An end at or past the track length is cut at Duration - 1 instead, e.g.
                        // a 65s track with a 30s to 70s selection is cut from 30 to 64.
                        if (endTime >= Duration) {
                            AudioTaskCreator.createCutAudioTask(this, path, startTime, Duration - 1f);
                        } else {
                            AudioTaskCreator.createCutAudioTask(this, path, startTime, endTime);
                        }
                    }
                }
                break;
        }
    }

    Handler handler = new Handler();
    /**
     * Ticks every 20ms: it advances displayTime and moves the cursor to the start offset plus the
     * played fraction. Example: wh = 1000px, Duration = 50s, startTime = 10s, displayTime =
     * 5000ms puts the cursor at 100 + 200 + 20dp. Tracks over 60s map the 60-second window and
     * the handle time tv_startTime, as the border listener does.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so the ticker keeps running every 20ms until the stop
            // check below removes it.
            handler.postDelayed(runnable, 20);
            displayTime = displayTime + 20;
            tv_time_interval.setText(MusicTime.getTimer(displayTime / 1000));
            float bf = (float) displayTime / (float) (Math.min(Duration, 60) * 1000);
            float b = bf * wh;
            float sf = (float) (Duration > 60 ? tv_startTime : startTime) / (float) Math.min(Duration, 60);
            float s = sf * wh;
            int mm = (int) b + CommonUtils.dip2px(20) + (int) s;
            params.leftMargin = mm;
            view_cursor.setLayoutParams(params);
            // Ends after the selected length, e.g. timeLength 30 stops at displayTime 30000, after
            // 1500 ticks.
            if (displayTime >= (timeLength * 1000)) {
                handler.removeCallbacks(runnable);
                try {
                    if (mediaPlayer.isPlaying()) {
                        PlayOrSuspend = false;
                        mediaPlayer.stop();
                        img_music_play.setImageResource(R.drawable.ic_suspend_mv);
                        displayTime = 0;
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    private ThumbnailView.getMax maxListener = new ThumbnailView.getMax() {
        @Override
        public void onMax(float max) {
            // Only the first reported maximum is kept as the scale for later border positions.
            if (firstDuration) {
                maxEngravedRuler = max;
                firstDuration = false;
            }
        }
    };

    private ThumbnailView.OnScrollBorderListener scrollListener = new ThumbnailView.OnScrollBorderListener() {
        @Override
        public void onScrollStateChange() {

        }

        @Override
        public void OnScrollBorder(float leftMargin, float rightMargin) {
            // Margins run from 0 to maxEngravedRuler; they map to pixels across wh, plus the 20dp
            // left inset of the track.
            int mm = (int) (leftMargin / maxEngravedRuler * wh) + CommonUtils.dip2px(20);
            params.leftMargin = mm;
            view_cursor.setLayoutParams(params);
            // Up to 60s the handles span the whole track, e.g. max 600, margins 150 and 450 and
            // Duration 40 give 10s to 30s and timeLength 20; the casts truncate to whole seconds.
            if (Duration <= 60) {
                startTime = (int) (leftMargin / maxEngravedRuler * Duration);
                endTime = (int) (rightMargin / maxEngravedRuler * Duration);
                timeLength = endTime - startTime;
            } else {
                // Over 60s the handles span the 60-second window and the scroll offset is added,
                // e.g. the same margins give 15s to 45s, and a 20s offset on a 62s track gives 35s
                // to 65s, clipped to timeLength 27.
                tv_startTime = (int) (leftMargin / maxEngravedRuler * 60);
                tv_endTime = (int) (rightMargin / maxEngravedRuler * 60);
                startTime = tv_startTime + rl_startTime;
                endTime = tv_endTime + rl_startTime;
                if (startTime > Duration) {
                    timeLength = 0;
                } else {
                    if (endTime > Duration) {
                        timeLength = Duration - startTime;
                    } else {
                        timeLength = endTime - startTime;
                    }
                }
            }
            tv_time_interval.setText(MusicTime.getTimer(timeLength));
            tv_time_describe.setText("已选时长" + String.valueOf(timeLength) + "s，总时长" + String.valueOf(Duration) + "s");
            // As after a scroll, a border move ends playback and the ticker.
            handler.removeCallbacks(runnable);
            try {
                if (mediaPlayer.isPlaying()) {
                    PlayOrSuspend = false;
                    mediaPlayer.stop();
                    img_music_play.setImageResource(R.drawable.ic_suspend_mv);
                    displayTime = 0;
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        // Removing the ticker keeps it from touching the released player after the screen is gone.
        handler.removeCallbacks(runnable);
        // The audio file at path is deleted, if it exists, when the screen is destroyed.
        if (LanSongFileUtil.fileExist(path)) {
            LanSongFileUtil.deleteFile(path);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventBus(AudioMsg msg) {
        // String.valueOf turns a null path into the text "null", so only an empty path is ignored
        // here.
        if (!TextUtils.isEmpty(String.valueOf(msg.getPath()))) {
            if (synthesisProgressDialog != null) {
                synthesisProgressDialog.dismissDialog();
            }
            Bundle bundle = new Bundle();
            bundle.putString("path", msg.getPath());
            startIntent(TemplateMakeAct.class, bundle);
        }
    }

}

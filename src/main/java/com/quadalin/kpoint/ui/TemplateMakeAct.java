/*
 * An Android screen for marking beat points on an audio file given by path in the launching
 * intent's extras. It plays the file and scrolls a strip of sound bars with one bar per 0.1 s, and
 * the bar heights come from the file's wave samples. The user marks the bar under the cursor,
 * deletes marks through a popup, or clears them all. The next step picks media and passes the
 * sorted mark times to GenerateVideoAct; saving instead goes through the presenter to build JSON,
 * shows a QR code and saves a picture of it to the gallery. startTime ties scrolling, playback and
 * marking together, at 8 px of scroll per 100 ms.
 */
package com.quadalin.kpoint.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.QrCodeUtil;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.common.utils.WaveFileReader;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.config.AppConfig;
import com.quadalin.kpoint.contract.TemplateMakeContract;
import com.quadalin.kpoint.entity.MusicJsonEntity;
import com.quadalin.kpoint.entity.SoundSpectrumEntity;
import com.quadalin.kpoint.musicutils.MusicTime;
import com.quadalin.kpoint.presenter.TemplateMakePresenter;
import com.quadalin.kpoint.ui.adapter.SoundSpectrumAdapter;
import com.quadalin.kpoint.ui.dialog.EditAuthorDialog;
import com.quadalin.kpoint.ui.dialog.TemplateDialog;
import com.quadalin.kpoint.ui.dialog.TipsDialog;
import com.quadalin.kpoint.ui.widgit.MarqueeView;
import com.quadalin.kpoint.ui.widgit.PopupDelete;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the click listener for every button here and as the touch listener for the mark
 * button, so onClick and onTouch both switch on the view id.
 */
public class TemplateMakeAct extends BaseActivity implements View.OnClickListener, TemplateMakeContract.View, View.OnTouchListener{

    @BindView(R.id.img_play)
    ImageView img_play;
    @BindView(R.id.img_card_point)
    ImageView img_card_point;
    @BindView(R.id.img_empty)
    ImageView img_empty;
    @BindView(R.id.img_edit_author)
    ImageView img_edit_author;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_total_duration)
    TextView tv_total_duration;
    @BindView(R.id.marqueView)
    MarqueeView marqueView;
    @BindView(R.id.tv_author)
    TextView tv_author;
    @BindView(R.id.tv_preservation)
    TextView tv_preservation;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.tv_speed_one)
    TextView tv_speed_one;
    @BindView(R.id.tv_speed_two)
    TextView tv_speed_two;
    @BindView(R.id.tv_speed_three)
    TextView tv_speed_three;
    @BindView(R.id.ll_speed)
    LinearLayout ll_speed;

    private TemplateDialog templateDialog;
    private TipsDialog tipsDialog;
    private EditAuthorDialog editAuthorDialog;
    private PopupDelete popupDelete;
    private SoundSpectrumAdapter soundSpectrumAdapter;
    private SoundSpectrumEntity entity;
    private MusicJsonEntity musicJsonEntity;
    private TemplateMakePresenter presenter;
    private MediaPlayer mediaPlayer;
    /**
     * Track length in seconds; the code divides and multiplies it by 1000 to work in milliseconds,
     * and 0 leaves the bar strip empty.
     */
    private int Duration = 0;
    private boolean PlayOrSuspend = false;//播放或暂停（true为播放，false为暂停）
    /**
     * One entry per 0.1 s slot; index i covers i*100 ms, and img_type 2 marks a beat point while 3
     * marks the one picked for deletion.
     */
    private ArrayList<SoundSpectrumEntity> list = new ArrayList();
    private String path;
    /**
     * Stays empty until the name dialog is confirmed; saving with an empty name opens that dialog
     * instead of uploading.
     */
    private String templateName = "";
    /**
     * Beat points as fractions of the whole track, stored as strings; index 0 is always the seeded
     * "0.0", which deletion and clearing keep.
     */
    private ArrayList<String> cardPointList = new ArrayList<>();
    private int themeId = R.style.picture_card_point_animation_style;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The same beat points in milliseconds, kept in step with cardPointList and seeded with 0 at
     * index 0.
     */
    private ArrayList<Integer> cardPointTime = new ArrayList<>();
    /**
     * Playback rate applied by changeplayerSpeed on each start; the three speed buttons set it to
     * 0.5, 1.0 or 1.5.
     */
    private float speed = 1.0f;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_template_make);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);//要给状态栏预留位置
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            rl_title.setPadding(0, statusBarHeight, 0, 0);
        }

        setActivityName(TemplateMakeAct.class.getSimpleName());
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            path = bundle.getString("path");
            // The rest of setView builds the bar list from this value, so a missing or unreadable
            // path gives 0 and no bars.
            Duration = MusicTime.getTimeDuration(this,path);
            tv_total_duration.setText("总时长 " + MusicTime.getTimer(Duration));
            tv_author.setText("模板名称：" + templateName);
        }
        // Must exist before setListener runs, which attaches the delete and dismiss listeners to
        // it.
        popupDelete = new PopupDelete(this, this);

        //获取marqueView要展示的布局view.
        View view = View.inflate(this, R.layout.single_recyclerview, null);
        int screenWidth = AppApplication.getDisplayWidth();
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_frame);
        View view_one = view.findViewById(R.id.view_one);
        View view_two = view.findViewById(R.id.view_two);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);

        RelativeLayout rl_spectrum = (RelativeLayout) view.findViewById(R.id.rl_spectrum);
        // Half the screen width is used as side padding, so the strip starts and ends half a
        // screen in from the edges.
        int padding = screenWidth / 2 ;
        rl_spectrum.setPadding(padding - 2, 0, padding - 16, 0);
        rl.setPadding(padding - 16, 0, 0, 0);

        //1.创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //2.设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        //3.设置间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 每个item都设置负的左间距，使item相互重叠
                    outRect.left = -24;
                }

        });
        //5.创建适配器对象
        soundSpectrumAdapter = new SoundSpectrumAdapter(this, list);
        //6.给RecyclerView设置适配器对象
        recyclerView.setAdapter(soundSpectrumAdapter);
        // Builds 10 slots per second plus one for the end, e.g. 30 s gives 301 entries covering
        // 0.0 to 30.0 s; only the first gets img_type 1.
        if(Duration != 0) {
            for (int i = 0; i < 10 * Duration + 1; i++) {
                entity = new SoundSpectrumEntity();
                if (i == 0)
                    entity.img_type = 1;
                else
                    entity.img_type = 0;
                list.add(entity);
            }
            // Fills the spectrum height of every entry just added, so it must run after the loop
            // has created all num entries.
            initWaveData(path,10 * Duration + 1);
        }
        // Reads items 0 and 1, so it runs only when the list holds at least two entries, which
        // happens when Duration is nonzero.
        if(list.size() > 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_one.getLayoutParams();
            layoutParams.height = CommonUtils.dip2px(list.get(0).spectrum);
            view_one.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams_two = (RelativeLayout.LayoutParams) view_two.getLayoutParams();
            layoutParams_two.height = CommonUtils.dip2px(list.get(1).spectrum);
            view_two.setLayoutParams(layoutParams_two);
        }
        soundSpectrumAdapter.notifyDataSetChanged();
        // Seeds both point lists with the track start so they never begin empty; the mark, delete
        // and clear code all assume index 0 is this seed.
        cardPointList.add("0.0");
        cardPointTime.add(0);

        marqueView.addViewInQueue(view);
        marqueView.setScrollSpeed(CommonUtils.dip2px(8));
        marqueView.setScrollDirection(2);
        marqueView.setViewMargin(0);

        presenter = new TemplateMakePresenter(this);
        // Playback speed uses setPlaybackParams, which exists only from API 23, so the speed
        // buttons are hidden below that.
        if(android.os.Build.VERSION.SDK_INT < 23) {
            ll_speed.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on soundSpectrumAdapter and popupDelete, which are created in setView, so it has to
     * run after it.
     */
    @Override
    protected void setListener() {img_play.setOnClickListener(this);
        img_card_point.setOnClickListener(this);
        img_empty.setOnClickListener(this);
        img_edit_author.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_preservation.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_speed_one.setOnClickListener(this);
        tv_speed_two.setOnClickListener(this);
        tv_speed_three.setOnClickListener(this);
        img_card_point.setOnTouchListener(this);
        marqueView.setScrollViewListener(marqueListener);
        marqueView.setOnTouchListener(touchListener);
        soundSpectrumAdapter.setSourceMaterialItemClickListener(frameListener);
        popupDelete.setOnButtonClickChangeListenr(popupListener);
        popupDelete.setOnDismissListener(onDismissListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_card_point:
                /**打卡图标置为选中*/
                int position = startTime / 100;
                // position is the 0.1 s slot under the cursor, e.g. startTime 12300 ms gives slot
                // 123.
                boolean marked = false;
                // A slot is marked only if it is past slot 1 and neither neighbour is already
                // marked, so two marks are never adjacent; the last slot checks just its left
                // side.
                if(position > 1 && position < list.size() - 1) {
                    if(list.get(position-1).img_type != 2 && list.get(position+1).img_type != 2) {
                        list.get(position).img_type = 2;
                        marked = true;
                    }
                } else if(position == list.size() - 1){
                    if(list.get(position-1).img_type != 2) {
                        list.get(position).img_type = 2;
                        marked = true;
                    }
                }
                // Refreshes the slot even when nothing was marked.
                soundSpectrumAdapter.notifyItemChanged(position);

                /**记录打卡点坐标*/
                float card = 0;
                // card is the most recently added fraction, so the same instant is not recorded
                // twice in a row.
                if(cardPointList.size() > 0) {
                    card = Float.parseFloat(cardPointList.get(cardPointList.size() - 1));
                }

                // Converts the slot time to a fraction of the track, e.g. 12300 ms in a 30 s track
                // gives 12300 / 30000 = 0.41.
                float card_dq = (startTime) / (Duration * 1000f);
                if(marked && card != card_dq) {
                    cardPointList.add(String.valueOf(card_dq));
                    cardPointTime.add(startTime);
                }
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.img_edit_author:
                /**弹出编辑作者弹窗*/
                editAuthorDialog = new EditAuthorDialog(this);
                editAuthorDialog.setOnButtonListenr(editAuthorListener);
                editAuthorDialog.showDialog();
                break;
            case R.id.img_empty:
                /**清空全部节拍点*/
                if(cardPointTime.size() > 1) {
                    // More than one entry means at least one real mark besides the seed, so only
                    // then is confirmation asked.
                    tipsDialog = new TipsDialog(this);
                    tipsDialog.setContent(getResources().getString(R.string.empty_all_card_time));
                    tipsDialog.setOnButtonClickChangeListenr(tipsListener);
                    tipsDialog.showDialog();
                } else {
                    Notification.showToastMsg(getResources().getString(R.string.no_card_time));
                }
                break;
            case R.id.img_play:
                /**播放或暂停*/
                if(PlayOrSuspend)
                {
                    img_play.setImageResource(R.drawable.ic_clip_paly);//展示播放图标
                    // Saves the player position before pausing so the next onStartMusic resumes
                    // from it.
                    startTime = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();//存数当前播放进度，实现暂停功能
                    PlayOrSuspend = false;
                    handler.removeCallbacks(runnable);
                    int position_dq = startTime / 100;
                    // Snaps the strip to the slot grid: slot 123 scrolls to 984 px.
                    marqueView.scrollTo(position_dq * 8, 0);

                }else{
                    onStartMusic();
                }
                break;
            case R.id.tv_next:
                /**点击下一页*/
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    img_play.setImageResource(R.drawable.ic_clip_paly);//展示播放图标
                    mediaPlayer.pause();
                    PlayOrSuspend = false;
                    int position_dq = startTime / 100;
                    marqueView.scrollTo(position_dq * 8, 0);
                }
                // The ticker is removed even if nothing was playing, so the strip stops moving
                // before the picker opens.
                handler.removeCallbacks(runnable);
                // Allows as many media items as recorded points, seed included, e.g. three marks
                // allow up to four items.
                getImagUrl(cardPointList.size());
                break;
            case R.id.tv_preservation:
                /**保存模板*/
                if(TextUtils.isEmpty(templateName)) {
                    editAuthorDialog = new EditAuthorDialog(this);
                    editAuthorDialog.setOnButtonListenr(editAuthorListener);
                    editAuthorDialog.showDialog();
                } else {
                    // Starts the save chain: the presenter upload leads to the uploadImg callback,
                    // and the dialog from createDlg is closed in onTemplateJson, onStopAnim or
                    // onError.
                    presenter.uploadImg(path);
                    createDlg();
                }
                break;
            case R.id.tv_speed_one:
                /**0.5倍速 */
                tv_speed_one.setTextColor(getResources().getColor(R.color.red_text));
                tv_speed_two.setTextColor(getResources().getColor(R.color.white));
                tv_speed_three.setTextColor(getResources().getColor(R.color.white));
                // onStartMusic restarts playback from startTime so the new rate takes effect at
                // once.
                speed = 0.5f;
                onStartMusic();
                break;
            case R.id.tv_speed_two:
                /**1.0倍速 */
                tv_speed_one.setTextColor(getResources().getColor(R.color.white));
                tv_speed_two.setTextColor(getResources().getColor(R.color.red_text));
                tv_speed_three.setTextColor(getResources().getColor(R.color.white));
                speed = 1.0f;
                onStartMusic();
                break;
            case R.id.tv_speed_three:
                /**1.5倍速 */
                tv_speed_one.setTextColor(getResources().getColor(R.color.white));
                tv_speed_two.setTextColor(getResources().getColor(R.color.white));
                tv_speed_three.setTextColor(getResources().getColor(R.color.red_text));
                speed = 1.5f;
                onStartMusic();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and drops the ticker so the runnable cannot read a released player
        // after the screen is gone.
        if(mediaPlayer != null) {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private float ratioTime = 0;
    /**
     * Cursor time in ms; the scroll listener snaps it to a multiple of 100, while pausing and
     * restarting store the raw player position.
     */
    private int startTime = 0;
    private Handler handler = new Handler();
    /**
     * Drives the strip while playing, started by onStartMusic and removed on pause, completion,
     * sliding, clearing and destroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself first, so it keeps running every 10 ms until removeCallbacks is
            // called.
            handler.postDelayed(runnable, 10);
            ratioTime = (float)mediaPlayer.getCurrentPosition() / (float)(Duration * 1000 );
            // Maps play time to pixels at 8 px per 0.1 s, e.g. 12300 ms of a 30 s track: 0.41 * 30
            // * 10 * 8 = 984 px.
            int playPosition = (int)(ratioTime * Duration * 10 * 8);
            marqueView.scrollTo(playPosition, 0);
        }
    };

    /**      *********************************WebService数据***********************************         */
    @Override
    public void uploadImg(String url) {
        // Called with a url; wraps it with the template name and the fraction list into JSON and
        // hands that to the presenter's onTemplateJson.
        musicJsonEntity = new MusicJsonEntity();
        musicJsonEntity.name = templateName;
        musicJsonEntity.url = url;
        musicJsonEntity.points = cardPointList;
        Gson gson = new Gson();
        String data = gson.toJson(musicJsonEntity);
        presenter.onTemplateJson(data);
    }

    @Override
    public void onStartAnim() {
    }

    /**
     * Renders the JSON as a 500-size QR bitmap, shows it in TemplateDialog, then draws an
     * off-screen card with the same bitmap and name and saves it to the gallery.
     */
    @Override
    public void onTemplateJson(String data) {
        /**生成二维码*/
        Bitmap bitmap = QrCodeUtil.createQRCode(data, 500);
        closeDlg();
        templateDialog = new TemplateDialog(this);
        templateDialog.setImgAndName(bitmap, templateName);
        templateDialog.showDialog();
        /**截图二维码并保存相册*/
        View cv = LayoutInflater.from(this).inflate(R.layout.view_template_code, null, false);
        TextView tv_name = (TextView) cv.findViewById(R.id.tv_name);
        tv_name.setText("模板名称：" + templateName);
        ImageView imageCode = (ImageView) cv.findViewById(R.id.img_code);
        imageCode.setImageBitmap(bitmap);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Passes the full screen size, so the card is laid out as if it filled the display.
        createBitmap3(cv, dm.widthPixels, dm.heightPixels);

    }


    @Override
    public void onStopAnim() {
        closeDlg();
    }

    @Override
    public void onError() {
        closeDlg();
    }

    @Override
    public void startAct(Class<?> o, Bundle bundle) {
        startIntent(o, bundle);
    }
    /**      *********************************自定义方法***********************************         */

    private EditAuthorDialog.OnButtonListener editAuthorListener = new EditAuthorDialog.OnButtonListener() {
        // Only sets the name and label; it does not go on with saving, so the user taps save
        // again.
        @SuppressLint("SetTextI18n")
        @Override
        public void addAuthour(String msg) {
            /**保存作者*/
            templateName = msg;
            tv_author.setText("模板名称：" + templateName);
            if(editAuthorDialog != null)
                editAuthorDialog.dismissDialog();
        }
    };

    private BaseDialog.OnButtonClickChangeListener tipsListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override
        public void onClickNeutral() {

        }

        @Override
        public void onClickCancel() {
            if(tipsDialog != null)
                tipsDialog.dismissDialog();
        }

        @Override
        public void onClickSure() {
            // Index 0 is skipped so the first bar keeps its img_type 1.
            for(int i = 0; i < list.size(); i++) {
                if(i>0)
                    list.get(i).img_type = 0;
            }
            soundSpectrumAdapter.notifyDataSetChanged();
            // Re-seeds both lists with the start point, the same state setView leaves.
            cardPointList.clear();
            cardPointList.add("0.0");
            cardPointTime.clear();
            cardPointTime.add(0);
            // The player is released and nulled rather than paused, so the next play builds a new
            // one from position 0.
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Puts the strip back to its start together with the scrollTo below and startTime = 0.
            marqueView.onReset();
            img_play.setImageResource(R.drawable.ic_clip_paly);//展示播放图标
            handler.removeCallbacks(runnable);
            PlayOrSuspend = false;//播放或暂停（true为播放，false为暂停）
            startTime = 0;
            marqueView.scrollTo(0,0);

            if(tipsDialog != null)
                tipsDialog.dismissDialog();
        }
    };

    private MarqueeView.ScrollViewListener marqueListener = new MarqueeView.ScrollViewListener() {
        @Override
        public void onScrollChanged(MarqueeView scrollView, int x, int y, int oldx, int oldy) {
            // Turns scroll pixels into a slot and a time, e.g. x = 984 gives slot 123 and
            // startTime 12300, and the label shows the whole seconds "12".
            int position = x / 8 ;
            startTime = position * 100; //startTime
            String start = String.valueOf(startTime / 1000) ;
            // x/8f*10 counts hundredths of a second and keeps the last two digits, e.g. x = 984
            // gives 1230, so the label reads "12:30".
            String startSecond = String.valueOf((int)(x / 8f * 10)) ;
            if(startSecond.length() == 1)
                startSecond = "0" + startSecond;
            startSecond = startSecond.substring(startSecond.length() - 2);

            if(start.length() == 1)
                start = "0" + start;
            String time = start + ":" + startSecond;
            tv_time.setText(time);
            // A scroll while playing counts as a seek only when the finger is dragging; ticker
            // scrolls leave playback alone, while a drag stops and releases the player so the next
            // play starts from the new startTime.
            if(PlayOrSuspend) {
                if (isSliding) {
                    img_play.setImageResource(R.drawable.ic_clip_paly);//展示播放图标
                    if(mediaPlayer != null) {
                        if(mediaPlayer.isPlaying())
                            mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    PlayOrSuspend = false;
                    handler.removeCallbacks(runnable);

                }
            }
        }
    };
    private boolean isSliding = false;
    /**
     * Tracks whether the strip is being dragged so the scroll listener can tell user drags from
     * the ticker's scrolls.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = (v, event) -> {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            isSliding = true;
        }
        if(event.getAction() == MotionEvent.ACTION_UP) {
            isSliding = false;
            // On release the strip snaps to the 8 px grid of the slot in startTime.
            marqueView.scrollTo(startTime / 100 * 8, 0);
        }
        // Returning false leaves the touch for MarqueeView to handle its own scrolling.
        return false;
    };

    /**
     * Keeps the player, which onStartMusic reuses after reset, but resets startTime so the next
     * play starts from the beginning.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            img_play.setImageResource(R.drawable.ic_clip_paly);//展示播放图标
            startTime = 0;
            handler.removeCallbacks(runnable);
            PlayOrSuspend = false;
        }
    };

    /**
     * Tapping any bar but the first makes it the only one with img_type 3, by turning any earlier
     * 3 back to 2, and opens the delete popup for that slot.
     */
    private SoundSpectrumAdapter.OnRecyclerViewItemClickListener frameListener = (view, position) -> {
        if (view.getId() == R.id.img && position != 0) {
            for(int i = 0; i< list.size(); i++) {
                if(list.get(i).img_type == 3){
                    list.get(i).img_type = 2;
                    soundSpectrumAdapter.notifyItemChanged(i);
                }

            }
            list.get(position).img_type = 3;
            soundSpectrumAdapter.notifyItemChanged(position);
            // Moves the popup left and up from the tapped bar, by the dp sizes converted to pixels
            // and adjusted by fixed pixel amounts.
            int addWidth = CommonUtils.dip2px(22.5f) - 16;
            int addHeight = CommonUtils.dip2px(22f) + 50;
            popupDelete.showAsDropDown(view, -addWidth, -addHeight);
            popupDelete.setPosition(position);
        }
    };

    private PopupDelete.OnButtonClickChangeListener popupListener = (v, position) -> {
        // Clears the mark in the spectrum list and drops the matching entries from cardPointList
        // and cardPointTime.
        list.get(position).img_type = 0;
        // Walks backwards so removals don't shift entries not yet checked, and stops above index 0
        // so the seed stays.
        for (int i = cardPointTime.size() - 1; i > 0; i--) {
            if (cardPointTime.get(i) / 100 == position)
                cardPointTime.remove(i);
        }
        for (int i = cardPointList.size() - 1; i > 0; i--) {
            // Turns the fraction back into ms before finding its slot, e.g. 0.41 * 30 * 1000 =
            // 12300, which is slot 123; rounding covers float results just under the exact ms.
            if (Math.round(Float.parseFloat(cardPointList.get(i)) * Duration * 1000) / 100 == position)
                cardPointList.remove(i);
        }
        soundSpectrumAdapter.notifyItemChanged(position);
        if (null != popupDelete && popupDelete.isShowing()) {
            popupDelete.dismiss();
        }
    };

    /**删除弹窗关闭时，将选中状态的节拍点恢复为普通节拍点*/
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        // Runs for deletion and for plain dismissal alike; after deletion the bar already has type
        // 0, so nothing is left at 3.
        @Override
        public void onDismiss() {
            for(int i = 0; i < list.size(); i++) {
                if(list.get(i).img_type == 3) {
                    list.get(i).img_type = 2;
                    soundSpectrumAdapter.notifyItemChanged(i);
                }
            }
        }
    };

    /**
     * Opens the library gallery with up to size items and at least one; the result comes back in
     * onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    public void getImagUrl(int size) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .theme(themeId)
                .maxSelectNum(size)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true)// 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)// 同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高 int
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                .openClickSound(false)            //拍照保存图片是否显示铃声 默认false
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Sends the picked media, the mark times in ms and the audio path to GenerateVideoAct;
     * cancelled picks come back with no data and return early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null)
            return;
        if(resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = PictureSelector.obtainMultipleResult(data);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectList);
            // Sorts the times in ascending order, since marks are stored in the order they were
            // made.
            Collections.sort(cardPointTime, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o2 > o1 ? -1 : 1;
                }
            });
            bundle.putIntegerArrayList("cardPointTime", cardPointTime);
            bundle.putString("audioPath",path);
            startIntent(GenerateVideoAct.class, bundle);
        }
    }

    /**
     * Restarts from startTime rather than resuming: if playing, it saves the position and releases
     * the player, then loads and prepares the file again before seeking.
     */
    public void onStartMusic() {
        if (PlayOrSuspend)
        {
            img_play.setImageResource(R.drawable.ic_clip_paly);//展示播放图标
            startTime = mediaPlayer.getCurrentPosition();//存数当前播放进度，播放器先要停止
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            PlayOrSuspend = false;
            handler.removeCallbacks(runnable);
        }
        try
        {
            // A player kept after pause or completion is reused; one released by a slide, clear or
            // speed change is rebuilt and gets the completion listener again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(onCompletionListener);
            }
            // reset returns a reused player to the idle state so setDataSource is allowed again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
        }
        catch (IOException e)  {
            e.printStackTrace();
        }
        // The rate is applied after prepare and before start, so playback begins at the chosen
        // speed.
        changeplayerSpeed(speed);
        mediaPlayer.seekTo(startTime);
        mediaPlayer.start();
        // Starts the ticker that scrolls the strip with playback.
        handler.postDelayed(runnable, 10);
        img_play.setImageResource(R.drawable.ic_clip_stop);//切换显示图标
        PlayOrSuspend = true;
    }

    /**倍速播放*/
    public void changeplayerSpeed(float speed) {
        // Does nothing without a player or below API 23, and any failure from setPlaybackParams is
        // ignored so playback goes on at the old rate.
        if ( mediaPlayer == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false so the click still reaches onClick after the size change.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.img_card_point:
                onGameData(event);
                break;
        }
        return false;
    }

    /**
     * Grows the mark button to 70 dp while pressed and returns it to 52 dp on release.
     */
    public void onGameData(MotionEvent event) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_card_point.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                layoutParams.width = CommonUtils.dip2px(70f);
                layoutParams.height = CommonUtils.dip2px(70f);
                img_card_point.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                layoutParams.width = CommonUtils.dip2px(52f);
                layoutParams.height = CommonUtils.dip2px(52f);
                img_card_point.setLayoutParams(layoutParams);
                break;
        }
    }

    /**
     * Samples read from the audio file; once set, later calls to initWaveData skip the whole
     * calculation.
     */
    private int[] data = null;
    private WaveFileReader reader = null;
    private void initWaveData(String AudioPath,int num) {
        // Reads the audio as WAV data and splits the first sample row into num equal buckets of
        // data.length / num samples.
        try {
            if(data == null) {
                InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(new File(AudioPath)));
                reader = new WaveFileReader();
                data = reader.initReader(inputStream)[0];
                // Integer division drops trailing samples, e.g. 1,323,000 samples over 301 buckets
                // gives 4395 each and leaves 105 unused.
                for (int i = 0; i < num; i++) {
                    int num_yi = 0;
                    for (int j = 0; j < data.length / num; j++) {
                        num_yi += data[j + (data.length / num) * i];
                    }
                    // Signed mean of the bucket, e.g. a mean of -300 has absolute value 300, which
                    // is above 280, giving a 28 dp bar.
                    int num_yi_avage = num_yi / (data.length / num);

                    // Maps the absolute value of each 0.1 s bucket's signed mean to a bar height in
                    // dp, from 5 up to 40; the thresholds are set for that mean, which stays far
                    // below the samples' own size.
                    if (Math.abs(num_yi_avage) > 600)
                        list.get(i).spectrum = 40; //每0.1s更新一次
                    else if (Math.abs(num_yi_avage) > 520)
                        list.get(i).spectrum = 38;
                    else if (Math.abs(num_yi_avage) > 440)
                        list.get(i).spectrum = 35;
                    else if (Math.abs(num_yi_avage) > 360)
                        list.get(i).spectrum = 32;
                    else if (Math.abs(num_yi_avage) > 280)
                        list.get(i).spectrum = 28;
                    else if (Math.abs(num_yi_avage) > 200)
                        list.get(i).spectrum = 24;
                    else if (Math.abs(num_yi_avage) > 120)
                        list.get(i).spectrum = 20;
                    else if (Math.abs(num_yi_avage) > 60)
                        list.get(i).spectrum = 15;
                    else if (Math.abs(num_yi_avage) > 20)
                        list.get(i).spectrum = 10;
                    else
                        list.get(i).spectrum = 5;
                }
            }

        } catch (IOException e) {
            // A read failure shows the message in a toast and leaves the remaining spectrum values
            // as they were.
            e.printStackTrace();
            Notification.showToastMsg("catch错误：" + e.getMessage());
        }
    }

    /**
     * Renders a view that is not on screen into a bitmap and saves it; width and heiht set the
     * exact measure size.
     */
    public void createBitmap3(View view, int width, int heiht) {
        // The inflated view has never been laid out, so measure and layout must run before draw or
        // it would have no size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(heiht, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // 第一步：创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels * 2 / 3, Bitmap.Config.ARGB_8888);
        // The bitmap is the screen width and two thirds of its height, so any part of the view
        // below that is cut off; the white fill gives the JPEG a background.
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // 第二步：是新建的空的bitmap内容被view内容填充
        view.draw(canvas);
        saveBitmap(bitmap);
    }

    /**
     * Writes a JPEG at quality 100 under AppConfig.IMAGE_PATH, adds it to MediaStore, then sends a
     * media-scanner broadcast for a fixed directory even if writing failed.
     */
    private void saveBitmap(Bitmap bitmap){
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            String date = "";
            date = date + String.valueOf("Code" + "_");
            date = date + String.valueOf(calendar.get(Calendar.YEAR) + "_");
            // Calendar months start at 0, hence the +1.
            date = date + String.valueOf(calendar.get(Calendar.MONTH) + 1 + "_");
            date = date + String.valueOf(calendar.get(Calendar.DATE) + "_");
            date = date + String.valueOf(hour + "_");
            date = date + String.valueOf(minutes + "_");
            // Seconds and milliseconds are joined with no separator, so the file name changes
            // every millisecond.
            date = date + String.valueOf(calendar.get(Calendar.SECOND));
            date = date + String.valueOf(calendar.get(Calendar.MILLISECOND));  //毫秒
            File file = new File(AppConfig.IMAGE_PATH, date + ".jpg");
            // Creates the target folder on first use so the FileOutputStream can open.
            file.getParentFile().mkdirs();
            FileOutputStream out;
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            //插入图库
            MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), date, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //发送广播通知更新图库
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/namecard/")));
    }
}

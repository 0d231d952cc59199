/*
 * Previews a video through one filter chosen from a fixed list, lets the user tune that filter
 * with a seek bar, and renders the filtered video to a new file. setView builds the filter list,
 * starts a background task that decodes one frame and renders it through every filter into
 * thumbnails, and schedules playback. The player's prepared callback sizes the DrawPadView, whose
 * ready callback attaches a video layer fed from the player's surface. The click handler uses one
 * position to index both filters and the thumbnail list, so it relies on the two lists lining up.
 * Saving tears down the preview and hands filters.get(filterIndex), plus the watermark for non-VIP
 * users, to VideoOneDo2, which writes the output file.
 */
package com.quadalin.kpoint.template;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.FileUtils;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.model.TemplateModel;
import com.quadalin.kpoint.ui.LoginAct;
import com.quadalin.kpoint.ui.SaveSuccessAct;
import com.quadalin.kpoint.ui.VIPAct;
import com.quadalin.kpoint.ui.adapter.FilterAdapter;
import com.lansosdk.LanSongFilter.LanSong3x3ConvolutionFilter;
import com.lansosdk.LanSongFilter.LanSongBeautyAdvanceFilter;
import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongBrightnessFilter;
import com.lansosdk.LanSongFilter.LanSongBulgeDistortionFilter;
import com.lansosdk.LanSongFilter.LanSongCGAColorspaceFilter;
import com.lansosdk.LanSongFilter.LanSongColorBalanceFilter;
import com.lansosdk.LanSongFilter.LanSongColorInvertFilter;
import com.lansosdk.LanSongFilter.LanSongContrastFilter;
import com.lansosdk.LanSongFilter.LanSongCrosshatchFilter;
import com.lansosdk.LanSongFilter.LanSongDistortionPinchFilter;
import com.lansosdk.LanSongFilter.LanSongDistortionStretchFilter;
import com.lansosdk.LanSongFilter.LanSongEmbossFilter;
import com.lansosdk.LanSongFilter.LanSongExposureFilter;
import com.lansosdk.LanSongFilter.LanSongFalseColorFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongGammaFilter;
import com.lansosdk.LanSongFilter.LanSongGlassSphereFilter;
import com.lansosdk.LanSongFilter.LanSongGrayscaleFilter;
import com.lansosdk.LanSongFilter.LanSongHalftoneFilter;
import com.lansosdk.LanSongFilter.LanSongHazeFilter;
import com.lansosdk.LanSongFilter.LanSongHighlightShadowFilter;
import com.lansosdk.LanSongFilter.LanSongHueFilter;
import com.lansosdk.LanSongFilter.LanSongIF1977Filter;
import com.lansosdk.LanSongFilter.LanSongIFAmaroFilter;
import com.lansosdk.LanSongFilter.LanSongIFBrannanFilter;
import com.lansosdk.LanSongFilter.LanSongIFEarlybirdFilter;
import com.lansosdk.LanSongFilter.LanSongIFHefeFilter;
import com.lansosdk.LanSongFilter.LanSongIFHudsonFilter;
import com.lansosdk.LanSongFilter.LanSongIFInkwellFilter;
import com.lansosdk.LanSongFilter.LanSongIFLomofiFilter;
import com.lansosdk.LanSongFilter.LanSongIFLordKelvinFilter;
import com.lansosdk.LanSongFilter.LanSongIFNashvilleFilter;
import com.lansosdk.LanSongFilter.LanSongIFRiseFilter;
import com.lansosdk.LanSongFilter.LanSongIFSierraFilter;
import com.lansosdk.LanSongFilter.LanSongIFSutroFilter;
import com.lansosdk.LanSongFilter.LanSongIFToasterFilter;
import com.lansosdk.LanSongFilter.LanSongIFValenciaFilter;
import com.lansosdk.LanSongFilter.LanSongIFWaldenFilter;
import com.lansosdk.LanSongFilter.LanSongIFXproIIFilter;
import com.lansosdk.LanSongFilter.LanSongKuwaharaFilter;
import com.lansosdk.LanSongFilter.LanSongLaplacianFilter;
import com.lansosdk.LanSongFilter.LanSongLevelsFilter;
import com.lansosdk.LanSongFilter.LanSongLookupFilter;
import com.lansosdk.LanSongFilter.LanSongMonochromeFilter;
import com.lansosdk.LanSongFilter.LanSongOpacityFilter;
import com.lansosdk.LanSongFilter.LanSongPixelationFilter;
import com.lansosdk.LanSongFilter.LanSongPosterizeFilter;
import com.lansosdk.LanSongFilter.LanSongRGBFilter;
import com.lansosdk.LanSongFilter.LanSongSaturationFilter;
import com.lansosdk.LanSongFilter.LanSongSepiaFilter;
import com.lansosdk.LanSongFilter.LanSongSphereRefractionFilter;
import com.lansosdk.LanSongFilter.LanSongSwirlFilter;
import com.lansosdk.LanSongFilter.LanSongToonFilter;
import com.lansosdk.LanSongFilter.LanSongVignetteFilter;
import com.lansosdk.LanSongFilter.LanSongWhiteBalanceFilter;
import com.lansosdk.box.BitmapGetFilters;
import com.lansosdk.box.BitmapLoader;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.videoeditor.AVDecoder;
import com.lansosdk.videoeditor.DrawPadView;
import com.lansosdk.videoeditor.FilterLibrary;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoOneDo2;
import com.umeng.analytics.MobclickAgent;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * Serves as the click listener for the back, VIP, save and play views, routed by view id in
 * onClick.
 */
public class LayerFilterActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_ae_filter_back)
    ImageView ivAeFilterBack;
    @BindView(R.id.iv_ae_filter_vip)
    ImageView ivAeFilterVip;
    @BindView(R.id.tv_ae_filter_save)
    TextView tvAeFilterSave;
    @BindView(R.id.hlv_ae_filter)
    HorizontalListView hlvAeFilter;
    @BindView(R.id.fl_ae_filter)
    RelativeLayout flAeFilter;
    @BindView(R.id.pb_ae_filter)
    ProgressBar pbAeFilter;
    @BindView(R.id.ll_seekBar_ae_filter)
    LinearLayout llSeekBarAeFilter;
    @BindView(R.id.seekBar_ae_filter)
    IndicatorSeekBar seekBarAeFilter;
    @BindView(R.id.tv_time_ae_filter)
    TextView tvTimeAeFilter;
    @BindView(R.id.iv_play_ae_filter)
    ImageView ivPlayAeFilter;
    @BindView(R.id.draw_pad_view_ae_filter)
    DrawPadView drawPadViewAeFilter;
    @BindView(R.id.iv_watermark_ae_filter)
    ImageView ivWatermarkAeFilter;
    /**
     * One thumbnail entry: the filter's name, the first frame rendered through that filter, and
     * whether the filter is locked to VIP users.
     */
    public class NameBitmap {
        public boolean isVip;
        public String name;
        public Bitmap bitmap;

        NameBitmap() {}
    }
    /**
     * Rebuilt on each accepted filter selection for the filter now on the video layer; stays null
     * until then, so moving the seek bar before any selection does nothing.
     */
    FilterLibrary.FilterAdjuster mFilterAdjuster;
    boolean isDestorying = false;

    /**
     * Set only for non-VIP users, once the Glide load started from initDrawPad completes;
     * filterExecute passes it to the render job as a bottom-left logo.
     */
    Bitmap watermark;
    private MediaPlayer mediaPlayer = null;

    private String mVideoPath;//源视频文件的路径.

    /**
     * Null until startDrawPad adds a layer; the selection handler only switches filters when it is
     * non-null.
     */
    VideoLayer videoLayer = null;

    /**
     * Positions in this list are the filter ids used everywhere else: the thumbnail list,
     * filterIndex and adapter positions all index into it.
     */
    ArrayList<LanSongFilter> filters = new ArrayList<LanSongFilter>();
    /**
     * Index of the filter currently on the video layer and used for saving; 0 is the pass-through
     * entry.
     */
    int filterIndex=0;

    /**
     * Marks that onPause paused the player, so onResume restarts only a player it paused itself.
     */
    private boolean isOnPause = false;
    private ProgressDialog progressDialog;
    private VideoOneDo2 videoOneDo;
    /**
     * Created in the task's onPostExecute; the list has no items to click before that.
     */
    FilterAdapter listAdapter;
    private String id;//模板ID

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // Hides the VIP entry point only for a logged-in VIP user.
        if(UserEntity.isLogin()&&UserEntity.getCurUser().isVip==1){
            ivAeFilterVip.setVisibility(View.GONE);
        }
        // Seek bar progress runs 0 to 100, and onSeeking passes it straight to the filter
        // adjuster.
        seekBarAeFilter.setMax(100);

        // Must run before the thumbnail task starts, because that task renders every entry of
        // filters.
        createFilters();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mVideoPath = extras.getString("videopath");
            id=extras.getString("id");
            MediaInfo.checkFile(mVideoPath);
        }
        // If the file cannot be probed, neither thumbnails nor playback start and the screen stays
        // empty.
        MediaInfo mediaInfo = new MediaInfo(mVideoPath);
        if (mediaInfo.prepare()) {
            createDlg();
            // Decoding and rendering every filter is slow, so it runs off the UI thread; the
            // adapter is set when it finishes.
            new GetBitmapFiltersTask(mVideoPath).execute();
            // Playback starts 100 ms later on the shared handler, after the loading dialog from
            // createDlg is up.
            mHandler.postDelayed(() -> startPlayVideo(), 100);
        }
    }

    /**
     * Decodes a base64 image into the given view; an empty or null string leaves the view
     * unchanged, and an OutOfMemoryError while decoding is only printed.
     */
    public void setWatermark(String img, ImageView ivWatermark) {
        if (!TextUtils.isEmpty(img)) {
            try {
                ivWatermark.setImageBitmap(CommonUtils.base64ToBitmap(img));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setListener() {
        ivAeFilterBack.setOnClickListener(this);
        ivAeFilterVip.setOnClickListener(this);
        tvAeFilterSave.setOnClickListener(this);
        ivPlayAeFilter.setOnClickListener(this);
        hlvAeFilter.setOnItemClickListener(mOnItemClickListener);
        seekBarAeFilter.setOnSeekChangeListener(mOnSeekChangeListener);

    }

    /**
     * Fills filters in a fixed order that defines every filter's position: index 0 is a
     * pass-through, index 1 the beauty filter. Entries built with the application context take
     * their name from the constructor; the rest get theirs through setFilterName.
     */
    private void createFilters() {
        //no filter
        filters.add(new LanSongFilter("无"));

        LanSongBeautyAdvanceFilter beauty=new LanSongBeautyAdvanceFilter("美颜");
        filters.add(beauty);

        filters.add(new LanSongIFAmaroFilter(getApplicationContext(),"苦味"));
        filters.add(new LanSongIFRiseFilter(getApplicationContext(),"玫瑰"));
        filters.add(new LanSongIFHudsonFilter(getApplicationContext(),"天蓝"));
        filters.add(new LanSongIFXproIIFilter(getApplicationContext(),"甘菊"));
        filters.add(new LanSongIFSierraFilter(getApplicationContext(),"常青树"));
        filters.add(new LanSongIFLomofiFilter(getApplicationContext(),"湛蓝"));
        filters.add(new LanSongIFEarlybirdFilter(getApplicationContext(),"早起"));
        filters.add(new LanSongIFSutroFilter(getApplicationContext(),"枫树"));
        filters.add(new LanSongIFToasterFilter(getApplicationContext(),"收获"));
        filters.add(new LanSongIFBrannanFilter(getApplicationContext(),"布兰南"));
        filters.add(new LanSongIFInkwellFilter(getApplicationContext(),"黑白"));
        filters.add(new LanSongIFWaldenFilter(getApplicationContext(),"华尔兹"));
        filters.add(new LanSongIFHefeFilter(getApplicationContext(),"黄昏"));
        filters.add(new LanSongIFValenciaFilter(getApplicationContext(),"零点"));
        filters.add(new LanSongIFNashvilleFilter(getApplicationContext(),"乳酪"));
        filters.add(new LanSongIFLordKelvinFilter(getApplicationContext(),"金黄"));
        filters.add(new LanSongIF1977Filter(getApplicationContext(),"粉红"));
        // filterT is reused for each following filter; every instance is added to the list before
        // the variable is reassigned.
        LanSongFilter filterT=new LanSongLaplacianFilter();
        filterT.setFilterName("浮雕");
        filters.add(filterT);
        filterT=new LanSongToonFilter();
        filterT.setFilterName("卡通");
        filters.add(filterT);

        filterT=new LanSongColorInvertFilter();
        filterT.setFilterName("负片");
        filters.add( filterT );

        filterT=new LanSongPixelationFilter();
        filterT.setFilterName("像素方块");
        filters.add( filterT );

        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        float[] vignette = new float[]{0f, 0f, 0f};
        filterT=new LanSongVignetteFilter(centerPoint,vignette, 0.3f, 0.75f);
        filterT.setFilterName("加轮廓");
        filters.add( filterT );

        filterT=new LanSongHazeFilter();
        filterT.setFilterName("加减雾");
        filters.add( filterT );

        filterT=new LanSongGlassSphereFilter();
        filterT.setFilterName("玻璃球效果");
        filters.add( filterT );

        filterT=new LanSongSphereRefractionFilter();
        filterT.setFilterName("球面折射");
        filters.add( filterT );


        filterT=new LanSongDistortionPinchFilter();
        filterT.setFilterName("扩散扭曲");
        filters.add( filterT );

        filterT=new LanSongDistortionStretchFilter();
        filterT.setFilterName("中心扭曲");
        filters.add( filterT );

        filterT=new LanSongBulgeDistortionFilter();
        filterT.setFilterName("凸凹调节");
        filters.add( filterT );


        filterT=new LanSongBrightnessFilter();
        filterT.setFilterName("亮度");
        filters.add( filterT );

        filterT=new LanSongBlurFilter();
        filterT.setFilterName("高斯模糊");
        filters.add( filterT );

        filterT=new LanSongSwirlFilter();
        filterT.setFilterName("旋涡");
        filters.add( filterT );

        filterT=new LanSongPosterizeFilter();
        filterT.setFilterName("色调分离");
        filters.add( filterT );


        filterT=new LanSongSepiaFilter();
        filterT.setFilterName("复古");
        filters.add( filterT );

        // These constructor arguments fix the filter's starting values; the seek bar can change
        // them later through FilterLibrary.FilterAdjuster once the filter is selected.
        filterT=new LanSongHighlightShadowFilter(0, 1);
        filterT.setFilterName("阴影高亮");
        filters.add( filterT );

        filterT=new LanSongMonochromeFilter(1.0f,new float[]{0.6f, 0.45f, 0.3f, 1.0f});
        filterT.setFilterName("单色");
        filters.add( filterT );

        filterT=new LanSongWhiteBalanceFilter(5000.0f, 0.0f);
        filterT.setFilterName("白平衡");
        filters.add( filterT );

        filterT=new LanSongExposureFilter(0.0f);
        filterT.setFilterName("曝光度");
        filters.add( filterT );

        filterT=new LanSongHueFilter(90);
        filterT.setFilterName("色调");
        filters.add( filterT );


        filterT=new LanSongGammaFilter(2.0f);
        filterT.setFilterName("伽玛");
        filters.add( filterT );

        filterT=new LanSongFalseColorFilter();
        filterT.setFilterName("假彩色");
        filters.add( filterT );


        filterT=new LanSongColorBalanceFilter();
        filterT.setFilterName("颜色平衡");
        filters.add( filterT );

        // Kept in its own typed variable because setMin is only available on the levels filter
        // type.
        LanSongLevelsFilter filter22=new LanSongLevelsFilter();
        filter22.setFilterName("暗色调节");
        filter22.setMin(0.0f, 3.0f, 1.0f);
        filters.add( filter22 );

        LanSongLookupFilter filter23=new LanSongLookupFilter();
        filter23.setFilterName("查找表");
        // The lookup filter needs a table image, loaded here from the app's assets through
        // BitmapLoader.
        filter23.setBitmap(BitmapLoader.load(getApplicationContext(),"assets://LSResource/lookup_amatorka.png",0,0));
        filters.add( filter23 );

        filterT=new LanSongCrosshatchFilter();
        filterT.setFilterName("交叉阴影网格");
        filters.add( filterT );

        filterT=new LanSongCGAColorspaceFilter();
        filterT.setFilterName("CGA监控颜色");
        filters.add( filterT );

        filterT=new LanSongKuwaharaFilter();
        filterT.setFilterName("Kuwahara");
        filters.add( filterT );

        filterT=new LanSongHalftoneFilter();
        filterT.setFilterName("棉麻");
        filters.add( filterT );

        filterT=new LanSongEmbossFilter();
        filterT.setFilterName("粗麻");
        filters.add( filterT );

        filterT=new LanSongOpacityFilter(1.0f);
        filterT.setFilterName("透明度");
        filters.add( filterT );

        filterT=new LanSongRGBFilter(1.0f,1.0f,1.0f);
        filterT.setFilterName("RGB颜色");
        filters.add( filterT );

        filterT=new LanSongGrayscaleFilter();
        filterT.setFilterName("灰度");
        filters.add( filterT );

        filterT=new LanSongContrastFilter(2.0f);
        filterT.setFilterName("对比度");
        filters.add( filterT );

        filterT=new LanSongSaturationFilter(1.0f);
        filterT.setFilterName("饱和度");
        filters.add( filterT );

        LanSong3x3ConvolutionFilter filter35=new LanSong3x3ConvolutionFilter();
        filter35.setFilterName("3x3转换");
        // The nine values are the horizontal Sobel kernel, row by row: -1 0 1, -2 0 2, -1 0 1.
        filter35.setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
        filters.add( filter35 );



    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && isOnPause) {
            mediaPlayer.start();
            isOnPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * 开始播放视频
     */
    private void startPlayVideo() {
        // Creates the preview player; the video size is only known after async preparation, so
        // drawing setup waits for the prepared callback.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mVideoPath);
        } catch (IOException e) {
            // A bad source path is only logged here; no layer is ever attached in that case.
            LogUtils.e("e ："+e.getMessage());
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            // The video's own width and height become the requested draw pad size.
            initDrawPad(mp.getVideoWidth(), mp.getVideoHeight());
        });

        // On completion, resets the play icon, stops the draw pad and fills the progress bar, then
        // shows total/total in whole seconds: 12500 ms gives "00:12/00:12" and 5000 ms gives
        // "00:05/00:05", while under one second leaves the text unchanged.
        mediaPlayer.setOnCompletionListener(mp -> {
            ivPlayAeFilter.setImageResource(R.drawable.ic_template_edit_play);
            if (drawPadViewAeFilter != null && drawPadViewAeFilter.isRunning()) {
                drawPadViewAeFilter.stopDrawPad();
            }
            pbAeFilter.setProgress(100);
            if (mediaPlayer.getDuration() / 1000 > 9) {// 2位(10-59)
                tvTimeAeFilter.setText("00:" + mediaPlayer.getDuration() / 1000 + "/00:" + mediaPlayer.getDuration() / 1000);
            } else if (mediaPlayer.getDuration() / 1000 > 0) {// 0-9 (0-9)
                tvTimeAeFilter.setText("00:0" + mediaPlayer.getDuration() / 1000 + "/00:0" + mediaPlayer.getDuration() / 1000);
            }
        });
        mediaPlayer.prepareAsync();
    }

    private void initDrawPad(int width, int height) {
        drawPadViewAeFilter.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH,25);
        // The callback receives the size the draw pad settled on and resizes the view to match;
        // startDrawPad runs first so the layer and playback begin as soon as the pad is ready.
        drawPadViewAeFilter.setDrawPadSize(width, height, (width1, height1) -> {
            startDrawPad();
            drawPadViewAeFilter.getLayoutParams().width = width1;
            drawPadViewAeFilter.getLayoutParams().height = height1;
            // Only non-VIP users get a watermark, loaded from the value stored under "watermark"
            // and shown as an overlay on the preview.
            if(UserEntity.isVip()==0) {

                Glide.with(this).asBitmap()
                                  .load(AppApplication.get("watermark", null))
                                  .into(new SimpleTarget<Bitmap>() {
                                      @Override
                                      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                          LayerFilterActivity.this.watermark=resource;
                                          ivWatermarkAeFilter.setImageBitmap(watermark);
                                      }
                                  });
            }
        });
    }

    /**
     * Only proceeds if the draw pad starts and a player exists. Each call adds a new video layer
     * sized to the video and replaces videoLayer; the player renders into that layer's texture, so
     * its frames pass through the layer's filter before display. Starting playback also starts
     * progress polling and closes the loading dialog. The play button calls this again after
     * playback completes.
     */
    private void startDrawPad() {
        if (drawPadViewAeFilter.startDrawPad()) {
            if (mediaPlayer != null) {
                // 添加媒体播放的画面
                videoLayer = drawPadViewAeFilter.addVideoLayer(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), null);
                if (videoLayer != null) {
                    mediaPlayer.setSurface(new Surface(videoLayer.getVideoTexture()));
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                    playProgress();
                    closeDlg();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the player, any render job and the draw pad, and nulls each field so later
        // callbacks skip them.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (null != videoOneDo) {
            videoOneDo.release();
            videoOneDo = null;
        }
        isDestorying = true;
        if (null != drawPadViewAeFilter) {
            drawPadViewAeFilter.stopDrawPad();
            drawPadViewAeFilter = null;
        }
        // Deletes the input video when the screen closes, so callers must hand in a file this
        // screen may remove. On a successful save this runs only after rendering has completed,
        // via finish.
        FileUtils.deleteFile(mVideoPath);
    }


    /**
     * Counts thumbnails delivered so far and picks the filter name for the next one; it starts at
     * 0 and advances once per delivered frame.
     */
    private int bitmapIndex = 0;
    /**
     * Filled on the background thread while the task runs, then handed to the adapter in
     * onPostExecute.
     */
    private ArrayList<NameBitmap> bitmaps = new ArrayList<>();

    /**
     * Runs getFirstFrame off the UI thread, then builds and sets the thumbnail adapter. The
     * adapter is set even when decoding fails, in which case the list is simply empty.
     */
    public class GetBitmapFiltersTask extends AsyncTask<Object, Object, Boolean> {
        private String video;

        GetBitmapFiltersTask(String video){
            this.video=video;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected synchronized Boolean doInBackground(Object... params) {
            return getFirstFrame(video);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            listAdapter = new FilterAdapter(LayerFilterActivity.this,bitmaps);
            listAdapter.notifyDataSetChanged();
            hlvAeFilter.setAdapter(listAdapter);
        }
    }


    /**
     * 获取一帧的图像,用各种滤镜处理,并存为bitmap
     */
    public boolean getFirstFrame(String video) {
        MediaInfo mediaInfo = new MediaInfo(video);
        if (mediaInfo.prepare()) {
            /**
             * 打开视频文件和初始化函数,返回视频的句柄
             */
            long decoder = AVDecoder.decoderInit(video);
            if(decoder != 0){
                // One int per ARGB pixel: a 1280x720 video needs 921600 ints.
                IntBuffer mIntSrcBuffer = IntBuffer.allocate(mediaInfo.vWidth * mediaInfo.vHeight);
                // copyPixelsFromBuffer reads from the buffer's current position, so it has to
                // start at 0.
                mIntSrcBuffer.position(0);

                // Decodes the frame at the given timestamp directly into the buffer's backing
                // array.
                AVDecoder.decoderFrame(decoder, 1000000, mIntSrcBuffer.array());

                // The pixels are already in the int array, so the handle can be released before
                // the bitmap is built.
                AVDecoder.decoderRelease(decoder);// 释放句柄.
                Bitmap bmp = Bitmap.createBitmap(mediaInfo.vWidth, mediaInfo.vHeight, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(mIntSrcBuffer);

                getBitmapFilters(bmp, mediaInfo.vRotateAngle);
                return true;
            }
        }
        return false;
    }

    /**
     * Renders firstBitmap through each filter in order and turns each output frame into a
     * NameBitmap. start followed by waitForFinish blocks the calling background thread until every
     * filter has produced its frame.
     */
    private void getBitmapFilters(Bitmap firstBitmap, float mRotateAngle) {
        BitmapGetFilters bitmapGetFilters = new BitmapGetFilters(getApplicationContext(), firstBitmap, filters);

        // Frames larger than 320*720 = 230400 pixels are rendered at half width and half height:
        // 1280x720 (921600 pixels) becomes 640x360, while 480x360 (172800 pixels) keeps full size.
        if (firstBitmap.getWidth() * firstBitmap.getHeight() > 320 * 720) {
            bitmapGetFilters.setScaleWH(firstBitmap.getWidth() / 2, firstBitmap.getHeight() / 2);
        }
        // Applies the rotation recorded in the video's metadata, so the thumbnails come out in the
        // same orientation as the video.
        bitmapGetFilters.setRorate(mRotateAngle);
        bitmapGetFilters.setDrawpadOutFrameListener((source, bitmap) -> {
            NameBitmap nameBitmap = new NameBitmap();
            // The name is taken by delivery count, which ties each frame to the filter at the same
            // position, assuming frames arrive in filter order.
            nameBitmap.name = filters.get(bitmapIndex).getFilterName();
            nameBitmap.bitmap = (Bitmap) bitmap;
            // The first ljnums thumbnails are free and the rest are VIP-only, with a default of 1
            // that leaves only the pass-through free. With ljnums = 3, sizes 0 to 2 stay free and
            // the entry added at size 3 is locked.
            if (bitmaps.size()>AppApplication.get("ljnums", 1)-1) {
                nameBitmap.isVip=true;
            }
            bitmaps.add(nameBitmap);
            bitmapIndex++;
        });
        bitmapGetFilters.start();
        bitmapGetFilters.waitForFinish();
    }

    /**
     * 滤镜替换执行
     */
    private void filterExecute() {
        progressDialog =new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在后台处理:");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            videoOneDo = new VideoOneDo2(getApplicationContext(), mVideoPath);
            videoOneDo.addFilter(filters.get(filterIndex));
            // Non-VIP output gets the watermark bitmap burned in at the bottom-left.
            if(UserEntity.isVip()==0) {
                videoOneDo.setLogoBitmapLayer(watermark, LSOLayerPosition.LeftBottom);
            }
            videoOneDo.setOnVideoOneDoProgressListener((path, progress) -> {
                if (progressDialog != null) {
                    // progress is appended as a percentage to the dialog message.
                    progressDialog.setMessage("正在后台处理:" + progress + " %");
                }
            });
            videoOneDo.setOnVideoOneDoCompletedListener(path->{
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                // The job is released before moving on; onDestroy finds videoOneDo null and skips
                // releasing it a second time.
                videoOneDo.release();
                videoOneDo = null;
                if (LanSongFileUtil.fileExist(path)) {
                    Bundle bundle=new Bundle();
                    bundle.putString("videopath",path);
                    startIntent(SaveSuccessAct.class,bundle);
                    // Usage is reported for a template only when this screen received a template
                    // id.
                    if(!TextUtils.isEmpty(id)) {
                        new TemplateModel().census(2, id);
                    }
                    // finish leads to onDestroy, which deletes the source video now that the
                    // output file exists separately.
                    finish();
                } else {
                    CommonUtils.showDialog(LayerFilterActivity.this,"生成的文件错误,请联系我们" );
                }
            });
            videoOneDo.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            CommonUtils.showDialog(LayerFilterActivity.this,"生成的文件错误,请联系我们" );
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ae_filter_back ://返回
                MobclickAgent.onEvent(this, "filter_previous");
                // Leaving this way also triggers onDestroy, which deletes the source video.
                finish();
                break;
            case R.id.iv_ae_filter_vip ://vip
                MobclickAgent.onEvent(this, "filter_vip");
                // Users who are not logged in are sent to login instead of the VIP screen.
                if(UserEntity.isLogin()){
                    startIntent(VIPAct.class);
                }else{
                    startIntent(LoginAct.class);
                }
                break;
            case R.id.tv_ae_filter_save ://保存
                MobclickAgent.onEvent(this, "filter_save");
                // Preview playback is torn down before rendering. Nulling the player makes
                // onPause, onResume, progress polling and onDestroy skip it.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                drawPadViewAeFilter.stopDrawPad();
                filterExecute();
                break;
            case R.id.iv_play_ae_filter ://播放
                ivPlayAeFilter.setImageResource(R.drawable.ic_template_edit_stop);
                // Restarts preview through a fresh draw pad and video layer; with the player
                // released after save, startDrawPad adds no layer.
                startDrawPad();
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Records the selection event even when the filter ends up refused.
            MobclickAgent.onEvent(LayerFilterActivity.this, "filter_selected");
            // The highlight change is posted 100 ms later; the filter switch below happens right
            // away, unless the adapter refuses a VIP filter to a non-VIP user.
            mHandler.postDelayed(() -> {
                listAdapter.setPosition(position);
                listAdapter.notifyDataSetChanged();
            }, 100);

            // Before the video layer exists, or when the filter is refused, filterIndex stays
            // put, so saving uses the previously applied filter, which is index 0 ("无") by
            // default.
            if (videoLayer != null && !(UserEntity.isVip() == 0 && bitmaps.get(position).isVip)) {
                LanSongFilter filter = filters.get(position);
                videoLayer.switchFilterTo(filter);
                // A new adjuster is bound to the filter that was just applied, so the seek bar now
                // tunes that filter.
                mFilterAdjuster = new FilterLibrary.FilterAdjuster(filter);
                filterIndex = position;
            }
        }
    };


    private OnSeekChangeListener mOnSeekChangeListener = new OnSeekChangeListener() {
        @Override
        public void onSeeking(SeekParams seekParams) {
            // Progress 0 to 100 from the seek bar tunes the current filter; nothing happens before
            // a filter has been applied.
            if (mFilterAdjuster != null) {
                mFilterAdjuster.adjust(seekParams.progress);
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

        }
    };

    /**
     * Polls every 200 ms while the player is playing and reschedules itself; polling stops once
     * the player is paused, finished or released, and startDrawPad starts it again. For example,
     * position 4500 ms of 12000 ms gives posPercent 0.375, progress 37, seconds 4, and the text
     * "00:04/00:12".
     */
    private void playProgress() {
        if (mHandler!=null) {
            mHandler.postDelayed(() -> {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    float posPercent = (float) mediaPlayer.getCurrentPosition() * 1.0f / mediaPlayer.getDuration();
                    int progress = (int) (posPercent * 100);
                    LogUtils.e("progress ："+progress);
                    pbAeFilter.setProgress(progress);

                    // Seconds come from duration times the fraction played, which equals the
                    // current position in ms divided by 1000 and truncated.
                    int seconds = (int) (mediaPlayer.getDuration() * posPercent / 1000);
                    String time = "";
                    if (seconds > 9) {// 2位(10-59)
                        time = "00:" + seconds;
                    } else if (seconds >= 0) {// 0-9 (0-9)
                        time = "00:0" + seconds;
                    }
                    // The total is written with two digits when it is 10 seconds or more, and
                    // padded with a leading zero otherwise.
                    if (mediaPlayer.getDuration()/1000 > 9) {// 2位(10-59)
                        time = time + "/00:" + mediaPlayer.getDuration()/1000;
                    } else if (mediaPlayer.getDuration() > 0) {// 0-9 (0-9)
                        time = time + "/00:0" + mediaPlayer.getDuration()/1000;
                    }
                    tvTimeAeFilter.setText(time);

                    playProgress();
                }
            }, 200);
        }
    }


}

/*
 * Shows an After Effects style template, fills its picture slots with the user's images, previews
 * the composed result and exports it as a video. setView reads the template paths and images from
 * the intent, and initData maps each image to a slot key "image_i". prepareAEAssetFiles then loads
 * the template json asynchronously, applies those replacements and sets the drawpad size, and that
 * callback calls startAEPreview to add the layers and listeners. Replacing or cropping an image
 * changes mImages and json1ReplaceBitmaps at mPosition, which ScrollListener sets, but the preview
 * picks the change up only on the next prepareAEAssetFiles. Export reuses the running preview, and
 * the completion listener sends the file to LayerFilterActivity.
 */
package com.quadalin.kpoint.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.DemoUtil;
import com.quadalin.common.utils.FileUtils;
import com.quadalin.common.utils.ImageSetting;
import com.quadalin.common.utils.JsonUtils;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.TemplateZipEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.ui.ImageCropAct;
import com.quadalin.kpoint.ui.LoginAct;
import com.quadalin.kpoint.ui.VIPAct;
import com.quadalin.kpoint.ui.adapter.SelectPhotoAdapter;
import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.LSOAeImage;
import com.lansosdk.LanSongAe.LSOLoadAeJsons;
import com.lansosdk.LanSongAe.OnLSOFontAssetListener;
import com.lansosdk.box.LSOAudioAsset;
import com.lansosdk.videoeditor.AECompositionView;
import com.lansosdk.videoeditor.DrawPadAEPreview;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc AE编辑实现类
 */

public class AEEditActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_ae_edit_back)
    ImageView ivAeEditBack;
    @BindView(R.id.tv_ae_edit_save)
    TextView tvAeEditSave;
    @BindView(R.id.rl_preview_ae_bg)
    RelativeLayout rlPreviewAeBg;
    @BindView(R.id.rl_preview_ae_edit)
    RelativeLayout rlPreviewAeEdit;
    @BindView(R.id.hlv_ae_edit)
    HorizontalListView hlvAeEdit;
    @BindView(R.id.preview_ae_edit)
    AECompositionView previewAeEdit;
    @BindView(R.id.iv_ae_edit_vip)
    ImageView ivAeEditVip;
    @BindView(R.id.iv_preview_ae_edit)
    ImageView ivPreviewAeEdit;
    @BindView(R.id.iv_play_ae_edit)
    ImageView ivPlayAeEdit;
    @BindView(R.id.iv_cut_ae_edit)
    ImageView ivCutAeEdit;
    @BindView(R.id.tv_time_ae_edit)
    TextView tvTimeAeEdit;
    @BindView(R.id.pb_ae_edit)
    ProgressBar seekBarAeEdit;
    private DemoProgressDialog progressDialog;

    /**
     * Length used for the time label; the completion listener formats it as seconds behind "00:".
     * It stays 0 when getTime finds no source or the media info fails to prepare.
     */
    private int mDuration;
    private String mvColorPath;
    private String mvMaskPath;
    private String bgVideo;
    private String json1Path;
    private LSOAeDrawable drawable1;
    private LSOAudioAsset audioAsset = null;
    private int inputType = 0;
    /**
     * Slot name ("image_0", "image_1", ...) to image file path, applied to the template by
     * replaceJsonAsset. ScrollListener also reads it, so it is not private.
     */
    HashMap<String, String> json1ReplaceBitmaps = new HashMap<String, String>();
    private HashMap<String, String> json1ReplaceVideos = new HashMap<String, String>();
    private HashMap<String, String> json1ReplaceTexts = new HashMap<String, String>();
    SelectPhotoAdapter mSelectPhotoAdapter;
    private ArrayList<String> mImages = new ArrayList<>();
    private String mId;
    /**
     * Set by startExport and cleared in the completion listener, which uses it to tell an export
     * ending apart from a preview ending.
     */
    private boolean mIsExport = false;

    /**
     * json中的图片信息, 按图片名称索引
     */
    private Map<String, LSOAeImage> mMaps;
    /**
     * Index of the thumbnail the user last selected, written by ScrollListener. onActivityResult
     * and the crop action read it to know which slot to replace.
     */
    int mPosition;
    String jsonUsedFontPath;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ae_edit);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(AEEditActivity.class.getSimpleName());
        // The VIP entry icon is hidden only for a logged-in user whose isVip is 1.
        if (UserEntity.isLogin()){
            if (UserEntity.getCurUser().isVip==1){
                ivAeEditVip.setVisibility(View.GONE);
            }
        }
        //优化内存
        Runtime.getRuntime().gc();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            TemplateZipEntity entity = (TemplateZipEntity) bundle.getSerializable("zip");
            if (entity != null) {
                mvColorPath = entity.mvColor;
                mvMaskPath = entity.mvMask;
                bgVideo = entity.bgVideo;
                json1Path = entity.config;

                // audioAsset stays null when the template has no music or the asset cannot be
                // built; startAEPreview then adds no audio layer.
                if (entity.music!= null) {
                    try {
                        audioAsset = new LSOAudioAsset(entity.music);
                    } catch (final Exception e) {
                        e.printStackTrace();
                        audioAsset = null;
                    }
                }
                // Runs after the four paths are assigned because getTime falls back to bgVideo,
                // mvColorPath and mvMaskPath when there is no music.
                getTime(entity.music);
            }
            ArrayList<String> strings = bundle.getStringArrayList("images");
            if (strings != null) {
                mImages.addAll(strings);
                // Repeats images from the start of the list until it holds "count" entries.
                // Example: images A,B and count 5 give addCount 3, and the loop appends items 0, 1
                // and 2, which are A, B, then the A just added, giving A,B,A,B,A.
                int addCount = bundle.getInt("count") - mImages.size();
                if (addCount > 0) {
                    for (int i = 0; i < addCount; i++) {//补足总数
                        String str = mImages.get(i);
                        mImages.add(str);
                    }
                }
            }
            mId = bundle.getString("id");
        }
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImages);
        hlvAeEdit.setAdapter(mSelectPhotoAdapter);
        initData();
    }

    private void initData() {
        // Shows the loading dialog; the preview progress listener closes it on its first callback.
        createDlg();
        for (int i = 0; i < mImages.size(); i++) {
            // Keys follow the list index, so slot i of the template receives mImages.get(i).
            json1ReplaceBitmaps.put("image_" + i, mImages.get(i));
        }
        ImageSetting.onImageSetting(this, json1ReplaceBitmaps.get("image_0"), ivPreviewAeEdit);
        prepareAEAssetFiles();
    }

    @Override
    protected void setListener() {
        ivAeEditBack.setOnClickListener(this);
        ivAeEditVip.setOnClickListener(this);
        tvAeEditSave.setOnClickListener(this);
        ivPlayAeEdit.setOnClickListener(this);
        ivCutAeEdit.setOnClickListener(this);
        hlvAeEdit.setOnScrollListener(mOnScrollListener);
    }

    private HorizontalListView.OnScrollListener mOnScrollListener = new ScrollListener(AEEditActivity.this);

    /**
     * Tries one source in order: music, then background video, then color video, then mask video.
     * Only the first available source is read, and a failed prepare leaves mDuration unchanged.
     */
    private void getTime(String musicPath) {
        //音乐、背景视频、colorVideo、maskVideo
        if (!TextUtils.isEmpty(musicPath)) {
            MediaInfo info = new MediaInfo(musicPath);
            if (info.prepare()) {
                mDuration = (int) info.aDuration;
            }
        } else if (bgVideo != null) {
            MediaInfo info = new MediaInfo(bgVideo);
            if (info.prepare()) {
                mDuration = (int) info.aDuration;
            }
        } else if (mvColorPath != null) {
            MediaInfo info = new MediaInfo(mvColorPath);
            if (info.prepare()) {
                mDuration = (int) info.aDuration;
            }
        } else if (mvMaskPath != null) {
            MediaInfo info = new MediaInfo(mvMaskPath);
            if (info.prepare()) {
                mDuration = (int) info.aDuration;
            }
        }
        // The label is written only for a positive duration; both branches print the plain number.
        if (mDuration > 9) {
            tvTimeAeEdit.setText(mDuration + "");
        } else if (mDuration > 0) {
            tvTimeAeEdit.setText(mDuration + "");
        }
    }

    public void selectPhoto() {
        // Opens the gallery for exactly one image; the result returns under request code 188.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_card_point_animation_style).maxSelectNum(1).minSelectNum(1).imageSpanCount(3)
                .selectionMode(2).previewImage(true).previewVideo(true).enablePreviewAudio(true).isCamera(true)
                .imageFormat(".png").isZoomAnim(true).sizeMultiplier(0.5F).enableCrop(false).compress(true).isGif(true)
                .showCropFrame(true).showCropGrid(true).openClickSound(false).selectionMedia(null).previewEggs(true)
                .minimumCompressSize(100).synOrAsy(true).rotateEnabled(true).scaleEnabled(true).videoQuality(1)
                .videoMaxSecond(15).videoMinSecond(10).isDragFrame(false).forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = null;
            if (requestCode == 188) {//相册
                List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                // A cropped pick comes back with its cut path, which is used in place of the
                // original path.
                if (resultList.get(0).isCut()) {
                    path = resultList.get(0).getCutPath();
                } else {
                    path = resultList.get(0).getPath();
                }
            } else if (requestCode == 101) {//裁剪
                path = data.getStringExtra("path");
            }
            // The path must be non-empty and the file must exist. It then replaces both the
            // thumbnail list entry and the slot mapping at mPosition, but the running composition
            // stays as it is until assets are loaded again.
            if (!TextUtils.isEmpty(path) && LanSongFileUtil.fileExist(path)) {
                mImages.set(mPosition, path);
                json1ReplaceBitmaps.put("image_" + mPosition, path);
                setPreviewImage(path);
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground and resets the button to its play
        // icon.
        previewAeEdit.cancel();
        ivPlayAeEdit.setImageResource(R.drawable.ic_template_edit_play);
    }

    private void startAEPreview() {
        // Returns while already playing, so layers and listeners are not added a second time.
        if (previewAeEdit.isPlaying()) {
            return;
        }
        // Layers go in a fixed order: background video first, template drawable second, color and
        // mask video pair third, then audio. The pair is added only when both paths exist.
        if (bgVideo != null) {
            try {
                previewAeEdit.addFirstLayer(bgVideo);
            } catch (IOException e) {
                LogUtils.e("ae preview add videolayer error. ", e);
                e.printStackTrace();
            }
        }
        if (drawable1 != null) {
            previewAeEdit.addSecondLayer(drawable1);
        }

        if (mvColorPath != null && mvMaskPath != null) {
            previewAeEdit.addThirdLayer(mvColorPath, mvMaskPath);
        }

        if (audioAsset != null) {
            previewAeEdit.addAudioLayer(audioAsset);
        }
        // Without looping, playback ends once and fires the completion listener.
        previewAeEdit.setPreviewLooping(false);
        final AEEditActivity activity = this;
        // One listener serves both preview end and export end. The export branch runs only when an
        // export is running and mIsExport is set; otherwise the bar fills and the play icon
        // returns.
        previewAeEdit.setOnLanSongSDKCompletedListener(aePath -> {
            activity.hideProgressDialog();
            if (activity.previewAeEdit.isExportRunning() && mIsExport) {
                mIsExport = false;
                Bundle bundle = new Bundle();
                bundle.putString("videopath", aePath);
                bundle.putString("id", mId);
                activity.startIntent(LayerFilterActivity.class, bundle);
            } else {
                activity.seekBarAeEdit.setProgress(100);
                activity.ivPlayAeEdit.setImageResource(R.drawable.ic_template_edit_play);
            }
            // Example: mDuration 7 gives "00:07/00:07", and 15 gives "00:15/00:15".
            if (mDuration > 9) {
                tvTimeAeEdit.setText("00:" + mDuration + "/00:" + mDuration);
            } else if (mDuration > 0) {
                tvTimeAeEdit.setText("00:0" + mDuration + "/00:0" + mDuration);
            }
        });
        previewAeEdit.setOnLanSongSDKProgressListener((ptsUs, pts) -> {
            activity.closeDlg();
            // Used heap is total minus free, divided by max heap, all in MB. Example: total 300,
            // free 60, max 512 gives 240/512 ≈ 0.47, so no gc; above 0.6 a gc is requested.
            double maxMemory = (double) Runtime.getRuntime().maxMemory();
            double usedMemory = (double) Runtime.getRuntime().totalMemory();
            double freeMemory = (double) Runtime.getRuntime().freeMemory();
            usedMemory = usedMemory * 1D / (1024 * 1024);
            freeMemory = freeMemory * 1D / (1024 * 1024);
            float tempMem = (float) usedMemory - (float) freeMemory;
            float useMem = tempMem / (float) (maxMemory * 1.0 / (1024 * 1024));
            if (useMem > 0.6) {
                Runtime.getRuntime().gc();
            }
            // pts is treated as a percentage. Example: mDuration 15 and pts 40 give time 6 and the
            // label "6/00:15".
            int time = mDuration * pts / 100;
            String timeStr = "";
            if (time > 9) {
                timeStr = time + "";
            } else if (time >= 0) {
                timeStr = time + "";
            }
            if (mDuration > 9) {
                timeStr = timeStr + "/00:" + mDuration;
            } else if (mDuration > 0) {
                timeStr = timeStr + "/00:0" + mDuration;
            }
            tvTimeAeEdit.setText(timeStr);
            activity.seekBarAeEdit.setProgress(pts);
        });
        previewAeEdit.setOnLanSongSDKExportProgressListener((time, percent) -> {
            // progressDialog exists only between startExport and hideProgressDialog, so progress
            // outside that window is dropped.
            if (progressDialog != null) {
                progressDialog.setProgress(percent);
            }
            Runtime.getRuntime().maxMemory();
            Runtime.getRuntime().totalMemory();
            Runtime.getRuntime().freeMemory();
            Runtime.getRuntime().gc();
        });
        // While the preview buffers, the loading dialog is shown again, then closed when buffering
        // ends.
        previewAeEdit.setOnLanSongSDKPreviewBufferingListener(bufferingFlag -> {
            if (bufferingFlag) {
                activity.setDlgText("");
                activity.createDlg();
            } else {
                activity.closeDlg();
            }
        });
        previewAeEdit.setOnLanSongSDKErrorListener(what -> {
            // Any SDK error releases the composition, so the play button or save must reload
            // assets to recover.
            activity.previewAeEdit.release();
            activity.hideProgressDialog();
            DemoUtil.showDialog(activity, "AE执行错误,请查看错误信息.我们的TAG是LanSongSDK.");
        });
        // The preview view replaces the still image only when layout is valid and the preview
        // actually starts.
        if (previewAeEdit.isLayoutValid() && previewAeEdit.startPreview()) {
            previewAeEdit.setVisibility(View.VISIBLE);
            ivPreviewAeEdit.setVisibility(View.INVISIBLE);
            LogUtils.e(" ae preview is running.");
        } else {
            DemoUtil.showDialog(this, "AE预览开启失败.");
        }
    }

    private void startExport() {
        if (previewAeEdit != null) {
            mIsExport = true;
            // Export needs a running preview. Otherwise assets are reloaded to restart the
            // preview, and the completion listener then takes its preview branch, so save must be
            // tapped again.
            if (previewAeEdit.isRunning()) {
                progressDialog = new DemoProgressDialog();
                progressDialog.show(this);
                // 6 × 1024 × 1024 = 6,291,456.
                previewAeEdit.setExportBitrate(6 * 1024 * 1024);
                boolean result = previewAeEdit.startExport();//开始导出. 结束会回调给用户. 通过 setOnLanSongSDKCompletedListener 接口获得.
                if (!result) {
                    this.hideProgressDialog();
                    CommonUtils.showDialog(this, "导出执行失败,请重新预览.");
                }
            } else {
                prepareAEAssetFiles();
            }
        }
    }

    /**
     * Pushes every slot replacement into the drawable by name: image paths, video paths and texts.
     * prepareAEAssetFiles calls it after loading and before the drawpad is sized and preview
     * starts, so the layer carries the user's content.
     */
    private void replaceJsonAsset(LSOAeDrawable drawable, HashMap<String, String> imgMap,
                                  HashMap<String, String> videoMap,
                                  HashMap<String, String> textMap) {
        if (imgMap != null && imgMap.keySet() != null) {
            Set<String> sets = imgMap.keySet();
            for (String key : sets) {
                drawable.updateBitmap(key, imgMap.get(key));
            }
        }
        if (videoMap != null && videoMap.keySet() != null) {
            Set<String> sets = videoMap.keySet();
            for (String key : sets) {
                drawable.updateVideoBitmap(key, videoMap.get(key));
            }
        }
        if (textMap != null && textMap.keySet() != null) {
            Set<String> sets = textMap.keySet();
            for (String key : sets) {
                drawable.updateTextWithJsonText(key, textMap.get(key));
            }
        }
    }

    /**
     * Nulling the field lets export progress callbacks skip it and lets startExport create a fresh
     * dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.release();
            progressDialog = null;
        }
    }

    /**
     * Draws three lines of blue 30px text on a new ARGB bitmap at baselines 40, 80 and 120.
     */
    private Bitmap textToBitmap3Line(int width, int height){
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setTextSize(30);
        p.setColor(Color.BLUE);
        String ae1Text = "";
        String ae2Text = "";
        String ae3Text = "";
        canvas.drawText(ae1Text, 0,  40, p);
        canvas.drawText(ae2Text, 0,  80, p);
        canvas.drawText(ae3Text, 0,  120, p);
        canvas.save();
        canvas.restore();
        return  bitmap;
    }

    private void setJsonFontPath(){
        // Needs drawable1 to be loaded first. The listener returns a fixed font file for one font
        // name and null for all others.
        drawable1.setFontAssetListener(new OnLSOFontAssetListener(){
            @Override
            public String getFontPath(String fontName) {
                if(fontName.equals("")){
                    return "/sdcard/lansongBox/STHeiti.ttf";
                }
                return null;
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.iv_ae_edit_back:
                MobclickAgent.onEvent(this, "ae_cancel");
                finish();
                break;
            case R.id.iv_ae_edit_vip:
                if (UserEntity.isLogin()){
                    startIntent(VIPAct.class);
                }else {
                    startIntent(LoginAct.class);
                }
                break;
            case R.id.tv_ae_edit_save:
                MobclickAgent.onEvent(this, "ae_next");
                startExport();
                break;
            case R.id.iv_play_ae_edit:
                // Toggles playback. Starting reloads the whole template so the latest image
                // replacements take effect, and shows the loading dialog until the first progress
                // callback.
                if (previewAeEdit.isPlaying()) {
                    previewAeEdit.cancel();
                    ivPlayAeEdit.setImageResource(R.drawable.ic_template_edit_play);
                } else {
                    setDlgText("");
                    this.createDlg();
                    prepareAEAssetFiles();
                    previewAeEdit.setVisibility(View.VISIBLE);
                    ivPreviewAeEdit.setVisibility(View.INVISIBLE);
                    ivPlayAeEdit.setImageResource(R.drawable.ic_template_edit_stop);
                }
                break;
            case R.id.iv_cut_ae_edit:
                // The crop size comes from the template's image slot, known once the json has loaded.
                if (mMaps == null || mMaps.get("image_" + mPosition) == null) {
                    break;
                }
                MobclickAgent.onEvent(this, "ae_crop");
                intent = new Intent(this, ImageCropAct.class);
                bundle = new Bundle();
                // The slot's width and height let the crop screen match the slot, and the result
                // comes back under request code 101.
                bundle.putString("path", mImages.get(mPosition));
                bundle.putInt("width", mMaps.get("image_" + mPosition).getWidth());
                bundle.putInt("height", mMaps.get("image_" + mPosition).getHeight());
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the composition before temporary files in the video folder are removed.
        previewAeEdit.release();
        deleteTemp();
    }

    private void prepareAEAssetFiles() {
        // Releasing first clears the previous composition, since startAEPreview adds its layers
        // again.
        previewAeEdit.release();
        if (json1Path != null) {
            String json = FileUtils.readTextFile(json1Path);
            // The parse only checks the text. Text that is not valid JSON is passed through
            // JsonUtils.getJson before loading.
            try {
                JSONObject jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                json = JsonUtils.getJson(json);
            }
            final AEEditActivity activity = this;
            LSOLoadAeJsons.loadAsync(getApplicationContext(), new InputStream[]{new ByteArrayInputStream(json.getBytes())}, drawables -> {
                // Only the first drawable is used. If loading yields none, the preview is not
                // started.
                if (drawables != null && drawables.length > 0) {
                    activity.drawable1 = drawables[0];
                    activity.mMaps = activity.drawable1.getJsonImages();
                    DrawPadAEPreview.printDrawableInfo(activity.drawable1);
                    // Shows the still image until startAEPreview swaps in the preview view.
                    activity.setImageSize();
                    activity.replaceJsonAsset(activity.drawable1, activity.json1ReplaceBitmaps, activity.json1ReplaceVideos, activity.json1ReplaceTexts);
                    //setting output video size.
                    activity.previewAeEdit.setDrawPadSize(activity.drawable1.getJsonWidth(), activity.drawable1.getJsonHeight(), (width, height) -> {
                        activity.rlPreviewAeEdit.requestLayout();
                        activity.seekBarAeEdit.setProgress(0);
                        activity.startAEPreview();//加载原始ae文件 并开始 preview.
                    });
                }
            });
        } else {
            CommonUtils.showDialog(this, "没有json文件, 无法加载");
        }
    }

    private void setPreviewImage(String filePath) {
        ImageSetting.onImageSetting(this, filePath, ivPreviewAeEdit);
    }

    private void deleteTemp() {
        // listFiles returns null for a missing folder, which the null check turns into doing
        // nothing.
        File dir = new File(CommonUtils.getVideoPath());
        File[] files = dir.listFiles(new TempFilter());
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private class TempFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Accepts regular files whose name ends in "wav".
            if (pathname.isFile() && pathname.getName().endsWith("wav")) {
                return true;
            }
            if (pathname.getName().endsWith("")) {
                return true;
            }
            return false;
        }
    }

    /**
     * 显示预览图片, 隐藏AE预览视图.
     */
    final void setImageSize() {
        // Called after each template load and on each thumbnail selection, so the still image
        // shows until a preview starts; ScrollListener calls it too.
        ivPreviewAeEdit.setVisibility(View.VISIBLE);
        previewAeEdit.setVisibility(View.INVISIBLE);
    }
}

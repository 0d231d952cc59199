/*
 * Shows one template's preview video and details, and leads the user from the make button to photo
 * selection and the editor. The collect icon and the make button call the presenter. Its callbacks
 * (setDemonstration, setCancelCollects, setTemplateDetail) update the icon or store the package
 * URL. getZip then either reads an already extracted folder or downloads and unzips the archive,
 * filling a bundle with a TemplateZipEntity. selectPhoto opens the gallery, and onActivityResult
 * adds the chosen paths and starts AEEditActivity. The bundle, count and mPackageUrl fields carry
 * state between these steps, so getZip must run before a gallery result arrives.
 */
package com.quadalin.kpoint.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.base.BaseFragment;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.FileUtils;
import com.quadalin.common.utils.ImageSetting;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.common.utils.ZipUtils;
import com.quadalin.common.widget.CircleImageView;
import com.quadalin.common.widget.ProgressButton;
import com.quadalin.common.widget.SquareProgress;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.DemonstrationContract;
import com.quadalin.kpoint.entity.EventEntity;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.entity.TemplateZipEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.presenter.DemonstrationPresenter;
import com.quadalin.kpoint.template.AEEditActivity;
import com.quadalin.kpoint.ui.LoginAct;
import com.quadalin.kpoint.ui.VIPAct;
import com.quadalin.kpoint.ui.widgit.CustomVideoView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面 模板演示
 */
public class DemonstrationFragment extends BaseFragment implements View.OnClickListener, DemonstrationContract.View {
    /**
     * Static, so every instance shares it and the last newInstance call wins; onActivityResult and
     * the tips dialog finish this activity right after starting the editor.
     */
    private static BaseActivity mActivity;
    @BindView(R.id.img_collection)
    ImageView img_collection;
    @BindView(R.id.view_video)
    CustomVideoView view_video;
    @BindView(R.id.img_find_play)
    ImageView img_find_play;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_number)
    TextView tv_number;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.civ_userhead)
    CircleImageView civ_userhead;
    @BindView(R.id.pb_loding)
    ProgressBar pb_loding;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBg;
    @BindView(R.id.progress_button)
    ProgressButton progressButton;
    @BindView(R.id.rl_demonstration)
    RelativeLayout rlDemonstration;
    @BindView(R.id.squareProgress)
    SquareProgress squareProgress;

    /**
     * Read from the arguments in setView; setUserVisibleHint checks it for null because the
     * visibility hint can arrive before setView has run.
     */
    private TemplateListEntity entity;

    private DemonstrationPresenter presenter;
    /**
     * setView compares position with i and starts loading the video at once only when they are
     * equal; i is also the index posted with collect events.
     */
    private int position;
    private int i;

    /**
     * 下载的资源路径
     */
    private String mPath;
    /**
     * Empty until setTemplateDetail stores a URL; onClick uses that to choose between asking the
     * presenter for the detail and calling getZip directly.
     */
    private String mPackageUrl; // 下载链接
    /**
     * Built in getZip with the "zip" entry, then extended with images, count and id in
     * onActivityResult before it is handed to AEEditActivity.
     */
    private Bundle bundle;
    /**
     * Copied from entity.nums in getZip; it is the gallery's maximum selection and the threshold
     * below which the tips dialog asks for confirmation.
     */
    private int count;
    private TemplateZipEntity zip;

    /**
     * playProgress posts its polling runnables to this handler.
     */
    private Handler mhandler = new Handler();

    private boolean isPause = false;

    /**
     * Stores the activity statically and puts entity, position and i into the arguments, where
     * setView reads them once the view exists.
     */
    public static DemonstrationFragment newInstance(BaseActivity activity, TemplateListEntity entity, int position, int i) {
        DemonstrationFragment.mActivity = activity;
        DemonstrationFragment demonstrationFragment = new DemonstrationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putInt("position", position);
        bundle.putInt("i", i);
        demonstrationFragment.setArguments(bundle);
        return demonstrationFragment;
    }

    @Override
    protected View initView(ViewGroup container) {
        Runtime.getRuntime().gc();
        View view = getLayoutInflater().inflate(R.layout.fragment_demonstration, container, false);
        // Fills the @BindView fields, which setView and setListener use afterwards.
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setView() {
        presenter = new DemonstrationPresenter(this);
        entity = (TemplateListEntity) getArguments().getSerializable("entity");
        tv_title.setText(entity.title);
        // 素材数量
        tv_number.setText("请添加至少" + entity.nums + "张照片素材");
        tv_username.setText(entity.username);
        ImageSetting.onImageSetting(getActivity(), entity.userhead, civ_userhead);

        //根据屏幕适配
        ViewGroup.LayoutParams layoutParams = rlBg.getLayoutParams();
        // Sizes the card at 80% of the display width and 75% of its height; a 1080 x 1920 display
        // gives 864 x 1440 pixels.
        layoutParams.width = (int) (AppApplication.getDisplayWidth() * 0.8);
        ViewGroup.LayoutParams layoutParams1 = rlBg.getLayoutParams();
        layoutParams1.height = (int) (AppApplication.getDisplayHeight() * 0.75);

        presenter = new DemonstrationPresenter(this);
        if (getArguments() != null) {
            entity = (TemplateListEntity) getArguments().getSerializable("entity");
            if (entity != null) {
                tv_title.setText(entity.title);
                tv_title.setText(entity.title);
                // 素材数量
                tv_number.setText("请添加至少" + entity.nums + "张照片素材");
                tv_username.setText(entity.username);
                // 收藏
                switch (entity.isCollect) {
                    case 0:
                        img_collection.setImageResource(R.drawable.ic_collection_gray);
                        break;
                    case 1:
                        img_collection.setImageResource(R.drawable.ic_collection_red);
                        break;
                    default:
                        break;
                }
            }
        }
        position = getArguments().getInt("position");
        i = getArguments().getInt("i");
        // Other pages do not load here; their video loads when setUserVisibleHint reports them
        // visible.
        if (position == i) {
            //加载视频
            loadView2(entity.videoUrl);
        }

    }

    @Override
    protected void setListener() {
        img_collection.setOnClickListener(this);
        progressButton.setOnClickListener(this);
        img_find_play.setOnClickListener(this);
        rlDemonstration.setOnClickListener(this);
        rlBg.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        view_video.pause();
        // Set on pause and cleared on resume, so videos prepared while paused show the play button
        // instead of starting.
        isPause = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button label is recomputed on every resume, so it follows any login or VIP change
        // made while the fragment was paused.
        isPause = false;
        setButtonText();
    }

    /**
     * The VIP label appears only for a logged-in non-VIP user (isVip 0) on a VIP template
     * (entity.isVip 1); a logged-out user sees the free label.
     */
    private void setButtonText() {
        String msg = "免费制作";
        if (UserEntity.isLogin() && UserEntity.getCurUser().isVip == 0 && entity.isVip == 1) {
            msg = "开通VIP";
        }
        progressButton.setText(msg);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (entity != null) {
                loadView2(entity.videoUrl);
            }
        } else {
            if (view_video != null) {
                view_video.stopPlayback();
                img_find_play.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Collecting and making need a login, so a logged-out tap on either goes to LoginAct; taps
        // on the background and the play button work without one.
        if (!UserEntity.isLogin() && (v.getId() == R.id.img_collection || v.getId() == R.id.progress_button)) {
            startIntent(LoginAct.class);
            return;
        }
        switch (v.getId()) {
            case R.id.rl_demonstration:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.img_collection:
                // isCollect picks the request: 0 collects and anything else cancels. The icon and
                // the flag change only when the presenter calls back.
                if (entity.isCollect == 0) {
                    presenter.getDemonstration(AppApplication.get("user_token", ""), entity.id);
                } else {
                    presenter.cancelCollects(AppApplication.get("user_token", ""), entity.id);
                }
                break;
            case R.id.img_find_play:
                //播放视频
                img_find_play.setVisibility(View.GONE);
                view_video.start();
                playProgress();
                break;
            case R.id.progress_button:
                // 开通vip
                if (UserEntity.getCurUser().isVip == 0 && entity.isVip == 1) {
                    startIntent(VIPAct.class);
                } else {
                    // The button stays unclickable while the detail request or the download is in
                    // progress, so repeated taps start nothing new; getZip and the download
                    // callbacks enable it again.
                    progressButton.setClickable(false);
                    if (TextUtils.isEmpty(mPackageUrl)) {
                        // 请求数据 跳转
                        presenter.getTemplateDetail(entity.id);
                    } else {
                        getZip();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setDemonstration() {
        // Posts (i, 1) on the default EventBus, then updates the icon and the local flag so the
        // next tap sends the cancel request; setCancelCollects posts 0 the same way.
        EventBus.getDefault().post(new EventEntity(i, 1));
        img_collection.setImageResource(R.drawable.ic_collection_red);
        entity.isCollect = 1;
    }

    @Override
    public void setCancelCollects() {
        EventBus.getDefault().post(new EventEntity(i, 0));
        img_collection.setImageResource(R.drawable.ic_collection_gray);
        entity.isCollect = 0;
    }

    @Override
    public void setTemplateDetail(String mPackageUrl) {
        // The URL is stored even when empty; then no download starts, and the next tap asks the
        // presenter again.
        this.mPackageUrl = mPackageUrl;
        if (!TextUtils.isEmpty(this.mPackageUrl)) {
            getZip();
        }
    }

    @Override
    public void startAct(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }

    /**
     * 重新加载视频
     */
    public void loadView2(String videoUrl) {
        // The spinner stays until MEDIA_INFO_VIDEO_RENDERING_START arrives. Each call sets the
        // listeners again, replacing those from any earlier load.
        img_find_play.setVisibility(View.GONE);
        pb_loding.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(videoUrl);
        view_video.setVideoURI(uri);
        view_video.setOnPreparedListener(mp -> {
            LogUtils.e("getWidth ：" + view_video.getWidth());
            LogUtils.e("getHeight ：" + view_video.getHeight());
            // The progress frame is one dp larger than the video view in each dimension, measured
            // when the video is prepared.
            squareProgress.getLayoutParams().width = view_video.getWidth() + CommonUtils.dip2px(1);
            squareProgress.getLayoutParams().height = view_video.getHeight() + CommonUtils.dip2px(1);
            // The black background covers the view until the first frame renders; the info
            // listener then makes it transparent.
            view_video.setBackgroundColor(Color.BLACK);
            // While paused, the prepared video is not started; the play button lets the user start
            // it later.
            if (isPause) {
                img_find_play.setVisibility(View.VISIBLE);
            } else {
                view_video.start();
                mp.setLooping(false);
                mp.setOnInfoListener((mediaPlayer, what, extra) -> {
                    // 视频开始渲染
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        view_video.setBackgroundColor(Color.TRANSPARENT);
                        pb_loding.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                });
            }

        });
        view_video.setOnCompletionListener(mp -> {
            // Completion forces the frame to 100 because playProgress stops polling once isPlaying
            // is false, which may leave the frame short of full.
            img_find_play.setVisibility(View.VISIBLE);
            //播放完成显示进度为100
            squareProgress.setCurProgress(100);
        });
    }

    /**
     * 下载zip文件
     */
    private void getZip() {
        // For a URL ending in "/abc.zip", the last segment is "abc.zip" and the suffix ".zip", so
        // name is "abc". mPath becomes the resource path plus "abc.zip", and the target folder the
        // resource path plus "abc".
        String zipFileName = mPackageUrl;
        zipFileName = zipFileName.substring(zipFileName.lastIndexOf("/") + 1);
        String suffix = zipFileName.substring(zipFileName.lastIndexOf("."));
        final String name = zipFileName.replace(suffix, "");
        suffix = mPackageUrl.substring(mPackageUrl.lastIndexOf("."));
        mPath = CommonUtils.getResourcePath() + name + suffix;
        //判断文件是否存在，如果存在直接解压
        final File target = new File(CommonUtils.getResourcePath() + name);
        // An existing folder is taken as an earlier extraction, since completed() deletes the
        // archive after unzipping. The folder is scanned instead of downloading again.
        if (target.exists()) {
            //已经下载了
            try {
                zip = new TemplateZipEntity();
                // getFile fills zip from the file names before zip goes into the bundle.
                getFile(CommonUtils.getResourcePath() + name);
                bundle = new Bundle();
                bundle.putSerializable("zip", zip);
                count = entity.nums;
                selectPhoto();
                progressButton.setClickable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //未下载
            progressButton.setProgress(0);
            progressButton.setText("0%");
            CommonUtils.download(mPackageUrl, mPath, new FileDownloadLargeFileListener() {
                @Override
                protected void pending(final BaseDownloadTask task, long soFarBytes, long totalBytes) {
                }

                @Override
                protected void progress(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {
                    // Float division, then times 100: 512 of 2048 bytes gives 0.25 and so 25.
                    int pregress = (int) ((float) (soFarBytes * 1.0 / totalBytes) * 100);
                    progressButton.setProgress(pregress);
                    progressButton.setText(pregress + "%");
                }

                @Override
                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // Re-enables the button and restores its label. The archive is then unzipped
                    // into the folder named by name and deleted, and the gallery opens. If
                    // unzipping throws, the stack trace is printed and no gallery opens.
                    progressButton.setClickable(true);
                    progressButton.setProgress(100);
                    setButtonText();
                    try {
                        TemplateZipEntity zipEntity = ZipUtils.UnZipFolder(mPath, CommonUtils.getResourcePath() + name);
                        FileUtils.deleteFile(new File(mPath));
                        bundle = new Bundle();
                        bundle.putSerializable("zip", zipEntity);
                        count = entity.nums;
                        selectPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void error(final BaseDownloadTask task, Throwable e) {
                    // Re-enables the button so another tap can retry the download, and shows the
                    // error message in a toast.
                    progressButton.setClickable(true);
                    Notification.showToastMsg("下载失败 ： " + e.getMessage());
                    LogUtils.e(e.getMessage());
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                }
            });
        }
    }

    /**
     * 获取文件
     */
    private void getFile(String fileName) {
        // Walks the folder recursively, looking only at files whose names contain no underscore.
        // The first matching check, in the order music, mvColor, mvMask, config, bgVideo, sets
        // that field. For example, "music.mp3" sets music and "music_1.mp3" is skipped. A later
        // match for the same field overwrites an earlier one.
        File file = new File(fileName);
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.isFile()) {
                if (!f.getName().contains("_")) {
                    if (f.getName().contains("music")) {
                        zip.music = f.getPath();
                    } else if (f.getName().contains("mvColor")) {
                        zip.mvColor = f.getPath();
                    } else if (f.getName().contains("mvMask")) {
                        zip.mvMask = f.getPath();
                    } else if (f.getName().contains("config")) {
                        zip.config = f.getPath();
                    } else if (f.getName().contains("bgVideo")) {
                        zip.bgVideo = f.getPath();
                    }
                }
            } else if (f.isDirectory()) {
                getFile(f.getPath());
            }
        }
    }

    /**
     * 图片选择
     */
    public void selectPhoto() {
        // Multiple selection of images only, from 1 up to count, with the camera allowed. The
        // result returns to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_card_point_animation_style)
                .maxSelectNum(count)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(false)
                .isGif(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .selectionMedia(null)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .videoQuality(1)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // For each item, the cropped path is used when the media is marked as cut, and
                    // the original path otherwise.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> list = new ArrayList<>();
                    for (int j = 0; j < selectList.size(); j++) {
                        if (selectList.get(j).isCut()) {
                            list.add(selectList.get(j).getCutPath());
                        } else {
                            list.add(selectList.get(j).getPath());
                        }
                    }
                    bundle.putStringArrayList("images", list);
                    bundle.putInt("count", count);
                    bundle.putString("id", entity.id);
                    // Fewer images than count asks for confirmation first: with count 5, choosing
                    // 3 opens the dialog and choosing 5 opens the editor directly.
                    if (list.size() < count) {
                        showTipsDialog();
                    } else {
                        startIntent(AEEditActivity.class, bundle);
                        mActivity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示提示dialog
     */
    private void showTipsDialog() {
        // Cancel only closes the dialog. A later selection puts the same keys into the bundle
        // again, overwriting these values.
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("制作此模板需要" + count + "张图片，是否继续")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startIntent(AEEditActivity.class, bundle);
                        mActivity.finish();
                    }
                })
                .show();
    }

    /**
     * Polls every 500 ms and schedules itself again only while the video is playing, so the loop
     * ends on pause, stop or completion. At 3000 of 12000 ms the progress is 25.
     */
    private void playProgress() {
        if (mhandler != null) {
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view_video != null && view_video.isPlaying()) {
                        float currentPosition = view_video.getCurrentPosition();
                        float duration = view_video.getDuration();
                        int progress = (int) ((currentPosition / duration) * 100);
                        squareProgress.setCurProgress(progress);
                        playProgress();
                    }
                }
            }, 500);
        }
    }
}

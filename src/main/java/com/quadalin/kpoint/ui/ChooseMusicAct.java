/*
 * Lets the user pick the music to cut, either from an audio file or from the audio track of a
 * video, or go to ScanAct instead. A button click stores the source in type and opens a
 * single-item picker, and onActivityResult uses type to check the chosen file and hand its path to
 * AudioTaskCreator while a progress dialog stays shown. The activity is registered on EventBus
 * from setView until onDestroy, and a NewWavMsg it receives carries a WAV path. That file is
 * reduced to a list of bar heights, the dialog is dismissed, and the path and heights are passed
 * to CuttingMusicAct.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quadalin.kpoint.musicutils.MusicTime;
import com.quadalin.kpoint.musicutils.bean.NewWavMsg;
import com.quadalin.kpoint.musicutils.service.AudioTaskCreator;
import com.quadalin.kpoint.ui.dialog.SynthesisProgressDialog;
import com.lansosdk.videoeditor.VideoEditor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择自定义音乐页面
 */
public class ChooseMusicAct extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.tv_introducing_music)
    TextView tv_introducing_music;
    @BindView(R.id.tv_introducing_video_music)
    TextView tv_introducing_video_music;
    @BindView(R.id.tv_select_template)
    TextView tv_select_template;

    /**
     * Theme passed to the picker in getImagUrl.
     */
    private int themeId = R.style.picture_card_point_animation_style;
    /**
     * Source of the pending pick: 1 for an audio file, 2 for a video. It is set before the picker
     * opens and read in onActivityResult, because the picker result itself does not say which
     * button started it.
     */
    private int type;
    private WaveFileReader reader = null;
    /**
     * Samples of the first channel of the WAV most recently read by initWaveData.
     */
    private int[] data = null;
    /**
     * Bar heights in pixels, one per window of samples. initWaveData clears and refills it, and
     * onEventBus passes it to CuttingMusicAct under the key "height".
     */
    private ArrayList<Integer> list = new ArrayList<Integer>();
    /**
     * Created when a pick is accepted and dismissed by whichever step ends the load: a failed
     * check, the last bar in initWaveData, or a read error.
     */
    private SynthesisProgressDialog synthesisProgressDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_music);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // Only from API 23 is the status bar made translucent with dark icons; the title bar is
        // then padded by the status bar height so it is not drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        setActivityName(ChooseMusicAct.class.getSimpleName());

        // Must stay paired with the unregister in onDestroy, or the destroyed activity would keep
        // receiving NewWavMsg events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(this);
        tv_introducing_music.setOnClickListener(this);
        tv_introducing_video_music.setOnClickListener(this);
        tv_select_template.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.tv_introducing_music:
                MobclickAgent.onEvent(this, "manual_mp3");
                type = 1;
                getImagUrl(PictureMimeType.ofAudio());
                break;
            case R.id.tv_introducing_video_music:
                MobclickAgent.onEvent(this, "manual_import");
                type = 2;
                getImagUrl(PictureMimeType.ofVideo());
                break;
            case R.id.tv_select_template:
                MobclickAgent.onEvent(this, "manual_template");
                startIntent(ScanAct.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 188 is the request code getImagUrl passes to forResult.
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    switch (type) {
                        case 1:
                            // Only the first item is read, since the picker allows exactly one.
                            // This check runs before the dialog is created, so returning here
                            // needs no dismissal.
                            if ((MusicTime.getTimeDuration(this, selectList.get(0).getPath())) < 5) {
                                Notification.showToastMsg("音频文件总时长必须大于5秒");
                                return;
                            }
                            synthesisProgressDialog = new SynthesisProgressDialog(this);
                            synthesisProgressDialog.setLoding("音频载入中");
                            synthesisProgressDialog.showDialog();

                            // The dialog is left open here; initWaveData dismisses it once the
                            // wave data for this path is built.
                            AudioTaskCreator.createNewAudioTask(this,selectList.get(0).getPath());
                            break;
                        case 2:
                            synthesisProgressDialog = new SynthesisProgressDialog(this);
                            synthesisProgressDialog.setLoding("音频载入中");
                            synthesisProgressDialog.showDialog();
                            VideoEditor editor = new VideoEditor();
                            // The dialog is shown before this call so it is visible while the
                            // track is extracted; the returned path is what gets checked and
                            // processed.
                            String path = editor.executeGetAudioTrack(selectList.get(0).getPath());//获取视频音轨
                            // A zero duration is treated as a failed extraction, and this and the
                            // next early return both dismiss the dialog shown above.
                            if (MusicTime.getTimeDuration(this, path) == 0) {
                                Notification.showToastMsg("文件解析失败，请重新选择");
                                if (synthesisProgressDialog != null) {
                                    synthesisProgressDialog.dismissDialog();
                                }
                                return;
                            }
                            if ((MusicTime.getTimeDuration(this, path)) < 5) {
                                Notification.showToastMsg("音频文件总时长必须大于5秒");
                                if (synthesisProgressDialog != null) {
                                    synthesisProgressDialog.dismissDialog();
                                }
                                return;
                            }

                            AudioTaskCreator.createNewAudioTask(this,path);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the message.
     */
    @Subscribe
    public void onEventBus(NewWavMsg msg) {

        if (!TextUtils.isEmpty(String.valueOf(msg.getPath()))) {

            int timeDuration = MusicTime.getTimeDuration(this, msg.getPath());

            // Long files get two bars per second and short ones a fixed 120 bars. For example, 90
            // gives 180 bars and 30 gives 120.
            if (timeDuration > 60) {
                initWaveData(msg.getPath(), timeDuration * 2);
            } else {
                initWaveData(msg.getPath(), 120);
            }

            // CuttingMusicAct receives the WAV path under "path" and the heights under "height".
            Bundle bundle = new Bundle();
            bundle.putString("path", msg.getPath());
            bundle.putIntegerArrayList("height", list);
            startIntent(CuttingMusicAct.class, bundle);
        }
    }

    /**
     * 获取选择的图片本机地址
     */
    public void getImagUrl(int shapemiMing) {
        // Opens the picker for the given media type with both the minimum and the maximum count
        // set to 1, so onActivityResult can read index 0. The result comes back under request code
        // 188; the crop and compress options concern images.
        PictureSelector.create(ChooseMusicAct.this)
                .openGallery(shapemiMing)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(themeId)//主题样式(不设置为默认样式)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)// 多选 or 单选  ，1是单选，2是多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(null)// 是否传入已选图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Reads the WAV at path with WaveFileReader, splits the first channel into sampleNum equal
     * windows of data.length / sampleNum samples each, averages each window and maps the absolute
     * average to a bar height. For example, with 12000 samples and 120 bars each window holds 100
     * samples, and a window averaging -450 gives 450, which is above 440, so 35dp. Samples after
     * the last full window are not read.
     */
    private void initWaveData(String path, int sampleNum) {
        list.clear();
        if (data != null) {
            data.clone();
            data = null;
        }
        InputStream inputStream;
        try {
            // Since data was reset above, this branch runs on every call, so each message gets a
            // fresh read.
            if (data == null) {
                inputStream = getContentResolver().openInputStream(Uri.fromFile(new File(path)));
                reader = new WaveFileReader();
                int wavData[][] = reader.initReader(inputStream);
                data = wavData[0];
                for (int r = 0; r < sampleNum; r++) {
                    int mean = 0;
                    for (int i = 0; i < data.length / sampleNum; i++) {
                        mean += data[r * (data.length / sampleNum) + i];
                    }
                    mean = mean / (data.length / sampleNum);
                    // The average keeps the sign of each sample, so positive and negative values
                    // in a window offset each other. The thresholds are checked from high to low,
                    // the first match wins, and each dp height is converted to pixels.
                    if (Math.abs(mean) > 600) {
                        list.add(CommonUtils.dip2px(40));
                    } else if (Math.abs(mean) > 520) {
                        list.add(CommonUtils.dip2px(38));
                    } else if (Math.abs(mean) > 440) {
                        list.add(CommonUtils.dip2px(35));
                    } else if (Math.abs(mean) > 360) {
                        list.add(CommonUtils.dip2px(32));
                    } else if (Math.abs(mean) > 280) {
                        list.add(CommonUtils.dip2px(28));
                    } else if (Math.abs(mean) > 200) {
                        list.add(CommonUtils.dip2px(24));
                    } else if (Math.abs(mean) > 120) {
                        list.add(CommonUtils.dip2px(20));
                    } else if (Math.abs(mean) > 60) {
                        list.add(CommonUtils.dip2px(15));
                    } else if (Math.abs(mean) > 20) {
                        list.add(CommonUtils.dip2px(10));
                    } else {
                        list.add(CommonUtils.dip2px(5));
                    }
                    // The dialog is dismissed only after the last window, so it stays up for the
                    // whole loop.
                    if (r == sampleNum - 1 && synthesisProgressDialog != null) {
                        synthesisProgressDialog.dismissDialog();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Notification.showToastMsg("文件载入失败");
            if (synthesisProgressDialog != null) {
                synthesisProgressDialog.dismissDialog();
            }
        }
    }
}

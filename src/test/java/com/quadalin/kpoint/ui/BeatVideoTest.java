/*
 * Walks the beat-video flow through its activities under Robolectric. Each screen is built from
 * the intent the previous one recorded, driven with clicks, drags and picker results, and checked
 * through its views, intents and toasts. setUp wires the app to the API server, marks the video
 * SDK licensed, logs a user in and gives every media source a 10 s length, and tearDown undoes the
 * licence and login. The helpers at the end make the input files and play the system's part with
 * picker answers, touch drags and looper time.
 */
package com.quadalin.kpoint.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansosdk.videoeditor.DrawPadView;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.musicutils.ToneWav;
import com.quadalin.kpoint.template.LayerFilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A beat video made by hand, from the home screen's left action to the saved video, with
 * the LanSong SDK licensed by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class BeatVideoTest {

    /**
     * Folder under the app's external files directory that holds each test's generated audio and
     * images and its copied videos.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // server() must run before any screen reads the base URL or shows a toast; its URL also
        // builds the user's head image address.
        String api = TestSupport.server().baseUrl();
        LanSoEditor.setLicensedForTest(true);
        UserEntity user = new UserEntity();
        user.userId = "10001";
        user.nick = "tester";
        user.heading = api + "/files/images/head.png";
        // The user is logged in before any activity is built and logged out in tearDown, so tests
        // do not share a session.
        user.doLogin();
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("beat");
        dir.mkdirs();
        // Robolectric has no media decoder: its player plays any source for 10 s
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the static licence and login state never carries
        // into the next test.
        LanSoEditor.setLicensedForTest(false);
        UserEntity.doLogout();
    }

    @Test
    public void beatVideoByHand() throws Exception {
        // 44100 × 10 frames at 44100 Hz is exactly 10 s of mono tone, the total the cutting screen
        // later shows.
        File wav = ToneWav.write(new File(dir, "song.wav"), ToneWav.wav(44100, 1, ToneWav.tone(44100, 1, 44100 * 10, 440), 16));
        File photo = jpeg(new File(dir, "photo.jpg"));
        File clip = copy("red.mp4");
        // Robolectric's MediaMetadataRetriever knows only the frames and lengths a test gives it
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, bitmap(72, 128));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, launcher).setup().get();
        TestSupport.waitFor(() -> splash.isFinishing());
        MainAct main = Robolectric.buildActivity(MainAct.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Waits until iv_left_action is in MainAct's view tree before clicking it.
        TestSupport.waitFor(() -> main.findViewById(R.id.iv_left_action) != null);
        main.findViewById(R.id.iv_left_action).performClick();

        // ChooseMusicAct: the picked WAV is decoded to <name>_new.wav and its waveform built
        ChooseMusicAct choose = next(main, ChooseMusicAct.class);
        choose.findViewById(R.id.tv_introducing_music).performClick();
        pick(choose, Uri.fromFile(wav));
        // The peek leaves the recorded intent in place, so next can still take it once the wait
        // ends.
        TestSupport.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        CuttingMusicAct cutting = next(choose, CuttingMusicAct.class);
        assertTrue(cutting.getIntent().getStringExtra("path").endsWith("song_new.wav"));
        // The waveform passed on holds 120 bar heights.
        assertEquals(120, cutting.getIntent().getIntegerArrayListExtra("height").size());

        // CuttingMusicAct: the left border dragged to 3 s of 10 s, then cut
        View ruler = cutting.findViewById(R.id.tv_music_time);
        // Dragging the left edge from x 0 to 30 % of the ruler's width moves it to 3 s of 10 s,
        // leaving 7 s selected.
        drag(ruler, 0, ruler.getWidth() * 0.3f);
        assertEquals("已选时长7s，总时长10s", text(cutting, R.id.tv_time_describe));
        cutting.findViewById(R.id.tv_next).performClick();
        TestSupport.waitFor(() -> shadowOf(cutting).peekNextStartedActivity() != null);
        TemplateMakeAct make = next(cutting, TemplateMakeAct.class);
        assertTrue(make.getIntent().getStringExtra("path").endsWith("song_new_cut.wav"));
        assertEquals("总时长 00:06", text(make, R.id.tv_total_duration));

        // TemplateMakeAct: played at 1.5x, beat points tapped at 2 s and 4 s
        make.findViewById(R.id.tv_speed_three).performClick();
        // The chosen speed is marked by its red text colour.
        assertEquals(make.getResources().getColor(R.color.red_text), ((TextView) make.findViewById(R.id.tv_speed_three)).getCurrentTextColor());
        make.findViewById(R.id.img_play).performClick();
        View timeline = make.findViewById(R.id.marqueView);
        // Scrolling the timeline to 160 px and then 320 px before each tap yields beat points of
        // 2000 and 4000 ms in cardPointTime.
        timeline.scrollTo(160, 0);
        make.findViewById(R.id.img_card_point).performClick();
        timeline.scrollTo(320, 0);
        make.findViewById(R.id.img_card_point).performClick();
        make.findViewById(R.id.tv_next).performClick();
        // With two files the answer carries a ClipData holding both, as pick builds it.
        pick(make, Uri.fromFile(photo), Uri.fromFile(clip));
        GenerateVideoAct generate = next(make, GenerateVideoAct.class);
        // A beat point at 0 comes first, ahead of the two tapped ones.
        assertEquals("[0, 2000, 4000]", generate.getIntent().getIntegerArrayListExtra("cardPointTime").toString());

        // GenerateVideoAct: a free transition on the first segment, a preview, then 720p recorded
        // and the music added
        generate.findViewById(R.id.rl_transition).performClick();
        // idle moves only the looper's clock, so delayed work on the screen gets its time without
        // real waiting.
        idle(400);
        item(generate, R.id.rv_special_field, 1).performClick();
        idle(4500);
        assertTrue(chosen(item(generate, R.id.rv_special_field, 1)));
        generate.findViewById(R.id.img_plays).performClick();
        idle(1700);
        // 1700 ms of looper time shows as 00:01 of the 00:06 total.
        assertEquals("00:01/00:06", text(generate, R.id.tv_time));
        generate.findViewById(R.id.tv_next).performClick();
        // tv_in is the 720p choice in the size dialog that tv_next opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_in).performClick();
        // 9.5 s of looper time covers the 6 s recording before the wait for the next activity
        // begins.
        idle(9500);
        TestSupport.waitFor(() -> shadowOf(generate).peekNextStartedActivity() != null);
        LayerFilterActivity filter = next(generate, LayerFilterActivity.class);
        String video = filter.getIntent().getStringExtra("videopath");
        assertTrue(new File(video).isFile());

        // LayerFilterActivity: a free filter, then saved as SaveSuccessAct shows it
        android.widget.AdapterView<?> filters = filter.findViewById(R.id.hlv_ae_filter);
        // The filter list fills later, so the wait runs until it has more than two items before
        // position 1 is used.
        TestSupport.waitFor(() -> filters.getAdapter() != null && filters.getAdapter().getCount() > 2);
        idle(500);
        // performItemClick with a null view reaches the list's item click listener with position 1
        // and id 1.
        filters.performItemClick(null, 1, 1);
        filter.findViewById(R.id.tv_ae_filter_save).performClick();
        TestSupport.waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
        SaveSuccessAct saved = next(filter, SaveSuccessAct.class);
        // The saved copy must lie under DCIM/Camera of the external storage, named like the file
        // in the intent's videopath.
        File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/" + new File(saved.getIntent().getStringExtra("videopath")).getName());
        assertTrue(camera.isFile());
        assertEquals("保存位置：" + camera.getPath(), text(saved, R.id.tv_save_path));
    }

    @Test
    public void replaceTrimAndCrop() throws Exception {
        // 6 s at 5 frames per second is 30 frames of 64x64.
        File longClip = mp4(new File(dir, "long.mp4"), 6);
        // Each path has its own registered frame, so the height of the shown picture tells the
        // sources apart: 64 for this clip, 32 for the trimmed one.
        ShadowMediaMetadataRetriever.addFrame(longClip.getPath(), 1, bitmap(64, 64));
        GenerateVideoAct generate = generateVideo();

        // the second source replaced by a 6 s video through the picker
        item(generate, R.id.rv_source_material, 1).findViewById(R.id.ll_selection).performClick();
        pick(generate, Uri.fromFile(longClip));
        assertEquals(64, shown(generate).getHeight());
        // trimmed to 1-6 s in VideoClipAct
        item(generate, R.id.rv_source_material, 1).performClick();
        generate.findViewById(R.id.img_clip).performClick();
        TestSupport.waitFor(() -> shadowOf(generate).peekNextStartedActivity() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult toClip = shadowOf(generate).getNextStartedActivityForResult();
        // Robolectric records a start for result in both lists, so the plain record is taken too,
        // keeping later peeks from finding it.
        shadowOf(generate).getNextStartedActivity();
        String whole = toClip.intent.getStringExtra("video_clip_path");
        // The retriever knows only lengths registered by the test, so the 6000 ms duration of the
        // clip VideoClipAct opens is added before it starts.
        ShadowMediaMetadataRetriever.addMetadata(whole, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        VideoClipAct trim = Robolectric.buildActivity(VideoClipAct.class, toClip.intent).setup().get();
        // Waits until no dialog is showing, so a loading dialog from VideoClipAct no longer covers
        // the screen.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        trim.findViewById(R.id.img_determine_clip).performClick();
        idle(10);
        // Confirming before any drag shows a toast.
        assertEquals("请选择剪辑时长", toast());
        View ruler = trim.findViewById(R.id.tv_video_clip);
        // Dragging the left edge by one sixth of the ruler moves the start to 1 s of the 6 s clip,
        // leaving 1 to 6 s.
        drag(ruler, 0, ruler.getWidth() / 6f);
        trim.findViewById(R.id.img_determine_clip).performClick();
        TestSupport.waitFor(() -> trim.isFinishing());
        Intent trimmed = shadowOf(trim).getResultIntent();
        // VideoClipAct answers with result code 1, not RESULT_OK (-1), and that same code is
        // handed back to GenerateVideoAct.
        assertEquals(1, shadowOf(trim).getResultCode());
        ShadowMediaMetadataRetriever.addFrame(trimmed.getStringExtra("dstVideoPath"), 1, bitmap(32, 32));
        // receiveResult delivers the trimmed intent to GenerateVideoAct's result handling, as a
        // return from VideoClipAct would.
        shadowOf(generate).receiveResult(toClip.intent, 1, trimmed);
        assertEquals(32, shown(generate).getHeight());

        // the photo cropped and turned in ImageCropAct
        item(generate, R.id.rv_source_material, 0).performClick();
        generate.findViewById(R.id.img_clip).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toCrop = shadowOf(generate).getNextStartedActivityForResult();
        ImageCropAct crop = Robolectric.buildActivity(ImageCropAct.class, toCrop.intent).setup().get();
        idle(100);
        // The photo is 64x96, taller than wide, so a wider shown picture afterwards proves the
        // turn was applied.
        crop.findViewById(R.id.iv_rotate).performClick();
        crop.findViewById(R.id.tv_save).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        assertTrue(new File(cropped.getStringExtra("path")).isFile());
        // Unlike the trim step, the crop result comes back with RESULT_OK.
        shadowOf(generate).receiveResult(toCrop.intent, Activity.RESULT_OK, cropped);
        assertTrue(shown(generate).getWidth() > shown(generate).getHeight());
    }

    @Test
    public void nonVipGates() throws Exception {
        AppApplication.set("zcnums", 2); // as the server's config sets it
        GenerateVideoAct generate = generateVideo();
        // The user logged in by setUp is not a VIP, so the screen's VIP badge shows.
        assertEquals(View.VISIBLE, generate.findViewById(R.id.img_vip).getVisibility());

        // transitions past the first zcnums carry the VIP badge and are refused
        generate.findViewById(R.id.rl_transition).performClick();
        idle(400);
        // Position 1 is the last item without a badge and position 2 the first with one, the
        // boundary that zcnums 2 sets.
        assertEquals(View.GONE, item(generate, R.id.rv_special_field, 1).findViewById(R.id.img_vip).getVisibility());
        assertEquals(View.VISIBLE, item(generate, R.id.rv_special_field, 2).findViewById(R.id.img_vip).getVisibility());
        item(generate, R.id.rv_special_field, 3).performClick();
        idle(10);
        assertEquals("您还不是VIP", toast());
        // The refusal leaves the first transition, chosen without any click, in place.
        assertTrue(chosen(item(generate, R.id.rv_special_field, 0)));
        assertFalse(chosen(item(generate, R.id.rv_special_field, 3)));

        // 1080p is refused without recording; 720p records
        generate.findViewById(R.id.tv_next).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        sizes.findViewById(R.id.tv_max).performClick();
        idle(400);
        assertEquals("您还不是VIP", toast());
        // The same dialog is still the latest, so no new dialog opened and recording did not
        // start.
        assertEquals(sizes, ShadowDialog.getLatestDialog());
        assertFalse(((DrawPadView) generate.findViewById(R.id.DrawPad_view)).isRunning());
        // tv_next reopens the size dialog, this time for the 720p choice.
        generate.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_in).performClick();
        idle(400);
        assertTrue(((DrawPadView) generate.findViewById(R.id.DrawPad_view)).isRunning());
    }

    @Test
    public void musicRefusals() throws Exception {
        File clip = copy("red.mp4");
        // 3 s of tone, under the 5 s minimum.
        File shortWav = ToneWav.write(new File(dir, "short.wav"), ToneWav.wav(44100, 1, ToneWav.tone(44100, 1, 44100 * 3, 440), 16));
        ChooseMusicAct choose = Robolectric.buildActivity(ChooseMusicAct.class).setup().get();

        // a track under 5 s is refused before decoding
        choose.findViewById(R.id.tv_introducing_music).performClick();
        pick(choose, Uri.fromFile(shortWav));
        idle(10);
        assertEquals("音频文件总时长必须大于5秒", toast());
        // a video's sound: the unlicensed SDK gives no track, and the app says the file can't be read
        LanSoEditor.setLicensedForTest(false);
        choose.findViewById(R.id.tv_introducing_video_music).performClick();
        pick(choose, Uri.fromFile(clip));
        idle(10);
        assertEquals("文件解析失败，请重新选择", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // licensed, the AAC track is taken out into an .m4a. Its length and its decoding need the
        // platform's media codecs, which Robolectric lacks: the branch is followed no further here.
        LanSoEditor.setLicensedForTest(true);
        File sdkDir = new File(LanSongFileUtil.FileCacheDir);
        // Counting .m4a files in the SDK's cache before and after shows that exactly one track was
        // taken out.
        int tracks = m4a(sdkDir);
        choose.findViewById(R.id.tv_introducing_video_music).performClick();
        pick(choose, Uri.fromFile(clip));
        assertEquals(tracks + 1, m4a(sdkDir));
        assertNull(shadowOf(choose).getNextStartedActivity());

        // CuttingMusicAct keeps the span at 5 s or more
        File wav = ToneWav.write(new File(dir, "song.wav"), ToneWav.wav(44100, 1, ToneWav.tone(44100, 1, 44100 * 10, 440), 16));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CuttingMusicAct.class).putExtra("path", wav.getPath())
                .putIntegerArrayListExtra("height", new ArrayList<>(Collections.nCopies(120, 10)));
        CuttingMusicAct cutting = Robolectric.buildActivity(CuttingMusicAct.class, intent).setup().get();
        View ruler = cutting.findViewById(R.id.tv_music_time);
        // Dragging to 80 % would leave 2 s of 10 s; the selection stops at 5 s instead.
        drag(ruler, 0, ruler.getWidth() * 0.8f);
        assertEquals("已选时长5s，总时长10s", text(cutting, R.id.tv_time_describe));
    }

    /**
     * GenerateVideoAct as TemplateMakeAct opens it: a photo and a video picked for beat points at 0
     * and 2 s of a 5 s track.
     */
    private GenerateVideoAct generateVideo() throws Exception {
        File wav = ToneWav.write(new File(dir, "song.wav"), ToneWav.wav(44100, 1, ToneWav.tone(44100, 1, 44100 * 5, 440), 16));
        File photo = jpeg(new File(dir, "photo.jpg"));
        File clip = copy("red.mp4");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, bitmap(72, 128));
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(new LocalMedia(photo.getPath(), 0, 1, "image/jpeg"));
        media.add(new LocalMedia(clip.getPath(), 2000, 2, "video/mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateVideoAct.class)
                .putParcelableArrayListExtra("selectList", media)
                .putIntegerArrayListExtra("cardPointTime", new ArrayList<>(Arrays.asList(0, 2000)))
                .putExtra("audioPath", wav.getPath());
        return Robolectric.buildActivity(GenerateVideoAct.class, intent).setup().get();
    }

    /** Opens the activity the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Fails unless the started intent names the expected class, so a wrong screen is caught
        // before it is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned activity is ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the picker the activity opened with the given file, as the system picker does. */
    private static void pick(Activity from, Uri... uris) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Only an ACTION_GET_CONTENT request is answered, so a click that opened something else
        // fails here.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Also takes the plain start record of the same request.
        shadowOf(from).getNextStartedActivity();
        // The first URI always goes in the data. More than one also fills a ClipData with all of
        // them, so photo and clip give data photo and clip items photo, clip.
        Intent answer = new Intent().setData(uris[0]);
        if (uris.length > 1) {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            answer.setClipData(clip);
        }
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The touches run along the view's middle row, so only x changes.
        float y = view.getHeight() / 2f;
        // DOWN, MOVE and UP share one down time and are 50 ms apart, forming a single gesture that
        // ends at toX.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Runs the main looper for the given time of its clock. */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The item view at a position of a list. */
    private static View item(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Measuring and laying the list out at 2000x400 px makes it bind the items that fit; a
        // position outside them has no holder, and the lookup then gives null.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Reads and clears the text of the app's latest toast (its own layout, one toast reused). */
    private static String toast() {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast);
        String shown = text.getText().toString();
        // One toast view is reused, so clearing its text keeps a later check from reading an old
        // message when no new toast came.
        text.setText("");
        return shown;
    }

    /** Whether a transition item shows as the chosen one. */
    private static boolean chosen(View item) {
        return shadowOf(item.findViewById(R.id.tv_mode).getBackground()).getCreatedFromResId() == R.drawable.shape_specoal;
    }

    private static int m4a(File dir) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".m4a"));
        // listFiles gives null when the folder does not exist, which counts as 0.
        return files == null ? 0 : files.length;
    }

    private File copy(String video) throws Exception {
        File file = new File(dir, video);
        // The source videos are read from the server's files folder, resolved against the
        // directory the tests run in.
        Files.copy(new File("stubs/server/files/video/" + video).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The picture GenerateVideoAct shows for the selected source. */
    private static android.graphics.Bitmap shown(Activity a) {
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.img_synthesis)).getDrawable()).getBitmap();
    }

    private static android.graphics.Bitmap bitmap(int w, int h) {
        return android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
    }

    /** A plain H.264 MP4 of the given length (5 frames a second), as a camera would leave one. */
    private static File mp4(File file, int seconds) throws Exception {
        // jcodec encodes in Java, so no platform codec is needed to make the file.
        org.jcodec.api.SequenceEncoder encoder = org.jcodec.api.SequenceEncoder.createSequenceEncoder(file, 5);
        org.jcodec.common.model.Picture picture = org.jcodec.common.model.Picture.create(64, 64, org.jcodec.common.model.ColorSpace.RGB);
        // seconds × 5 identical frames at 5 fps give the asked length, so 6 s is 30 frames.
        for (int i = 0; i < seconds * 5; i++) {
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    private static File jpeg(File file) throws Exception {
        // A plain orange 64x96 image, taller than wide, which the crop check relies on.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.ORANGE);
        g.fillRect(0, 0, 64, 96);
        g.dispose();
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file;
    }
}

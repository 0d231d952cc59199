/*
 * Runs the template-video flow end to end under Robolectric against the test ApiServer. The steps
 * are DemonstrationAct's make button, template download and unzip, the photo picker,
 * AEEditActivity with its crop, LayerFilterActivity's filter strip and watermark, and
 * SaveSuccessAct. The other tests check the gates along that path: an unlicensed SDK, a crop
 * before the template has loaded, login and VIP for a VIP template, and filters beyond "ljnums".
 * setUp stores the app settings and a fake player size that every test shares. Each test logs in
 * through UserEntity. tearDown logs out and turns the SDK licence back off, so no test sees
 * another's state.
 */
package com.quadalin.kpoint.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansosdk.videoeditor.LanSoEditor;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.FileUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.template.AEEditActivity;
import com.quadalin.kpoint.template.HorizontalListView;
import com.quadalin.kpoint.template.LayerFilterActivity;
import com.quadalin.kpoint.ui.DemonstrationAct;
import com.quadalin.kpoint.ui.ImageCropAct;
import com.quadalin.kpoint.ui.LoginAct;
import com.quadalin.kpoint.ui.SaveSuccessAct;
import com.quadalin.kpoint.ui.VIPAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video made from an AE template, from DemonstrationFragment's make button to SaveSuccessAct,
 * against the stand-in server and the LanSong stand-in; and the gates on that path.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeTemplateVideoTest {

    /**
     * Shared through TestSupport. Template files come from it, and tests read its census counts.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Sets how many filters are free: with 3, filters 0 to 2 show no VIP mark and filter 3
        // onward does, as checked in filtersBeyondLjnumsAndWatermarkOnlyForNonVip.
        AppApplication.set("ljnums", 3);
        // Served by the test server. The filter screen shows it over the preview only for a
        // non-VIP user.
        AppApplication.set("watermark", server.baseUrl() + "/files/images/watermark.png");
        // the device's player, for LayerFilterActivity's preview: the template's 72x128 2 s video
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Every MediaPlayer created after this gets its shadow's video size set by reflection to
        // 72x128.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 72);
            ReflectionHelpers.setField(shadow, "videoHeight", 128);
        });
    }

    @After
    public void tearDown() {
        // Each test that needs the SDK to work turns the licence on itself; resetting it here
        // keeps the unlicensed test independent of order.
        LanSoEditor.setLicensedForTest(false);
        UserEntity.doLogout();
    }

    @Test
    public void makesVideoFromTemplate() throws Exception {
        LanSoEditor.setLicensedForTest(true);
        login(0);
        // Read before the export so the single increment it causes can be checked exactly at the
        // end.
        int counted = server.censusCount("101", 2);
        AEEditActivity ae = openEditor("101");
        ProgressBar seek = ae.findViewById(R.id.pb_ae_edit);
        // A progress of 100 means the first preview has played to its end before any photo is
        // changed.
        TestSupport.waitFor(() -> seek.getProgress() == 100);   // the preview played to its end

        // the first photo replaced from the picker, then cropped to the template's image
        HorizontalListView photos = ae.findViewById(R.id.hlv_ae_edit);
        // The three cells are the three photos editorIntent picked.
        TestSupport.waitFor(() -> photos.getChildCount() == 3);
        photos.getChildAt(0).findViewById(R.id.ll_listview_item_photo).performClick();
        String replaced = image("new.png", "png");
        pick(ae, replaced);
        // Clicking cell 0 makes the picked file replace item 0 only.
        assertEquals(replaced, photos.getAdapter().getItem(0));
        ae.findViewById(R.id.iv_cut_ae_edit).performClick();
        Intent cropIntent = shadowOf(ae).getNextStartedActivityForResult().intent;
        assertEquals(replaced, cropIntent.getStringExtra("path"));
        // The crop screen gets the template image's width, 72, so the user crops to the template's
        // shape.
        assertEquals(72, cropIntent.getIntExtra("width", 0));
        ImageCropAct crop = Robolectric.buildActivity(ImageCropAct.class, cropIntent).setup().get();
        // Runs pending main-thread work so the crop screen has loaded its image before save is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.tv_save).performClick();
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("path");
        assertTrue(new File(cropped).length() > 0);
        // Feeding the crop result back is what swaps item 0 from the picked file to the cropped
        // one.
        shadowOf(ae).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(cropped, photos.getAdapter().getItem(0));

        // preview again, then export
        ae.findViewById(R.id.iv_play_ae_edit).performClick();
        TestSupport.waitFor(() -> ae.findViewById(R.id.preview_ae_edit).getVisibility() == View.VISIBLE);
        ae.findViewById(R.id.tv_ae_edit_save).performClick();
        // Robolectric only records the start, so the recorded intent is built into a real
        // LayerFilterActivity.
        LayerFilterActivity filter = Robolectric.buildActivity(LayerFilterActivity.class,
                waitForStarted(ae, LayerFilterActivity.class)).setup().get();

        // one thumbnail per filter; the second chosen; the watermark over the preview (non-VIP)
        HorizontalListView strip = thumbnails(filter);
        ImageView watermark = filter.findViewById(R.id.iv_watermark_ae_filter);
        // The watermark image is fetched from its URL asynchronously, so its drawable appears only
        // later.
        TestSupport.waitFor(() -> watermark.getDrawable() != null);
        // Position and id are both 1, the second filter, which is free under ljnums 3.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        TestSupport.waitFor(() -> selected(strip) == 1);
        filter.findViewById(R.id.tv_ae_filter_save).performClick();
        Intent saveIntent = waitForStarted(filter, SaveSuccessAct.class);
        assertTrue(filter.isFinishing());
        // The export reports one use of template 101 to the server, which may arrive after
        // SaveSuccessAct is started.
        TestSupport.waitFor(() -> server.censusCount("101", 2) == counted + 1);

        // SaveSuccessAct moves the video here. The folder is made first, as it exists on a device,
        // and afterwards only the Camera copy may remain.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();   // as on a device
        SaveSuccessAct save = Robolectric.buildActivity(SaveSuccessAct.class, saveIntent).setup().get();
        File made = new File(saveIntent.getStringExtra("videopath"));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + made.getName());
        assertTrue(camera.length() > 0 && !made.exists());
        assertEquals("保存位置：" + camera.getPath(), ((TextView) save.findViewById(R.id.tv_save_path)).getText().toString());
        save.findViewById(R.id.tv_complete).performClick();
        // Complete closes the save screen and also the editor, which stayed open through the
        // filter step.
        assertTrue(ae.isFinishing() && save.isFinishing());
    }

    @Test
    public void unlicensedSdkShowsPreviewFailure() throws Exception {
        login(0);
        AEEditActivity ae = openEditor("101");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("AE预览开启失败.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // saving starts the preview again, which the SDK refuses again: nothing is exported
        Dialog refused = ShadowAlertDialog.getLatestAlertDialog();
        ae.findViewById(R.id.tv_ae_edit_save).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
        assertEquals("AE预览开启失败.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The editor's next started activity is still a content picker, so no filter screen was
        // opened.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(ae).peekNextStartedActivity().getAction());
    }

    @Test
    public void cropBeforeTheTemplateHasLoadedDoesNothing() throws Exception {
        login(0);
        Intent intent = editorIntent("101");
        // Must come before the activity is built: the executor drops every AsyncTask, so the
        // template's data never arrives.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });   // the template's json is still loading
        AEEditActivity ae = Robolectric.buildActivity(AEEditActivity.class, intent).setup().get();
        // Clears intents recorded during setup, so the null below can only mean the crop click
        // started nothing.
        shadowOf(ae).clearNextStartedActivities();
        ae.findViewById(R.id.iv_cut_ae_edit).performClick();
        assertNull(shadowOf(ae).getNextStartedActivityForResult());
    }

    @Test
    public void makeButtonNeedsLoginAndVipForVipTemplate() throws Exception {
        DemonstrationAct demo = demonstration("103");
        makeButton(demo, "103").performClick();
        // Logged out, the make button goes to login before anything else.
        assertEquals(LoginAct.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
        // Finished so the next DemonstrationAct is built fresh with the logged-in state.
        demo.finish();

        login(0);
        demo = demonstration("103");
        TextView make = makeButton(demo, "103");
        assertEquals("开通VIP", make.getText().toString());
        make.performClick();
        assertEquals(VIPAct.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
        // Still clickable shows that the click only opened the VIP screen and started no download.
        assertTrue(make.isClickable());   // no download started
    }

    @Test
    public void filtersBeyondLjnumsAndWatermarkOnlyForNonVip() throws Exception {
        LanSoEditor.setLicensedForTest(true);
        login(0);
        LayerFilterActivity filter = filterScreen();
        HorizontalListView strip = thumbnails(filter);
        assertEquals(View.GONE, strip.getChildAt(2).findViewById(R.id.iv_filter_item_vip).getVisibility());
        // Index 3 is the first filter past ljnums 3, so it carries the VIP mark.
        assertEquals(View.VISIBLE, strip.getChildAt(3).findViewById(R.id.iv_filter_item_vip).getVisibility());
        LayerFilterActivity screen = filter;
        // Waits for the preview layer so that, below, a missing adjuster means the filter was
        // refused, not that the preview was not ready yet.
        TestSupport.waitFor(() -> ReflectionHelpers.getField(screen, "videoLayer") != null);   // the preview layer
        strip.performItemClick(strip.getChildAt(3), 3, 3);
        TestSupport.waitFor(() -> "您还不是VIP".equals(TestSupport.toast()));
        // The selection mark stays on the default filter 0 after the refusal.
        assertEquals(0, selected(strip));
        // the refused filter is neither switched onto the preview (no adjuster made for it) nor exported
        assertNull(ReflectionHelpers.getField(filter, "mFilterAdjuster"));
        ImageView watermark = filter.findViewById(R.id.iv_watermark_ae_filter);
        TestSupport.waitFor(() -> watermark.getDrawable() != null);
        filter.findViewById(R.id.tv_ae_filter_save).performClick();
        List<?> filters = ReflectionHelpers.getField(filter, "filters");
        // The exporter's own filter list must hold exactly filter 0, not the refused filter 3.
        List<?> exported = ReflectionHelpers.getField(ReflectionHelpers.getField(filter, "videoOneDo"), "filters");
        assertEquals(Collections.singletonList(filters.get(0)), exported);
        filter.finish();

        UserEntity.doLogout();
        login(1);
        filter = filterScreen();
        HorizontalListView vipStrip = thumbnails(filter);
        assertEquals(View.GONE, vipStrip.getChildAt(3).findViewById(R.id.iv_filter_item_vip).getVisibility());
        // A VIP user sees no VIP marks, and the screen's own VIP banner is hidden.
        assertEquals(View.GONE, filter.findViewById(R.id.iv_ae_filter_vip).getVisibility());
        vipStrip.performItemClick(vipStrip.getChildAt(3), 3, 3);
        TestSupport.waitFor(() -> selected(vipStrip) == 3);
        TextView time = filter.findViewById(R.id.tv_time_ae_filter);
        // The time text contains "/" once the preview is playing.
        TestSupport.waitFor(() -> time.getText().toString().contains("/"));   // the preview plays
        long later = System.currentTimeMillis() + 500;
        // Half a second of playback gives an asynchronous watermark load time to show if it were
        // going to; for a VIP user it must stay empty.
        TestSupport.waitFor(() -> System.currentTimeMillis() > later);
        assertNull(((ImageView) filter.findViewById(R.id.iv_watermark_ae_filter)).getDrawable());
    }

    // ---- helpers ----

    private void login(int isVip) throws Exception {
        UserEntity user = new UserEntity();
        // isVip 0 logs in an ordinary user and 1 a VIP; the token makes later API calls carry the
        // token header.
        user.fromJson("{\"userId\":\"10001\",\"nick\":\"t\",\"isVip\":" + isVip + ",\"token\":\"t\"}");
        user.doLogin();
    }

    /** DemonstrationAct on the server's category 1 list, opened at the template with this id. */
    private DemonstrationAct demonstration(String tid) throws Exception {
        ArrayList<TemplateListEntity> list = new ArrayList<>();
        int position = 0;
        // Fetches the same first page of category 1 that the app lists, so the pager holds real
        // entries. If tid is not in the list, the position stays 0.
        try (InputStream in = new URL(server.baseUrl() + "/api/v1/templates?cid=1&page=1").openStream()) {
            JSONArray data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                TemplateListEntity e = new TemplateListEntity();
                e.fromJson(data.getJSONObject(i).toString());
                if (e.id.equals(tid)) {
                    position = i;
                }
                list.add(e);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("demonstrationList", list);
        bundle.putInt("position", position);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemonstrationAct.class).putExtras(bundle);
        return Robolectric.buildActivity(DemonstrationAct.class, intent).setup().get();
    }

    private static TextView makeButton(DemonstrationAct act, String tid) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            Bundle args = f.getArguments();
            // Only pages whose fragment has a view are searched, so the wanted template must be
            // the page on screen or one created beside it.
            if (f.getView() != null && tid.equals(((TemplateListEntity) args.getSerializable("entity")).id)) {
                return f.getView().findViewById(R.id.progress_button);
            }
        }
        throw new AssertionError("no page for " + tid);
    }

    /** Make button -> detail -> download -> unzip -> picker (3 photos) -> AEEditActivity. */
    private AEEditActivity openEditor(String tid) throws Exception {
        return Robolectric.buildActivity(AEEditActivity.class, editorIntent(tid)).setup().get();
    }

    /** The intent that starts AEEditActivity once the template is fetched and the photos picked. */
    private Intent editorIntent(String tid) throws Exception {
        // Removing the unpacked template makes each run download and unzip it again instead of
        // reusing an earlier copy.
        FileUtils.deleteFile(new File(CommonUtils.getResourcePath() + "tpl" + tid));
        DemonstrationAct demo = demonstration(tid);
        makeButton(demo, tid).performClick();
        ShadowActivity sd = shadowOf(demo);
        TestSupport.waitFor(() -> {
            // The download and unzip run as started services, which Robolectric does not run by
            // itself, so each poll runs them until the picker is opened for a result.
            TestSupport.runStartedServices();
            return sd.peekNextStartedActivityForResult() != null;
        });
        // Three images in two formats make up the template's three photo slots.
        pick(demo, image("a.jpg", "jpg"), image("b.png", "png"), image("c.jpg", "jpg"));
        Intent next = sd.getNextStartedActivity();
        assertEquals(AEEditActivity.class.getName(), next.getComponent().getClassName());
        // Once the photos are given, the demonstration screen hands over to the editor and
        // finishes.
        assertTrue(demo.isFinishing());
        return next;
    }

    /** Answers the picker the activity (or its fragment) opened with these files. */
    private static void pick(Activity activity, String... paths) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Intent data = new Intent();
        // One file comes back as the result's data, and several as ClipData with one item per
        // file, as a multi-select picker returns them.
        if (paths.length == 1) {
            data.setData(Uri.fromFile(new File(paths[0])));
        } else {
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0])));
            for (int i = 1; i < paths.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
            }
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    private static String image(String name, String format) throws Exception {
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 90; x++) {
                // Red ramps with x and green with y; at x=45 and y=80 both are 127. Blue comes
                // from the file name's first letter, so a.jpg and b.png hold different pixels.
                img.setRGB(x, y, (x * 255 / 90) << 16 | (y * 255 / 160) << 8 | name.charAt(0));
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(img, format, f);
        return f.getPath();
    }

    /** LayerFilterActivity on a copy of the template's background video, as AEEditActivity opens it. */
    private LayerFilterActivity filterScreen() throws Exception {
        // Reusing one name with REPLACE_EXISTING lets each call overwrite the previous copy.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.mp4");
        try (InputStream in = new URL(server.baseUrl() + "/files/media/bgVideo.mp4").openStream()) {
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Bundle bundle = new Bundle();
        bundle.putString("videopath", video.getPath());
        bundle.putString("id", "101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LayerFilterActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(LayerFilterActivity.class, intent).setup().get();
    }

    /** The filter strip once it shows a thumbnail for each of the screen's 56 filters. */
    private static HorizontalListView thumbnails(LayerFilterActivity filter) throws Exception {
        HorizontalListView strip = filter.findViewById(R.id.hlv_ae_filter);
        // The strip is complete when all 56 filters have a cell.
        TestSupport.waitFor(() -> strip.getChildCount() == 56);
        return strip;
    }

    /** The filter whose cell shows the selection mark. */
    private static int selected(HorizontalListView strip) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).findViewById(R.id.view_selected).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        // -1 means no cell shows the selection mark.
        return -1;
    }

    /** Waits until the activity has started this screen, and returns the intent it sent. */
    private static Intent waitForStarted(Activity activity, Class<?> screen) throws Exception {
        // Both the presence and the class are checked on the same peek, so an earlier unrelated
        // start cannot satisfy the wait; the last line then takes that intent off the queue.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(activity).getNextStartedActivity();
    }
}

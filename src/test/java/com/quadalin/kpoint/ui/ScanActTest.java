/*
 * Runs the template QR scan flow against the test server. A beat template is uploaded and saved
 * the way TemplateMakeAct does it, and its URL is drawn as a QR code. The code is turned into an
 * NV21 camera frame and fed to ScanAct.onFrame. ScanAct then fetches the template and its music,
 * opens the media picker, and after a simulated pick starts GenerateVideoAct with the beat times
 * in milliseconds. The second test scans codes whose template or music cannot be fetched, and both
 * tests share the helpers save, scanOf and nv21.
 */
package com.quadalin.kpoint.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.quadalin.common.utils.QrCodeUtil;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.contract.QiNiuContract;
import com.quadalin.kpoint.entity.MusicJsonEntity;
import com.quadalin.kpoint.model.QiNiuModel;
import com.quadalin.kpoint.model.TemplateMakeModel;
import com.quadalin.kpoint.musicutils.ToneWav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ChooseMusicAct -> ScanAct; a camera frame with the QR code of a beat template saved to the server
 * (as TemplateMakeAct saves one) is fetched through ScanPresenter/ScanModel and carried on to GenerateVideoAct.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActTest {

    @Test
    public void scannedTemplateGoesOnToGenerateVideo() throws Exception {
        // The server is started before anything uploads, because the audio URL stored in the
        // template comes from it.
        TestSupport.server();
        // a silent 4 s beat track, uploaded and saved as TemplateMakeAct does (points are fractions of the track)
        File wav = ToneWav.write(new File(Environment.getExternalStorageDirectory(), "beat_new.wav"),
                ToneWav.wav(8000, 1, new short[8000 * 4], 16));
        // A one-element array lets the anonymous listener hand the URL back, since a local
        // variable it captures must be effectively final.
        String[] audioUrl = new String[1];
        new QiNiuModel().onUpload(wav.getPath(), wav.getName(), new QiNiuContract.onQiNiuChangeListener() {
            @Override
            public void onQiNiuSuccess(String url) {
                audioUrl[0] = url;
            }

            @Override
            public void onQiNiuFailure() {
            }
        });
        TestSupport.waitFor(() -> audioUrl[0] != null);
        MusicJsonEntity template = new MusicJsonEntity();
        template.name = "节拍";
        template.url = audioUrl[0];
        // Points are fractions of the track kept as strings and not in order. On this 4 s track
        // they mean 0, 2000 and 1000 ms.
        template.points = new ArrayList<>(Arrays.asList("0.0", "0.5", "0.25"));
        String qrUrl = save(new Gson().toJson(template));

        ActivityController<ChooseMusicAct> choose = Robolectric.buildActivity(ChooseMusicAct.class).setup();
        choose.get().findViewById(R.id.tv_select_template).performClick();
        // ChooseMusicAct starts ScanAct for a result, so the intent is taken from that record, and
        // ChooseMusicAct is destroyed before ScanAct is built from it.
        Intent toScan = shadowOf(choose.get()).getNextStartedActivityForResult().intent;
        choose.destroy();
        ScanAct scan = Robolectric.buildActivity(ScanAct.class, toScan).setup().get();

        Bitmap qr = QrCodeUtil.createQRCode(qrUrl, 400);
        // 400 * 400 * 3 / 2 = 240000 bytes is the NV21 size of a 400x400 frame. All zeros is a
        // blank image with no code, so the tip text must stay unchanged.
        scan.onFrame(new byte[400 * 400 * 3 / 2], 400, 400);     // a frame with no code: still scanning
        assertEquals("将二维码放入取景框内即可自动扫描", tips(scan));
        scan.onFrame(nv21(qr), 400, 400);
        assertEquals("识别成功，正在获取模板", tips(scan));

        // the music is fetched, then the picker asks for up to one item a beat point
        TestSupport.waitFor(() -> {
            // Each poll runs the services started so far, so the music fetch can progress until
            // the picker request shows up.
            TestSupport.runStartedServices();
            return shadowOf(scan).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        ClipData picked = null;
        // Two 8x8 PNGs are written to DCIM and returned as one multi-select ClipData: the first
        // item creates it and the second is added to it.
        for (String name : new String[]{"a.png", "b.png"}) {
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (picked == null) {
                picked = new ClipData("media", new String[]{"image/png"}, item);
            } else {
                picked.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // Sending RESULT_OK for the picker's own intent delivers the pick to ScanAct under
        // CHOOSE_REQUEST.
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, result);

        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(GenerateVideoAct.class.getName(), next.getComponent().getClassName());
        // The fractions 0.0, 0.5 and 0.25 of the 4 s track become 0, 2000 and 1000 ms, and they
        // must arrive sorted as 0, 1000 and 2000.
        assertEquals(Arrays.asList(0, 1000, 2000), next.getIntegerArrayListExtra("cardPointTime"));
        ArrayList<LocalMedia> media = next.getParcelableArrayListExtra("selectList");
        assertEquals(2, media.size());
        File audio = new File(next.getStringExtra("audioPath"));
        // A byte-identical copy at audioPath shows that the music was downloaded from the URL in
        // the template.
        assertArrayEquals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(audio.toPath()));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void fetchFailuresAreShown() throws Exception {
        String base = TestSupport.server().baseUrl();
        // a code whose url the server does not know
        ScanAct scan = scanOf(base + "/sdkd/999999.json");
        TestSupport.waitFor(() -> "网络错误，请稍后重试".equals(TestSupport.toast()));
        // No picker may open after a failed fetch.
        assertNull(shadowOf(scan).getNextStartedActivityForResult());

        // a saved template whose music is gone
        MusicJsonEntity template = new MusicJsonEntity();
        template.name = "节拍";
        template.url = base + "/up/gone.wav";
        // Points are added to the existing list, so a new MusicJsonEntity must already hold one.
        template.points.add("0.0");
        ScanAct scan2 = scanOf(save(new Gson().toJson(template)));
        TestSupport.waitFor(() -> {
            TestSupport.runStartedServices();
            // Only the prefix is matched, because the failure message can carry more text after
            // it.
            return TestSupport.toast().startsWith("下载失败");
        });
        assertNull(shadowOf(scan2).getNextStartedActivityForResult());
    }

    private static ScanAct scanOf(String code) {
        ScanAct scan = Robolectric.buildActivity(ScanAct.class).setup().get();
        scan.onFrame(nv21(QrCodeUtil.createQRCode(code, 400)), 400, 400);
        return scan;
    }

    /** Saves a template's content through the app's TemplateMakeModel (`sdkd/save`); returns the url it gives. */
    private static String save(String content) throws Exception {
        return (String) TestSupport.answer(l -> new TemplateMakeModel().onTemplateJson(content, l));
    }

    private static String tips(ScanAct scan) {
        return ((TextView) scan.findViewById(R.id.tv_scan_tips)).getText().toString();
    }

    /** The camera's NV21 frame of a picture: its luminance plane, then neutral chroma. */
    private static byte[] nv21(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (int i = 0; i < px.length; i++) {
            frame[i] = (byte) (Color.red(px[i]) * 299 / 1000 + Color.green(px[i]) * 587 / 1000 + Color.blue(px[i]) * 114 / 1000);
        }
        return frame;
    }
}

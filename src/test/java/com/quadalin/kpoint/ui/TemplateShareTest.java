/*
 * Makes a beat template in TemplateMakeAct from a generated WAV file and follows it through
 * sharing. Points are added at two scroll positions and one is deleted through its bar's popup.
 * The first save asks for a name and the second uploads the audio, saves the template JSON and
 * shows a QR dialog. The test decodes that QR code, fetches the saved JSON from its URL, and
 * checks the JPEG saved to the gallery. The second test shows that an empty name and a failed
 * upload are both refused. decodeQr reads any bitmap through ZXing.
 */
package com.quadalin.kpoint.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.config.AppConfig;
import com.quadalin.kpoint.musicutils.ToneWav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A beat template saved from TemplateMakeAct and shared as a QR code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery insert decodes the JPEG
public class TemplateShareTest {

    @Test
    public void shareBeatTemplateAsQrCode() throws Exception {
        ApiServer server = TestSupport.server();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("share");
        dir.mkdirs();
        File wav = ToneWav.write(new File(dir, "beat.wav"), ToneWav.wav(44100, 2, ToneWav.tone(44100, 2, 44100 * 6, 440), 16));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateMakeAct.class).putExtra("path", wav.getPath());
        TemplateMakeAct make = Robolectric.buildActivity(TemplateMakeAct.class, intent).setup().get();
        // Scrolling the marquee moves the position at which the card-point button adds a point;
        // the point kept here is saved as "0.5".
        make.findViewById(R.id.marqueView).scrollTo(240, 0);
        make.findViewById(R.id.img_card_point).performClick();
        // a point at 5 s, then deleted from its bar's popup: it is not saved
        make.findViewById(R.id.marqueView).scrollTo(400, 0);
        make.findViewById(R.id.img_card_point).performClick();
        RecyclerView bars = make.findViewById(R.id.id_recyclerview);
        // Adapter position 50 is the bar that holds the 5 s point. Clicking its image opens a
        // popup, and clicking the popup's content deletes the point.
        bars.findViewHolderForAdapterPosition(50).itemView.findViewById(R.id.img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();

        // the first save asks for the template's name
        make.findViewById(R.id.tv_preservation).performClick();
        Dialog author = ShadowDialog.getLatestDialog();
        ((EditText) author.findViewById(R.id.et_name)).setText("晨跑");
        author.findViewById(R.id.tv_sure).performClick();
        assertEquals("模板名称：晨跑", ((TextView) make.findViewById(R.id.tv_author)).getText().toString());

        // the second uploads the audio, saves the template and shows its QR code
        make.findViewById(R.id.tv_preservation).performClick();
        // The test waits for a dialog other than the name dialog that has the QR image view, since
        // the upload and the save finish asynchronously.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != author && ShadowDialog.getLatestDialog().findViewById(R.id.img_code) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        assertEquals("晨跑", ((TextView) code.findViewById(R.id.tv_name)).getText().toString());
        // server.uploaded returns the bytes received under that file name, and they must equal the
        // local WAV file.
        assertArrayEquals(Files.readAllBytes(wav.toPath()), server.uploaded("beat.wav"));

        // The QR code in the dialog decodes to the template URL, and fetching it returns the saved
        // JSON.
        String url = decodeQr(((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_code)).getDrawable()).getBitmap());
        JsonObject template;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            template = new JsonParser().parse(new java.io.InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
        assertEquals("晨跑", template.get("name").getAsString());
        assertTrue(template.get("url").getAsString().endsWith("beat.wav"));
        // Only "0.0" and "0.5" remain, so the deleted 5 s point was not saved.
        assertEquals("[\"0.0\",\"0.5\"]", template.get("points").toString());

        // the code image is saved and put in the gallery
        File[] saved = new File(AppConfig.IMAGE_PATH).listFiles((d, n) -> n.startsWith("Code_") && n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        // whole on the default screen; read at twice its size, as ZXing misreads 6.24 px modules
        Bitmap image = BitmapFactory.decodeByteArray(Files.readAllBytes(saved[0].toPath()), 0, (int) saved[0].length());
        // Scaling with filtering off keeps module edges sharp when the image is doubled.
        assertEquals(url, decodeQr(Bitmap.createScaledBitmap(image, image.getWidth() * 2, image.getHeight() * 2, false)));
        org.robolectric.shadows.ShadowContentResolver.InsertStatement insert =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The gallery entry's DISPLAY_NAME has no extension, so ".jpg" is appended before
        // comparing.
        assertEquals(saved[0].getName(), insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME) + ".jpg");
    }

    @Test
    public void saveRefusedWithoutNameOrUpload() throws Exception {
        TestSupport.server();
        AppApplication.set("upload_host", "127.0.0.1:1"); // nothing listens there: the upload fails
        File wav = ToneWav.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "beat.wav"),
                ToneWav.wav(44100, 2, ToneWav.tone(44100, 2, 44100 * 6, 440), 16));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateMakeAct.class).putExtra("path", wav.getPath());
        TemplateMakeAct make = Robolectric.buildActivity(TemplateMakeAct.class, intent).setup().get();

        make.findViewById(R.id.tv_preservation).performClick();
        Dialog author = ShadowDialog.getLatestDialog();
        // Confirming with an empty name must show a toast and keep the name dialog open.
        author.findViewById(R.id.tv_sure).performClick();
        TestSupport.waitFor(() -> !TestSupport.toast().isEmpty());
        assertEquals("请输入模板名称！", TestSupport.toast());
        assertTrue(author.isShowing());
        ((EditText) author.findViewById(R.id.et_name)).setText("晨跑");
        author.findViewById(R.id.tv_sure).performClick();

        make.findViewById(R.id.tv_preservation).performClick();
        // The latest dialog right after the second save is the loading dialog, and it closes when
        // the upload fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        assertEquals("失败", TestSupport.toast());
        // The latest dialog is still the loading dialog, which proves no QR dialog was opened
        // after the failure.
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    /**
     * The ARGB pixels are read into an RGBLuminanceSource, HybridBinarizer turns them into black
     * and white, and QRCodeReader decodes the result. It throws if it finds no code.
     */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}

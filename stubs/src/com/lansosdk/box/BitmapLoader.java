// Stand-in for the LanSong video SDK (not served): loads a picture from "assets://path" (the app's
// assets) or a file path, scaled to width x height when both are above 0. Null when it cannot be
// read.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {
    private static final String ASSETS = "assets://";

    public static Bitmap load(Context context, String uri, int width, int height) {
        if (uri == null) {
            return null;
        }
        Bitmap bmp = null;
        try {
            if (uri.startsWith(ASSETS)) {
                try (InputStream in = context.getAssets().open(uri.substring(ASSETS.length()))) {
                    bmp = BitmapFactory.decodeStream(in);
                }
            } else {
                bmp = BitmapFactory.decodeFile(uri);
            }
        } catch (Exception e) {
            LSOLog.e("BitmapLoader cannot read " + uri);
            return null;
        }
        if (bmp != null && width > 0 && height > 0) {
            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
        }
        return bmp;
    }
}

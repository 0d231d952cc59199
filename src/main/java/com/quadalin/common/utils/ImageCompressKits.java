/*
 * Decodes an image file at a reduced sample size chosen from the target view's current size.
 */
package com.quadalin.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * 图片压缩：按控件尺寸采样解码
 */
public class ImageCompressKits {

    /**
     * 采样率取 2 的幂，解码后的宽高仍不小于控件宽高
     */
    public static Bitmap compressionFiller(String path, View view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = view.getWidth();
        int height = view.getHeight();
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            // Example: a 4000×3000 file for a 900×600 view doubles to 4 (1000×750) and stops
            // before 8, which would give 500 wide. A view not yet measured has size 0 and keeps
            // the full size.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}

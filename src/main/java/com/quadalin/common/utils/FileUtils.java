/*
 * File helpers built on java.io.File. The size helper sums file lengths through the tree, and
 * clearCache and deleteFile recurse into each other to empty and then remove directories. The read
 * and save helpers swallow IOException, returning an empty string or writing nothing.
 */
package com.quadalin.common.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具类：缓存大小与清理、删除、读取文本、保存图片
 */
public class FileUtils {

    /**
     * 文件或目录（含子目录）的总字节数
     */
    public static long getAllFileSizes(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file or an unreadable directory, so that is the leaf case.
        // A directory adds only the lengths of its contents.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getAllFileSizes(child);
        }
        return size;
    }

    /**
     * 清空缓存目录中的内容，目录本身保留
     */
    public static void clearCache(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    /**
     * 删除文件，目录连同其内容一起删除
     */
    public static void deleteFile(File file) {
        // Contents go first because File.delete fails on a non-empty directory. For a plain file,
        // clearCache finds no children.
        clearCache(file);
        file.delete();
    }

    /**
     * 读取UTF-8文本文件，读取失败时返回空字符串
     */
    public static String readTextFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保存图片到 CommonUtils.getHeadCachePath() + name + ".jpg"
     */
    public static void saveBitmapFile(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        // The name always ends in .jpg, whatever format is passed. Quality 100 is ignored by
        // lossless formats such as PNG.
        File file = new File(CommonUtils.getHeadCachePath() + name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

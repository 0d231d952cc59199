/*
 * Collects static helpers with no shared state: unit conversion and text measuring, timestamp
 * formatting, device and permission checks, media-store queries, bitmap scaling and RGB-to-YUV
 * encoding, clipboard, sharing, downloads and settings navigation. Most helpers reach the platform
 * through the application context and resources held in AppApplication, so they depend on those
 * being set. Storage helpers create their directory on demand and return its path with a trailing
 * separator. The helpers are independent, except that launchApp uses isAppInstalled, getYUV420sp
 * uses encodeYUV420SP and getAnimationImagePath uses getVideoPath.
 */
package com.quadalin.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.config.AppConfig;
import com.quadalin.kpoint.entity.SyncEntity;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {

    /**
     * 计算文本控件中文本占的屏幕长度
     */
    public static float getTextViewLength(TextView textView, String text) {
        // Measures with the view's own paint (typeface, size, scale) as one unbroken line, in
        // pixels. The view's current text and line wrapping play no part.
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }


    /**
     * 设置焦点事件
     */
    public static void onFocusChange(final boolean isFocus, final View v) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a Looper
        // thread, and the IME request runs 100 ms later. Any exception from the IME calls is
        // printed, not rethrown.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (isFocus) {
                        imm.showSoftInput(v, 0);
                    } else {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }


    /**
     * 将long类型的时间戳按format格式转换并返回字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String LongTimetoString(Long time, String format) {
        // time is in seconds, and null or 0 gives an empty string. It is scaled to milliseconds
        // for Date, so 60 with "HH:mm:ss" formats one minute after the epoch in the device time
        // zone.
        if (time == null || time == 0)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time * 1000L));
    }


    /**
     * 将时间转换为时间戳
     */
    public static String date2TimeStamp(String s, String format) {
        String res;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            Date date = simpleDateFormat.parse(s);
            // Returns whole seconds since the epoch, because the integer division drops
            // milliseconds. Any parse failure, including null input, gives an empty string instead
            // of an exception.
            long ts = date.getTime() / 1000;
            res = String.valueOf(ts);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return res;
    }


    /**
     * 特殊字符过滤
     */
    public static String StringFilter(String s) throws PatternSyntaxException {
        //特殊字符过滤
        s = s.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");//替换中文标号
        // After the full-width brackets and exclamation mark become ASCII, this class deletes 『
        // and 』 and the result is trimmed, so "【A】『B』！ " becomes "[A]B!". A null argument throws
        // NullPointerException.
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.replaceAll("").trim();
    }


    /**
     * base64转Bitmap
     */
    public static Bitmap base64ToBitmap(String pic) {
        // Base64.decode throws IllegalArgumentException on malformed input, and bytes that are not
        // a supported image make decodeByteArray return null.
        byte[] decode = Base64.decode(pic, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }


    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 1.5, 7 dp becomes 10.5 + 0.5, so 11 px.
        final float scale = AppApplication.sResource.getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public static int px2dip(float dpValue) {
        // Divides the argument by density with the same rounding: 11 at density 1.5 gives 7.33 +
        // 0.5, truncated to 7.
        final float scale = AppApplication.sResource.getDisplayMetrics().density;
        return (int) (dpValue / scale + 0.5f);
    }


    public static int sp2px(float spValue) {
        // Uses scaledDensity, which includes the user's font-size setting: 14 sp at scaledDensity
        // 3.3 gives 46.2 + 0.5, truncated to 46 px.
        final float fontScale = AppApplication.sResource.getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any listed network reports CONNECTED. A null array, or no
        // connected entry, gives false.
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        if (networkInfo != null) {
            for (NetworkInfo info : networkInfo) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断权限
     *
     * @param permission 具体权限
     * @return 是否有权限
     */
    public static boolean isPermissionAvailable(String permission) {
        // Only PERMISSION_GRANTED counts, so a denial or any other result means unavailable.
        return ContextCompat.checkSelfPermission(AppApplication.sContext, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 应用是否在前台运行
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the single most recent task. The app counts as
        // foreground when that activity's package equals this application's package.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;// 获取最近任务列表中第一个activity
        String currentPackageName = cn.getPackageName();// 获取这个activity的包的名字
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(AppApplication.sContext.getPackageName())) {
            return true;
        }

        return false;
    }


    /**
     * 判断SD卡是否存在
     */
    public static boolean sdCardExist() {
        // Only the fully mounted state counts, so read-only or absent storage gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取本地用户头像存储目录
     */
    public static String getHeadCachePath() {
        File imageDir = new File(AppConfig.IMAGE_PATH);
        if (!imageDir.exists()) {
            // The trailing separator lets callers append a file name directly. The resource,
            // music, video and image directories below use the same create-if-missing pattern.
            imageDir.mkdirs();
        }

        return imageDir.getAbsolutePath() + File.separator;
    }


    /**
     * 获取本地资源存储目录
     */
    public static String getResourcePath() {
        File imageDir = new File(AppConfig.RESOURCE_PATH);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        return imageDir.getAbsolutePath() + File.separator;
    }


    /***
     * 获取本地音频存储目录
     */
    public static String getMusicPath() {
        File musicDir = new File(AppConfig.MUSIC_PATH);
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }

        return musicDir.getAbsolutePath() + File.separator;
    }


    /***
     * 获取本地视频存储目录
     */
    public static String getVideoPath() {
        File videoDir = new File(AppConfig.VIDEO_PATH);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        return videoDir.getAbsolutePath() + File.separator;
    }


    /**
     * 检测某个应用是否安装
     */
    public static boolean isAppInstalled(String packageName) {
        // Scans every installed package and matches the name case-insensitively. A null list
        // counts as not installed.
        List<PackageInfo> list = AppApplication.sContext.getPackageManager().getInstalledPackages(0);
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).packageName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 启动一个应用
     */
    public static boolean launchApp(String appPackageName) {
        // Returns false once startActivity has been called. It returns true when the package is
        // not installed or when launching throws.
        if (isAppInstalled(appPackageName)) {
            try {
                PackageManager packageManager = AppApplication.sContext.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);
                AppApplication.sContext.startActivity(intent);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }


    /**
     * 获取最后一张照片的路径
     */
    public static String getLastPhotoByPath(Context context) {
        // Rows come newest first by _ID, and only the DATA path column is read.
        final String[] IMAGE_PROJECTION = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN
        };

        String fileName;
        Cursor imageQueryCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, null, null, MediaStore.Images.ImageColumns._ID + " DESC");
        if (imageQueryCursor == null) {
            return "";
        }

        if (imageQueryCursor.getCount() < 1) {
            imageQueryCursor.close();
            return "";
        }

        // Skips rows whose file no longer exists and returns the first existing path. Every return
        // after the query closes the cursor, and a null or empty result gives an empty string.
        while (imageQueryCursor.moveToNext()) {
            fileName = imageQueryCursor.getString(imageQueryCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            File f = new File(fileName);
            if (f.exists()) {
                String localPath = f.getPath();
                System.out.println("f.getPath() = "+localPath);
                imageQueryCursor.close();
                return localPath;
            }
        }

        imageQueryCursor.close();
        return "";
    }


    /**
     * 获取最近20张照片的路径
     */
    public static String[] getLast20PhotoByPath(Context context) {
        final String[] IMAGE_PROJECTION = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN
        };

        final int imageCount = 20;
        String fileName;
        int imageIndex = 0;

        // Always returns a 20-element array, with null slots when there are fewer rows or a row's
        // file is missing, because the index advances for every row read. For rows A (exists), B
        // (missing), C (exists), the array starts A, null, C.
        String[] imagelist = new String[imageCount];

        Cursor imageQueryCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, null, null, MediaStore.Images.ImageColumns._ID + " DESC");
        if (imageQueryCursor == null) {
            return imagelist;
        }

        if (imageQueryCursor.getCount() < 1) {
            imageQueryCursor.close();
            return imagelist;
        }

        // The index check follows moveToNext, so at most 20 rows are read before the cursor is
        // closed.
        while (imageQueryCursor.moveToNext() && imageIndex < imageCount) {
            fileName = imageQueryCursor.getString(imageQueryCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            File f = new File(fileName);
            if (f.exists()) {
                imagelist[imageIndex] = f.getPath();
            }
            imageIndex++;
        }

        imageQueryCursor.close();
        return imagelist;
    }


    /**
     * 判断给出的结果是否符合条件
     */
    public static boolean checkGrantResults(int[] grantResults) {
        // Null or empty results count as not granted. Otherwise a single PERMISSION_DENIED entry
        // makes the whole result false.
        if (grantResults != null) {
            if (grantResults.length <= 0) {
                return false;
            } else {
                boolean result = true;
                for (int index = 0; index < grantResults.length; index++) {
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        result = false;
                        break;
                    }
                }

                return result;
            }
        }

        return false;
    }


    /**
     * 图片的缩放方法
     *
     * @param bgimage   ：源图片资源
     * @param newWidth  ：缩放后宽度
     * @param newHeight ：缩放后高度
     * @param force     :是否等比例缩放
     * @return Bitmap: 缩放后图片
     */
    public static Bitmap reduce(Bitmap bgimage, int newWidth, int newHeight, boolean force) {
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 图片已小于目标尺寸时不缩放
        if (width < newWidth && height < newHeight) {
            return bgimage;
        }

        // Each ratio is cut to four decimals rounding down, so it never rounds up: 200 / 3000
        // gives 0.0666, not 0.0667.
        float scaleWidth = (new BigDecimal(newWidth).divide(new BigDecimal(width), 4, BigDecimal.ROUND_DOWN)).floatValue();
        float scaleHeight = (new BigDecimal(newHeight).divide(new BigDecimal(height), 4, BigDecimal.ROUND_DOWN)).floatValue();
        // 等比例缩放时取较小的比例
        if (force) {
            // With force, both axes take the smaller ratio: 1000x500 to 200x200 gives 0.2 and 0.4,
            // so 0.2 on both and a 200x100 result, while without force the image is stretched to
            // 200x200. Only an image smaller on both axes comes back unchanged, so 100x500 with
            // force is scaled by 0.4 to 40x200.
            scaleHeight = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
            scaleWidth = scaleHeight;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing true applies filtering while scaling. The source bitmap is not recycled here.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, bgimage.getWidth(), bgimage.getHeight(), matrix, true);
        return bitmap;
    }


    /**
     * 返回图片文件结果
     */
    public static Bitmap getDiskBitmap(String strPath) {
        // Returns null when the file is missing, cannot be decoded, or any exception occurs while
        // checking or decoding.
        Bitmap bitmap = null;
        try {
            File file = new File(strPath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(strPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static byte[] getYUV420sp(int inputWidth, int inputHeight, Bitmap scaled) {
        // scaled must be at least inputWidth x inputHeight, since getPixels copies that rectangle
        // from the origin. The output holds a full luma plane plus half as many bytes again for
        // chroma. scaled is recycled afterwards, so the caller must not use it again.
        int[] argb = new int[inputWidth * inputHeight];
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
        scaled.recycle();
        return yuv;
    }


    public static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // Writes NV21 layout: luma for every pixel first, then V,U pairs starting at width*height,
        // one pair per 2x2 block taken from the pixel at an even row and column. With even width
        // and height this fills exactly the width*height/2 chroma bytes.
        int index = 0;
        int yIndex = 0;
        int uvIndex = width * height;
        int r, g, b, y, u, v;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The alpha byte is ignored.
                r = (argb[index] & 0xff0000) >> 16;
                g = (argb[index] & 0xff00) >> 8;
                b = (argb[index] & 0xff);
                // Uses integer BT.601 coefficients, with +128 for rounding and >>8 to divide by
                // 256. White (255,255,255) gives y = (56228 >> 8) + 16 = 235, and u = v = 128
                // because each chroma coefficient row sums to zero.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                // Clamping keeps each value within 0..255 before the narrowing byte cast.
                y = Math.max(0, Math.min(y, 255));
                u = Math.max(0, Math.min(u, 255));
                v = Math.max(0, Math.min(v, 255));
                yuv420sp[yIndex++] = (byte) y;
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) v;
                    yuv420sp[uvIndex++] = (byte) u;

                }
                index++;
            }
        }
    }


    /**
     * 拨打电话电话号码加空格处理
     */
    public static String phoneFormat(String number) {
        // Inserts a space after the third character and another at index 8 of the already-widened
        // string, so "12345678901" becomes "123 4567 8901". Inputs shorter than 7 characters throw
        // StringIndexOutOfBoundsException.
        StringBuilder stringBuilder = new StringBuilder(number);
        stringBuilder.insert(3, " ");
        stringBuilder.insert(8, " ");

        return stringBuilder.toString();
    }


    /**
     * 将file装换为Uri调用系统相机拍照后
     */
    public static Uri getFileUri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            uri = AppApplication.sContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    /**
     * 获取联合登录实体对象
     */
    public static SyncEntity getSyncEntity(SHARE_MEDIA platform, Map<String, String> data) {
        SyncEntity entity = new SyncEntity();
        entity.access_token = data.get("access_token");
        // Lowercases the platform name and renames WEIXIN to "wechat". The Sina check below
        // compares against type, but the WeChat check must use platform, because type has already
        // become "wechat".
        String type = platform.toString().toLowerCase();
        if (SHARE_MEDIA.WEIXIN.toString().toLowerCase().equals(type)) {
            entity.type = "wechat";
        } else {
            entity.type = type;
        }
        // Sina accounts take openid from "uid" and get type "weibo", and WeChat also reads
        // unionid. Every other platform keeps its lowercase name and reads "openid".
        if (SHARE_MEDIA.SINA.toString().equalsIgnoreCase(entity.type)) {
            entity.openid = data.get("uid");
            entity.access_token = data.get("access_token");
            entity.type = "weibo";
        } else if (SHARE_MEDIA.WEIXIN.toString().equalsIgnoreCase(platform.toString())) {
            entity.unionid = data.get("unionid");
            entity.openid = data.get("openid");
        } else {
            entity.openid = data.get("openid");
        }
        // Nickname and avatar use the same "name" and "profile_image_url" keys for every platform,
        // and an absent key leaves its field null.
        entity.nickname = data.get("name");
        entity.avatar = data.get("profile_image_url");

        return entity;
    }


    /**
     * 设置粘贴板文字
     */
    public static void setClipboardText(String str) {
        ClipboardManager c = (ClipboardManager) AppApplication.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (c != null) {
            c.setText(str);
        }
    }


    /**
     * 获取粘贴板文字
     */
    public static String getClipboardText() {
        String str = "";
        ClipboardManager c = (ClipboardManager) AppApplication.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service or clip gives an empty string, and any text found is
        // trimmed.
        if (c != null && c.getText() != null) {
            str = c.getText().toString().trim();
        }

        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        return str;
    }


    /**
     * 获取某个资源的位图
     */
    public static Bitmap getResourcesBitmap(int resID) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half width and half height, a quarter of the pixels, so a
        // 400x400 source gives 200x200, ignoring density scaling.
        opts.inSampleSize = 2;
        return BitmapFactory.decodeResource(AppApplication.sResource, resID, opts);
    }


    /***
     * 获取本地图片存储目录
     */
    public static String getImagePath() {
        // Unlike the AppConfig-based directories above, this path is built directly under the
        // external storage root.
        File videoDir = new File(Environment.getExternalStorageDirectory() + "/shuaquanbao/images/");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        return videoDir.getAbsolutePath() + File.separator;
    }


    /**
     * 文件下载
     */
    public static void download(String url, String path, FileDownloadListener fileDownloadListener) {
        // start() begins the download asynchronously, and progress, completion and errors reach
        // the caller only through the listener.
        FileDownloader.getImpl().create(url).setPath(path)
                .setListener(fileDownloadListener).start();
    }


    /**
     * 添加视频至相册
     */
    public static void insertVideoToSystem(String path) {
        // Asks the media scanner to index the file at this absolute path so that it shows up in
        // the gallery.
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + path));
        AppApplication.sContext.sendBroadcast(intent);
    }


    /**
     * 分享
     */
    public static void share(Context context, ArrayList<Uri> paths) {
        if (paths.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, paths);
            intent.setType("image/*");
            context.startActivity(Intent.createChooser(intent, "请选择分享平台"));
        }
    }


    /**
     * 跳转通知管理设置
     */
    public static void openNotification() {
        Intent intent = new Intent();
        // O and later open the app's notification page using the platform's package extra. L
        // through N use the "app_package" and "app_uid" extras instead, and KitKat and older open
        // the app's details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppApplication.sContext.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, AppApplication.sContext.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", AppApplication.sContext.getPackageName());
            intent.putExtra("app_uid", AppApplication.sContext.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + AppApplication.sContext.getPackageName()));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", AppApplication.sContext.getPackageName(), null));
        }
        // This starts an activity from the application context, so every branch needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.sContext.startActivity(intent);
    }


    /**
     * 获取视频时长
     */
    public static String getVideoDuration(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The result is the duration in milliseconds as a string, or null when the source reports
        // none. setDataSource throws IllegalArgumentException for an unusable source.
        mmr.setDataSource(url);
        return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }


    /**
     * 展示提示消息
     */
    public static void showDialog(Activity activity, String message) {
        try {
            // The empty click listener lets the button simply dismiss the dialog. Any exception
            // from building or showing the dialog is printed instead of thrown.
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getAnimationImagePath() {
        File videoDir = new File(getVideoPath());
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        String filePath = videoDir.getAbsolutePath() + File.separator;

        // Builds Animation_year_month_day_hour_minute_, then seconds and milliseconds with no
        // separator or padding, then .mp4. MONTH is zero-based, hence the +1.
        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY);
        int m = now.get(Calendar.MINUTE);
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int s = now.get(Calendar.SECOND);
        int mm = now.get(Calendar.MILLISECOND);
        filePath += String.valueOf("Animation_" + year + "_");
        filePath += String.valueOf(month + "_");
        filePath += String.valueOf(day + "_");
        filePath += String.valueOf(h + "_");
        filePath += String.valueOf(m + "_");
        filePath += String.valueOf(s);
        filePath += String.valueOf(mm);
        filePath += ".mp4";

        // 保证连续调用时文件名不重复
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return filePath;
    }
}

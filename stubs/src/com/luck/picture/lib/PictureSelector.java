// Stand-in for PictureSelector 2.x on the support library (not served; the served release is
// AndroidX-based and lacks members). Picking goes through the system's content picker: see
// PictureSelectionModel. obtainMultipleResult turns the picker's answer (one data Uri, or ClipData
// for several) into LocalMedia items with a local file path: file:// Uris give their path; a
// content:// Uri gives the file MediaStore names for it if that can be read, or else a copy in the
// app's cache.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** The application, kept for reading content:// answers; the most a picker may return. */
    static Context sContext;
    static int sMaxSelectNum = Integer.MAX_VALUE;

    final Activity mActivity;
    final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.mActivity = activity;
        this.mFragment = fragment;
        sContext = (activity != null ? activity : fragment.getActivity()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /** mimeType: one of PictureMimeType.ofAll/ofImage/ofVideo/ofAudio. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /**
     * The library reads back the list its gallery stored in the answer's extras. Here the items
     * are rebuilt from the picker's Uris, so each call queries providers, may copy files and reads
     * durations on the calling thread.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            if (result.size() >= sMaxSelectNum) {
                break;
            }
            String mime = null;
            String path;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                mime = sContext.getContentResolver().getType(uri);
                path = contentPath(uri, mime);
            } else {
                path = uri.getPath();
            }
            // A Uri that yields no file path is skipped, so the list can be shorter than what was
            // picked. The library returns every item the user confirmed.
            if (path == null) {
                continue;
            }
            if (mime == null) {
                mime = guessMime(path);
            }
            int type = mime.startsWith("video/") ? PictureMimeType.ofVideo()
                    : mime.startsWith("audio/") ? PictureMimeType.ofAudio() : PictureMimeType.ofImage();
            long duration = type == PictureMimeType.ofImage() ? 0 : duration(path);
            result.add(new LocalMedia(path, duration, type, mime));
        }
        return result;
    }

    private static String contentPath(Uri uri, String mime) {
        ContentResolver resolver = sContext.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String file = data < 0 ? null : cursor.getString(data);
                if (file != null && new File(file).canRead()) {
                    return file;
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = display < 0 ? null : cursor.getString(display);
            }
        } catch (RuntimeException e) {
            name = null; // the provider cannot be queried: copy it under a made-up name
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            name = "media_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext);
        }
        File dir = new File(sContext.getCacheDir(), "picture_selector");
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(name).getName());
        dir.mkdirs();
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String guessMime(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString()).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = URLConnection.guessContentTypeFromName(path);
        }
        return mime == null ? "application/octet-stream" : mime;
    }

    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }
}

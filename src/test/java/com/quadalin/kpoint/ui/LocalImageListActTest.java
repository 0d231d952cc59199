/*
 * Checks that the local image list shows what the media store returns. With no provider registered
 * the grid is empty. Then a small in-memory MediaProvider is registered under the media store
 * authority. Three real PNG files are written and registered as image rows, and a fresh activity
 * must show all three, both in its adapter and as laid-out children.
 */
package com.quadalin.kpoint.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.quadalin.kpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** LocalImageListAct lists the images of the media store in its grid. */
@RunWith(RobolectricTestRunner.class)
public class LocalImageListActTest {

    @Test
    public void listsTheMediaStoreImages() throws Exception {
        // no media store answers: an empty grid
        assertEquals(0, grid().getAdapter().getCount());

        // From here on, every content resolver query or insert for the media store authority goes
        // to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The DCIM folder may not exist yet in the test file system, and the FileOutputStream
        // below needs it.
        dir.mkdirs();
        for (int i = 1; i <= 3; i++) {
            File f = new File(dir, "IMG_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Writes a real 40 by 30 PNG, so the file exists on disk and its length below is
                // not zero.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            v.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            v.put(MediaStore.Images.Media.SIZE, f.length());
            // Only the activity's content resolver is needed to insert rows, so the activity is
            // built without setup().
            Robolectric.buildActivity(LocalImageListAct.class).get().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        GridView grid = grid();
        assertEquals(3, grid.getAdapter().getCount());
        // All three children are laid out, not only counted by the adapter.
        assertEquals(3, grid.getChildCount());
    }

    private static GridView grid() {
        // Builds a new activity on each call, so each call queries the provider again; the first
        // call ran before any provider existed.
        return Robolectric.buildActivity(LocalImageListAct.class).setup().get().findViewById(R.id.gv_image_list);
    }

    /** The device's media store: image rows and thumbnail rows, in memory. */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory database created in onCreate; its rows last only as long as this provider
         * instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns follow the media store's image columns, so projections that name them
            // resolve. Columns without a declared type accept values of any kind.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data, _size, _display_name, title, date_added,"
                    + " date_modified, mime_type, description, picasa_id, isprivate, latitude, longitude, datetaken,"
                    + " orientation, mini_thumb_magic, bucket_id, bucket_display_name)");
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data, image_id, kind, width, height)");
            return true;
        }

        private static String table(Uri uri) {
            // Picks the table from the URI path: a path ending in /thumbnails goes to thumbnails,
            // and every other path, such as the images media URI, goes to images.
            return uri.getPath().endsWith("/thumbnails") ? "thumbnails" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Passes the caller's projection, selection, arguments and order straight through,
            // with no grouping.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the URI. For example, the first image inserted gets id 1,
            // so the result is the images URI followed by /1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Parses each AE JSON file path into an LSOAeDrawable on an AsyncTask worker thread. It then hands
 * the whole array to the listener on the main thread. doInBackground delegates to loadDrawables,
 * and onPostExecute passes that result straight to the listener.
 */
package com.lansosdk.LanSongAe;

import android.content.Context;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.lansosdk.LanSongAe.parser.AeJsonParser;
import com.lansosdk.box.LSOLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 * AsyncTask 方式.
 * 把Json的解释放入子线程进行.
 *
 */
public final class JsonPathLoadTask extends AsyncTask<String, Void, LSOAeDrawable[]> implements LSOLoadAeCancellable {

    private final OnLSOAeJsonLoadedListener listener;
    private Context context;


    public JsonPathLoadTask(Context context, OnLSOAeJsonLoadedListener listener) {
        this.listener = listener;
        this.context=context;
    }

    @Override protected LSOAeDrawable[] doInBackground(String... paths) {
        return loadDrawables(paths);
    }

    @Override protected void onPostExecute(LSOAeDrawable[] drawables) {
        listener.onCompositionsLoaded(drawables);
    }


    /**
     * The output array has one slot per input path, index for index. A slot stays null when its
     * path is null, the file cannot be opened, or parsing throws IOException. For example, paths
     * {a, null, b} give an array of length 3 whose middle entry is null.
     */
    private static LSOAeDrawable[] loadDrawables(String[] paths) {
        LSOAeDrawable[] aeDrawables = new LSOAeDrawable[paths.length];
        for (int i = 0; i < paths.length; i++) {

            try {
                AeDrawable ae = new AeDrawable(paths[i]);
                AeComposition composition = null;

                if (paths[i] != null) {
                    JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(paths[i])));
                    try {
                        composition = AeJsonParser.parse(reader);
                        ae.setComposition(composition);
                        // Records which position in the input paths this drawable came from.
                        ae.loadIndex = i;
                        aeDrawables[i] = new LSOAeDrawable(ae);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    LSOLog.e("parses json error. json path is null");
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return aeDrawables;
    }
}

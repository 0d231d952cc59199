// Stand-in for the LanSong video SDK (not served): parses AE json streams off the main thread, like
// the SDK's JsonPathLoadTask does for paths, and hands the drawables to the listener.
package com.lansosdk.LanSongAe;

import android.content.Context;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.lansosdk.LanSongAe.parser.AeJsonParser;
import com.lansosdk.box.LSOLog;

import java.io.InputStream;
import java.io.InputStreamReader;

public final class JsonStreamLoadTask extends AsyncTask<InputStream, Void, LSOAeDrawable[]> implements LSOLoadAeCancellable {
    private final OnLSOAeJsonLoadedListener listener;

    public JsonStreamLoadTask(Context context, OnLSOAeJsonLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected LSOAeDrawable[] doInBackground(InputStream... streams) {
        LSOAeDrawable[] drawables = new LSOAeDrawable[streams.length];
        for (int i = 0; i < streams.length; i++) {
            if (streams[i] == null) {
                continue;
            }
            try {
                AeDrawable ae = new AeDrawable(null);
                ae.setComposition(AeJsonParser.parse(new JsonReader(new InputStreamReader(streams[i], "UTF-8"))));
                ae.loadIndex = i;
                drawables[i] = new LSOAeDrawable(ae);
            } catch (Exception e) {
                LSOLog.e("parses json error.", e);
            }
        }
        return drawables;
    }

    @Override
    protected void onPostExecute(LSOAeDrawable[] drawables) {
        listener.onCompositionsLoaded(drawables);
    }
}

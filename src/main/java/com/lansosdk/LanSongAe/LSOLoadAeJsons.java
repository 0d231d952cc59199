package com.lansosdk.LanSongAe;

import android.content.Context;
import android.os.AsyncTask;
import android.util.JsonReader;

import com.lansosdk.LanSongAe.parser.AeJsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LSOLoadAeJsons {


    /**
     * Loads aeDrawables from a collection of JSON file paths.
     * <p>
     * Unlike {@link #loadSync} the parsing runs on a background thread. The returned
     * cancellable can be used to cancel the task if the json is no longer needed.
     *
     */
    public static LSOLoadAeCancellable loadAsync( Context context, String[] paths, OnLSOAeJsonLoadedListener listener) {
        // Null or empty input returns null without starting a task, so the listener is never
        // called.
        if (paths == null || paths.length <= 0) {
            return null;
        }

        JsonPathLoadTask task = new JsonPathLoadTask(context, listener);
        // Uses the thread pool so parsing can run in parallel with other AsyncTasks rather than
        // queuing on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paths);
        // The task itself is the cancellable handed back to the caller.
        return task;
    }

    /**
     * * Loads aeDrawables from a collection of JSON InputStream.
     * <p>
     * Unlike {@link #loadSync} the parsing runs on a background thread. The returned
     * cancellable can be used to cancel the task if the json is no longer needed.
     *
     * @param listener 必须设置.
     */
    public static LSOLoadAeCancellable loadAsync( Context context, InputStream[] streams, OnLSOAeJsonLoadedListener listener) {
        // Same rule as the path version: no streams, no task, and the result is null.
        if (streams == null || streams.length <= 0) {
            return null;
        }

        JsonStreamLoadTask task = new JsonStreamLoadTask(context, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, streams);
        return task;
    }



    /**
     * Loads an animated drawable from a InputStream containing an ae json.
     *
     */
    public static LSOAeDrawable loadSync( InputStream inputStream) throws IOException {


        // There is no file path for a stream source, so the drawable gets null. The caller keeps
        // ownership of inputStream, and it is not closed here.
        AeDrawable ae=new AeDrawable(null);
        AeComposition comp= AeJsonParser.parse(new JsonReader(new InputStreamReader(inputStream)));
        ae.setComposition(comp);
        return new LSOAeDrawable(ae);
    }

    /**
     * Loads an animated drawable from a json file path.
     *
     * @param jsonPath json文件路径
     */
    public static LSOAeDrawable loadSync(  String jsonPath) throws IOException {
        AeDrawable ae=new AeDrawable(jsonPath);
        // A missing file surfaces as FileNotFoundException, which is an IOException, and reaches
        // the caller.
        AeComposition comp= AeJsonParser.parse(new JsonReader(new InputStreamReader(new FileInputStream(jsonPath))));
        ae.setComposition(comp);
        return new LSOAeDrawable(ae);
    }



    // 直接从Json获取数据, 而不生成Drawable

    /**
     * Parses an AeComposition from a JsonReader.
     * <p>
     * You will likely need to call this on a background thread to avoid blocking the main thread.
     */

    public static AeComposition fromJsonSync(JsonReader json) throws IOException {
        // Parses only. Unlike loadSync, it builds no AeDrawable.
        return AeJsonParser.parse(json);
    }


}

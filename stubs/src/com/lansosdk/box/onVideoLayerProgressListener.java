package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (not served): callback interface onVideoLayerProgressListener of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing. */
public interface onVideoLayerProgressListener {
    void onProgress(Layer p0, long p1);
}

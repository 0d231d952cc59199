// Stand-in for the LanSong video SDK (not served): callback interface onVideoLayerProgressListener
// of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public interface onVideoLayerProgressListener {
    void onProgress(Layer layer, long presentationTimeUs);
}

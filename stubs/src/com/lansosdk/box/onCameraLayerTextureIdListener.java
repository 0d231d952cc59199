package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (not served): callback interface onCameraLayerTextureIdListener of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing. */
public interface onCameraLayerTextureIdListener {
    int onCamereaLayerTexture(int p0, int p1, int p2);
}

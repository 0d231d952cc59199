// Stand-in for the LanSong video SDK (not served): callback interface
// onCameraLayerTextureIdListener of its renderer internals, not rebuilt; only the members the SDK
// files call, doing nothing.
package com.lansosdk.box;

public interface onCameraLayerTextureIdListener {
    int onCamereaLayerTexture(int textureId, int padWidth, int padHeight);
}

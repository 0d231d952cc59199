// Stand-in for the LanSong video SDK (not served): callback interface onCameraLayerPreviewListener
// of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.hardware.Camera;

public interface onCameraLayerPreviewListener {
    void onCameraLayerFrame(byte[] data, Camera camera);
}

// Stand-in for the LanSong video SDK (not served): static helper CameraHelper of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.hardware.Camera;

public class CameraHelper {
    public static Camera openCamera(int cameraId) { return null; }
    public static void releaseCamera() {}
}

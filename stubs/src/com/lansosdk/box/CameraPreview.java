// Stand-in for the LanSong video SDK (not served): engine/data class CameraPreview of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;
import android.hardware.Camera;
import com.lansosdk.LanSongFilter.*;

public class CameraPreview {
    public CameraPreview(Context context, boolean front, int dstWidth, int dstHeight) {}
    public Camera getCamera() { return null; }
    public int getPreviewHeight() { return 0; }
    public int getPreviewWidth() { return 0; }
    public int getTextureId() { return 0; }
    public int getWorkMode() { return 0; }
    public boolean isFront() { return false; }
    public boolean isPadSizeEmpty() { return false; }
    public boolean isPreviewing() { return false; }
    public void onFrameStart() {}
    public void release() {}
    public boolean setFilter(LanSongFilter filter) { return false; }
    public void setLowResolution(boolean lowResolution) {}
    public void setOnCameraLayerPreviewListener(onCameraLayerPreviewListener listener) {}
    public void setOrientation(int orientation) {}
    public void switchCamera() {}
}

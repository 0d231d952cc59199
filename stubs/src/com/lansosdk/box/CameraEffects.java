// Stand-in for the LanSong video SDK (not served): engine/data class CameraEffects of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;
import android.hardware.Camera;
import android.graphics.*;
import android.os.*;

public class CameraEffects {
    public CameraEffects(Context context, Camera camera, boolean front) {}
    public void adjustBeautyHigh() {}
    public void adjustBeautyLow() {}
    public void adjustExposureHigh() {}
    public void adjustExposureLow() {}
    public void changeFlash() {}
    public void doFocus(int x, int y) {}
    public int getZoom() { return 0; }
    public boolean isFlashEnable() { return false; }
    public boolean isMotionFocusEnabled() { return false; }
    public boolean isZoomSupported() { return false; }
    public static void mapFaceRect(RectF rect) {}
    public void release() {}
    public void resetExposureValue() {}
    public void setBeautyBrightness(int brightness) {}
    public void setPadSize(int padWidth, int padHeight) {}
    public void setZoom(int zoom) {}
    public boolean startFaceDetect(Handler handler, int message) { return false; }
    public void startMotionFocus() {}
    public void stopFaceDetect() {}
    public void stopMotionFocus() {}
    public boolean supportFocus() { return false; }
}

// Stand-in for the LanSong video SDK (not served): engine/data class CameraEffects of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;
import android.hardware.Camera;
import android.graphics.*;
import android.os.*;

public class CameraEffects {
    public CameraEffects(Context p0, Camera p1, boolean p2) {}
    public void adjustBeautyHigh() {}
    public void adjustBeautyLow() {}
    public void adjustExposureHigh() {}
    public void adjustExposureLow() {}
    public void changeFlash() {}
    public void doFocus(int p0, int p1) {}
    public int getZoom() { return 0; }
    public boolean isFlashEnable() { return false; }
    public boolean isMotionFocusEnabled() { return false; }
    public boolean isZoomSupported() { return false; }
    public static void mapFaceRect(RectF p0) {}
    public void release() {}
    public void resetExposureValue() {}
    public void setBeautyBrightness(int p0) {}
    public void setPadSize(int p0, int p1) {}
    public void setZoom(int p0) {}
    public boolean startFaceDetect(Handler p0, int p1) { return false; }
    public void startMotionFocus() {}
    public void stopFaceDetect() {}
    public void stopMotionFocus() {}
    public boolean supportFocus() { return false; }
}

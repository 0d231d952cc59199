// Stand-in for the LanSong video SDK (not served): engine/data class LayerManager of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;
import java.util.*;
import com.lansosdk.LanSongAe.*;

public class LayerManager {
    public LayerManager(boolean enableDecoderPool) {}
    public BitmapLayer addBitmapLayer(Bitmap bitmap) { return null; }
    public BitmapLayer addBitmapSequenceLayer(ArrayList bitmaps, long durationUs, boolean loop) { return null; }
    public AEJsonLayer addJsonLayer(LSOAeDrawable drawable) { return null; }
    public AEMVLayer addMvLayer(String mvPath, String watermarkPath) { return null; }
    public AESegmentLayer addSegmentLayer(List segments) { return null; }
    public AEVideoLayer addVideoLayer(String videoPath) { return null; }
    public void finishLayerSetup() {}
    public String getAudioPath() { return null; }
    public long getDurationUs() { return 0; }
    public long getFrameDurationUs() { return 0; }
    public int getFrameRate() { return 0; }
    public long getFrameTimeUs() { return 0; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public boolean isEnded() { return false; }
    public boolean isFinished() { return false; }
    public boolean isPrepared() { return false; }
    public void prepareMultiLayer() {}
    public boolean readExportFrame(byte[] buffer) { return false; }
    public boolean readFrame(byte[] buffer) { return false; }
    public void release() {}
    public void rewind() {}
    public void setCutDuration(long durationUs) {}
    public void startDecode() {}
}

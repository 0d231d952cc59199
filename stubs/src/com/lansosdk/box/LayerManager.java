// Stand-in for the LanSong video SDK (not served): engine/data class LayerManager of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;
import java.util.*;
import com.lansosdk.LanSongAe.*;

public class LayerManager {
    public LayerManager(boolean p0) {}
    public BitmapLayer addBitmapLayer(Bitmap p0) { return null; }
    public BitmapLayer addBitmapSequenceLayer(ArrayList p0, long p1, boolean p2) { return null; }
    public AEJsonLayer addJsonLayer(LSOAeDrawable p0) { return null; }
    public AEMVLayer addMvLayer(String p0, String p1) { return null; }
    public AESegmentLayer addSegmentLayer(List p0) { return null; }
    public AEVideoLayer addVideoLayer(String p0) { return null; }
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
    public boolean readExportFrame(byte[] p0) { return false; }
    public boolean readFrame(byte[] p0) { return false; }
    public void release() {}
    public void rewind() {}
    public void setCutDuration(long p0) {}
    public void startDecode() {}
}

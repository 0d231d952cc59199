// Stand-in for the LanSong video SDK (not served): engine/data class ExtractFrameRenderer of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.*;

public class ExtractFrameRenderer {
    public ExtractFrameCompletedListener completedListener;
    public ExtractFrameRenderer(Context p0, BoxMediaInfo p1) {}
    public void cancelProcessing() {}
    public Bitmap getExtractFrame() { return null; }
    public String getOutputPath() { return null; }
    public void prepare() {}
    public void release() {}
    public void setBitrate(int p0) {}
    public void setCrop(int p0, int p1, int p2, int p3) {}
    public void setCutRange(long p0, long p1) {}
    public void setEditMode() {}
    public void setExtractFrame(int p0, float p1) {}
    public void setScale(int p0, int p1) {}
    public void startProcessing() {}
}

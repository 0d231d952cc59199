// Stand-in for the LanSong video SDK (not served): engine/data class ExtractFrameRenderer of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.*;

public class ExtractFrameRenderer {
    public ExtractFrameCompletedListener completedListener;
    public ExtractFrameRenderer(Context context, BoxMediaInfo mediaInfo) {}
    public void cancelProcessing() {}
    public Bitmap getExtractFrame() { return null; }
    public String getOutputPath() { return null; }
    public void prepare() {}
    public void release() {}
    public void setBitrate(int bitrate) {}
    public void setCrop(int x, int y, int width, int height) {}
    public void setCutRange(long startUs, long endUs) {}
    public void setEditMode() {}
    public void setExtractFrame(int timeMs, float scale) {}
    public void setScale(int width, int height) {}
    public void startProcessing() {}
}

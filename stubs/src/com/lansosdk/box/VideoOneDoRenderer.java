// Stand-in for the LanSong video SDK (not served): engine/data class VideoOneDoRenderer of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.*;
import java.util.*;
import com.lansosdk.LanSongFilter.*;

public class VideoOneDoRenderer {
    public RendererCompletedListener rendererCompletedListener;
    public VideoOneDoRenderer(Context p0, BoxMediaInfo p1) {}
    public BitmapLayer addBitmapLayer(Bitmap p0) { return null; }
    public BitmapLayer addBitmapLayer(Bitmap p0, LSOLayerPosition p1) { return null; }
    public BitmapLayer addBitmapLayer(Bitmap p0, long p1, long p2) { return null; }
    public CanvasLayer addCanvasLayer() { return null; }
    public void addFilter(LanSongFilter p0) {}
    public void addFilterList(List<LanSongFilter> p0) {}
    public GifLayer addGifLayer(String p0, LSOLayerPosition p1) { return null; }
    public GifLayer addGifLayer(int p0) { return null; }
    public MVLayer addMVLayer(String p0, String p1) { return null; }
    public MVLayer addMVLayer(String p0, String p1, boolean p2) { return null; }
    public void cancelProcessing() {}
    public Bitmap getExtractFrame() { return null; }
    public String getOutputPath() { return null; }
    public void prepare() {}
    public void release() {}
    public BitmapLayer setBackGroundBitmapLayer(Bitmap p0) { return null; }
    public void setBitrate(int p0) {}
    public BitmapLayer setCoverLayer(Bitmap p0, long p1, long p2) { return null; }
    public void setCrop(int p0, int p1, int p2, int p3) {}
    public void setCutRange(long p0, long p1) {}
    public void setEditMode() {}
    public void setExtractFrame(int p0, float p1) {}
    public BitmapLayer setLogoBitmapLayer(Bitmap p0, LSOLayerPosition p1) { return null; }
    public void setMaskBitmap(Bitmap p0) {}
    public void setOnLayerAlreadyListener(OnLayerAlreadyListener p0) {}
    public void setScale(int p0, int p1) {}
    public void startProcessing() {}
}

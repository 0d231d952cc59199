// Stand-in for the LanSong video SDK (not served): engine/data class VideoOneDoRenderer of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.*;
import java.util.*;
import com.lansosdk.LanSongFilter.*;

public class VideoOneDoRenderer {
    public RendererCompletedListener rendererCompletedListener;
    public VideoOneDoRenderer(Context context, BoxMediaInfo mediaInfo) {}
    public BitmapLayer addBitmapLayer(Bitmap bitmap) { return null; }
    public BitmapLayer addBitmapLayer(Bitmap bitmap, LSOLayerPosition layerPosition) { return null; }
    public BitmapLayer addBitmapLayer(Bitmap bitmap, long startUs, long endUs) { return null; }
    public CanvasLayer addCanvasLayer() { return null; }
    public void addFilter(LanSongFilter filter) {}
    public void addFilterList(List<LanSongFilter> filters) {}
    public GifLayer addGifLayer(String path, LSOLayerPosition layerPosition) { return null; }
    public GifLayer addGifLayer(int resId) { return null; }
    public MVLayer addMVLayer(String mvFilePath, String maskFilePath) { return null; }
    public MVLayer addMVLayer(String mvFilePath, String maskFilePath, boolean isHevcMask) { return null; }
    public void cancelProcessing() {}
    public Bitmap getExtractFrame() { return null; }
    public String getOutputPath() { return null; }
    public void prepare() {}
    public void release() {}
    public BitmapLayer setBackGroundBitmapLayer(Bitmap bitmap) { return null; }
    public void setBitrate(int bitrate) {}
    public BitmapLayer setCoverLayer(Bitmap bitmap, long startUs, long endUs) { return null; }
    public void setCrop(int x, int y, int width, int height) {}
    public void setCutRange(long startUs, long endUs) {}
    public void setEditMode() {}
    public void setExtractFrame(int timeMs, float scaleFactor) {}
    public BitmapLayer setLogoBitmapLayer(Bitmap bitmap, LSOLayerPosition layerPosition) { return null; }
    public void setMaskBitmap(Bitmap bitmap) {}
    public void setOnLayerAlreadyListener(OnLayerAlreadyListener listener) {}
    public void setScale(int width, int height) {}
    public void startProcessing() {}
}

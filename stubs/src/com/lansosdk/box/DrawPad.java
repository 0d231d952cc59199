// Stand-in for the LanSong video SDK (not served): the base of its draw pads, whose renderer is not
// rebuilt. The app only receives a pad in callbacks (DrawPadViewBase for DrawPadView); for the SDK's
// own pad runnables it has the members they call, doing nothing but keep the paused flag.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.*;
import java.util.*;
import com.lansosdk.LanSongFilter.*;

public class DrawPad {
    protected boolean alignEncodeSize;
    protected boolean alignPadSize;
    protected boolean autoBitrate;
    protected Context context;
    protected int drawPadHeight;
    protected int drawPadWidth;
    protected ArrayList<Layer> layerList;
    protected ArrayList<Layer> layers;
    protected boolean needAlign;
    protected boolean padActive;
    protected Context padContext;
    protected int padHeight;
    protected boolean padRunning;
    protected boolean padStarted;
    protected int padWidth;
    protected boolean paused;
    protected GLRenderContext renderContext;
    protected boolean resetRecordTime;
    protected int scaledHeight;
    protected int scaledWidth;
    protected ArrayList<String> tempFiles;
    protected boolean useSuggestedBitrate;
    protected DrawPad(Context p0) {}
    protected DrawPad(Context p0, int p1, int p2) {}
    protected void drawAllLayers() {}
    protected void drawLayers() {}
    protected void onPadReady() {}
    protected void resetLayers() {}
    protected BitmapLayer addBitmapLayer(Bitmap p0, LanSongFilter p1) { return null; }
    protected CanvasLayer addCanvasLayer() { return null; }
    protected DataLayer addDataLayer(int p0, int p1) { return null; }
    protected boolean startDrawPad() { return false; }
    protected void cancelDrawPad() {}
    protected void pauseRecordDrawPad() {}
    protected void release() {}
    protected void releaseDrawPad() {}
    protected void removeAllLayer() {}
    protected void removeLayer(Layer p0) {}
    protected void resumeRecordDrawPad() {}
    protected void run() {}
    protected void setEditModeVideo(boolean p0) {}
    protected void setUpdateMode(DrawPadUpdateMode p0, int p1) {}
    protected void stopDrawPad() {}
    protected void updateDrawPadSize(int p0, int p1) {}
    protected void addLayerInternal(Layer p0) {}
    protected void afterFrame() {}
    protected void applyLayerPosition(LayerPositionChange p0) {}
    protected void applyPositionChange(LayerPositionChange p0) {}
    protected void attachLayer(Layer p0) {}
    protected void cleanup() {}
    protected void cleanupOutputFile(String p0) {}
    protected void clearAllLayers() {}
    protected void clearLayers() {}
    protected void detachLayer(Layer p0) {}
    protected void finishProgress() {}
    protected boolean hasFrameCallback() { return false; }
    protected boolean isPaused() { return paused; }
    protected boolean isRecordPaused() { return false; }
    protected boolean isRefreshPaused() { return false; }
    protected boolean isRenderPaused() { return false; }
    protected boolean isSuspended() { return false; }
    protected boolean isUpdateBlocked() { return false; }
    protected void mergeAudioVideo(String p0, String p1, String p2) {}
    protected void moveLayerToBack(Layer p0) {}
    protected void moveLayerToFront(Layer p0) {}
    protected void moveToBack(Layer p0) {}
    protected void moveToFront(Layer p0) {}
    protected void notifyCompleted() {}
    protected void notifyError(int p0) {}
    protected void notifyProgress(long p0) {}
    protected void notifyStopped() {}
    protected void onCompleted() {}
    protected void onEmptyFrame() {}
    protected void onFrameTime(long p0) {}
    protected void onFrameUpdate(long p0) {}
    protected void onThreadFinished() {}
    protected void pauseRefreshDrawPad() {}
    protected void postCompleted() {}
    protected void postError(int p0) {}
    protected void postMessage(int p0) {}
    protected void postMessage(long p0) {}
    protected void postProgress(long p0) {}
    protected void preDrawFrame(long p0) {}
    protected void releaseRenderContext() {}
    protected void removeLayerInternal(Layer p0) {}
    protected void runEncoderTasks(long p0) {}
    protected void runFrameCallback() {}
    protected void runPendingTasks() {}
    protected void runQueuedEvents() {}
    protected void runTimedTasks(long p0) {}
    protected void setFrameTime(long p0) {}
    protected void setLivePreview(boolean p0) {}
    protected void setOutputEnabled(boolean p0) {}
    protected void setPaused(boolean p0) { paused = p0; }
    protected void setRecordingFailed(int p0) {}
    protected void setRunningState(boolean p0) {}
    protected void setStarted(boolean p0) {}
    protected void setThreadRunning(boolean p0) {}
    protected void updateCurrentTime(long p0) {}
    protected void updateEncodeTime(long p0) {}
    protected void updatePreviewTime(int p0) {}
    protected void updatePreviewTime(long p0) {}
}

// Stand-in for the LanSong video SDK (not served): the base of its draw pads, whose renderer is not
// rebuilt. The app only receives a pad in callbacks (DrawPadViewBase for DrawPadView); for the SDK's
// own pad runnables it has the members they call, doing nothing but keep the paused flag.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.*;
import java.util.*;
import com.lansosdk.LanSongFilter.*;

/**
 * Keeps only the paused flag: setPaused stores it and isPaused returns it. Every other method here
 * has an empty body, returns false or returns null, so a subclass calling base behaviour gets no
 * drawing, no layers, no encoding and no callbacks. Subclasses such as DrawPadViewBase must supply
 * their own loop and layer list.
 */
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
    protected DrawPad(Context context) {}
    protected DrawPad(Context context, int padWidth, int padHeight) {}
    protected void drawAllLayers() {}
    protected void drawLayers() {}
    protected void onPadReady() {}
    protected void resetLayers() {}
    protected BitmapLayer addBitmapLayer(Bitmap bitmap, LanSongFilter filter) { return null; }
    protected CanvasLayer addCanvasLayer() { return null; }
    protected DataLayer addDataLayer(int width, int height) { return null; }
    protected boolean startDrawPad() { return false; }
    protected void cancelDrawPad() {}
    protected void pauseRecordDrawPad() {}
    protected void release() {}
    protected void releaseDrawPad() {}
    protected void removeAllLayer() {}
    protected void removeLayer(Layer layer) {}
    protected void resumeRecordDrawPad() {}
    protected void run() {}
    protected void setEditModeVideo(boolean editMode) {}
    protected void setUpdateMode(DrawPadUpdateMode mode, int fps) {}
    protected void stopDrawPad() {}
    protected void updateDrawPadSize(int width, int height) {}
    protected void addLayerInternal(Layer layer) {}
    protected void afterFrame() {}
    protected void applyLayerPosition(LayerPositionChange positionChange) {}
    protected void applyPositionChange(LayerPositionChange positionChange) {}
    protected void attachLayer(Layer layer) {}
    protected void cleanup() {}
    protected void cleanupOutputFile(String path) {}
    protected void clearAllLayers() {}
    protected void clearLayers() {}
    protected void detachLayer(Layer layer) {}
    protected void finishProgress() {}
    protected boolean hasFrameCallback() { return false; }
    protected boolean isPaused() { return paused; }
    protected boolean isRecordPaused() { return false; }
    protected boolean isRefreshPaused() { return false; }
    protected boolean isRenderPaused() { return false; }
    protected boolean isSuspended() { return false; }
    protected boolean isUpdateBlocked() { return false; }
    protected void mergeAudioVideo(String videoPath, String audioPath, String outputPath) {}
    protected void moveLayerToBack(Layer layer) {}
    protected void moveLayerToFront(Layer layer) {}
    protected void moveToBack(Layer layer) {}
    protected void moveToFront(Layer layer) {}
    protected void notifyCompleted() {}
    protected void notifyError(int errorCode) {}
    protected void notifyProgress(long timeUs) {}
    protected void notifyStopped() {}
    protected void onCompleted() {}
    protected void onEmptyFrame() {}
    protected void onFrameTime(long timeUs) {}
    protected void onFrameUpdate(long timeUs) {}
    protected void onThreadFinished() {}
    protected void pauseRefreshDrawPad() {}
    protected void postCompleted() {}
    protected void postError(int errorCode) {}
    protected void postMessage(int code) {}
    protected void postMessage(long code) {}
    protected void postProgress(long timeUs) {}
    protected void preDrawFrame(long timeUs) {}
    protected void releaseRenderContext() {}
    protected void removeLayerInternal(Layer layer) {}
    protected void runEncoderTasks(long timeUs) {}
    protected void runFrameCallback() {}
    protected void runPendingTasks() {}
    protected void runQueuedEvents() {}
    protected void runTimedTasks(long timeMs) {}
    protected void setFrameTime(long timeUs) {}
    protected void setLivePreview(boolean livePreview) {}
    protected void setOutputEnabled(boolean enabled) {}
    protected void setPaused(boolean pause) { paused = pause; }
    protected void setRecordingFailed(int errorCode) {}
    protected void setRunningState(boolean running) {}
    protected void setStarted(boolean started) {}
    protected void setThreadRunning(boolean running) {}
    protected void updateCurrentTime(long timeUs) {}
    protected void updateEncodeTime(long timeMs) {}
    protected void updatePreviewTime(int timeUs) {}
    protected void updatePreviewTime(long timeUs) {}
}

// Stand-in for the LanSong video SDK (not served): the AE animation drawable. It answers from the
// composition AeJsonParser read (size, frame rate, frames, images, image and text layers) and keeps
// the replacements and listeners it is given. The frames are not drawn.
package com.lansosdk.LanSongAe;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lansosdk.LanSongAe.model.AeTextItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AeDrawable {
    public int loadIndex;
    public LSOTextDelegate textDelegate;

    private final String jsonPath;
    private AeComposition composition;
    private int cutStart = -1, cutEnd = -1;
    private int frame;
    private final Map<String, Object> replacedImages = new HashMap<>();
    private final Map<String, String> replacedVideos = new HashMap<>();
    private final Map<String, LSOAEVideoSetting> videoSettings = new HashMap<>();
    private final Map<String, OnLSOAeImageLayerListener> imageListeners = new HashMap<>();
    private OnLSOFontAssetListener fontAssetListener;
    private String fontFilePath;
    private OnLSOAeTextListener textListener;

    public AeDrawable(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setComposition(AeComposition composition) {
        this.composition = composition;
        this.frame = getStartFrame();
    }

    public AeComposition getComposition() { return composition; }
    public AeComposition getAnimationInfo() { return composition; }
    public int getWidth() { return composition != null ? composition.width : 0; }
    public int getHeight() { return composition != null ? composition.height : 0; }
    public int getCompositionWidth() { return getWidth(); }
    public int getCompositionHeight() { return getHeight(); }
    public int getFrameWidth() { return getWidth(); }
    public int getFrameHeight() { return getHeight(); }
    public float getFrameRate() { return composition != null ? composition.frameRate : 0; }

    /** First frame played: the cut start if set, else the json's ip. */
    public int getStartFrame() {
        return cutStart >= 0 ? cutStart : composition != null ? (int) composition.startFrame : 0;
    }

    private int getEndFrame() {
        return cutEnd >= 0 ? cutEnd : composition != null ? (int) composition.endFrame : 0;
    }

    public int getTotalFrames() { return Math.max(0, getEndFrame() - getStartFrame()); }

    public long getDurationMs() {
        float rate = getFrameRate();
        return rate > 0 ? (long) (getTotalFrames() * 1000L / rate) : 0;
    }

    public void setCutFrame(int startFrame, int endFrame) {
        if (endFrame > startFrame && startFrame >= 0) {
            cutStart = startFrame;
            cutEnd = endFrame;
            frame = startFrame;
        }
    }

    public void setFrame(int frame) { this.frame = Math.max(getStartFrame(), Math.min(frame, getEndFrame())); }
    public void seekFrame(int frame) { setFrame(frame); }
    public float getProgress() { return getTotalFrames() > 0 ? (float) (frame - getStartFrame()) / getTotalFrames() : 0; }
    public boolean isEnded() { return frame >= getEndFrame(); }
    public boolean isLastFrame() { return frame >= getEndFrame() - 1; }
    public void draw(Canvas canvas) {}

    public Map getImages() {
        return composition != null ? composition.images : Collections.emptyMap();
    }

    public ArrayList<LSOAeImageLayer> getAllImageLayers() {
        return composition != null ? composition.imageLayers : new ArrayList<LSOAeImageLayer>();
    }

    /** One image layer per image id, the first that uses it. */
    public ArrayList getImageLayers() {
        ArrayList<LSOAeImageLayer> list = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (LSOAeImageLayer layer : getAllImageLayers()) {
            if (!ids.contains(layer.imgId)) {
                ids.add(layer.imgId);
                list.add(layer);
            }
        }
        return list;
    }

    public ArrayList getTextLayers() {
        return composition != null ? composition.textLayers : new ArrayList<LSOAeTextLayerInfo>();
    }

    /** The current texts of all text layers. */
    public List getTexts() {
        List<String> texts = new ArrayList<>();
        if (composition != null) {
            for (AeTextItem item : composition.textItems) {
                texts.add(item.text);
            }
        }
        return texts;
    }

    /** Replaces every text of the text layers equal to oldText; true when one was found. */
    public boolean replaceText(String oldText, String newText) {
        boolean found = false;
        if (oldText != null && composition != null) {
            for (AeTextItem item : composition.textItems) {
                if (oldText.equals(item.text)) {
                    item.text = newText;
                    found = true;
                }
            }
        }
        return found;
    }

    private String idOfLayer(String layerName) {
        for (LSOAeImageLayer layer : getAllImageLayers()) {
            if (layerName != null && layerName.equals(layer.layerName)) {
                return layer.imgId;
            }
        }
        return null;
    }

    private boolean replaceImage(String id, Object image) {
        if (id == null || image == null || !getImages().containsKey(id)) {
            return false;
        }
        replacedImages.put(id, image);
        return true;
    }

    public boolean updateImagePathById(String id, String path) { return replaceImage(id, path); }
    public boolean updateImagePathById(String id, String path, boolean fillMode) { return replaceImage(id, path); }
    public boolean updateImagePathByName(String name, String path) { return replaceImage(idOfLayer(name), path); }
    public boolean updateImagePathByName(String name, String path, boolean fillMode) { return replaceImage(idOfLayer(name), path); }
    public boolean updateBitmapById(String id, Bitmap bitmap) { return replaceImage(id, bitmap); }
    public boolean updateBitmapById(String id, Bitmap bitmap, boolean fillMode) { return replaceImage(id, bitmap); }
    public boolean updateBitmapByName(String name, Bitmap bitmap) { return replaceImage(idOfLayer(name), bitmap); }
    public boolean updateBitmapByName(String name, Bitmap bitmap, boolean fillMode) { return replaceImage(idOfLayer(name), bitmap); }

    public boolean updateVideoById(String id, String videoPath, LSOAEVideoSetting setting) {
        if (id == null || videoPath == null || !getImages().containsKey(id)) {
            return false;
        }
        replacedVideos.put(id, videoPath);
        videoSettings.put(id, setting != null ? setting : new LSOAEVideoSetting());
        return true;
    }

    public boolean updateVideoByName(String name, String videoPath, LSOAEVideoSetting setting) {
        return updateVideoById(idOfLayer(name), videoPath, setting);
    }

    public void setImageLayerListenerById(String id, OnLSOAeImageLayerListener listener) { imageListeners.put(id, listener); }
    public void setImageLayerListenerByName(String name, OnLSOAeImageLayerListener listener) { imageListeners.put(idOfLayer(name), listener); }
    public void setFontAssetListener(OnLSOFontAssetListener listener) { fontAssetListener = listener; }
    public void setFontFilePath(String path) { fontFilePath = path; }
    public void setTextListener(OnLSOAeTextListener listener) { textListener = listener; }

    public void release() {
        replacedImages.clear();
        replacedVideos.clear();
        imageListeners.clear();
    }
}

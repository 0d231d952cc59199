// Stand-in for the LanSong video SDK (not served): what AeJsonParser reads from an AE (bodymovin)
// json.
package com.lansosdk.LanSongAe;

import com.lansosdk.LanSongAe.model.AeTextItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AeComposition {
    final int width;
    final int height;
    final float frameRate;
    final float startFrame;
    final float endFrame;
    final Map<String, LSOAeImage> images;
    final ArrayList<LSOAeImageLayer> imageLayers;
    final ArrayList<LSOAeTextLayerInfo> textLayers;
    /** The text items of all text layers, shared with textLayers. */
    final List<AeTextItem> textItems;

    public AeComposition(int width, int height, float frameRate, float startFrame, float endFrame,
                         Map<String, LSOAeImage> images, ArrayList<LSOAeImageLayer> imageLayers,
                         ArrayList<LSOAeTextLayerInfo> textLayers, List<AeTextItem> textItems) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.images = images;
        this.imageLayers = imageLayers;
        this.textLayers = textLayers;
        this.textItems = textItems;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFrameRate() {
        return frameRate;
    }
}

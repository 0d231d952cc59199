// Stand-in for the LanSong video SDK (not served): a layer's colour and visible-area effect. No
// pixels are drawn; it keeps the RGBA percentages and the visible area that layers set.
package com.lansosdk.box;

import android.graphics.PointF;

public class LayerEffect {
    float red = 1.0f, green = 1.0f, blue = 1.0f, alpha = 1.0f;
    float[] visibleRect;
    int width, height;

    public void release() {}
    public void setRed(float v) { red = v; }
    public void setGreen(float v) { green = v; }
    public void setBlue(float v) { blue = v; }
    public void setAlpha(float v) { alpha = v; }
    public void setSize(int w, int h) { width = w; height = h; }
    public void setVisibleRect(float x, float y, float w, float h) { visibleRect = new float[]{x, y, w, h}; }
    public void setVisibleRectBorder(float x, float y, float w, float h, float border) { setVisibleRect(x, y, w, h); }
    public void setVisibleCircle(float radius, PointF center) { visibleRect = new float[]{center.x - radius, center.y - radius, 2 * radius, 2 * radius}; }
    public void setVisibleCircleBorder(float radius, float x, float y, float border, float angle) { visibleRect = new float[]{x - radius, y - radius, 2 * radius, 2 * radius}; }
}

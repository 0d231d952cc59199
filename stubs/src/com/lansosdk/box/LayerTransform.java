// Stand-in for the LanSong video SDK (not served): the per-layer transform of its renderer. The GL
// drawing is not rebuilt (the draw* calls do nothing); it keeps the position, drawn size, rotation
// and mirror values that layers set, so that they can be read back.
package com.lansosdk.box;

public class LayerTransform {
    private float x, y, width, height, factorX = 1.0f, factorY = 1.0f, rotation;
    private boolean mirrorX, mirrorY, enabled;

    public LayerTransform(QuadGeometry geometry) {}
    public LayerTransform(QuadMesh mesh) {}

    public void applyTransform() {}
    public void enable() { enabled = true; }
    public void disable() { enabled = false; }
    public void draw(FrameBufferObject fbo, float[] matrix, int textureId) {}
    public void draw(LayerEffect effect, float[] matrix, int textureId) {}
    public void draw(LayerEffect effect, int textureId, float[] matrix, float[] texMatrix) {}
    public void drawExternalTexture(LayerEffect effect, int textureId, float[] matrix, float[] texMatrix) {}
    public void drawLayer(LayerEffect effect, int textureId, float[] matrix, int mode) {}
    public void drawOes(GlFilterChain chain, int textureId, float[] matrix) {}
    public void drawTexture(LayerEffect effect, float[] matrix, int textureId) {}
    public void drawToFrameBuffer(FrameBuffer2 buffer, int textureId) {}

    public float getX() { return x; }
    public float getY() { return y; }
    public float getScaleX() { return width * factorX; }
    public float getScaleY() { return height * factorY; }
    public float getRotation() { return rotation; }

    /** Back to the layer's plain placement: no rotation, no mirror, scale factor 1. */
    public void reset() { rotation = 0; mirrorX = mirrorY = false; factorX = factorY = 1.0f; }
    public void setPosition(float x, float y) { this.x = x; this.y = y; }
    public void setCenter(float x, float y) { setPosition(x, y); }
    public void setSize(float w, float h) { width = w; height = h; }
    public void setScale(float w, float h) { setSize(w, h); }
    public void setScaledSize(float w, float h) { setSize(w, h); }
    public void setScaleFactor(float fx, float fy) { factorX = fx; factorY = fy; }
    public void setAspectScale(float fx, float fy) { setScaleFactor(fx, fy); }
    public void setRotation(float degree) { rotation = degree; }
    public void setRotation(float degree, float rx, float ry, float rz) { rotation = degree; }
    public void setMirror(boolean x, boolean y) { mirrorX = x; mirrorY = y; }
    public void setTransform(boolean x, boolean y) { setMirror(x, y); }
    public void setTextureScale(float sx, float sy) {}
    public void setViewportSize(int w, int h) {}
}

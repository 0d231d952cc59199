// Stand-in for the LanSong video SDK (not served): engine/data class GLRenderContext of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class GLRenderContext {
    public GLRenderContext() {}
    public void create() {}
    public void create(int width, int height) {}
    public void createSurface(int width, int height) {}
    public void makeCurrent() {}
    public void release() {}
    public void setSize(int width, int height) {}
    public void setup(int width, int height) {}
    public void bind() {}
}

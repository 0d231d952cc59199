// Stand-in for the LanSong video SDK (not served): engine/data class GLRenderContext of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class GLRenderContext {
    public GLRenderContext() {}
    public void create() {}
    public void create(int p0, int p1) {}
    public void createSurface(int p0, int p1) {}
    public void makeCurrent() {}
    public void release() {}
    public void setSize(int p0, int p1) {}
    public void setup(int p0, int p1) {}
    public void bind() {}
}

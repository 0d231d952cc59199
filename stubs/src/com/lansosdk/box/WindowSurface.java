// Stand-in for the LanSong video SDK (not served): engine/data class WindowSurface of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.view.Surface;

public class WindowSurface {
    public WindowSurface(EglCore eglCore, Surface surface) {}
    public boolean create() { return false; }
    public boolean createSurface() { return false; }
    public void makeCurrent() {}
    public void release() {}
    public void setPresentationTime(long presentationTimeNs) {}
    public void swapBuffers() {}
}

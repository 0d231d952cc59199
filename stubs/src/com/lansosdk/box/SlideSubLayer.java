// Stand-in for the LanSong video SDK (not served): engine/data class SlideSubLayer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.*;

public class SlideSubLayer {
    public void setPosition(float p0, float p1) {}
    public void setScaledValue(int p0, int p1) {}
    public void setVisibleRect(float p0, int p1, int p2, int p3) {}
    public void setVisibleRect(int p0, float p1, int p2, int p3) {}
    public void switchFilterTo(LanSongFilter p0) {}
}

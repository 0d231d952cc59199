// Stand-in for the LanSong video SDK (not served): engine/data class SlideSubLayer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.*;

public class SlideSubLayer {
    public void setPosition(float x, float y) {}
    public void setScaledValue(int width, int height) {}
    public void setVisibleRect(float left, int right, int top, int bottom) {}
    public void setVisibleRect(int left, float right, int top, int bottom) {}
    public void switchFilterTo(LanSongFilter filter) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class DrawPad2 of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.util.*;
import com.lansosdk.LanSongFilter.*;

public class DrawPad2 {
    public DrawPad2(int p0, int p1, int p2, int p3, DrawPadUpdateMode p4) {}
    public void clearBuffer() {}
    public void drawLayers() {}
    public void presentFrame() {}
    public void release() {}
    public void setInputFrame(byte[] p0, int p1, boolean p2) {}
    public void setOutputEnabled(boolean p0) {}
    public void setScaledToPadSize() {}
    public void switchFilterList(List p0) {}
    public void switchFilterTo(LanSongFilter p0) {}
}

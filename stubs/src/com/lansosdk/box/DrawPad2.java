// Stand-in for the LanSong video SDK (not served): engine/data class DrawPad2 of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.util.*;
import com.lansosdk.LanSongFilter.*;

public class DrawPad2 {
    public DrawPad2(int frameWidth, int frameHeight, int padWidth, int padHeight, DrawPadUpdateMode updateMode) {}
    public void clearBuffer() {}
    public void drawLayers() {}
    public void presentFrame() {}
    public void release() {}
    public void setInputFrame(byte[] frameData, int offset, boolean newFrame) {}
    public void setOutputEnabled(boolean enabled) {}
    public void setScaledToPadSize() {}
    public void switchFilterList(List filterList) {}
    public void switchFilterTo(LanSongFilter filter) {}
}

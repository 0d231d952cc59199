// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

import android.graphics.PointF;

public class LanSongVignetteFilter extends LanSongFilter {
    private final PointF center;
    private final float[] color;
    private final float start, end;

    public LanSongVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }
}

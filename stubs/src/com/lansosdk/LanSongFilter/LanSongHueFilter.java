// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSongHueFilter extends LanSongFilter {
    private final float hue;

    public LanSongHueFilter(float hue) {
        this.hue = hue;
    }
}

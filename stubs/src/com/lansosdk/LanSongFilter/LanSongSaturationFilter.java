// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSongSaturationFilter extends LanSongFilter {
    private final float saturation;

    public LanSongSaturationFilter(float saturation) {
        this.saturation = saturation;
    }
}

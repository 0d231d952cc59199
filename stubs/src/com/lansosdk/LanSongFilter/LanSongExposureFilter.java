// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSongExposureFilter extends LanSongFilter {
    private final float exposure;

    public LanSongExposureFilter(float exposure) {
        this.exposure = exposure;
    }
}

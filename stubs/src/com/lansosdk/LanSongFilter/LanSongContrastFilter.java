// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSongContrastFilter extends LanSongFilter {
    private final float contrast;

    public LanSongContrastFilter(float contrast) {
        this.contrast = contrast;
    }
}

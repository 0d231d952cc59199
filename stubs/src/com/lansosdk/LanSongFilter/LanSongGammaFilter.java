// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSongGammaFilter extends LanSongFilter {
    private final float gamma;

    public LanSongGammaFilter(float gamma) {
        this.gamma = gamma;
    }
}

// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSongOpacityFilter extends LanSongFilter {
    private final float opacity;

    public LanSongOpacityFilter(float opacity) {
        this.opacity = opacity;
    }
}

// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSongHighlightShadowFilter extends LanSongFilter {
    private final float shadows, highlights;

    public LanSongHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }
}

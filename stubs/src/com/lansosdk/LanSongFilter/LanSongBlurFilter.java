package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (not served): engine/data class LanSongBlurFilter of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing. */
public class LanSongBlurFilter extends LanSongFilter {
    public LanSongBlurFilter() {}
    public int getBlurHeight() { return 0; }
    public int getBlurWidth() { return 0; }
    public void setBlurFactor(float p0) {}
}

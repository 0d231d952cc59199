// Stand-in for the LanSong video SDK (not served): the blur filter. It draws nothing; it keeps its
// blur factor, and its blur width and height (the renderer's pass sizes) are 0.
package com.lansosdk.LanSongFilter;

public class LanSongBlurFilter extends LanSongFilter {
    private float blurFactor = 1.0f;

    public int getBlurWidth() { return 0; }
    public int getBlurHeight() { return 0; }
    public void setBlurFactor(float factor) { blurFactor = factor; }
}

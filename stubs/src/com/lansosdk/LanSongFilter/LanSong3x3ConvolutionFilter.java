// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSong3x3ConvolutionFilter extends LanSongFilter {
    private float[] kernel = {0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f};

    public void setConvolutionKernel(float[] kernel) {
        this.kernel = kernel;
    }
}

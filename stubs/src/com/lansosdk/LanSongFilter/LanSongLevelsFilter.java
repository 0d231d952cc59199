// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

public class LanSongLevelsFilter extends LanSongFilter {
    private float[] min = {0.0f, 1.0f, 1.0f};

    /** Black point, gamma (mid) and white point of the levels. */
    public void setMin(float black, float mid, float white) {
        min = new float[]{black, mid, white};
    }
}

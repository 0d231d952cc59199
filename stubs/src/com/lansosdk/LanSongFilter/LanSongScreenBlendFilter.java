// Stand-in for the LanSong video SDK (not served): engine/data class LanSongScreenBlendFilter of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongFilter;

import android.graphics.*;

public class LanSongScreenBlendFilter extends LanSongFilter {
    public LanSongScreenBlendFilter() {}
    public void setBitmap(Bitmap p0) {}
    public void setRotation(Rotation p0, boolean p1, boolean p2) {}
    public void setSecondTextureId(int p0) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class LanSongScreenBlendFilter of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongFilter;

import android.graphics.*;

public class LanSongScreenBlendFilter extends LanSongFilter {
    public LanSongScreenBlendFilter() {}
    public void setBitmap(Bitmap bitmap) {}
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {}
    public void setSecondTextureId(int textureId) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class LSOXMaskBlendFilter of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongFilter;

import android.graphics.*;

public class LSOXMaskBlendFilter extends LanSongFilter {
    public LSOXMaskBlendFilter() {}
    public void setBitmapWithRecycle(Bitmap bitmap, boolean recycle) {}
}

// Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws
// nothing.
package com.lansosdk.LanSongFilter;

import android.graphics.Bitmap;

public class LanSongLookupFilter extends LanSongFilter {
    private Bitmap lookup;

    /** The lookup table picture; null (not loaded) is kept as no table. */
    public void setBitmap(Bitmap bitmap) {
        lookup = bitmap;
    }
}

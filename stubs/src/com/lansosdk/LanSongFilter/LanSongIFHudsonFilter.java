// Stand-in for the LanSong video SDK (not served): a filter that keeps its name and draws nothing.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFHudsonFilter extends LanSongFilter {
    public LanSongIFHudsonFilter(Context context, String name) {
        super(name);
    }
}

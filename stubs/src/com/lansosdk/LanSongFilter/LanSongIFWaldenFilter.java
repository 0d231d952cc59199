// Stand-in for the LanSong video SDK (not served): a filter that keeps its name and draws nothing.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFWaldenFilter extends LanSongFilter {
    public LanSongIFWaldenFilter(Context context, String name) {
        super(name);
    }
}

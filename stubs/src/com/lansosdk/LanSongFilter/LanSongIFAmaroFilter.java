// Stand-in for the LanSong video SDK (not served): a filter that keeps its name and draws nothing.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFAmaroFilter extends LanSongFilter {
    public LanSongIFAmaroFilter(Context context, String name) {
        super(name);
    }
}

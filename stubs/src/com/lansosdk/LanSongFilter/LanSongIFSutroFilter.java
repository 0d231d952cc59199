package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws nothing. */
public class LanSongIFSutroFilter extends LanSongFilter {
    public LanSongIFSutroFilter(Context context, String name) {
        super(name);
    }
}

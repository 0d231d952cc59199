package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws nothing. */
public class LanSongIF1977Filter extends LanSongFilter {
    public LanSongIF1977Filter(Context context, String name) {
        super(name);
    }
}

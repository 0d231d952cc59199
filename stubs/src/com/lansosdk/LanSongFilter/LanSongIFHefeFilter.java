package com.lansosdk.LanSongFilter;

import android.content.Context;

/** Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws nothing. */
public class LanSongIFHefeFilter extends LanSongFilter {
    public LanSongIFHefeFilter(Context context, String name) {
        super(name);
    }
}

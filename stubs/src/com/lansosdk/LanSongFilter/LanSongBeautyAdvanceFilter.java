package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (not served): a filter that keeps its settings and draws nothing. */
public class LanSongBeautyAdvanceFilter extends LanSongFilter {
    public LanSongBeautyAdvanceFilter(String name) {
        super(name);
    }
}

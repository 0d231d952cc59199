// Stand-in for the LanSong video SDK (not served): a filter that keeps its name and draws nothing.
package com.lansosdk.LanSongFilter;

public class LanSongSepiaFilter extends LanSongFilter {
}

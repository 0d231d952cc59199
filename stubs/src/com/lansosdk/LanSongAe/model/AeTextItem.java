// Stand-in for the LanSong video SDK (not served): one text value of an AE text layer (its
// "t.d.k[].s.t" in the json).
package com.lansosdk.LanSongAe.model;

public class AeTextItem {
    public String text;

    public AeTextItem(String text) {
        this.text = text;
    }
}

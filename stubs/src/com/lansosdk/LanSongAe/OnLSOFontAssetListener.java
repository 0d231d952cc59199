// Stand-in for the LanSong video SDK (not served): the font callback an app subclasses to give the
// font file of an AE text font.
package com.lansosdk.LanSongAe;

public class OnLSOFontAssetListener {
    /** Path of the font file for fontName, or null when the app has none. */
    public String getFontPath(String fontName) {
        return null;
    }
}

// Stand-in for the LanSong video SDK (not served): called on the main thread with the drawables
// parsed from the AE json inputs, in input order (null where one failed).
package com.lansosdk.LanSongAe;

public interface OnLSOAeJsonLoadedListener {
    void onCompositionsLoaded(LSOAeDrawable[] drawables);
}

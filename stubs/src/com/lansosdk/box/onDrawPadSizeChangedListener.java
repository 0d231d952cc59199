// Stand-in for the LanSong video SDK (not served): callback interface, as the app and SDK files
// call it.
package com.lansosdk.box;

public interface onDrawPadSizeChangedListener {
    void onSizeChanged(int viewWidth, int viewHeight);
}

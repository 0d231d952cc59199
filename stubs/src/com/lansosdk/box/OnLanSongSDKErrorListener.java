// Stand-in for the LanSong video SDK (not served): callback interface, as the app and SDK files
// call it.
package com.lansosdk.box;

public interface OnLanSongSDKErrorListener {
    void onLanSongSDKError(int errorCode);
}

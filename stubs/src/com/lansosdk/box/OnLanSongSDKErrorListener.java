package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (not served): callback interface, as the app and SDK files call it. */
public interface OnLanSongSDKErrorListener {
    void onLanSongSDKError(int errorCode);
}

package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (not served): callback interface onAudioLineStartedListener of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing. */
public interface onAudioLineStartedListener {
    void onStarted(AudioLine p0);
}

// Stand-in for the LanSong video SDK (not served): callback interface onAudioLineStartedListener of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public interface onAudioLineStartedListener {
    void onStarted(AudioLine audioLine);
}

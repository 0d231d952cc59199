// Stand-in for the LanSong video SDK (not served): engine/data class AudioPreviewPlayer of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;

public class AudioPreviewPlayer {
    public boolean completed;
    public AudioPreviewPlayer(Context context) {}
    public int getCurrentPositionMs() { return 0; }
    public void release() {}
    public void setDataSource(String audioPath, String errorMessage) {}
    public void setVolume(float volume) {}
    public void start() {}
    public void stop() {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class AudioPlayer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    public boolean completed;
    public boolean ended;
    public boolean looped;
    public MediaPlayer mediaPlayer;
    public boolean paused;
    public boolean seekPending;
    public AudioPlayer(Context context) {}
    public int getCurrentPositionMs() { return 0; }
    public int getPositionMs() { return 0; }
    public void pause() {}
    public void prepare() {}
    public void release() {}
    public void restart() {}
    public void setDataSource(String audioPath, String errorMessage) {}
    public void setLooping(boolean looping) {}
    public void setSource(String audioPath, String errorMessage) {}
    public void setVolume(float volume) {}
    public void start() {}
    public void stop() {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class MusicFeeder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MusicFeeder {
    public MusicFeeder(String musicPath, AudioLine audioLine) {}
    public boolean isPlaying() { return false; }
    public void pause() {}
    public void play() {}
    public void prepare() {}
    public void release() {}
}

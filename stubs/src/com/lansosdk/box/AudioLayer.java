// Stand-in for the LanSong video SDK (not served): an audio layer of its audio mixer, which is not
// rebuilt; it keeps the looping and volume set on it.
package com.lansosdk.box;

public class AudioLayer {
    public boolean modified;
    private boolean looping = false;
    private float volume = 1.0f;

    public void setLooping(boolean looping) {
        this.looping = looping;
        modified = true;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        modified = true;
    }
}

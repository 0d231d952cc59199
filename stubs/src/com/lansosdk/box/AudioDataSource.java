// Stand-in for the LanSong video SDK (not served): engine/data class AudioDataSource of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioDataSource {
    public AudioDataSource(String audioPath) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class MediaInfoProber of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MediaInfoProber extends BoxMediaInfo {
    public MediaInfoProber(String path) { super(path); }
}

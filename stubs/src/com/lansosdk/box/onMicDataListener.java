// Stand-in for the LanSong video SDK (not served): callback interface onMicDataListener of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public interface onMicDataListener {
    byte[] onMicData(byte[] data);
}

package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (not served): engine/data class EglCore of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing. */
public class EglCore {
    public EglCore(int p0) {}
    public void release() {}
}

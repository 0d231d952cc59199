package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (not served): engine/data class QuadVertices of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing. */
public class QuadVertices {
    public static float[] UNIT;
}

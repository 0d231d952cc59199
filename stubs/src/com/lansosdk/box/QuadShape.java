// Stand-in for the LanSong video SDK (not served): engine/data class QuadShape of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class QuadShape {
    public static float[] OES_RECTANGLE;
    public static float[] RECTANGLE;
}

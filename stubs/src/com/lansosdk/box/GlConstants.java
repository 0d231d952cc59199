// Stand-in for the LanSong video SDK (not served): engine/data class GlConstants of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class GlConstants {
    public static float[] DEFAULT_QUAD;
    public static float[] DEFAULT_SHAPE;
    public static float[] FLIPPED_QUAD;
    public static float[] FULL_QUAD;
    public static float[] FULL_RECT;
    public static float[] IDENTITY_MATRIX;
    public static float[] QUAD;
    public static float[] QUAD_SHAPE;
    public static float[] TEXTURE_NO_ROTATION;
}

// Stand-in for the LanSong video SDK (not served): engine/data class BoxVersion of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class BoxVersion {
    public static String VERSION;
}

// Stand-in for the LanSong video SDK (not served): static helper DrawPadResources of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class DrawPadResources {
    public static void release() {}
}

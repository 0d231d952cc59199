// Stand-in for the LanSong video SDK (not served): static helper RenderContext of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.io.*;

public class RenderContext {
    public static void bind() {}
    public static void copyStream(FileInputStream p0, long p1, long p2, FileOutputStream p3) {}
    public static void init() {}
    public static void setSize(int p0, int p1) {}
    public static void setViewportSize(int p0, int p1) {}
    public static void setup() {}
}

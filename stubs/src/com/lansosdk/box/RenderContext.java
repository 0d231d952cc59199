// Stand-in for the LanSong video SDK (not served): static helper RenderContext of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.io.*;

public class RenderContext {
    public static void bind() {}
    public static void copyStream(FileInputStream input, long offset, long length, FileOutputStream output) {}
    public static void init() {}
    public static void setSize(int width, int height) {}
    public static void setViewportSize(int width, int height) {}
    public static void setup() {}
}

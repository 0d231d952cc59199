// Stand-in for the LanSong video SDK (not served): static helper GLUtil of its renderer internals,
// not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.nio.*;

public class GLUtil {
    public static void bindTexture(int p0, int p1) {}
    public static void clear(int p0) {}
    public static void clearColor(float p0, float p1) {}
    public static void clearColor(int p0, int p1) {}
    public static void genTextures(int p0, int[] p1, int p2) {}
    public static void glActiveTexture(int p0) {}
    public static void glBindTexture(int p0, int p1) {}
    public static void glDeleteTextures(int p0, int[] p1, int p2) {}
    public static void glGenTextures(int p0, int[] p1, int p2) {}
    public static void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, IntBuffer p6) {}
    public static void glTexImage2D(int p0, int p1, int p2, int p3, int p4, IntBuffer p5) {}
    public static void glTexParameterf(int p0, int p1, float p2) {}
    public static void glTexParameteri(int p0, int p1, int p2) {}
    public static void glTexSubImage2D(int p0, int p1, int p2, IntBuffer p3) {}
    public static void initialize() {}
    public static void setClearColor(float p0, float p1) {}
    public static void texImage2D(int p0, int p1, int p2, int p3, int p4, ByteBuffer p5) {}
    public static void texImage2D(int p0, int p1, int p2, int p3, int p4, IntBuffer p5) {}
    public static void texParameterf(int p0, int p1, float p2) {}
    public static void texParameterf(int p0, int p1, int p2) {}
    public static void texSubImage2D(int p0, int p1, int p2, ByteBuffer p3) {}
    public static void texSubImage2D(int p0, int p1, int p2, IntBuffer p3) {}
}

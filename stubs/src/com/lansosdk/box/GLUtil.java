// Stand-in for the LanSong video SDK (not served): static helper GLUtil of its renderer internals,
// not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.nio.*;

public class GLUtil {
    public static void bindTexture(int target, int textureId) {}
    public static void clear(int mask) {}
    public static void clearColor(float color, float alpha) {}
    public static void clearColor(int color, int alpha) {}
    public static void genTextures(int count, int[] textures, int offset) {}
    public static void glActiveTexture(int textureUnit) {}
    public static void glBindTexture(int target, int textureId) {}
    public static void glDeleteTextures(int count, int[] textures, int offset) {}
    public static void glGenTextures(int count, int[] textures, int offset) {}
    public static void glReadPixels(int x, int y, int width, int height, int format, int type, IntBuffer pixels) {}
    public static void glTexImage2D(int internalFormat, int width, int height, int format, int type, IntBuffer pixels) {}
    public static void glTexParameterf(int target, int paramName, float value) {}
    public static void glTexParameteri(int target, int paramName, int value) {}
    public static void glTexSubImage2D(int width, int height, int type, IntBuffer pixels) {}
    public static void initialize() {}
    public static void setClearColor(float color, float alpha) {}
    public static void texImage2D(int internalFormat, int width, int height, int format, int type, ByteBuffer pixels) {}
    public static void texImage2D(int internalFormat, int width, int height, int format, int type, IntBuffer pixels) {}
    public static void texParameterf(int target, int paramName, float value) {}
    public static void texParameterf(int target, int paramName, int value) {}
    public static void texSubImage2D(int width, int height, int type, ByteBuffer pixels) {}
    public static void texSubImage2D(int width, int height, int type, IntBuffer pixels) {}
}

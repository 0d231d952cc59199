// Stand-in for the LanSong video SDK (not served): the layer shader set-up of its renderer, not
// rebuilt. The SDK files treat a failed build as "no key", so building succeeds only while the SDK
// is licensed; the rest does nothing.
package com.lansosdk.box;

public class LayerShader {
    public static void RN3(byte[] p0, int p1, byte[] p2, int p3, int p4, int p5) {}
    public static boolean buildLayer(float p0, float p1, float p2, float p3, int p4) { return com.lansosdk.videoeditor.LanSoEditor.isLicensed(); }
    public static boolean buildLayer(int p0, int p1, int p2, int p3, int p4) { return com.lansosdk.videoeditor.LanSoEditor.isLicensed(); }
    public static void destoryLayer() {}
    public static void gxo7(byte[] p0, byte[] p1, int p2) {}
    public static void initLayer() {}
    public static void releaseLayer() {}
    public static void setEditMode() {}
}

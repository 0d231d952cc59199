// Stand-in for the LanSong video SDK (not served): engine/data class MVDecoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MVDecoder {
    public MVDecoder(String filePath, String outputPath, int width, int height) {}
    public DecodedFrame getFrame() { return null; }
    public void release() {}
    public void setEndMode(MVLayerENDMode endMode) {}
    public void start() {}
}

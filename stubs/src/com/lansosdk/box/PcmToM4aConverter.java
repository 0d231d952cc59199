// Stand-in for the LanSong video SDK (not served): engine/data class PcmToM4aConverter of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class PcmToM4aConverter {
    public PcmToM4aConverter() {}
    public void convert(String pcmPath, String m4aPath) {}
}

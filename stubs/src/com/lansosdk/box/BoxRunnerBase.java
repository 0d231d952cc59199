// Stand-in for the LanSong video SDK (not served): base class BoxRunnerBase of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.util.*;

public class BoxRunnerBase {
    protected long exportDurationUs;
    protected ArrayList<String> tempFiles;
    protected void release() {}
    protected void dispatchFrameTime(long timeUs) {}
    protected void onExportFinished(String outputPath) {}
    protected void releaseResources() {}
    protected void reportError(int errorCode) {}
    protected void setBuffering(boolean buffering) {}
    protected void updateFrameTime(long timeUs) {}
}

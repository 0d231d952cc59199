// Stand-in for the LanSong video SDK (not served): base class BoxRunnerBase of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.util.*;

public class BoxRunnerBase {
    protected long exportDurationUs;
    protected ArrayList<String> tempFiles;
    protected void release() {}
    protected void dispatchFrameTime(long p0) {}
    protected void onExportFinished(String p0) {}
    protected void releaseResources() {}
    protected void reportError(int p0) {}
    protected void setBuffering(boolean p0) {}
    protected void updateFrameTime(long p0) {}
}

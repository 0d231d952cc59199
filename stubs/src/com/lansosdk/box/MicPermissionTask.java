// Stand-in for the LanSong video SDK (not served): worker/callback helper MicPermissionTask of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MicPermissionTask implements Runnable {
    public MicPermissionTask() {}
    public void run() {}
}

// Stand-in for the LanSong video SDK (not served): enum MVLayerENDMode of its renderer internals,
// not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public enum MVLayerENDMode { LOOP, INVISIBLE }

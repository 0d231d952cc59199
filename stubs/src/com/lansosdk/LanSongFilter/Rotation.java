// Stand-in for the LanSong video SDK (not served): enum Rotation of its renderer internals, not
// rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongFilter;

public enum Rotation { ROTATION_180 }

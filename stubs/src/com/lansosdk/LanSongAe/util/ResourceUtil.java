// Stand-in for the LanSong video SDK (not served): static helper ResourceUtil of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongAe.util;

import android.content.Context;

public class ResourceUtil {
    public static String copyRawToFile(Context context, int rawResId) { return null; }
}

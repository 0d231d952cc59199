// Stand-in for the LanSong video SDK (not served): base class PixelFilterBase of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.*;

public class PixelFilterBase extends LanSongFilter {
}

// Stand-in for the LanSong video SDK (not served): callback interface OnLSOAeImageLayerListener of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongAe;

import android.graphics.*;

public interface OnLSOAeImageLayerListener {
    Bitmap onLSOAeImageLayerProcess(String layerId, String layerName, Bitmap bitmap, long timeUs);
}

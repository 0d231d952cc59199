// Stand-in for the LanSong video SDK (not served): its AE preview helper, of which the app uses the
// drawable log.
package com.lansosdk.videoeditor;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.box.LSOLog;

public class DrawPadAEPreview {

    /** Logs the size, frames, images, image layers and texts of an AE drawable. */
    public static void printDrawableInfo(LSOAeDrawable drawable) {
        if (drawable == null) {
            LSOLog.e("printDrawableInfo: drawable is null");
            return;
        }
        LSOLog.d("AE json " + drawable.getJsonWidth() + "x" + drawable.getJsonHeight() + " fps "
                + drawable.getJsonFrameRate() + " frames " + drawable.getTotalFrame()
                + " duration(us) " + drawable.getDurationUS());
        LSOLog.d("images: " + drawable.getJsonImages());
        LSOLog.d("image layers: " + drawable.getAllAeImageLayer());
        LSOLog.d("texts: " + drawable.getJsonTexts());
    }
}

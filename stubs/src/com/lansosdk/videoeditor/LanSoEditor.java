// Stand-in for the LanSong video SDK (not served): its set-up entry. The SDK's key check is not
// rebuilt and no key exists, so initSDK verifies nothing and always refuses the licence; while
// unlicensed every call that would make or change media reports failure. Only a test's own call to
// setLicensedForTest marks the SDK licensed.
package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.box.DrawPadUtil;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LanSoEditorBox;

public class LanSoEditor {
    private static volatile boolean licensed = false;

    public static void initSDK(Context context, String keyAssetName) {
        LanSoEditorBox.init(context);
        LSOLog.e("LanSoEditor initSDK: the licence key \"" + keyAssetName
                + "\" cannot be verified; the SDK stays unlicensed.");
    }

    public static void unInitSDK() {
        LanSoEditorBox.unInit();
    }

    /** Lifts the AE image size limit; sets the flag under both names the SDK files read. */
    public static void setNoLimiteAESize(boolean noLimit) {
        LanSoEditorBox.setNoLimiteAESize(noLimit);
        DrawPadUtil.imageLimitDisabled = noLimit;
    }

    /** Folder for the files the SDK makes. */
    public static void setTempFileDir(String dir) {
        LanSoEditorBox.setTempFileDir(dir);
        LanSongFileUtil.FileCacheDir = LanSoEditorBox.getTempFileDir();
    }

    /** Tests only: marks the SDK licensed (true) or not (false). */
    public static void setLicensedForTest(boolean isLicensed) {
        licensed = isLicensed;
    }

    /** Whether a test marked the SDK licensed; initSDK never does. */
    public static boolean isLicensed() {
        return licensed;
    }
}

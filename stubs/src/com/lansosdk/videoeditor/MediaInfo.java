// Stand-in for the LanSong video SDK (not served): the media probe the app reads. prepare() reads
// the file with jcodec's MP4 demuxer (see BoxMediaInfo); durations are in seconds, vWidth/vHeight
// the coded size and vRotateAngle the rotation of the video track.
package com.lansosdk.videoeditor;

import com.lansosdk.box.BoxMediaInfo;
import com.lansosdk.box.LSOLog;

public class MediaInfo {
    public final String filePath;
    public int vWidth, vHeight;
    public float vRotateAngle, vDuration;
    public float aDuration;
    private final BoxMediaInfo info;

    public MediaInfo(String path) {
        filePath = path;
        info = new BoxMediaInfo(path);
    }

    public boolean prepare() {
        if (!info.prepare()) {
            return false;
        }
        vWidth = info.vWidth;
        vHeight = info.vHeight;
        vRotateAngle = info.vRotateAngle;
        vDuration = info.vDuration;
        aDuration = info.aDuration;
        return true;
    }

    public boolean isHaveVideo() {
        return info.hasVideo();
    }

    public boolean isHaveAudio() {
        return info.hasAudio();
    }

    /** Logs what the probe finds in the file and returns it. */
    public static String checkFile(String path) {
        BoxMediaInfo probe = new BoxMediaInfo(path);
        String ret = probe.prepare() ? probe.toString() : "file can not be read as media: " + path;
        LSOLog.d(ret);
        return ret;
    }

    @Override
    public String toString() {
        return info.toString();
    }
}

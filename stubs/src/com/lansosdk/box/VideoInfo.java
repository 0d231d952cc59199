// Stand-in for the LanSong video SDK (not served): a media probe like BoxMediaInfo, with whole-
// number video values.
package com.lansosdk.box;

public class VideoInfo {
    public String filePath;
    public int vWidth, vHeight, vDuration, vFrameRate, vRotateAngle;
    public String vCodecName, vPixelFmt, aCodecName;
    public float aDuration;
    private final BoxMediaInfo info;

    public VideoInfo(String path) {
        filePath = path;
        info = new BoxMediaInfo(path);
    }

    public boolean prepare() {
        if (!info.prepare()) {
            return false;
        }
        vWidth = info.vWidth;
        vHeight = info.vHeight;
        vDuration = (int) info.vDuration;
        vFrameRate = Math.round(info.vFrameRate);
        vRotateAngle = (int) info.vRotateAngle;
        vCodecName = info.vCodecName;
        vPixelFmt = info.vPixelFmt;
        aCodecName = info.aCodecName;
        aDuration = info.aDuration;
        return true;
    }

    public boolean hasVideo() { return info.hasVideo(); }
    public boolean hasAudio() { return info.hasAudio(); }
    public int getWidth() { return info.getWidth(); }
    public int getHeight() { return info.getHeight(); }

    @Override
    public String toString() { return info.toString(); }
}

// Stand-in for the LanSong video SDK (not served): its single-frame video decoder. Frames are
// decoded with jcodec (FrameGrab, H.264 in MP4). A frame is written as one int per pixel holding
// the bytes R, G, B, A in memory order, as ARGB_8888 bitmap memory is laid out. Unlicensed,
// decoderInit gives no decoder (0).
package com.lansosdk.videoeditor;

import com.lansosdk.box.LSOLog;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AVDecoder {
    private static final Map<Long, FrameGrab> grabs = new HashMap<>();
    private static final Map<Long, SeekableByteChannel> channels = new HashMap<>();
    private static long nextHandle = 1;

    /** Opens the video; the decoder's handle, or 0 on failure. */
    public static synchronized long decoderInit(String videoPath) {
        if (!LanSoEditor.isLicensed()) {
            LSOLog.e("AVDecoder: the SDK is not licensed.");
            return 0;
        }
        SeekableByteChannel ch = null;
        try {
            ch = NIOUtils.readableChannel(new File(videoPath));
            FrameGrab grab = FrameGrab.createFrameGrab(ch);
            long handle = nextHandle++;
            grabs.put(handle, grab);
            channels.put(handle, ch);
            return handle;
        } catch (Exception e) {
            LSOLog.e("AVDecoder init error: " + videoPath, e);
            NIOUtils.closeQuietly(ch);
            return 0;
        }
    }

    /**
     * Decodes the frame at ptsUs (the last one when past the end) into out, row by row, as many
     * pixels as out holds. Returns the time of that frame in microseconds, or -1 on failure.
     */
    public static synchronized long decoderFrame(long handle, long ptsUs, int[] out) {
        FrameGrab grab = grabs.get(handle);
        if (grab == null || out == null) {
            return -1;
        }
        try {
            double sec = ptsUs / 1000000.0;
            Picture pic = null;
            try {
                pic = grab.seekToSecondPrecise(sec).getNativeFrame();
            } catch (Exception ignored) {
            }
            while (pic == null && sec > 0) {
                sec = Math.max(0, sec - 0.5);
                pic = grab.seekToSecondPrecise(sec).getNativeFrame();
            }
            if (pic == null) {
                return -1;
            }
            toRgba(pic, out);
            return (long) (sec * 1000000);
        } catch (Exception e) {
            LSOLog.e("AVDecoder decode error.", e);
            return -1;
        }
    }

    public static synchronized int decoderRelease(long handle) {
        grabs.remove(handle);
        NIOUtils.closeQuietly(channels.remove(handle));
        return 0;
    }

    /** Width and height of a decoded picture after its crop. */
    static int[] size(Picture pic) {
        Rect crop = pic.getCrop();
        return crop != null ? new int[]{crop.getWidth(), crop.getHeight()} : new int[]{pic.getWidth(), pic.getHeight()};
    }

    private static void toRgba(Picture pic, int[] out) {
        Picture rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB).transform(pic, rgb);
        byte[] data = rgb.getPlaneData(0);
        int[] size = size(pic);
        int x0 = pic.getCrop() != null ? pic.getCrop().getX() : 0;
        int y0 = pic.getCrop() != null ? pic.getCrop().getY() : 0;
        int i = 0;
        for (int y = 0; y < size[1] && i < out.length; y++) {
            int off = ((y + y0) * pic.getWidth() + x0) * 3;
            for (int x = 0; x < size[0] && i < out.length; x++, off += 3) {
                int r = data[off] + 128, g = data[off + 1] + 128, b = data[off + 2] + 128;
                out[i++] = 0xFF000000 | (b << 16) | (g << 8) | r;
            }
        }
    }
}

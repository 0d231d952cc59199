/*
 * Holds the settings for one video input. The constructor probes the file and accepts only yuv420p
 * or yuvj420p, or h264 with an unknown pixel format. It records the duration in microseconds and
 * turns on an aligned crop when the width or height is not a multiple of 4. It then starts a
 * worker thread running DecodeTask on this object. The setters store the cut range, looping,
 * rotation, scaling, crop and volume in protected fields. getFirstFrameEntry decodes the first
 * frame on the calling thread and turns it into a bitmap.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;

/**
 * 视频输入的配置选项
 *
 */
public class LSOVideoOption {
	protected VideoInfo mediaInfo;

	private String path;
	
	protected boolean looping = false;

	/**
	 * -1 means no scaling, and setScaleSize replaces these only with a pair that is positive on
	 * both sides.
	 */
	protected int scaledWidth = -1;
	protected int scaledHeight = -1;

	protected long cutStartUs = 0;
	/**
	 * The end stays at Long.MAX_VALUE until setCutDurationUs sets a range.
	 */
	protected long cutEndUs = Long.MAX_VALUE;
	protected boolean cutEnabled;

	protected int cropX, cropY, cropWidth, cropHeight;
	protected boolean cropEnabled;

	public int rotateAngle = 0;

	protected float audioVolume = 1.0f;// 图层音量

	private Bitmap firstFrame;// 第一帧
	private long durationUs;
	private long reserved = 0;

	Thread workerThread;

	public LSOVideoOption(String filePath) throws Exception {
		mediaInfo = new VideoInfo(filePath);
		if (mediaInfo.prepare() && mediaInfo.hasVideo()) {

			// A null pixel format is accepted only when the codec name is h264.
			boolean isNv12 = ("yuv420p".equals(mediaInfo.vPixelFmt) || "yuvj420p".equals(mediaInfo.vPixelFmt)
					|| (mediaInfo.vPixelFmt == null && "h264".equals(mediaInfo.vCodecName)) ? true : false);
			if (isNv12 == false) {
				throw new Exception("current not support this color format.:" + mediaInfo.toString());
			}

			path = filePath;

			// vDuration is multiplied by one million, so 2.5 gives 2,500,000.
			durationUs = (long) (mediaInfo.vDuration * 1000 * 1000);

			int iw = mediaInfo.getWidth();
			int iH = mediaInfo.getHeight();

			// A frame such as 1918x1080 fails this check, so the crop starts at the origin and
			// alignSize is applied to both sides.
			if (iw % 4 != 0 || iH % 4 != 0) {
				cropX = 0;
				cropY = 0;
				//目前解码时,宽高必须是4的倍数.
				cropWidth = DrawPadUtil.alignSize(iw);
				cropHeight = DrawPadUtil.alignSize(iH);
				cropEnabled = true;
			}
			// The thread starts at the end of the constructor, after path, duration and crop are
			// set, and it is handed this object.
			workerThread = new Thread(new DecodeTask(this));
			workerThread.start();
			
		} else {
			throw new FileNotFoundException(" input path is not found.mediaInfo is:" + mediaInfo.toString());
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public int getWidth() {
		return mediaInfo.getWidth();
	}

	public int getHeight() {
		return mediaInfo.getHeight();
	}

	public String getPath() {
		return path;
	}

	/**
	 * The start is kept only if it lies in [0, durationUs); otherwise it falls back to 0. An end
	 * of -1 becomes durationUs, and an end past the duration is clamped
	 * to it.
	 */
	public void setCutDurationUs(long startTime, long endTime) {
		cutStartUs = 0;
		if (startTime >= 0 && startTime < durationUs) {
			cutStartUs = startTime;
		}

		if (endTime == -1) {
			endTime = durationUs;
		} else if (endTime > durationUs) {
			endTime = durationUs;
		}

		// Example with durationUs 5,000,000: (1,000,000, -1) gives 1,000,000 to 5,000,000, and
		// (6,000,000, 9,000,000) gives 0 to 5,000,000.
		cutEndUs = endTime;
		cutEnabled = true;

	}

	public void setLooping(boolean z) {
		this.looping = z;

	}

	public void setRotateAngle(int angle) {
		// Any other angle, 0 included, is rejected, so an angle set earlier cannot be reset to 0
		// here.
		if (angle == 90 || angle == 180 || angle == 270) {
			rotateAngle = angle;
		} else {
			LSOLog.e("setRotateAngle ERROR. only support 90,180,270; other angle value . call Layer.setRotateAngle");
		}
	}

	public void setScaleSize(int width, int height) {
		if (width > 0 && height > 0) {
			scaledWidth = width;
			scaledHeight = height;
		}
	}

	/**
	 * 裁剪输入的视频的指定区域.
	 */
	public void setCropRect(int x, int y, int w, int h) {
		// The origin is checked before any field changes, so a rejected call leaves the previous
		// crop in place.
		if ((mediaInfo == null || x < 0) || y < 0 || x >= mediaInfo.getWidth() || y >= mediaInfo.getHeight()) {
			LSOLog.e("setCropRect error." + x + " y:" + y + " size:" + w + " x " + h);
			return;
		}
		if (w % 4 != 0 || h % 4 != 0) {
			LSOLog.w("setCropRect: not a multiple of 4. " + w + " x " + h);
		}
		// With width 1280, x 100 and w 1300, the sum passes the edge and w becomes 1180.
		if (x + w >= mediaInfo.getWidth()) {
			w = mediaInfo.getWidth() - x;
		}

		if (y + h >= mediaInfo.getHeight()) {
			h = mediaInfo.getHeight() - y;
		}

		// Offsets and sizes are aligned after clamping, so the stored rectangle is the aligned
		// form of the clamped one.
		cropX = DrawPadUtil.alignOffset(x);
		cropY = DrawPadUtil.alignOffset(y);
		cropWidth = DrawPadUtil.alignSize(w);
		cropHeight = DrawPadUtil.alignSize(h);
		cropEnabled = true;
	}

	/**
	 * 设置音量的大小
	 */
	public void setAudioVolume(float value) {
		audioVolume = value;
	}

	/**
	 * 设置声音为静音
	 */
	public void setAudioMute() {
		audioVolume = 0;
	}

	/**
	 * 从视频中获取第一帧数据
	 */
	public void getFirstFrameEntry() {
		// The buffer holds one 4:2:0 frame of width*height*3/2 bytes, so 1280x720 needs 1,382,400
		// bytes.
		byte[] nv21_buffer = DrawPadUtil.allocateBuffer(mediaInfo.getWidth() * mediaInfo.getHeight() * 3 / 2);

		long handle = LSOBefore.openHandle(path);
		boolean result;
		do {
			// 重新在解码一次来获取数据.
			result = LSOBefore.readFrameToBuffer(handle, -1, nv21_buffer, true) >= 0;
		} while (result == false); // 直到解码第一帧数据

		// The decoder handle is closed before conversion, because only the filled buffer is used
		// after this point.
		LSOBefore.closeDecoder(handle);

		ScaleSize iSize = DrawPadUtil.getScaleSize(mediaInfo.getWidth(), mediaInfo.getHeight());
		OneNV12ToBmp nv12ToBmp = new OneNV12ToBmp(nv21_buffer, mediaInfo.vRotateAngle, mediaInfo.vWidth,
				mediaInfo.vHeight);
		nv12ToBmp.setScalePadWH(iSize.width, iSize.height);
		nv12ToBmp.start();
		// 得到第一帧的位图数据.
		firstFrame = nv12ToBmp.waitForFinish();
	}

	@Override
	public String toString() {
		return "LSOVideoOption ..." + mediaInfo;
	}

}

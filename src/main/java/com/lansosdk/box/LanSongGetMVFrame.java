/*
 * Merges a colour video and an alpha video into ARGB bitmaps, one frame per call. The first
 * getMVFrame call runs prepare, which opens native handles for both files. Each read fills one
 * shared int buffer, copies it into a new bitmap and records the frame's pts. release closes both
 * handles, and finalize calls it.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import com.lansosdk.LanSongAe.mv.MVFrameReader;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class LanSongGetMVFrame {

	private long firstHandle;
	private long secondHandle;
	private boolean prepared;

	private int frameWidth;
	private int frameHeight;

	private long currentFramePts = 0;
	private IntBuffer pixelBuffer;

	private boolean ended = false;

	public BoxMediaInfo mediaInfo;

	private String firstPath;
	private String secondPath;

	/**
	 * MV视频抠像: 把2个视频(RGB和alpha)的输出, 合并成带A通道的帧.
	 * 
	 * @param rgb
	 *            mv的rgb输出视频
	 * @param alpha
	 *            mv的alpha输出视频.
	 */

	public LanSongGetMVFrame(String rgb, String alpha) {
		this.firstPath = rgb;
		this.secondPath = alpha;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	/**
	 * 当前解码的帧的PTS(presentationTimeUS)时间
	 */
	public long getCurrentFramePts() {
		return currentFramePts;
	}

	public Bitmap getMVFrame() {
		return getMVFrame(-1);
	}
	/**
	 * 获取指定时间的视频的帧,时间基于视频长度,而不是合成的MV视频时间.
	 * @param timeUS 指定时间
	 */
	public Bitmap getMVFrame(long timeUS) {
		// If prepare fails, it runs again on every later call and each call returns null.
		if (prepared == false) {
			prepare();
		}
		if (prepared == true) {
			currentFramePts = MVFrameReader.readFrame(firstHandle, secondHandle, timeUS, pixelBuffer.array());
			// slice7 on the first handle decides end of stream: when it is true, ended is set and
			// null is returned in place of a bitmap.
			if (AudioSlice.slice7(firstHandle) == false) {
				Bitmap bmp = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
				((Buffer) pixelBuffer).rewind();
				bmp.copyPixelsFromBuffer(pixelBuffer);
				ended = false;
				return bmp;
			} else {
				ended = true;
			}
		}
		return null;
	}

	public boolean isEnd() {
		return ended;
	}

	public boolean prepare() {
		boolean ret = false;
		BoxMediaInfo info1 = new BoxMediaInfo(firstPath);
		BoxMediaInfo info2 = new BoxMediaInfo(secondPath);
		if (info1.prepare() && info1.hasVideo() && info2.prepare() && info2.hasVideo()) {
			firstHandle = AudioSlice.slice1(firstPath);
			secondHandle = AudioSlice.slice1(secondPath);

			ret = true;
			// Width comes from the colour video and height from the alpha video, with one int per
			// pixel, so 720x1280 gives 921,600 ints.
			frameWidth = info1.vWidth;
			frameHeight = info2.vHeight;

			pixelBuffer = IntBuffer.allocate(frameWidth * frameHeight);
		}
		prepared = ret;
		return ret;
	}

	public void release() {
		// Each handle is zeroed after closing, so a second release, such as the one from finalize,
		// does nothing.
		if (firstHandle != 0) {
			AudioSlice.slice2(firstHandle);
			firstHandle = 0;
		}
		if (secondHandle != 0) {
			AudioSlice.slice2(secondHandle);
			secondHandle = 0;
		}
	}

}

/*
 * Reads a video's metadata once, in the constructor, through BoxMediaInfo and copies size,
 * rotation, video duration, audio presence, rounded frame rate and audio duration into public
 * fields. A path that fails to prepare or has no video stream raises IOException, so no object is
 * built for it.
 */
package com.lansosdk.box;

import java.io.IOException;

public class LSOVideoBody {
	
	private long nativeHandle=0;
	 public String videoPath;
	 public BoxMediaInfo info;
	 
	 
	 public int width;
	 public int height; 
	 public float rotateAngle;
	 public float vDurationS;

	 /**是否含有音频*/
	 public boolean hasAudio=false;
	 
	 /**
	  * 当前视频的帧率(四舍五入后的整数)
	  */
	 public int frameRate=0;
	 
     /**
      * 音频时长, 只在含有音频时设置.
      */
	 public float aDurationS;

	public  LSOVideoBody(String path) throws IOException {
		this.info=new BoxMediaInfo(path);
		if(this.info.prepare() && this.info.hasVideo()){
			videoPath = path;
			width = info.getWidth();
			height = info.getHeight();
			rotateAngle = info.vRotateAngle;
			vDurationS = info.vDuration;
			hasAudio= info.hasAudio();
			// Adding 0.5 before the int cast rounds to the nearest whole number, so 29.97 becomes
			// 30 and 23.976 becomes 24, while getFrameRate still returns the unrounded value.
			frameRate=(int)(info.vFrameRate+0.5f); 
			if(hasAudio){
				aDurationS= info.aDuration;
			}
		}else{
			throw new IOException("video path error. "+path);
		}
	}
	
	public void loading(){
		
	}
	
	public float getFrameRate(){
		return info.vFrameRate;
	}

     /**
	  *视频的时长
	  */
	 public float getDurationS(){
	    return vDurationS;
	 }

}

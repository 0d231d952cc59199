package com.lansosdk.LanSongAe;

/**
 * Ae动画视频的一些设定.
 */
public class LSOAEVideoSetting {

	/**
	 * Video相对于AeDrawable的开始时间,默认是0;
	 * 
	 * 底层会将此视频, 按照从本时间开始取帧, 那么在AeDrawable播放的0毫秒, 取这里的开始时间 ,即startTimeUs;
	 */
	public long startTimeUs = 0;

	/**
	 * 视频的结束时间,默认是-1<br/>
	 * 表示取到视频的末尾;
	 */
	public long endTimeUs = -1;

	/**
	 * 视频是否要默认循环播放; 默认true
	 * 
	 * 开启后, 可以循环播放到结束时间;
	 */
	public boolean isLooping = true;

    /**
     * 视频帧率,是否要和 Ae的Json帧率保持一致;
     *
     * 不保持，可以自由设定帧率
     *  默认true
     */
    public boolean isFrameRateSameAsJson=true;

    /**
     * Video的宽高是否要和Json中的大小一致;
     *
     * 默认：true
     */
    public boolean isSizeSameAsJson=true;

	/**
	 * One-line summary of all five settings, for logging.
	 */
	@Override
	public String toString()
	{
		return "startTimeUs :"+startTimeUs +"endTimeUs: "+endTimeUs+" isLooping:"+isLooping+" isFrameRateSameAsJson:"+isFrameRateSameAsJson+" isSizeSameAsJson:"+isSizeSameAsJson;
	}
}

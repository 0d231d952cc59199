/*
 * Holds one image layer from an AE JSON composition as final fields: its size, image id, frame
 * range, start time and frame rate, plus a duration the constructor derives from the frame range.
 */
package com.lansosdk.LanSongAe;

/**
 * layerIndexInComposition:一个Json Composition中的排列序号;
 * layerName:layer name in AE;
 * frameRate 帧率
 * width图片的宽度 (AE图片图层的宽度)
 * height高度
 * imgId json中的图片id
 * startFrame开始帧
 * endFrame结束帧
 * startTimeUs开始时间
 * durationUs
 *
 *
 * 这里的 width height 是图片的高宽, imageWidth imageHeight 和这里的宽高一样
 */
public class LSOAeImageLayer {
    public final long layerIndexInComposition;
    public final String layerName;
    public final float frameRate; // AE json的帧率

    public final int width;
    public final int height;
    public final int imageWidth;    //原始图片的宽高.
    public final int imageHeight;


    public final String imgId;
    public final float startFrame;
    public final float endFrame;
    public final long startTimeUs;

    public final long durationUs;


    public LSOAeImageLayer ( long layerIndexInComposition , String layerName ,  int width  , int height , String imgId ,
                             float startFrame , float endFrame , long startTimeUs, float frameRate) {

        this.layerIndexInComposition = layerIndexInComposition;
        this.layerName=layerName;
        this.frameRate=frameRate;
        // width and imageWidth always get the same value, as do height and imageHeight.
        this.imageWidth=this.width = width;
        this.imageHeight=this.height = height;

        this.imgId = imgId;
        this.startFrame = startFrame;
        this.endFrame = endFrame;

        this.startTimeUs = startTimeUs;
        // Divides the frame span by the frame rate, gives the result in microseconds and truncates
        // it to long. For example, startFrame 0 and endFrame 75 at 25 fps give 75*1000000/25 =
        // 3000000 us.
        this.durationUs=(long)((this.endFrame-this.startFrame)*(1000*1000)/ frameRate);
    }

    @Override
    public String toString()
    {
        return ("image_id:" + imgId + " width:" + width + " height:" + height+" startFrame:"+startFrame+" startTimeUs:"+startTimeUs);
    }

}

package com.lansosdk.LanSongAe;

import android.graphics.Bitmap;

import com.lansosdk.box.DrawPadUtil;
import com.lansosdk.box.LSOLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 对外使用的AE drawable, 各方法转给内部的AeDrawable处理;
 * 内部drawable为空时返回默认值.
 */
public class LSOAeDrawable {

    /**
     * The drawable may be null. Every method checks for that and then returns a fallback value or
     * does nothing.
     */
    public LSOAeDrawable(AeDrawable drawable) {
        aeDrawable = drawable;
    }

    /**
     * Public and mutable. release() sets it to null, and from then on every call takes the
     * fallback path.
     */
    public AeDrawable aeDrawable;

    private boolean enabled = false;


    /**
     * 设置ae预合成图层的数据更新监听等回调
     *
     * 此预合成图层的图片图层或者视频图层的锚点,位置,旋转,角度更新时的动画回调
     *
     * @param id 图层的id
     * @param listener 此图层的回调
     */
    public void setOnLSOAeImageLayerListenerById(String id, OnLSOAeImageLayerListener listener) {
        if (aeDrawable != null) {
            aeDrawable.setImageLayerListenerById(id, listener);
        }
    }

    /**
     * 更新某个预合成图层的图片数据
     *
     * 如果图片和预合成的宽高不一样， 不会对图片进行裁剪，位移。否则 可以使用{@link LSOAeDrawable#updateBitmap(String, Bitmap, boolean)}
     *
     * @param imageId  json的图片ID号, 比如7;
     * @param bitmap 新设置的bitmap;
     * @return 是否设置成功	 */
    public boolean updateBitmap(String imageId, Bitmap bitmap) {
        if (aeDrawable != null) {
            return aeDrawable.updateBitmapById(imageId, bitmap);
        }
        return false;
    }

    /**
     * 更新某个预合成图层的图片数据
     *
     * @param imageId  json的图片ID号, 比如7;
     * @param bitmap 新设置的bitmap;
     *@param isFillMode 是否裁剪，和AE预合成图层宽度一致。 true 裁剪 ，保存图片高宽比不变，图片不会拉伸或者形变。 false 不会裁剪。
     * @return 是否设置成功	 */
    public boolean updateBitmap(String imageId, Bitmap bitmap , boolean isFillMode) {
        if (aeDrawable != null) {
            return aeDrawable.updateBitmapById(imageId, bitmap, isFillMode);
        }
        return false;
    }



    /**
     * 给某个预合成的图片图层资源，更新为新的图片
     *
     * @param imageId  json的图片ID号, 比如7;
     * @param newImagePath 新图片的路径
     * @return 是否设置成功
     */

    public boolean updateBitmap(String imageId,String newImagePath) {
        if (aeDrawable != null) {
          return   aeDrawable.updateImagePathById(imageId, newImagePath);
        }
        return false;
    }


    /**
     * 给某个预合成的图片图层资源，更新为新的图片
     *
     * @param imageId  json的图片ID号, 比如7;
     * @param newImagePath 新图片的路径
     *@param isFillMode 是否裁剪，和AE预合成图层宽度一致。 true 裁剪 ，保存图片高宽比不变，图片不会拉伸或者形变。 false 不会裁剪。
     * @return 是否设置成功
     */

    public boolean updateBitmap(String imageId,String newImagePath , final boolean isFillMode) {
        if (aeDrawable != null) {
            return   aeDrawable.updateImagePathById(imageId, newImagePath , isFillMode);
        }
        return false;
    }

    /**
     * Same as the three-argument form, but passes null in place of an LSOAEVideoSetting.
     */
    public boolean updateVideoBitmap(String imageId, String videoPath) {

        if (aeDrawable != null) {
            return aeDrawable.updateVideoById(imageId, videoPath ,null);
        }
        return false;
    }

    /**
     *AE中的预合成图层,可以使用视频作为资源替代图片图层.
     *
     * @param imageId 视频资源ID, 和图片一样替换
     * @param videoPath  MP4视频路径
     * @param setting 视频设定
     * @return true false
     */
    public boolean updateVideoBitmap(String imageId, String videoPath , LSOAEVideoSetting setting) {
        if (aeDrawable != null) {
            return aeDrawable.updateVideoById(imageId, videoPath ,setting);
        }
        return false;
    }





    /**
     * 给name是layer_name_in_ae的图层，设置为newBitmap;
     * @param layerName 图层名
     * @param newBitmap 新图片
     * @return 是否更新成功
     */
    public boolean updateBitmapByName(String layerName, Bitmap newBitmap) {
        if (aeDrawable != null)
            return aeDrawable.updateBitmapByName(layerName, newBitmap);
        return false;
    }

    /**
     * 给name是layer_name_in_ae的图层，注意这里的名字是AE内的图层名;
     *
     * 而不是AE这边的预合成的名字;
     * 设置为newBitmap;
     * 使用此方法的前题是, LayerName不要重复.
     *
     *
     * @param layerName 图层名
     * @param newBitmap 新图片
     * @param isFillMode 是否裁剪，和AE预合成图层宽度一致。 true 裁剪 ，保存图片高宽比不变，图片不会拉伸或者形变。 false 不会裁剪。
     * @return 是否更新成功.
     */
    public boolean updateBitmapByName(String layerName, Bitmap newBitmap,boolean isFillMode) {
        if (aeDrawable != null)
            return aeDrawable.updateBitmapByName(layerName, newBitmap , isFillMode);
        return false;
    }

    /**
     * 给name是layer_name_in_ae的图片图层，注意这里的名字是AE内的图层名;
     *
     * 设置为新图片;
     * 使用此方法的前题是, LayerName不要重复.
     * @param layerName  图层名
     * @param newImagePath  新图片路径
     * @return 更新是否成功
     */
    public boolean updateBitmapByName(String layerName,String newImagePath) {
        if (aeDrawable != null)
            return aeDrawable.updateImagePathByName(layerName, newImagePath);
        return false;
    }


    /**
     * 给name是layer_name_in_ae的图片图层，注意这里的名字是AE内的图层名;
     *
     * 设置为新图片;
     * 使用此方法的前题是, LayerName不要重复.
     *
     * @param layerName  图层名
     * @param newImagePath  新图片路径
     * @param isFillMode 是否裁剪，和AE预合成图层宽度一致。 true 裁剪 ，保存图片高宽比不变，图片不会拉伸或者形变。 false 不会裁剪。
     * @return 更新是否成功
     */
    public boolean updateBitmapByName(String layerName, String newImagePath, boolean isFillMode) {
        if (aeDrawable != null)
            return aeDrawable.updateImagePathByName(layerName, newImagePath , isFillMode);
        return false;
    }





    /**
     * 按名称方式， 来选择更新视频
     * @param layerName AE图层的图层名称
     * @param videoPath 新资源视频
     * @return true false
     */
    public boolean updateVideoBitmapByName(String layerName, String videoPath) {

        if (aeDrawable != null) {
            return aeDrawable.updateVideoByName(layerName, videoPath,null);
        }
        return false;
    }

    /**
     * 按名称方式， 来选择更新视频
     * @param layerName AE图层的图层名称
     * @param videoPath 新资源视频
     * @param setting 视频设定
     * @return true false
     */
    public boolean updateVideoBitmapByName(String layerName, String videoPath , LSOAEVideoSetting setting) {
        if (aeDrawable != null) {
            return aeDrawable.updateVideoByName(layerName, videoPath ,setting);
        }
        return false;
    }



    /**
     * 释放资源.
     */
    public void release() {
        // Safe to call twice: the second call finds null and only logs.
        if (aeDrawable != null) {
            aeDrawable.release();
            aeDrawable=null;
        }

        LSOLog.d("LSOAeDrawable release...");
    }


    public AeDrawable getAeDrawable() {
        return aeDrawable;
    }


    /**
     * 设置AE模板中的文字资源的回调.
     * 用于给Json中的文字内容,进行替换修改.
     *
     * @param textDelegate LSOTextDelegate
     */
    public void setTextDelegate(LSOTextDelegate textDelegate) {
        if (aeDrawable != null) {
            aeDrawable.textDelegate = textDelegate;
        }
    }


    /**
     *
     * 检查图片尺寸是否超过最大值; 超过时仅打印错误日志.
     *
     * @return false
     */
    public boolean isImageOutMaxValue() {
        // When the global limit is disabled, no layer is checked at all.
        if(DrawPadUtil.imageLimitDisabled){
            return false;
        }
        // ret is never changed, so this method always returns false. It only logs the first
        // oversized layer.
        boolean ret=false;
        if(aeDrawable!=null){
            if(aeDrawable.getAllImageLayers().size()>0){
                for(LSOAeImageLayer layer: aeDrawable.getAllImageLayers()){
                    // 3200*180*4 = 2,304,000 pixels, the same area as the 1200x1920 in the
                    // message. The logged width and height equal imageWidth and imageHeight,
                    // because the layer constructor sets both pairs from the same arguments.
                    if(layer.imageWidth*layer.imageHeight>3200*180*4){
                        LSOLog.e( "AE Export Image is Exceeding the maximum value;  max is 1200x1920.(AE模板中的图片宽高太大,被限制了.最大是1200x1920)"+" image_id:"+layer.imgId+"; size "+layer.width+" x "+layer.height);

                        break;
                    }
                }
            }
        }
        return ret;
    }


    /**
     * 使用文字内容查找替换的方法, 适用于Json文字不多的情况下;
     *
     *  @param oldText  old text
     * @param newText new text
     *
     */
    public boolean updateTextWithJsonText(String oldText, String newText){
        // false when there is no drawable. Otherwise it is whatever replaceText reports.
        boolean ret=false;
        if(aeDrawable!=null){
            if(aeDrawable!=null){
                ret=aeDrawable.replaceText(oldText,newText);
            }
        }
        return ret;
    }

    /**
     * 获取图片预合成的数据
     * @return 图片图层列表
     */
    public ArrayList getImageAeLayers(){
        // Returns null, not an empty list, when there is no drawable, so callers must check for
        // null. The same holds for the other list and map getters below.
        if(aeDrawable!=null){
            return aeDrawable.getImageLayers();
        }else{
            return null;
        }
    }


    /**
     * 获取所有的图片预合成的数据
     * 可以获取某个图层的宽高,StartTime;
     * @return 图片图层列表
     */
    public ArrayList getAllAeImageLayer(){
        if(aeDrawable!=null){
            return aeDrawable.getAllImageLayers();
        }else{
            return null;
        }
    }


    public ArrayList getALLTextLayers(){
        if(aeDrawable!=null){
            return aeDrawable.getTextLayers();
        }else{
            return null;
        }
    }


    /**
     * 获取此段动画的总时长(约等数)
     * @return 微秒
     */
    public long getDurationUS(){
        // Converts milliseconds to microseconds. For example, 2500 ms gives 2,500,000 µs. With no
        // drawable the result is 1000 µs, not 0.
        final long ret=1000;
        if(aeDrawable!=null){
            return aeDrawable.getDurationMs()*ret;
        }else{
            return 1*ret;
        }
    }




    /**
     * 绑定字体文件的监听回调, 加载相应的字体文件,
     *  就能保证AE效果基本能复现
     *
     * @param fontDelegate 字体回调
     */
    public void setFontAssetListener(OnLSOFontAssetListener fontDelegate){
        if(aeDrawable!=null){
            aeDrawable.setFontAssetListener(fontDelegate);
        }
    }

    /**
     * 设置字体文件路径.
     * 和上面的setFontAssetListener 2选1, 仅需一个即可.
     * @param fontPath  字体文件夹
     */
    public void setFontFilePath(String fontPath){
        if(aeDrawable!=null){
            aeDrawable.setFontFilePath(fontPath);
        }
    }


    /**
     * 设置剪切的帧范围.
     *
     * @param startFrame 开始剪切的帧.
     * @param endFrame   结束剪切的帧.
     */
    public void setCutFrame(int startFrame,int endFrame) {
        // A null drawable is logged, not thrown, so the cut range is silently not applied.
        if(aeDrawable!=null){
            aeDrawable.setCutFrame(startFrame,endFrame);
        }else{
            LSOLog.e("LSOAeDrawable setCutFrame errror. drawable is null");
        }
    }


    /**
     * 如果drawable正常, 则获取AeDrawable中的帧率.
     * @return json中的帧率, 否则15
     */
    public float getJsonFrameRate() {
        // 15 fps, 1 frame and 100x100 below are nonzero placeholders used when there is no
        // drawable. They are not read from any json.
        if(aeDrawable!=null){
            return aeDrawable.getFrameRate();
        }else{
            return 15;
        }
    }

    /**
     * @return 动画的总帧数
     */
    public int getTotalFrame() {
        if(aeDrawable!=null){
            return aeDrawable.getTotalFrames();
        }else{
            return 1;
        }
    }

    /**
     * 返回json中AE的具体宽度,而不是scale值
     */
    public int getJsonWidth() {
        if(aeDrawable!=null){
            return aeDrawable.getWidth();
        }else{
            return 100;
        }
    }
    /**
     * 返回json中AE的具体高度,而不是scale值
     */
    public int getJsonHeight() {
        if(aeDrawable!=null){
            return aeDrawable.getHeight();
        }else{
            return 100;
        }
    }

    /**
     * 获取Json中预设图片的map结构;
     * @return 图片map
     */
    public Map getJsonImages() {
        if(aeDrawable!=null){
            return aeDrawable.getImages();
        }else{
            return null;
        }
    }

    /**
     * 获取json中预设文字的列表;
     * @return 文字列表
     */
    public List getJsonTexts() {
        if(aeDrawable!=null){
            return aeDrawable.getTexts();
        }else{
            return null;
        }
    }

    /**
     * 设置文字更新回调.
     *
     * @param listener 文字回调
     */
    public void setOnLSOAeTextListener(OnLSOAeTextListener listener) {
        if(aeDrawable!=null){
            aeDrawable.setTextListener(listener);
        }
    }

    /**
     * Lookup by AE layer name. It is the counterpart of setOnLSOAeImageLayerListenerById.
     */
    public void setOnLSOAeImageLayerListenerByLayerName(String layerName, OnLSOAeImageLayerListener listener) {
        if(aeDrawable!=null){
            aeDrawable.setImageLayerListenerByName(layerName,listener);
        }
    }


    @Override
    public String toString() {
        return super.toString();
    }
}

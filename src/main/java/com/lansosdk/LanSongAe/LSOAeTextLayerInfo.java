/*
 * Holds one AE text layer's name and its text items, plus a list of their strings copied in the
 * constructor. setText edits the AeTextItem objects in place, so every holder of those items sees
 * the change, but the texts list keeps the strings from construction.
 */
package com.lansosdk.LanSongAe;

import com.lansosdk.LanSongAe.model.AeTextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 注意:
 *
 *  text  是AE内设置的内容,每个文字图层至少有一个内容,该对象类仅提供描述对象内容.
 *		如果要更新,使用setText
 */
public class LSOAeTextLayerInfo {
    public String layerName;
    private List<String> texts; //一个文字图层中, 可以有多个文字设置.
    private List<AeTextItem> textItems;

    public LSOAeTextLayerInfo(String layerName, List textItems) {
        this.layerName=layerName;
        this.textItems=textItems;

        // With null items, texts stays null, so getAlltexts returns null.
        if(this.textItems!=null){
            this.texts=new ArrayList<>();
            for (AeTextItem item : this.textItems) {
                this.texts.add(item.text);
            }
        }
    }

    /**
     * 获取一个文字图层中, 包含的所有文字内容,以列表的形式返回.
     * @return  文字列表
     */
    public List getAlltexts() {
        return  this.texts;
    }

    /**
     * 获取该图层的名字
     * @return  layer name
     */
    public String getLayerName() {
        return layerName;
    }


    /**
     * 深度编辑， 更新指定的文字.
     *
     * 数据无法恢复的.
     *
     * @param oldString 旧文字
     * @param newString 新文字
     */
    public void setText(String oldString,String newString){
        if(this.textItems!=null){
            for (AeTextItem item: this.textItems) {
                // Replaces every item whose text equals oldString, not just the first; items with
                // null text are skipped.
                if(item.text!=null && item.text.equals(oldString)){
                    item.text=newString;
                }
            }
        }
    }


}

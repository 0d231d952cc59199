package com.lansosdk.box;

/**
 * 图层在视频中位置的枚举.
 */
public enum LSOLayerPosition {
    /**
     * NONE picks none of the five placements below; its ordinal is 0.
     */
    NONE,
    LeftTop,                    //左上角
    LeftBottom,                 //左下角
    RightTop,                   //右上角
    RightBottom,                //右下角
    Center                      //中央
}

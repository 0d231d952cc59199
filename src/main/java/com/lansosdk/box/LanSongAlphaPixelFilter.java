/*
 * An alpha pixel filter that takes all of its behavior from PixelFilterBase.
 */
package com.lansosdk.box;

public class LanSongAlphaPixelFilter extends PixelFilterBase {

}

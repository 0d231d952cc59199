/*
 * An alpha white filter that takes all of its behavior from WhiteFilterBase.
 */
package com.lansosdk.box;

public class LanSongAlphaWhiteFilter extends WhiteFilterBase {

}

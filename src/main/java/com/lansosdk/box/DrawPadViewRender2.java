/*
 * Creates a view renderer that adds nothing beyond its parent, only forwarding the context and
 * view size.
 */
package com.lansosdk.box;

import android.content.Context;

/**
 * 直接使用DrawPadViewBase2.这里没什么不同.
 */
public class DrawPadViewRender2 extends DrawPadViewBase2 {

	public DrawPadViewRender2(Context context, int viewWidthvalue, int viewHeightvalue) {
		super(context, viewWidthvalue, viewHeightvalue);
	}
}

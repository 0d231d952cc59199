/*
 * Creates a view renderer that adds nothing beyond its parent, only forwarding the context and
 * view size.
 */
package com.lansosdk.box;

import android.content.Context;

/**
 * 直接使用DrawPadViewBase.这里没什么不同.
 */
public class DrawPadViewRender extends DrawPadViewBase {

	public DrawPadViewRender(Context context, int viewWidthvalue, int viewHeightvalue) {
		super(context, viewWidthvalue, viewHeightvalue);
	}
}

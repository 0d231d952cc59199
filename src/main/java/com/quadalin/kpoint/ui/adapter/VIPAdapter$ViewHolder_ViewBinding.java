/*
 * Binds the four views of a VIP list row into a VIPAdapter.ViewHolder and later clears them. The
 * constructor looks up each view by id inside the row's root view and casts it to the expected
 * widget type. unbind nulls the same four fields and drops the stored target, so each binding can
 * be cleared only once.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;

public class VIPAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VIPAdapter.ViewHolder target;

  @UiThread
  public VIPAdapter$ViewHolder_ViewBinding(VIPAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, and the quoted field name goes into that error message.
    target.tvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'tvVipName'", TextView.class);
    target.tvVipPrice = Utils.findRequiredViewAsType(source, R.id.tv_vip_price, "field 'tvVipPrice'", TextView.class);
    target.tvVipDescription = Utils.findRequiredViewAsType(source, R.id.tv_vip_description, "field 'tvVipDescription'", TextView.class);
    target.llVipBg = Utils.findRequiredViewAsType(source, R.id.ll_vip_bg, "field 'llVipBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVipName = null;
    target.tvVipPrice = null;
    target.tvVipDescription = null;
    target.llVipBg = null;
  }
}

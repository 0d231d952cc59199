/*
 * Copies the activity's views into its bound fields by id and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. Each lookup finds a required view and
 * casts it to the field's type, and the description string names the field for the error raised
 * when that fails.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.template.HorizontalListView;

public class VIPAct_ViewBinding implements Unbinder {
  private VIPAct target;

  @UiThread
  public VIPAct_ViewBinding(VIPAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VIPAct_ViewBinding(VIPAct target, View source) {
    this.target = target;

    target.ivBackVip = Utils.findRequiredViewAsType(source, R.id.iv_back_vip, "field 'ivBackVip'", ImageView.class);
    target.hlvVip = Utils.findRequiredViewAsType(source, R.id.hlv_vip, "field 'hlvVip'", HorizontalListView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivVipBg = Utils.findRequiredViewAsType(source, R.id.iv_vip_bg, "field 'ivVipBg'", ImageView.class);
    target.btnBuyNow = Utils.findRequiredViewAsType(source, R.id.btn_buy_now, "field 'btnBuyNow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPAct target = this.target;
    // A second unbind throws, because target is cleared to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackVip = null;
    target.hlvVip = null;
    target.rlTitle = null;
    target.ivVipBg = null;
    target.btnBuyNow = null;
  }
}

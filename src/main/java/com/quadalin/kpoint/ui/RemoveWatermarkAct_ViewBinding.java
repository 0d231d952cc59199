/*
 * Fills RemoveWatermarkAct's four view fields by looking up their ids in a root view, and clears
 * them again. The one-argument constructor uses the window's decor view. Each lookup checks the
 * type and raises an error naming the field if the id is missing or the type does not match.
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

import com.quadalin.common.widget.ClearableEditText;
import com.quadalin.kpoint.R;

public class RemoveWatermarkAct_ViewBinding implements Unbinder {
  private RemoveWatermarkAct target;

  @UiThread
  public RemoveWatermarkAct_ViewBinding(RemoveWatermarkAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoveWatermarkAct_ViewBinding(RemoveWatermarkAct target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // editWatermark must be a ClearableEditText, and tvWatermarkExtract below is looked up as a
    // Button.
    target.editWatermark = Utils.findRequiredViewAsType(source, R.id.edit_watermark, "field 'editWatermark'", ClearableEditText.class);
    target.tvWatermarkExtract = Utils.findRequiredViewAsType(source, R.id.tv_watermark_extract, "field 'tvWatermarkExtract'", Button.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoveWatermarkAct target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.editWatermark = null;
    target.tvWatermarkExtract = null;
    target.rlTop = null;
  }
}

/*
 * Wires the row views of a SourceMaterialAdapter.ViewHolder to their layout ids, and later clears
 * them. The constructor must run on the UI thread with the inflated row, and unbind undoes the
 * wiring once.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.widgit.RoundAngleFrameLayout;

public class SourceMaterialAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SourceMaterialAdapter.ViewHolder target;

  @UiThread
  public SourceMaterialAdapter$ViewHolder_ViewBinding(SourceMaterialAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row lacks the id or the view has
    // another type, so all four fields are non-null once construction returns.
    target.img_card_point = Utils.findRequiredViewAsType(source, R.id.img_card_point, "field 'img_card_point'", ImageView.class);
    target.rfl_card_point = Utils.findRequiredViewAsType(source, R.id.rfl_card_point, "field 'rfl_card_point'", RoundAngleFrameLayout.class);
    target.ll_selection = Utils.findRequiredViewAsType(source, R.id.ll_selection, "field 'll_selection'", LinearLayout.class);
    target.rl_selection = Utils.findRequiredViewAsType(source, R.id.rl_selection, "field 'rl_selection'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SourceMaterialAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw here instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_card_point = null;
    target.rfl_card_point = null;
    target.ll_selection = null;
    target.rl_selection = null;
  }
}

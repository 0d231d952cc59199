/*
 * Wires a GenerateVideoAdapter.ViewHolder to the views inside one inflated row, and later releases
 * them. The constructor looks up each view by id and casts it to the field's type. unbind nulls
 * those fields so the holder no longer references the views.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.widgit.RoundAngleFrameLayout;

public class GenerateVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GenerateVideoAdapter.ViewHolder target;

  @UiThread
  public GenerateVideoAdapter$ViewHolder_ViewBinding(GenerateVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no view with this id or the view has another type.
    target.img_card_point = Utils.findRequiredViewAsType(source, R.id.img_card_point, "field 'img_card_point'", ImageView.class);
    target.rfl_card_point = Utils.findRequiredViewAsType(source, R.id.rfl_card_point, "field 'rfl_card_point'", RoundAngleFrameLayout.class);
    target.rl_selection = Utils.findRequiredViewAsType(source, R.id.rl_selection, "field 'rl_selection'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenerateVideoAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_card_point = null;
    target.rfl_card_point = null;
    target.rl_selection = null;
  }
}

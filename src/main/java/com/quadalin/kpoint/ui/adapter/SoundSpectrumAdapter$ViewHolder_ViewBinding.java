/*
 * Wires a SoundSpectrumAdapter.ViewHolder to the marker icon and bar views of one row by id, and
 * later releases them. unbind nulls both fields so the holder stops referencing the views.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;

public class SoundSpectrumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SoundSpectrumAdapter.ViewHolder target;

  @UiThread
  public SoundSpectrumAdapter$ViewHolder_ViewBinding(SoundSpectrumAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row lacks this id or the view found is not the expected type.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundSpectrumAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.view = null;
  }
}

/*
 * Wires a MusicSpectrumAdapter.ViewHolder to the bar and container views of one row by id, and
 * later releases them. unbind nulls both fields so the holder stops referencing the views.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;

public class MusicSpectrumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicSpectrumAdapter.ViewHolder target;

  @UiThread
  public MusicSpectrumAdapter$ViewHolder_ViewBinding(MusicSpectrumAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row lacks this id, or if the container below is not a RelativeLayout.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rl_layout = Utils.findRequiredViewAsType(source, R.id.rl_layout, "field 'rl_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicSpectrumAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.rl_layout = null;
  }
}

/*
 * Binds the single image view of a TeachingAdapter.ViewHolder from the row layout, and releases it
 * on unbind.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;

public class TeachingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TeachingAdapter.ViewHolder target;

  @UiThread
  public TeachingAdapter$ViewHolder_ViewBinding(TeachingAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails with an exception naming img_teaching if the id is missing or is not an ImageView.
    target.img_teaching = Utils.findRequiredViewAsType(source, R.id.img_teaching, "field 'img_teaching'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachingAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_teaching = null;
  }
}

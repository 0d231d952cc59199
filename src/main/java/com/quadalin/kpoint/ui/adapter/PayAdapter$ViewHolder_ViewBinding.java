/*
 * Wires a PayAdapter.ViewHolder to the image and title views of one payment row by id, and later
 * releases them. unbind nulls both fields so the holder stops referencing the views.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;

public class PayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PayAdapter.ViewHolder target;

  @UiThread
  public PayAdapter$ViewHolder_ViewBinding(PayAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row lacks this id or the view found is not the expected type.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_pay_image, "field 'mImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_pay_name, "field 'mName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind call fails here, because the first one cleared target.
    this.target = null;

    target.mImage = null;
    target.mName = null;
  }
}

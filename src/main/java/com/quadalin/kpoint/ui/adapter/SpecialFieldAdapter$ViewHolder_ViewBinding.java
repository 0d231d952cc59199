/*
 * Looks up the two views of a SpecialFieldAdapter.ViewHolder by id when constructed, and nulls
 * them on unbind.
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

public class SpecialFieldAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SpecialFieldAdapter.ViewHolder target;

  @UiThread
  public SpecialFieldAdapter$ViewHolder_ViewBinding(SpecialFieldAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws, naming the field, if the row lacks the id or holds another view type.
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.img_vip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'img_vip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialFieldAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed; target is cleared first so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_mode = null;
    target.img_vip = null;
  }
}

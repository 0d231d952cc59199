/*
 * Wires a SelectPhotoAdapter.ViewHolder to the thumbnail, replace icon, replace label and overlay
 * views of one row by id, and later releases them. unbind nulls all four fields so the holder
 * stops referencing the views.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.common.widget.RoundImageView;
import com.quadalin.kpoint.R;

public class SelectPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectPhotoAdapter.ViewHolder target;

  @UiThread
  public SelectPhotoAdapter$ViewHolder_ViewBinding(SelectPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row lacks this id or the view found is not the expected type. The same applies
    // to the three lookups below.
    target.ivListviewItemPhoto = Utils.findRequiredViewAsType(source, R.id.iv_listview_item_photo, "field 'ivListviewItemPhoto'", RoundImageView.class);
    target.ivListviewItemReplace = Utils.findRequiredViewAsType(source, R.id.iv_listview_item_replace, "field 'ivListviewItemReplace'", ImageView.class);
    target.llListviewItemPhoto = Utils.findRequiredViewAsType(source, R.id.ll_listview_item_photo, "field 'llListviewItemPhoto'", LinearLayout.class);
    target.tvListviewItemReplace = Utils.findRequiredViewAsType(source, R.id.tv_listview_item_replace, "field 'tvListviewItemReplace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPhotoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind call fails above, because the first one cleared target.
    this.target = null;

    target.ivListviewItemPhoto = null;
    target.ivListviewItemReplace = null;
    target.llListviewItemPhoto = null;
    target.tvListviewItemReplace = null;
  }
}

/*
 * Attaches the six views of a TemplateAdapter.ViewHolder to their ids: the Sketch background
 * image, the new, hot and member badges, and the name and photo-count texts. It clears them again
 * on unbind.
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

import me.panpf.sketch.SketchImageView;

public class TemplateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TemplateAdapter.ViewHolder target;

  @UiThread
  public TemplateAdapter$ViewHolder_ViewBinding(TemplateAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each call throws if its id is missing from the item layout or holds a different view class.
    // The first field must be a SketchImageView, not just any ImageView.
    target.ivBgGridviewItemTemplate = Utils.findRequiredViewAsType(source, R.id.iv_bg_gridview_item_template, "field 'ivBgGridviewItemTemplate'", SketchImageView.class);
    target.ivNewGridviewItemTemplate = Utils.findRequiredViewAsType(source, R.id.iv_new_gridview_item_template, "field 'ivNewGridviewItemTemplate'", ImageView.class);
    target.ivHotGridviewItemTemplate = Utils.findRequiredViewAsType(source, R.id.iv_hot_gridview_item_template, "field 'ivHotGridviewItemTemplate'", ImageView.class);
    target.ivVipGridviewItemTemplate = Utils.findRequiredViewAsType(source, R.id.iv_vip_gridview_item_template, "field 'ivVipGridviewItemTemplate'", ImageView.class);
    target.tvNameGridviewItemTemplate = Utils.findRequiredViewAsType(source, R.id.tv_name_gridview_item_template, "field 'tvNameGridviewItemTemplate'", TextView.class);
    target.tvPhotosGridviewItemTemplate = Utils.findRequiredViewAsType(source, R.id.tv_photos_gridview_item_template, "field 'tvPhotosGridviewItemTemplate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateAdapter.ViewHolder target = this.target;
    // target goes null before the fields are cleared, so calling unbind twice throws here rather
    // than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards every field of the holder is null, and this binding instance can't bind it again.
    target.ivBgGridviewItemTemplate = null;
    target.ivNewGridviewItemTemplate = null;
    target.ivHotGridviewItemTemplate = null;
    target.ivVipGridviewItemTemplate = null;
    target.tvNameGridviewItemTemplate = null;
    target.tvPhotosGridviewItemTemplate = null;
  }
}

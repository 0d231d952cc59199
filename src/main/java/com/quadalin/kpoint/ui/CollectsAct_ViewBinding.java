/*
 * Binds the five views that CollectsAct declares with @BindView to its fields by resource id, and
 * unbind sets them back to null. The close icon with id img_close goes into the field image_close,
 * as the names differ here.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.kpoint.R;

public class CollectsAct_ViewBinding implements Unbinder {
  private CollectsAct target;

  @UiThread
  public CollectsAct_ViewBinding(CollectsAct target) {
    // Views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectsAct_ViewBinding(CollectsAct target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails during binding.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.image_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'image_close'", ImageView.class);
    target.gv_collects = Utils.findRequiredViewAsType(source, R.id.gv_collects, "field 'gv_collects'", XStaggerView.class);
    target.img_delete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'img_delete'", ImageView.class);
    target.llNoCollect = Utils.findRequiredViewAsType(source, R.id.ll_no_collect, "field 'llNoCollect'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectsAct target = this.target;
    // The target reference is cleared before the fields, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title = null;
    target.image_close = null;
    target.gv_collects = null;
    target.img_delete = null;
    target.llNoCollect = null;
  }
}

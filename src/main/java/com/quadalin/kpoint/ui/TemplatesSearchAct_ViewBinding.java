/*
 * Connects TemplatesSearchAct's six view fields to the views with matching ids, and clears them on
 * unbind, which may run only once.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.kpoint.R;

public class TemplatesSearchAct_ViewBinding implements Unbinder {
  private TemplatesSearchAct target;

  @UiThread
  public TemplatesSearchAct_ViewBinding(TemplatesSearchAct target) {
    // Searches the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplatesSearchAct_ViewBinding(TemplatesSearchAct target, View source) {
    this.target = target;

    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.img_search = Utils.findRequiredViewAsType(source, R.id.img_search, "field 'img_search'", ImageView.class);
    // gv_search must be an XStaggerView in the layout, or the lookup throws with the field's name.
    target.gv_search = Utils.findRequiredViewAsType(source, R.id.gv_search, "field 'gv_search'", XStaggerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplatesSearchAct target = this.target;
    // A null target means unbind already ran, and a repeat call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, and any code that touches them later sees
    // null.
    target.rl_title = null;
    target.img_close = null;
    target.tv_search = null;
    target.et_search = null;
    target.img_search = null;
    target.gv_search = null;
  }
}

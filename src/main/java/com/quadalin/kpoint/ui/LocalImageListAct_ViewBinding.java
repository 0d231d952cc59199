/*
 * Assigns LocalImageListAct's title bar and image grid from views found by id under a root view,
 * and nulls them on unbind. LocalImageListAct.setView pads the title and sets the grid adapter, so
 * both views must be bound before it runs.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;

public class LocalImageListAct_ViewBinding implements Unbinder {
  private LocalImageListAct target;

  @UiThread
  public LocalImageListAct_ViewBinding(LocalImageListAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalImageListAct_ViewBinding(LocalImageListAct target, View source) {
    this.target = target;

    // Required lookups fail immediately when an id is missing or belongs to another view class.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.gv_image_list = Utils.findRequiredViewAsType(source, R.id.gv_image_list, "field 'gv_image_list'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalImageListAct target = this.target;
    // Unbinding a second time throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title = null;
    target.gv_image_list = null;
  }
}

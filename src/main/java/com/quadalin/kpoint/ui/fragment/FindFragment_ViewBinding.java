/*
 * Looks up FindFragment's four view fields by resource id in the given root view and assigns them;
 * unbind later clears them, so the fields hold views only between construction and unbind.
 */
package com.quadalin.kpoint.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.widgit.FindListView;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  @UiThread
  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once when the id is absent or the view has another class,
    // and the quoted field name identifies which binding broke.
    target.tv_problem = Utils.findRequiredViewAsType(source, R.id.tv_problem, "field 'tv_problem'", TextView.class);
    target.lv_problem = Utils.findRequiredViewAsType(source, R.id.lv_problem, "field 'lv_problem'", FindListView.class);
    target.scrollviewFind = Utils.findRequiredViewAsType(source, R.id.scrollview_find, "field 'scrollviewFind'", ScrollView.class);
    target.llReload = Utils.findRequiredViewAsType(source, R.id.ll_reload, "field 'llReload'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFragment target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_problem = null;
    target.lv_problem = null;
    target.scrollviewFind = null;
    target.llReload = null;
  }
}

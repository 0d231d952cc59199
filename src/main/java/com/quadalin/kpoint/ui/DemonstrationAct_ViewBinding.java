/*
 * Wires DemonstrationAct's two view fields to views found by id under a root view, and clears them
 * again on unbind. The one-argument constructor uses the activity's decor view as that root, so
 * the layout must already be set.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.widgit.VerticalViewPager;

public class DemonstrationAct_ViewBinding implements Unbinder {
  private DemonstrationAct target;

  @UiThread
  public DemonstrationAct_ViewBinding(DemonstrationAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DemonstrationAct_ViewBinding(DemonstrationAct target, View source) {
    this.target = target;

    // A required lookup: a missing id or a view of another type fails here instead of leaving the
    // field null.
    target.vvp_video = Utils.findRequiredViewAsType(source, R.id.vvp_video, "field 'vvp_video'", VerticalViewPager.class);
    target.ll_up_slide = Utils.findRequiredViewAsType(source, R.id.ll_up_slide, "field 'll_up_slide'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DemonstrationAct target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vvp_video = null;
    target.ll_up_slide = null;
  }
}

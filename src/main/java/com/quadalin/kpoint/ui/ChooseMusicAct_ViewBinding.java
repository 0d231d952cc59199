/*
 * Binds the five views that ChooseMusicAct declares with @BindView to its fields by resource id,
 * and unbind sets those fields back to null. ButterKnife.bind in ChooseMusicAct.initView creates
 * it once setContentView has built the layout.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;

public class ChooseMusicAct_ViewBinding implements Unbinder {
  private ChooseMusicAct target;

  @UiThread
  public ChooseMusicAct_ViewBinding(ChooseMusicAct target) {
    // Searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseMusicAct_ViewBinding(ChooseMusicAct target, View source) {
    this.target = target;

    // Each lookup is required: if an id is not in the layout, or the view has another type,
    // binding fails at once instead of leaving a null field.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.tv_introducing_music = Utils.findRequiredViewAsType(source, R.id.tv_introducing_music, "field 'tv_introducing_music'", TextView.class);
    target.tv_introducing_video_music = Utils.findRequiredViewAsType(source, R.id.tv_introducing_video_music, "field 'tv_introducing_video_music'", TextView.class);
    target.tv_select_template = Utils.findRequiredViewAsType(source, R.id.tv_select_template, "field 'tv_select_template'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseMusicAct target = this.target;
    // Clears the target reference first, so a second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title = null;
    target.img_close = null;
    target.tv_introducing_music = null;
    target.tv_introducing_video_music = null;
    target.tv_select_template = null;
  }
}

/*
 * Connects SaveSuccessAct's five view fields to the views with matching ids, and clears them
 * again. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one searches any root it is given. unbind() works once: it drops the activity
 * reference and nulls each field, and a second call throws.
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

public class SaveSuccessAct_ViewBinding implements Unbinder {
  private SaveSuccessAct target;

  @UiThread
  public SaveSuccessAct_ViewBinding(SaveSuccessAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveSuccessAct_ViewBinding(SaveSuccessAct target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is of another type.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.tvSavePath = Utils.findRequiredViewAsType(source, R.id.tv_save_path, "field 'tvSavePath'", TextView.class);
    target.rlSendTiktok = Utils.findRequiredViewAsType(source, R.id.rl_send_tiktok, "field 'rlSendTiktok'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveSuccessAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a repeated unbind() hits the IllegalStateException above.
    this.target = null;

    target.rl_title = null;
    target.ivBack = null;
    target.tvComplete = null;
    target.tvSavePath = null;
    target.rlSendTiktok = null;
  }
}

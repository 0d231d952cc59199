/*
 * Connects TemplateMakeAct's view fields to the views with matching ids, and releases them again.
 * The constructor finds each id under a root view and assigns the typed view to the activity
 * field. unbind nulls the same fields and can run only once, so a second call throws.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.widgit.MarqueeView;

public class TemplateMakeAct_ViewBinding implements Unbinder {
  private TemplateMakeAct target;

  @UiThread
  public TemplateMakeAct_ViewBinding(TemplateMakeAct target) {
    // Without an explicit root, the window's decor view is searched, which needs the activity's
    // content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateMakeAct_ViewBinding(TemplateMakeAct target, View source) {
    this.target = target;

    // Each required lookup throws, quoting the field name, when the id is absent or the view is
    // not of the given class. The layout must therefore hold all sixteen ids.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    // marqueView is typed as the app's own MarqueeView, so the layout element with this id must be
    // of that class.
    target.marqueView = Utils.findRequiredViewAsType(source, R.id.marqueView, "field 'marqueView'", MarqueeView.class);
    target.img_play = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'img_play'", ImageView.class);
    target.img_card_point = Utils.findRequiredViewAsType(source, R.id.img_card_point, "field 'img_card_point'", ImageView.class);
    target.tv_total_duration = Utils.findRequiredViewAsType(source, R.id.tv_total_duration, "field 'tv_total_duration'", TextView.class);
    target.img_empty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'img_empty'", ImageView.class);
    target.tv_preservation = Utils.findRequiredViewAsType(source, R.id.tv_preservation, "field 'tv_preservation'", TextView.class);
    target.img_edit_author = Utils.findRequiredViewAsType(source, R.id.img_edit_author, "field 'img_edit_author'", ImageView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tv_author'", TextView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    // The three speed labels and their ll_speed container are each bound by their own id.
    target.tv_speed_one = Utils.findRequiredViewAsType(source, R.id.tv_speed_one, "field 'tv_speed_one'", TextView.class);
    target.tv_speed_two = Utils.findRequiredViewAsType(source, R.id.tv_speed_two, "field 'tv_speed_two'", TextView.class);
    target.tv_speed_three = Utils.findRequiredViewAsType(source, R.id.tv_speed_three, "field 'tv_speed_three'", TextView.class);
    target.ll_speed = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'll_speed'", LinearLayout.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateMakeAct target = this.target;
    // target doubles as the bound flag: it is null only after unbind, and this check stops the
    // fields from being cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field removes the activity's references to its views, so any use after this
    // point sees null.
    target.rl_title = null;
    target.marqueView = null;
    target.img_play = null;
    target.img_card_point = null;
    target.tv_total_duration = null;
    target.img_empty = null;
    target.tv_preservation = null;
    target.img_edit_author = null;
    target.tv_next = null;
    target.tv_author = null;
    target.img_close = null;
    target.tv_speed_one = null;
    target.tv_speed_two = null;
    target.tv_speed_three = null;
    target.ll_speed = null;
    target.tv_time = null;
  }
}

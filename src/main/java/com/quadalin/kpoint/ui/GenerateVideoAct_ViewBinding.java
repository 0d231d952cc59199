/*
 * Assigns GenerateVideoAct's view fields from views found by id under a root view, and sets them
 * all back to null on unbind. The single-argument constructor takes the root from the activity's
 * window, so it can only be used after the activity has set its content view. Construction and
 * unbind form a pair: the instance keeps the target between them. unbind clears both the views and
 * that reference, so the binding cannot be reused.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.lansosdk.videoeditor.DrawPadView;

public class GenerateVideoAct_ViewBinding implements Unbinder {
  private GenerateVideoAct target;

  @UiThread
  public GenerateVideoAct_ViewBinding(GenerateVideoAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GenerateVideoAct_ViewBinding(GenerateVideoAct target, View source) {
    // The target is stored before any lookup so unbind can find it; if a lookup throws, the
    // constructor does not complete and no binding object is returned.
    this.target = target;

    // Each lookup is required: when the id is absent under source, or the view is not of the given
    // class, the call fails, and the quoted field name identifies the field in the error.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.rv_img = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rv_img'", RecyclerView.class);
    target.rv_special_field = Utils.findRequiredViewAsType(source, R.id.rv_special_field, "field 'rv_special_field'", RecyclerView.class);
    // Field names do not always follow the id: drawPadView comes from DrawPad_view and mSeekBar
    // from seek, so when an id is renamed its line here must be found by the id, not the field.
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.DrawPad_view, "field 'drawPadView'", DrawPadView.class);
    target.rv_source_material = Utils.findRequiredViewAsType(source, R.id.rv_source_material, "field 'rv_source_material'", RecyclerView.class);
    target.rl_source_material = Utils.findRequiredViewAsType(source, R.id.rl_source_material, "field 'rl_source_material'", RelativeLayout.class);
    target.rl_source_material_one = Utils.findRequiredViewAsType(source, R.id.rl_source_material_one, "field 'rl_source_material_one'", RelativeLayout.class);
    target.rl_transition = Utils.findRequiredViewAsType(source, R.id.rl_transition, "field 'rl_transition'", RelativeLayout.class);
    target.ll_transition = Utils.findRequiredViewAsType(source, R.id.ll_transition, "field 'll_transition'", LinearLayout.class);
    // These two are bound as plain View with no type check, so any view type at those ids is
    // accepted.
    target.view_source_material = Utils.findRequiredView(source, R.id.view_source_material, "field 'view_source_material'");
    target.view_transition = Utils.findRequiredView(source, R.id.view_transition, "field 'view_transition'");
    target.img_plays = Utils.findRequiredViewAsType(source, R.id.img_plays, "field 'img_plays'", ImageView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek, "field 'mSeekBar'", SeekBar.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.img_synthesis = Utils.findRequiredViewAsType(source, R.id.img_synthesis, "field 'img_synthesis'", ImageView.class);
    target.img_clip = Utils.findRequiredViewAsType(source, R.id.img_clip, "field 'img_clip'", ImageView.class);
    target.tv_transition = Utils.findRequiredViewAsType(source, R.id.tv_transition, "field 'tv_transition'", TextView.class);
    target.tv_source_material = Utils.findRequiredViewAsType(source, R.id.tv_source_material, "field 'tv_source_material'", TextView.class);
    target.img_vip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'img_vip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenerateVideoAct target = this.target;
    // Calling unbind twice throws IllegalStateException, since the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so after unbind the activity holds
    // no reference to these views; a field added to the constructor needs a matching line here.
    target.rl_title = null;
    target.rv_img = null;
    target.rv_special_field = null;
    target.drawPadView = null;
    target.rv_source_material = null;
    target.rl_source_material = null;
    target.rl_source_material_one = null;
    target.rl_transition = null;
    target.ll_transition = null;
    target.view_source_material = null;
    target.view_transition = null;
    target.img_plays = null;
    target.img_close = null;
    target.tv_next = null;
    target.mSeekBar = null;
    target.tv_time = null;
    target.img_synthesis = null;
    target.img_clip = null;
    target.tv_transition = null;
    target.tv_source_material = null;
    target.img_vip = null;
  }
}

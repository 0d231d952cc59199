/*
 * Binds MyFragment's fifteen view fields from its inflated layout and clears them again in unbind.
 * The constructor assigns each field by resource id. MyFragment's setView, click handling and
 * observer callbacks all read these fields, which hold views only between binding and unbind.
 */
package com.quadalin.kpoint.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.common.widget.CircleImageView;
import com.quadalin.kpoint.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // A missing id, or a view whose class does not match the field type, makes the lookup fail
    // immediately, and the quoted field name identifies which binding broke.
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.rl_collection = Utils.findRequiredViewAsType(source, R.id.rl_collection, "field 'rl_collection'", RelativeLayout.class);
    target.ll_not_login = Utils.findRequiredViewAsType(source, R.id.ll_not_login, "field 'll_not_login'", LinearLayout.class);
    target.ll_login = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'll_login'", LinearLayout.class);
    target.img_portrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'img_portrait'", CircleImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.rl_settings = Utils.findRequiredViewAsType(source, R.id.rl_settings, "field 'rl_settings'", RelativeLayout.class);
    // viewMy is declared as a plain View, so findRequiredView is used and no type check is needed.
    target.viewMy = Utils.findRequiredView(source, R.id.view_my, "field 'viewMy'");
    target.ivVipBg = Utils.findRequiredViewAsType(source, R.id.iv_vip_bg, "field 'ivVipBg'", ImageView.class);
    target.rlVip = Utils.findRequiredViewAsType(source, R.id.rl_vip, "field 'rlVip'", RelativeLayout.class);
    target.rlCustomerService = Utils.findRequiredViewAsType(source, R.id.rl_customer_service, "field 'rlCustomerService'", RelativeLayout.class);
    target.rlEvaluation = Utils.findRequiredViewAsType(source, R.id.rl_evaluation, "field 'rlEvaluation'", RelativeLayout.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvExpirationTime = Utils.findRequiredViewAsType(source, R.id.tv_expiration_time, "field 'tvExpirationTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // Throws if unbind has already run, because target is nulled before the fields are, so the
    // bindings are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field releases the views, so the fragment no longer keeps the old layout
    // reachable; each line here mirrors one assignment in the constructor.
    target.tv_login = null;
    target.rl_collection = null;
    target.ll_not_login = null;
    target.ll_login = null;
    target.img_portrait = null;
    target.tv_nickname = null;
    target.iv_vip = null;
    target.rl_settings = null;
    target.viewMy = null;
    target.ivVipBg = null;
    target.rlVip = null;
    target.rlCustomerService = null;
    target.rlEvaluation = null;
    target.tvId = null;
    target.tvExpirationTime = null;
  }
}

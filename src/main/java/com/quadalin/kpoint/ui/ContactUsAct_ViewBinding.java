/*
 * Binds the contact screen's views onto the fields of a ContactUsAct and clears them again. The
 * two-argument constructor looks up each required view by id under a root view and stores it in
 * the matching field. unbind then drops every one of those references so the views can be freed
 * with the screen. Both run on the UI thread, and unbind may be called only once.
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

public class ContactUsAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private ContactUsAct target;

  @UiThread
  public ContactUsAct_ViewBinding(ContactUsAct target) {
    // Searches from the window's decor view, so any view in the activity's layout is reachable;
    // the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactUsAct_ViewBinding(ContactUsAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlQqGroup = Utils.findRequiredViewAsType(source, R.id.rl_qq_group, "field 'rlQqGroup'", RelativeLayout.class);
    target.rlServiceQq = Utils.findRequiredViewAsType(source, R.id.rl_service_qq, "field 'rlServiceQq'", RelativeLayout.class);
    target.rlWechatAccounts = Utils.findRequiredViewAsType(source, R.id.rl_wechat_accounts, "field 'rlWechatAccounts'", RelativeLayout.class);
    target.rlTiktok = Utils.findRequiredViewAsType(source, R.id.rl_tiktok, "field 'rlTiktok'", RelativeLayout.class);
    target.rlKuaishou = Utils.findRequiredViewAsType(source, R.id.rl_kuaishou, "field 'rlKuaishou'", RelativeLayout.class);
    target.tvQqGroup = Utils.findRequiredViewAsType(source, R.id.tv_qq_group, "field 'tvQqGroup'", TextView.class);
    target.tvServiceQq = Utils.findRequiredViewAsType(source, R.id.tv_service_qq, "field 'tvServiceQq'", TextView.class);
    target.tvWechatAccounts = Utils.findRequiredViewAsType(source, R.id.tv_wechat_accounts, "field 'tvWechatAccounts'", TextView.class);
    target.tvTiktok = Utils.findRequiredViewAsType(source, R.id.tv_tiktok, "field 'tvTiktok'", TextView.class);
    target.tvKuaishou = Utils.findRequiredViewAsType(source, R.id.tv_kuaishou, "field 'tvKuaishou'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactUsAct target = this.target;
    // A second call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlQqGroup = null;
    target.rlServiceQq = null;
    target.rlWechatAccounts = null;
    target.rlTiktok = null;
    target.rlKuaishou = null;
    target.tvQqGroup = null;
    target.tvServiceQq = null;
    target.tvWechatAccounts = null;
    target.tvTiktok = null;
    target.tvKuaishou = null;
    target.rlTop = null;
  }
}

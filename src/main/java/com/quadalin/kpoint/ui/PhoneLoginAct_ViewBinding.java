/*
 * Fills PhoneLoginAct's six view fields by looking up their ids in a root view, and clears them
 * again. The one-argument constructor uses the window's decor view as that root. Each lookup
 * checks the view's type and raises an error naming the field if the id is missing or the type
 * does not match. unbind sets every field and the stored target to null, and a second unbind call
 * throws.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;

public class PhoneLoginAct_ViewBinding implements Unbinder {
  private PhoneLoginAct target;

  @UiThread
  public PhoneLoginAct_ViewBinding(PhoneLoginAct target) {
    // Uses the decor view, so the content layout must already be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneLoginAct_ViewBinding(PhoneLoginAct target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.btnSendCode = Utils.findRequiredViewAsType(source, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLoginAct target = this.target;
    // Setting the target to null before the fields makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlTitle = null;
    target.etPhone = null;
    target.etCode = null;
    target.btnSendCode = null;
    target.btnLogin = null;
  }
}

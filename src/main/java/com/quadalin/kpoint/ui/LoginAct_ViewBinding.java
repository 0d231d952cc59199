/*
 * Fills LoginAct's seven view fields by looking up their ids in a root view, and clears them
 * again. The one-argument constructor uses the window's decor view as that root. Each lookup
 * checks the view's type and raises an error naming the field if the id is missing or the type
 * does not match. unbind sets every field and the stored target to null. A second unbind call
 * finds the target already null and throws.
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

public class LoginAct_ViewBinding implements Unbinder {
    private LoginAct target;

    @UiThread
    public LoginAct_ViewBinding(LoginAct target) {
        // Lookups start at the decor view, so the layout must already be set on the window when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginAct_ViewBinding(LoginAct target, View source) {
        this.target = target;

        // The string given for each field goes into the error message when the lookup fails.
        target.rl_close = Utils.findRequiredViewAsType(source, R.id.rl_close, "field 'rl_close'", RelativeLayout.class);
        target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
        target.ll_wechat_login = Utils.findRequiredViewAsType(source, R.id.ll_wechat_login, "field 'll_wechat_login'", LinearLayout.class);
        target.ll_qq_login = Utils.findRequiredViewAsType(source, R.id.ll_qq_login, "field 'll_qq_login'", LinearLayout.class);
        target.tv_tourist = Utils.findRequiredViewAsType(source, R.id.tv_tourist, "field 'tv_tourist'", TextView.class);
        target.ll_user_protocol = Utils.findRequiredViewAsType(source, R.id.ll_user_protocol, "field 'll_user_protocol'", LinearLayout.class);
        target.llPhoneLogin = Utils.findRequiredViewAsType(source, R.id.ll_phone_login, "field 'llPhoneLogin'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginAct target = this.target;
        // The target is cleared before the fields, so the next call sees null and throws instead
        // of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_close = null;
        target.img_close = null;
        target.ll_wechat_login = null;
        target.ll_qq_login = null;
        target.tv_tourist = null;
        target.ll_user_protocol = null;
        target.llPhoneLogin = null;
    }
}

/*
 * Binds MainAct's bottom bar and title row from activity_main and releases them on unbind. Both
 * lookups throw if an id is missing or the view has a different class. A second unbind throws
 * because the stored target is already null.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaychan.library.BottomBarLayout;
import com.quadalin.kpoint.R;

/**
 * Copies the views of activity_main into the annotated fields of MainAct;
 * each id must exist with the stated type.
 */
public class MainAct_ViewBinding implements Unbinder {
    private MainAct target;

    @UiThread
    public MainAct_ViewBinding(MainAct target) {
        // Searches the decor view, so MainAct must call setContentView before creating this
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainAct_ViewBinding(MainAct target, View source) {
        this.target = target;

        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", BottomBarLayout.class);
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomBar = null;
        target.rl_title = null;
    }
}

/*
 * Connects DemonstrationFragment's @BindView fields to the views of an inflated layout, and clears
 * them again. The constructor looks up each id in the source view and assigns it to the matching
 * field. unbind nulls the same twelve fields, must follow the constructor, and may run only once
 * per binding.
 */
package com.quadalin.kpoint.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.common.widget.CircleImageView;
import com.quadalin.common.widget.ProgressButton;
import com.quadalin.common.widget.SquareProgress;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.widgit.CustomVideoView;

public class DemonstrationFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null means the bindings are already cleared.
     */
    private DemonstrationFragment target;

    @UiThread
    public DemonstrationFragment_ViewBinding(DemonstrationFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when an id is missing or its view has
        // another type, so a mismatched layout fails at bind time.
        target.img_collection = Utils.findRequiredViewAsType(source, R.id.img_collection, "field 'img_collection'", ImageView.class);
        target.view_video = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'view_video'", CustomVideoView.class);
        target.img_find_play = Utils.findRequiredViewAsType(source, R.id.img_find_play, "field 'img_find_play'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        target.civ_userhead = Utils.findRequiredViewAsType(source, R.id.civ_userhead, "field 'civ_userhead'", CircleImageView.class);
        target.pb_loding = Utils.findRequiredViewAsType(source, R.id.pb_loding, "field 'pb_loding'", ProgressBar.class);
        target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
        target.squareProgress = Utils.findRequiredViewAsType(source, R.id.squareProgress, "field 'squareProgress'", SquareProgress.class);
        target.progressButton = Utils.findRequiredViewAsType(source, R.id.progress_button, "field 'progressButton'", ProgressButton.class);
        target.rlDemonstration = Utils.findRequiredViewAsType(source, R.id.rl_demonstration, "field 'rlDemonstration'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DemonstrationFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so this object holds the fragment only until
        // unbind.
        this.target = null;

        // After this, the fragment holds none of the bound views, and any later use of them sees
        // null.
        target.img_collection = null;
        target.view_video = null;
        target.img_find_play = null;
        target.tv_title = null;
        target.tv_number = null;
        target.tv_username = null;
        target.civ_userhead = null;
        target.pb_loding = null;
        target.rlBg = null;
        target.squareProgress = null;
        target.progressButton = null;
        target.rlDemonstration = null;
    }
}

/*
 * Connects the eight view fields of VideoClipAct to views looked up by ID in a root view, and
 * clears them again in unbind. The first constructor uses the activity window's decor view as that
 * root.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.widgit.CustomVideoView;
import com.quadalin.kpoint.ui.widgit.ThumbnailVideoView;

public class VideoClipAct_ViewBinding implements Unbinder {
  private VideoClipAct target;

  @UiThread
  public VideoClipAct_ViewBinding(VideoClipAct target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoClipAct_ViewBinding(VideoClipAct target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the view is missing or has the
    // wrong type.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.tv_video_clip = Utils.findRequiredViewAsType(source, R.id.tv_video_clip, "field 'tv_video_clip'", ThumbnailVideoView.class);
    target.rv_video_clip = Utils.findRequiredViewAsType(source, R.id.rv_video_clip, "field 'rv_video_clip'", RecyclerView.class);
    target.view_video = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'view_video'", CustomVideoView.class);
    target.img_paly = Utils.findRequiredViewAsType(source, R.id.img_paly, "field 'img_paly'", ImageView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.img_determine_clip = Utils.findRequiredViewAsType(source, R.id.img_determine_clip, "field 'img_determine_clip'", ImageView.class);
    target.img_frame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'img_frame'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoClipAct target = this.target;
    // A second unbind throws; the target is cleared before the fields so this binder no longer
    // holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity.
    target.rl_title = null;
    target.tv_video_clip = null;
    target.rv_video_clip = null;
    target.view_video = null;
    target.img_paly = null;
    target.img_close = null;
    target.img_determine_clip = null;
    target.img_frame = null;
  }
}

/*
 * Attaches the audio-cutting screen's views to the fields of a CuttingMusicAct and detaches them
 * again. Construction resolves nine required views under a root view, and unbind releases them and
 * can run only once.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.widgit.ThumbnailView;

public class CuttingMusicAct_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to reject a repeated call.
   */
  private CuttingMusicAct target;

  @UiThread
  public CuttingMusicAct_ViewBinding(CuttingMusicAct target) {
    // Searches from the window's decor view, which requires the activity's content view to be set
    // beforehand.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CuttingMusicAct_ViewBinding(CuttingMusicAct target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when the id is missing or the view's class
    // does not match, so a layout mismatch shows up at bind time.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.tv_music_time = Utils.findRequiredViewAsType(source, R.id.tv_music_time, "field 'tv_music_time'", ThumbnailView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.tv_time_describe = Utils.findRequiredViewAsType(source, R.id.tv_time_describe, "field 'tv_time_describe'", TextView.class);
    target.tv_time_interval = Utils.findRequiredViewAsType(source, R.id.tv_time_interval, "field 'tv_time_interval'", TextView.class);
    target.img_music_play = Utils.findRequiredViewAsType(source, R.id.img_music_play, "field 'img_music_play'", ImageView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.rv_music_spectrum = Utils.findRequiredViewAsType(source, R.id.rv_music_spectrum, "field 'rv_music_spectrum'", RecyclerView.class);
    // The cursor field is a plain View, so it is looked up without a class check.
    target.view_cursor = Utils.findRequiredView(source, R.id.view_cursor, "field 'view_cursor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CuttingMusicAct target = this.target;
    // A second unbind throws here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title = null;
    target.tv_music_time = null;
    target.img_close = null;
    target.tv_time_describe = null;
    target.tv_time_interval = null;
    target.img_music_play = null;
    target.tv_next = null;
    target.rv_music_spectrum = null;
    target.view_cursor = null;
  }
}

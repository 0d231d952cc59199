/*
 * Assigns HomeFragment's eight bound view fields from its inflated root view and releases them on
 * unbind. HomeFragment's setTabMenu, setData and setListener all read these fields.
 */
package com.quadalin.kpoint.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.quadalin.common.widget.PagerSlidingTabStrip;
import com.quadalin.kpoint.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup checks the view against the declared type, so an absent id or a view of another
    // class fails here at bind time rather than as a later null dereference.
    target.bannerHome = Utils.findRequiredViewAsType(source, R.id.banner_home, "field 'bannerHome'", Banner.class);
    target.tabStripHome = Utils.findRequiredViewAsType(source, R.id.tabStrip_home, "field 'tabStripHome'", PagerSlidingTabStrip.class);
    target.ivSearchHome = Utils.findRequiredViewAsType(source, R.id.iv_search_home, "field 'ivSearchHome'", ImageView.class);
    target.viewPagerHome = Utils.findRequiredViewAsType(source, R.id.viewPager_home, "field 'viewPagerHome'", ViewPager.class);
    target.slHome = Utils.findRequiredViewAsType(source, R.id.sl_home, "field 'slHome'", ScrollableLayout.class);
    target.ivLeftAction = Utils.findRequiredViewAsType(source, R.id.iv_left_action, "field 'ivLeftAction'", ImageView.class);
    target.ivRightAction = Utils.findRequiredViewAsType(source, R.id.iv_right_action, "field 'ivRightAction'", ImageView.class);
    target.llReload = Utils.findRequiredViewAsType(source, R.id.ll_reload, "field 'llReload'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a double unbind: target is nulled first, so any later call throws instead of
    // clearing a stale fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree; HomeFragment code that
    // touches them after this would dereference null.
    target.bannerHome = null;
    target.tabStripHome = null;
    target.ivSearchHome = null;
    target.viewPagerHome = null;
    target.slHome = null;
    target.ivLeftAction = null;
    target.ivRightAction = null;
    target.llReload = null;
  }
}

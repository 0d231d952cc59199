/*
 * Feeds ViewPager pages from a list of TabStripEntity, each holding a ready-made fragment and a
 * title. getItemPosition returns POSITION_NONE for every page, so a data change rebuilds all
 * pages. saveState returns null, so the adapter keeps no page state.
 */
package com.quadalin.kpoint.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quadalin.common.base.BaseFragment;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.entity.TabStripEntity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class TemplateCategoryAdapter extends FragmentStatePagerAdapter {
    private ArrayList<TabStripEntity> mList;

    public TemplateCategoryAdapter(FragmentManager fm, ArrayList<TabStripEntity> mList) {
        super(fm);
        this.mList = mList;
    }

    @Override
    public BaseFragment getItem(int position) {
        // Returns the entity's stored fragment rather than making a new one, so the same instance
        // comes back each time the page is rebuilt.
        return mList.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty strTitle falls back to the string resource id in title.
        return TextUtils.isEmpty(mList.get(position).strTitle) ? AppApplication.getStringById(mList.get(position).title) : mList.get(position).strTitle;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    @NotNull
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page at position 0 is never handed to the base class for removal; every other page
        // is destroyed as usual.
        if (position != 0) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}

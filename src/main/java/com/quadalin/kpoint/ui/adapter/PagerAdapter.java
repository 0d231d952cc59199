/*
 * Feeds a prebuilt list of fragments to a ViewPager, one page per entry in list order. The page
 * count is the list size, and the list is held by reference.
 */
package com.quadalin.kpoint.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quadalin.common.base.BaseFragment;

import java.util.ArrayList;

/**
 * 每页一个 Fragment 的 ViewPager 适配器
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFragment> mFragments;

    public PagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's existing instance rather than creating one, so every page's
        // fragment must be in the list before the adapter is used.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

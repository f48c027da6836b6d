/*
 * Pages a fixed list of fragments through the activity's support FragmentManager, titling page n
 * with mTitles[n]. The page count comes from the fragment list alone, so the titles array needs at
 * least as many entries.
 */
package com.belnodex.wallet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的Fragment分页适配器（标题由PagerSlidingTabStrip显示）
 */
public class SlidPageAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    private List<Fragment> mFragments;

    public SlidPageAdapter(FragmentActivity activity, String[] titles, List<Fragment> fragments) {
        super(activity.getSupportFragmentManager());
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment here only when none exists yet for the
        // position.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}

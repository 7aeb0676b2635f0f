/*
 * Pages a set of titled fragments for a ViewPager; load swaps both arrays and notifies the pager,
 * and until load is called the count is zero.
 */
package com.easy.pony.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FgViewAdapter extends FragmentPagerAdapter {

    private String[] mTitles;
    private Fragment[] mFragments;

    public FgViewAdapter(FragmentManager fm) {
        // With this behavior only the fragment of the visible page reaches the resumed state; the
        // others go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void load(String[] titles, Fragment[] fragments) {
        this.mTitles = titles;
        this.mFragments = fragments;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        // The count comes from the titles, so the fragments array must be at least as long,
        // because getItem indexes it with the same positions.
        return mTitles != null ? mTitles.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}

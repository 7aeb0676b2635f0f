/*
 * Base for tabbed screens: onCreate installs a tab and pager layout, and subclasses call
 * setFragment with matching titles and fragments to fill it. Page selections are relayed to
 * onPageSelected. Activity results go to the fragment on the current page.
 */
package com.easy.pony.component;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.fragment.FgViewAdapter;
import com.google.android.material.tabs.TabLayout;

public class BaseWithViewPagerActivity extends BaseWithBackActivity {
	protected TabLayout mTabLayout;
	protected ViewPager mViewPager;

	private String[] mTitles;
	private Fragment[] mFragments;
	private FgViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses build their pages anew, so the fragment manager is given no saved state to
		// restore them from: they have no constructor it could call.
		super.onCreate(null);
		setContentView(R.layout.ac_tabs_layout);
		mTabLayout = findViewById(R.id.tab_layout);
		mViewPager = findViewById(R.id.view_pager);
	}

	public void setFragment(String[] titles, Fragment[] fragments) {
		// Null or mismatched arrays are ignored and leave the pager empty.
		if (titles == null || fragments == null || titles.length != fragments.length) {
			return;
		}

		mTitles = titles;
		mFragments = fragments;

		//创建 adapter
		mAdapter = new FgViewAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mTabLayout.setupWithViewPager(mViewPager);

		//ViewPager 页面缓存
		mViewPager.setOffscreenPageLimit(titles.length);

		//ViewPager 页面切换监听
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				BaseWithViewPagerActivity.this.onPageSelected(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		// Pages are handed to the adapter last, after the tab layout is bound to the pager.
		mAdapter.load(mTitles, mFragments);
	}

	/**
	 * Hook for subclasses; empty by default.
	 */
	public void onPageSelected(int i) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mViewPager == null || mFragments == null) return;

		int index = mViewPager.getCurrentItem();
		// Only the visible page's fragment receives the result.
		if (index < mFragments.length) {
			mFragments[index].onActivityResult(requestCode, resultCode, data);
		}
	}
}

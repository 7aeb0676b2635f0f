/*
 * Hosts three sale-track lists in a tab bar and view pager, and reloads them when sale tracks
 * change. Each SaleTrackFragment gets a status value and a shared callback that turns reported
 * counts into tab titles. The pager is wired to the tabs before the pages are loaded into the
 * adapter. The add button opens HintSaleNewActivity, and the screen stays registered on the event
 * bus from onCreate until onDestroy.
 */
package com.easy.pony.ui.hint;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.fragment.SaleTrackFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

public class HintSaleActivity extends BaseWithBackActivity {


    /**
     * Static, so it is shared by every instance; the callback overwrites its entries with
     * count-suffixed text.
     */
    static String[] Titles = {"沟通中", "已完成", "已放弃"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FgViewAdapter mAdapter;
    private Fragment[] mFragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle state) {
        // The pages are built anew below, so the fragment manager is given no saved state to restore
        // them from: they have no constructor it could call.
        super.onCreate(null);

        setContentView(R.layout.ac_hint_sale_layout);
        setBaseTitle("销售跟踪");

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        // The callback receives the status value a fragment was built with, not its tab index, and
        // maps it back. Status 2 sits in tab 1 and writes Titles[1]; status 1 sits in tab 2 and
        // writes Titles[2].
        OnNumberCallback onNumberCallback = (position, number) -> {
            if (position == 0) {
                Titles[0] = "沟通中" + " (" + number + ")";
            } else if (position == 2) {
                Titles[1] = "已完成" + " (" + number + ")";
            } else if (position == 1) {
                Titles[2] = "已放弃" + " (" + number + ")";
            }
            CommonUtil.updateTabText(mTabLayout, Titles);
        };

        // Tab order is status 0, 2, 1, so the second tab (已完成) lists status 2 and the third (已放弃)
        // lists status 1. This order must stay in step with the mapping in the callback above.
        mFragments[0] = new SaleTrackFragment(0, onNumberCallback);
        mFragments[1] = new SaleTrackFragment(2, onNumberCallback);
        mFragments[2] = new SaleTrackFragment(1, onNumberCallback);

        mAdapter = new FgViewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 3 keeps all three pages alive while another is shown.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdapter.load(Titles, mFragments);

        findViewById(R.id.add_layout).setOnClickListener(v -> {
            NextWriter.with(mActivity).toClass(HintSaleNewActivity.class).next();
        });

        EventBus.register(this);
    }

    @Subscribe
    public void subscribe(Object obj) {
        // Every posted object is cast to Event. Tags Refresh_SaleHint_Add, Refresh_SaleHint_Update and
        // Refresh_SaleHint_Remove reload all lists; Refresh_SaleHint_Add is posted after a new sale
        // track is added.
        Event event = (Event) obj;
        if (event.getTag() == Event.Refresh_SaleHint_Add
            || event.getTag() == Event.Refresh_SaleHint_Update
            || event.getTag() == Event.Refresh_SaleHint_Remove) {
            ((SaleTrackFragment) mFragments[0]).onReload();
            ((SaleTrackFragment) mFragments[1]).onReload();
            ((SaleTrackFragment) mFragments[2]).onReload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
}

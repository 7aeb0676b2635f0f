/*
 * Shows reservations in four swipeable tabs (awaiting arrival, completed, cancelled and all), each
 * backed by a ReservationFragment, with a button that opens ReservationNewActivity. The fragments
 * report their counts through one shared callback, which rewrites the static tab titles. The
 * activity also listens on the event bus, so an add, update or remove event reloads every tab.
 * Registration at the end of onCreate is paired with unregistration in onDestroy.
 */
package com.easy.pony.ui.reservation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.fragment.ReservationFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

/**
 * 预约管理
 */
public class ReservationActivity extends BaseWithBackActivity {

    /**
     * Static, so it is shared by all instances: the callback overwrites entries with count
     * suffixes, and a later instance starts with the last counts written. It is handed to the
     * adapter together with mFragments in the same order.
     */
    static String[] Titles = {"待到店", "已完成", "已取消", "全部"};

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FgViewAdapter mAdapter;
    private Fragment[] mFragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below, so the fragment manager is given no saved state to restore
        // them from: they have no constructor it could call.
        super.onCreate(null);
        setContentView(R.layout.ac_reservation);
        setBaseTitle("预约管理");

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // Maps a fragment's type to its title slot: types 0 to 2 use the same index, and -1 writes
        // the last, all tab. For example, (1, 5) sets Titles[1] to "已完成 (5)", and then every tab
        // label is rewritten from the array.
        final OnNumberCallback mOnNumberCallback = (tabType, number) -> {
            if (tabType == -1) {
                Titles[3] = "全部 (" + number + ")";
            } else if (tabType == 0) {
                Titles[0] = "待到店 (" + number + ")";
            } else if (tabType == 1) {
                Titles[1] = "已完成 (" + number + ")";
            } else if (tabType == 2) {
                Titles[2] = "已取消 (" + number + ")";
            }
            CommonUtil.updateTabText(mTabLayout, Titles);
        };

        // a null type lists all reservations
        mFragments[0] = new ReservationFragment(0, mOnNumberCallback);
        mFragments[1] = new ReservationFragment(1, mOnNumberCallback);
        mFragments[2] = new ReservationFragment(2, mOnNumberCallback);
        mFragments[3] = new ReservationFragment(null, mOnNumberCallback);
        mAdapter = new FgViewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With four pages, a limit of 4 keeps every page alive once created, rather than
        // destroying pages more than one away from the current one.
        mViewPager.setOffscreenPageLimit(4);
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
            NextWriter.with(mActivity).toClass(ReservationNewActivity.class).next();
        });

        EventBus.register(this);
    }

    @Subscribe
    public void subscribe(Object event) {
        // Every event delivered here must be an Event; the cast fails for any other type.
        Event e = (Event) event;
        // Any of these three tags reloads all four lists. Refresh_Reservation_Add is posted by
        // ReservationNewActivity after a reservation is created.
        if (e.getTag() == Event.Refresh_Reservation_Add
                || e.getTag() == Event.Refresh_Reservation_Update
                || e.getTag() == Event.Refresh_Reservation_Remove) {
            ((ReservationFragment) mFragments[0]).onReload();
            ((ReservationFragment) mFragments[1]).onReload();
            ((ReservationFragment) mFragments[2]).onReload();
            ((ReservationFragment) mFragments[3]).onReload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register at the end of onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.unregister(this);
    }

}

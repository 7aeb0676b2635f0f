/*
 * Hosts a car tab and a customer tab in a ViewPager linked to a TabLayout. The right menu opens a
 * new-car or new-customer screen depending on the visible page. Bus events reload the matching
 * tab. The index order of mFragments drives tab order, titles, the menu target and the casts in
 * subscribe, so all four must change together.
 */
package com.easy.pony.ui.customers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.CustomerCarFragment;
import com.easy.pony.fragment.CustomerFragment;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

public class CustomerManagerActivity extends BaseWithBackActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Index 0 holds the car list and index 1 the customer list, matching Titles by position.
     */
    private Fragment[] mFragments = new Fragment[2];
    private FgViewAdapter mAdapter;

    /**
     * Titles line up with mFragments by index; the car tab comes first.
     */
    static String[] Titles = new String[]{"车辆", "客户"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_customer);
        setBaseTitle("客户管理");
        addRightMenu(Arrays.asList("新增"), v -> {
            // Page 0 (cars) opens NewCarActivity; any other page opens NewCustomerActivity.
            if (mViewPager.getCurrentItem() == 0) {
                NextWriter.with(mActivity).toClass(NewCarActivity.class).next();
            } else {
                NextWriter.with(mActivity).toClass(NewCustomerActivity.class).next();
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mFragments[0] = new CustomerCarFragment();
        mFragments[1] = new CustomerFragment();

        mAdapter = new FgViewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Calls the selected fragment's onResume directly on each page switch. This relies
                // on page positions matching mFragments indices.
                mFragments[position].onResume();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Titles and fragments reach the adapter only after the pager, tabs and page listener are
        // wired.
        mAdapter.load(Titles, mFragments);

        // Registration lets subscribe receive car and customer change events for as long as this
        // screen exists.
        EventBus.register(this);
    }


    @Subscribe
    public void subscribe(Object o) {
        Event event = (Event) o;

        // Tags Refresh_Car_Add, Refresh_Car_Update and Refresh_Car_Remove reload the car tab and
        // Refresh_Customer_Add, Refresh_Customer_Update and Refresh_Customer_Remove reload the customer
        // tab. The casts rely on the fragment order set in onCreate.
        if (event.getTag() == Event.Refresh_Car_Add || event.getTag() == Event.Refresh_Car_Update
                || event.getTag() == Event.Refresh_Car_Remove) {
            ((CustomerCarFragment) mFragments[0]).onReload();
        } else if (event.getTag() == Event.Refresh_Customer_Add || event.getTag() == Event.Refresh_Customer_Update
                || event.getTag() == Event.Refresh_Customer_Remove) {
            ((CustomerFragment) mFragments[1]).onReload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.unregister(this);
    }
}

/*
 * Hosts four service-reminder lists in a tab bar and view pager, optionally narrowed to one
 * customer and one car. The ids read at start-up, or null, are passed to every
 * ServiceTrackFragment together with its tab index and a shared callback that writes reported
 * counts into the matching tab titles. Switching pages reloads the selected list. While the screen
 * is registered on the event bus between onCreate and onDestroy, an added, updated or removed
 * service track reloads all four lists.
 */
package com.easy.pony.ui.hint;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.fragment.ServiceTrackFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

public class HintServiceActivity extends BaseWithBackActivity {

    /**
     * Static, so every instance shares it. Tab i, fragment position i and Titles[i] line up,
     * unlike the reordered sale screen.
     */
    static String[] Titles = {"即将到期", "沟通中", "已完成", "已放弃"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FgViewAdapter mAdapter;
    private Fragment[] mFragments = new Fragment[4];


    private int mCustomerId;
    private int mCarId;


    @Override
    protected void onCreate(Bundle state) {
        // The pages are built anew below, so the fragment manager is given no saved state to restore
        // them from: they have no constructor it could call.
        super.onCreate(null);

        setContentView(R.layout.ac_hint_service_layout);
        setBaseTitle("服务提醒");

        mCustomerId = mReader.readInt("_id");
        mCarId = mReader.readInt("_car_id");

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);


        // A value of 0 or below means no filter and becomes null. For example, a reader returning
        // 0 for _car_id leaves carId null, while a customer id of 12 is passed as 12.
        Integer customerId = mCustomerId <= 0 ? null : mCustomerId;
        Integer carId = mCarId <= 0 ? null : mCarId;

        // Each report rebuilds the title from its base text, so a new count replaces the old one;
        // for example, 4 from position 1 gives "沟通中 (4)".
        OnNumberCallback onNumberCallback = (position, number) -> {
            if (position == 0) {
                Titles[0] = "即将到期" + " (" + number + ")";
            } else if (position == 1) {
                Titles[1] = "沟通中" + " (" + number + ")";
            } else if (position == 2) {
                Titles[2] = "已完成" + " (" + number + ")";
            } else if (position == 3) {
                Titles[3] = "已放弃" + " (" + number + ")";
            }
            CommonUtil.updateTabText(mTabLayout, Titles);
        };


        mFragments[0] = new ServiceTrackFragment(0, customerId, carId, onNumberCallback);
        mFragments[1] = new ServiceTrackFragment(1, customerId, carId, onNumberCallback);
        mFragments[2] = new ServiceTrackFragment(2, customerId, carId, onNumberCallback);
        mFragments[3] = new ServiceTrackFragment(3, customerId, carId, onNumberCallback);

        mAdapter = new FgViewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 keeps all four pages alive while another is shown.
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Calls onReload on the fragment at the selected index; the cast holds because every
            // entry is built as a ServiceTrackFragment.
            @Override
            public void onPageSelected(int position) {
                ((ServiceTrackFragment) mFragments[position]).onReload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdapter.load(Titles, mFragments);

        findViewById(R.id.add_layout).setOnClickListener(v -> {
            NextWriter.with(mActivity).toClass(HintServiceNewActivity.class).next();
        });

        // Paired with unregister in onDestroy, so events reach this screen only between those two
        // calls.
        EventBus.register(this);
    }

    @Subscribe
    public void subscribe(Object obj) {
        // Every posted object is cast to Event; tags Refresh_ServiceHint_Add,
        // Refresh_ServiceHint_Update and Refresh_ServiceHint_Remove reload all four lists.
        Event event = (Event) obj;
        if (event.getTag() == Event.Refresh_ServiceHint_Update
            || event.getTag() == Event.Refresh_ServiceHint_Add
            || event.getTag() == Event.Refresh_ServiceHint_Remove) {
            ((ServiceTrackFragment) mFragments[0]).onReload();
            ((ServiceTrackFragment) mFragments[1]).onReload();
            ((ServiceTrackFragment) mFragments[2]).onReload();
            ((ServiceTrackFragment) mFragments[3]).onReload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
}

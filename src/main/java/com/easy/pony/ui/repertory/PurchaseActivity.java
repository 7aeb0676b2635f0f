/*
 * Shows purchase receipts in three tabs (all, settled, unsettled), each a RepertoryFragment
 * filtered by state. The tab titles are rewritten to include the counts the fragments report back.
 * Toolbar and add buttons open the search and new-purchase screens, and a Refresh_Purchase_Update
 * on the bus reloads all three tabs. The bus registration made in onCreate is released in
 * onDestroy.
 */
package com.easy.pony.ui.repertory;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.fragment.RepertoryFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.ui.common.SearchPurchaseActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

/**
 * 入库Activity
 */
public class PurchaseActivity extends BaseWithBackActivity {
    /**
     * Static, so counts written into it last across instances of this activity until they are
     * overwritten; after a count of 5, for example, a new instance starts with "全部 (5)".
     */
    static String[] Titles = new String[]{"全部", "已结账", "待结账"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FgViewAdapter mAdapter;
    private Fragment[] mFragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below, so the fragment manager is given no saved state to restore
        // them from: they have no constructor it could call.
        super.onCreate(null);
        setContentView(R.layout.ac_repertory);
        setBaseTitle("采购入库");
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        // state: null = all, 1 = settled, 0 = unsettled
        OnNumberCallback callback = (state, count) -> {
            if (state == null) {
                Titles[0] = "全部 (" + count + ")";
            } else if (state == 1) {
                Titles[1] = "已结账 (" + count + ")";
            } else if (state == 0) {
                Titles[2] = "待结账 (" + count + ")";
            }
            CommonUtil.updateTabText(mTabLayout, Titles);
        };
        addRightMenu(R.mipmap.ic_record_search, v -> NextWriter.with(mActivity).toClass(SearchPurchaseActivity.class).next());
        mFragments[0] = new RepertoryFragment(null, callback);
        mFragments[1] = new RepertoryFragment(1, callback);
        mFragments[2] = new RepertoryFragment(0, callback);
        mAdapter = new FgViewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With three pages, a limit of 3 keeps every fragment alive once it is created, so swiping
        // never destroys one.
        mViewPager.setOffscreenPageLimit(3);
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
        // Titles and fragments are matched by index, so title i labels fragment i; their order
        // must stay aligned.
        mAdapter.load(Titles, mFragments);

        findViewById(R.id.add_layout).setOnClickListener(v -> NextWriter.with(mActivity).toClass(PurchaseNewActivity.class).next());
        EventBus.register(this);
    }

    @Subscribe
    public void subscribe(Object obj) {
        Event event = (Event) obj;
        // Every fragment reloads, because a settlement can move a receipt between the settled and
        // unsettled tabs and change all three counts.
        if (event.getTag() == Event.Refresh_Purchase_Update) {
            ((RepertoryFragment) mFragments[0]).onReload();
            ((RepertoryFragment) mFragments[1]).onReload();
            ((RepertoryFragment) mFragments[2]).onReload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

}

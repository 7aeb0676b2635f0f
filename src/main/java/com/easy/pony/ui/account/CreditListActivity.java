/*
 * Hosts two AccountListFragment tabs, pending (0) and settled (1), in a view pager. Tab titles
 * show the counts the fragments report through a shared callback. An account-update event reloads
 * both tabs.
 */
package com.easy.pony.ui.account;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.easy.pony.component.BaseWithViewPagerActivity;
import com.easy.pony.fragment.AccountListFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.squareup.otto.Subscribe;

/**
 * 挂账管理
 */
public class CreditListActivity extends BaseWithViewPagerActivity {

    /**
     * Static, so counts written by one instance remain in the titles a later instance starts with.
     */
    static String[] Titles = {"待销账 (0)", "已销账 (0)"};
    private Fragment[] mFragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("挂账管理");

        // Flag 0 updates the pending title and any other flag the settled one, after which both
        // titles are pushed to the tabs.
        OnNumberCallback listener = (flag, number) -> {
            if (flag == 0) {
                Titles[0] = "待销账 (" + number + ")";
            } else {
                Titles[1] = "已销账 (" + number + ")";
            }
            CommonUtil.updateTabText(mTabLayout, Titles);
        };

        mFragments[0] = new AccountListFragment(0, listener);
        mFragments[1] = new AccountListFragment(1, listener);

        setFragment(Titles, mFragments);
        // Registered here and unregistered in onDestroy, so events stop reaching the fragments
        // once the activity is destroyed.
        EventBus.register(this);
    }

    @Subscribe
    public void subscribe(Object event) {
        // Every received event is cast to Event before its tag is read.
        int tag = ((Event) event).getTag();
        // Tag Refresh_Account_Update reloads both tabs.
        if (tag == Event.Refresh_Account_Update) {
            ((AccountListFragment) mFragments[0]).onReload();
            ((AccountListFragment) mFragments[1]).onReload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
}

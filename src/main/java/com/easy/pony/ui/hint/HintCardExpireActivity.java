/*
 * Shows card-expiry lists in four tabs, each a CardExpireFragment built with its tab index 0 to 3
 * and one shared callback. A count reported by a fragment is added to the title at the same index,
 * and the whole title array is then pushed to the tab bar.
 */
package com.easy.pony.ui.hint;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.easy.pony.component.BaseWithViewPagerActivity;
import com.easy.pony.fragment.CardExpireFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;

public class HintCardExpireActivity extends BaseWithViewPagerActivity {

    static String[] Titles = {"即将到期", "未到期", "已过期", "全部"};

    private Fragment[] mFragments = new Fragment[4];


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setBaseTitle("卡项到期");

        // Each title is rebuilt from its base text, so a later count replaces the earlier one. For
        // example, 5 from position 2 yields "已过期 (5)".
        OnNumberCallback onNumberCallback = (position, number) -> {
            if (position == 0) {
                Titles[0] = "即将到期" + " (" + number + ")";
            } else if (position == 1) {
                Titles[1] = "未到期" + " (" + number + ")";
            } else if (position == 2) {
                Titles[2] = "已过期" + " (" + number + ")";
            } else if (position == 3) {
                Titles[3] = "全部" + " (" + number + ")";
            }
            CommonUtil.updateTabText(mTabLayout, Titles);
        };

        mFragments[0] = new CardExpireFragment(0, onNumberCallback);
        mFragments[1] = new CardExpireFragment(1, onNumberCallback);
        mFragments[2] = new CardExpireFragment(2, onNumberCallback);
        mFragments[3] = new CardExpireFragment(3, onNumberCallback);

        setFragment(Titles, mFragments);
    }

}

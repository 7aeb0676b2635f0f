/*
 * Shows birthday lists in two tabs, each a BirthdayListFragment given its tab index and a shared
 * callback. When a fragment reports a count, the callback writes it into that tab's title and
 * refreshes the tab labels.
 */
package com.easy.pony.ui.hint;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.easy.pony.component.BaseWithViewPagerActivity;
import com.easy.pony.fragment.BirthdayListFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;

public class HintBirthdayActivity extends BaseWithViewPagerActivity {

    static String[] Titles = {"即将过生日", "未到生日"};

    private Fragment[] mFragments = new Fragment[2];


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setBaseTitle("生日提醒");

        OnNumberCallback onNumberCallback = (position, number) -> {
            // Positions other than 0 and 1 change no title but still refresh the tabs.
            if (position == 0) {
                Titles[0] = "即将过生日" + " (" + number + ")";
            } else if (position == 1) {
                Titles[1] = "未到生日" + " (" + number + ")";
            }
            CommonUtil.updateTabText(mTabLayout, Titles);
        };

        mFragments[0] = new BirthdayListFragment(0, onNumberCallback);
        mFragments[1] = new BirthdayListFragment(1, onNumberCallback);

        setFragment(Titles, mFragments);
    }

}

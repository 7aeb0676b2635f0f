/*
 * Shows two task lists as tabs, each an AssistantListFragment built with its index 0 or 1. Both
 * fragments share one callback that writes the count each reports into its tab title and pushes
 * the titles to the tab bar. Selecting a page reloads that page's list.
 */
package com.easy.pony.ui.hint;

import android.os.Bundle;

import com.easy.pony.component.BaseWithViewPagerActivity;
import com.easy.pony.fragment.AssistantListFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;

public class AssistantHelperActivity extends BaseWithViewPagerActivity {

    static String[] Titles = {"施工任务", "质检任务"};

    private AssistantListFragment[] mFragments = new AssistantListFragment[2];


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setBaseTitle("派工助手");

        // Each title is rebuilt from its base text, so a new count replaces the old one. For
        // example, 3 from position 0 gives "施工任务 (3)", and any position other than 0 writes the
        // second title.
        OnNumberCallback onNumberCallback = (position, number) -> {
            if (position == 0) {
                Titles[0] = "施工任务" + " (" + number + ")";
            } else {
                Titles[1] = "质检任务" + " (" + number + ")";
            }
            CommonUtil.updateTabText(mTabLayout, Titles);
        };

        mFragments[0] = new AssistantListFragment(0, onNumberCallback);
        mFragments[1] = new AssistantListFragment(1, onNumberCallback);

        setFragment(Titles, mFragments);
    }

    @Override
    public void onPageSelected(int position) {
        mFragments[position].onReload();
    }

}

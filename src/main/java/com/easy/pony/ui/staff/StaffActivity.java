/*
 * Shows staff in two tabs: the first is built with StaffFragment(1, ...) and the second with
 * StaffFragment(0, ...), and each tab title carries a count. Both fragments share one
 * OnNumberCallback, which rewrites the matching entry of the static Titles array and pushes the
 * titles to the tab layout. Selecting a page reloads its fragment. The department menu and the
 * add-staff action appear only when MenuUtil grants them.
 */
package com.easy.pony.ui.staff;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithNewActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.fragment.StaffFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.MenuUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

public class StaffActivity extends BaseWithNewActivity {

    private Fragment[] mFragments = new Fragment[2];
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FgViewAdapter mAdapter;

    /**
     * Static, so the texts outlive the activity, and a new instance shows the last counts written
     * until its fragments report again.
     */
    static String[] Titles = {
            "在职 ("+0+")",
            "离职 ("+0+")"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below, so the fragment manager is given no saved state to restore
        // them from: they have no constructor it could call.
        super.onCreate(null);
        setContentView(R.layout.ac_staff);
        setBaseTitle("员工管理");

        if (MenuUtil.checkStaffGroupManger()) {
            addRightMenu(Arrays.asList("部门管理"),v->{
                NextWriter.with(mActivity).toClass(DepartmentActivity.class).next();
            });
        }

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // order 1 updates the first tab, and any other order, such as 0, updates the second. For
        // example, order 1 with number 12 sets Titles[0] to "在职 (12)" before the tab texts are
        // refreshed.
        OnNumberCallback callbakc = (order,number)->{
            if (order == 1) {
                Titles[0] = "在职 ("+number+")";
            }else{
                Titles[1] = "离职 ("+number+")";
            }
            CommonUtil.updateTabText(mTabLayout,Titles);
        };

        mFragments[0] = new StaffFragment(1,callbakc);
        mFragments[1] = new StaffFragment(0,callbakc);

        mAdapter = new FgViewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Reloads a page's fragment each time it becomes selected. position indexes mFragments
            // directly, which matches the order passed to load.
            @Override
            public void onPageSelected(int position) {
                ((StaffFragment)mFragments[position]).onReload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdapter.load(Titles,mFragments);

        // Invoked by hand once the adapter is loaded, outside the fragment lifecycle.
        mFragments[1].onResume();
        // The add action is labelled only when the user may create staff; otherwise the base class
        // is given null as its text.
        if (MenuUtil.checkStaffNew()) {
            setAddText("新增员工");
        }else{
            setAddText(null);
        }
    }

    @Override
    public void addClick() {
        NextWriter.with(mActivity).toClass(StaffNewActivity.class).next();
    }
}

/*
 * Runs a full-screen, four-page help pager whose indicator views follow the selected page. The
 * fourth page's button calls back into onClick here, which stores false under the app's version
 * name in mPf and then calls launchGuide(true, false). The back key is ignored, so that button is
 * the way out of the guide.
 */
package com.easy.pony.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseActivity;
import com.easy.pony.component.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.app.AppApplication;

/**
 * 帮助页面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private GAdapter mAdapter;

    /**
     * Built in onCreate and served by GAdapter; index i is page i.
     */
    private BaseFragment[] fragments = new BaseFragment[4];

    /**
     * Indicator views in page order, so index i highlights for page i.
     */
    private List<View> views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features are requested before any content is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_guide);

        views.add(findViewById(R.id.index_1));
        views.add(findViewById(R.id.index_2));
        views.add(findViewById(R.id.index_3));
        views.add(findViewById(R.id.index_4));
        mViewPager = findViewById(R.id.view_pager);

        mAdapter = new GAdapter(getSupportFragmentManager());

        fragments[0] = new GF1();
        fragments[1] = new GF2();
        fragments[2] = new GF3();
        // Only the last page gets this activity as its button listener.
        fragments[3] = new GF4(this);

        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Highlights only the selected index; selecting position 2 sets the third
                // indicator to the pressed background and the other three to normal.
                for (int i = 0; i < views.size(); i++) {
                    views.get(i).setBackgroundResource(i == position ?
                            R.drawable.bg_select_index_pre :
                            R.drawable.bg_select_index_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
    }


    @Override
    public void onClick(View v) {
        // The key is the current version name, so each new version name has its own entry.
        mPf.putBoolean(AppApplication.getVersionName(), false);
        launchGuide(true, false);
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private class GAdapter extends FragmentPagerAdapter {

        public GAdapter(FragmentManager fm) {
            // With this behaviour, only the visible page is resumed; the other pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt instances; the pager asks for a page only when the
            // FragmentManager does not already hold it.
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}

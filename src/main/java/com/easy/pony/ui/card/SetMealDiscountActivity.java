/*
 * Hosts two tabbed pages for setting discounts on a package, both built from the one list found in
 * AppMemoryShared under "_discounts_meal". The adapter is attached to the pager and the tabs are
 * linked before load hands the adapter its titles and pages. Nothing on this screen returns a
 * result or reads the pages back.
 */
package com.easy.pony.ui.card;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseStackActivity;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.fragment.SetMealDiscountFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;

public class SetMealDiscountActivity extends BaseStackActivity {
    /**
     * Titles are in the same order as the fragments array, so index 0 is the first tab and index 1
     * the second.
     */
    static final String[] titles = {"项目", "配件"};
    final Fragment[] fragments = new Fragment[2];

    private FgViewAdapter mAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private EditText mSearchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below, so the fragment manager is given no saved state to restore
        // them from: they have no constructor it could call.
        super.onCreate(null);
        setContentView(R.layout.ac_card_set_discount);

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mSearchInput = findViewById(R.id.search_input);
        findViewById(R.id.bnt_search).setOnClickListener((View view) -> {
            // search does nothing on this screen
        });

        findViewById(R.id.bnt_top_back).setOnClickListener((View view) -> finish());

        final List discountsMeal = (List) AppMemoryShared.findObject("_discounts_meal");
        // The first page gets 1 and the second gets 0, in the order of the titles; both receive
        // the same list reference.
        fragments[0] = new SetMealDiscountFragment(1, discountsMeal);
        fragments[1] = new SetMealDiscountFragment(0, discountsMeal);

        mAdapter = new FgViewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // All three callbacks are empty, so changing page has no side effects here.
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
        mTabLayout.setupWithViewPager(mViewPager);
        mAdapter.load(titles, fragments);
    }
}

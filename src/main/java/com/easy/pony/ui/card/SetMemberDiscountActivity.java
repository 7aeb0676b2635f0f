/*
 * Hosts two tabbed pages for setting member card discounts, both built from the list shared under
 * "_discounts", with a search box that filters the page currently shown. The search button passes
 * the box text, or null when it is empty, to the fragment at the pager's current index. Switching
 * pages clears the box so typed text is not shown against the other page.
 */
package com.easy.pony.ui.card;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseStackActivity;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.fragment.SetDiscountFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;

public class SetMemberDiscountActivity extends BaseStackActivity {
    static final String[] titles = {"项目", "配件"};
    /**
     * Typed as SetDiscountFragment so search can be called on them. The order matches titles, so
     * the pager index picks the fragment on screen.
     */
    final SetDiscountFragment[] fragments = new SetDiscountFragment[2];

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
            String key = readEditText(mSearchInput);
            // Empty input is passed on as null rather than as empty text.
            if (StringUtils.isEmpty(key)) {
                key = null;
            }
            fragments[mViewPager.getCurrentItem()].search(key);
        });

        findViewById(R.id.bnt_top_back).setOnClickListener((View view) -> finish());

        final List discounts = (List) AppMemoryShared.findObject("_discounts");
        // Type 1 for the first tab and 2 for the second, in the same order as the titles.
        fragments[0] = new SetDiscountFragment(1, discounts);
        fragments[1] = new SetDiscountFragment(2, discounts);

        mAdapter = new FgViewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the box is cleared; whatever filter was applied to the page being left is
                // not reset.
                mSearchInput.setText("");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        mAdapter.load(titles, fragments);
    }
}

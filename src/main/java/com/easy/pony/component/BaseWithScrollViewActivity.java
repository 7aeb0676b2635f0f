/*
 * Puts the screen's layout inside a ScrollView within the back-bar frame: it installs
 * ac_base_scroll_view through the parent, then adds the given layout to its scroll view.
 */
package com.easy.pony.component;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.easy.pony.R;

public class BaseWithScrollViewActivity extends BaseWithBackActivity {

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(R.layout.ac_base_scroll_view);
		ScrollView scrollView = findViewById(R.id.scroll_view);

		View view = mInflater.inflate(layoutResId, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		scrollView.addView(view, params);
	}

}

/*
 * Wraps each screen's layout in a shared frame with a back button, a title and a right-side menu
 * area. setContentView(int) inflates the frame, places the screen's layout inside it and installs
 * the frame. The title and menu helpers therefore work only after that call; before it, the view
 * fields are null.
 */
package com.easy.pony.component;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.util.ResourceUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseWithBackActivity extends BaseStackActivity {
	// top-bar
	private ImageView mBntBack;
	private TextView mTitleTv;
	private LinearLayout mRightLayout;

	// base-container
	private FrameLayout mContainer;

	@Override
	public void setContentView(int layoutResId) {
		View baseLayout = mInflater.inflate(R.layout.ac_base_with_back, null);
		mContainer = baseLayout.findViewById(R.id.base_container_layout);
		mBntBack = baseLayout.findViewById(R.id.bnt_top_back);
		mTitleTv = baseLayout.findViewById(R.id.top_title_tv);
		mRightLayout = baseLayout.findViewById(R.id.top_right_layout);

		View view = mInflater.inflate(layoutResId, null);
		// -1 is MATCH_PARENT, so the screen layout fills the container.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		mContainer.addView(view, params);

		mBntBack.setOnClickListener(v -> finish());
		// Calls the View overload, not this method, so there is no recursion.
		setContentView(baseLayout);
		// Tints the status bar with the primary color once the frame is installed.
		StatusBarUtil.setColor(this, ResourceUtil.getColorPrimary(), 0);
	}

	protected final void resetRightMenu() {
		mRightLayout.removeAllViews();
	}

	/**
	 * Replaces any existing right menu with one text item per string, each sized wrap-content wide
	 * and full height (-2, -1). All items share one listener, and the caller tells them apart by
	 * the returned views. Returns null for empty input or before setContentView.
	 */
	protected final List<TextView> addRightMenu(List<String> texts, View.OnClickListener clickListener) {
		if (texts == null || texts.isEmpty() || mRightLayout == null) {
			return null;
		}
		mRightLayout.removeAllViews();

		List<TextView> textViews = new ArrayList<>();
		for (String text : texts) {
			TextView view = (TextView) mInflater.inflate(R.layout.view_right_menu_text, null);
			view.setText(text);
			view.setOnClickListener(clickListener);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
			mRightLayout.addView(view, params);
			textViews.add(view);
		}

		return textViews;
	}

	/**
	 * Appends one icon without clearing the existing items; resId 0 is ignored.
	 */
	protected final void addRightMenu(int resId, View.OnClickListener clickListener) {
		if (resId == 0 || mRightLayout == null) {
			return;
		}

		ImageView imageView = (ImageView) mInflater.inflate(R.layout.view_right_menu_image, null);
		imageView.setImageResource(resId);
		imageView.setOnClickListener(clickListener);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.rightMargin = ResourceUtil.getDimension(R.dimen.dp_12);
		mRightLayout.addView(imageView, params);
	}

	public ImageView getBackView() {
		return mBntBack;
	}

	public void setBaseTitle(String title) {
		mTitleTv.setText(title);
	}

}

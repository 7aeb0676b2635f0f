/*
 * Base for screens with a bottom add bar. onCreate installs the ac_base_with_new frame through the
 * parent's setContentView, and this class's own setContentView then drops the screen's layout into
 * that frame's container. Taps on the bottom bar go to addClick.
 */
package com.easy.pony.component;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.pony.R;

public abstract class BaseWithNewActivity extends BaseWithBackActivity {
	private FrameLayout container;
	private TextView addTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Deliberately calls BaseWithBackActivity's version; this class's override would add the
		// frame to a container that is not yet assigned.
		super.setContentView(R.layout.ac_base_with_new);
		container = findViewById(R.id.new_container);
		addTv = findViewById(R.id.add_tv);
		findViewById(R.id.bottom_layout).setOnClickListener(v -> addClick());
	}

	public abstract void addClick();

	/**
	 * null hides the whole bottom bar; any text is shown in the add label.
	 */
	public void setAddText(String newText) {
		if (newText == null) {
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		} else {
			addTv.setText(newText);
			addTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Subclasses must call this after super.onCreate, because container is assigned there.
	 */
	@Override
	public void setContentView(int layoutResId) {
		View view = mInflater.inflate(layoutResId, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		container.addView(view, params);
	}

}

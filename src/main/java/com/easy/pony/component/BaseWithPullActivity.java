/*
 * Base for pull-to-refresh list screens: onCreate installs the ac_base_pull layout inside the
 * back-bar frame. It then asks the subclass for its adapter and an optional header, and wires both
 * into the PullRefreshView.
 */
package com.easy.pony.component;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.view.PullRefreshView;

public abstract class BaseWithPullActivity extends BaseWithBackActivity {
	private PullRefreshView mPullView;
	protected TextView mEmptyView;
	protected PullRefreshView.RecyclerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_base_pull);
		mPullView = findViewById(R.id.pull_view);
		mEmptyView = findViewById(R.id.empty_view);

		// Called during super.onCreate, so fields a subclass sets later in its own onCreate are
		// not yet available here.
		mAdapter = getAdapter();
		View headerView = getHeaderView();
		if (headerView != null) {
			mPullView.setHeaderView(headerView);
		}

		mPullView.setRecyclerAdapter(mAdapter);
		// Without an adapter, the pull gesture is turned off.
		mPullView.setEnablePullRefresh(mAdapter != null);
	}

	protected abstract PullRefreshView.RecyclerAdapter getAdapter();

	protected View getHeaderView() {
		return null;
	}
}

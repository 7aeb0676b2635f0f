/*
 * Shows an account list for one status in a pull-to-refresh view with a search header above it.
 * The status and count callback given to the constructor go to the shared AccountAdapter, which
 * fills the list. Tapping the search field opens SearchCreditActivity with the same status under
 * "_status", and onReload lets the host refresh the adapter.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.common.AccountAdapter;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.ui.common.SearchCreditActivity;
import com.easy.pony.view.PullRefreshView;

/**
 * 账户通用列表
 */
public class AccountListFragment extends BaseFragment {

    private PullRefreshView mPullView;
    private int mStatus;
    private AccountAdapter mAdapter;
    private OnNumberCallback mCallback;

    public AccountListFragment(int type, OnNumberCallback callback) {
        mStatus = type;
        this.mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = rootView.findViewById(R.id.pull_view);

        View headerView = inflater.inflate(R.layout.view_header_search_2, null);
        mPullView.setHeaderView(headerView);

        TextView searchInput = headerView.findViewById(R.id.search_input);
        // The search field acts as a button: a tap starts SearchCreditActivity carrying this
        // fragment's status rather than taking text input here.
        searchInput.setOnClickListener(v -> NextWriter.with(getActivity()).put("_status", mStatus).toClass(SearchCreditActivity.class).next());
        mAdapter = new AccountAdapter(getActivity(), mStatus, mCallback);
        mPullView.setRecyclerAdapter(mAdapter);
        mPullView.setEnablePullRefresh(mAdapter != null);
        // onResume is called only after the adapter is attached to the pull view, so any load it
        // starts has a view to fill.
        mAdapter.onResume();
        return rootView;
    }

    /**
     * Does nothing when called before onCreateView has built the adapter.
     */
    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

}

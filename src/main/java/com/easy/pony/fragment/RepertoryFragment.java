/*
 * Shows a pull-to-refresh list driven by a RepertoryAdapter built from the given status and count
 * callback. onCreateView attaches the adapter and starts its first load.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.pony.R;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.ui.common.RepertoryAdapter;
import com.easy.pony.view.PullRefreshView;

public class RepertoryFragment extends BaseFragment {

    private PullRefreshView mPullView;
    private RepertoryAdapter mAdapter;

    private Integer mStatus;
    private OnNumberCallback mCallback;

    public RepertoryFragment(Integer status, OnNumberCallback callback) {
        this.mStatus = status;
        this.mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = view.findViewById(R.id.pull_view);

        mAdapter = new RepertoryAdapter(getActivity(), mStatus, mCallback);
        mPullView.setRecyclerAdapter(mAdapter);
        // The adapter was assigned just above, so pull refresh is turned on here.
        mPullView.setEnablePullRefresh(mAdapter != null);

        mAdapter.onResume();

        return view;
    }

    public void onReload() {
        // Does nothing if called before onCreateView has created the adapter.
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

}

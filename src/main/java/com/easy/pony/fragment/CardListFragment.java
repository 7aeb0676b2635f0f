/*
 * Shows cards of one type in a pull-to-refresh list under a card header, using the shared
 * CardItemAdapter built with the activity and the type. It takes no count callback, and it starts
 * its first load by calling its own onReload once the adapter is attached.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.pony.R;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.ui.common.CardItemAdapter;
import com.easy.pony.view.PullRefreshView;

public class CardListFragment extends BaseFragment {

    private PullRefreshView mPullView;
    private int mType;
    private CardItemAdapter mAdapter;

    public CardListFragment(int type) {
        mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = rootView.findViewById(R.id.pull_view);

        View headerView = inflater.inflate(R.layout.view_header_card, null);
        mPullView.setHeaderView(headerView);

        mAdapter = new CardItemAdapter(getActivity(), mType);
        mPullView.setRecyclerAdapter(mAdapter);
        mPullView.setEnablePullRefresh(mAdapter != null);
        // Loading starts here through onReload, after setRecyclerAdapter, so the adapter is
        // already bound to the view when it fills.
        onReload();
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

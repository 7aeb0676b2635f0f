/*
 * Shows a pull-to-refresh list of cars under a search header; tapping the header opens the car
 * search screen, and filling the list is left to CarAdapter.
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
import com.easy.pony.ui.common.CarAdapter;
import com.easy.pony.ui.common.SearchCarActivity;
import com.easy.pony.view.PullRefreshView;

public class CustomerCarFragment extends BaseFragment {

    private PullRefreshView mPullView;
    private CarAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_pull_view, null);
        mPullView = (PullRefreshView) view.findViewById(R.id.pull_view);

        View headerView = inflater.inflate(R.layout.view_header_search_2, null);
        TextView editView = (TextView) headerView.findViewById(R.id.search_input);
        editView.setOnClickListener(v -> {
            NextWriter.with(getActivity())
                    .toClass(SearchCarActivity.class)
                    .next();
        });

        // The adapter is built with a null second argument, and its onResume is called once here,
        // when the view is created, not from the fragment's own onResume.
        mAdapter = new CarAdapter(getActivity(), null);
        mPullView.setHeaderView(headerView);
        mPullView.setRecyclerAdapter(mAdapter);

        mAdapter.onResume();
        return view;
    }

    /**
     * Does nothing until the view exists, because mAdapter is assigned only in onCreateView.
     */
    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }
}

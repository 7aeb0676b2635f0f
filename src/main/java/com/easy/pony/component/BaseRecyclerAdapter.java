/*
 * Paging adapter for PullRefreshView lists: subclasses implement queryData to fetch the page named
 * by pageIndex and feed the result back through updateData. onReload restarts at page 1, and
 * loadNextPage advances the index before querying. hasMore is set from the size of the last page
 * and tells the view whether to ask for more.
 */
package com.easy.pony.component;

import com.easy.pony.util.IDefine;
import com.easy.pony.view.PullRefreshView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends PullRefreshView.RecyclerAdapter<T> implements IDefine {
	/**
	 * 1-based number of the page to request; queryData reads it.
	 */
	protected int pageIndex = 1;
	private boolean hasMore;

	/**
	 * A page of exactly 10 items means more may follow, while 9 or fewer, or null, ends paging.
	 * Page 1 clears the old rows first. An empty result notifies explicitly so the list redraws as
	 * empty.
	 */
	public final boolean updateData(List<T> list) {
		if (pageIndex == 1) {
			clear();
		}

		if (list == null || list.isEmpty()) {
			hasMore = false;
		} else {
			loadData(list);
			hasMore = list.size() == 10;
		}

		resetAll();

		if (list == null || list.isEmpty()) {
			notifyDataSetChanged();
		}
		return hasMore;
	}

	/**
	 * Replaces all rows with a full list and turns paging off.
	 */
	public final void setData(List<T> list) {
		clear();
		pageIndex = 1;
		hasMore = false;
		loadData(list);
		resetAll();
	}

	@Override
	public final void onReload() {
		pageIndex = 1;
		setRefreshing(true);
		queryData();
	}

	public final void onReset() {
		clear();
		hasMore = false;
		resetAll();
		notifyDataSetChanged();
	}

	public abstract boolean queryData();

	@Override
	public final boolean hasNextPage() {
		return hasMore;
	}

	@Override
	public final boolean loadNextPage() {
		++pageIndex;
		return queryData();
	}

}

/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and drives it from an abstract RecyclerAdapter that
 * holds the rows and loads pages. An inner RecyclerView.Adapter maps list positions onto an
 * optional header, the data rows and a loading footer, and passes binding on to the data adapter.
 * A pull calls onReload and scrolling to the last row calls loadNextPage. Both calls are guarded
 * by the data adapter's status field, which is set to loading before the call and goes back to
 * idle only through resetAll. The data adapter's mutators notify the inner adapter and show or
 * hide an optional empty view.
 */
package com.easy.pony.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easy.pony.R;

import java.util.ArrayList;
import java.util.List;

public class PullRefreshView extends FrameLayout {
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerAdapter dataAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter recyclerAdapter;
    private boolean enablePull;
    private View headerView;
    private View emptyView;

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The root is added with FrameLayout's default params, which match the parent in both
        // directions, so it fills this view.
        View root = LayoutInflater.from(context).inflate(R.layout.pull_refresh_view, null);
        addView(root);
        enablePull = true;
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        recyclerView = findViewById(R.id.recycle_view);
        inflater = LayoutInflater.from(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        //设置刷新时动作
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A pull starts a reload only when pulling is enabled and the data adapter is idle. In
            // every other case the spinner is stopped at once, so pulling again during a load does
            // not call onReload a second time.
            if (enablePull) {
                if (dataAdapter != null && dataAdapter.status == RecyclerAdapter.STATUS_IDLE) {
                    dataAdapter.status = RecyclerAdapter.STATUS_LOADING;
                    dataAdapter.onReload();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }

        });
        recyclerAdapter = new RecyclerView.Adapter() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = null;
                // Content rows inflate the data adapter's item layout, the footer uses
                // item_more_layout, and the header row reuses the single headerView instance.
                if (viewType == ViewContent) {
                    if (dataAdapter.getItemLayout() != 0) {
                        item = inflater.inflate(dataAdapter.getItemLayout(), parent, false);
                    }
                } else if (viewType == ViewFooter) {
                    item = inflater.inflate(R.layout.item_more_layout, parent, false);
                } else if (viewType == ViewHeader) {
                    item = headerView;
                }
                return item != null ? new RecyclerHolder(item) : null;
            }

            @Override
            public int getItemViewType(int position) {
                // Position 0 is the header when one is set, otherwise a content row. Example: with
                // a header, five items and another page, getItemCount is 7, so 0 is the header, 1
                // to 5 are content and 6 is the footer.
                if (position == 0) {//头部
                    if (headerView != null) {
                        return ViewHeader;
                    } else if (dataAdapter != null) {
                        return ViewContent;
                    }
                } else {//尾部或内容
                    int count = getItemCount();
                    if (dataAdapter != null) {
                        if (position == count - 1 && dataAdapter.hasNextPage()) {
                            return ViewFooter;
                        }
                        return ViewContent;
                    }
                }
                return ViewNone;
            }

            @Override
            public int getItemCount() {
                // The footer is counted only when there is at least one item and hasNextPage is
                // true, so an empty list shows no footer even if more pages exist.
                int header = headerView != null ? 1 : 0;
                int content = dataAdapter != null ? dataAdapter.getItemCount() : 0;
                if (content > 0 && dataAdapter.hasNextPage()) {
                    return header + content + 1;
                } else {
                    return header + content;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
                // The header needs no binding. Other positions shift back by one when a header
                // exists, so the footer is skipped. With a header and five items, footer position
                // 6 becomes 5, which is not below the item count.
                if (pos == 0 && headerView != null) {//头部

                } else {//尾部或内容区
                    int position = pos - (headerView != null ? 1 : 0);
                    if (position < dataAdapter.getItemCount()) {
                        if (holder instanceof RecyclerHolder) {
                            if (dataAdapter != null)
                                dataAdapter.onBindViewHolder((RecyclerHolder) holder, position);
                        }
                    }
                }
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state changes go to the data adapter's onIdle and onDragging hooks, which
                // do nothing unless a subclass overrides them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (dataAdapter != null)
                        dataAdapter.onIdle();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (dataAdapter != null)
                        dataAdapter.onDragging();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dataAdapter != null) {
                    // A next page is requested when the last adapter position becomes visible,
                    // more pages exist and no load is running. The loading status then stops every
                    // later scroll event from requesting the same page again.
                    if (dataAdapter.status != RecyclerAdapter.STATUS_LOADING && dataAdapter.hasNextPage() &&
                            layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 &&
                            dataAdapter.hasNextPage()) {
                        // Set before loadNextPage, so a resetAll made inside that call stands. The
                        // finished load must call resetAll.
                        dataAdapter.status = RecyclerAdapter.STATUS_LOADING;
                        dataAdapter.loadNextPage();
                    }
                }
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * The header is read only when the inner adapter counts or binds rows. This method sends no
     * notification, so the header appears at the next data change notification.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Links the data adapter back to this view so its mutators can refresh the list. It also adds
     * the adapter's empty view, if it has one, centred on top of the list and hidden until
     * checkEmpty runs.
     */
    public void setRecyclerAdapter(RecyclerAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        if (dataAdapter != null) {
            dataAdapter.loadRecyclerViewAdapter(this);
            if (dataAdapter.getEmptyLayout() != 0) {
                emptyView = inflater.inflate(dataAdapter.getEmptyLayout(), null);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                addView(emptyView, lp);
                emptyView.setVisibility(GONE);
            }
        }

    }

    /**
     * With pulling disabled, the refresh listener still fires but only stops the spinner.
     */
    public void setEnablePullRefresh(boolean enablePull) {
        this.enablePull = enablePull;
    }

    /**
     * Row type codes for the inner adapter; ViewNone is returned for positions that match none of
     * the other types.
     */
    private final static int ViewNone = -1;
    private final static int ViewHeader = 1;
    private final static int ViewContent = 2;
    private final static int ViewFooter = 3;

    /**
     * Shows the empty view when there is no data adapter or its list is empty, and hides it
     * otherwise. It does nothing if the data adapter supplied no empty layout.
     */
    private void checkEmpty() {
        if (emptyView == null) {
            return;
        }
        if (dataAdapter != null && !dataAdapter.isEmpty()) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Subclasses supply the item layout, the binding and the page loading. The base keeps the rows
     * in mData and pushes each change to the enclosing view once loadRecyclerViewAdapter has
     * linked it.
     */
    public static abstract class RecyclerAdapter<T> {
        /**
         * With clear set, the list is emptied first, so the new items replace the old ones instead
         * of being merged with them.
         */
        public void loadData(List<T> list, boolean clear) {
            if (clear) {
                clear();
            }
            loadData(list);
        }

        public void onDragging() {

        }

        public void onIdle() {

        }

        protected final List<T> mData = new ArrayList<>();
        private final static int STATUS_IDLE = 0;
        private final static int STATUS_LOADING = 1;
        /**
         * Starts as STATUS_IDLE, the default int value, and is read and written directly by the
         * enclosing view.
         */
        private int status;

        /**
         * Null until setRecyclerAdapter links it; until then each mutator changes only mData and
         * skips notifying.
         */
        private PullRefreshView recyclerView;

        /**
         * Skips a null list and adds only items not already present by equals, so reloading an
         * overlapping page adds no duplicate rows. Each contains check scans the whole list. The
         * empty view is updated even when nothing was added.
         */
        public void loadData(List<T> list) {
            if (list != null) {
                for (T t : list) {
                    if (!mData.contains(t)) {
                        mData.add(t);
                    }
                }
            }
            if (recyclerView != null) {
                recyclerView.checkEmpty();
            }
            notifyDataSetChanged();
        }

        public boolean isPullRefreshing() {
            return recyclerView != null && recyclerView.swipeRefreshLayout.isRefreshing();
        }

        public void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.recyclerAdapter.notifyDataSetChanged();
            }
        }

        public void setRefreshing(boolean isLoading) {
            if (recyclerView != null)
                recyclerView.swipeRefreshLayout.setRefreshing(isLoading);
        }

        public abstract boolean hasNextPage();

        public abstract void onReload();

        /**
         * Being private, this can be called only from within PullRefreshView, which the nested
         * class allows.
         */
        private final void loadRecyclerViewAdapter(PullRefreshView pullRefreshView) {
            this.recyclerView = pullRefreshView;
        }

        public int getItemCount() {
            return mData.size();
        }

        public void remove(T t) {
            if (t != null) {
                mData.remove(t);
                if (recyclerView != null) {
                    recyclerView.recyclerAdapter.notifyDataSetChanged();
                    recyclerView.checkEmpty();
                }
            }
        }

        public void add(T t) {
            if (t != null) {
                mData.add(t);
                if (recyclerView != null) {
                    recyclerView.recyclerAdapter.notifyDataSetChanged();
                    recyclerView.checkEmpty();
                }
            }
        }

        /**
         * The index follows List.add rules: it must be 0 to the current size, otherwise an
         * IndexOutOfBoundsException is thrown before anything is notified.
         */
        public void add(T t, int index) {
            if (t != null) {
                mData.add(index, t);
                if (recyclerView != null) {
                    recyclerView.recyclerAdapter.notifyDataSetChanged();
                    recyclerView.checkEmpty();
                }
            }
        }

        /**
         * A null or empty list is ignored without notifying. Removal matches by equals and drops
         * every occurrence.
         */
        public void removeAll(List<T> list) {
            if (list != null && list.size() > 0) {
                mData.removeAll(list);
                notifyDataSetChanged();
                if (recyclerView != null) {
                    recyclerView.checkEmpty();
                }
            }
        }

        public T getItem(int position) {
            return mData.get(position);
        }

        public abstract int getItemLayout();

        public abstract void onBindViewHolder(RecyclerHolder holder, int position);

        public abstract boolean loadNextPage();

        /**
         * Ends a load by setting status back to idle, so the next pull or scroll to the end can
         * start another load, and stops the refresh spinner.
         */
        public void resetAll() {
            status = STATUS_IDLE;
            if (recyclerView != null) {
                recyclerView.swipeRefreshLayout.setRefreshing(false);
            }
        }

        public boolean isEmpty() {
            return mData.isEmpty();
        }

        public void clear() {
            mData.clear();
            if (recyclerView != null) {
                recyclerView.recyclerAdapter.notifyDataSetChanged();
                recyclerView.checkEmpty();
            }
        }

        /**
         * With no data, this shows the spinner and starts a load without checking whether one is
         * already running. With data, it only redraws the existing rows.
         */
        public void onResume() {
            if (isEmpty()) {
                setRefreshing(true);
                status = STATUS_LOADING;
                onReload();
            } else {
                notifyDataSetChanged();
            }
        }

        /**
         * Returning 0 means no empty view is added.
         */
        public int getEmptyLayout() {
            return 0;
        }

    }
}

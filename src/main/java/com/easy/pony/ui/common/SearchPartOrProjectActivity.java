/*
 * Searches projects or parts by name. In selection mode it also builds a list of chosen items with
 * quantities and shows a running count and total. Text changes and the keyboard's search action
 * both store the query in mKey, then reset the adapter for an empty query or reload it otherwise.
 * PartAdapter.queryData fetches projects when mSearchType is 1 and part groups otherwise, and
 * turns both into SelectPartOrProjectItem rows. In selection mode the add and reduce buttons edit
 * selector in place and call updatePrice to refresh the bottom bar. In preview mode, tapping a
 * project row loads its details and opens ServiceInfoActivity.
 */
package com.easy.pony.ui.common;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPApiProject;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectPartOrProjectItem;
import com.easy.pony.model.resp.RespPartGroup;
import com.easy.pony.model.resp.RespPartGroupItem;
import com.easy.pony.model.resp.RespProjectItem;
import com.easy.pony.model.resp.RespProjectItemInfo;
import com.easy.pony.ui.service.ServiceInfoActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.Util;

public class SearchPartOrProjectActivity extends BaseWithBackActivity {

    private PullRefreshView refreshView;
    private EPErrorListener mListener;
    private TextView emptyView;
    private PartAdapter mAdapter;
    /**
     * Last query acted on. Both input listeners compare against it to skip repeats, so starting
     * empty means an initial empty query does nothing.
     */
    private String mKey = "";
    private EditText searchInput;
    /**
     * mSearchType picks the request: 1 queries project items, any other value queries parts. Both
     * values are read through mReader in onCreate.
     */
    private int mSearchMode, mSearchType;//mSearchMode: 0预览，1选择
    private RelativeLayout bottomLayout;
    private TextView mAllCount;
    /**
     * Running totals; updatePrice recomputes both from scratch on every change, so they never
     * drift from selector.
     */
    private int selectCount = 0;
    private float selectPrice = 0.0f;
    private TextView mAllPrice;
    /**
     * Chosen items, matched to rows by findSelect on type and id. It starts as an empty list, and
     * selection mode replaces it with the shared list.
     */
    private List<SelectPartOrProjectItem> selector = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_part_project);
        setBaseTitle("搜索项目/配件");
        refreshView = (PullRefreshView) findViewById(R.id.pull_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mAllCount = (TextView) findViewById(R.id.all_items);
        mAllPrice = (TextView) findViewById(R.id.all_price);
        mSearchMode = mReader.readInt("_search_mode");
        mSearchType = mReader.readInt("_search_type");

        View header = mInflater.inflate(R.layout.view_header_search, null);
        searchInput = (EditText) header.findViewById(R.id.search_input);
        searchInput.setEnabled(true);
        searchInput.setHint("请输入名称");
        // The query is compared as OnQueryBase delivers it; unlike the search-action path below,
        // no trim is applied here.
        searchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                // An unchanged query returns early, so identical input does not trigger another
                // request.
                if (query.equals(mKey)) return;
                mKey = query;
                // An empty query clears the list instead of searching with an empty keyword.
                if ("".equals(mKey)) {
                    mAdapter.onReset();
                } else {
                    mAdapter.onReload();
                }
            }
        });

        // Keyboard search action: hides the pad, trims the text, then applies the same skip, reset
        // and reload rules. Returning true consumes the action; other action ids return false so
        // default handling still runs.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Util.hideVirtualKeyPad(mActivity, searchInput);
                String query = v.getText().toString().trim();
                if (query.equals(mKey)) return true;
                mKey = query;
                if ("".equals(mKey)) {
                    mAdapter.onReset();
                } else {
                    mAdapter.onReload();
                }
                return true;
            }
            return false;
        });
        // Shared by every query, so each finished request calls resetAll on the adapter. The
        // lambda reads mAdapter when it runs, not when it is created.
        mListener = new EPErrorListener(mActivity) {
            @Override
            public void onCompleted() {
                mAdapter.resetAll();
            }
        };

        if (mSearchMode == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            // The list stored under "_search_order_item" replaces the empty default, so items
            // picked on this screen are added to that stored list.
            selector = (List<SelectPartOrProjectItem>) AppMemoryShared.findObject("_search_order_item");
            updatePrice();
            findViewById(R.id.bnt_confirm).setOnClickListener(v -> {
                // -1 equals Activity.RESULT_OK. No intent data is attached, and the choices stay
                // in selector.
                setResult(-1);
                finish();
            });
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        refreshView.setHeaderView(header);
        mAdapter = new PartAdapter();
        refreshView.setHeaderView(header);
        refreshView.setRecyclerAdapter(mAdapter);
        // Focus and the soft keyboard are requested 200 ms after onCreate on the UI thread, not
        // straight away.
        EPExecutors.postUIDelayed(() -> {
            searchInput.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        }, 200);
    }

    /**
     * Counts entries, not units. For example, entries priced 10 × 3 and 5 × 1 give "共计2项" and a
     * total of 35.0. Each product is computed as a double and added to the float total.
     */
    private void updatePrice() {
        selectCount = 0;
        selectPrice = 0.0f;
        for (SelectPartOrProjectItem item : selector) {
            double price = item.getPrice() * item.getNumber();
            selectCount++;
            selectPrice += price;
        }
        mAllCount.setText("共计" + selectCount + "项, 合计:");
        mAllPrice.setText("￥" + selectPrice + "元");
    }

    private class PartAdapter extends BaseRecyclerAdapter<SelectPartOrProjectItem> {

        @Override
        public int getItemLayout() {
            return R.layout.item_search_part;
        }

        @Override
        public boolean queryData() {
            // Projects and parts come from different endpoints with different response shapes.
            // Both are converted to the same row model here.
            if (mSearchType == 1) {
                EPApiCommon.queryProjectItems(null, mKey, null)
                        .setTaskListener(mListener)
                        .setDataCallback((DataCallback<List<RespProjectItem>>) data -> {
                            // With no data, resetAll runs and the method returns early, so the
                            // list is not reloaded and emptyView is not updated.
                            if (CommonUtil.isEmpty(data)) {
                                resetAll();
                                return;
                            }
                            List<SelectPartOrProjectItem> list = new ArrayList<>();
                            for (RespProjectItem item : data) {
                                // The fourth argument is the quantity (0, because the row itself
                                // is never selected). The fifth, 1, is the type that
                                // onBindViewHolder and findSelect use to tell projects from parts.
                                list.add(new SelectPartOrProjectItem(item.getId(), item.getProjectName(),
                                        item.getProjectPrice(), 0, 1));
                            }
                            loadData(list, true);
                            // The empty label is decided after loading, from the adapter's own
                            // contents.
                            if (isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                        }).execute();
            } else {
                EPApiCommon.queryPartItems(null, mKey, null)
                        .setTaskListener(mListener)
                        .setDataCallback((DataCallback<List<RespPartGroup>>) data -> {
                            if (CommonUtil.isEmpty(data)) {
                                resetAll();
                                return;
                            }
                            List<SelectPartOrProjectItem> list = new ArrayList<>();
                            // Groups are flattened into their stock entries. A group whose stock
                            // list is null adds no rows.
                            for (RespPartGroup item : data) {
                                List<RespPartGroupItem> partsStockResDtoList = item.getPartsStockResDtoList();
                                if (partsStockResDtoList != null) {
                                    for (RespPartGroupItem subItem : partsStockResDtoList) {
                                        // Parts use type 0 and carry their stock number, which the
                                        // row shows as "(库存N)".
                                        list.add(new SelectPartOrProjectItem(subItem.getId(),
                                                subItem.getPartsName(), subItem.getSalesPrice(), 0,
                                                0,
                                                subItem.getStockNumber()));
                                    }
                                }
                            }
                            loadData(list, true);
                            if (isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                        }).execute();
            }
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int i) {
            SelectPartOrProjectItem item = getItem(i);
            TextView tv_type = (TextView) holder.findView(R.id.item_type);
            TextView tv_label = (TextView) holder.findView(R.id.item_name);
            TextView tv_price = (TextView) holder.findView(R.id.item_price);
            TextView tv_desc = (TextView) holder.findView(R.id.item_desc);
            ImageView bnt_add = (ImageView) holder.findView(R.id.bnt_add);
            ImageView bnt_reduce = (ImageView) holder.findView(R.id.bnt_reduce);
            TextView tv_count = (TextView) holder.findView(R.id.item_counter);

            // The badge follows the search type of the screen, not the type stored on each item.
            if (mSearchType == 1) {
                tv_type.setText("项");
            } else {
                tv_type.setText("配");
            }
            tv_label.setText(item.name);
            tv_price.setText(CommonUtil.toPrice(item.price));
            // Only parts (type 0) show stock; projects get a blank description.
            if (item.getType() == 0) {
                tv_desc.setText("(库存" + item.getStockNumber() + ")");
            } else {
                tv_desc.setText("");
            }
            if (mSearchMode == 1) {
                bnt_add.setVisibility(View.VISIBLE);
                // Add raises the matching selector entry by one, or appends a new entry with
                // quantity 1. The row item keeps quantity 0, so every displayed count comes from
                // selector. notifyDataSetChanged rebinds all rows so counters and buttons match
                // the new state.
                bnt_add.setOnClickListener(v -> {
                    SelectPartOrProjectItem ipt = findSelect(item);
                    if (ipt != null) {
                        ipt.setNumber(ipt.getNumber() + 1);
                    } else {
                        ipt = new SelectPartOrProjectItem(item.getId(), item.getName(),
                                item.getPrice(), 1, item.getType(), item.getStockNumber());
                        selector.add(ipt);
                    }
                    updatePrice();
                    notifyDataSetChanged();
                });

                // The reduce button and counter appear only for items already in selector.
                SelectPartOrProjectItem ipt = findSelect(item);
                if (ipt != null) {
                    bnt_reduce.setVisibility(View.VISIBLE);
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count.setText(String.valueOf(ipt.getNumber()));
                    // Reduce drops the quantity by one and removes the entry when it reaches zero.
                    // For example, a quantity of 1 becomes 0 and the entry is removed, so the
                    // rebind hides the counter and reduce button.
                    bnt_reduce.setOnClickListener(v -> {
                        // The entry is looked up again at click time instead of using the one
                        // found at bind time.
                        SelectPartOrProjectItem current = findSelect(item);
                        int number = current.getNumber() - 1;
                        if (number <= 0) {
                            selector.remove(current);
                        } else {
                            current.setNumber(number);
                        }
                        updatePrice();
                        notifyDataSetChanged();
                    });
                } else {
                    bnt_reduce.setVisibility(View.INVISIBLE);
                    tv_count.setText("0");
                    tv_count.setVisibility(View.INVISIBLE);
                }
            } else {
                bnt_add.setVisibility(View.INVISIBLE);
                bnt_reduce.setVisibility(View.INVISIBLE);
                tv_count.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    // Only projects (type 1) open a detail page; taps on part rows do nothing.
                    if (item.getType() == 1) {
                        EPApiProject.queryProject(item.getId())
                                .setTaskListener(EPSyncListener.create(mActivity))
                                .setDataCallback((DataCallback<RespProjectItemInfo>) info -> {
                                    NextWriter writer = NextWriter.with(mActivity);
                                    // The fetched project info is passed to ServiceInfoActivity
                                    // under "_obj".
                                    writer.put("_obj", info).toClass(ServiceInfoActivity.class).next();
                                }).execute();
                    }
                });
            }
        }
    }

    /**
     * Linear search that returns the first selector entry with the same type and id, or null. Type
     * is compared too, so items of different types with equal ids stay separate.
     */
    private SelectPartOrProjectItem findSelect(SelectPartOrProjectItem ipt) {
        for (SelectPartOrProjectItem item : selector) {
            if (ipt.getType() == item.getType() && ipt.getId() == item.getId()) return item;
        }
        return null;
    }
}

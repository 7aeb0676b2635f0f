/*
 * Builds a two-level picker of service projects whose picks are recorded in a list shared with the
 * caller. onReload fetches the top-level categories into mAll, and loadOptions hands them to
 * SelectNodeLayout through a callback object. Each category's items are fetched on first request,
 * cached in OptionItems, and shown once mNodeLayout.update() calls back. The add and reduce
 * buttons change counts in mSelect, redraw the counters and category badges, and report totals
 * through mCallback.
 */
package com.easy.pony.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.model.LevelOneEntity;
import com.easy.pony.model.LevelTwoEntity;
import com.easy.pony.model.SelectPartOrProjectItem;
import com.easy.pony.model.resp.RespCommodity;
import com.easy.pony.model.resp.RespProjectItem;
import com.easy.pony.ui.common.OnSelectDiscountCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.SelectNodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class ProjectFragment extends BaseFragment {

    /**
     * Top-level categories from the last queryProject response; loadOptions does nothing while
     * this is empty.
     */
    private List<RespCommodity> mAll = new ArrayList<>();
    private SelectNodeLayout mNodeLayout;
    /**
     * Per-category item cache keyed by getKey(): a missing key means not fetched yet, while a
     * cached empty list means fetched with no items.
     */
    private Map<String, List<LevelTwoEntity>> OptionItems = new HashMap<>();
    private OnSelectDiscountCallback mCallback;
    /**
     * Sub-item views built by loadSub; updateSelect walks them to refresh each counter.
     */
    private List<View> mViews = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * The caller's own list, so every add or remove here is seen by the caller.
     */
    private List<SelectPartOrProjectItem> mSelect;

    private EPErrorListener errorListener;

    public ProjectFragment(List<SelectPartOrProjectItem> select, OnSelectDiscountCallback callback) {
        this.mSelect = select;
        this.mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_project, null);
        mNodeLayout = view.findViewById(R.id.node_layout);
        mInflater = LayoutInflater.from(getContext());

        // Passes request errors to the default EPErrorListener handling and does nothing extra.
        errorListener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject object) {
                super.onError(object);
            }
        };
        // Runs after errorListener is assigned, because the query attaches that listener.
        onReload();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the tree on each resume so counts and badges match mSelect; before the first
        // response arrives mAll is empty and this returns at once.
        loadOptions();
    }

    public void onReload() {
        // Replaces mAll with the response rather than appending, then rebuilds the tree.
        EPApiCommon.queryProject().setTaskListener(errorListener).setDataCallback((DataCallback<List>) data -> {
            mAll.clear();
            mAll.addAll(data);
            loadOptions();
        }).execute();
    }

    private void loadOptions() {
        if (CommonUtil.isEmpty(mAll)) return;

        List<LevelOneEntity> data = new ArrayList<>();
        data.addAll(mAll);
        mNodeLayout.loadData(data, new SelectNodeLayout.OnSampleStatusImpl() {

            @Override
            public List<LevelTwoEntity> loadOptionItems(LevelOneEntity parentItem) {
                // Cached options are returned; missing ones are fetched and the layout refreshed later
                List<LevelTwoEntity> option = OptionItems.get(parentItem.getKey());
                // Null is returned meanwhile, and mNodeLayout.update() in the query callback
                // triggers another call, which then finds the cached list (empty or not).
                if (option == null) {
                    queryOptionItems(parentItem);
                } else {
                    // A cached list is about to be rendered, so earlier sub views are dropped;
                    // loadSub appends to mViews and would otherwise pile up stale views.
                    mViews.clear();
                }
                return option;
            }

            @Override
            public View loadParent(LevelOneEntity parentItem) {
                View view = mInflater.inflate(R.layout.view_node_parent, null);
                TextView label = view.findViewById(R.id.item_label);
                label.setText(parentItem.getName());
                label.setTag(parentItem);
                return view;
            }

            @Override
            public View loadSub(LevelTwoEntity subItem) {
                RespProjectItem item = (RespProjectItem) subItem;
                View subView = mInflater.inflate(R.layout.view_node_sub_project, null);
                TextView subLabel = subView.findViewById(R.id.item_name);
                TextView subPrice = subView.findViewById(R.id.item_price);
                TextView bntReduce = subView.findViewById(R.id.bnt_reduce);
                TextView bntAdd = subView.findViewById(R.id.bnt_add);

                // The tag lets updateSelect map this view back to its item.
                subView.setTag(item);
                mViews.add(subView);

                subLabel.setText(subItem.getName());
                subPrice.setText(CommonUtil.toPrice(item.getProjectPrice()));

                // Creates a selection entry on the first tap and adds one on later taps, then
                // redraws and reports.
                bntAdd.setOnClickListener(v -> {
                    SelectPartOrProjectItem selectItem = findSelect(item);
                    if (selectItem == null) {
                        mSelect.add(new SelectPartOrProjectItem(item.getId(),
                                item.getName(), item.getProjectPrice(), 1, 1));
                    } else {
                        selectItem.number++;
                    }
                    onSelectChange();
                });

                // Never lets the count drop below zero, and drops the entry once it reaches zero:
                // with number 1, one tap makes it 0 and removes the entry, so updateSelect hides
                // the counter.
                bntReduce.setOnClickListener(v -> {
                    SelectPartOrProjectItem selectItem = findSelect(item);
                    if (selectItem != null) {
                        if (selectItem.number > 0) {
                            selectItem.number--;
                        }
                        if (selectItem.number <= 0) {
                            mSelect.remove(selectItem);
                        }
                    }

                    onSelectChange();
                });

                return subView;
            }

            @Override
            public void loadSubEnd() {
                // Runs once the sub views are built, to fill their counters from mSelect.
                updateSelect();
            }

            @Override
            public void onChange(View view, boolean status) {
                RespCommodity data = (RespCommodity) view.getTag();
                ImageView icon = view.findViewById(R.id.item_icon);
                TextView label = view.findViewById(R.id.item_label);
                TextView itemHint = view.findViewById(R.id.item_hint);
                if (status) {
                    view.setBackground(new ColorDrawable(Color.WHITE));
                    label.setTextColor(ResourceUtil.getColor(R.color.colorTextBlack1));
                    icon.setVisibility(View.VISIBLE);
                    // The badge shows the total count picked under this category and is hidden
                    // when that total is 0.
                    int discount = countDiscount(data);
                    if (discount > 0) {
                        itemHint.setVisibility(View.VISIBLE);
                        itemHint.setText(String.valueOf(discount));
                    } else {
                        itemHint.setVisibility(View.INVISIBLE);
                    }
                } else {
                    view.setBackground(null);
                    label.setTextColor(Color.parseColor("#9299A1"));
                    itemHint.setVisibility(View.INVISIBLE);
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void queryOptionItems(LevelOneEntity parentItem) {
        // The category key is turned into an int id for the request; when the result arrives it is
        // cached and update() triggers loadOptionItems again, which now finds it.
        EPApiCommon.queryProjectItems(CommonUtil.strToInt(parentItem.getKey()), 1)
                .setTaskListener(errorListener)
                .setDataCallback((DataCallback<List>) item -> {
                    List<LevelTwoEntity> options = new ArrayList<>();
                    options.addAll(item);
                    OptionItems.put(parentItem.getKey(), options);
                    mNodeLayout.update();
                }).execute();
    }

    /**
     * Shows the count and the reduce button for items found in mSelect, and blanks and hides them
     * otherwise.
     */
    private void updateSelect() {
        for (View view : mViews) {
            RespProjectItem curr = (RespProjectItem) view.getTag();
            TextView inputEdit = view.findViewById(R.id.input_edit);
            TextView btnReduce = view.findViewById(R.id.bnt_reduce);

            SelectPartOrProjectItem selectItem = findSelect(curr);
            if (selectItem != null) {
                inputEdit.setText(String.valueOf(selectItem.number));
                btnReduce.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.VISIBLE);
            } else {
                inputEdit.setText("");
                btnReduce.setVisibility(View.INVISIBLE);
                inputEdit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Linear search by id that returns the first match, or null when the item isn't picked.
     */
    private SelectPartOrProjectItem findSelect(RespProjectItem item) {
        for (SelectPartOrProjectItem itm : mSelect) {
            if (itm.id == item.getId()) {
                return itm;
            }
        }
        return null;
    }

    /**
     * Adds up the picked counts of every cached item in the category: counts 2 and 3 give 5, and a
     * category not yet fetched gives 0.
     */
    private int countDiscount(RespCommodity item) {
        List<LevelTwoEntity> items = OptionItems.get(item.getKey());
        int checkItemNum = 0;
        if (items != null) {
            for (LevelTwoEntity data : items) {
                SelectPartOrProjectItem itm = findSelect((RespProjectItem) data);
                checkItemNum += (itm != null ? itm.number : 0);
            }
        }
        return checkItemNum;
    }

    /**
     * Counters are redrawn first, then category badges, then totals go to the caller.
     */
    private void onSelectChange() {
        updateSelect();
        mNodeLayout.updateParent();
        updateCallback();
    }

    /**
     * Total count is the sum of counts and total price is the sum of count times price: 2 at 50
     * plus 1 at 30 gives 3 and 130.
     */
    private void updateCallback() {
        int totalNumber = 0;
        double totalPrice = 0;
        for (SelectPartOrProjectItem item : mSelect) {
            double totalItem = (item.number * item.getPrice());
            totalNumber += item.number;
            totalPrice += totalItem;
        }
        mCallback.onSelectChange(1, totalNumber, totalPrice);
    }
}

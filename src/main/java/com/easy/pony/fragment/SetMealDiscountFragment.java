/*
 * Builds a two-level picker for setting set-meal discounts. On view creation it fetches top-level
 * categories and hands them to a SelectNodeLayout: projects when the type is 1, parts otherwise.
 * The layout then calls back for headers, child rows and selection styling. Child lists are
 * fetched lazily per category key and cached in OptionItems, and each arrival calls
 * mNodeLayout.update() so the layout asks for them again. Tapping a row opens a dialog, and its
 * result is written as a ReqMealDiscount into the caller's mSelect list; then every visible row's
 * discount label is refreshed from that list.
 */
package com.easy.pony.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.model.LevelOneEntity;
import com.easy.pony.model.LevelTwoEntity;
import com.easy.pony.model.req.ReqMealDiscount;
import com.easy.pony.model.resp.RespCommodity;
import com.easy.pony.model.resp.RespPartGroup;
import com.easy.pony.model.resp.RespPartGroupItem;
import com.easy.pony.model.resp.RespProjectItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.SelectNodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

/**
 * 套餐折扣-项目折扣
 *
 */

public class SetMealDiscountFragment extends BaseFragment {

    private SelectNodeLayout mNodeLayout;
    private LayoutInflater mInflater;
    /**
     * Cache of child entries keyed by category key. A missing key means the children have not
     * arrived yet, so loadOptionItems starts a query; entries are never removed.
     */
    private Map<String, List<LevelTwoEntity>> OptionItems = new HashMap<>();
    private EPErrorListener errorListener;
    /**
     * Rows of the most recently built category, each tagged with its RespProjectItem or
     * RespPartGroupItem, so updateProjectItemView can find the matching discount.
     */
    private List<View> itemViews = new ArrayList<>();

    /**
     * Held by reference from the caller, so discounts chosen here appear in the caller's list; it
     * must be non-null and mutable.
     */
    private List<ReqMealDiscount> mSelect;
    private int mType;
    /**
     * Always equal to mType and compared with getContentType(), so a row only picks up discounts
     * of this fragment's kind.
     */
    private int discountType;

    /**
     * A type of 1 selects projects; any other value selects parts.
     */
    public SetMealDiscountFragment(int type, List<ReqMealDiscount> select) {
        mType = type;
        mSelect = select;
        discountType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_project, null);
        mNodeLayout = rootView.findViewById(R.id.node_layout);
        mInflater = LayoutInflater.from(getContext());
        errorListener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject tags) {
                super.onError(tags);
            }
        };
        // Both queries pass their list to loadOptions. Failures go to errorListener, whose onError
        // only calls the base handling.
        if (mType == 1) {
            EPApiCommon.queryProject().setTaskListener(errorListener)
                    .setDataCallback((DataCallback<List>) lt -> loadOptions(lt))
                    .execute();
        } else {
            EPApiCommon.queryPart().setTaskListener(errorListener)
                    .setDataCallback((DataCallback<List>) lt -> loadOptions(lt))
                    .execute();
        }
        return rootView;
    }

    /**
     * Each RespCommodity serves as a LevelOneEntity here and is cast back to RespCommodity in
     * queryOptionItems.
     */
    private void loadOptions(List<RespCommodity> lt) {
        /**
         * 数据加载完成
         */
        List<LevelOneEntity> dt = new ArrayList<>();
        dt.addAll(lt);
        mNodeLayout.setLoadSubViewMode(2);
        mNodeLayout.loadData(dt, new SelectNodeLayout.OnSampleStatusImpl() {
            @Override
            public List<LevelTwoEntity> loadOptionItems(LevelOneEntity option) {
                // The first request for a key finds no cache, starts a fetch and returns null.
                // When the fetch ends it calls mNodeLayout.update() so the layout asks again.
                List<LevelTwoEntity> options = OptionItems.get(option.getKey());
                if (options == null) {
                    queryOptionItems((RespCommodity) option);
                }
                return options;
            }

            @Override
            public View loadParent(LevelOneEntity entity) {
                View parentView = mInflater.inflate(R.layout.view_node_parent, null);
                TextView optionLabel = parentView.findViewById(R.id.item_label);
                optionLabel.setText(entity.getName());
                return parentView;
            }

            @Override
            public View loadSubViews(final LevelOneEntity option, List<LevelTwoEntity> lt) {
                LinearLayout container = new LinearLayout(getActivity());
                container.setOrientation(LinearLayout.VERTICAL);
                // Rows from the category built before are dropped, so label refreshes only touch
                // the rows created in this call.
                itemViews.clear();
                if (mType == 1) {
                    for (LevelTwoEntity sub : lt) {
                        final RespProjectItem item = (RespProjectItem) sub;
                        View subView = mInflater.inflate(R.layout.view_node_sub_project_5, null);
                        TextView itemName = subView.findViewById(R.id.item_name);
                        TextView itemPrice = subView.findViewById(R.id.item_price);
                        subView.setTag(item);
                        itemName.setText(item.getProjectName());
                        itemPrice.setText(CommonUtil.toPrice(item.getProjectPrice()));
                        subView.setOnClickListener((View v) -> {
                            // A mode of -1 stores content number -1 with num as commission money.
                            // Any other mode stores num truncated to an int as the count, so 3.7
                            // becomes 3.
                            DialogUtil.createSetMealDiscount(getActivity(), "设置项目/配件次数").setOnDiscountCallback((mode, num) -> {
                                ReqMealDiscount ret = ReqMealDiscount.createProjectDiscount(item.getId());
                                if (mode == -1) {
                                    ret.setContentNumber(-1);
                                    ret.setContentCommissionMoney(num);
                                } else {
                                    ret.setContentNumber((int) num);
                                }
                                ret.setContentName(item.getProjectName());
                                ret.setContentPrice(item.getProjectPrice());

                                // Removing an equal entry first, as decided by
                                // ReqMealDiscount.equals, leaves one entry per item carrying the
                                // newest values.
                                if (mSelect.contains(ret)) {
                                    mSelect.remove(ret);
                                }
                                mSelect.add(ret);
                                updateProjectItemView();
                            }).show();
                        });
                        container.addView(subView);
                        itemViews.add(subView);
                    }
                } else {
                    // Each child is a part group. The first group's name header is hidden, and
                    // later groups show their name above their rows.
                    for (int k = 0; k < lt.size(); k++) {
                        final RespPartGroup group = (RespPartGroup) lt.get(k);
                        View subView = mInflater.inflate(R.layout.view_node_sub_part_group, null);
                        TextView itemName = subView.findViewById(R.id.part_name_tv);
                        LinearLayout partLayout = subView.findViewById(R.id.part_layout);

                        if (k == 0) {
                            itemName.setVisibility(View.GONE);
                        } else {
                            itemName.setText(group.getName());
                        }

                        // A group with a null part list still adds its header view, but it gets no
                        // rows.
                        if (group.getPartsStockResDtoList() != null) {
                            for (final RespPartGroupItem groupItem : group.getPartsStockResDtoList()) {
                                View itemView = mInflater.inflate(R.layout.view_node_sub_project_5, null);

                                TextView item1Name = itemView.findViewById(R.id.item_name);
                                TextView item1Price = itemView.findViewById(R.id.item_price);
                                TextView item1Stock = itemView.findViewById(R.id.item_stock_number);

                                itemView.setTag(groupItem);

                                item1Name.setText(groupItem.getPartsName());
                                item1Price.setText(CommonUtil.toPrice(groupItem.getSalesPrice()));
                                item1Stock.setText(" 库存(" + groupItem.getStockNumber() + ")");
                                item1Stock.setVisibility(View.VISIBLE);

                                itemView.setOnClickListener((View view) -> {
                                    String stitle = (mType == 1 ? "项目" : "配件") + " - " + option.getName() + " - " + groupItem.getPartsName();
                                    DialogUtil.createSetMealDiscount(getActivity(), stitle).setOnDiscountCallback((mode, num) -> {
                                        ReqMealDiscount ret = ReqMealDiscount.createPartDiscount(groupItem.getId());
                                        if (mode == -1) {
                                            ret.setContentNumber(-1);
                                            ret.setContentCommissionMoney(num);
                                        } else {
                                            ret.setContentNumber((int) num);
                                        }

                                        ret.setContentName(groupItem.getPartsName());
                                        ret.setContentPrice(groupItem.getSalesPrice());

                                        if (mSelect.contains(ret)) {
                                            mSelect.remove(ret);
                                        }
                                        mSelect.add(ret);
                                        updateProjectItemView();
                                    }).show();
                                });

                                partLayout.addView(itemView);
                                itemViews.add(itemView);
                            }
                        }

                        container.addView(subView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
                // Applies discounts already in mSelect to the new rows. For example, an entry with
                // content number -1 and commission 5.0 shows the unlimited text with 5.0.
                updateProjectItemView();
                return container;
            }

            @Override
            public void onChange(View parent, boolean selected) {
                ImageView itemIcon = parent.findViewById(R.id.item_icon);
                TextView itemLabel = parent.findViewById(R.id.item_label);
                TextView itemHint = parent.findViewById(R.id.item_hint);
                if (selected) {
                    parent.setBackground(new ColorDrawable(Color.WHITE));
                    itemLabel.setTextColor(ResourceUtil.getColor(R.color.colorTextBlack1));
                    itemHint.setVisibility(View.INVISIBLE);
                    itemIcon.setVisibility(View.VISIBLE);
                } else {
                    parent.setBackground(null);
                    itemLabel.setTextColor(Color.parseColor("#9299A1"));
                    itemHint.setVisibility(View.INVISIBLE);
                    itemIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fetches one category's children, passing its key parsed to int and a fixed 1. On success it
     * caches a copy under the key and calls update(), and the layout's next loadOptionItems call
     * finds the cache. The cache is filled only on success, so each request made before then
     * starts another query.
     */
    private void queryOptionItems(RespCommodity option) {
        if (mType == 1) {
            EPApiCommon.queryProjectItems(CommonUtil.strToInt(option.getKey()), 1)
                    .setTaskListener(errorListener)
                    .setDataCallback((DataCallback<List>) lt -> {
                        List<LevelTwoEntity> targetItems = new ArrayList<>();
                        targetItems.addAll(lt);
                        OptionItems.put(option.getKey(), targetItems);
                        mNodeLayout.update();
                    }).execute();
        } else {
            EPApiCommon.queryPartItems(CommonUtil.strToInt(option.getKey()), 1)
                    .setTaskListener(errorListener)
                    .setDataCallback((DataCallback<List>) lt -> {
                        List<LevelTwoEntity> targetItems = new ArrayList<>();
                        targetItems.addAll(lt);
                        OptionItems.put(option.getKey(), targetItems);
                        mNodeLayout.update();
                    }).execute();
        }
    }

    /**
     * Linear scan of mSelect that returns the first discount whose content id and content type
     * both match, or null.
     */
    private ReqMealDiscount findDiscountItem(int id) {
        for (ReqMealDiscount dis : mSelect) {
            if (dis.getContentId() == id && dis.getContentType() == discountType) {
                return dis;
            }
        }
        return null;
    }

    /**
     * Rewrites the label of every row in itemViews. Entries with content number -1 show the
     * commission money, other entries show the count, and rows with no match are cleared.
     */
    private void updateProjectItemView() {
        for (View view : itemViews) {
            Object tag = view.getTag();
            TextView label = view.findViewById(R.id.item_discount_label);
            ReqMealDiscount discount = findDiscountItem(tag instanceof RespProjectItem ?
                    ((RespProjectItem) tag).getId() : (
                    (tag instanceof RespPartGroupItem ? (((RespPartGroupItem) tag).getId()) : -1)));
            if (discount != null) {
                if (discount.getContentNumber() == -1) {
                    label.setText("无限次数,提成金额" + (discount.getContentCommissionMoney()) + "元");
                } else {
                    label.setText(discount.getContentNumber() + "次");
                }
            } else {
                label.setText("");
            }
        }
    }
}

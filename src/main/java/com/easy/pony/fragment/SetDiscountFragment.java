/*
 * Lets the user set discounts on either the project catalog or the part catalog by editing a
 * discount-request list that the caller passes in. Categories are fetched when the view is created
 * and handed to SelectNodeLayout. When a category is opened, its items are queried once, cached
 * under the category key and drawn as rows whose tags hold the item entity. Tapping a row sets a
 * discount on that one item, while the category label switches a category-wide discount on or off;
 * turning it on removes the item discounts of the shown rows. After each of these changes,
 * updateProjectItemView re-reads mSelect to redraw the discount text on every row.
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
import com.easy.pony.model.req.ReqDiscount;
import com.easy.pony.model.resp.RespCommodity;
import com.easy.pony.model.resp.RespPartGroup;
import com.easy.pony.model.resp.RespPartGroupItem;
import com.easy.pony.model.resp.RespProjectItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.util.ToastUtil;
import com.easy.pony.view.SelectNodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class SetDiscountFragment extends BaseFragment {
    /**
     * Content-type codes compared with ReqDiscount.getContentType(): the single-item codes are
     * stored in oneType and the whole-category codes in allType.
     */
    static final int OnePart = 0;
    static final int OneProject = 1;
    static final int AllPart = 2;
    static final int AllProject = 3;

    private SelectNodeLayout mNodeLayout;
    private EPErrorListener errorListener;
    /**
     * Loaded item lists keyed by category key; a missing key means the category's items have not
     * been fetched, and search removes the current key to force a fresh query.
     */
    private Map<String, List<LevelTwoEntity>> OptionItems = new HashMap<>();

    private int mType;//0-配件  1-项目
    private int allType;//2-全部配件  3-全部项目
    /**
     * Item-level content type matched by findDiscountItem, the counterpart of allType.
     */
    private int oneType;
    /**
     * The caller's list is stored and changed in place, so every add and remove done here shows up
     * in the list the caller still holds.
     */
    private List<ReqDiscount> mSelect;

    /**
     * Keyword sent with every later item query, so after a search it also filters categories
     * opened afterwards.
     */
    private String mKey;
    /**
     * Rows of the category drawn last; loadSubViews clears it before filling it, so updates and
     * the category discount only reach the visible category's items.
     */
    private List<View> itemViews = new ArrayList<>();
    /**
     * Set by loadSubViews and read by updateProjectItemView, showAllDiscount and search;
     * updateProjectItemView dereferences it, so it needs a category to have been shown first.
     */
    private RespCommodity mCurrentParent;//当前选中配件/项目分类

    private LayoutInflater mInflater;

    /**
     * A type of 1 selects projects, giving allType 3 and oneType 1; any other value selects parts,
     * giving allType 2 and oneType 0.
     */
    public SetDiscountFragment(int type, List<ReqDiscount> mSelect) {
        this.mType = type;
        this.mSelect = mSelect;
        allType = type == 1 ? AllProject : AllPart;
        oneType = mType == 1 ? OneProject : OnePart;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_project, null);
        mNodeLayout = view.findViewById(R.id.node_layout);

        mInflater = LayoutInflater.from(getContext());

        // Both the category and the item queries use this listener.
        errorListener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject to) {
                super.onError(to);
            }
        };

        // The same type decides which catalog's categories are fetched; both callbacks feed the
        // result into loadOptions.
        if (mType == 1) {
            EPApiCommon.queryProject()
                    .setTaskListener(errorListener)
                    .setDataCallback((DataCallback<List<RespCommodity>>) list -> {
                        loadOptions(list);
                    }).execute();
        } else {
            EPApiCommon.queryPart()
                    .setTaskListener(errorListener)
                    .setDataCallback((DataCallback<List<RespCommodity>>) list -> {
                        loadOptions(list);
                    }).execute();
        }

        return view;
    }

    /**
     * Categories are copied into a LevelOneEntity list because the node layout takes that type,
     * and the callbacks below supply its rows, item lists and selection styling.
     */
    private void loadOptions(List<RespCommodity> category) {
        List<LevelOneEntity> list = new ArrayList<>();
        list.addAll(category);
        mNodeLayout.setLoadSubViewMode(2);
        mNodeLayout.loadData(list, new SelectNodeLayout.OnSampleStatusImpl() {
            @Override
            public List<LevelTwoEntity> loadOptionItems(LevelOneEntity parent) {
                // On the first opening this returns null while queryOptionItems runs; the query's
                // callback caches the list and calls update, after which this lookup finds it.
                List<LevelTwoEntity> items = OptionItems.get(parent.getKey());
                if (items == null) {
                    RespCommodity commodity = (RespCommodity) parent;
                    queryOptionItems(commodity);
                }
                return items;
            }

            @Override
            public View loadParent(LevelOneEntity data) {
                View view = mInflater.inflate(R.layout.view_node_parent, null);
                ((TextView) view.findViewById(R.id.item_label)).setText(data.getName());
                return view;
            }

            @Override
            public View loadSubViews(LevelOneEntity parent, List<LevelTwoEntity> list) {
                // Records the opened category so the label's click handler, the discount dialogs
                // and the row refresh all work on it.
                mCurrentParent = (RespCommodity) parent;
                View view = mInflater.inflate(R.layout.view_node_sub_project_discount, null);

                TextView label = view.findViewById(R.id.discount_label);
                LinearLayout itemLayout = view.findViewById(R.id.item_layout);

                // The check icon shows whether mSelect already holds a category-wide discount for
                // this category id.
                ReqDiscount all = findDiscountAll(mCurrentParent.getId());
                if (all != null) {
                    label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_pre, 0, 0, 0);
                } else {
                    label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_nor, 0, 0, 0);
                }
                // The click handler looks the discount up again instead of using the one found
                // above, so it matches mSelect at click time: none starts the confirm-then-set
                // flow, one is removed and the icon unchecked.
                label.setOnClickListener(v -> {
                    ReqDiscount discount = findDiscountAll(mCurrentParent.getId());
                    if (discount == null) {
                        setAllDiscount(label, mCurrentParent.getName());
                    } else {
                        mSelect.remove(discount);
                        label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_nor, 0, 0, 0);
                        updateProjectItemView();
                    }
                });

                itemViews.clear();
                if (mType == 1) {
                    // 项目
                    for (LevelTwoEntity item : list) {
                        RespProjectItem entity = (RespProjectItem) item;
                        View itemView = mInflater.inflate(R.layout.view_node_sub_project_4, null);
                        TextView name = itemView.findViewById(R.id.item_name);
                        TextView price = itemView.findViewById(R.id.item_price);

                        // The tag holds the entity so the later refresh and the category discount
                        // can read the item id from the row.
                        itemView.setTag(entity);
                        name.setText(entity.getProjectName());
                        price.setText(CommonUtil.toPrice(entity.getProjectPrice()));

                        itemView.setOnClickListener(v -> {
                            // Dialog title is built as catalog word, category name and item name
                            // joined by dashes.
                            String title = (mType == 1 ? "项目" : "配件") + " - " + parent.getName() + " - " + item.getName();
                            DialogUtil.createSetDiscount(getActivity(), title).setOnDiscountCallback((type, discount) -> {
                                // Dialog type 1 becomes discount type 0, which
                                // updateProjectReqItem shows as a rate in 折; every other dialog
                                // type becomes 1 and is shown as a member price in 元.
                                ReqDiscount vDiscount = ReqDiscount.createProjectItemDiscount(entity.getId(), type == 1 ? 0 : 1, discount);
                                // An entry equal to the new one under ReqDiscount's equality is
                                // removed before the add, so repeated edits do not pile up
                                // matching entries.
                                if (mSelect.contains(vDiscount)) {
                                    mSelect.remove(vDiscount);
                                }
                                mSelect.add(vDiscount);
                                updateProjectItemView();
                            }).show();
                        });
                        itemLayout.addView(itemView);
                        itemViews.add(itemView);
                    }
                } else {
                    // Part results are groups, each holding its own item rows inside a nested
                    // layout.
                    for (int i = 0; i < list.size(); i++) {
                        RespPartGroup group = (RespPartGroup) list.get(i);
                        View itemView = mInflater.inflate(R.layout.view_node_sub_part_group, null);
                        TextView gName = itemView.findViewById(R.id.part_name_tv);
                        LinearLayout gLayout = itemView.findViewById(R.id.part_layout);
                        // The first group's heading is hidden and every later group shows its
                        // name.
                        if (i == 0) {
                            gName.setVisibility(View.GONE);
                        } else {
                            gName.setText(group.getName());
                        }
                        // A group with a null item list still adds its heading view but has no
                        // rows.
                        if (group.getPartsStockResDtoList() != null) {
                            for (RespPartGroupItem entity : group.getPartsStockResDtoList()) {
                                View view1 = mInflater.inflate(R.layout.view_node_sub_project_4, null);
                                TextView name = view1.findViewById(R.id.item_name);
                                TextView price = view1.findViewById(R.id.item_price);

                                view1.setTag(entity);
                                name.setText(entity.getPartsName());
                                price.setText(CommonUtil.toPrice(entity.getSalesPrice()));

                                view1.setOnClickListener(v -> {
                                    String item = (mType == 1 ? "项目" : "配件") + " - " + parent.getName() + " - " + entity.getPartsName();
                                    DialogUtil.createSetDiscount(getActivity(), item).setOnDiscountCallback((type, discount) -> {
                                        ReqDiscount vDiscount = ReqDiscount.createPartItemDiscount(entity.getId(), type == 1 ? 0 : 1, discount);
                                        if (mSelect.contains(vDiscount)) {
                                            mSelect.remove(vDiscount);
                                        }
                                        mSelect.add(vDiscount);
                                        updateProjectItemView();
                                    }).show();
                                });
                                gLayout.addView(view1);
                                itemViews.add(view1);
                            }
                        }
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each group spans the
                        // full width and is only as tall as its rows.
                        itemLayout.addView(itemView, new LinearLayout.LayoutParams(-1, -2));
                    }
                }

                // Fills in the discount text of the new rows from mSelect right after they are
                // built.
                updateProjectItemView();
                return view;
            }

            @Override
            public void onChange(View view, boolean isSelect) {
                ImageView icon = view.findViewById(R.id.item_icon);
                TextView label = view.findViewById(R.id.item_label);
                TextView hint = view.findViewById(R.id.item_hint);
                if (isSelect) {
                    view.setBackground(new ColorDrawable(Color.WHITE));
                    label.setTextColor(ResourceUtil.getColor(R.color.colorTextBlack1));
                    hint.setVisibility(View.INVISIBLE);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    view.setBackground(null);
                    label.setTextColor(Color.parseColor("#9299A1"));
                    hint.setVisibility(View.INVISIBLE);
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Only the open category is refetched; the keyword is kept in mKey for categories opened
     * later, while their cached lists stay as they were.
     */
    public void search(String key) {
        mKey = key;
        if (mCurrentParent != null) {
            OptionItems.remove(mCurrentParent.getKey());
            queryOptionItems(mCurrentParent);
        }
    }

    /**
     * The category key is parsed to an int for the request, and the result replaces the cache
     * entry for that key.
     */
    private void queryOptionItems(RespCommodity parent) {
        if (mType == 1) {
            EPApiCommon.queryProjectItems(CommonUtil.strToInt(parent.getKey()), mKey, 1)
                    .setTaskListener(errorListener)
                    .setDataCallback((DataCallback<List<RespProjectItem>>) list -> {
                        // An empty result shows a toast but is still cached, so opening the
                        // category again reads the empty list from the cache and does not query
                        // again.
                        if (CommonUtil.isEmpty(list)) {
                            ToastUtil.showText("没有数据");
                        }
                        List<LevelTwoEntity> items = new ArrayList<>();
                        items.addAll(list);
                        OptionItems.put(parent.getKey(), items);
                        // update makes the node layout ask again, and loadOptionItems now returns
                        // the cached list.
                        mNodeLayout.update();
                    }).execute();
        } else {
            EPApiCommon.queryPartItems(CommonUtil.strToInt(parent.getKey()), mKey, 1)
                    .setTaskListener(errorListener)
                    .setDataCallback((DataCallback<List<RespPartGroup>>) list -> {
                        if (CommonUtil.isEmpty(list)) {
                            ToastUtil.showText("没有数据");
                        }
                        List<LevelTwoEntity> items = new ArrayList<>();
                        items.addAll(list);
                        OptionItems.put(parent.getKey(), items);
                        mNodeLayout.update();
                    }).execute();
        }

    }

    /**
     * Confirmation comes first because the next step clears the item discounts shown in this
     * category.
     */
    private void setAllDiscount(TextView label, String name) {
        DialogUtil
                .createWarningDialog(getActivity(), "", "该分类下已设置的单品折扣将取消,统一使用分类折扣,确认继续?")
                .setTitleVisibility(View.GONE)
                .setOnWarningCallback(() -> {
                    showAllDiscount(label, name);
                })
                .show();
    }

    /**
     * Builds a category-wide request of the type matching the catalog and checks the label once
     * the discount is chosen.
     */
    private void showAllDiscount(TextView label, String name) {
        DialogUtil.createDiscountDialog(getActivity())
                .setTitle("统一折扣: " + name)
                .setOnDiscountCallback(discount -> {
                    ReqDiscount req = null;
                    if (mType == 1) {
                        req = ReqDiscount.createProjectDiscount(mCurrentParent.getId(), discount);
                    } else {
                        req = ReqDiscount.createPartDiscount(mCurrentParent.getId(), discount);
                    }
                    // Item discounts of this category's rows are removed; entries for other
                    // categories stay, and this category discount is added.
                    for (View view : itemViews) {
                        Object tag = view.getTag();
                        // Rows whose tag is neither entity type get id -1.
                        int id = tag instanceof RespProjectItem ? ((RespProjectItem) tag).getId() : tag instanceof RespPartGroupItem ?
                                ((RespPartGroupItem) tag).getId() : -1;
                        ReqDiscount one = findDiscountItem(id);
                        if (one != null) {
                            mSelect.remove(one);
                        }
                    }
                    // Added after the item removals; the label and rows then show the category
                    // discount for any row without its own item discount.
                    mSelect.add(req);
                    label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_pre, 0, 0, 0);
                    updateProjectItemView();
                })
                .show();
    }

    /**
     * Linear search of mSelect for the first entry with this content id and the category-wide
     * content type; returns null if none matches.
     */
    private ReqDiscount findDiscountAll(int id) {
        for (ReqDiscount item : mSelect) {
            if (item.getContentId() == id && item.getContentType() == allType) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same search as findDiscountAll but for the single-item content type, so an item and a
     * category with the same id do not match each other.
     */
    private ReqDiscount findDiscountItem(int id) {
        for (ReqDiscount item : mSelect) {
            if (item.getContentId() == id && item.getContentType() == oneType) {
                return item;
            }
        }
        return null;
    }

    /**
     * An item discount takes priority over the category one. For example, with a category discount
     * of 8.5 and no item entry, a row shows 折扣: 8.5折; if that row also has a type-1 item entry of
     * 120, it shows 会员价: 120.0元 instead.
     */
    private void updateProjectItemView() {
        ReqDiscount all = findDiscountAll(mCurrentParent.getId());
        for (View view : itemViews) {
            Object tag = view.getTag();
            TextView discountLabel = view.findViewById(R.id.item_discount_label);
            TextView discountValue = view.findViewById(R.id.item_discount_value);

            int id = tag instanceof RespProjectItem ? ((RespProjectItem) tag).getId() : tag instanceof RespPartGroupItem ?
                    ((RespPartGroupItem) tag).getId() : -1;
            ReqDiscount one = findDiscountItem(id);
            // No item entry gives type -1, which clears the row's text unless a category discount
            // fills it.
            int type = one != null ? one.getDiscountType() : -1;
            float dis = one != null ? one.getDiscount() : 0.0f;
            if (all != null) {
                if (one != null) {
                    updateProjectReqItem(discountLabel, discountValue, type, dis);
                } else {
                    discountLabel.setText("折扣: ");
                    discountValue.setText(all.getDiscount() + "折");
                }
            } else {
                updateProjectReqItem(discountLabel, discountValue, type, dis);
            }
        }
    }

    /**
     * Type -1 empties both views, type 0 shows the value as a rate in 折, and any other type shows
     * it as a price in 元.
     */
    private void updateProjectReqItem(TextView label, TextView value, int type, float dis) {
        if (type == -1) {
            label.setText("");
            value.setText("");
        } else if (type == 0) {
            label.setText("折扣: ");
            value.setText(dis + "折");
        } else {
            label.setText("会员价: ");
            value.setText(dis + "元");
        }
    }
}

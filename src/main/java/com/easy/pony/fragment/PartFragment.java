/*
 * Lets the user pick parts and quantities from a two-level tree: part categories at the top level,
 * and under a chosen category its part groups with add and reduce buttons for each part. onReload
 * fetches the categories into mAll, and loadOptions feeds them to SelectNodeLayout. Each
 * category's groups are fetched the first time they are needed and cached in OptionItems by
 * category key. Selections live in the list passed to the constructor, which is edited in place.
 * Each change refreshes the row counters, the category badges and the totals sent to the
 * OnSelectDiscountCallback.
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
import com.easy.pony.model.SelectPartOrProjectItem;
import com.easy.pony.model.resp.RespCommodity;
import com.easy.pony.model.resp.RespPartGroup;
import com.easy.pony.model.resp.RespPartGroupItem;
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

public class PartFragment extends BaseFragment {

    /**
     * Caller-owned selection list. Add, increment, decrement and remove are done directly on it,
     * with entries matched by part id.
     */
    private List<SelectPartOrProjectItem> mSelect;

    private EPErrorListener errorListener;

    /**
     * Categories from queryPart. Each element is also used as a LevelOneEntity and as the parent
     * tag read back in onChange.
     */
    private List<RespCommodity> mAll = new ArrayList<>();

    /**
     * Part groups cached per category key. A missing key means not yet fetched, while an empty
     * list means fetched with no groups.
     */
    private Map<String, List<LevelTwoEntity>> OptionItems = new HashMap<>();

    private LayoutInflater mInflater;

    /**
     * Top margin in pixels between part rows, read from dp_12.
     */
    private int margin;

    /**
     * Part rows built by loadSubViews, each tagged with its RespPartGroupItem, so updateSelect can
     * walk them.
     */
    private List<View> mViews = new ArrayList<>();

    private SelectNodeLayout mNodeLayout;

    private OnSelectDiscountCallback mCallback;

    public PartFragment(List<SelectPartOrProjectItem> select, OnSelectDiscountCallback callback) {
        mSelect = select;
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_project, null);
        mNodeLayout = (SelectNodeLayout) view.findViewById(R.id.node_layout);

        mInflater = LayoutInflater.from(getContext());

        margin = ResourceUtil.getDimension(R.dimen.dp_12);

        errorListener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject tObject) {
                super.onError(tObject);
            }
        };

        // Fetching starts here. onResume may call loadOptions first, but that returns early until
        // this request fills mAll.
        onReload();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the tree from the categories already loaded, or does nothing if none have
        // arrived.
        loadOptions();
    }

    private void loadOptions() {
        // There is nothing to show until onReload's callback fills mAll, and that callback calls
        // this method again.
        if (CommonUtil.isEmpty(mAll)) {
            return;
        }

        List<LevelOneEntity> resultList = new ArrayList<>();

        // The copy compiles because RespCommodity is a LevelOneEntity, and loadData takes the
        // wider list type.
        for (LevelOneEntity entity : mAll) {
            resultList.add(entity);
        }

        mNodeLayout.setLoadSubViewMode(2);

        mNodeLayout.loadData(resultList, new SelectNodeLayout.OnSampleStatusImpl() {
            @Override
            public List<LevelTwoEntity> loadOptionItems(LevelOneEntity levelOne) {
                // On a cache miss this returns null and starts a query. That query's callback
                // calls update, and the next call then hits the cache (empty or not). On a hit,
                // old rows are dropped because loadSubViews rebuilds them.
                List<LevelTwoEntity> list = OptionItems.get(levelOne.getKey());

                if (list == null) {
                    queryOptionItems(levelOne);
                } else {
                    mViews.clear();
                }

                return list;
            }

            @Override
            public View loadParent(LevelOneEntity levelOne) {
                // The category is stored as the tag so onChange can read it back as a
                // RespCommodity.
                View v = mInflater.inflate(R.layout.view_node_parent, null);
                TextView label = (TextView) v.findViewById(R.id.item_label);
                label.setText(levelOne.getName());

                v.setTag(levelOne);

                return v;
            }

            @Override
            public View loadSubViews(LevelOneEntity levelOne, List<LevelTwoEntity> optionItems) {
                LinearLayout root = new LinearLayout(getActivity());
                root.setOrientation(LinearLayout.VERTICAL);

                // A null list, as on a cache miss, yields an empty container.
                if (optionItems != null) {
                    for (LevelTwoEntity entity : optionItems) {
                        RespPartGroup partItem = (RespPartGroup) entity;

                        View view = mInflater.inflate(R.layout.view_node_sub_part_group, null);
                        TextView title = (TextView) view.findViewById(R.id.part_name_tv);
                        LinearLayout layout = (LinearLayout) view.findViewById(R.id.part_layout);

                        title.setText(partItem.getName());

                        List<RespPartGroupItem> list = partItem.getPartsStockResDtoList();

                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                RespPartGroupItem item = list.get(i);
                                View itemView = mInflater.inflate(R.layout.view_node_sub_part_select, null);

                                TextView name = (TextView) itemView.findViewById(R.id.item_name);
                                TextView price = (TextView) itemView.findViewById(R.id.item_price);
                                TextView numbers = (TextView) itemView.findViewById(R.id.item_numbers);

                                ImageView op_reduce = (ImageView) itemView.findViewById(R.id.bnt_reduce);
                                ImageView op_add = (ImageView) itemView.findViewById(R.id.bnt_add);

                                name.setText(item.getPartsName());
                                price.setText(CommonUtil.toPrice(item.getSalesPrice()));
                                numbers.setText("库存(" + item.getStockNumber() + ")");

                                // The tag lets updateSelect match this row to its selection later.
                                itemView.setTag(item);

                                // The first tap adds the part with quantity 1 at its sales price,
                                // and each later tap adds one.
                                op_add.setOnClickListener(v -> {
                                    SelectPartOrProjectItem select = findSelect(item);

                                    if (select == null) {
                                        mSelect.add(new SelectPartOrProjectItem(item.getId(), item.getPartsName(), item.getSalesPrice(), 1, 0));
                                    } else {
                                        select.setNumber(select.getNumber() + 1);
                                    }

                                    onSelectChange();
                                });

                                // Lowers the count by one and drops the entry once it reaches 0,
                                // e.g. 1 goes to 0 and is removed. For a part that is not selected
                                // nothing changes, but the totals are still refreshed.
                                op_reduce.setOnClickListener(v -> {
                                    SelectPartOrProjectItem select = findSelect(item);

                                    if (select != null) {
                                        if (select.getNumber() > 0) {
                                            select.setNumber(select.getNumber() - 1);
                                        }

                                        if (select.getNumber() <= 0) {
                                            mSelect.remove(select);
                                        }
                                    }

                                    onSelectChange();
                                });

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Only the first row in a group has no top gap, e.g. three rows
                                // get 0, margin, margin.
                                params.topMargin = i > 0 ? margin : 0;

                                layout.addView(itemView, params);

                                // Registered so later selection changes can refresh this row's
                                // counter.
                                mViews.add(itemView);
                            }
                        }

                        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }

                return root;
            }

            @Override
            public void loadSubEnd() {
                // Once the sub views are built, their counters are filled from the current
                // selection.
                updateSelect();
            }

            @Override
            public void onChange(View v, boolean select) {
                // The tag is the category set in loadParent.
                RespCommodity commodity = (RespCommodity) v.getTag();

                ImageView icon = (ImageView) v.findViewById(R.id.item_icon);
                TextView label = (TextView) v.findViewById(R.id.item_label);
                TextView hint = (TextView) v.findViewById(R.id.item_hint);

                if (select) {
                    v.setBackground(new ColorDrawable(Color.WHITE));

                    label.setTextColor(ResourceUtil.getColor(R.color.colorTextBlack1));

                    icon.setVisibility(View.VISIBLE);

                    // The badge shows the total quantity selected in this category. It is hidden
                    // when that total is 0 or when the category's groups are not cached yet.
                    int numbers = countDiscount(commodity);

                    if (numbers > 0) {
                        hint.setVisibility(View.VISIBLE);
                        hint.setText(String.valueOf(numbers));
                    } else {
                        hint.setVisibility(View.INVISIBLE);
                    }
                } else {
                    v.setBackground(null);

                    label.setTextColor(Color.parseColor("#9299A1"));

                    hint.setVisibility(View.INVISIBLE);
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void queryOptionItems(LevelOneEntity levelOne) {
        EPApiCommon
                .queryPartItems(CommonUtil.strToInt(levelOne.getKey()), 1)
                .setTaskListener(errorListener)
                .setDataCallback((DataCallback<List>) data -> {
                    List list = new ArrayList<>();
                    list.addAll(data);
                    // Stored under the same key that loadOptionItems and countDiscount look up.
                    OptionItems.put(levelOne.getKey(), list);
                    mNodeLayout.update();
                })
                .execute();
    }

    private void updateSelect() {
        for (View view : mViews) {
            RespPartGroupItem item = (RespPartGroupItem) view.getTag();
            TextView number = (TextView) view.findViewById(R.id.input_edit);
            ImageView op_reduce = (ImageView) view.findViewById(R.id.bnt_reduce);

            SelectPartOrProjectItem select = findSelect(item);

            // Selected parts show their quantity and the reduce button. Others hide both, but
            // because INVISIBLE is used they keep their space.
            if (select != null) {
                number.setText(String.valueOf(select.getNumber()));
                op_reduce.setVisibility(View.VISIBLE);
                number.setVisibility(View.VISIBLE);
            } else {
                number.setText("");
                op_reduce.setVisibility(View.INVISIBLE);
                number.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Linear search by part id that returns the first match, or null.
     */
    private SelectPartOrProjectItem findSelect(RespPartGroupItem item) {
        for (SelectPartOrProjectItem select : mSelect) {
            if (select.getId() == item.getId()) {
                return select;
            }
        }

        return null;
    }

    /**
     * Adds up the selected quantities across the category's cached groups, e.g. parts selected 2
     * and 3 times plus one unselected part give 5. An uncached category gives 0.
     */
    private int countDiscount(RespCommodity main) {
        List<LevelTwoEntity> list = OptionItems.get(main.getKey());

        int all = 0;

        if (list != null) {
            for (LevelTwoEntity entity : list) {
                RespPartGroup group = (RespPartGroup) entity;
                List<RespPartGroupItem> items = group.getPartsStockResDtoList();

                if (items == null) {
                    continue;
                }

                for (RespPartGroupItem item : items) {
                    SelectPartOrProjectItem select = findSelect(item);
                    all += select == null ? 0 : select.getNumber();
                }
            }
        }

        return all;
    }

    /**
     * Order: row counters first, then category badges through updateParent, then the totals
     * callback.
     */
    private void onSelectChange() {
        updateSelect();
        mNodeLayout.updateParent();
        updateCallback();
    }

    /**
     * Example: 2 of a part priced 15.5 and 1 of a part priced 10 report number 3 and price 41.0.
     * The first argument is always 0 here.
     */
    private void updateCallback() {
        int number = 0;
        double price = 0;

        for (SelectPartOrProjectItem item : mSelect) {
            int num = item.getNumber();
            double p =  num * item.getPrice();

            number += num;
            price += p;
        }

        mCallback.onSelectChange(0, number, price);
    }

    /**
     * Replaces mAll with the fresh categories and rebuilds the tree. Part groups already cached in
     * OptionItems are kept.
     */
    public void onReload() {
        EPApiCommon
                .queryPart()
                .setTaskListener(errorListener)
                .setDataCallback((DataCallback<List>) data -> {
                    mAll.clear();
                    mAll.addAll(data);
                    loadOptions();
                })
                .execute();
    }
}

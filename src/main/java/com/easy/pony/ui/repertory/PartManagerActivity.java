/*
 * Shows the store's part categories as an expandable tree and lets the user open, search or pick a
 * part. onCreate fetches the categories through onReload, and loadOptions hands them to
 * SelectNodeLayout with callbacks that build parent rows and stock rows. A category's stock groups
 * are fetched lazily by querySubItems and cached in OptionItems until a part refresh event clears
 * the cache and reloads. When launched with _type 1, tapping a stock row, or picking one in the
 * search screen, closes this screen with that item as its result; otherwise the row opens the
 * part's detail screen. The activity registers with the event bus in onCreate and unregisters in
 * onDestroy.
 */
package com.easy.pony.ui.repertory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithNewActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.LevelOneEntity;
import com.easy.pony.model.LevelTwoEntity;
import com.easy.pony.model.resp.RespCommodity;
import com.easy.pony.model.resp.RespPartGroup;
import com.easy.pony.model.resp.RespPartGroupItem;
import com.easy.pony.ui.common.SearchPartActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.SelectNodeLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;

/**
 * 配件商品管理
 */
public class PartManagerActivity extends BaseWithNewActivity {
    private static final int RequestCodeSelectPart = 106;//选择商品项目
    /**
     * Stock groups keyed by category key and filled by querySubItems; a missing key means not
     * fetched yet, and each event-driven reload empties the whole map first.
     */
    private Map<String, List<LevelTwoEntity>> OptionItems = new HashMap<>();
    private SelectNodeLayout mNodeLayout;
    /**
     * Read once from the _type extra; any value other than 1 means browsing mode.
     */
    private int mType;//1:选择模式，选中商品后返回结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_repertory_manager);
        mType = mReader.readInt("_type");
        setBaseTitle("库存管理");
        mNodeLayout = findViewById(R.id.node_layout);
        onReload();
        // Adding and searching are offered only when MenuUtil.checkPartNew allows it; otherwise
        // the add text is cleared and no search menu is added.
        if (MenuUtil.checkPartNew()) {
            setAddText("新增商品");
            addRightMenu(R.mipmap.ic_record_search, view -> {
                if (mType == 1) {
                    // In select mode the search screen gets the same _type and a request code, so
                    // its pick comes back through onActivityResult; in browse mode it is opened
                    // without expecting a result.
                    NextWriter.with(mActivity).toClass(SearchPartActivity.class).put("_type", mType).requestCode(RequestCodeSelectPart).next();
                } else {
                    NextWriter.with(mActivity).toClass(SearchPartActivity.class).next();
                }
            });
        } else {
            setAddText(null);
        }
        // Pairs with the unregister in onDestroy, so refresh events stop reaching this screen once
        // it is closed.
        EventBus.register(this);
    }

    @Subscribe
    public void subscribe(Object event) {
        // The cast assumes every event delivered here is an Event; only the three part refresh
        // tags trigger any work.
        Event e = (Event) event;
        // PartNewActivity posts Refresh_Part_Add after adding a part. The cache is cleared before
        // reloading so expanded groups fetch their stock again instead of showing cached rows.
        if (e.getTag() == Event.Refresh_Part_Add || e.getTag() == Event.Refresh_Part_Remove || e.getTag() == Event.Refresh_Part_Update) {
            OptionItems.clear();
            onReload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    private void onReload() {
        // The response is passed to loadOptions as a raw List and treated there as RespCommodity
        // entries; failures are reported through the error listener bound to mActivity.
        EPApiCommon.queryPart()
                .setTaskListener(EPErrorListener.create(mActivity))
                .setDataCallback((DataCallback<List>) data -> loadOptions(data))
                .execute();
    }

    @Override
    public void addClick() {
        //新增商品
        NextWriter.with(mActivity).toClass(PartNewActivity.class).next();
    }

    private void loadOptions(List<RespCommodity> result) {
        // An empty or missing result only shows a toast and does not call loadData, so a tree that
        // was already loaded stays as it was.
        if (CommonUtil.isEmpty(result)) {
            showToast("没有配件");
            return;
        }
        List<LevelOneEntity> values = new ArrayList<>();
        values.addAll(result);
        mNodeLayout.setLoadSubViewMode(2);
        mNodeLayout.loadData(values, new SelectNodeLayout.OnSampleStatusImpl() {
            @Override
            public List<LevelTwoEntity> loadOptionItems(LevelOneEntity bussiness) {
                // The first call for a key returns null and starts the fetch. When the fetch
                // lands, it fills the cache and calls update(), and a later call returns the
                // cached list. A key whose fetch came back empty stays empty until a reload.
                List<LevelTwoEntity> options = OptionItems.get(bussiness.getKey());
                if (options == null) {
                    querySubItems((RespCommodity) bussiness);
                }
                return options;
            }

            @Override
            public View loadParent(LevelOneEntity bussiness) {
                View view = mInflater.inflate(R.layout.view_node_parent, null);
                TextView textView = view.findViewById(R.id.item_label);
                textView.setText(bussiness.getName());
                return view;
            }

            @Override
            public View loadSubViews(LevelOneEntity bussiness, List<LevelTwoEntity> options) {
                LinearLayout bootLayout = new LinearLayout(mActivity);
                bootLayout.setOrientation(LinearLayout.VERTICAL);
                // options is null while a category's fetch is pending, which gives an empty
                // container; otherwise each group gets a header and one row per stock item,
                // showing its name, formatted sales price and stock count.
                if (options != null) {
                    for (LevelTwoEntity level : options) {
                        RespPartGroup entity = (RespPartGroup) level;
                        View sub = mInflater.inflate(R.layout.view_node_sub_part_group, null);
                        TextView nameTv = sub.findViewById(R.id.part_name_tv);
                        LinearLayout partLayout = sub.findViewById(R.id.part_layout);
                        nameTv.setText(entity.getName());
                        if (entity.getPartsStockResDtoList() != null) {
                            for (RespPartGroupItem item : entity.getPartsStockResDtoList()) {
                                View view = mInflater.inflate(R.layout.view_node_sub_project_2, null);
                                TextView nameTv1 = view.findViewById(R.id.item_name);
                                TextView salesPrice = view.findViewById(R.id.item_price);
                                TextView stockNum = view.findViewById(R.id.item_remain);
                                nameTv1.setText(item.getPartsName());
                                salesPrice.setText(CommonUtil.toPrice(item.getSalesPrice()));
                                stockNum.setText(CommonUtil.toStock(item.getStockNumber()));
                                partLayout.addView(view);
                                // Each row captures its own item, so a tap passes exactly that
                                // part to clickItemInfo.
                                view.setOnClickListener(v -> clickItemInfo(item));
                            }
                        }
                        bootLayout.addView(sub, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                return bootLayout;
            }

            @Override
            public void onChange(View view, boolean select) {
                ImageView iconView = view.findViewById(R.id.item_icon);
                TextView textView = view.findViewById(R.id.item_label);
                // A selected parent row gets a white background, a dark label and a visible icon;
                // an unselected row drops the background, uses a grey label and hides the icon
                // while keeping its space.
                if (select) {
                    view.setBackground(new ColorDrawable(Color.WHITE));
                    textView.setTextColor(ResourceUtil.getColor(R.color.colorTextBlack1));
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    view.setBackground(null);
                    textView.setTextColor(Color.parseColor("#9299A1"));
                    iconView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void querySubItems(RespCommodity option) {
        // The string key is parsed to an int for the request, but the result is cached under the
        // original string key, which is the key loadOptionItems looks up.
        EPApiCommon.queryPartItems(CommonUtil.strToInt(option.getKey()), null)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<List>) result -> {
                    List<LevelTwoEntity> values = new ArrayList<>();
                    values.addAll(result);
                    OptionItems.put(option.getKey(), values);
                    mNodeLayout.update();
                })
                .execute();
    }

    /**
     * 点击商品：选择模式下返回结果，否则打开商品详情
     */
    private void clickItemInfo(RespPartGroupItem item) {
        // In select mode the whole item is returned under _item with RESULT_OK and the screen
        // closes; otherwise only the part id is passed to PartInfoActivity as _id.
        if (mType == 1) {
            Intent intent = new Intent();
            intent.putExtra("_item", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            NextWriter.with(mActivity).toClass(PartInfoActivity.class).put("_id", item.getId()).next();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the search screen uses this request code, and it is started that way only in select
        // mode, so the chosen item is passed straight back to this screen's own caller.
        if (requestCode == RequestCodeSelectPart) {
            clickItemInfo((RespPartGroupItem) AppBundleUtil.attach(data).findObject("_item"));
        }
    }

}

/*
 * Shows the project catalogue as a two-level list. Categories from EPApiCommon.queryProject feed
 * SelectNodeLayout, and each category's project items are fetched on demand and cached in
 * OptionItems under the category key. Tapping an item fetches its full record through
 * EPApiProject.queryProject and opens ServiceInfoActivity with it under "_obj". The activity stays
 * on EventBus from onCreate until onDestroy, and the add, remove and update project events clear
 * the cache and reload everything.
 */
package com.easy.pony.ui.service;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPApiProject;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithNewActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.LevelOneEntity;
import com.easy.pony.model.LevelTwoEntity;
import com.easy.pony.model.resp.RespCommodity;
import com.easy.pony.model.resp.RespProjectItem;
import com.easy.pony.model.resp.RespProjectItemInfo;
import com.easy.pony.ui.common.SearchPartOrProjectActivity;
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

public class ServiceActivity extends BaseWithNewActivity {

    private SelectNodeLayout mNodeLayout;
    /**
     * Cache of loaded child items, keyed by the parent's getKey(). A missing key means the items
     * have not been fetched yet. An entry is filled only by queryOptionItems.
     */
    private Map<String, List<LevelTwoEntity>> OptionItems = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_service);
        setBaseTitle("项目管理");
        mNodeLayout = findViewById(R.id.node_layout);

        // Only users with the project-create permission get the add action, which leads to
        // addClick, and the search menu. Everyone else has the add text cleared.
        if(MenuUtil.checkProjectNew()) {
            setAddText("新增项目");
            // Opens the shared search screen with "_search_type" 1 and "_search_mode" 0; this
            // screen does not read those values.
            addRightMenu(R.mipmap.ic_record_search, view -> {
                NextWriter.with(mActivity)
                        .put("_search_type", 1)
                        .put("_search_mode", 0)
                        .toClass(SearchPartOrProjectActivity.class)
                        .next();
            });
        } else {
            setAddText(null);
        }

        // Registering before the first query lets a refresh event posted during the load reach
        // subscribe.
        EventBus.register(this);
        queryData();
    }

    @Subscribe
    public void subscribe(Object tag) {
        // The cast assumes every object posted on the bus is an Event; any other type reaching
        // this subscriber throws ClassCastException.
        Event event = (Event) tag;
        if(event.getTag() == Event.Refresh_Project_Add || event.getTag() == Event.Refresh_Project_Remove || event.getTag() == Event.Refresh_Project_Update) {
            // Clearing the cache makes every category refetch its items, so added, removed or
            // edited projects show up when a category is next expanded.
            OptionItems.clear();
            queryData();
        }
    }

    private void queryData() {
        EPApiCommon.queryProject()
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<List<RespCommodity>>) resp -> loadOptions(resp))
                .execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public void addClick() {
        NextWriter.with(mActivity)
                .toClass(ServiceNewActivity.class)
                .next();
    }

    private void loadOptions(List<RespCommodity> beans) {
        List<LevelOneEntity> nodes = new ArrayList<>();
        // The layout takes LevelOneEntity nodes, so the RespCommodity rows are copied into a list
        // of that type.
        nodes.addAll(beans);
        mNodeLayout.loadData(nodes, new SelectNodeLayout.OnSampleStatusImpl() {
            @Override
            public List<LevelTwoEntity> loadOptionItems(LevelOneEntity parent) {
                // Returns null on a cache miss and starts the fetch. The layout gets the items
                // later, when queryOptionItems stores them and calls update().
                List<LevelTwoEntity> opts = OptionItems.get(parent.getKey());
                if(opts == null) {
                    queryOptionItems(parent);
                }
                return opts;
            }

            @Override
            public View loadParent(LevelOneEntity parent) {
                View rootView = mInflater.inflate(R.layout.view_node_parent, null);
                TextView labelView = rootView.findViewById(R.id.item_label);
                labelView.setText(parent.getName());
                return rootView;
            }

            @Override
            public View loadSub(LevelTwoEntity child) {
                View rootView = mInflater.inflate(R.layout.view_node_sub_project_3, null);
                TextView labelView = rootView.findViewById(R.id.item_name);
                TextView priceView = rootView.findViewById(R.id.item_price);
                // Every child shown here comes from queryOptionItems, which stores RespProjectItem
                // objects, so the cast holds.
                RespProjectItem bean = (RespProjectItem) child;
                labelView.setText(bean.getProjectName());
                priceView.setText("￥" + bean.getProjectPrice());

                // Each row's tap loads that item's full details rather than passing the list bean
                // on.
                rootView.setOnClickListener(view -> queryInfo(bean));
                return rootView;
            }

            @Override
            public void onChange(View rootView, boolean check) {
                ImageView imageView = rootView.findViewById(R.id.item_icon);
                TextView labelView = rootView.findViewById(R.id.item_label);
                TextView hintView = rootView.findViewById(R.id.item_hint);
                // A checked parent row gets a white background, dark label text and a visible
                // icon. An unchecked row loses the background, uses a grey label and hides the
                // icon. The hint stays invisible in both states.
                if(check) {
                    rootView.setBackground(new ColorDrawable(Color.WHITE));
                    labelView.setTextColor(ResourceUtil.getColor(R.color.colorTextBlack1));
                    hintView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    rootView.setBackground(null);
                    labelView.setTextColor(Color.parseColor("#9299A1"));
                    hintView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void queryOptionItems(LevelOneEntity parent) {
        // The category key is a string, so it is converted with strToInt for the request; the
        // second argument is passed as null.
        EPApiCommon.queryProjectItems(CommonUtil.strToInt(parent.getKey()), null)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<List<RespProjectItem>>) resp -> {
                    List<LevelTwoEntity> items = new ArrayList<>();
                    items.addAll(resp);
                    // Stores the items under the same string key that loadOptionItems looks up,
                    // then update() lets the layout ask again and find them.
                    OptionItems.put(parent.getKey(), items);
                    mNodeLayout.update();
                })
                .execute();
    }

    private void queryInfo(RespProjectItem bean) {
        // The item key is converted the same way; only the fetched RespProjectItemInfo, not the
        // list bean, is handed to the detail screen.
        EPApiProject.queryProject(CommonUtil.strToInt(bean.getKey()))
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespProjectItemInfo>) data -> {
                    NextWriter.with(mActivity)
                            .put("_obj", data)
                            .toClass(ServiceInfoActivity.class)
                            .next();
                })
                .execute();
    }
}

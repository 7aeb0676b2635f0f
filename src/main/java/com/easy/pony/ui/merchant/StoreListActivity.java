/*
 * Lists the merchant's stores, marks the store the user is logged into and, with the
 * "my:storelist:change" permission, offers a switch icon on other rows. The right menu opens
 * MerchantInfoActivity, and the add button opens StoreNewActivity. queryStore reloads the list on
 * create, after a successful switch, and on store add, remove and update events. The activity
 * registers on the EventBus in onCreate and unregisters in onDestroy.
 */
package com.easy.pony.ui.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPApiStore;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithNewActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespStoreInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 门店列表
 */
public class StoreListActivity extends BaseWithNewActivity {

    private LinearLayout storeLayout;

    /**
     * Read once in onCreate, so permission changes while the screen is open are not reflected.
     */
    private boolean hasChangeStore;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_store_list);
        setBaseTitle("门店列表");

        addRightMenu(Arrays.asList("商户信息"), view -> NextWriter.with(mActivity).toClass(MerchantInfoActivity.class).next());

        storeLayout = findViewById(R.id.store_layout);

        // The add button text is set only when the add permission exists; otherwise null is
        // passed.
        if(MenuUtil.findMenuByPerm("my:storelist:add") == null) {
            setAddText(null);
        } else {
            setAddText("添加门店");
        }

        hasChangeStore = MenuUtil.findMenuByPerm("my:storelist:change") != null;

        queryStore();
        // Registration comes after the first query, so events posted before this point are not
        // received.
        EventBus.register(this);
    }

    @Override public void addClick() {
        NextWriter.with(mActivity).toClass(StoreNewActivity.class).next();
    }

    private void queryStore() {
        EPApiCommon.queryStoreList().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback((DataCallback<List<RespStoreInfo>>) this::loadStore).execute();
    }

    private void loadStore(List<RespStoreInfo> items) {
        // A null or empty result returns before removeAllViews, so previously shown rows stay on
        // screen.
        if(CommonUtil.isEmpty(items)) return;
        UserEntity user = EPContext.instance().getUser();
        storeLayout.removeAllViews();
        for(RespStoreInfo item : items) {
            View view = mInflater.inflate(R.layout.item_store, null);
            TextView storeNameTV = view.findViewById(R.id.store_name_tv);
            TextView storeState = view.findViewById(R.id.store_state_tv);
            ImageView changeView = view.findViewById(R.id.store_state_change);
            // Store ids are compared with ==. The current store's row shows the label and hides
            // the switch icon with INVISIBLE, keeping its space.
            if(user.getStoreId() == item.getId()) {
                // 当前登录门店
                storeState.setVisibility(View.VISIBLE);
                changeView.setVisibility(View.INVISIBLE);
                changeView.setOnClickListener(null);
                storeState.setText("当前登录门店");
            } else if(hasChangeStore) {
                changeView.setVisibility(View.VISIBLE);
                // Each row's lambda captures its own item, so the click switches to that row's
                // store id.
                changeView.setOnClickListener(v -> {
                    // 切换登录门店
                    EPApiStore.changeStore(item.getId()).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(value -> {
                        // After switching, event Refresh_Home_Info is posted and the list reloads so
                        // the current marker moves.
                        EventBus.post(Event.Refresh_Home_Info);
                        queryStore();
                    }).execute();
                });
            }
            storeNameTV.setText(item.getStoreName());

            storeLayout.addView(view);
        }
    }

    @Subscribe public void subscribe(Object obj) {
        // Every delivered object is cast to Event before its tag is compared.
        Event event = ((Event)obj);
        // Reload after Refresh_Store_Add, Refresh_Store_Remove or Refresh_Store_Update;
        // Refresh_Store_Update is posted by MerchantInfoActivity after a save.
        if(event.getTag() == Event.Refresh_Store_Add || event.getTag() == Event.Refresh_Store_Remove || event.getTag() == Event.Refresh_Store_Update) {
            queryStore();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate, so the bus stops delivering to this
        // destroyed screen.
        EventBus.unregister(this);
    }
}

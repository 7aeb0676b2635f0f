/*
 * Shows the check-car order list in a pull-to-refresh view backed by CheckCardAdapter. The screen
 * also has entry points for creating a new order and searching existing ones. It registers on the
 * event bus in onCreate and unregisters in onDestroy. In between, it reloads the adapter when a
 * matching check-car event arrives. onResume forwards to the adapter each time the screen returns.
 */
package com.easy.pony.ui.car;

import android.os.Bundle;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.common.CheckCardAdapter;
import com.easy.pony.ui.common.SearchCheckCarActivity;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.PullRefreshView;
import com.squareup.otto.Subscribe;

public class CheckCarActivity extends BaseWithBackActivity {

    private PullRefreshView refreshView;

    private TextView emptyView;

    private CheckCardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_car);
        setBaseTitle("检车开单");

        refreshView = findViewById(R.id.pull_view);
        emptyView = findViewById(R.id.empty_view);

        findViewById(R.id.add_layout).setOnClickListener(v -> {
            NextWriter.with(mActivity)
                    .toClass(CheckCarNewActivity.class)
                    .next();
        });

        addRightMenu(R.mipmap.ic_record_search, v -> {
            NextWriter.with(mActivity)
                    .toClass(SearchCheckCarActivity.class)
                    .next();
        });

        // The row click callback is empty, so tapping an order here triggers nothing from this
        // activity.
        mAdapter = new CheckCardAdapter(mActivity, null, (position) -> {

        });

        refreshView.setRecyclerAdapter(mAdapter);
        // Registration happens after mAdapter is assigned; the null check in subscribe still
        // guards reloads.
        EventBus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.onResume();
    }

    @Subscribe
    public void subscribe(Object object) {
        // Every posted object is cast to Event before its tag is compared.
        Event event = (Event) object;
        // Only tags Refresh_CheckCar_Add, Refresh_CheckCar_Remove and Refresh_CheckCar_Update reload
        // the list; all other events are ignored.
        if (event.getTag() == Event.Refresh_CheckCar_Add || event.getTag() == Event.Refresh_CheckCar_Update || event.getTag() == Event.Refresh_CheckCar_Remove) {
            if (mAdapter != null) {
                mAdapter.onReload();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so no reloads reach a destroyed
        // screen.
        EventBus.unregister(this);
    }
}

/*
 * Shows a pull-to-refresh list of insurance orders, with a button that opens the new-order screen
 * and a top-right menu item that opens search. The adapter reports its item count back through a
 * callback that shows or hides the empty view. The activity registers on the event bus in onCreate
 * and unregisters in onDestroy. Between those calls, insurance add, remove or update events make
 * the adapter reload.
 */
package com.easy.pony.ui.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.common.InsuranceAdapter;
import com.easy.pony.ui.common.SearchInsuranceActivity;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.PullRefreshView;
import com.squareup.otto.Subscribe;

public class InsuranceActivity extends BaseWithBackActivity {

    private PullRefreshView refreshView;
    private InsuranceAdapter mAdapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_insurance);
        setBaseTitle("保险订单");
        refreshView=findViewById(R.id.pull_view);
        emptyView= findViewById(R.id.empty_view);
        emptyView.setText("");
        findViewById(R.id.add_layout).setOnClickListener(v -> NextWriter.with(mActivity)
            .toClass(InsuranceNewActivity.class)
            .next());
        addRightMenu(R.mipmap.ic_record_search,v-> NextWriter.with(mActivity).toClass(SearchInsuranceActivity.class).next());

        // The callback hides the empty view when count is above zero and shows it at zero.
        // INVISIBLE keeps its layout space, so the list area does not shift.
        mAdapter=new InsuranceAdapter(mActivity,
                count -> emptyView.setVisibility(count>0?View.INVISIBLE:View.VISIBLE));
        refreshView.setRecyclerAdapter(mAdapter);
        // Called once here after the adapter is attached, so the first data request goes to an
        // adapter already bound to the refresh view.
        mAdapter.onResume();
        // 注册
        EventBus.register(this);
    }
    @Subscribe
    public void subscribe(Object object) {
        // Every object posted to this subscriber must be an Event. The cast does not check the
        // type, so any other object throws ClassCastException.
        Event event = (Event) object;
        // Only these three insurance tags trigger a reload; events with any other tag are ignored.
        if (event.getTag() == Event.Refresh_Insurance_Add
                || event.getTag() == Event.Refresh_Insurance_Remove
                || event.getTag()==Event.Refresh_Insurance_Update) {
            mAdapter.onReload();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        super.onDestroy();
        // 反注册
        EventBus.unregister(this);
    }
}

/*
 * Lists settled orders that match one search value, on a pull-to-refresh screen. onCreate builds a
 * single ReqQueryOrder with page size 10, state 4 and the "_key" value, and then creates the
 * listener. The inner adapter reuses that query for every page, setting only the page number from
 * pageIndex before it calls EPApiOrder.queryOrderList. Each delivered page is added to the
 * adapter, and the empty view is shown or hidden to match. Tapping a row loads the order's detail
 * and opens OrderDetailActivity.
 */
package com.easy.pony.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqQueryOrder;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.model.resp.RespOrderItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

// The finished (settled) orders found by "_key": a customer's phone or a car's plate. A row opens
// the order.
public class ExpenseRecordActivity extends BaseWithPullActivity {

    /**
     * Shared by every page request. Only pageNo changes between calls, so the state and search
     * value set in onCreate stay in effect.
     */
    private final ReqQueryOrder mQuery = new ReqQueryOrder();
    /**
     * Created in onCreate and attached to each list request the adapter makes.
     */
    private EPErrorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("消费记录");
        // Each request asks for 10 rows.
        mQuery.setPageSize(10);
        // 4 is the finished-order state, as in the order tabs.
        mQuery.setOrderState(4);
        // The search value is whatever mReader returns for "_key"; the query sends it as is.
        mQuery.setSearchValue(mReader.readString("_key"));
        // When a list request completes, the base handling runs first and then the adapter's
        // resetAll.
        listener = new EPErrorListener(mActivity) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                mAdapter.resetAll();
            }
        };
        // This text is shown whenever a load leaves the adapter with no rows.
        mEmptyView.setText("没有消费记录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter comes from the base class, so it is checked for null before resume is forwarded
        // to it.
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        // Each call returns a new adapter that uses this activity's shared query and listener.
        return new RecordAdapter();
    }

    private class RecordAdapter extends BaseRecyclerAdapter<RespOrderItem> {

        @Override
        public boolean queryData() {
            // The query object is shared, so the page number has to be set before each request.
            mQuery.setPageNo(pageIndex);
            EPApiOrder.queryOrderList(mQuery).setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) page -> {
                        List<RespOrderItem> list = new ArrayList<>();
                        for (Object item : page.getList())
                            list.add((RespOrderItem) item);
                        updateData(list);
                        // With no rows the empty view is made VISIBLE. Otherwise it becomes
                        // INVISIBLE, which keeps its layout space.
                        mEmptyView.setVisibility(getItemCount() > 0 ? View.INVISIBLE : View.VISIBLE);
                    }).execute();
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_order;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespOrderItem item = getItem(position);
            UltraImageView icon = (UltraImageView) holder.findView(R.id.item_icon);
            TextView cp = (TextView) holder.findView(R.id.item_cp);
            TextView cz = (TextView) holder.findView(R.id.item_cz);
            TextView content = (TextView) holder.findView(R.id.item_content);
            TextView price = (TextView) holder.findView(R.id.item_price);
            TextView from = (TextView) holder.findView(R.id.item_from);
            TextView type = (TextView) holder.findView(R.id.item_type);

            ImageUtil.displayCornersCarIcon(icon, item.getCarIcon());
            cp.setText(item.getLicensePlateNumber());
            cz.setText("车主: " + item.getCustomerName());
            // notNull is applied to the order content. The creation time follows two spaces later,
            // giving text like "content  time".
            content.setText(CommonUtil.notNull(item.getWorkOrderContent()) + "  " + item.getCreateTime());
            // The receivable amount is formatted by CommonUtil.big2, and "元" is appended.
            price.setText(CommonUtil.big2(item.getReceivable()) + "元");
            from.setText(CommonUtil.orderFrom(item.getWorkOrderSource()));
            type.setText(item.getWorkOrderTypeName());

            // Both the fetched order and its id are passed on, under "_order" and "_order_id".
            // Navigation happens only after the detail request returns.
            holder.itemView.setOnClickListener(v -> EPApiOrder.queryOrderDetail(item.getWorkOrderId())
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback((DataCallback<RespOrder>) order -> NextWriter.with(mActivity)
                            .put("_order", order)
                            .put("_order_id", item.getWorkOrderId())
                            .toClass(OrderDetailActivity.class)
                            .next())
                    .execute());
        }
    }
}

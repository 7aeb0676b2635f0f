/*
 * Shows the work orders of one order state as a paged, pull-to-refresh list, and opens an order's
 * detail screen when a row is tapped. One ReqQueryOrder holds the state, a page size of 10, the
 * current page and the search text. The inner adapter's queryData copies its page index into that
 * request before each queryOrderList call. Each response goes to updateData, and its total is
 * reported through the OnNumberCallback together with the order state. The error listener built in
 * onCreateView is shared by every list query.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqQueryOrder;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.model.resp.RespOrderItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.util.StringUtils;

public class OrderListFragment extends BaseFragment {

    private EPErrorListener errorListener;

    private OnNumberCallback mCallback;

    /**
     * Shared request state. The constructor fixes the state and page size, queryData overwrites
     * the page number and searchByKey sets the search text. Every value stays in place for later
     * queries.
     */
    private ReqQueryOrder mQueryOrder = new ReqQueryOrder();

    private OrderAdapter mAdapter;

    private PullRefreshView mRefreshView;

    /**
     * Starts at page 1 with 10 rows per page. The callback must be non-null, because every
     * successful list query calls it.
     */
    public OrderListFragment(int orderState, OnNumberCallback callback) {
        mQueryOrder.setPageNo(1);
        mQueryOrder.setPageSize(10);
        mQueryOrder.setOrderState(orderState);
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRefreshView = (PullRefreshView) inflater.inflate(R.layout.fg_order, null);

        mAdapter = new OrderAdapter();

        mRefreshView.setRecyclerAdapter(mAdapter);

        mRefreshView.setEnablePullRefresh(mAdapter != null);

        // The same listener is used for every list request. On error it runs the base handling
        // first; on completion it skips that. Both paths call resetAll on the adapter.
        errorListener = new EPErrorListener(getContext()) {
            @Override
            public void onError(TransferObject tObject) {
                super.onError(tObject);
                mAdapter.resetAll();
            }

            @Override
            public void onCompleted() {
                mAdapter.resetAll();
            }
        };

        // Kept after errorListener is assigned, because queryData passes that field to each
        // request; a query started earlier would get null.
        mAdapter.onResume();

        return mRefreshView;
    }

    /**
     * Returns the live request object, so any change a caller makes applies to the next query.
     */
    public ReqQueryOrder getQueryOrder() {
        return mQueryOrder;
    }

    /**
     * Does nothing before onCreateView, since the adapter is only created there.
     */
    public void onReload() {
        if (mAdapter != null) {
            mAdapter.onReload();
        }
    }

    /**
     * The key stays in the request for every later page and reload until it is replaced.
     */
    public void searchByKey(String key) {
        mQueryOrder.setSearchValue(key);
        onReload();
    }

    private class OrderAdapter extends BaseRecyclerAdapter<RespOrderItem> {

        @Override
        public boolean queryData() {
            // pageIndex comes from BaseRecyclerAdapter. Copying it here makes each request fetch
            // the page the adapter asks for.
            mQueryOrder.setPageNo(pageIndex);

            //查询订单
            EPApiOrder
                    .queryOrderList(mQueryOrder)
                    .setTaskListener(errorListener)
                    .setDataCallback((DataCallback<RespPageInfo>) data -> {
                        // Copies the page into a typed list. getList is cast to RespOrderItem
                        // elements without a check.
                        List<RespOrderItem> list = new ArrayList<>();
                        for (RespOrderItem item : (List<RespOrderItem>) data.getList()) {
                            list.add(item);
                        }
                        // After the page is handed to the adapter, the response total is reported
                        // with this fragment's order state, e.g. 37 matches in state 2 gives
                        // callback(2, 37).
                        updateData(list);

                        // 更新订单数量
                        mCallback.callback(mQueryOrder.getOrderState(), data.getTotal());
                    })
                    .execute();

            // Returns true without waiting. Results reach the adapter only through the data
            // callback.
            return true;
        }

        /**
         * 点击查看订单详情
         */
        private View.OnClickListener query = v -> {
            // The row tag is set in onBindViewHolder, so this one listener serves every row. The
            // detail is fetched first and passed on as "_order" with the id as "_order_id".
            RespOrderItem order = (RespOrderItem) v.getTag();
            EPApiOrder
                    .queryOrderDetail(order.getWorkOrderId())
                    .setTaskListener(EPSyncListener.create(getActivity()))
                    .setDataCallback((DataCallback<RespOrder>) data -> {
                        NextWriter
                                .with(getActivity())
                                .put("_order", data)
                                .put("_order_id", order.getWorkOrderId())
                                .toClass(OrderDetailActivity.class)
                                .next();
                    })
                    .execute();
        };

        @Override
        public int getItemLayout() {
            return R.layout.item_order;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespOrderItem item = getItem(position);

            UltraImageView icon = (UltraImageView) holder.findView(R.id.item_icon);
            TextView tv_cp = (TextView) holder.findView(R.id.item_cp);
            TextView tv_cz = (TextView) holder.findView(R.id.item_cz);
            TextView tv_content = (TextView) holder.findView(R.id.item_content);
            TextView tv_price = (TextView) holder.findView(R.id.item_price);
            TextView tv_from = (TextView) holder.findView(R.id.item_from);
            TextView tv_type = (TextView) holder.findView(R.id.item_type);

            // Rows with no plate number show the work order type name instead.
            if (StringUtils.isEmpty(item.getLicensePlateNumber())) {
                tv_cp.setText(item.getWorkOrderTypeName());
            } else {
                tv_cp.setText(item.getLicensePlateNumber());
            }

            ImageUtil.displayCornersCarIcon(icon, item.getCarIcon());
            tv_cz.setText("车主: " + item.getCustomerName());

            String content = item.getWorkOrderContent();

            // Content longer than 8 characters is cut, e.g. "ABCDEFGHIJ" becomes "ABCDEFGH...",
            // followed by two spaces and the create time. Null content shows only the time.
            if (content != null) {
                if (content.length() > 8) {
                    content = content.substring(0, 8) + "...";
                }

                tv_content.setText(content + "  " + item.getCreateTime());
            } else {
                tv_content.setText(item.getCreateTime());
            }

            tv_price.setText(CommonUtil.big2(item.getReceivable()) + "元");

            tv_from.setText(CommonUtil.orderFrom(item.getWorkOrderSource()));
            tv_type.setText(item.getWorkOrderTypeName());

            // Type codes "1" to "4" each pick a badge background. Any other code, including null,
            // gets resource 0, which clears a background left by a recycled row.
            if ("1".equals(item.getWorkOrderType())) {
                tv_type.setBackgroundResource(R.drawable.bg_corner_order_type_mr);
            } else if ("2".equals(item.getWorkOrderType())) {
                tv_type.setBackgroundResource(R.drawable.bg_corner_order_type_by);
            } else if ("3".equals(item.getWorkOrderType())) {
                tv_type.setBackgroundResource(R.drawable.bg_corner_order_type_lp);
            } else if ("4".equals(item.getWorkOrderType())) {
                tv_type.setBackgroundResource(R.drawable.bg_corner_order_type_kk);
            } else {
                tv_type.setBackgroundResource(0);
            }

            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(query);
        }
    }
}

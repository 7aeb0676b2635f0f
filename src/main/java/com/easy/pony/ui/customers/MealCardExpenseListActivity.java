/*
 * Lists the spending records of one package card, one page per request. onCreate reads "_card_id",
 * which CustomerMealCardListActivity sets, and builds one listener whose completion hook resets
 * the adapter. queryData sends the current pageIndex with the card id, copies the page's untyped
 * list into a typed list and passes it to updateData. Each row shows the plate, customer, time,
 * car icon and a spend-type badge, plus a comma-joined summary of what was used.
 */
package com.easy.pony.ui.customers;

import android.os.Bundle;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCustomer;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.model.resp.RespCarInfoMealCardExpense;
import com.easy.pony.model.resp.RespCarInfoMealCardExpenseItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

public class MealCardExpenseListActivity extends BaseWithPullActivity {
    /**
     * Package card whose records are shown; read in onCreate and sent with every page request.
     */
    private int cardId;

    private EPErrorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("套餐卡消费记录");

        cardId = mReader.readInt("_card_id");

        listener = new EPErrorListener(mActivity) {
            @Override
            public void onCompleted() {
                super.onCompleted();

                mAdapter.resetAll();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdapter != null) mAdapter.onResume();
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        return new MealCardExpenseAdapter();
    }

    private class MealCardExpenseAdapter extends BaseRecyclerAdapter<RespCarInfoMealCardExpense> {

        @Override
        public boolean queryData() {
            // Sends the current pageIndex together with cardId, so each call asks for one page of
            // records.
            EPApiCustomer.queryMealCardExpenseList(pageIndex, cardId)
                    .setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) info -> {
                        // Copies the untyped page list into a typed list; an element of another
                        // type throws ClassCastException in this loop.
                        List<RespCarInfoMealCardExpense> list = new ArrayList<>();
                        for (RespCarInfoMealCardExpense item : (List<RespCarInfoMealCardExpense>) info.getList()) {
                            list.add(item);
                        }
                        updateData(list);
                    }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespCarInfoMealCardExpense item = getItem(position);
            UltraImageView pic = (UltraImageView) holder.findView(R.id.item_icon);
            TextView carNo = (TextView) holder.findView(R.id.item_cp);
            TextView userName = (TextView) holder.findView(R.id.item_cz);
            TextView content = (TextView) holder.findView(R.id.item_car_desc);
            TextView timeView = (TextView) holder.findView(R.id.item_cat_time);
            TextView statusView = (TextView) holder.findView(R.id.item_type);
            carNo.setText(item.getLicensePlateNumber());
            userName.setText(item.getCustomerName());
            timeView.setText(DateUtil.toSampleTime2(item.getCreateTime()));
            ImageUtil.displayCornersCarIcon(pic, item.getCarIcon());
            // Spend types 1, 2 and 3 each get their own label and colored background. Any other
            // value gets a fallback label and background 0, which clears a background left on a
            // reused row view.
            if (item.getSpendType() == 1) {
                statusView.setText("美容");
                statusView.setBackgroundResource(R.drawable.bg_corner_order_type_mr);
            } else if (item.getSpendType() == 2) {
                statusView.setText("维保");
                statusView.setBackgroundResource(R.drawable.bg_corner_order_type_by);
            } else if (item.getSpendType() == 3) {
                statusView.setText("理赔");
                statusView.setBackgroundResource(R.drawable.bg_corner_order_type_lp);
            } else {
                statusView.setText("其他");
                statusView.setBackgroundResource(0);
            }
            // Joins the entries as name, " x" and count, with ", " before every entry but the
            // first, so two entries give "A x2, B x1". A null list sets the text to null, so a
            // reused row does not show the previous summary.
            if (item.getSpendContentResDtoList() != null) {
                StringBuilder builder = new StringBuilder();
                for (RespCarInfoMealCardExpenseItem it : item.getSpendContentResDtoList()) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(it.getContentName()).append(" x").append(it.getContentNumber());
                }
                content.setText(builder.toString());
            } else {
                content.setText(null);
            }
        }

        @Override
        public int getItemLayout() {
            // Row layout for one spending record, inflated by the base adapter for each item.
            return R.layout.item_meal_card_expense;
        }
    }
}

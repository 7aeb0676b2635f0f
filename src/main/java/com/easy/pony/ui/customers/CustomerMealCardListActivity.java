/*
 * Shows one car's package cards in a pull-to-refresh list. onCreate reads the car id from the
 * "_car_id" key and builds one error listener whose completion hook calls mAdapter.resetAll(). The
 * inner adapter's queryData sends queryCarInfoCards with that listener, copies the page's list
 * into a typed list and passes it to updateData. Each row shows the card's name, number and
 * expiry, plus a remaining count and styling that depend on the card state. The row's two buttons
 * either fetch the full card and open CustomerMealCardInfoActivity, or open
 * MealCardExpenseListActivity with the card id.
 */
package com.easy.pony.ui.customers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCustomer;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCarInfoCard;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespCustomerMealCardInfo;
import com.easy.pony.util.DateUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;
import org.zalvoria.lib.rxjava.DataCallback;

public class CustomerMealCardListActivity extends BaseWithPullActivity {
    /**
     * Car whose cards are listed; read once in onCreate and sent with every queryData request.
     */
    private int carId;

    /**
     * One listener is shared by every list request, so each request's completion runs the same
     * resetAll hook.
     */
    private EPErrorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("套餐卡信息");

        carId = mReader.readInt("_car_id");

        // Keeps the base error handling by calling super.onCompleted() first, then resets the
        // adapter once a request finishes.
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

        // Forwards the resume to the adapter only when one has been assigned.
        if (mAdapter != null) mAdapter.onResume();
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        return new CarCard();
    }

    private class CarCard extends BaseRecyclerAdapter<RespCarInfoCard> {

        @Override
        public boolean queryData() {
            // Only carId is sent, with no page index, unlike the expense list. The result arrives
            // as a RespPageInfo whose list is untyped.
            EPApiCustomer.queryCarInfoCards(carId).setTaskListener(listener)
                    .setDataCallback((DataCallback<RespPageInfo>) info -> {
                        // Copies the untyped list into a typed one element by element; an element
                        // that is not a RespCarInfoCard throws ClassCastException in this loop.
                        List<RespCarInfoCard> list = new ArrayList<>();
                        for (RespCarInfoCard item : (List<RespCarInfoCard>) info.getList()) {
                            list.add(item);
                        }
                        updateData(list);
                    }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespCarInfoCard item = getItem(position);
            TextView name = (TextView) holder.findView(R.id.card_name_tv);
            TextView surplusNumber = (TextView) holder.findView(R.id.card_count_tv);
            TextView cardNumber = (TextView) holder.findView(R.id.card_no_tv);
            TextView time = (TextView) holder.findView(R.id.card_expire_tv);
            ImageView stateView = (ImageView) holder.findView(R.id.card_status);
            TextView bntLook = (TextView) holder.findView(R.id.bnt_look);
            TextView bntRecord = (TextView) holder.findView(R.id.bnt_record);
            name.setText(item.getCardName());
            cardNumber.setText("卡号: " + item.getCardNumber());
            // A null expiry means the card has no end date, so a fixed label replaces the
            // formatted date.
            if (item.getExpireTime() == null) {
                time.setText("永久有效");
            } else {
                time.setText("有效期至: " + DateUtil.toSampleTime(item.getExpireTime()));
            }
            // Every branch sets the badge, button colors, backgrounds and count, because a bound
            // row view may still carry styling from an earlier item. States 1 and 2 show their own
            // badge, grey buttons and a fixed count text. Any other state hides the badge with
            // INVISIBLE, which keeps its space, and shows orange buttons with the real count.
            if (item.getState() == 1) {
                stateView.setVisibility(View.VISIBLE);
                stateView.setImageResource(R.mipmap.ic_car_info_card_yw);
                bntLook.setTextColor(Color.parseColor("#333333"));
                bntRecord.setTextColor(Color.parseColor("#333333"));
                bntLook.setBackgroundResource(R.drawable.bg_button_black);
                bntRecord.setBackgroundResource(R.drawable.bg_button_black);
                surplusNumber.setTextColor(Color.parseColor("#333333"));
                surplusNumber.setText("0次");
            } else if (item.getState() == 2) {
                stateView.setVisibility(View.VISIBLE);
                stateView.setImageResource(R.mipmap.ic_car_info_card_gq);
                bntLook.setTextColor(Color.parseColor("#333333"));
                bntRecord.setTextColor(Color.parseColor("#333333"));
                bntLook.setBackgroundResource(R.drawable.bg_button_black);
                bntRecord.setBackgroundResource(R.drawable.bg_button_black);
                surplusNumber.setTextColor(Color.parseColor("#333333"));
                surplusNumber.setText("--");
            } else {
                stateView.setVisibility(View.INVISIBLE);
                bntLook.setTextColor(Color.parseColor("#FF9844"));
                bntRecord.setTextColor(Color.parseColor("#FF9844"));
                bntLook.setBackgroundResource(R.drawable.bg_button_edit);
                bntRecord.setBackgroundResource(R.drawable.bg_button_edit);
                // A negative surplus number means unlimited uses and shows a highlighted label;
                // zero or more prints the count, so 5 gives "5次".
                if (item.getSurplusNumber() < 0) {
                    surplusNumber.setTextColor(Color.parseColor("#FF8B26"));
                    surplusNumber.setText("无限次");
                } else {
                    surplusNumber.setTextColor(Color.parseColor("#333333"));
                    surplusNumber.setText(item.getSurplusNumber() + "次");
                }
            }
            // The detail button fetches the full card by id with an EPSyncListener bound to this
            // activity. It navigates only inside the data callback and passes the result under
            // "_card".
            bntLook.setOnClickListener(v -> {
                EPApiCustomer.queryCarInfoMealCardInfo(item.getId())
                        .setTaskListener(EPSyncListener.create(mActivity))
                        .setDataCallback((DataCallback<RespCustomerMealCardInfo>) info -> {
                            NextWriter.with(mActivity)
                                    .put("_card", info)
                                    .toClass(CustomerMealCardInfoActivity.class)
                                    .next();
                        }).execute();
            });
            // The record button needs no request: it passes the card id under "_card_id", the key
            // MealCardExpenseListActivity reads in onCreate.
            bntRecord.setOnClickListener(v -> {
                NextWriter.with(mActivity)
                        .put("_card_id", item.getId())
                        .toClass(MealCardExpenseListActivity.class)
                        .next();
            });
        }

        @Override
        public int getItemLayout() {
            // CustomerMemberCardListActivity binds its rows to this same layout.
            return R.layout.item_car_info_card;
        }
    }
}

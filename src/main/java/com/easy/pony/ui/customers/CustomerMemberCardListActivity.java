/*
 * Lists one customer's member cards in a pull-to-refresh list, reusing the package-card row
 * layout. onCreate reads "_customer_id" and builds one listener whose completion hook resets the
 * adapter. queryData fetches the cards as a plain typed list and passes it to updateData. Each row
 * shows the card's balance, remaining gift money, card kind and code. The detail button fetches
 * full card info and opens CustomerMemberCardInfoActivity with it; the record button opens
 * MemberCardExpenseListActivity with the card id.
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
import com.easy.pony.model.resp.RespCustomerMemberCardItem;
import com.easy.pony.model.resp.RespCustomerMemberCardInfo;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;
import org.zalvoria.lib.rxjava.DataCallback;
import java.util.List;

public class CustomerMemberCardListActivity extends BaseWithPullActivity {

    /**
     * Customer whose cards are listed; read once in onCreate and sent with every request.
     */
    private int customerId;

    /**
     * Shared by every list request, so each completion resets the adapter through the same hook.
     */
    private EPErrorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("会员卡列表");

        customerId = mReader.readInt("_customer_id");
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
        return new CarCardAdapter();
    }

    private class CarCardAdapter extends BaseRecyclerAdapter<RespCustomerMemberCardItem> {

        @Override
        public boolean queryData() {
            // Here the callback receives a typed List directly, so it is passed on without the
            // copy loop the package-card list needs. Only customerId is sent, with no page index.
            EPApiCustomer.queryCustomerMemberCard(customerId).setTaskListener(listener).setDataCallback((DataCallback<List<RespCustomerMemberCardItem>>) list -> {
                updateData(list);
            }).execute();
            return true;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            RespCustomerMemberCardItem item = getItem(position);
            TextView name = (TextView) holder.findView(R.id.card_name_tv);
            TextView surplusNumber = (TextView) holder.findView(R.id.card_count_tv);
            TextView cardNumber = (TextView) holder.findView(R.id.card_no_tv);
            TextView time = (TextView) holder.findView(R.id.card_expire_tv);
            ImageView stateView = (ImageView) holder.findView(R.id.card_status);
            TextView bntLook = (TextView) holder.findView(R.id.bnt_look);
            TextView bntRecord = (TextView) holder.findView(R.id.bnt_record);
            name.setText(item.getCardName());
            // The expiry view of the shared row layout is reused to show the remaining gift money.
            time.setText("赠送金额: " + item.getGiveSurplusMoney() + "元");
            // Member cards carry no state here, so every row hides the badge and uses the active
            // orange styling.
            stateView.setVisibility(View.INVISIBLE);
            bntLook.setTextColor(Color.parseColor("#FF9844"));
            bntRecord.setTextColor(Color.parseColor("#FF9844"));
            bntLook.setBackgroundResource(R.drawable.bg_button_edit);
            bntRecord.setBackgroundResource(R.drawable.bg_button_edit);
            surplusNumber.setTextColor(Color.parseColor("#FF8B26"));
            surplusNumber.setText(item.getSurplusMoney() + "元");

            bntLook.setText("查看详情");
            // cardType 1 picks one label and any other value picks the other. The trailing newline
            // makes the append below put the card code on a second line of the same view.
            if (item.getCardType() == 1) {
                cardNumber.setText("记账卡\n");
            } else {
                cardNumber.setText("预付卡\n");
            }
            cardNumber.append("卡号: " + item.getCardCode());
            bntLook.setOnClickListener(v -> {
                // Navigation waits for the detail request to return. The "_obj" key matches what
                // CustomerMemberCardInfoActivity reads, and that screen finishes with a toast if
                // it receives null.
                EPApiCustomer.queryCustomerMemberCardInfo(item.getCustomerMemberCardId())
                        .setTaskListener(EPSyncListener.create(mActivity))
                        .setDataCallback((DataCallback<RespCustomerMemberCardInfo>) info -> {
                            NextWriter.with(mActivity)
                                    .put("_obj", info)
                                    .toClass(CustomerMemberCardInfoActivity.class)
                                    .next();
                        }).execute();
            });
            bntRecord.setOnClickListener(v -> {
                NextWriter.with(mActivity)
                        .put("_card_id", item.getCustomerMemberCardId())
                        .toClass(MemberCardExpenseListActivity.class)
                        .next();
            });
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_car_info_card;
        }
    }
}

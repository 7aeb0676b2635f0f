/*
 * Lists the expense records of one member card in a pull-to-refresh list, fetched a page at a
 * time. The card id is read from the launch extras in onCreate, and each page query sends it
 * together with the adapter's pageIndex. Each page arrives through a callback that hands its rows
 * to updateData. A shared error listener runs after each query and resets the adapter. Each bound
 * row shows plate, customer, time, car icon, amount, spend contents, source and work order type.
 */
package com.easy.pony.ui.customers;

import android.os.Bundle;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCustomer;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.BaseWithPullActivity;
import com.easy.pony.model.resp.RespCarInfoMemberCardExpense;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

public class MemberCardExpenseListActivity extends BaseWithPullActivity {

    /**
     * Read once in onCreate from the "_card_id" extra and sent with every page request, so it must
     * be set before the adapter's first query.
     */
    private int cardId;
    /**
     * One listener instance is shared by all page queries; it must exist before queryData runs,
     * since each request attaches it.
     */
    private EPErrorListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("会员卡消费记录");
        cardId = mReader.readInt("_card_id");
        // After the parent completion handling, onCompleted calls resetAll on the adapter, so the
        // adapter is reset whenever a page query finishes.
        listener = new EPErrorListener(mActivity){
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
        // mAdapter is a base class field, and the guard skips the call while it is still null.
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    @Override
    protected PullRefreshView.RecyclerAdapter getAdapter() {
        // A fresh adapter is built on each call; it reads cardId and listener from this activity.
        return new MemberCardExpenseAdapter();
    }
    private class MemberCardExpenseAdapter extends BaseRecyclerAdapter<RespCarInfoMemberCardExpense> {

        @Override
        public boolean queryData() {
            // The request runs asynchronously, so returning true only means a query was started;
            // rows reach the list later through updateData in the callback.
            EPApiCustomer.queryMemberCardExpenseList(pageIndex,cardId)
                    .setTaskListener(listener)
                    .setDataCallback(new DataCallback<RespPageInfo<RespCarInfoMemberCardExpense>>() {
                        @Override
                        public void callback(RespPageInfo<RespCarInfoMemberCardExpense> info) {
                            // Rows are copied one by one into a new list before being handed to
                            // updateData.
                            List<RespCarInfoMemberCardExpense> entities=new ArrayList<>();
                            for(RespCarInfoMemberCardExpense item:info.getList()){
                                entities.add(item);
                            }
                            updateData(entities);
                        }
                    })
                    .execute();
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_member_card_expense;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int i) {
            RespCarInfoMemberCardExpense item = getItem(i);
            UltraImageView item_icon=(UltraImageView) holder.findView(R.id.item_icon);
            TextView item_cp=(TextView) holder.findView(R.id.item_cp);
            TextView item_cz=(TextView)holder.findView(R.id.item_cz);
            TextView item_car_desc=(TextView)holder.findView(R.id.item_car_desc);
            TextView item_cat_time=(TextView)holder.findView(R.id.item_cat_time);
            TextView item_money=(TextView) holder.findView(R.id.item_money);
            TextView item_from=(TextView) holder.findView(R.id.item_from);
            TextView item_type=(TextView) holder.findView(R.id.item_type);
            item_cp.setText(item.getLicensePlateNumber());
            item_cz.setText(item.getCustomerName());
            item_cat_time.setText(DateUtil.toSampleTime2(item.getCreateTime()));
            ImageUtil.displayCornersCarIcon(item_icon,item.getCarIcon());
            item_money.setText(CommonUtil.toPrice(item.getSpendMoney()));
            // Spend contents are joined with ", ", so ["A","B"] gives "A, B". A list that is
            // present but yields an empty string shows "--", while a null list clears the text
            // instead.
            if(item.getSpendContentList()!=null){
                StringBuilder sb=new StringBuilder();
                for (String content: item.getSpendContentList()){
                    if(sb.length()>0){ sb.append(", "); }
                    sb.append(content);
                }
                if(sb.toString().length()==0){
                    item_car_desc.setText("--");
                }else{
                    item_car_desc.setText(sb.toString());
                }
            }else{
                item_car_desc.setText(null);
            }
            item_from.setText(item.getWorkOrderSourceName());
            item_type.setText(item.getWorkOrderTypeName());
            // Work order types "1" to "4" each pick a background. Any other value clears it.
            if ("1".equals(item.getWorkOrderType())) {
                item_type.setBackgroundResource(R.drawable.bg_corner_order_type_mr);
            } else if ("2".equals(item.getWorkOrderType())) {
                item_type.setBackgroundResource(R.drawable.bg_corner_order_type_by);
            } else if ("3".equals(item.getWorkOrderType())) {
                item_type.setBackgroundResource(R.drawable.bg_corner_order_type_lp);
            } else if ("4".equals(item.getWorkOrderType())) {
                item_type.setBackgroundResource(R.drawable.bg_corner_order_type_kk);
            } else {
                item_type.setBackgroundResource(0);
            }

        }
    }

}

/*
 * Lists credit-account rows for one status, fetching pages from EPApiBill.queryCreditAccount with
 * the adapter's page index, its status and an optional search key. Each page goes through
 * updateData, and the OnNumberCallback then receives the status and the current item count. A
 * bound row shows the customer's name, phone, portrait and total amount, up to two distinct plate
 * badges, and a second line that depends on the status. Tapping a row opens one of two detail
 * activities, also chosen by status. Request errors go to one shared listener that calls resetAll
 * after its default handling.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBill;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCreditItem;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.ui.account.CreditDetail1Activity;
import com.easy.pony.ui.account.CreditDetail2Activity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zalvoria.lib.rxjava.DataCallback;

public class AccountAdapter extends BaseRecyclerAdapter<RespCreditItem> {

    private Context context;
    /**
     * Status 0 versus any other value decides the badge background, the count-or-date text, the
     * amount colour and the detail activity. It is also sent with every query and passed back
     * through the callback.
     */
    private int mStatus;
    /**
     * Null until search is first called; it is sent to the query exactly as stored.
     */
    private String mKey;
    private EPErrorListener listener;

    private OnNumberCallback mCallback;
    private LayoutInflater mInflater;

    public AccountAdapter(Context context, int status, OnNumberCallback callback) {
        this.context = context;
        this.mCallback = callback;
        this.mStatus = status;
        mInflater = LayoutInflater.from(context);
        // Built once and shared by every page request, so any failed page resets the adapter after
        // the base error handling runs.
        listener = new EPErrorListener(context) {
            @Override
            public void onError(TransferObject res) {
                super.onError(res);
                resetAll();
            }
        };
    }

    /**
     * Reloads only when the key changes. With mKey "abc", search("abc") does nothing, but
     * search(null) reloads because "abc".equals(null) is false. While mKey is null, every call
     * reloads, including search(null).
     */
    public void search(String key) {
        if (mKey == null || !mKey.equals(key)) {
            mKey = key;
            onReload();
        }
    }

    @Override
    public boolean queryData() {
        // The request is asynchronous and true is returned at once; rows and the callback arrive
        // later in the data callback.
        EPApiBill.queryCreditAccount(pageIndex, mStatus, mKey).setTaskListener(listener)
                .setDataCallback((DataCallback<RespPageInfo<RespCreditItem>>) respPageInfo -> {
                    // An empty page ends paging: on the first page it clears the list, on a later
                    // one it keeps the rows shown, and the callback gets their count.
                    if (CommonUtil.isEmpty(respPageInfo.getList())) {
                        updateData(null);
                        if (mCallback != null)
                            mCallback.callback(mStatus, getItemCount());
                        return;
                    }
                    // The page rows are copied into a new list before being handed to updateData.
                    List<RespCreditItem> list = new ArrayList<>();
                    for (RespCreditItem m : respPageInfo.getList()) {
                        list.add(m);
                    }
                    updateData(list);
                    // Reported after updateData, so the count includes the rows just delivered.
                    if (mCallback != null)
                        mCallback.callback(mStatus, getItemCount());
                }).execute();

        return true;
    }


    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        final RespCreditItem item = getItem(position);
        UltraImageView imageView = (UltraImageView) holder.findView(R.id.staff_icon);
        TextView kh_name = (TextView) holder.findView(R.id.kh_name);
        TextView kh_phone = (TextView) holder.findView(R.id.kh_phone);
        TextView kh_money = (TextView) holder.findView(R.id.kh_money);
        LinearLayout cp_layout = (LinearLayout) holder.findView(R.id.staff_cp_layout);
        TextView kh_count = (TextView) holder.findView(R.id.kh_count);

        kh_name.setText(item.getCustomerName());
        kh_phone.setText(item.getCustomerTelephone());
        ImageUtil.displayCornersHeader(imageView, item.getCustomerHeadPortrait(),"ak");
        // The amount is wrapped in a yuan sign and the 元 suffix, e.g. a total of 150 shows as
        // "￥150元".
        kh_money.setText("￥" + item.getTotalMoney() + "元");
        //车牌号列表
        List<String> cps = item.getLicensePlateNumberList();
        // Holders are recycled, so badges from a previously bound item must be removed before new
        // ones are added, or when this item has none.
        cp_layout.removeAllViews();
        if (cps != null) {
            // Only the first two plates are considered, and a repeated plate is skipped. For
            // ["A","A","B"], indices 0 and 1 are both "A", so only one badge "A" appears and "B"
            // is never reached.
            int count = Math.min(2, cps.size());
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String cp = cps.get(i);
                if (temp.contains(cp) || temp.size() >= 3) {
                    continue;
                }
                temp.add(cp);
                // Inflated with no parent, so the layout params are supplied explicitly when the
                // badge is added.
                TextView tv = (TextView) mInflater.inflate(R.layout.view_customer_cp_tv, null);
                tv.setText(cp);
                tv.setTextColor(Color.WHITE);
                if (mStatus == 0) {
                    tv.setBackgroundResource(R.drawable.bg_customer_car_cp);
                } else {
                    tv.setBackgroundResource(R.drawable.bg_customer_car_cp_1);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only badges after the first get the dp_4 left gap, so the first badge sits flush
                // with the layout edge.
                if (cp_layout.getChildCount() > 0) {
                    params.leftMargin = ResourceUtil.getDimension(R.dimen.dp_4);
                } else {
                    params.leftMargin = 0;
                }
                cp_layout.addView(tv, params);
            }
        }
        //赊账金额
        if (mStatus == 0) {
            kh_count.setText(item.getFrequency() + "笔");
            kh_money.setTextColor(Color.parseColor("#F7465F"));
        } else {
            kh_count.setText(DateUtil.toSampleTime(item.getDateTime()));
            kh_money.setTextColor(Color.parseColor("#323232"));
        }

        // The listener is replaced on every bind and captures this position's final item, so a
        // recycled holder opens its current row. The whole item is passed under "_customer".
        holder.itemView.setOnClickListener(v -> {
            if (mStatus == 0) {
                NextWriter.with(context).put("_customer", item).toClass(CreditDetail1Activity.class).next();
            } else {
                NextWriter.with(context).put("_customer", item).toClass(CreditDetail2Activity.class).next();
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_account;
    }


}

/*
 * Shows one customer's profile, cars, spending, member cards and reminder times, fetched from the
 * server by the id the screen was opened with. onCreate reads the id and starts queryCustomer. The
 * callback either hands the response to loadCustomerInfo or closes the screen. loadCustomerInfo
 * stores the response in info, which click listeners and findDynamic read later. The activity
 * listens on the event bus, and subscribe re-runs the query so every reload rebinds the whole page
 * through the same path; onDestroy unregisters.
 */
package com.easy.pony.ui.customers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCustomer;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithScrollViewActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.model.resp.RespCustomerInfo2;
import com.easy.pony.model.resp.RespCustomerInfoDynamic;
import com.easy.pony.model.resp.RespCustomerInfoMemberCard;
import com.easy.pony.ui.common.ExpenseRecordActivity;
import com.easy.pony.ui.hint.HintCardExpireActivity;
import com.easy.pony.ui.hint.HintSaleActivity;
import com.easy.pony.ui.hint.HintServiceActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputInfoLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zw.android.framework.util.StringUtils;
import org.zalvoria.lib.rxjava.DataCallback;

public class CustomerInfoActivity extends BaseWithScrollViewActivity {

    UltraImageView mKhIcon;
    TextView mKhName, mKhPhone, mMarkGzh, mKhExpenseRecord;
    LinearLayout mCarLayout;

    TextView mKhCardInfo;
    LinearLayout mKhCardLayout;

    InputInfoLayout mKhArriveStore, mKhArriveStoreLast, mKhGrandExpense;

    TextView mKhServiceHint, mKhServiceHintTime;
    TextView mKhSaleHint, mKhSaleHintTime;
    TextView mKhExpireHint, mKhExpireHintTime;

    /**
     * Read once in onCreate and never changed afterwards. subscribe uses it to filter update
     * events and to repeat the query.
     */
    private int customerId;
    /**
     * Latest server response, replaced on every successful reload. Listeners that read this.info
     * at click time therefore see the newest data. findDynamic requires it to be set first.
     */
    private RespCustomerInfo2 info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_customer_info);
        setBaseTitle("客户详情");

        customerId = mReader.readInt("_customer_id");
        // Ids of zero or below stop setup after a toast, so neither the query nor the event-bus
        // registration happens.
        if (customerId <= 0) {
            showToast("数据错误");
            return;
        }
        queryCustomer(customerId);

        // Registration follows the first query, so refresh events arriving afterwards trigger a
        // full re-query through subscribe.
        EventBus.register(this);
    }

    private void queryCustomer(int customerId) {

        // The callback runs with the parsed response. A null result shows a toast and finishes the
        // activity instead of binding empty data.
        EPApiCustomer.queryCustomerInfo(customerId)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespCustomerInfo2>) info -> {
                    if (info != null) {
                        loadCustomerInfo(info);
                    } else {
                        showToast("没有查询到客户信息");
                        finish();
                    }
                }).execute();
    }

    /**
     * Called after every successful query, including reloads triggered by subscribe. Views are
     * looked up again and listeners are reattached each time. Containers are cleared before rows
     * are appended so repeated loads do not stack rows.
     */
    private void loadCustomerInfo(RespCustomerInfo2 info) {
        this.info = info;

        mKhIcon = (UltraImageView) findViewById(R.id.ic_header);
        mKhName = (TextView) findViewById(R.id.kh_name);
        mKhPhone = (TextView) findViewById(R.id.kh_phone);
        mMarkGzh = (TextView) findViewById(R.id.mark_gzh);
        mCarLayout = (LinearLayout) findViewById(R.id.kh_car_layout);
        // Clearing first keeps a reload from duplicating car rows. Resetting visibility undoes a
        // GONE left by an earlier load that had no cars.
        mCarLayout.removeAllViews();
        mCarLayout.setVisibility(View.VISIBLE);

        // The phone number is read when the button is clicked, not when the listener is attached,
        // so it follows the latest reload.
        findViewById(R.id.bnt_edit).setOnClickListener(v -> NextWriter.with(mActivity).put("_phone", this.info.getCustomerTelephone()).toClass(NewCustomerActivity.class).next());
        findViewById(R.id.bnt_add_car).setOnClickListener(v -> {
            NextWriter.with(mActivity).put("_customer_phone", this.info.getCustomerTelephone()).toClass(NewCarActivity.class).next();
        });

        // An empty openId is shown as not following the official account; any other value is shown
        // as following.
        if (StringUtils.isEmpty(this.info.getOpenId())) {
            mMarkGzh.setText("未关注公众号");
        } else {
            mMarkGzh.setText("已关注公众号");
        }

        mKhName.setText(this.info.getCustomerName());
        mKhPhone.setText(this.info.getCustomerTelephone());
        ImageUtil.displayCornersHeader(mKhIcon, this.info.getCustomerHeadPortrait(), "_ci");

        // Cars with an empty plate number get no row. When the list is null or empty, the whole
        // car section is hidden (shown again above on a reload that brings cars).
        if (!CommonUtil.isEmpty(this.info.getLicensePlateNumberResDtoList())) {
            // Each row's click opens CarInfoActivity with that car's id, captured by the lambda
            // for this iteration.
            for (RespCustomerCar car : this.info.getLicensePlateNumberResDtoList()) {
                if (StringUtils.isEmpty(car.getLicensePlateNumber()))
                    continue;
                InputInfoLayout layout = new InputInfoLayout(mActivity);
                layout.setLabelColor(Color.parseColor("#888888"));
                layout.setText1Color(Color.parseColor("#888888"));
                layout.setLabel(car.getLicensePlateNumber());
                layout.setText1(car.getCarModel());
                layout.setHasMore(true);
                layout.setOnClickListener(v -> {
                    NextWriter.with(mActivity).put("_car_id", car.getId()).toClass(CarInfoActivity.class).next();
                });

                mCarLayout.addView(layout);
            }
        } else {
            mCarLayout.setVisibility(View.GONE);
        }

        mKhExpenseRecord = (TextView) findViewById(R.id.kh_expense_record);
        findViewById(R.id.kh_expense_layout).setOnClickListener(v -> NextWriter.with(mActivity)
                .put("_key", this.info.getCustomerTelephone()).toClass(ExpenseRecordActivity.class).next());

        mKhArriveStore = (InputInfoLayout) findViewById(R.id.kh_arrive_store);
        mKhGrandExpense = (InputInfoLayout) findViewById(R.id.kh_grand_expense);
        mKhArriveStoreLast = (InputInfoLayout) findViewById(R.id.kh_arrive_store_last);
        mKhArriveStore.setText1Color(Color.parseColor("#888888"));
        mKhGrandExpense.setText1Color(Color.parseColor("#888888"));
        mKhArriveStoreLast.setText1Color(Color.parseColor("#888888"));

        // Total visits and six-month visits are joined into one line. For example, 12 and 3 give
        // "12次(近6个月到店3次)".
        mKhArriveStore.setText1(this.info.getComeStoreFrequency() + "次(近6个月到店" + this.info.getSixMonthsComeStoreFrequency() + "次)");
        // The sum is passed through CommonUtil.notNull before the currency sign and unit are added
        // around it.
        mKhGrandExpense.setText1("￥" + CommonUtil.notNull(this.info.getSpendMoneySum()) + "元");
        mKhArriveStoreLast.setText1(this.info.getLastComeStoreTime());
        mKhExpenseRecord.setText(String.valueOf(this.info.getConsumptionFrequency()));

        mKhCardInfo = (TextView) findViewById(R.id.kh_card_info);
        mKhCardLayout = (LinearLayout) findViewById(R.id.card_layout);
        // Cleared for the same reason as the car list, so a reload replaces the card rows instead
        // of appending to them.
        mKhCardLayout.removeAllViews();
        findViewById(R.id.kh_card_layout).setOnClickListener(v -> NextWriter.with(mActivity)
                .put("_customer_id", this.info.getCustomerId()).toClass(CustomerMemberCardListActivity.class).next());

        // At most two cards are listed. With more than two, the response's own list is sorted in
        // place by ascending balance and the first two are taken, so the two lowest balances
        // appear. For example, balances 50, 10 and 30 sort to 10, 30, 50 and show 10 and 30. With
        // two or fewer, cards keep server order.
        if (info.getCustomerMemberCardResDtoList() != null) {
            List<RespCustomerInfoMemberCard> members = info.getCustomerMemberCardResDtoList();
            List<RespCustomerInfoMemberCard> showMember = new ArrayList<>();
            if (members.size() > 2) {
                Collections.sort(members, (card, card1) -> {
                    if (card.getBalance() > card1.getBalance()) {
                        return 1;
                    } else if (card.getBalance() < card1.getBalance()) {
                        return -1;
                    }
                    return 0;
                });

                showMember.addAll(members.subList(0, 2));
            } else {
                showMember.addAll(members);
            }

            for (RespCustomerInfoMemberCard item : showMember) {
                InputInfoLayout layout = new InputInfoLayout(mActivity);
                layout.setLabel(item.getCardName());
                layout.setLabelColor(Color.parseColor("#888888"));
                layout.setText1(CommonUtil.toPrice(item.getBalance()));
                layout.setText1Color(Color.parseColor("#1F83FF"));
                layout.setText2("余额: ");
                layout.setText2Color(Color.parseColor("#888888"));

                mKhCardLayout.addView(layout);
            }
        }

        // The count label falls back to 0 when the server sends no card count.
        if (info.getCustomerMemberCardNumber() != null) {
            mKhCardInfo.setText(String.valueOf(info.getCustomerMemberCardNumber().intValue()));
        } else {
            mKhCardInfo.setText(String.valueOf(0));
        }

        // One listener serves three rows and picks its target by view id. Only the
        // service-reminder screen receives the customer id; the sale and expiry screens open
        // without extras.
        View.OnClickListener l = v -> {
            if (v.getId() == R.id.kh_service_layout) {
                NextWriter.with(mActivity).put("_id", info.getCustomerId()).toClass(HintServiceActivity.class).next();
            } else if (v.getId() == R.id.kh_sale_layout) {
                NextWriter.with(mActivity).toClass(HintSaleActivity.class).next();
            } else if (v.getId() == R.id.kh_expire_layout) {
                NextWriter.with(mActivity).toClass(HintCardExpireActivity.class).next();
            }
        };
        findViewById(R.id.kh_service_layout).setOnClickListener(l);
        findViewById(R.id.kh_sale_layout).setOnClickListener(l);
        findViewById(R.id.kh_expire_layout).setOnClickListener(l);

        // Dynamic types 0, 1 and 2 feed the service, sale and expiry rows. When no dynamic
        // matches, the time label keeps whatever text it already had.
        RespCustomerInfoDynamic serviceDynamic = findDynamic(0);
        mKhServiceHint = (TextView) findViewById(R.id.kh_service_hint);
        mKhServiceHintTime = (TextView) findViewById(R.id.kh_service_hint_time);
        if (serviceDynamic != null) {
            mKhServiceHintTime.setText("提醒时间: " + DateUtil.toSampleTime(serviceDynamic.getOperateDynamicTime()));
        }

        RespCustomerInfoDynamic saleDynamic = findDynamic(1);
        mKhSaleHint = (TextView) findViewById(R.id.kh_sale_hint);
        mKhSaleHintTime = (TextView) findViewById(R.id.kh_sale_hint_time);
        if (saleDynamic != null) {
            mKhSaleHintTime.setText("提醒时间: " + DateUtil.toSampleTime(saleDynamic.getOperateDynamicTime()));
        }

        RespCustomerInfoDynamic expireDynamic = findDynamic(2);
        mKhExpireHint = (TextView) findViewById(R.id.kh_expire_hint);
        mKhExpireHintTime = (TextView) findViewById(R.id.kh_expire_hint_time);
        if (expireDynamic != null) {
            mKhExpireHintTime.setText("提醒时间: " + DateUtil.toSampleTime(expireDynamic.getOperateDynamicTime()));
        }

        // The edit button is only ever made visible here, never hidden, so its default visibility
        // comes from the layout.
        if (MenuUtil.checkCustomerEditBase())
            findViewById(R.id.bnt_edit).setVisibility(View.VISIBLE);
    }

    /**
     * Every posted object is cast to Event. Tag Refresh_Customer_Update triggers a refresh only when
     * its data is an Integer equal to this customer's id. Tags Refresh_SaleHint_Add,
     * Refresh_SaleHint_Update, Refresh_ServiceHint_Add and Refresh_ServiceHint_Update always trigger
     * one.
     */
    @Subscribe
    public void subscribe(Object o) {

        Event event = (Event) o;
        if (event.getTag() == Event.Refresh_Customer_Update) {
            if (event.getData() instanceof Integer) {
                int uc = (int) event.getData();
                if (uc == customerId) {
                    queryCustomer(customerId);
                }
            }
        } else if (event.getTag() == Event.Refresh_ServiceHint_Add || event.getTag() == Event.Refresh_ServiceHint_Update) {
            queryCustomer(customerId);
        } else if (event.getTag() == Event.Refresh_SaleHint_Add || event.getTag() == Event.Refresh_SaleHint_Update) {
            queryCustomer(customerId);
        }

    }

    /**
     * Scans the operate-dynamic list in order and returns the first entry whose type equals the
     * argument. It returns null when the list is empty or has no match.
     */
    private RespCustomerInfoDynamic findDynamic(int type) {
        List<RespCustomerInfoDynamic> dynamics = info.getOperateDynamicResDtoList();
        if (!CommonUtil.isEmpty(dynamics)) {
            for (RespCustomerInfoDynamic item : dynamics) {
                if (item.getOperateDynamicType() == type) {
                    return item;
                }
            }
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.unregister(this);
    }
}

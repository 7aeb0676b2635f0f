/*
 * Runs a screen where staff enter a customer (phone, name, sex) and that customer's plates, then
 * choose between three tabs: buy a member card, buy a meal card, or top up an existing member
 * card. Customer data arrives from a phone lookup, a customer search result or a plate lookup, and
 * is shown in the input fields, `mCustomerId` and the plate layout. Every tab reads those same
 * fields through `checkBase`. If the customer or plate has no server id yet, `addNewCustomerOrCar`
 * saves it first. The card tabs then open a follow-up screen, and the top-up tab requests a
 * payment token and opens checkout. Results of screens opened here come back through
 * `onActivityResult`, keyed by request code.
 */
package com.easy.pony.ui.card;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCard;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqRechargeBase;
import com.easy.pony.model.req.ReqRechargeMealCard;
import com.easy.pony.model.req.ReqRechargeMemberCard;
import com.easy.pony.model.req.ReqRechargeMoney;
import com.easy.pony.model.req.ReqUpdateCar;
import com.easy.pony.model.req.ReqUpdateCarRecord;
import com.easy.pony.model.req.ReqUpdateCustomer;
import com.easy.pony.model.resp.RespBaseCardItem;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarInfo;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCustomer;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespMealCardItem;
import com.easy.pony.model.resp.RespMemberCardItem;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.model.resp.RespSelectMemberCard;
import com.easy.pony.ui.common.OnQueryCustomerByPhone;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectMoreCPLayout;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

/**
 * 开卡充值
 */
public class RechargeCardActivity extends BaseWithBackActivity {
    /**
     * Key for the shared-memory slot that holds `selectStaffs` while the staff picker is open; the
     * same key is also passed to the picker as an extra.
     */
    static String selectStaffKey = "_select_money_card";

    private InputLayout mKhPhone;
    private EditText mKhName;
    private TextView mKhSelect;
    private RadioButton mKhMan, mKhWoman;


    /**
     * Wires the customer inputs, the plate layout and the three tabs, then opens the member-card
     * tab by default. The phone passed in as `_phone` is filled in only after the phone watcher is
     * attached. If the user lacks the card-edit-customer permission, phone, name and sex become
     * read-only, so customer data can only come from lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_recharge_card);
        setBaseTitle("充值购卡");

        String phone = mReader.readString("_phone");
        mKhPhone = (InputLayout) findViewById(R.id.kh_phone);
        mKhSelect = findViewById(R.id.select_customer);
        mKhSelect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens customer search with request code 167; the chosen customer comes back in
        // `onActivityResult`.
        mKhSelect.setOnClickListener(v->{
            NextWriter.with(mActivity).requestCode(167)
                .toClass(SearchCustomerActivity.class).next();
        });
        // Each phone edit may trigger a lookup; its result, null included, is passed to
        // `loadDefaultByCustomer`, so a phone that matches nobody clears the current customer id
        // and plates.
        mKhPhone.getEdit().addTextChangedListener(new OnQueryCustomerByPhone(mActivity) {
            @Override
            public void queryComplete(RespCustomerInfo customerInfo) {
                loadDefaultByCustomer(customerInfo);
                if (customerInfo != null) {
                    // 隐藏键盘
                    Util.hideVirtualKeyPad(RechargeCardActivity.this.mActivity, mKhName);
                }
            }
        });
        View kcNameLayout = findViewById(R.id.kh_sex_layout);
        mKhName = (EditText) kcNameLayout.findViewById(R.id.input_edit);
        mKhMan = (RadioButton)kcNameLayout.findViewById(R.id.set_man);
        mKhWoman = (RadioButton)kcNameLayout.findViewById(R.id.set_woman);
        // Male is the default sex; `checkBase` and `addNewCustomerOrCar` map checked-male to 1 and
        // anything else to 2.
        mKhMan.setChecked(true);
        moreCPLayout = (SelectMoreCPLayout)findViewById(R.id.select_more_car);
        tabV1 = (TextView)findViewById(R.id.card_tab_1);
        tabV2 = (TextView)findViewById(R.id.card_tab_2);
        tabV3 = (TextView)findViewById(R.id.card_tab_3);
        cardLayout = (LinearLayout)findViewById(R.id.card_layout);
        View.OnClickListener clickListener = v -> updateTab(v.getId());
        tabV1.setOnClickListener(clickListener);
        tabV2.setOnClickListener(clickListener);
        tabV3.setOnClickListener(clickListener);
        updateTab(R.id.card_tab_1);

        if (!StringUtils.isEmpty(phone)) {
            mKhPhone.setContent(phone);
        }

        if (!MenuUtil.checkCardEditCustomerInfo()) {
            mKhPhone.setEditMode(false);
            mKhName.setEnabled(false);
            mKhMan.setEnabled(false);
            mKhWoman.setEnabled(false);
        }
    }

    private LinearLayout cardLayout;
    private TextView tabV1, tabV2, tabV3;
    /**
     * Highlights the tapped tab, greys the other two, and rebuilds `cardLayout` for it. Any id
     * other than tab 1 or tab 2 falls through to tab 3, the top-up tab.
     */
    private void updateTab(int index) {
        if (index == R.id.card_tab_1) {
            tabV1.setTextColor(Color.WHITE);
            tabV1.setBackgroundResource(R.drawable.bg_button_focus);
            tabV2.setTextColor(Color.parseColor("#999999"));
            tabV2.setBackground(null);
            tabV3.setTextColor(Color.parseColor("#999999"));
            tabV3.setBackground(null);
            loadTab1();
        } else if (index == R.id.card_tab_2) {
            tabV2.setTextColor(Color.WHITE);
            tabV2.setBackgroundResource(R.drawable.bg_button_focus);
            tabV1.setTextColor(Color.parseColor("#999999"));
            tabV1.setBackground(null);
            tabV3.setTextColor(Color.parseColor("#999999"));
            tabV3.setBackground(null);
            loadTab2();
        } else {
            tabV3.setTextColor(Color.WHITE);
            tabV3.setBackgroundResource(R.drawable.bg_button_focus);
            tabV2.setTextColor(Color.parseColor("#999999"));
            tabV2.setBackground(null);
            tabV1.setTextColor(Color.parseColor("#999999"));
            tabV1.setBackground(null);
            loadTab3();
        }
    }

    /**
     * Last customer picked in search; only used to fill the inputs, while `mCustomerId` is set
     * solely by the phone lookup path.
     */
    private RespSearchCustomerItem searchCustomerItem;
    /**
     * Server id of the current customer, or null when the entered person is not yet known; null
     * sends every purchase path through `addNewCustomerOrCar` first.
     */
    private Integer mCustomerId;
    private SelectMoreCPLayout moreCPLayout;

    /**
     * Applies a phone-lookup result. If the customer changes, the chosen member card is dropped so
     * a card of one customer can't be topped up for another; for example, moving from id 7 to id 9
     * clears it, while 7 to 7 keeps it. `mSelectCardTv` is null until the top-up tab has been
     * built, hence the check. A null result also clears the id and all plates and returns before
     * the inputs are touched.
     */
    private void loadDefaultByCustomer(RespCustomerInfo customerInfo) {
        Integer newCustomerId = customerInfo == null ? null : customerInfo.getId();
        if (newCustomerId == null || !newCustomerId.equals(mCustomerId)) {
            mSelectCard = null;
            reqMoney.setCustomerMemberCardId(null);
            if (mSelectCardTv != null) {
                mSelectCardTv.setText("");
            }
        }
        if (customerInfo == null || customerInfo.getId() == null) {
            mCustomerId = null;
            moreCPLayout.clear();
            return;
        }
        mCustomerId = customerInfo.getId();
        mKhPhone.setContent(customerInfo.getCustomerTelephone());
        mKhName.setText(customerInfo.getCustomerName());
        if (customerInfo.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        } else {
            mKhWoman.setChecked(true);
        }

        moreCPLayout.addCarNumber(customerInfo.getLicensePlateNumbers(), true);
    }

    /**
     * Fills the inputs from a plate lookup and adds that one car, with its server id, to the plate
     * layout. `mCustomerId` is not changed here. The return value is true on every path.
     */
    private boolean loadDefaultByCar(RespCarRecord respCarRecord) {
        RespCarCustomer carCustomer = respCarRecord.getCustomerInfoResDto();
        RespCarInfo carInfo = respCarRecord.getCarInfoResDto();

        mKhPhone.setContent(carCustomer.getCustomerTelephone());
        mKhName.setText(carCustomer.getCustomerName());
        if (carCustomer.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        } else {
            mKhWoman.setChecked(true);
        }

        List<RespCustomerCar> customerCarList = new ArrayList<>();
        RespCustomerCar customerCar = new RespCustomerCar();
        customerCar.setId(carInfo.getId());
        customerCar.setLicensePlateNumber(carInfo.getLicensePlateNumber());
        customerCar.setCarModel(carInfo.getCarModel());
        customerCarList.add(customerCar);

        moreCPLayout.addCarNumber(customerCarList, true);

        return true;
    }

    /**
     * Member-card catalogue, fetched once and reused on later visits to tab 1; if the server
     * returns an empty list, the next visit fetches again.
     */
    private List<RespBaseCardItem> memberCards = new ArrayList<>();
    // 会员卡
    private void loadTab1() {
        // An empty cache means not loaded yet, so the list is fetched and rendered in the
        // callback; otherwise the cached list is rendered at once.
        if (memberCards.isEmpty()) {
            EPApiCommon.queryMemberCards(1)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<List>) list -> {
                    memberCards.addAll(list);
                    loadTab1Data();
                })
                .execute();
        } else {
            loadTab1Data();
        }
    }

    /**
     * Renders one row per member card, with price, bonus amount and type name. A tap validates the
     * customer, takes the first plate, and opens the member-card purchase screen with the card and
     * the filled request. If customer or car lacks an id, the pair is saved first and the ids from
     * the save response are used instead.
     */
    private void loadTab1Data() {
        cardLayout.removeAllViews();
        for (int i=0; i< memberCards.size(); i++) {
            RespMemberCardItem item = (RespMemberCardItem)memberCards.get(i);
            View view = mInflater.inflate(R.layout.view_card_hy, null);
            TextView cardName = (TextView)view.findViewById(R.id.card_name);
            TextView cardValue = (TextView)view.findViewById(R.id.card_price);
            TextView cardValueGive = (TextView)view.findViewById(R.id.card_price_give);
            TextView share = (TextView)view.findViewById(R.id.card_share);
            cardName.setText(item.getCardName());
            cardValue.setText(String.valueOf(item.getBuyCardMoney()));
            cardValueGive.setText("赠送金额: "+item.getGiveMoney()+"元");
            share.setText(CommonUtil.getCardTypeName(item.getCardType()));
            view.setOnClickListener(v -> {
                // `checkBase` fills and returns the shared `reqMemberCard` object, or returns null
                // after showing a toast when phone or name is invalid.
                ReqRechargeBase req = checkBase(reqMemberCard);
                if (req == null) {
                    return;
                }
                List<RespCustomerCar> carNumbers = moreCPLayout.getCarNumbers();
                if (CommonUtil.isEmpty(carNumbers)) {
                    showToast("请添加车辆");
                    return;
                }
                RespCustomerCar carCp = carNumbers.get(0);
                if (mCustomerId == null || carCp.getId() == null) {
                    // A null callback result means the save produced no data, so navigation is
                    // skipped.
                    addNewCustomerOrCar(mCustomerId, carCp.getLicensePlateNumber(), clientData -> {
                        if (clientData == null) {
                            return;
                        }
                        req.setCustomerId(clientData.getCustomerId());
                        req.setCarId(clientData.getCarId());
                        NextWriter.with(mActivity).put("_card_info", item)
                            .put("_req", req).toClass(RechargeMemberCardActivity.class).next();
                    });
                } else {
                    req.setCarId(carCp.getId());
                    req.setCustomerId(mCustomerId);
                    // 跳转到会员卡开卡充值
                    NextWriter.with(mActivity).put("_card_info", item)
                        .put("_req", req).toClass(RechargeMemberCardActivity.class).next();
                }
            });


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the row at index 4 gets a bottom margin of dp_16; every other row gets 0.
            params.bottomMargin = (i == 4 ? ResourceUtil.getDimension(R.dimen.dp_16) : 0);
            cardLayout.addView(view, params);
        }
    }

    /**
     * Meal-card catalogue, cached and reloaded the same way as `memberCards`.
     */
    private List<RespBaseCardItem> mealCards = new ArrayList<>();
    // 套餐卡
    private void loadTab2() {
        if (mealCards.isEmpty()) {
            EPApiCommon.queryMealCards(1)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<List>) list -> {
                    mealCards.addAll(list);
                    loadData2();
                })
                .execute();
        } else {
            loadData2();
        }
    }
    /**
     * Renders meal-card rows and shows validity instead of a bonus amount. A negative unit or
     * duration shows no time limit, and units 0, 1 and 2 show years, months and days; any other
     * unit leaves the line unset. Duration 6 with unit 1 reads as 6 months.
     */
    private void loadData2() {
        cardLayout.removeAllViews();
        for (int i=0; i< mealCards.size(); i++) {
            RespMealCardItem item = (RespMealCardItem)mealCards.get(i);
            View view = mInflater.inflate(R.layout.view_card_tc, null);
            TextView cardName = (TextView)view.findViewById(R.id.card_name);
            TextView cardValue = (TextView)view.findViewById(R.id.card_price);
            TextView cardValueGive = (TextView)view.findViewById(R.id.card_price_give);
            TextView share = (TextView)view.findViewById(R.id.card_share);
            cardName.setText(item.getCardName());
            cardValue.setText(String.valueOf(item.getBuyCardMoney()));

            int ut = item.getEffectiveUnit();
            int dur = item.getEffectiveDuration();
            if (ut < 0 || dur < 0) {
                cardValueGive.setText("无限期");
            } else if (ut == 0) {
                cardValueGive.setText("有效期: "+item.getEffectiveDuration()+"年");
            } else if (ut == 1) {
                cardValueGive.setText("有效期: "+item.getEffectiveDuration()+"月");
            } else if (ut == 2) {
                cardValueGive.setText("有效期: "+item.getEffectiveDuration()+"日");
            }
            share.setText(CommonUtil.getCardTypeName(item.getCardType()));
            view.setOnClickListener(v -> {
                // For meal cards `checkBase` also rejects an empty plate list, so at least one
                // plate is present below.
                ReqRechargeBase req = checkBase(reqMealCard);
                if (req == null) {
                    return;
                }
                // Picks the first plate without a server id; only that one plate is saved before
                // the purchase screen opens.
                RespCustomerCar carCp = null;
                List<RespCustomerCar> carNumbers = moreCPLayout.getCarNumbers();
                for (RespCustomerCar cc : carNumbers) {
                    if (cc.getId() == null) {
                        carCp = cc;
                        break;
                    }
                }
                // The whole plate list is published under `_meal_car_cp` before either branch
                // runs. When the new car is saved, its id is written into the same object held in
                // that list.
                AppMemoryShared.putObject("_meal_car_cp", carNumbers);
                if (carCp != null) {
                    RespCustomerCar finalCarCp = carCp;
                    addNewCustomerOrCar(mCustomerId, carCp.getLicensePlateNumber(), clientData -> {
                        if (clientData == null) {
                            return;
                        }
                        finalCarCp.setId(clientData.getCarId());
                        req.setCustomerId(clientData.getCustomerId());
                        req.setCarId(clientData.getCarId());
                        // 跳转到套餐卡开卡充值
                        NextWriter.with(mActivity).put("_card_info", item)
                            .put("_req", req).toClass(RechargeMealCardActivity.class).next();
                    });
                } else {
                    // Every plate already has an id, so only the customer id is set on the
                    // request; no car id is set on this path.
                    req.setCustomerId(mCustomerId);
                    // 跳转到套餐卡开卡充值
                    NextWriter.with(mActivity).put("_card_info", item)
                        .put("_req", req).toClass(RechargeMealCardActivity.class).next();
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (i == 4 ? ResourceUtil.getDimension(R.dimen.dp_16) : 0);
            cardLayout.addView(view, params);
        }
    }

    /**
     * Customer member card chosen for top-up; `loadTab3` restores it on the label and in
     * `reqMoney` when the tab is rebuilt.
     */
    private RespSelectMemberCard mSelectCard;
    private TextView mSaleStaffTv, mSelectCardTv;
    /**
     * Top-up amount choices; the last entry is the custom option, which reveals a free-input
     * field. Entries are matched to views by text via view tags.
     */
    static String[] CardCz = new String[]{"500", "1000", "2000", "3000", "5000", "自定义"};
    /**
     * Staff picked as seller. The list object itself is shared with the picker, and the result
     * handler reads it rather than the Intent.
     */
    final List<RespDepartStaff> selectStaffs = new ArrayList<>();
    private List<View> cardCzViews = new ArrayList<>();
    private String cardCzSel;
    // 会员卡充值
    private void loadTab3() {
        cardLayout.removeAllViews();
        View view = mInflater.inflate(R.layout.view_card_cz, null);
        LinearLayout discountLayout = view.findViewById(R.id.discount_layout);
        EditText discountEdit = view.findViewById(R.id.discount_edit);
        mSaleStaffTv = view.findViewById(R.id.select_sale_staff);
        View saleView = view.findViewById(R.id.select_sale_staff_layout);
        saleView.setOnClickListener(v->{// 选择销售人员
            AppMemoryShared.putObject(selectStaffKey, selectStaffs);
            NextWriter.with(mActivity)
                .toClass(SelectStaffActivity.class)
                .requestCode(162)
                .put("_input_select_staff", selectStaffKey)
                .put("_key_select_staff", "1")
                .next();
        });
        mSelectCardTv = view.findViewById(R.id.select_card_tv);
        View cardSelect = view.findViewById(R.id.select_card_layout);
        // Top-up needs a known customer. If the customer has one card it is applied directly; if
        // more, the list is shared under `_card_list` and a picker opens with request code 169; if
        // none, a toast is shown.
        cardSelect.setOnClickListener(v->{
            if (mCustomerId == null) {
                showToast("请选择需要充值的会员");
                return;
            }
            EPApiCommon.queryCustomerMemberCard(mCustomerId)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<List>) cards->{
                    if (CommonUtil.isEmpty(cards)) {
                        showToast("没有会员卡");
                    } else if (cards.size() > 1) {
                        AppMemoryShared.putObject("_card_list", cards);
                        NextWriter.with(mActivity)
                            .toClass(SelectCustomerMemberCardActivity.class)
                            .requestCode(169)
                            .next();
                    } else {
                        mSelectCard = (RespSelectMemberCard) cards.get(0);
                        mSelectCardTv.setText(mSelectCard.getCardName());
                        reqMoney.setCustomerMemberCardId(mSelectCard.getCustomerMemberCardId());
                    }
                })
                .execute();
        });
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
        cardLayout.addView(view);
        // Views from an earlier build of this tab are dropped so `updateCzCard` only styles the
        // current grid.
        cardCzViews.clear();

        // 充值购卡
        view.findViewById(R.id.bnt_confirm).setOnClickListener(v->{
            // Card type 2 is refused here before any other check, with a toast.
            if (mSelectCard != null && mSelectCard.getCardType() == 2) {
                showToast("预付卡卡项如需购卡充值请车主自行在公众号操作");
                return;
            }
            // Checks run in order: customer fields, plates, seller, card, amount. The first
            // failure shows its toast and stops.
            ReqRechargeBase req = checkBase(reqMoney);
            if (req == null) {
                return;
            }
            List<RespCustomerCar> carNumbers = moreCPLayout.getCarNumbers();
            if (CommonUtil.isEmpty(carNumbers)) {
                showToast("请添加车辆");
                return;
            }
            if (reqMoney.getSaleStaffId() == null) {
                showToast("请选择销售人员");
                return;
            }
            if (reqMoney.getCustomerMemberCardId() == null) {
                showToast("请选择需要充值的会员卡");
                return;
            }
            if (StringUtils.isEmpty(cardCzSel)){
                showToast("请选择充值金额");
                return;
            }
            // The custom option reads the typed amount; presets parse their own text. For example
            // "1000" gives 1000.0. Zero or below is refused, which also covers input that
            // `strToFloat` does not turn into a positive number.
            float czValue = 0;
            if ("自定义".equals(cardCzSel)) {
                czValue = CommonUtil.strToFloat(readEditText(discountEdit));
            } else {
                czValue = CommonUtil.strToFloat(cardCzSel);
            }
            if (czValue <= 0) {
                showToast("请选择有效的充值金额");
                return;
            }

            // Keeps the last plate with non-empty text; plates with empty text are skipped, and if
            // none remain a toast asks for a car.
            RespCustomerCar carCp = null;
            for (RespCustomerCar cc : carNumbers) {
                if (StringUtils.isEmpty(cc.getLicensePlateNumber())) continue;
                carCp = cc;// 找到最后一个作为车牌
            }
            if (carCp == null) {
                showToast("请添加车辆");
                return;
            }
            reqMoney.setRechargeMoney(czValue);
            // An unknown customer or car is saved first; the returned ids are put on the request
            // and on the plate object before the recharge call.
            if (mCustomerId == null || carCp.getId() == null) {
                RespCustomerCar finalCarCp = carCp;
                addNewCustomerOrCar(mCustomerId, carCp.getLicensePlateNumber(),
                    clientData -> {
                       if (clientData == null) {
                           return;
                       }
                       finalCarCp.setId(clientData.getCarId());
                       reqMoney.setCustomerId(clientData.getCustomerId());
                       reqMoney.setCarId(clientData.getCarId());
                       // 充值购卡 也是请求生成支付码
                       rechargeMemberCard(clientData.getCustomerId(), clientData.getCarId());
                    });

            } else {
                reqMoney.setCustomerId(mCustomerId);
                reqMoney.setCarId(carCp.getId());
                // 充值购卡 也是请求生成支付码
                rechargeMemberCard(mCustomerId, carCp.getId());
            }
        });

        // Sizes grid cells so three fit per row with margins; with a screen width of 1080 and a
        // space of 48, cells are (1080 − 288) / 3 = 264 wide and 264 / 2.4 = 110 high.
        int space = ResourceUtil.getDimension(R.dimen.dp_16);
        int screenWidth = ResourceUtil.screenWidth();
        int itemWidth = (screenWidth - space * 6) / 3;
        int itemHeight = (int)(itemWidth / 2.4f) ;
        layout.removeAllViews();
        LinearLayout row = null;
        for (int i=0; i<CardCz.length; i++) {
            String itemStr = CardCz[i];
            // Every third item starts a new row; the 6 amounts make two rows, and only the second
            // row gets a top margin because the layout already has a child.
            if (i % 3 == 0) {
                row = new LinearLayout(mActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = (layout.getChildCount() > 0 ? space : 0);
                layout.addView(row, rowParams);
            }
            View itemView = mInflater.inflate(R.layout.item_card_cz, null);
            TextView itemTextView = itemView.findViewById(R.id.item_tv);
            itemView.setTag(itemStr);
            if ("自定义".equals(itemStr)) {
                itemTextView.setText(itemStr);
            } else {
                itemTextView.setText("￥"+itemStr+"元");
            }

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // Only the second and third cells of a row get a left gap.
            itemParams.leftMargin = (i % 3 > 0 ? space : 0);
            row.addView(itemView, itemParams);

            cardCzViews.add(itemView);
            // Selecting an amount stores its text in `cardCzSel`, shows the custom input only for
            // the custom option, and restyles all cells.
            itemView.setOnClickListener(v -> {
                cardCzSel = itemStr;
                if ("自定义".equals(itemStr)) {
                    discountLayout.setVisibility(View.VISIBLE);
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                updateCzCard();
            });
        }

        if (selectStaffs.size() > 0) {
            mSaleStaffTv.setText(selectStaffs.get(0).getName());
        }
        if (mSelectCard != null) {
            mSelectCardTv.setText(mSelectCard.getCardName());
            reqMoney.setCustomerMemberCardId(mSelectCard.getCustomerMemberCardId());
        }

        // The first preset is preselected on every build, so a custom amount typed earlier is not
        // kept as the choice.
        cardCzSel = CardCz[0];
        updateCzCard();

    }

    /**
     * Marks the cell whose tag equals `cardCzSel` as selected and resets every other cell, so
     * exactly one cell is marked as long as the tags are unique.
     */
    private void updateCzCard() {
        for (View view : cardCzViews) {
            String tag = (String)view.getTag();
            TextView textView = view.findViewById(R.id.item_tv);
            ImageView imageView = view.findViewById(R.id.item_mark);
            if (tag.equals(cardCzSel)) {
                imageView.setVisibility(View.VISIBLE);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.bg_card_cz_pre);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                textView.setTextColor(ResourceUtil.getColor(R.color.colorFocus));
                textView.setBackgroundResource(R.drawable.bg_card_cz_def);
            }
        }
    }

    /**
     * One request object per tab, reused across taps; fields set on an earlier attempt, such as
     * the seller, stay on the object.
     */
    private ReqRechargeMemberCard reqMemberCard = new ReqRechargeMemberCard();
    private ReqRechargeMealCard reqMealCard = new ReqRechargeMealCard();
    private ReqRechargeMoney reqMoney = new ReqRechargeMoney();
    /**
     * Validates phone presence and format, then name, and for meal cards that a plate exists. It
     * then copies name, phone and sex (1 for male, 2 otherwise) into the given request and returns
     * that same object, or null after a toast.
     */
    private ReqRechargeBase checkBase(ReqRechargeBase req) {
        String khPhone = mKhPhone.getContent();
        String khName = readEditText(mKhName);
        if (StringUtils.isEmpty(khPhone)) {
            showToast("请输入手机号码");
            return null;
        }
        if (!StringUtils.isPhone(khPhone)) {
            showToast("手机号码格式错误");
            return null;
        }
        if (StringUtils.isEmpty(khName)) {
            showToast("请输入客户姓名");
            return null;
        }
        if (req instanceof ReqRechargeMealCard) {
            if (CommonUtil.isEmpty(moreCPLayout.getCarNumbers())) {
                showToast("套餐卡必须绑定车牌");
                return null;
            }
        }
        req.setCustomerName(khName);
        req.setCustomerTelephone(khPhone);
        req.setCustomerSex(mKhMan.isChecked() ? 1 : 2);

        return req;
    }

    /**
     * 快速录入顾客信息
     */
    private void addNewCustomerOrCar(Integer customerId, String carCp, DataCallback<RespCustomer> callback) {
        // An empty plate returns at once without a toast and without calling `callback`, so the
        // caller does not proceed.
        if (StringUtils.isEmpty(carCp)) {
            return;
        }
        String khName = readEditText(mKhName);
        String khPhone = mKhPhone.getContent();
        int sex = mKhMan.isChecked() ? 1 : 2;
        if (StringUtils.isEmpty(khPhone)) {
            showToast("客户手机号不能为空");
            return;
        }
        if (!StringUtils.isPhone(khPhone)) {
            showToast("客户手机号格式错误");
            return;
        }

        // One record holds both a car part and a customer part. With no customer id, the customer
        // part carries the new person's details; otherwise the car is linked to the given customer
        // id. The save response delivers the resulting customer and car ids to `callback`.
        ReqUpdateCarRecord recordDto = new ReqUpdateCarRecord();

        ReqUpdateCar updateCarDto = recordDto.getAddOrUpdateCarReqDto();
        ReqUpdateCustomer customerDto = recordDto.getAddOrUpdateCustomerReqDto();

        updateCarDto.setLicensePlateNumber(carCp);
        updateCarDto.setCustomerName(khName);

        if (customerId == null) {
            customerDto.setId(null);
            customerDto.setCustomerName(khName);
            customerDto.setCustomerTelephone(khPhone);
            customerDto.setCustomerSex(sex);
        } else {
            updateCarDto.setCustomerId(customerId);
        }

        updateCarDto.setId(null);
        updateCarDto.setLicensePlateNumber(carCp);
        updateCarDto.setCustomerTelephone(khPhone);
        // The car is tagged with the store name of the logged-in user from `EPContext`.
        updateCarDto.setCreateStore(EPContext.instance().getUser().getStoreName());

        EPApiOrder.saveOrUpdateCarInfo(recordDto, null)
            .setTaskListener(EPSyncListener.create(mActivity))
            .setDataCallback(callback)
            .execute();
    }
    /**
     * 车牌搜索
     * */
    private void queryCarInfoByCp(String cp) {
        // Looks up a plate. With no match, the customer id and name are cleared and the plate is
        // added without an id, so a later purchase saves it. With a match, the inputs are filled
        // via `loadDefaultByCar`.
        EPApiOrder.queryCarByCp(cp)
            .setTaskListener(EPSyncListener.create(mActivity))
            .setDataCallback((DataCallback<RespCarRecord>) dto->{
                if (dto == null || dto.getCarInfoResDto() == null) {
                    mCustomerId = null;
                    mKhName.setText("");
                    List<RespCustomerCar> customerCarList = new ArrayList<>();
                    RespCustomerCar customerCar = new RespCustomerCar();
                    customerCar.setId(null);
                    customerCar.setLicensePlateNumber(cp);
                    customerCar.setCarModel(null);
                    customerCarList.add(customerCar);
                    moreCPLayout.addCarNumber(customerCarList, true);
                } else {
                    loadDefaultByCar(dto);
                }
            }).execute();
    }

    /**
     * Sends the filled `reqMoney`. The returned token is handed to checkout together with the ids
     * used, after posting a refresh event for order lists.
     */
    private void rechargeMemberCard(int customerId, int carId) {
        // 充值购卡
        EPApiCard.purchaseMemberCardMoney(reqMoney)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<String>) token-> {
                    EventBus.post(Event.Refresh_Order_Add);
                    // 充值成功跳转收银
                    EPApiCheckout.toNormalCheckout(mActivity, "5", token, customerId, carId);
                })
                .execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, so cancelling a picker keeps the current state.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 160 looks up the returned plate; 167 fills the inputs from the chosen customer; 162
        // applies the first shared staff entry to the seller field and `reqMoney`; 169 applies the
        // chosen member card.
        if (requestCode == 160) {
            String cp = AppBundleUtil.attach(data).findString("carNumber");
            queryCarInfoByCp(cp);
        } else if (requestCode == 167) {
            searchCustomerItem = (RespSearchCustomerItem) AppBundleUtil.attach(data).findObject("_cus");
            // A search pick only fills the inputs. Whether `mCustomerId` is set then depends on
            // the phone watcher reacting to the new phone text.
            if (searchCustomerItem != null) {
                mKhName.setText(searchCustomerItem.getCustomerName());
                mKhPhone.setContent(searchCustomerItem.getCustomerTelephone());
                if (searchCustomerItem.getCustomerSex() == 1) {
                    mKhMan.setChecked(true);
                } else {
                    mKhWoman.setChecked(true);
                }
            }
        } else if (requestCode == 162) { // 选择销售人员
            if(selectStaffs.size() > 0){
                mSaleStaffTv.setText(selectStaffs.get(0).getName());
                reqMoney.setSaleStaffId(selectStaffs.get(0).getId());
                reqMoney.setSaleStaffName(selectStaffs.get(0).getName());
            }
        } else if (requestCode == 169) {// 选择会员卡
            mSelectCard = (RespSelectMemberCard) AppBundleUtil.attach(data).findObject("_obj");
            if (mSelectCard != null) {
                mSelectCardTv.setText(mSelectCard.getCardName());
                reqMoney.setCustomerMemberCardId(mSelectCard.getCustomerMemberCardId());
            }
        }
    }
}

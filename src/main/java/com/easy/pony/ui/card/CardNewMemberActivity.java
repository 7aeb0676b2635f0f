/*
 * Collects the fields for a new member card and submits them as a ReqNewMemberCard through
 * EPApiCard.addMemberCard. Two independent commission settings, sale and recharge, each get a mode
 * from a bottom menu and an amount from an input that the mode reshapes. The commission type lists
 * are fetched once through EPContextData and kept in fields, so later taps reuse them. The
 * discount list is put into AppMemoryShared before SetMemberDiscountActivity opens, and onResume
 * refreshes its summary. The validity dialog sets the request's effective unit and duration, and
 * commit checks the form before filling the rest of the request.
 */
package com.easy.pony.ui.card;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCard;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqDiscount;
import com.easy.pony.model.req.ReqNewMemberCard;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;

public class CardNewMemberActivity extends BaseWithBackActivity {

    InputLayout cardName;
    InputLayout cardCost;
    InputLayout cardGive;
    InputLayout cardMin;
    InputLayout cardSaleDeduct;
    InputLayout cardSaleDeductInput;
    InputLayout cardDeductRecharge;
    InputLayout cardDeductRechargeInput;
    InputLayout cardDesc;
    LinearLayout cardSaleDeductLayout;
    LinearLayout cardDeductRechargeLayout;
    ShareToStoreLayout shareStore;
    TextView cardDiscount;

    TextView cardDiscountExpire;

    /**
     * Effective unit and duration are set from the discount validity dialog and the two commission
     * modes from their menus; commit sets the remaining fields.
     */
    ReqNewMemberCard req = new ReqNewMemberCard();
    /**
     * Both selections stay null until picked, and commit refuses to submit while either is null.
     */
    OrderOptionEntity mSelectSaleDeduct;
    OrderOptionEntity mSelectRechargeDeduct;
    List<ReqDiscount> discounts = new ArrayList<>();
    /**
     * Cached option lists; while null or empty, the next tap queries them again.
     */
    List<OrderOptionEntity> saleDeducts;
    List<OrderOptionEntity> rechargeDeduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_card_new_member);

        setBaseTitle("新增会员卡");

        cardName = findViewById(R.id.card_name);
        cardCost = findViewById(R.id.card_cost);
        cardGive = findViewById(R.id.card_cost_give);
        cardMin = findViewById(R.id.card_cost_min);
        cardDesc = findViewById(R.id.card_desc);

        cardSaleDeductLayout = findViewById(R.id.card_deduct_layout);
        cardSaleDeduct = findViewById(R.id.card_deduct);
        cardSaleDeductInput = findViewById(R.id.card_deduct_input);

        cardDeductRechargeLayout = findViewById(R.id.card_deduct_recharge_layout);
        cardDeductRecharge = findViewById(R.id.card_deduct_recharge);
        cardDeductRechargeInput = findViewById(R.id.card_deduct_recharge_input);

        shareStore = findViewById(R.id.share_store_layout);

        cardDiscount = findViewById(R.id.card_discount);
        cardDiscountExpire = findViewById(R.id.card_discount_expire);

        cardSaleDeduct.setOnSelectCallback((index, text) -> loadSaleDeductType());

        cardDeductRecharge.setOnSelectCallback((index, text) -> loadRechargeDeductType());

        // The discounts list is stored under "_discounts" just before navigation so the discount
        // screen can reach it.
        cardDiscount.setOnClickListener(v -> {
            AppMemoryShared.putObject("_discounts", discounts);
            NextWriter.with(mActivity)
                    .toClass(SetMemberDiscountActivity.class)
                    .next();
        });

        // This validity applies to the discount set: a null unit shows permanent, and 0, 1 and 2
        // mean years, months and days, so unit 2 with value 30 shows "有效时间: 30日". Any other unit
        // stores the values but leaves the label unchanged.
        cardDiscountExpire.setOnClickListener(v -> DialogUtil
                .createEfficaciousTime(mActivity)
                .setOnEfficaciousCallback((efficaciousType, value) -> {

                    req.setEffectiveUnit(efficaciousType);
                    req.setEffectiveDuration(value);

                    if (efficaciousType == null) {
                        cardDiscountExpire.setText("永久有效");
                    } else if (efficaciousType == 0) {
                        cardDiscountExpire.setText("有效时间: " + String.valueOf(value) + "年");
                    } else if (efficaciousType == 1) {
                        cardDiscountExpire.setText("有效时间: " + String.valueOf(value) + "月");
                    } else if (efficaciousType == 2) {
                        cardDiscountExpire.setText("有效时间: " + String.valueOf(value) + "日");
                    }

                }).show());

        findViewById(R.id.bnt_next).setOnClickListener(v -> commit());
    }

    /**
     * A query runs only when the cache is null or empty. If it returns an empty list, the cache
     * stays empty, showSaleDeductType opens nothing, and the next tap queries again.
     */
    private void loadSaleDeductType() {
        if (CommonUtil.isEmpty(saleDeducts)) {
            EPContextData.getInstance().queryDeductType(mActivity, deducts -> {
                CardNewMemberActivity.this.saleDeducts = deducts;
                showSaleDeductType();
            });
        } else {
            showSaleDeductType();
        }
    }

    /**
     * Same caching rule as the sale list, but uses the recharge type query, passing true.
     */
    private void loadRechargeDeductType() {
        if (CommonUtil.isEmpty(rechargeDeduct)) {
            EPContextData.getInstance().queryRechargeType(mActivity, true, deducts -> {
                CardNewMemberActivity.this.rechargeDeduct = deducts;
                showRechargeDeductType();
            });
        } else {
            showRechargeDeductType();
        }
    }

    private void showSaleDeductType() {

        // Guards the case where the query returned nothing, so no empty menu is shown.
        if (CommonUtil.isEmpty(saleDeducts)) {
            return;
        }

        List<SelectItemEntity> entities = new ArrayList<>();
        for (OrderOptionEntity op : saleDeducts) {
            entities.add(new SelectItemEntity(op.getName(), String.valueOf(op.getValue()), op));
        }

        DialogUtil.createBottomMenu(mActivity, entities, item -> {

            mSelectSaleDeduct = item.getTag();
            // The option's value string is parsed to the integer stored as the sale commission
            // mode.
            req.setSaleCommissionMode(CommonUtil.strToInt(mSelectSaleDeduct.getValue()));
            cardSaleDeduct.setContent(item.getName());
            cardSaleDeductLayout.setVisibility(View.VISIBLE);
            // The previous amount is cleared because the mode change may switch its unit between
            // percent and yuan.
            cardSaleDeductInput.setContent("");
            updateDeductInput(mSelectSaleDeduct.getValue(), cardSaleDeductInput);
        }).show();
    }

    private void showRechargeDeductType() {

        if (CommonUtil.isEmpty(rechargeDeduct)) {
            return;
        }

        List<SelectItemEntity> entities = new ArrayList<>();
        for (OrderOptionEntity op : rechargeDeduct) {
            entities.add(new SelectItemEntity(op.getName(), String.valueOf(op.getValue()), op));
        }

        DialogUtil.createBottomMenu(mActivity, entities, item -> {
            mSelectRechargeDeduct = item.getTag();
            // The recharge mode is stored separately from the sale mode, so the two menus never
            // overwrite each other.
            req.setRechargeCommissionMode(CommonUtil.strToInt(mSelectRechargeDeduct.getValue()));
            cardDeductRechargeLayout.setVisibility(View.VISIBLE);
            cardDeductRecharge.setContent(item.getName());
            cardDeductRechargeInput.setContent("");
            updateDeductInput(mSelectRechargeDeduct.getValue(), cardDeductRechargeInput);
        }).show();
    }

    /**
     * A value of "1" configures a required percentage input; any other value, including null,
     * configures a required yuan amount with the wider float range 5, 2.
     */
    private void updateDeductInput(String value, InputLayout input) {
        if ("1".equals(value)) {
            input.setLabel("提成比例");
            input.setFloatRange(2, 2);
            input.setInputType("2");
            input.setUnit("%");
            input.setHint("请输入提成比例");
        } else {
            input.setLabel("提成金额");
            input.setFloatRange(5, 2);
            input.setInputType("2");
            input.setUnit("元");
            input.setHint("请输入提成金额");
        }
        input.setRequired(true);
    }


    @Override
    protected void onResume() {
        super.onResume();

        updateDiscount();
    }

    /**
     * With three discount entries the label reads "已设置3个折项目或商品"; an empty list clears it.
     */
    private void updateDiscount() {
        if (discounts.size() > 0) {
            cardDiscount.setText("已设置" + discounts.size() + "个折项目或商品");
        } else {
            cardDiscount.setText("");
        }
    }

    /**
     * Checks run in a fixed order, and only the first failing field is reported. The two
     * commission amounts must not be empty.
     */
    private void commit() {
        String name = cardName.getContent();
        String cost = cardCost.getContent();
        String give = cardGive.getContent();
        String min = cardMin.getContent();
        String desc = cardDesc.getContent();

        String saleDeductInput = cardSaleDeductInput.getContent();
        String deductRechargeInput = cardDeductRechargeInput.getContent();
        // Read from the label that only the validity dialog fills, so it stays empty until a
        // validity is picked.
        String discountE = cardDiscountExpire.getText().toString();

        if (StringUtils.isEmpty(name)) {
            showToast("请输入会员卡名称");
            return;
        }

        if (StringUtils.isEmpty(cost)) {
            showToast("请输入开卡金额");
            return;
        }

        if (StringUtils.isEmpty(give)) {
            showToast("请输入赠送金额");
            return;
        }

        if (StringUtils.isEmpty(min)) {
            showToast("请输入最低金额");
            return;
        }

        if (StringUtils.isEmpty(min)) {
            showToast("请输入最低金额");
            return;
        }

        if (mSelectSaleDeduct == null) {
            showToast("请选择销售提成方式");
            return;
        }

        if (mSelectRechargeDeduct == null) {
            showToast("请选择充值提成方式");
            return;
        }

        if (StringUtils.isEmpty(saleDeductInput)) {
            showToast("请输入销售提成");
            return;
        }

        if (StringUtils.isEmpty(deductRechargeInput)) {
            showToast("请输入充值提成");
            return;
        }

        // A validity is required only when at least one discount is set; with no discounts an
        // empty validity passes.
        if (!discounts.isEmpty() && StringUtils.isEmpty(discountE)) {
            showToast("请设置折扣有效期");
            return;
        }

        req.setCardName(name);
        req.setBuyCardMoney(CommonUtil.strToFloat(cost));
        req.setGiveMoney(CommonUtil.strToFloat(give));
        req.setMinimumRecharge(CommonUtil.strToFloat(min));
        req.setCardExplain(desc);
        // Each amount is parsed as a float and read as a percent or a yuan amount, depending on
        // the mode chosen for it.
        req.setSaleCommissionProportion(CommonUtil.strToFloat(saleDeductInput));
        req.setRechargeCommissionProportion(CommonUtil.strToFloat(deductRechargeInput));

        req.setMemberCardDiscountReqDtoList(discounts);

        // With sharing on, an empty store selection stops the submit after the other request
        // fields are set; the selected ids are copied into a new list.
        if (shareStore.isChecked()) {
            List<Integer> list = shareStore.getSelectStore();
            if (CommonUtil.isEmpty(list)) {
                showToast("请选择需要分享的门店");
                return;
            }

            List<Integer> ids = new ArrayList<>();
            ids.addAll(list);

            req.setStoreIds(ids);
            req.setIsShare(1);
        } else {
            req.setIsShare(0);
        }

        // On success the screen posts Refresh_MemberCard_Add so other screens can reload, then
        // closes itself.
        EPApiCard.addMemberCard(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(data -> {
                    showToast("添加成功");
                    EventBus.post(Event.Refresh_MemberCard_Add);
                    finish();
                }).execute();
    }
}

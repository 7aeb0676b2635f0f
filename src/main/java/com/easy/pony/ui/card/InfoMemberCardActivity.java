/*
 * Displays a member card passed in under "_card", finishing at once with an error toast when it is
 * absent. onCreate fills the base fields, then the commission section, then the discount summary;
 * onResume writes the discount count afterwards. Commission options arrive asynchronously from
 * EPContextData and are cached in deducts; each option whose numeric value equals the card's sale
 * or recharge commission mode is selected and the stored proportion shown. The selection path
 * (loadDeductType → showDeductType → selectDeductType → updateDeductInput) shares the cached list
 * and the two selected-option fields.
 */
package com.easy.pony.ui.card;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqDiscount;
import com.easy.pony.model.resp.RespMemberCardInfo;
import com.easy.pony.model.resp.RespMemberCardPartItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load method reads info, so onCreate must set it before calling them.
 */
public class InfoMemberCardActivity extends BaseWithBackActivity {

    RespMemberCardInfo info;
    // 设置提成信息
    OrderOptionEntity mSelectDeduct, mSelectRechargeDeduct;
    // 会员卡名称，卖价，赠送，最低充值，说明
    InputLayout cardName, cardCost, cardGive, cardMin, cardDesc;
    //卖卡提成模式 包含布局
    LinearLayout cardDeductLayout;
    /**
     * Sale commission mode picker and its value input, shown inside cardDeductLayout once a mode
     * is chosen.
     */
    InputLayout cardDeduct, cardDeductInput;
    //充值提成模式 包含布局
    LinearLayout cardDeductRechargeLayout;
    /**
     * Recharge counterparts of the sale commission views, inside cardDeductRechargeLayout.
     */
    InputLayout cardDeductRecharge, cardDeductRechargeInput;
    /**
     * 适用门店
     */
    ShareToStoreLayout shareStore;
    // 优惠活动
    TextView cardDiscount, cardDiscountExpire;
    /**
     * Filled once by loadOther from the card's discount entries; only its size is shown.
     */
    final List<ReqDiscount> discounts = new ArrayList<>();
    /**
     * Commission options from EPContextData; null or empty until the first query returns.
     */
    List<OrderOptionEntity> deducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_card_info_member);
        setBaseTitle("会员卡详情");
        // The load methods dereference info, so a missing card must end onCreate before they run.
        info = (RespMemberCardInfo) mReader.readObject("_card");
        if (info == null) {
            showToast("数据错误");
            finish();
            return;
        }
        loadBase();
        loadDeduct();
        loadOther();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so loadOther has already filled discounts and found cardDiscount.
        updateDiscount();
    }

    private void loadBase() {
        cardName = findViewById(R.id.card_name);
        cardCost = findViewById(R.id.card_cost);
        cardGive = findViewById(R.id.card_cost_give);
        cardMin = findViewById(R.id.card_cost_min);
        cardDesc = findViewById(R.id.card_desc);
        shareStore = findViewById(R.id.share_store_layout);
        // An isShare of 1 checks the share option; any other value leaves it unchecked.
        shareStore.setChecked(info.getIsShare() == 1);
        shareStore.setSelect(info.getStoreIds());
        shareStore.setEdit(false);
        cardName.setContent(info.getCardName());
        cardCost.setContent(String.valueOf(info.getBuyCardMoney()));
        cardGive.setContent(String.valueOf(info.getGiveMoney()));
        cardMin.setContent(String.valueOf(info.getMinimumRecharge()));
        // A null explanation becomes empty text.
        cardDesc.setContent(info.getCardExplain() == null ? "" : String.valueOf(info.getCardExplain()));
    }

    private void loadDeduct() {
        cardDeductLayout = findViewById(R.id.card_deduct_layout);
        cardDeduct = findViewById(R.id.card_deduct);
        cardDeductInput = findViewById(R.id.card_deduct_input);
        cardDeductRechargeLayout = findViewById(R.id.card_deduct_recharge_layout);
        cardDeductRecharge = findViewById(R.id.card_deduct_recharge);
        cardDeductRechargeInput = findViewById(R.id.card_deduct_recharge_input);
        // The callback stores the options so a later loadDeductType can reuse them without another
        // query.
        EPContextData.getInstance().queryDeductType(mActivity, false, deducts -> {
            InfoMemberCardActivity.this.deducts = deducts;
            for (OrderOptionEntity e : deducts) {
                // Option values are strings while the card's modes are ints, so each value is
                // converted before comparing.
                int value = CommonUtil.strToInt(e.getValue());
                if (info.getSaleCommissionMode() == value) {
                    selectDeductType(1, e);
                    // selectDeductType clears the input, so the stored proportion must be written
                    // after it.
                    cardDeductInput.setContent(String.valueOf(info.getSaleCommissionProportion()));
                }
                if (info.getRechargeCommissionMode() == value) {
                    selectDeductType(2, e);
                    cardDeductRechargeInput.setContent(String.valueOf(info.getRechargeCommissionProportion()));
                }
            }
        });
    }

    private void loadOther() {
        cardDiscount = findViewById(R.id.card_discount);
        cardDiscountExpire = findViewById(R.id.card_discount_expire);
        if (!CommonUtil.isEmpty(info.getMemberCardDiscountResDtoList())) {
            for (RespMemberCardPartItem item : info.getMemberCardDiscountResDtoList()) {
                ReqDiscount discount = new ReqDiscount();
                discount.setContentId(item.getContentId());
                discount.setContentType(item.getContentType());
                discount.setDiscount(item.getDiscount());
                discount.setDiscountType(item.getDiscountType());
                discounts.add(discount);
            }
            // Unit 0, 1 and 2 mean years, months and days; a negative unit or duration means
            // permanent. For example, unit 1 with duration 6 shows "有效时间: 6月". A unit above 2
            // leaves the label unchanged. With no discount entries, the label is not touched at
            // all.
            if (info.getEffectiveUnit() > -1 && info.getEffectiveDuration() > -1) {
                if (info.getEffectiveUnit() == 0) {
                    cardDiscountExpire.setText("有效时间: " + info.getEffectiveDuration() + "年");
                } else if (info.getEffectiveUnit() == 1) {
                    cardDiscountExpire.setText("有效时间: " + info.getEffectiveDuration() + "月");
                } else if (info.getEffectiveUnit() == 2) {
                    cardDiscountExpire.setText("有效时间: " + info.getEffectiveDuration() + "日");
                }
            } else {
                cardDiscountExpire.setText("永久有效");
            }
        }
    }

    private void updateDiscount() {
        // For example, three entries show "已设置3个折项目或商品".
        if (discounts.size() > 0) {
            cardDiscount.setText("已设置" + discounts.size() + "个折项目或商品");
        } else {
            cardDiscount.setText("");
        }
    }

    /**
     * Queries the options only when none are cached; either way the bottom menu opens for the
     * given loadType.
     */
    private void loadDeductType(int loadType) {
        if (CommonUtil.isEmpty(deducts)) {
            EPContextData.getInstance().queryDeductType(mActivity, deducts -> {
                InfoMemberCardActivity.this.deducts = deducts;
                showDeductType(loadType);
            });
        } else {
            showDeductType(loadType);
        }
    }

    private void showDeductType(int loadType) {
        // The query can return nothing, in which case no menu is shown.
        if (CommonUtil.isEmpty(deducts)) {
            return;
        }
        // 提成计算模式
        List<SelectItemEntity> modeItemList = new ArrayList<>();
        for (OrderOptionEntity item : deducts) {
            // Each option rides along as the menu item's object, which the click handler passes to
            // selectDeductType.
            modeItemList.add(new SelectItemEntity(item.getName(), String.valueOf(item.getValue()), item));
        }
        //提成计算方式
        DialogUtil.createBottomMenu(mActivity, modeItemList, view -> {
            selectDeductType(loadType, view.getTag());
        }).show();
    }

    /**
     * A loadType of 1 sets the sale commission; any other value sets the recharge commission.
     */
    private void selectDeductType(int loadType, OrderOptionEntity e) {
        if (loadType == 1) {
            mSelectDeduct = e;
            cardDeduct.setContent(e.getName());
            cardDeductLayout.setVisibility(View.VISIBLE);
            cardDeductInput.setContent("");
            updateDeductInput(mSelectDeduct.getValue(), cardDeductInput);
        } else {
            mSelectRechargeDeduct = e;
            cardDeductRechargeLayout.setVisibility(View.VISIBLE);
            cardDeductRecharge.setContent(e.getName());
            cardDeductRechargeInput.setContent("");
            updateDeductInput(mSelectRechargeDeduct.getValue(), cardDeductRechargeInput);
        }
    }

    /**
     * A mode value of "1" turns the input into a percentage field with a 2,2 float range. Any
     * other value makes it an amount in 元 with a 5,2 range. Either way, the field becomes
     * required.
     */
    private void updateDeductInput(String deductValue, InputLayout deductInput) {
        // 1-百分比 提成费率
        if ("1".equals(deductValue)) {
            deductInput.setLabel("提成比例");
            deductInput.setFloatRange(2, 2);
            deductInput.setInputType("2");
            deductInput.setUnit("%");
            deductInput.setHint("请输入提成比例");
        } else {
            deductInput.setLabel("提成金额");
            deductInput.setFloatRange(5, 2);
            deductInput.setInputType("2");
            deductInput.setUnit("元");
            deductInput.setHint("请输入提成金额");
        }
        deductInput.setRequired(true);
    }

}

/*
 * Shows the details of a meal card read under "_card": name, price, validity text, description,
 * sale commission and share stores, with the store picker locked. loadBase fills the base fields
 * and resolves the commission mode by matching the card's stored mode against the options from
 * queryDeductType. loadOther turns the card's part items into ReqMealDiscount objects. updatePart
 * redraws them as rows on every onResume, with their delete buttons hidden.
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
import com.easy.pony.model.req.ReqMealDiscount;
import com.easy.pony.model.resp.RespMealCardInfo;
import com.easy.pony.model.resp.RespMealCardPartItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;

import java.util.ArrayList;
import java.util.List;

public class InfoMealCardActivity extends BaseWithBackActivity {

    // base
    InputLayout cardName, cardCost, cardExpire, cardDesc, cardDeductInput;
    LinearLayout cardDeductLayout;
    InputLayout cardDeduct;
    // part
    LinearLayout partLayout;
    // share
    ShareToStoreLayout shareStore;
    // card
    RespMealCardInfo info;

    /**
     * Options from queryDeductType, stored when its callback runs.
     */
    List<OrderOptionEntity> deducts;

    /**
     * Built from the card's part items in loadOther; each onResume redraws the rows from this
     * list.
     */
    List<ReqMealDiscount> discounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_card_info_meal);
        setBaseTitle("套餐卡详情");

        info = (RespMealCardInfo) mReader.readObject("_card");
        // Without a card, the activity toasts and finishes; the return keeps the loaders from
        // using a null info.
        if (info == null) {
            showToast("数据错误");
            finish();
            return;
        }

        loadBase();
        loadOther();
    }

    private void loadBase() {
        cardName = findViewById(R.id.card_name);
        cardCost = findViewById(R.id.card_cost);
        cardExpire = findViewById(R.id.card_expire);
        cardDesc = findViewById(R.id.card_desc);
        cardDeductLayout = findViewById(R.id.card_deduct_layout);
        cardDeduct = findViewById(R.id.card_deduct);
        cardDeductInput = findViewById(R.id.card_deduct_input);

        cardName.setContent(info.getCardName());
        cardCost.setContent(String.valueOf(info.getBuyCardMoney()));
        // Both unit and duration must be non-negative to show a period. Units 0, 1 and 2 mean
        // years, months and days; for example, unit 1 with duration 12 shows "有效时间: 12月". A unit
        // above 2 leaves the field unset, and a negative unit or duration shows permanent
        // validity.
        if (info.getEffectiveUnit() > -1 && info.getEffectiveDuration() > -1) {
            if (info.getEffectiveUnit() == 0)
                cardExpire.setContent("有效时间: " + info.getEffectiveDuration() + "年");
            else if (info.getEffectiveUnit() == 1)
                cardExpire.setContent("有效时间: " + info.getEffectiveDuration() + "月");
            else if (info.getEffectiveUnit() == 2)
                cardExpire.setContent("有效时间: " + info.getEffectiveDuration() + "日");

        } else {
            cardExpire.setContent("永久有效");
        }
        cardDesc.setContent(info.getCardExplain());

        // selectDeductType clears the input, so the stored proportion is written after it. If no
        // option matches, the commission row keeps its layout state.
        EPContextData.getInstance().queryDeductType(mActivity, false, deductList -> {
            deducts = deductList;
            for (OrderOptionEntity entity : deductList) {
                int value = CommonUtil.strToInt(entity.getValue());
                if (info.getSaleCommissionMode() == value) {
                    selectDeductType(entity);
                    cardDeductInput.setContent(String.valueOf(info.getSaleCommissionProportion()));
                }
            }
        });
    }

    private void selectDeductType(OrderOptionEntity option) {
        // Shows the option's name, reveals the input row, clears it and sets it up for percentage
        // or amount.
        cardDeduct.setContent(option.getName());
        cardDeductLayout.setVisibility(View.VISIBLE);
        cardDeductInput.setContent("");
        updateDeductInput(option.getValue(), cardDeductInput);
    }

    private void updateDeductInput(String value, InputLayout input) {
        // Value "1" sets up a percentage input with float range (2, 2). Any other value sets up an
        // amount in 元 with range (5, 2).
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

    private void loadOther() {
        partLayout = findViewById(R.id.part_layout);
        shareStore = findViewById(R.id.share_store_layout);

        // The share box is checked only when isShare equals 1, and editing is always turned off.
        shareStore.setChecked(info.getIsShare() == 1);
        shareStore.setSelect(info.getStoreIds());
        shareStore.setEdit(false);

        // With no part items the list stays empty, and updatePart draws nothing.
        if (CommonUtil.isEmpty(info.getSetMealCardDiscountResDtoList())) {
            return;
        }

        for (RespMealCardPartItem x : info.getSetMealCardDiscountResDtoList()) {
            ReqMealDiscount vv = new ReqMealDiscount();
            // The content id is taken from the part item's getId.
            vv.setContentId(x.getId());
            vv.setContentName(x.getContentName());
            vv.setContentType(x.getContentType());
            vv.setContentNumber(x.getContentNumber());
            vv.setContentPrice(x.getContentPrice());
            vv.setContentCommissionMoney(x.getContentCommissionMoney());
            discounts.add(vv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePart();
    }

    private void updatePart() {
        // Clearing first keeps repeated onResume calls from adding duplicate rows.
        partLayout.removeAllViews();
        if (discounts.isEmpty()) return;
        View child;

        for (ReqMealDiscount discount : discounts) {
            child = getLayoutInflater().inflate(R.layout.item_meal_card_discount, null);
            TextView item_name = child.findViewById(R.id.item_x_name);
            TextView item_price = child.findViewById(R.id.item_x_price);
            TextView item_number = child.findViewById(R.id.item_x_number);
            TextView item_number_1 = child.findViewById(R.id.item_x_number_1);
            TextView item_o_label = child.findViewById(R.id.item_x_o_label);
            TextView item_o_price = child.findViewById(R.id.item_x_o_price);

            item_name.setText(discount.getContentName());
            item_price.setText(CommonUtil.big2(discount.getContentPrice()));
            updatePartItemView(discount, item_number, item_number_1, item_o_label, item_o_price);

            TextView delete = child.findViewById(R.id.item_delete);
            // Delete is hidden, so rows cannot be removed here.
            delete.setVisibility(View.GONE);

            partLayout.addView(child);
        }
    }

    private void updatePartItemView(ReqMealDiscount discount, TextView number, TextView numberNum, TextView oLabel, TextView oPrice) {
        // A count of -1 means unlimited uses. It shows the commission amount and blanks the total,
        // leaving oLabel as it is. Otherwise it shows the count and a total of count times unit
        // price; for example, 3 uses at 50.0 show "x3", "3次" and big2(150.0).
        if (discount.getContentNumber() == -1) {
            number.setText("");
            numberNum.setText("无限次数,提成金额" + CommonUtil.big2(discount.getContentCommissionMoney()) + "元");
            oPrice.setText("");
        } else {
            oLabel.setText("");
            number.setText("x" + discount.getContentNumber());
            numberNum.setText(discount.getContentNumber() + "次");
            oPrice.setText("￥ " + CommonUtil.big2(discount.getContentNumber() * discount.getContentPrice()));
        }
    }
}

/*
 * Collects the fields for a new package card and submits them as a ReqNewMealCard through
 * EPApiCard.addMealCard. The req object is filled in stages: the validity dialog sets its
 * effective unit and duration, the commission menu sets its commission mode, and commit sets the
 * rest. The discounted items live in the discounts list, which is put into AppMemoryShared before
 * SetMealDiscountActivity opens. onResume rebuilds the item rows from that list each time the
 * screen returns, and the row dialogs edit the entries in place.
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
import com.easy.pony.model.req.ReqMealDiscount;
import com.easy.pony.model.req.ReqNewMealCard;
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

public class CardNewMealActivity extends BaseWithBackActivity {

    InputLayout cardName;
    InputLayout cardCost;
    InputLayout cardExpire;
    InputLayout cardDeduct;
    InputLayout cardDeductInput;
    InputLayout cardDesc;
    LinearLayout cardDeductLayout;
    LinearLayout partLayout;
    ShareToStoreLayout shareStore;

    /**
     * Each entry is one included item; a contentNumber of -1 marks unlimited uses with a
     * commission amount instead of a count.
     */
    List<ReqMealDiscount> discounts = new ArrayList<>();
    ReqNewMealCard req = new ReqNewMealCard();
    /**
     * Stays null until a commission mode is picked from the menu, and commit refuses to submit
     * while it is null.
     */
    OrderOptionEntity mSelectDeduct;

    List<OrderOptionEntity> deducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_card_new_meal);

        setBaseTitle("新增套餐卡");

        cardName = findViewById(R.id.card_name);
        cardCost = findViewById(R.id.card_cost);
        cardExpire = findViewById(R.id.card_expire);
        cardDesc = findViewById(R.id.card_desc);
        cardName.setHint("请输入套餐卡名称");
        cardDeductLayout = findViewById(R.id.card_deduct_layout);
        cardDeduct = findViewById(R.id.card_deduct);
        cardDeductInput = findViewById(R.id.card_deduct_input);
        partLayout = findViewById(R.id.part_layout);
        shareStore = findViewById(R.id.share_store_layout);

        // Each tap queries the commission types again and then opens the menu with the returned
        // list; the result is not cached between taps.
        cardDeduct.setOnSelectCallback((index, text) -> EPContextData.getInstance().queryDeductType(mActivity, deducts -> {
            CardNewMealActivity.this.deducts = deducts;
            showDeductType();
        }));

        // A null unit means the card never expires, and 0, 1 and 2 mean years, months and days, so
        // unit 1 with value 6 shows "有效时间: 6月". Any other unit stores the values but leaves the
        // label unchanged.
        cardExpire.setOnSelectCallback((index, text) -> DialogUtil.createEfficaciousTime(mActivity).setOnEfficaciousCallback((efficaciousType, value) -> {

            req.setEffectiveUnit(efficaciousType);
            req.setEffectiveDuration(value);

            if (efficaciousType == null) {
                cardExpire.setContent("永久有效");
            } else if (efficaciousType == 0) {
                cardExpire.setContent("有效时间: " + String.valueOf(value) + "年");
            } else if (efficaciousType == 1) {
                cardExpire.setContent("有效时间: " + String.valueOf(value) + "月");
            } else if (efficaciousType == 2) {
                cardExpire.setContent("有效时间: " + String.valueOf(value) + "日");
            }
        }).show());

        findViewById(R.id.add_part_layout).setOnClickListener(v -> selectPart());

        findViewById(R.id.bnt_next).setOnClickListener(v -> commit());
    }

    private void showDeductType() {

        // A null or empty list opens no menu, so the commission field stays unset.
        if (CommonUtil.isEmpty(deducts)) {
            return;
        }

        List<SelectItemEntity> entities = new ArrayList<>();
        for (OrderOptionEntity op : deducts) {
            // The entity itself is kept as the tag so the menu callback gets back the chosen
            // option, not just its text.
            entities.add(new SelectItemEntity(op.getName(), String.valueOf(op.getValue()), op));
        }

        DialogUtil.createBottomMenu(mActivity, entities, item -> {
            mSelectDeduct = item.getTag();
            req.setSaleCommissionMode(CommonUtil.strToInt(mSelectDeduct.getValue()));
            cardDeduct.setContent(item.getName());
            cardDeductLayout.setVisibility(View.VISIBLE);
            // The old amount is cleared because the next line may switch its unit between percent
            // and yuan.
            cardDeductInput.setContent("");
            updateDeductInput(mSelectDeduct.getValue(), cardDeductInput);
        }).show();
    }

    /**
     * A value of "1" configures the input for a percentage; any other value, including null,
     * configures it for a yuan amount with the wider float range 5, 2 instead of 2, 2.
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

    private void selectPart() {
        // The list is stored under this key right before navigation so the discount screen can
        // reach it.
        AppMemoryShared.putObject("_discounts_meal", discounts);
        NextWriter.with(mActivity)
                .toClass(SetMealDiscountActivity.class)
                .next();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs on the first resume after onCreate, when the list is still empty and no rows
        // are drawn.
        updatePart();

    }

    private void updatePart() {
        // Clearing first keeps rows from piling up, because this method runs on every resume and
        // after every delete.
        partLayout.removeAllViews();

        if (!discounts.isEmpty()) {
            for (ReqMealDiscount d : discounts) {
                View v = getLayoutInflater().inflate(R.layout.item_meal_card_discount, null);
                TextView tv_name = v.findViewById(R.id.item_x_name);
                TextView tv_price = v.findViewById(R.id.item_x_price);
                TextView tv_oprice = v.findViewById(R.id.item_x_number);
                TextView tv_ointro = v.findViewById(R.id.item_x_number_1);
                TextView tv_oprice1 = v.findViewById(R.id.item_x_o_label);
                TextView tv_ointro1 = v.findViewById(R.id.item_x_o_price);
                TextView bnt_delete = v.findViewById(R.id.item_delete);

                tv_name.setText(d.getContentName());
                tv_price.setText(CommonUtil.toPrice(d.getContentPrice()));

                updatePartItemView(d, tv_oprice, tv_ointro, tv_oprice1, tv_ointro1);

                bnt_delete.setVisibility(View.VISIBLE);
                bnt_delete.setOnClickListener(v1 -> DialogUtil.createWarningDialog(mActivity, "提示", "确定要删除该项?")
                        .setOnWarningCallback(() -> {
                            // Deleting removes the entry from the list that commit submits and
                            // then redraws every row.
                            discounts.remove(d);
                            updatePart();
                        }).show());

                // Tapping a row edits that entry in place and refreshes only this row's views, not
                // the whole list.
                v.findViewById(R.id.item_layout).setOnClickListener(v1 -> DialogUtil.createSetMealDiscount(mActivity, "设置").setOnDiscountCallback((option, value) -> {

                    if (option == 0) {
                        // The cast drops any fraction, so an entered 3.7 becomes a count of 3.
                        d.setContentNumber((int) value);
                    } else {
                        d.setContentNumber(-1);
                        d.setContentCommissionMoney(value);
                    }

                    updatePartItemView(d, tv_oprice, tv_ointro, tv_oprice1, tv_ointro1);

                }).show());

                partLayout.addView(v);

            }
        }
    }

    /**
     * A count of 0 or more shows "x3", "3次" and the total, count times unit price, so 3 uses at 50
     * show 150. A count of -1 blanks the price texts and shows the unlimited label with its
     * commission amount. Counts below -1 change nothing.
     */
    private void updatePartItemView(ReqMealDiscount d, TextView tv_oprice, TextView tv_ointro, TextView tv_oprice1, TextView tv_ointro1) {
        if (d.getContentNumber() >= 0) {
            tv_oprice.setText("x" + d.getContentNumber());
            tv_ointro.setText(d.getContentNumber() + "次");
            tv_ointro1.setText("￥ " + d.getContentNumber() * d.getContentPrice());
        } else if (d.getContentNumber() == -1) {
            tv_oprice.setText("");
            tv_ointro.setText("无限次数,提成金额" + d.getContentCommissionMoney() + "元");
            tv_ointro1.setText("");
            tv_oprice1.setText("");
        }
    }

    /**
     * Fields are checked in order and the first failure shows a toast and stops. The commission
     * amount is not checked for emptiness here and is parsed as entered.
     */
    private void commit() {
        String name = cardName.getContent();
        String cost = cardCost.getContent();
        String expire = cardExpire.getContent();
        String desc = cardDesc.getContent();

        String deductInput = cardDeductInput.getContent();

        if (StringUtils.isEmpty(name)) {
            showToast("请输入套餐卡名称");
            return;
        }

        if (StringUtils.isEmpty(cost)) {
            showToast("请输入销售价");
            return;
        }

        // This is the label text, which only the validity dialog fills, so an untouched validity
        // field blocks submission.
        if (StringUtils.isEmpty(expire)) {
            showToast("请选择过期时间");
            return;
        }

        if (mSelectDeduct == null) {
            showToast("请选择销售提成方式");
            return;
        }

        for (ReqMealDiscount discount : discounts) {
            // A count of 0 is rejected, while -1 (unlimited) and positive counts pass.
            if (discount.getContentNumber() == 0) {
                showToast("无效的服务次数");
                return;
            }
        }

        req.setCardName(name);
        req.setBuyCardMoney(CommonUtil.strToFloat(cost));
        req.setCardExplain(desc);
        req.setSaleCommissionProportion(CommonUtil.strToFloat(deductInput));
        req.setSetMealCardDiscountReqDtoList(discounts);

        // With sharing on, an empty store selection stops the submit; with it off, the request is
        // marked unshared and carries no store ids.
        if (shareStore.isChecked()) {
            List<Integer> list = shareStore.getSelectStore();
            if (CommonUtil.isEmpty(list)) {
                showToast("请选择需要分享的门店");
                return;
            }
            // The selected store ids are copied into a new list before being set on the request.
            List<Integer> ids = new ArrayList<>();
            ids.addAll(list);

            req.setStoreIds(ids);
            req.setIsShare(1);
        } else {
            req.setIsShare(0);
        }

        // On success the screen posts Refresh_MealCard_Add so other screens can reload, then
        // closes itself.
        EPApiCard.addMealCard(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(data -> {
                    showToast("添加成功");
                    EventBus.post(Event.Refresh_MealCard_Add);
                    finish();
                }).execute();
    }

}

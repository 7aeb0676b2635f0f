/*
 * Edits an existing meal-package card that arrives under the "_card" key, then submits the change
 * to the server. onCreate reads the card and four permission flags, and each flag can lock part of
 * the form. loadBase and loadOther then fill the form and copy the card's package items into the
 * discounts list. The shared req object collects validity and commission mode as the user picks
 * them, and commit fills in the rest. discounts goes to SetMealDiscountActivity through
 * AppMemoryShared and is redrawn on every resume; a successful update posts a refresh event and
 * closes the screen.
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
import com.easy.pony.model.req.ReqUpdateMealCard;
import com.easy.pony.model.resp.RespMealCardInfo;
import com.easy.pony.model.resp.RespMealCardPartItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;

public class EditMealCardActivity extends BaseWithBackActivity {

    /**
     * Permission flags read once in onCreate; a false flag makes the matching inputs read-only or
     * hides their controls.
     */
    boolean editBase;
    boolean editContent;
    boolean editCommission;
    boolean editShare;
    /**
     * Filled by the asynchronous query in loadBase and null until it returns, so showDeductType
     * does nothing before then.
     */
    List<OrderOptionEntity> deducts;
    /**
     * Set only through selectDeductType; commit stops with a toast while it is null.
     */
    OrderOptionEntity mSelectDeduct;// 选择的提成方式
    /**
     * The same list is handed over by selectPart, drawn by updatePart, edited by the row dialogs
     * and sent as the card's items in commit.
     */
    List<ReqMealDiscount> discounts = new ArrayList<>();// 选择的套餐项目

    InputLayout cardName;
    InputLayout cardCost;
    InputLayout cardExpire;
    InputLayout cardDesc;
    LinearLayout cardDeductLayout;
    InputLayout cardDeduct;
    InputLayout cardDeductInput;
    LinearLayout partLayout;

    HwDateYMDPicker mExpireSelector;
    ShareToStoreLayout shareStore;
    /**
     * Built up over the screen's lifetime: validity and commission mode are set as the user picks
     * them, all other fields in commit.
     */
    ReqUpdateMealCard req = new ReqUpdateMealCard();
    RespMealCardInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_card_edit_meal);
        setBaseTitle("编辑套餐卡");

        // Without a card the screen closes at once, before any view is bound, so later methods can
        // assume info is non-null.
        info = (RespMealCardInfo) mReader.readObject("_card");
        if (info == null) {
            showToast("数据错误");
            finish();
            return;
        }
        editBase = MenuUtil.checkCardEditBase();
        editContent = MenuUtil.checkCardEditMeal();
        editCommission = MenuUtil.checkCardEditCommission();
        editShare = MenuUtil.checkCardShareTo();
        loadBase();
        loadOther();
        mExpireSelector = new HwDateYMDPicker(mActivity);
        if (editContent) {
            findViewById(R.id.add_part_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.add_part_layout).setOnClickListener(v -> selectPart());
        } else {
            findViewById(R.id.add_part_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.bnt_next).setOnClickListener(v -> commit());

    }

    private void loadBase() {
        cardName = findViewById(R.id.card_name);
        cardCost = findViewById(R.id.card_cost);
        cardExpire = findViewById(R.id.card_expire);
        cardDesc = findViewById(R.id.card_desc);
        cardDeductLayout = findViewById(R.id.card_deduct_layout);
        cardDeduct = findViewById(R.id.card_deduct);
        cardDeductInput = findViewById(R.id.card_deduct_input);
        cardDeduct.setOnSelectCallback((index, title) -> {
            showDeductType();
        });
        if (!editCommission) {
            cardDeduct.setEditMode(false);
            cardDeductInput.setEditMode(false);
        }
        cardExpire.setOnSelectCallback((index, title) -> {
            // The dialog always opens on the card's stored validity, not on a value picked earlier
            // in this session. A null unit means permanent; units 0, 1 and 2 are shown as years,
            // months and days, so unit 1 with duration 6 shows six months.
            DialogUtil.createEfficaciousTime(mActivity).setDefault(info.getEffectiveUnit(), info.getEffectiveDuration()).setOnEfficaciousCallback((unit, duration) -> {
                req.setEffectiveUnit(unit);
                req.setEffectiveDuration(duration);
                if (unit == null) {
                    cardExpire.setContent("永久有效");
                } else if (unit == 0) {
                    cardExpire.setContent("有效时间: " + String.valueOf(duration) + "年");
                } else if (unit == 1) {
                    cardExpire.setContent("有效时间: " + String.valueOf(duration) + "月");
                } else if (unit == 2) {
                    cardExpire.setContent("有效时间: " + String.valueOf(duration) + "日");
                }
            }).show();
        });

        cardName.setContent(info.getCardName());
        cardCost.setContent(String.valueOf(info.getBuyCardMoney()));
        // A negative unit or duration on the loaded card is treated as no limit, and req gets
        // nulls, the same null unit the validity dialog uses for permanent.
        if (info.getEffectiveUnit() > -1 && info.getEffectiveDuration() > -1) {
            req.setEffectiveUnit(info.getEffectiveUnit());
            req.setEffectiveDuration(info.getEffectiveDuration());
            if (info.getEffectiveUnit() == 0) {
                cardExpire.setContent("有效时间: " + info.getEffectiveDuration() + "年");
            } else if (info.getEffectiveUnit() == 1) {
                cardExpire.setContent("有效时间: " + info.getEffectiveDuration() + "月");
            } else if (info.getEffectiveUnit() == 2) {
                cardExpire.setContent("有效时间: " + info.getEffectiveDuration() + "日");
            }
        } else {
            cardExpire.setContent("永久有效");
            req.setEffectiveUnit(null);
            req.setEffectiveDuration(null);
        }
        cardDesc.setContent(info.getCardExplain());

        if (!editBase) {
            cardName.setEditMode(false);
            cardCost.setEditMode(false);
            cardExpire.setEditMode(false);
            cardDesc.setEditMode(false);
        }

        // Each entry whose numeric value equals the card's saved mode is selected. Its proportion
        // is written after selectDeductType because that call clears the input.
        EPContextData.getInstance().queryDeductType(mActivity, false, list -> {
            deducts = list;
            for (OrderOptionEntity entity : list) {
                int deduct = CommonUtil.strToInt(entity.getValue());
                if (info.getSaleCommissionMode() == deduct) {
                    selectDeductType(entity);
                    cardDeductInput.setContent(String.valueOf(info.getSaleCommissionProportion()));
                }
            }
        });
    }

    private void loadOther() {
        partLayout = findViewById(R.id.part_layout);
        shareStore = findViewById(R.id.share_store_layout);
        // The share switch is on only when isShare is exactly 1.
        shareStore.setChecked(info.getIsShare() == 1);
        shareStore.setSelect(info.getStoreIds());
        if (!editShare) {
            shareStore.setEdit(false);
        }

        // Response items are turned into request objects so the list can be edited and sent back;
        // the response item's id becomes contentId.
        if (!CommonUtil.isEmpty(info.getSetMealCardDiscountResDtoList())) {
            for (RespMealCardPartItem resp : info.getSetMealCardDiscountResDtoList()) {
                ReqMealDiscount discount = new ReqMealDiscount();
                discount.setContentId(resp.getId());
                discount.setContentName(resp.getContentName());
                discount.setContentType(resp.getContentType());
                discount.setContentNumber(resp.getContentNumber());
                discount.setContentPrice(resp.getContentPrice());
                discount.setContentCommissionMoney(resp.getContentCommissionMoney());
                discounts.add(discount);
            }
        }
    }

    private void showDeductType() {
        // Returns without a menu while the mode list is not loaded or is empty.
        if (CommonUtil.isEmpty(deducts)) {
            return;
        }
        List<SelectItemEntity> datas = new ArrayList<>();
        for (OrderOptionEntity type : deducts) {
            SelectItemEntity item = new SelectItemEntity(type.getName(), String.valueOf(type.getValue()), type);
            datas.add(item);
        }
        DialogUtil.createBottomMenu(mActivity, datas, item -> {
            selectDeductType(item.getTag());
        }).show();
    }

    private void selectDeductType(OrderOptionEntity el) {
        mSelectDeduct = el;
        // The mode value is held as a string and converted to int for the request.
        req.setSaleCommissionMode(CommonUtil.strToInt(el.getValue()));
        cardDeduct.setContent(el.getName());
        cardDeductLayout.setVisibility(View.VISIBLE);
        // Clearing the input keeps a percentage from being reused as a money amount, or the
        // reverse, after the mode changes.
        cardDeductInput.setContent("");
        updateDeductInput(mSelectDeduct.getValue(), cardDeductInput);
    }

    private void updateDeductInput(String value, InputLayout input) {
        // Mode "1" is entered as a percentage; every other mode is an amount in yuan with a wider
        // float range. Both are required.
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
        // The list is handed over through AppMemoryShared; onResume redraws it when this screen
        // comes back.
        AppMemoryShared.putObject("_discounts_meal", discounts);
        NextWriter.with(mActivity).toClass(SetMealDiscountActivity.class).next();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first show, so the items copied in loadOther are drawn without a
        // separate call.
        updatePart();
    }

    private void updatePart() {
        // Every redraw rebuilds all rows from discounts, so row views hold no state of their own.
        partLayout.removeAllViews();
        if (!discounts.isEmpty()) {
            for (ReqMealDiscount item : discounts) {
                View view = getLayoutInflater().inflate(R.layout.item_meal_card_discount, null);
                TextView name = view.findViewById(R.id.item_x_name);
                TextView price = view.findViewById(R.id.item_x_price);
                TextView xtimesUp = view.findViewById(R.id.item_x_number);
                TextView xtimesDown = view.findViewById(R.id.item_x_number_1);
                TextView oLabel = view.findViewById(R.id.item_x_o_label);
                TextView oAmount = view.findViewById(R.id.item_x_o_price);
                TextView delete = view.findViewById(R.id.item_delete);

                name.setText(item.getContentName());
                price.setText(CommonUtil.big2(item.getContentPrice()));
                updatePartItemView(item, xtimesUp, xtimesDown, oLabel, oAmount);

                if (editContent) {
                    delete.setVisibility(View.VISIBLE);
                    delete.setOnClickListener(v1 -> {
                        DialogUtil.createWarningDialog(mActivity, "提示", "确定要删除该项?").setOnWarningCallback(() -> {
                            // The row's own item object is removed and all rows are then redrawn,
                            // which keeps the list and the rows in step.
                            discounts.remove(item);
                            updatePart();
                        }).show();
                    });
                    view.findViewById(R.id.item_layout).setOnClickListener(v -> {
                        DialogUtil.createSetMealDiscount(mActivity, "设置").setOnDiscountCallback((type, value) -> {
                            // Type -1 means unlimited uses: the count becomes -1 and the value is
                            // stored as a commission amount. Otherwise the value is cast to an int
                            // count, so 3.0 becomes 3 uses. Only this row's views are refreshed.
                            if (type == -1) {
                                item.setContentNumber(-1);
                                item.setContentCommissionMoney(value);
                            } else {
                                item.setContentNumber((int) value);
                            }
                            updatePartItemView(item, xtimesUp, xtimesDown, oLabel, oAmount);
                        }).show();
                    });
                } else {
                    delete.setVisibility(View.GONE);
                }

                partLayout.addView(view);
            }
        }
    }

    private void updatePartItemView(ReqMealDiscount item, TextView xtimesUp, TextView xtimesDown, TextView oLabel, TextView oAmount) {
        // A count of -1 marks unlimited uses and shows only the commission amount. Otherwise the
        // total is count times unit price, so 3 uses at 20.0 give 60.
        if (item.getContentNumber() == -1) {
            xtimesUp.setText("");
            xtimesDown.setText("无限次数,提成金额" + CommonUtil.big2(item.getContentCommissionMoney()) + "元");
            oAmount.setText("");
        } else {
            oLabel.setText("");
            xtimesUp.setText("x" + item.getContentNumber());
            xtimesDown.setText(item.getContentNumber() + "次");
            oAmount.setText("￥ " + CommonUtil.big2(item.getContentNumber() * item.getContentPrice()));
        }
    }

    private void commit() {
        String name = cardName.getContent();
        String price = cardCost.getContent();
        String expire = cardExpire.getContent();
        String desc = cardDesc.getContent();
        String commission = cardDeductInput.getContent();
        // Checks run in field order and stop at the first failure, each with its own toast.
        if (StringUtils.isEmpty(name)) {
            showToast("请输入会员卡名称");
            return;
        }
        if (StringUtils.isEmpty(price)) {
            showToast("请输入销售价");
            return;
        }
        if (StringUtils.isEmpty(expire)) {
            showToast("请选择过期时间");
            return;
        }
        if (mSelectDeduct == null) {
            showToast("请选择销售提成方式");
            return;
        }
        req.setId(info.getId());
        req.setState(1);
        req.setCardName(name);
        req.setBuyCardMoney(CommonUtil.strToFloat(price));
        req.setCardExplain(desc);
        req.setSaleCommissionProportion(CommonUtil.strToFloat(commission));
        req.setSetMealCardDiscountReqDtoList(discounts);
        if (shareStore.isChecked()) {
            List<Integer> storeIds = shareStore.getSelectStore();
            if (CommonUtil.isEmpty(storeIds)) {
                showToast("请选择需要分享的门店");
                return;
            }
            // The selected ids are copied into a new list, so req does not hold the list object
            // returned by the share layout.
            List<Integer> copy = new ArrayList<>();
            copy.addAll(storeIds);
            req.setStoreIds(copy);
            req.setIsShare(1);
        } else {
            req.setIsShare(0);
        }
        // The screen closes only inside the data callback, so a call that delivers no data leaves
        // the form open with its values.
        EPApiCard.updateMealCard(req).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(data -> {
            showToast("修改成功");
            // Refresh_MealCard_Update is one of the tags CardTabActivity reloads both card lists on.
            EventBus.post(Event.Refresh_MealCard_Update);
            finish();
        }).execute();
    }

}

/*
 * Edits an existing member card read through mReader under "_card": it pre-fills the name,
 * amounts, share stores, sale and recharge commission, discount items and validity period. Each
 * section is locked unless its MenuUtil permission check passes. onCreate runs the three loaders
 * in order, and the next button runs commit. commit validates the fields, copies them into the
 * shared ReqUpdateMemberCard and sends it; on success it posts a refresh event and closes. The
 * discount list goes to SetMemberDiscountActivity through AppMemoryShared, and its count label is
 * redrawn on every onResume.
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
import com.easy.pony.model.req.ReqUpdateMemberCard;
import com.easy.pony.model.resp.RespMemberCardInfo;
import com.easy.pony.model.resp.RespMemberCardPartItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;

public class EditMemberCardActivity extends BaseWithBackActivity {

    InputLayout cardName, cardCost, cardGive, cardMin, cardDesc, cardDeductInput, cardDeductRechargeInput;
    LinearLayout cardDeductLayout, cardDeductRechargeLayout;
    InputLayout cardDeduct, cardDeductRecharge;
    ShareToStoreLayout shareStore;
    TextView cardDiscount, cardDiscountExpire;

    /**
     * Commission options from queryDeductType. This stays null until that callback runs;
     * loadDeductType queries again while it is empty.
     */
    List<OrderOptionEntity> deducts;
    /**
     * Chosen sale commission option. commit refuses to submit while this or mSelectRechargeDeduct
     * is null.
     */
    OrderOptionEntity mSelectDeduct;
    OrderOptionEntity mSelectRechargeDeduct;

    /**
     * Filled in stages: commission modes when an option is selected, validity in loadOther or the
     * validity dialog, and everything else in commit.
     */
    ReqUpdateMemberCard req = new ReqUpdateMemberCard();
    /**
     * Starts as a copy of the card's discount items and is sent unchanged as the request's
     * discount list.
     */
    List<ReqDiscount> discounts = new ArrayList<>();
    RespMemberCardInfo info;
    /**
     * Permission flags, read once in onCreate and used by the loaders to lock their sections.
     */
    boolean editBase;
    boolean editCost;
    boolean editCommission;
    boolean editShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_card_edit_member);
        setBaseTitle("编辑会员卡");

        info = (RespMemberCardInfo) mReader.readObject("_card");
        // Without a card, the activity toasts and finishes; the return keeps the loaders from
        // dereferencing a null info.
        if (info == null) {
            showToast("数据错误");
            finish();
            return;
        }

        editBase = MenuUtil.checkCardEditBase();
        editCost = MenuUtil.checkCardEditCost();
        editCommission = MenuUtil.checkCardEditCommission();
        editShare = MenuUtil.checkCardShareTo();

        // loadOther must run before onResume's updateDiscount, because it looks up cardDiscount.
        loadBase();
        loadDeduct();
        loadOther();

        findViewById(R.id.bnt_next).setOnClickListener(v -> commit());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the label shows the discount list's current
        // size.
        updateDiscount();
    }

    private void loadBase() {
        cardName = findViewById(R.id.card_name);
        cardCost = findViewById(R.id.card_cost);
        cardGive = findViewById(R.id.card_cost_give);
        cardMin = findViewById(R.id.card_cost_min);
        cardDesc = findViewById(R.id.card_desc);
        shareStore = findViewById(R.id.share_store_layout);

        // The share box is checked only when isShare equals 1.
        shareStore.setChecked(info.getIsShare() == 1);
        shareStore.setSelect(info.getStoreIds());

        cardName.setContent(info.getCardName());
        cardCost.setContent(String.valueOf(info.getBuyCardMoney()));
        cardGive.setContent(String.valueOf(info.getGiveMoney()));
        cardMin.setContent(String.valueOf(info.getMinimumRecharge()));
        // A null explanation is shown as an empty string instead of the text "null".
        cardDesc.setContent(info.getCardExplain() == null ? "" : String.valueOf(info.getCardExplain()));

        // Locked fields still show their values, and commit still reads and submits them.
        if (!editBase) {
            cardName.setEditMode(false);
            cardCost.setEditMode(false);
            cardGive.setEditMode(false);
            cardMin.setEditMode(false);
            cardDesc.setEditMode(false);
        }
        if (!editShare) {
            shareStore.setEdit(false);
        }
    }

    private void loadDeduct() {
        cardDeductLayout = findViewById(R.id.card_deduct_layout);
        cardDeduct = findViewById(R.id.card_deduct);
        cardDeductInput = findViewById(R.id.card_deduct_input);
        cardDeductRechargeLayout = findViewById(R.id.card_deduct_recharge_layout);
        cardDeductRecharge = findViewById(R.id.card_deduct_recharge);
        cardDeductRechargeInput = findViewById(R.id.card_deduct_recharge_input);

        // The selector passes 1 for sale commission or 2 for recharge commission through to
        // selectDeductType.
        cardDeduct.setOnSelectCallback((view, position) -> loadDeductType(1));
        cardDeductRecharge.setOnSelectCallback((view, position) -> loadDeductType(2));

        if (!editCommission) {
            cardDeduct.setEditMode(false);
            cardDeductInput.setEditMode(false);
            cardDeductRecharge.setEditMode(false);
            cardDeductRechargeInput.setEditMode(false);
        }

        // Each option whose numeric value equals the card's stored mode is selected, and then its
        // stored proportion is restored. The restore must come after selectDeductType, which
        // clears the input. If no option matches, that selection stays null and commit blocks
        // until the user picks one.
        EPContextData.getInstance().queryDeductType(mActivity, false, deductList -> {
            deducts = deductList;
            for (OrderOptionEntity entity : deductList) {
                int value = CommonUtil.strToInt(entity.getValue());
                if (info.getSaleCommissionMode() == value) {
                    selectDeductType(1, entity);
                    cardDeductInput.setContent(String.valueOf(info.getSaleCommissionProportion()));
                }
                if (info.getRechargeCommissionMode() == value) {
                    selectDeductType(2, entity);
                    cardDeductRechargeInput.setContent(String.valueOf(info.getRechargeCommissionProportion()));
                }
            }
        });
    }

    private void loadOther() {
        cardDiscount = findViewById(R.id.card_discount);
        cardDiscountExpire = findViewById(R.id.card_discount_expire);

        if (!editCost) {
            // Without editCost the discount row cannot be opened, so the card's discounts are
            // resubmitted unchanged.
            cardDiscount.setOnClickListener(null);
        } else {
            cardDiscount.setOnClickListener(v -> {
                // Stores the list under "_discounts" before opening the discount editor.
                AppMemoryShared.putObject("_discounts", discounts);
                NextWriter.with(mActivity).toClass(SetMemberDiscountActivity.class).next();
            });
        }

        // The validity dialog opens whatever the permissions, preset to the card's unit and
        // duration. Its result goes straight into req. A null unit means permanent; 0, 1 and 2
        // mean years, months and days. For example, t=1 and v1=6 shows "有效时间: 6月".
        cardDiscountExpire.setOnClickListener(v -> DialogUtil.createEfficaciousTime(mActivity)
                .setDefault(info.getEffectiveUnit(), info.getEffectiveDuration())
                .setOnEfficaciousCallback((t, v1) -> {
                    req.setEffectiveUnit(t);
                    req.setEffectiveDuration(v1);

                    if (t == null) {
                        cardDiscountExpire.setText("永久有效");
                    } else if (t == 0) {
                        cardDiscountExpire.setText("有效时间: " + v1 + "年");
                    } else if (t == 1) {
                        cardDiscountExpire.setText("有效时间: " + v1 + "月");
                    } else if (t == 2) {
                        cardDiscountExpire.setText("有效时间: " + v1 + "日");
                    }
                }).show());

        // A card with no discount items returns here. This skips the validity setup below, so
        // req's validity stays unset unless the dialog is used.
        if (CommonUtil.isEmpty(info.getMemberCardDiscountResDtoList())) {
            return;
        }

        // Each response item is copied into a request item with the same content id, content type,
        // discount and discount type.
        for (RespMemberCardPartItem x : info.getMemberCardDiscountResDtoList()) {
            ReqDiscount vv = new ReqDiscount();
            vv.setContentId(x.getContentId());
            vv.setContentType(x.getContentType());
            vv.setDiscount(x.getDiscount());
            vv.setDiscountType(x.getDiscountType());
            discounts.add(vv);
        }

        // Both unit and duration must be non-negative. Otherwise the card is treated as permanent
        // and req gets nulls. For example, unit 2 with duration 30 shows "有效时间: 30日". A unit above
        // 2 still fills req but leaves the label unchanged.
        if (info.getEffectiveUnit() > -1 && info.getEffectiveDuration() > -1) {
            req.setEffectiveUnit(info.getEffectiveUnit());
            req.setEffectiveDuration(info.getEffectiveDuration());

            if (info.getEffectiveUnit() == 0)
                cardDiscountExpire.setText("有效时间: " + info.getEffectiveDuration() + "年");
            else if (info.getEffectiveUnit() == 1)
                cardDiscountExpire.setText("有效时间: " + info.getEffectiveDuration() + "月");
            else if (info.getEffectiveUnit() == 2)
                cardDiscountExpire.setText("有效时间: " + info.getEffectiveDuration() + "日");

        } else {
            cardDiscountExpire.setText("永久有效");
            req.setEffectiveUnit(null);
            req.setEffectiveDuration(null);
        }
    }

    private void updateDiscount() {
        // For example, three items show "已设置3个折项目或商品"; an empty list clears the label.
        if (discounts.size() > 0) {
            cardDiscount.setText("已设置" + discounts.size() + "个折项目或商品");
        } else cardDiscount.setText("");
    }

    private void loadDeductType(int opt) {
        // When the cached options are empty, this queries again through the two-argument call and
        // shows the menu from its callback.
        if (CommonUtil.isEmpty(deducts)) {
            EPContextData.getInstance().queryDeductType(mActivity, list -> {
                deducts = list;
                showDeductType(opt);
            });
        } else showDeductType(opt);
    }

    private void showDeductType(int opt) {
        // If the query returned nothing, no menu is shown.
        if (CommonUtil.isEmpty(deducts)) return;

        List<SelectItemEntity> data = new ArrayList<>();
        for (OrderOptionEntity x : deducts) {
            // The option itself is the item's tag, so the menu callback gets the OrderOptionEntity
            // back through getTag.
            SelectItemEntity v = new SelectItemEntity(x.getName(), String.valueOf(x.getValue()), x);
            data.add(v);
        }

        DialogUtil.createBottomMenu(mActivity, data, item -> selectDeductType(opt, item.getTag())).show();
    }

    private void selectDeductType(int opt, OrderOptionEntity option) {
        // opt 1 updates the sale commission; any other value updates the recharge commission. Each
        // branch stores the option, writes its numeric mode into req, shows the input row, clears
        // it and reconfigures it. Changing the type therefore discards an amount already entered.
        if (opt == 1) {
            mSelectDeduct = option;
            req.setSaleCommissionMode(CommonUtil.strToInt(mSelectDeduct.getValue()));
            // view
            cardDeduct.setContent(mSelectDeduct.getName());
            cardDeductLayout.setVisibility(View.VISIBLE);
            cardDeductInput.setContent("");
            updateDeductInput(mSelectDeduct.getValue(), cardDeductInput);
        } else {
            mSelectRechargeDeduct = option;
            req.setRechargeCommissionMode(CommonUtil.strToInt(mSelectRechargeDeduct.getValue()));
            // view
            cardDeductRechargeLayout.setVisibility(View.VISIBLE);
            cardDeductRecharge.setContent(mSelectRechargeDeduct.getName());
            cardDeductRechargeInput.setContent("");
            updateDeductInput(mSelectRechargeDeduct.getValue(), cardDeductRechargeInput);
        }
    }

    private void updateDeductInput(String value, InputLayout input) {
        // Option value "1" sets up a percentage input with float range (2, 2). Any other value
        // sets up an amount in 元 with range (5, 2). Both inputs become required.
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

    private void commit() {
        String name = cardName.getContent();
        String cost = cardCost.getContent();
        String give = cardGive.getContent();
        String min = cardMin.getContent();
        String desc = cardDesc.getContent();
        String saleDeduct = cardDeductInput.getContent();
        String rechargeDeduct = cardDeductRechargeInput.getContent();
        // The expiry is read from the label's visible text, not from req.
        String expire = cardDiscountExpire.getText().toString();

        // Checks run in order and stop at the first failure with a toast; the description is
        // optional.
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
        if (mSelectDeduct == null) {
            showToast("请选择销售提成方式");
            return;
        }
        if (mSelectRechargeDeduct == null) {
            showToast("请选择充值提成方式");
            return;
        }
        if (StringUtils.isEmpty(saleDeduct)) {
            showToast("请输入销售提成");
            return;
        }
        if (StringUtils.isEmpty(rechargeDeduct)) {
            showToast("请输入充值提成");
            return;
        }
        // An expiry is required only when discount items exist, and an empty label counts as
        // missing.
        if (!discounts.isEmpty() && StringUtils.isEmpty(expire)) {
            showToast("请选择过期时间");
            return;
        }

        // The card id comes from the loaded card, and state is always sent as 1.
        req.setId(info.getId());
        req.setState(1);
        req.setCardName(name);
        req.setBuyCardMoney(CommonUtil.strToFloat(cost));
        req.setGiveMoney(CommonUtil.strToFloat(give));
        req.setMinimumRecharge(CommonUtil.strToFloat(min));
        req.setCardExplain(desc);
        req.setSaleCommissionProportion(CommonUtil.strToFloat(saleDeduct));
        req.setRechargeCommissionProportion(CommonUtil.strToFloat(rechargeDeduct));
        req.setMemberCardDiscountReqDtoList(discounts);
        // share store
        if (shareStore.isChecked()) {
            List<Integer> select = shareStore.getSelectStore();
            if (CommonUtil.isEmpty(select)) {
                showToast("请选择需要分享的门店");
                return;
            }
            List<Integer> _select = new ArrayList<>();
            _select.addAll(select);
            req.setStoreIds(_select);
            req.setIsShare(1);
        } else {
            // When sharing is off, only isShare is set; storeIds is not touched here.
            req.setIsShare(0);
        }

        // The request runs with an EPSyncListener bound to this activity. On success it toasts,
        // posts Refresh_MemberCard_Update on EventBus and finishes.
        EPApiCard.updateMemberCard(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(result -> {
                    showToast("修改成功");
                    EventBus.post(Event.Refresh_MemberCard_Update);
                    finish();
                }).execute();
    }
}

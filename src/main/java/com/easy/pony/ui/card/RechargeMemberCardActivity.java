/*
 * Shows a member card's details for a customer and lets staff buy the card for them. The card item
 * and a prefilled purchase request arrive through mReader, and a detail query fills the
 * description and discount sections. A staff picker fills a shared list, and commit sends the
 * purchase and opens checkout with the returned order number. The selectStaffs list is registered
 * in AppMemoryShared under selectStaffKey before the picker can be opened, and both
 * onActivityResult and commit read the chosen staff from that list rather than from the result
 * intent. Only the first chosen staff member is ever used.
 */
package com.easy.pony.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCard;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqRechargeMemberCard;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespMemberCardInfo;
import com.easy.pony.model.resp.RespMemberCardItem;
import com.easy.pony.model.resp.RespMemberCardPartItem;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.InputLayout;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppMemoryShared;

public class RechargeMemberCardActivity extends BaseWithBackActivity {

    /**
     * Key under which selectStaffs is registered; the same key is handed to SelectStaffActivity in
     * the launch extras.
     */
    static String selectStaffKey = "_select_member_card";
    RespMemberCardItem cardItem;
    ReqRechargeMemberCard req;

    TextView cardName, cardPrice, cardPriceGive, cardShare;
    InputLayout selectStaff, customerPhone, customerName;
    LinearLayout cardDescItemLayout, cardDiscountLayout, cardDiscountItemLayout;

    /**
     * Nothing in this class adds to it; it is only read after the staff picker returns and on
     * commit. It is final so the instance registered under the key stays the one those reads see.
     */
    final List<RespDepartStaff> selectStaffs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_recharge_member_card);
        setBaseTitle("会员卡详情");

        cardItem = (RespMemberCardItem) mReader.readObject("_card_info");
        req = (ReqRechargeMemberCard) mReader.readObject("_req");
        // Both objects are required; without either one the screen closes before any view is bound
        // or the shared list is registered.
        if (cardItem == null || req == null) {
            showToast("数据错误");
            finish();
            return;
        }

        // Registered before the picker callback is set up, so the list is under the key whenever
        // the picker can be launched.
        AppMemoryShared.putObject(selectStaffKey, selectStaffs);

        cardName = findViewById(R.id.card_name);
        cardPrice = findViewById(R.id.card_price);
        cardPriceGive = findViewById(R.id.card_price_give);
        cardShare = findViewById(R.id.card_share);
        selectStaff = findViewById(R.id.select_sale_staff);
        customerPhone = findViewById(R.id.customer_phone);
        customerName = findViewById(R.id.customer_name);
        cardDescItemLayout = findViewById(R.id.card_desc_item_layout);
        cardDiscountLayout = findViewById(R.id.card_discount_layout);
        cardDiscountItemLayout = findViewById(R.id.card_discount_item_layout);

        cardName.setText(cardItem.getCardName());
        cardPrice.setText(String.valueOf(cardItem.getBuyCardMoney()));
        cardPriceGive.setText("赠送金额: " + cardItem.getGiveMoney() + "元");
        // Only isShare 1 gets the first label; every other value, 0 or anything unexpected, gets
        // the second.
        if (cardItem.getIsShare() == 1) {
            cardShare.setText("记账卡");
        }
        else {
            cardShare.setText("预付卡");
        }
        customerPhone.setContent(req.getCustomerTelephone());
        customerName.setContent(req.getCustomerName());
        // Request code 162 is the one matched in onActivityResult to show the picked staff name.
        selectStaff.setOnSelectCallback((code, msg) -> NextWriter.with(mActivity).toClass(SelectStaffActivity.class).requestCode(162)
                .put("_input_select_staff", selectStaffKey).put("_key_select_staff", "1").next());

        // The header above comes from the list item, while the detail rows and discounts come from
        // this query's response; loadCardInfo runs only when the query delivers data.
        EPApiCommon.queryMemberCarDetail(cardItem.getId()).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespMemberCardInfo>) resp -> {
                    loadCardInfo(resp);
                })
                .execute();

        // Without this permission check passing, the confirm button is hidden, so commit can never
        // run.
        if (MenuUtil.checkCardDoHandle()) {
            findViewById(R.id.bnt_confirm).setOnClickListener((View view) -> commit());
        }
        else {
            findViewById(R.id.bnt_confirm).setVisibility(View.GONE);
        }
    }

    private void loadCardInfo(RespMemberCardInfo resp) {
        // One-pixel-high, full-width layout for divider lines, inset by dp_10 on each side; the
        // same params object is used for every divider added in this method.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = params.rightMargin = ResourceUtil.getDimension(R.dimen.dp_10);

        View buyItem = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView buyLabel = buyItem.findViewById(R.id.desc_label), buyText = buyItem.findViewById(R.id.desc_text);
        buyLabel.setText("开卡金额");
        buyText.setText(resp.getBuyCardMoney() + "元");
        cardDescItemLayout.addView(buyItem);

        View giveItem = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView giveLabel = giveItem.findViewById(R.id.desc_label), giveText = giveItem.findViewById(R.id.desc_text);
        giveLabel.setText("赠送金额");
        giveText.setText(resp.getGiveMoney() + "元");
        // A divider goes before every row but the first, so the four rows get three dividers.
        cardDescItemLayout.addView(createLine(), params);
        cardDescItemLayout.addView(giveItem);

        View minItem = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView minLabel = minItem.findViewById(R.id.desc_label), minText = minItem.findViewById(R.id.desc_text);
        minLabel.setText("最低充值");
        minText.setText(resp.getMinimumRecharge() + "元");
        cardDescItemLayout.addView(createLine(), params);
        cardDescItemLayout.addView(minItem);

        View explainItem = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView explainLabel = explainItem.findViewById(R.id.desc_label), explainText = explainItem.findViewById(R.id.desc_text);
        explainLabel.setText("会员卡说明");
        explainText.setText(resp.getCardExplain());
        cardDescItemLayout.addView(createLine(), params);
        cardDescItemLayout.addView(explainItem);

        // With no discount entries the whole discount section is hidden and nothing more is added.
        if (CommonUtil.isEmpty(resp.getMemberCardDiscountResDtoList())) {
            cardDiscountLayout.setVisibility(View.GONE);
            return;
        }

        View discountView = mInflater.inflate(R.layout.view_recharge_mm_discount, null);
        TextView effectiveLabel = discountView.findViewById(R.id.item_effective);
        TextView effectiveValue = discountView.findViewById(R.id.item_effective_value);
        LinearLayout itemsLayout = discountView.findViewById(R.id.items_layout);
        effectiveLabel.setText("折扣有效期");

        int effectiveUnit = resp.getEffectiveUnit();
        int effectiveDuration = resp.getEffectiveDuration();
        // A negative unit or duration means no expiry. Units 0, 1 and 2 pick years, months or
        // days, e.g. unit 1 with duration 6 shows 6 followed by the month label. Any other unit
        // leaves the value text as the layout set it.
        if (effectiveUnit < 0 || effectiveDuration < 0) {
            effectiveValue.setText("永久有效");
        }
        else {
            if (effectiveUnit == 0) { // 年
                effectiveValue.setText(effectiveDuration + "年");
            }
            else if (effectiveUnit == 1) { // 月
                effectiveValue.setText(effectiveDuration + "月");
            }
            else if (effectiveUnit == 2) { // 日
                effectiveValue.setText(effectiveDuration + "日");
            }
        }
        cardDiscountLayout.addView(discountView);

        List<RespMemberCardPartItem> memberCardDiscountResDtoList = resp.getMemberCardDiscountResDtoList();
        for (int i = 0; i < memberCardDiscountResDtoList.size(); i++) {
            RespMemberCardPartItem item = memberCardDiscountResDtoList.get(i);
            View itemView = mInflater.inflate(R.layout.view_recharge_mm_discount_item, null);
            TextView typeIcon = itemView.findViewById(R.id.item_type_icon);
            TextView typeName = itemView.findViewById(R.id.item_type_name);
            TextView typeDiscount = itemView.findViewById(R.id.item_type_discount);

            // Types 1 and 3 get the project icon; every other type gets the parts icon. Types 3
            // and 2 are whole categories and always show the value as a discount. For the
            // remaining types, discountType 0 shows a discount and any other discountType shows
            // the value as a fixed member price.
            int contentType = item.getContentType();
            if (contentType == 1 || contentType == 3) {
                typeIcon.setText("项");
                if (contentType == 3) {
                    typeName.setText("一类项目"); // 项目
                    typeDiscount.setText(item.getDiscount() + "折");
                }
                else {
                    typeName.setText(item.getContentName());
                    if (item.getDiscountType() == 0) {
                        typeDiscount.setText(item.getDiscount() + "折");
                    }
                    else {
                        typeDiscount.setText("会员价: ￥" + item.getDiscount() + "元");
                    }
                }
            }
            else {
                typeIcon.setText("配");
                if (contentType == 2) {
                    typeName.setText("一类配件"); // 配件
                    typeDiscount.setText(item.getDiscount() + "折");
                }
                else {
                    typeName.setText(item.getContentName());
                    if (item.getDiscountType() == 0) {
                        typeDiscount.setText(item.getDiscount() + "折");
                    }
                    else {
                        typeDiscount.setText("会员价: ￥" + item.getDiscount() + "元");
                    }
                }
            }

            // Dividers go only between entries, so n entries get n - 1 lines.
            if (i > 0) {
                itemsLayout.addView(createLine(), params);
            }
            itemsLayout.addView(itemView);
        }
    }

    private void commit() {
        // Card type 2 is refused before the staff check, so no request is ever sent for it.
        if (cardItem.getCardType() == 2) {
            showToast("预付卡卡项如需购卡充值请车主自行在公众号操作");
            return;
        }

        if (selectStaffs.isEmpty()) {
            showToast("请选择销售人员");
            return;
        }

        // The card id and the first selected staff member are copied into the request received at
        // start, which also supplies the customer and car ids used at checkout.
        req.setMemberCardId(cardItem.getId());
        req.setSaleStaffId(selectStaffs.get(0).getId());
        req.setSaleStaffName(selectStaffs.get(0).getName());
        EPApiCard.purchaseMemberCard(req).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<String>) orderNo -> {
                    EventBus.post(Event.Refresh_Order_Add);
                    EPApiCheckout.toNormalCheckout(mActivity, "5", orderNo, req.getCustomerId(), req.getCarId());
                }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only the picker's request is handled. The name shown is the first entry of the shared
        // list, and an empty list leaves the field unchanged.
        if (requestCode == 162 && (selectStaffs.size() > 0)) {
            selectStaff.setContent(selectStaffs.get(0).getName());
            return;
        }
    }
}

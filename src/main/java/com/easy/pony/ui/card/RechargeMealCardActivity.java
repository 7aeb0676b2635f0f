/*
 * Displays a chosen package card and sells it to the customer in the request. onCreate needs the
 * card item and request from the reader and a non-empty car list from AppMemoryShared under
 * "_meal_car_cp", or it finishes. It shares selectStaffs under selectStaffKey, opens
 * SelectStaffActivity with that key, and reads the list back after an OK result for request 162.
 * Picking a car writes its id and plate into req, and card details are fetched asynchronously and
 * drawn by loadCardInfo. commit checks card type, staff and plate, completes req, then posts a
 * refresh event and opens checkout with the string the purchase call returns.
 */
package com.easy.pony.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCard;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqRechargeMealCard;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespMealCardInfo;
import com.easy.pony.model.resp.RespMealCardItem;
import com.easy.pony.model.resp.RespMealCardPartItem;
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
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;

/**
 * Description 选中套餐卡项目-充值（卖卡）页面
 */
public class RechargeMealCardActivity extends BaseWithBackActivity {

    /**
     * Header views; cardPriceGive shows validity text rather than a gift amount.
     */
    TextView cardName, cardPrice, cardPriceGive, cardShare;
    // 销售人员-客户手机号-客户姓名-卡项说明-优惠活动
    InputLayout selectStaff, customerPhone, customerName;
    LinearLayout cardDescItemLayout, cardDiscountLayout, cardDiscountItemLayout;
    SelectMoreCPLayout cpLayout;
    /**
     * Card item passed in under "_card_info"; its id drives both the detail query and the
     * purchase.
     */
    RespMealCardItem cardItem;
    /**
     * Purchase request passed in under "_req"; it carries the customer and is completed by car
     * selection and commit.
     */
    ReqRechargeMealCard req;
    List<RespCustomerCar> cps;
    /**
     * Owned by this activity and published through AppMemoryShared; only the first entry is ever
     * used.
     */
    final List<RespDepartStaff> selectStaffs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_recharge_meal_card);
        setBaseTitle("套餐卡详情");
        cardItem = (RespMealCardItem) mReader.readObject("_card_info");
        req = (ReqRechargeMealCard) mReader.readObject("_req");
        cps = (List<RespCustomerCar>) AppMemoryShared.findObject("_meal_car_cp");
        // Any missing input ends the screen before views are bound or the shared list is
        // registered.
        if (cardItem == null || req == null || CommonUtil.isEmpty(cps)) {
            showToast("数据错误");
            finish();
            return;
        }
        // Registered before the staff picker can be opened, so the picker receives a key that
        // already resolves to this list.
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
        cpLayout = findViewById(R.id.select_more_car);
        cardName.setText(cardItem.getCardName());
        cardPrice.setText(String.valueOf(cardItem.getBuyCardMoney()));
        setMealCardEffective(cardPriceGive, cardItem.getEffectiveUnit(), cardItem.getEffectiveDuration());
        // Type 1 is labelled 记账卡 and any other type 预付卡; commit refuses type 2.
        if (cardItem.getCardType() == 1) {
            cardShare.setText("记账卡");
        } else {
            cardShare.setText("预付卡");
        }
        customerPhone.setContent(req.getCustomerTelephone());
        customerName.setContent(req.getCustomerName());
        // Request code 162 is the one onActivityResult checks before reading selectStaffs.
        selectStaff.setOnSelectCallback((position, item) -> NextWriter.with(mActivity)
                .toClass(SelectStaffActivity.class)
                .requestCode(162)
                .put("_input_select_staff", selectStaffKey)
                .put("_key_select_staff", "1")
                .next());
        // The chosen car's id and plate go straight into req; commit later rejects an empty plate.
        cpLayout.setOnSelectSingleCallback(item -> {
            req.setCarId(item.getId());
            req.setLicensePlateNumber(item.getLicensePlateNumber());
        });
        cpLayout.addCarNumber(cps, true);
        // loadCardInfo runs only when this query delivers data, so the description and discount
        // sections stay empty until then.
        EPApiCommon.queryMealCarDetail(cardItem.getId()).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespMealCardInfo>) this::loadCardInfo)
                .execute();
        // Without card-handling permission, the confirm button is hidden and commit cannot be
        // reached.
        if (MenuUtil.checkCardDoHandle()) {
            findViewById(R.id.bnt_confirm).setOnClickListener(v -> commit());
        } else {
            findViewById(R.id.bnt_confirm).setVisibility(View.GONE);
        }
    }

    private void loadCardInfo(RespMealCardInfo info) {
        // One-pixel-high divider with 10dp side margins, reused for every separator in both
        // sections.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.leftMargin = lineParams.rightMargin = ResourceUtil.getDimension(R.dimen.dp_10);
        //卡项说明
        View itemSalePrice = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView itemSalePriceLabel = itemSalePrice.findViewById(R.id.desc_label);
        TextView itemSalePriceText = itemSalePrice.findViewById(R.id.desc_text);
        itemSalePriceLabel.setText("销售价");
        itemSalePriceText.setText(info.getBuyCardMoney() + "元");
        cardDescItemLayout.addView(itemSalePrice);

        View itemEffective = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView itemEffectiveLabel = itemEffective.findViewById(R.id.desc_label);
        TextView itemEffectiveText = itemEffective.findViewById(R.id.desc_text);
        itemEffectiveLabel.setText("有效时长");
        int unit = info.getEffectiveUnit();
        int duration = info.getEffectiveDuration();
        // A negative unit or duration means permanent; otherwise unit 0, 1 or 2 gives years,
        // months or days. For example, unit 2 with duration 30 shows "30日". Any other unit leaves
        // the row's text as inflated.
        if (unit < 0 || duration < 0) {
            itemEffectiveText.setText("永久有效");
        } else {
            if (unit == 0) {
                itemEffectiveText.setText(duration + "年");
            } else if (unit == 1) {
                itemEffectiveText.setText(duration + "月");
            } else if (unit == 2) {
                itemEffectiveText.setText(duration + "日");
            }
        }
        // Dividers go between rows, so the first row has none above it.
        cardDescItemLayout.addView(createLine(), lineParams);
        cardDescItemLayout.addView(itemEffective);

        View itemDesc = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView itemDescLabel = itemDesc.findViewById(R.id.desc_label);
        TextView itemDescText = itemDesc.findViewById(R.id.desc_text);
        itemDescLabel.setText("会员卡说明");
        itemDescText.setText(info.getCardExplain());
        cardDescItemLayout.addView(createLine(), lineParams);
        cardDescItemLayout.addView(itemDesc);

        //优惠活动
        if (CommonUtil.isEmpty(info.getSetMealCardDiscountResDtoList())) {
            cardDiscountLayout.setVisibility(View.GONE);
        } else {
            List<RespMealCardPartItem> discounts = info.getSetMealCardDiscountResDtoList();
            for (int i = 0; i < discounts.size(); i++) {
                RespMealCardPartItem item = discounts.get(i);
                View discountItem = mInflater.inflate(R.layout.view_recharge_mm_discount_item, null);
                TextView itemTypeIcon = discountItem.findViewById(R.id.item_type_icon);
                TextView itemTypeName = discountItem.findViewById(R.id.item_type_name);
                TextView itemTypeDiscount = discountItem.findViewById(R.id.item_type_discount);
                //类型：1-项目，其他-配件
                int type = item.getContentType();
                itemTypeName.setText(item.getContentName());
                if (type == 1) {
                    itemTypeIcon.setText("项");
                } else {
                    itemTypeIcon.setText("配");
                }
                // A count of zero or less reads "无限次"; a count of 3 reads "3次".
                if (item.getContentNumber() <= 0) {
                    itemTypeDiscount.setText("无限次");
                } else {
                    itemTypeDiscount.setText(item.getContentNumber() + "次");
                }
                //如果不是第一个就添加分割线
                if (i > 0) {
                    cardDiscountItemLayout.addView(createLine(), lineParams);
                }
                cardDiscountItemLayout.addView(discountItem);
            }
        }
    }

    private void commit() {
        // Type 2 cards cannot be bought here; the check runs before any other validation.
        if (cardItem.getCardType() == 2) {
            showToast("预付卡卡项如需购卡充值请车主自行在公众号操作");
            return;
        }
        if (selectStaffs.isEmpty()) {
            showToast("请选择销售人员");
            return;
        }
        if (StringUtils.isEmpty(req.getLicensePlateNumber())) {
            showToast("请选择绑定的车牌");
            return;
        }
        // Only the first selected staff member is sent as the seller.
        req.setSetMealCardId(cardItem.getId());
        req.setSaleStaffId(selectStaffs.get(0).getId());
        req.setSaleStaffName(selectStaffs.get(0).getName());
        EPApiCard.purchaseMealCard(req).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<String>) s -> {
                    // The refresh event is posted before checkout opens, using the string returned
                    // by the purchase.
                    EventBus.post(Event.Refresh_Order_Add);
                    EPApiCheckout.toNormalCheckout(mActivity, "5", s, req.getCustomerId(), req.getCarId());
                })
                .execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the staff field unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 162 && selectStaffs.size() > 0) {
            selectStaff.setContent(selectStaffs.get(0).getName());
        }
    }

    /**
     * Same unit rules as the validity row in loadCardInfo, but it prefixes "有效期: " and shows "无限期"
     * for no limit.
     */
    private final void setMealCardEffective(TextView view, int cardEffectiveUnit, int cardEffectiveDuration) {
        if (cardEffectiveUnit < 0 || cardEffectiveDuration < 0) {
            view.setText("无限期");
        } else {
            if (cardEffectiveUnit == 0) {
                view.setText("有效期: " + cardEffectiveDuration + "年");
            } else if (cardEffectiveUnit == 1) {
                view.setText("有效期: " + cardEffectiveDuration + "月");
            } else if (cardEffectiveUnit == 2) {
                view.setText("有效期: " + cardEffectiveDuration + "日");
            }
        }
    }

    /**
     * Static, so every instance publishes its staff list under the same AppMemoryShared key.
     */
    static String selectStaffKey = "_select_meal_card";
}

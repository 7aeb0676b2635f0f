/*
 * Shows the details of one member card that the caller passes under "_obj"; no network request is
 * made here. onCreate shows a toast and finishes when the object is missing. Otherwise it fills
 * the header views and calls loadCardInfo, which inflates rows into two containers. The
 * description container always gets five label/value rows with 1px divider lines between them. The
 * discount container is hidden when the content list is empty; otherwise it gets a validity header
 * and one row per discount entry.
 */
package com.easy.pony.ui.customers;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.resp.RespCustomerMemberCardInfo;
import com.easy.pony.model.resp.RespCustomerMemberCardInfoItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.InputLayout;

import java.util.List;

public class CustomerMemberCardInfoActivity extends BaseWithBackActivity {
    TextView cardName;
    TextView cardPrice;
    TextView cardPriceGive;
    TextView cardNo;
    LinearLayout cardDescItemLayout;
    LinearLayout cardDiscountLayout;
    LinearLayout cardDiscountItemLayout;
    InputLayout selectStaff;
    InputLayout customerTime;

    /**
     * Card passed in by CustomerMemberCardListActivity after its detail request; every view on
     * this screen is filled from it.
     */
    RespCustomerMemberCardInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_customer_member_car_info);
        setBaseTitle("会员卡详情");

        info = mReader.readObject("_obj");
        // The return after finish() stops the view lookups and binding from running on a missing
        // card.
        if (info == null) {
            showToast("数据错误");
            finish();
            return;
        }

        cardName = findViewById(R.id.card_name);
        cardPrice = findViewById(R.id.card_price);
        cardPriceGive = findViewById(R.id.card_price_give);
        cardNo = findViewById(R.id.card_no);
        cardDescItemLayout = findViewById(R.id.card_desc_item_layout);
        cardDiscountLayout = findViewById(R.id.card_discount_layout);
        cardDiscountItemLayout = findViewById(R.id.card_discount_item_layout);
        selectStaff = findViewById(R.id.select_sale_staff);
        customerTime = findViewById(R.id.customer_time);

        cardName.setText(info.getCardName());
        cardPrice.setText(String.valueOf(info.getBalance()));
        cardPriceGive.setText("含赠送金额: " + info.getGiveBalance());
        cardNo.setText("卡号: " + info.getCardNumber());
        selectStaff.setContent(info.getSaleStaffName());
        customerTime.setContent(info.getCreateTime());

        loadCardInfo(info);
    }

    private void loadCardInfo(RespCustomerMemberCardInfo info) {
        // Shared params for every divider: -1 is MATCH_PARENT width and 1 is a 1px height, with
        // 10dp side margins taken from the dimen resource.
        LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(-1, 1);
        line.leftMargin = line.rightMargin = ResourceUtil.getDimension(R.dimen.dp_10);

        // Inflated with a null parent, so the row's root layout attributes from XML are not
        // applied; addView gives it the container's default params instead.
        View cardItem1 = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView cardItemLabel1 = (TextView) cardItem1.findViewById(R.id.desc_label);
        TextView cardItemVal1 = (TextView) cardItem1.findViewById(R.id.desc_text);
        cardItemLabel1.setText("开卡金额");
        cardItemVal1.setText(info.getBuyCardMoney() + "元");
        cardDescItemLayout.addView(cardItem1);

        View cardItem2 = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView cardItemLabel2 = (TextView) cardItem2.findViewById(R.id.desc_label);
        TextView cardItemVal2 = (TextView) cardItem2.findViewById(R.id.desc_text);
        cardItemLabel2.setText("赠送金额");
        cardItemVal2.setText(info.getGiveMoney() + "元");
        // A divider goes in before each row except the first, so the five description rows get
        // four lines.
        cardDescItemLayout.addView(createLine(),line);
        cardDescItemLayout.addView(cardItem2);

        View cardItem4 = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView cardItemLabel4 = (TextView) cardItem4.findViewById(R.id.desc_label);
        TextView cardItemVal4 = (TextView) cardItem4.findViewById(R.id.desc_text);
        cardItemLabel4.setText("最低充值");
        cardItemVal4.setText(info.getMinimumRecharge() + "元");
        cardDescItemLayout.addView(createLine(),line);
        cardDescItemLayout.addView(cardItem4);

        View cardItem5 = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView cardItemLabel5 = (TextView) cardItem5.findViewById(R.id.desc_label);
        TextView cardItemVal5 = (TextView) cardItem5.findViewById(R.id.desc_text);
        cardItemLabel5.setText("分享到分店");
        // Only 1 counts as shared; any other value shows the not-shared text.
        cardItemVal5.setText(info.getIsShare() == 1 ? "共享" : "不共享");
        cardDescItemLayout.addView(createLine(),line);
        cardDescItemLayout.addView(cardItem5);


        View cardItem6 = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView cardItemLabel6 = (TextView) cardItem6.findViewById(R.id.desc_label);
        TextView cardItemVal6 = (TextView) cardItem6.findViewById(R.id.desc_text);
        cardItemLabel6.setText("会员卡说明");
        cardItemVal6.setText(info.getCardExplain());
        cardDescItemLayout.addView(createLine(),line);
        cardDescItemLayout.addView(cardItem6);

        // When CommonUtil.isEmpty reports no content entries, the whole discount section is hidden
        // and the method returns before the validity header is built.
        if (CommonUtil.isEmpty(info.getCustomerMemberCardContentResDtoList())) {
            cardDiscountLayout.setVisibility(View.GONE);
            return;
        }

        View cardDisCount = mInflater.inflate(R.layout.view_recharge_mm_discount, null);
        TextView discountEffectiveExpre = (TextView) cardDisCount.findViewById(R.id.item_effective);
        TextView discountEffectiveExpreVal = (TextView) cardDisCount.findViewById(R.id.item_effective_value);
        LinearLayout itemLayout = (LinearLayout) cardDisCount.findViewById(R.id.items_layout);

        discountEffectiveExpre.setText("折扣有效期");
        Integer effectiveUnit = info.getEffectiveUnit();
        Integer effectiveDuration = info.getEffectiveDuration();
        // A missing or negative unit or duration shows the unlimited label. Units 0, 1 and 2 add a
        // year, month or day suffix, so unit 1 with duration 6 gives "6月". Any other non-negative
        // unit sets no text, leaving whatever the layout holds.
        if (effectiveUnit == null || effectiveDuration == null || effectiveUnit < 0 || effectiveDuration < 0) {
            discountEffectiveExpreVal.setText("无限期");
        } else {
            if (effectiveUnit == 0) {
                discountEffectiveExpreVal.setText((effectiveDuration) + "年");
            } else if (effectiveUnit == 1) {
                discountEffectiveExpreVal.setText((effectiveDuration) + "月");
            } else if (effectiveUnit == 2) {
                discountEffectiveExpreVal.setText((effectiveDuration) + "日");
            }
        }
        // The header block goes into cardDiscountLayout itself, while the entries go into its
        // items_layout child, below the header.
        cardDiscountLayout.addView(cardDisCount);

        List<RespCustomerMemberCardInfoItem> discountList = info.getCustomerMemberCardContentResDtoList();

        for (int i = 0; i < discountList.size(); i++) {
            RespCustomerMemberCardInfoItem item = discountList.get(i);
            View categoryItem = mInflater.inflate(R.layout.view_recharge_mm_discount_item, null);
            TextView itemTypeView = categoryItem.findViewById(R.id.item_type_icon);
            TextView itemNameView = categoryItem.findViewById(R.id.item_type_name);
            TextView itemDiscountView = categoryItem.findViewById(R.id.item_type_discount);
            // Types 1 and 3 get the project marker and every other type gets the parts marker.
            // Types 3 and 2 are category-wide entries with a fixed name and always show a rate.
            // Other types show the entry's own name: discountType 0 shows a rate, and anything
            // else shows a member price. For example, type 1 with discountType 1 and discount 88
            // prints a member price of 88元.
            int type = item.getContentType();
            if (type == 1 || type == 3) {
                itemTypeView.setText("项");
                if (type == 3) {
                    itemNameView.setText("一类项目");
                    itemDiscountView.setText(item.getDiscount() + "折");
                } else {
                    itemNameView.setText(item.getContentName());
                    if (item.getDiscountType() == 0) {
                        itemDiscountView.setText(item.getDiscount() + "折");
                    } else {
                        itemDiscountView.setText("会员价: ￥" + item.getDiscount() + "元");
                    }
                }
            } else {
                itemTypeView.setText("配");
                if (type == 2) {
                    itemNameView.setText("一类配件");
                    itemDiscountView.setText(item.getDiscount() + "折");
                } else {
                    itemNameView.setText(item.getContentName());
                    if (item.getDiscountType() == 0) {
                        itemDiscountView.setText(item.getDiscount() + "折");
                    } else {
                        itemDiscountView.setText("会员价: ￥" + item.getDiscount() + "元");
                    }
                }
            }
            // Dividers go only between entries, so a single entry gets none.
            if (i > 0) {
                itemLayout.addView(createLine(), line);
            }
            itemLayout.addView(categoryItem);
        }
    }
}

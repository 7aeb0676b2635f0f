/*
 * Displays a read-only view of one meal card passed in by the caller under "_card", without any
 * network request. onCreate checks the object and fills the header fields: name, number, remaining
 * uses, expiry, staff, purchase time and plate. loadCardInfo then appends description rows and one
 * row per card content item, with thin separator lines between rows.
 */
package com.easy.pony.ui.customers;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.model.resp.RespCustomerMealCardInfo;
import com.easy.pony.model.resp.RespCustomerMealCardInfoItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectMoreCPLayout;

import java.util.Arrays;
import java.util.List;

public class CustomerMealCardInfoActivity extends BaseWithBackActivity {

    TextView cardName, cardPrice, cardPriceGive, cardShare;
    InputLayout selectStaff, cardBuyTime;
    SelectMoreCPLayout cpLayout;
    LinearLayout cardDescItemLayout, cardDiscountLayout, cardDiscountItemLayout;

    RespCustomerMealCardInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_customer_meal_car_info);
        setBaseTitle("套餐卡详情");

        // A missing card object ends the screen immediately after a toast, before any view is
        // bound.
        info = (RespCustomerMealCardInfo) mReader.readObject("_card");
        if (info == null) {
            showToast("数据错误");
            finish();
            return;
        }

        cardName = (TextView) findViewById(R.id.card_name);
        cardPrice = (TextView) findViewById(R.id.card_price);
        cardPriceGive = (TextView) findViewById(R.id.card_price_give);
        cardShare = (TextView) findViewById(R.id.card_share);
        selectStaff = (InputLayout) findViewById(R.id.select_sale_staff);
        cardBuyTime = (InputLayout) findViewById(R.id.buy_card_time);

        cardDescItemLayout = (LinearLayout) findViewById(R.id.card_desc_item_layout);
        cardDiscountLayout = (LinearLayout) findViewById(R.id.card_discount_layout);
        cardDiscountItemLayout = (LinearLayout) findViewById(R.id.card_discount_item_layout);
        cpLayout = (SelectMoreCPLayout) findViewById(R.id.select_more_car);

        cardName.setText(info.getCardName());
        cardShare.setText("卡号: " + info.getCardNumber());
        // A negative remaining count means unlimited and shows "无限次". Otherwise the count is
        // followed by 次, so 5 shows "5次".
        if (info.getSurplusNumber() < 0) {
            cardPrice.setText("无限次");
        } else {
            cardPrice.setText(info.getSurplusNumber() + "次");
        }

        // A null unit or a null expiry time both show as permanent. Only when both are present is
        // the formatted expiry date shown.
        if (info.getEffectiveUnit() == null) {
            cardPriceGive.setText("永久有效");
        } else if (info.getExpireTime() == null) {
            cardPriceGive.setText("永久有效");
        } else {
            cardPriceGive.setText("有效期至: " + DateUtil.toSampleTime(info.getExpireTime()));
        }

        selectStaff.setContent(info.getSaleStaffName());
        cardBuyTime.setContent(info.getCreateTime());
        // The single plate is wrapped as a car with id -1 for the multi-plate view. Editing is
        // turned off so the plate is display only.
        cpLayout.addCarNumber(Arrays.asList(new RespCustomerCar(-1, info.getLicensePlateNumber())), true);
        cpLayout.setEnableEdit(false);

        loadCardInfo(info);
    }

    /**
     * Builds three fixed description rows (sale price, validity, explanation) with separators
     * between them. Then it adds the content items, or hides that section when there are none.
     */
    private void loadCardInfo(RespCustomerMealCardInfo info) {
        // Width -1 is MATCH_PARENT and height is 1 pixel, with dp_10 margins on both sides. This
        // one params object is reused for every separator line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        params.leftMargin = params.rightMargin = ResourceUtil.getDimension(R.dimen.dp_10);

        // Inflated without a parent, so each row is attached by the following addView call.
        View view = mInflater.inflate(R.layout.view_card_item_desc, null);
        TextView label = (TextView) view.findViewById(R.id.desc_label);
        TextView text = (TextView) view.findViewById(R.id.desc_text);
        label.setText("销售价");
        text.setText(info.getBuyCardMoney() + "元");

        cardDescItemLayout.addView(view);

        view = mInflater.inflate(R.layout.view_card_item_desc, null);
        label = (TextView) view.findViewById(R.id.desc_label);
        text = (TextView) view.findViewById(R.id.desc_text);
        label.setText("有效时长");
        Integer unit = info.getEffectiveUnit(), duration = info.getEffectiveDuration();
        // Any null or negative part shows as unlimited. Units 0, 1 and 2 give years, months and
        // days, so unit 1 with duration 6 shows "6月". A unit above 2 leaves the inflated text
        // unchanged.
        if (unit == null || duration == null || unit < 0 || duration < 0) {
            text.setText("无限期");
        } else if (unit == 0) {
            text.setText(duration + "年");
        } else if (unit == 1) {
            text.setText(duration + "月");
        } else if (unit == 2) {
            text.setText(duration + "日");
        }

        cardDescItemLayout.addView(createLine(), params);
        cardDescItemLayout.addView(view);

        view = mInflater.inflate(R.layout.view_card_item_desc, null);
        label = (TextView) view.findViewById(R.id.desc_label);
        text = (TextView) view.findViewById(R.id.desc_text);
        label.setText("会员卡说明");
        text.setText(info.getCardExplain());

        cardDescItemLayout.addView(createLine(), params);
        cardDescItemLayout.addView(view);

        // The whole discount section is hidden when CommonUtil.isEmpty reports no content items.
        if (CommonUtil.isEmpty(info.getGetCarSetMealCardContentResDtoList())) {
            cardDiscountLayout.setVisibility(View.GONE);
        } else {
            List<RespCustomerMealCardInfoItem> items = info.getGetCarSetMealCardContentResDtoList();
            for (int i = 0; i < items.size(); i++) {
                RespCustomerMealCardInfoItem item = items.get(i);
                view = mInflater.inflate(R.layout.view_recharge_mm_discount_item, null);
                TextView type = (TextView) view.findViewById(R.id.item_type_icon);
                TextView name = (TextView) view.findViewById(R.id.item_type_name);
                TextView discount = (TextView) view.findViewById(R.id.item_type_discount);

                int contentType = item.getContentType();

                name.setText(item.getContentName());
                // Content type 1 is marked "项"; every other type is marked "配".
                if (contentType == 1) {
                    type.setText("项");
                } else {
                    type.setText("配");
                }

                // The same rule as the card header applies: a negative remaining count shows
                // "无限次", otherwise the count plus 次.
                if (item.getSurplusNumber() < 0) {
                    discount.setText("无限次");
                } else {
                    discount.setText(item.getSurplusNumber() + "次");
                }

                // Separators go only between rows, never before the first one, so three items get
                // two lines.
                if (i > 0) {
                    cardDiscountItemLayout.addView(createLine(), params);
                }
                cardDiscountItemLayout.addView(view);
            }
        }
    }
}

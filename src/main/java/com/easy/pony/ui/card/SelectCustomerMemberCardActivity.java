/*
 * Lists a customer's member cards so one can be chosen as a payment method. The card list and the
 * payment types already chosen come from AppMemoryShared, and each card is drawn as a tile.
 * Tapping an available tile returns that card in the result intent under "_obj" and closes the
 * screen. Cards already used by a chosen payment type get a dimmed background and no click
 * listener, so they cannot be picked twice.
 */
package com.easy.pony.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.PaymentType;
import com.easy.pony.model.resp.RespSelectMemberCard;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;

public class SelectCustomerMemberCardActivity extends BaseWithBackActivity {

    private List<RespSelectMemberCard> cards;
    private List<PaymentType> selected;
    private double payMoney;
    private LinearLayout cardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_recharge_money_card);
        setBaseTitle("选择会员卡");

        cards = (List<RespSelectMemberCard>) AppMemoryShared.findObject("_card_list");
        selected = (List<PaymentType>) AppMemoryShared.findObject("_card_selected");
        payMoney = CommonUtil.strToDouble(mReader.readString("_pay_money"));
        // An empty or absent card list closes the screen; a null selected list is allowed and
        // treated as nothing chosen.
        if (CommonUtil.isEmpty(cards)) {
            showToast("数据错误");
            finish();
            return;
        }

        cardLayout = findViewById(R.id.card_layout);
        load(cards);
    }

    private void load(List<RespSelectMemberCard> cards) {
        if (CommonUtil.isEmpty(cards)) {
            showToast("没有会员卡");
            return;
        }

        final int size = cards.size();
        for (int i = 0; i < size; i++) {
            final RespSelectMemberCard card = cards.get(i);
            View cardView = mInflater.inflate(R.layout.view_card_hy, null);
            RelativeLayout layout = cardView.findViewById(R.id.item_layout);
            TextView cardName = cardView.findViewById(R.id.card_name);
            TextView cardPrice = cardView.findViewById(R.id.card_price);
            TextView cardPriceGive = cardView.findViewById(R.id.card_price_give);
            TextView cardShare = cardView.findViewById(R.id.card_share);
            cardName.setText(card.getCardName());
            cardPrice.setText(String.valueOf(card.getBalance()));
            cardPriceGive.setText("赠送金额: " + card.getGiveMoney() + "元");
            cardShare.setText(CommonUtil.getCardTypeName(card.getCardType()));

            // Already chosen cards get the disabled background and no listener, so tapping them
            // does nothing.
            if (checkSelected(card)) {
                layout.setBackgroundResource(R.drawable.bg_corner_white_dis);
            }
            else {
                layout.setBackgroundResource(R.drawable.bg_corner_white);
                cardView.setOnClickListener((View view) -> {
                    Intent intent = new Intent();
                    intent.putExtra("_obj", card);
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the last tile gets a bottom margin of dp_16; e.g. with three cards only index 2
            // gets it, and the others sit flush.
            params.bottomMargin = i == (size - 1) ? ResourceUtil.getDimension(R.dimen.dp_16) : 0;
            cardLayout.addView(cardView, params);
        }
    }

    /**
     * Matches when any chosen payment type's card id equals the card's customer card id; returns
     * false when selected is null or empty.
     */
    private boolean checkSelected(RespSelectMemberCard card) {
        if (selected != null) {
            for (PaymentType type : selected) {
                if (type.getCardId() == card.getCustomerMemberCardId()) {
                    return true;
                }
            }
        }
        return false;
    }
}

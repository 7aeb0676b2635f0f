/*
 * Lists the store's cards of one kind in a recycler view and handles the actions on each row.
 * queryData fetches the whole list for the adapter's type and hands it to setData.
 * onBindViewHolder fills a row and wires its look, edit, stop/enable and delete buttons, the last
 * two behind a confirm dialog. Look and edit first fetch the full card and pass it under "_card"
 * to the matching screen. State changes and removals call the API and then post a refresh event
 * rather than changing rows in place. mType, fixed in the constructor, picks the member or meal
 * variant of every call.
 */
package com.easy.pony.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCard;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseRecyclerAdapter;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespBaseCardItem;
import com.easy.pony.model.resp.RespMealCardInfo;
import com.easy.pony.model.resp.RespMealCardItem;
import com.easy.pony.model.resp.RespMemberCardInfo;
import com.easy.pony.model.resp.RespMemberCardItem;
import com.easy.pony.ui.card.EditMealCardActivity;
import com.easy.pony.ui.card.EditMemberCardActivity;
import com.easy.pony.ui.card.InfoMealCardActivity;
import com.easy.pony.ui.card.InfoMemberCardActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ToastUtil;
import com.easy.pony.view.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

// The store's card types: type 1 member cards, type 2 meal (package) cards, in every state. Each
// row opens the card, and with the matching rights edits, stops/enables or deletes it.
public class CardItemAdapter extends BaseRecyclerAdapter<RespBaseCardItem> {

    private Context mContext;
    /**
     * mType 1 selects the member-card APIs, screens and events, and every other value falls to the
     * meal-card branch.
     */
    private int mType;
    private EPErrorListener listener;

    public CardItemAdapter(Context context, int type) {
        mContext = context;
        mType = type;
        // One error listener is built here and shared by every list query this adapter makes.
        listener = new EPErrorListener(context) {
            @Override
            public void onError(TransferObject res) {
                // The base error handling runs first, then resetAll runs on this adapter after
                // each failed list query.
                super.onError(res);
                resetAll();
            }
        };
    }

    @Override
    public boolean queryData() {
        // The whole list comes in one request, so pageIndex is not used.
        DataCallback<List> callback = list -> {
            // The API hands back a raw List, so its items are copied into a typed list for
            // setData. The copy is unchecked, and an element of another type would only fail when
            // it is later used as a RespBaseCardItem.
            List<RespBaseCardItem> cards = new ArrayList<>();
            cards.addAll(list);
            setData(cards);
        };
        if (mType == 1) {
            // Both branches reuse the same listener and callback, so failure and success are
            // handled the same way for either card type.
            EPApiCommon.queryMemberCards(null).setTaskListener(listener).setDataCallback(callback).execute();
        } else {
            EPApiCommon.queryMealCards(null).setTaskListener(listener).setDataCallback(callback).execute();
        }
        // Returns true at once; the data arrives later through the callback, not by the time this
        // method returns.
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // The click lambdas below capture item and inUse, and every bind sets new listeners, so a
        // recycled row never acts on the card it showed before.
        final RespBaseCardItem item = getItem(position);
        TextView name = (TextView) holder.findView(R.id.card_name);
        TextView price = (TextView) holder.findView(R.id.card_price);
        TextView priceGive = (TextView) holder.findView(R.id.card_price_give);
        TextView share = (TextView) holder.findView(R.id.card_share);
        TextView status = (TextView) holder.findView(R.id.card_status);
        TextView bntEdit = (TextView) holder.findView(R.id.bnt_edit);
        TextView bntStop = (TextView) holder.findView(R.id.bnt_stop);
        TextView bntDelete = (TextView) holder.findView(R.id.bnt_delete);

        name.setText(item.getCardName());
        // The sale price goes through CommonUtil.toPrice, while the gift amount below is
        // concatenated raw with 元 and is not formatted that way.
        price.setText("售价: " + CommonUtil.toPrice(item.getBuyCardMoney()));
        // priceGive is set only for these two subclasses, and for any other item type this bind
        // leaves its text unchanged.
        if (item instanceof RespMemberCardItem) {
            priceGive.setText("赠送金额: " + ((RespMemberCardItem) item).getGiveMoney() + "元");
        } else if (item instanceof RespMealCardItem) {
            RespMealCardItem meal = (RespMealCardItem) item;
            // A negative unit or duration means no expiry; units 0, 1, 2 are year, month, day.
            int unit = meal.getEffectiveUnit();
            int duration = meal.getEffectiveDuration();
            if (unit < 0 || duration < 0 || unit > 2) {
                priceGive.setText("无限期");
            } else {
                // For example, unit 1 and duration 6 give "有效期: 6月", and unit 0 with duration 0
                // gives "有效期: 0年", while unit 3 or duration -1 falls to the no-expiry text above.
                priceGive.setText("有效期: " + duration + (unit == 0 ? "年" : unit == 1 ? "月" : "日"));
            }
        }
        // The share label is whatever CommonUtil.getCardTypeName returns for the card's type
        // value.
        share.setText(CommonUtil.getCardTypeName(item.getCardType()));
        // State 1 is in use, anything else stopped.
        boolean inUse = item.getState() == 1;
        status.setText(inUse ? "启用中" : "已停用");
        // The stop button names the opposite of the current state, and its click sends that
        // opposite state: 1 becomes 0, and anything else becomes 1.
        bntStop.setText(inUse ? "停用" : "启用");

        // Each button's visibility follows its own MenuUtil check, made again on every bind, so a
        // changed check shows up when rows are rebound.
        bntEdit.setVisibility(MenuUtil.checkCardEdit() ? View.VISIBLE : View.GONE);
        bntStop.setVisibility(MenuUtil.checkCardStop() ? View.VISIBLE : View.GONE);
        bntDelete.setVisibility(MenuUtil.checkCardDelete() ? View.VISIBLE : View.GONE);

        // The look button is always shown. Look and edit both go through openCard and differ only
        // in the edit flag.
        holder.findView(R.id.bnt_look).setOnClickListener(v -> openCard(item.getId(), false));
        bntEdit.setOnClickListener(v -> openCard(item.getId(), true));
        // Stop and delete only act from the warning dialog's callback, so nothing is sent until
        // the user confirms.
        bntStop.setOnClickListener(v -> DialogUtil.createWarningDialog(mContext, "提示",
                inUse ? "确定要停用该卡?" : "确定要启用该卡?")
                .setOnWarningCallback(() -> changeState(item.getId(), inUse ? 0 : 1)).show());
        bntDelete.setOnClickListener(v -> DialogUtil.createWarningDialog(mContext, "警告!", "确定要删除该卡?")
                .setOnWarningCallback(() -> removeCard(item.getId())).show());
    }

    // Loads the full card, then opens its detail or its editor.
    private void openCard(int cardId, boolean edit) {
        // The card is fetched again by id, and the target screen receives the fetched info object
        // under the "_card" key, not the list row.
        if (mType == 1) {
            EPApiCard.queryMemberCard(cardId).setTaskListener(EPSyncListener.create(mContext))
                    .setDataCallback((DataCallback<RespMemberCardInfo>) res -> NextWriter.with(mContext).put("_card", res)
                            .toClass(edit ? EditMemberCardActivity.class : InfoMemberCardActivity.class).next())
                    .execute();
        } else {
            // Meal cards take the same path with the meal-card query and screens, so the receiving
            // screens must read the same "_card" key.
            EPApiCard.queryMealCard(cardId).setTaskListener(EPSyncListener.create(mContext))
                    .setDataCallback((DataCallback<RespMealCardInfo>) res -> NextWriter.with(mContext).put("_card", res)
                            .toClass(edit ? EditMealCardActivity.class : InfoMealCardActivity.class).next())
                    .execute();
        }
    }

    /**
     * Sends the new state through the member or meal stop call. On success it shows a toast and
     * posts the matching update event, and the rows here are not changed directly.
     */
    private void changeState(int cardId, int state) {
        (mType == 1 ? EPApiCard.stopMemberCard(cardId, state) : EPApiCard.stopMealCard(cardId, state))
                .setTaskListener(EPSyncListener.create(mContext))
                .setDataCallback(res -> {
                    // The toast wording follows the requested state: 1 shows enabled, and any
                    // other value shows stopped.
                    ToastUtil.showText(state == 1 ? "已启用" : "已停用");
                    EventBus.post(mType == 1 ? Event.Refresh_MemberCard_Update : Event.Refresh_MealCard_Update);
                }).execute();
    }

    /**
     * Deletes the card by id through the member or meal API, then shows a toast and posts the
     * matching remove event. The adapter does not drop the row itself.
     */
    private void removeCard(int cardId) {
        (mType == 1 ? EPApiCard.removeMemberCard(cardId) : EPApiCard.removeMealCard(cardId))
                .setTaskListener(EPSyncListener.create(mContext))
                .setDataCallback(res -> {
                    ToastUtil.showText("删除成功");
                    EventBus.post(mType == 1 ? Event.Refresh_MemberCard_Remove : Event.Refresh_MealCard_Remove);
                }).execute();
    }

    @Override
    public int getItemLayout() {
        // Every row uses item_card_list, which must contain each view id that onBindViewHolder
        // looks up.
        return R.layout.item_card_list;
    }
}

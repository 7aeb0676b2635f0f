/*
 * Builds a radio list of discount options for one order item and reports the option the user
 * chooses. The dialog works on the entries that newBean returns, not on the discount list it was
 * given. updateClick marks the chosen entry by walking views and items together by index. On
 * confirm, the selection flag, discount and discounted price are written back onto the original
 * entries that share card id and discount type. The chosen entry then goes to the callback and the
 * dialog closes, while cancel only closes it.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easy.pony.R;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.model.resp.RespPartOrProjectInfoDiscount;
import com.easy.pony.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectDiscount extends DialogBaseSelector {

    /**
     * Prefix of four spaces placed before each option's description.
     */
    private static String indent = "    ";
    private RadioGroup radioGroup;
    private LayoutInflater mInflater;
    private OnDiscountCallback mCallback;
    /**
     * Buttons in the same order as items, so index i in one list belongs to index i in the other.
     * Dividers are added to the RadioGroup but not to this list, so they never shift that pairing.
     */
    private List<RadioButton> views = new ArrayList<>();

    private ReqNewOrderDiscount mDiscount;
    private List<RespPartOrProjectInfoDiscount> items;
    /**
     * The chosen option. It stays null until an entry flagged as selected is found or a button is
     * tapped.
     */
    private RespPartOrProjectInfoDiscount mBean;

    public DialogSelectDiscount(Context context, ReqNewOrderDiscount discount) {
        super(context);
        setTitle("选择优惠");
        radioGroup = findViewById(R.id.discount_layout);
        mInflater = LayoutInflater.from(mContext);

        int itemH = ResourceUtil.getDimension(R.dimen.dp_56);
        int margin = ResourceUtil.getDimension(R.dimen.dp_16);

        mDiscount = discount;
        items = new ArrayList<>();
        // getDiscountList is iterated directly, so it must not be null.
        List<RespPartOrProjectInfoDiscount> discounts = discount.getDiscountList();
        for (RespPartOrProjectInfoDiscount info : discounts) {
            RespPartOrProjectInfoDiscount newDiscount = info.newBean();
            items.add( newDiscount);
        }

        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                RespPartOrProjectInfoDiscount bean = items.get(j);
                RadioButton button = (RadioButton)mInflater.inflate(R.layout.view_discount_rb, null);
                // A one-pixel divider goes before every button except the first, so 3 options add
                // 2 lines.
                if(j > 0) {
                    View view = mInflater.inflate(R.layout.view_h_line, null);
                    radioGroup.addView(view, new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                String desc = RespPartOrProjectInfoDiscount
                        .getDesc(bean, discount.getUnitPrice());
                button.setText(indent + desc);

                RadioGroup.LayoutParams layoutParams =
                        new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemH);
                layoutParams.rightMargin = margin;
                layoutParams.leftMargin = margin;
                radioGroup.addView(button, layoutParams);

                // If several entries are flagged as selected, the last one wins.
                if(bean.getIsSelect() == 1) {
                    mBean = bean;
                }

                views.add(button);
                // A tap hands checking to updateClick, which also unchecks every other button
                // itself.
                button.setOnClickListener((view) -> {
                    mBean = bean;
                    updateClick( true);
                });
            }
        }
        addRightClick( "取消", (v) -> onDismiss());
        // The first pass reflects the incoming flags, and user=false skips the price reset for
        // discount type -1.
        updateClick(false);

        findViewById(R.id.bnt_confirm).setOnClickListener((v) -> {
            for(RespPartOrProjectInfoDiscount dis : items) {
                List<RespPartOrProjectInfoDiscount> all = discount.getDiscountList();
                for(RespPartOrProjectInfoDiscount dis1 : all) {
                    // Every original entry with the same card id and discount type gets this
                    // entry's values. If two entries match, the later one overwrites the earlier.
                    if(dis1.getCardId() == dis.getCardId() && dis1.getDiscountType() == dis.getDiscountType()) {
                        dis1.setIsSelect(dis.getIsSelect());
                        dis1.setDiscount(dis.getDiscount());
                        dis1.setDiscountedPrice(dis.getDiscountedPrice());
                    }
                }
            }
            if(mCallback != null) {
                // mBean can still be null if nothing was preselected and nothing was tapped.
                mCallback.onDiscount(mBean);
            }
            onDismiss();
        });
    }

    /**
     * Sets isSelect to 1 and checks the button for mBean, and sets 0 and unchecks for every other
     * entry. Example: tapping an option of discount type -1 sets its discount to 10 and its
     * discounted price to the unit price.
     */
    private void updateClick(boolean user) {
        if(items == null) {
            return;
        }
        for(int i = 0; i < views.size(); i++) {
            RadioButton btn = views.get(i);
            RespPartOrProjectInfoDiscount dis = items.get(i);
            // Compares references. mBean is only ever assigned from items, so this matches exactly
            // one entry.
            if(dis == mBean){
                dis.setIsSelect(1);
                btn.setChecked(true);

                // 非会员，更新打折下的信息
                if(user && dis.getDiscountType() == -1) {
                    dis.setDiscount(10);
                    dis.setDiscountedPrice(mDiscount.getUnitPrice());
                }
            } else {
                dis.setIsSelect(0);
                btn.setChecked(false);
            }
        }
    }

    public DialogSelectDiscount setCallback(OnDiscountCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    protected float getHeightRate() {
        return -1;
    }

    @Override
    public int getSubView() {
        return R.layout.dialog_select_discount;
    }

    public interface OnDiscountCallback {
        void onDiscount(RespPartOrProjectInfoDiscount discount);
    }
}

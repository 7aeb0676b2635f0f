/*
 * Edits one order line (its unit price, discount, work hours and quantity) for the
 * ReqNewOrderDiscount passed in. The constructor seeds working copies from the bean and its
 * discount info. The price, discount and hours labels open DialogUtil input dialogs that update
 * those copies and keep price and discount in step, and the add and reduce buttons change
 * contentNumber. Nothing reaches the bean until the confirm button writes the copies back and
 * notifies OnPartConfigCallback. Cancel discards the copies, and delete asks for confirmation
 * before calling onRemove.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.model.resp.RespPartOrProjectInfoDiscount;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ToastUtil;

public class DialogPartConfigSelector extends DialogBaseSelector {
    private OnPartConfigCallback mCallback;
    private ReqNewOrderDiscount mBean;
    private TextView mUnitPrice,mDiscountValue,mWorkTime,mValue;
    private RelativeLayout mDiscountLayout;
    /**
     * Working quantity; the add button has no upper limit and the reduce button stops at 1.
     */
    private int contentNumber;
    // 数据变动需要修改计入 newDiscountPrice
    private double newDiscountPrice;
    private double newDiscount;
    /**
     * Working work hours, written to the bean on confirm whatever the discount state.
     */
    private float newWorkHours;
    // 折扣信息，确认时按折扣类型回写或调用 changeCustom
    private RespPartOrProjectInfoDiscount currentDiscount;

    public DialogPartConfigSelector(final Context context, ReqNewOrderDiscount bean) {
        super(context);
        mBean = bean;
        setTitle(bean.getContentName());
        mUnitPrice = findViewById(R.id.item_unit_price);
        mDiscountLayout = findViewById(R.id.discount_layout);
        mDiscountValue = findViewById(R.id.item_discount_value);
        mWorkTime = findViewById(R.id.item_work_time);
        mValue = findViewById(R.id.item_value);
        contentNumber = mBean.getContentNumber();

        // These are defaults from the bean. The branches below override price and discount, while
        // work hours keep this value. A discount type other than -1, 0 or 1 leaves these bean
        // values in place.
        newDiscountPrice = mBean.getUnitPrice();
        newDiscount = mBean.getDiscount();
        newWorkHours = mBean.getWorkHours();

        currentDiscount = bean.getDiscountInfo();
        if(null!=currentDiscount){
            // Type -1 falls back to the full unit price when the stored discounted price is not
            // positive, and to 10 when the stored discount is not positive. For example, a unit
            // price of 100 with stored price 0 and discount 0 starts at 100 and 10.
            if (currentDiscount.getDiscountType()==-1){
                newDiscountPrice = currentDiscount.getDiscountedPrice()>0? currentDiscount.getDiscountedPrice():mBean.getUnitPrice();
                newDiscount = currentDiscount.getDiscount()>0? currentDiscount.getDiscount():10;
            }else if (currentDiscount.getDiscountType()==0){
                newDiscountPrice = currentDiscount.getDiscountedPrice();
                newDiscount = currentDiscount.getDiscount();
            }else if (currentDiscount.getDiscountType()==1){
                newDiscountPrice = currentDiscount.getDiscountedPrice();
                newDiscount = Double.valueOf(CommonUtil.big2(newDiscountPrice/ mBean.getUnitPrice()*10));
            }
        }else{
            // Set-meal-card items start at price 0 and discount 0; other items start at full price
            // with a discount of 10.
            if(mBean.getIsSetMealCard()==1){
                newDiscountPrice = 0;
                newDiscount = 0;
            }else{
                newDiscountPrice = mBean.getUnitPrice();
                newDiscount = 10;
            }
        }
        // Both values pass through CommonUtil.big2 and back, so the labels and the change check on
        // confirm work on the same normalised numbers.
        newDiscount = Double.valueOf(CommonUtil.big2(newDiscount));
        newDiscountPrice = Double.valueOf(CommonUtil.big2(newDiscountPrice));
        mUnitPrice.setText(String.valueOf(newDiscountPrice));
        mDiscountValue.setText(String.valueOf(newDiscount));
        mWorkTime.setText(String.valueOf(newWorkHours));
        mValue.setText(String.valueOf(contentNumber));

        mUnitPrice.setOnClickListener(view -> {
            if (mBean.getIsSetMealCard()== 1){
                ToastUtil.showText("该服务将自动使用套餐卡抵扣，无法改价");
            }else {
                // Prices above the bean's original unit price are rejected. A valid price also
                // resets the discount: entering 85 on an original price of 100 gives 85/100*10 =
                // 8.5.
                DialogUtil.createMoneyDialog(context).setTitle("单价").setOnInputMoneyCallback(new DialogInputValue.OnInputCallback() {
                    @Override
                    public void onValue(double textValue) {
                        if (textValue > bean.getUnitPrice()) {
                            ToastUtil.showText("价格不能大于原价");
                            return;
                        }
                        newDiscountPrice = Double.valueOf(CommonUtil.big2(textValue));
                        newDiscount = Double.valueOf(CommonUtil.big2(textValue/bean.getUnitPrice()*10));
                        mDiscountValue.setText(String.valueOf(newDiscount));
                        mUnitPrice.setText(String.valueOf(newDiscountPrice));
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });

        mDiscountValue.setOnClickListener(view -> {
            if(mBean.getIsSetMealCard() == 1){
                ToastUtil.showText("该服务将自动使用套餐卡抵扣，无法改价");
            }else{
                DialogUtil.createDiscountDialog(context).setTitle("折扣")
                        .setFilter(new FilterFloat(2,2))
                        .setOnDiscountCallback(discount -> {
                            // DialogInputDiscount already refuses values above 10, so this check
                            // adds the lower bound. The price then follows the discount: 8.5 on an
                            // original price of 200 gives 8.5/10*200 = 170.
                            if (discount <= 0) {
                                ToastUtil.showText("无效折扣值");
                                return;
                            }
                            newDiscount = Double.valueOf(CommonUtil.big2(discount));
                            newDiscountPrice = Double.valueOf(CommonUtil.big2(newDiscount/10*bean.getUnitPrice()));
                            mDiscountValue.setText(String.valueOf(newDiscount));
                            mUnitPrice.setText(String.valueOf(newDiscountPrice));
                        }).show();
            }
        });

        // Work hours can be edited even on set-meal-card items; the double from the dialog is
        // narrowed to float.
        mWorkTime.setOnClickListener(view ->
                DialogUtil.createMoneyDialog(context).setTitle("工时").setFilter(new FilterFloat(4, 2))
                        .setOnInputMoneyCallback(new DialogInputValue.OnInputCallback() {
                            @Override
                            public void onValue(double textValue) {
                                newWorkHours = (float) textValue;
                                mWorkTime.setText(String.valueOf(newWorkHours));
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show());

        // Closes without touching the bean, dropping any edits held in the working fields.
        addRightClick("取消", view -> onDismiss());

        findViewById(R.id.bnt_confirm).setOnClickListener(view->{
            mBean.setContentNumber(contentNumber);
            mBean.setWorkHours(newWorkHours);
            // Type -1 info is updated in place. Other types call changeCustom only when price or
            // discount changed. Without discount info, an ordinary item's price and discount go
            // to its custom option through changeCustom; a set-meal-card item's could not change.
            if(null != currentDiscount && currentDiscount.getDiscountType()==-1){
                currentDiscount.setDiscount(newDiscount);
                currentDiscount.setDiscountedPrice(newDiscountPrice);
            }else if(null == currentDiscount ? mBean.getIsSetMealCard() != 1 : (currentDiscount.getDiscount()!=newDiscount||currentDiscount.getDiscountedPrice() != newDiscountPrice)){
                bean.changeCustom(newDiscount, newDiscountPrice);
            }
            // The callback runs after the bean has been updated, so the listener reads the new
            // values.
            if (mCallback != null) mCallback.onConfigChange();
            onDismiss();
        });
        findViewById(R.id.bnt_delete).setOnClickListener(view->{
            DialogUtil.createWarningDialog(mContext, "警告!", "确定要删除该选项?")
                    .setOnWarningCallback(()->{
                        // Removal is left to the callback; this dialog only confirms the intent
                        // and closes.
                        if (mCallback != null) mCallback.onRemove();
                        onDismiss();
                    }).show();
        });
        findViewById(R.id.bnt_add).setOnClickListener(view-> {
            contentNumber ++;
            mValue.setText(String.valueOf(contentNumber));
        });
        findViewById(R.id.bnt_reduce).setOnClickListener(view-> {
            // Stops at 1, so a line cannot be reduced to zero here; the delete button is the way
            // to drop it.
            if (contentNumber > 1) contentNumber--;
            mValue.setText(String.valueOf(contentNumber));
        });
    }

    public DialogPartConfigSelector setOnPartConfigCallback(OnPartConfigCallback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    protected float getHeightRate() {
        return -1;
    }

    /**
     * Supplies the layout holding the item_* views and bnt_* buttons that the constructor looks
     * up.
     */
    @Override
    public int getSubView() {
        return R.layout.dialog_part_config;
    }

    public interface OnPartConfigCallback {
        void onRemove();
        void onConfigChange();
    }
}

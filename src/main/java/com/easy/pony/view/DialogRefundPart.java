/*
 * Collects a refund unit price and quantity and reports them as a float and an int through
 * OnRefundPartCallback. Confirm first checks that both fields are filled and then that both values
 * are positive. It stops at the first failure with a toast, and the dialog stays open. The price
 * field receives focus and the keyboard 200 ms after construction.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.easy.pony.R;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ToastUtil;

import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class DialogRefundPart extends DialogBase {
    private EditText editPrice;
    private EditText editNumber;
    private OnRefundPartCallback callback;

    public DialogRefundPart(final Context context) {
        super(context);
        setContentView(R.layout.dialog_refund_part);
        editPrice = findViewById(R.id.edit_price);
        editNumber = findViewById(R.id.edit_number);
        View.OnClickListener listener = view -> {
            if (view.getId() == R.id.dialog_confirm) {
                String priceStr = editPrice.getText().toString();
                String numberStr = editNumber.getText().toString();
                if (StringUtils.isEmpty(priceStr)){
                    ToastUtil.showText("请输入退货单价");
                    return;
                }
                if (StringUtils.isEmpty(numberStr)){
                    ToastUtil.showText("请输入退货数量");
                    return;
                }
                // Text is converted by CommonUtil before the range checks, so any input the
                // converter turns into 0 or less is caught by the positive checks below.
                float newPrice = CommonUtil.strToFloat(priceStr);
                int newNumber = CommonUtil.strToInt(numberStr);
                if(newPrice <= 0){
                    ToastUtil.showText("无效价格");
                    return;
                }
                if(newNumber <= 0){
                    ToastUtil.showText("无效数量");
                    return;
                }
                if (callback != null) callback.onRefundPart(newPrice, newNumber);
            }
            // Reached on cancel or after a successful confirm, so the keyboard opened at start is
            // hidden before the dialog closes.
            Util.hideVirtualKeyPad(context, editPrice);
            dismiss();
        };
        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.dialog_confirm).setOnClickListener(listener);
        adjustWidth(0.92f);
        EPExecutors.postUIDelayed(() -> {
            editPrice.requestFocus();
            Util.showVirtualKeyPad(context);
        }, 200);
    }

    public DialogRefundPart setOnRefundPartCallback(OnRefundPartCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The price arrives as a float and the quantity as an int, and both have already been checked
     * to be greater than zero.
     */
    public interface OnRefundPartCallback {
        void onRefundPart(float price, int number);
    }
}

/*
 * Asks for a discount on a 0 to 10 scale and reports it as a float to an OnDiscountCallback. The
 * confirm path checks only for empty input and for values above 10. Zero and negative values are
 * passed on, so callers must apply their own lower limit. Shortly after construction the field
 * takes focus and the soft keyboard opens.
 */
package com.easy.pony.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.ui.common.OnDiscountCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ToastUtil;

import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class DialogInputDiscount extends DialogBase {
    private TextView title, label;
    private EditText inputEdit;
    private OnDiscountCallback callback;

    public DialogInputDiscount(final Context context) {
        super(context);
        setContentView(R.layout.dialog_input_discount);
        title = findViewById(R.id.dialog_title);
        inputEdit = findViewById(R.id.dialog_edit);
        label = findViewById(R.id.dialog_label);
        View.OnClickListener listener = view -> {
            if (view.getId() == R.id.dialog_confirm) {
                String discountStr = inputEdit.getText().toString();
                if (StringUtils.isEmpty(discountStr)) {
                    ToastUtil.showText("请输入折扣值");
                    return;
                }
                float discount = CommonUtil.strToFloat(discountStr);
                // Exactly 10 is accepted, meaning full price; 10.5 is rejected with a toast and
                // the dialog stays open.
                if (discount > 10) {
                    ToastUtil.showText("折扣不能大于10折");
                    return;
                }
                if (callback != null) callback.onDiscount(discount);
            }
            dismiss();
        };
        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.dialog_confirm).setOnClickListener(listener);
        adjustWidth(0.92f);
        // Posted with a 200 ms delay instead of run inline, so focus and the keyboard are
        // requested after the constructor has returned.
        EPExecutors.postUIDelayed(() -> {
            inputEdit.requestFocus();
            Util.showVirtualKeyPad(context);
        }, 200);
    }

    public DialogInputDiscount setOnDiscountCallback(OnDiscountCallback callback) {
        this.callback = callback;
        return this;
    }

    public DialogInputDiscount setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    /**
     * Replaces every filter on the field with this single one, so the caller's filter alone
     * decides which characters and lengths can be typed.
     */
    public DialogInputDiscount setFilter(InputFilter filter) {
        inputEdit.setFilters(new InputFilter[]{filter});
        return this;
    }
}

/*
 * Asks for either a discount ratio (mode 1) or a member price (mode 2), chosen by two radio
 * buttons. Checking a radio button sets mode and calls updateChange, which relabels the field and
 * installs a FilterFloat with that mode's digit limits. On confirm, empty text shows a toast and
 * keeps the dialog open. Otherwise the text is parsed with CommonUtil.strToFloat and passed with
 * the mode to the callback, and the dialog closes. Cancel only closes it.
 */
package com.easy.pony.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.ui.common.OnSetDiscountCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ToastUtil;

import org.zw.android.framework.util.StringUtils;

/**
 * 优惠输入框
 */
public class DialogSetDiscount extends DialogBase {
    private OnSetDiscountCallback callback;
    private EditText inputEdit;
    private TextView inputLabel;
    private TextView inputUnit;
    private TextView title;
    private RadioButton rbDiscount;
    private RadioButton rbMember;
    /**
     * 1 = discount ratio and 2 = member price. The callback receives this value as its mode.
     */
    private int mode = 1;

    public DialogSetDiscount(Context context) {
        super(context);
        setContentView(R.layout.dialog_set_discount);

        title = findViewById(R.id.dialog_title);
        inputEdit = findViewById(R.id.input_edit);
        inputLabel = findViewById(R.id.input_label);
        inputUnit = findViewById(R.id.input_unit);

        rbDiscount = findViewById(R.id.rb_discount);
        rbMember = findViewById(R.id.rb_member);

        // Checked before the listeners are attached, so no listener fires. The explicit
        // updateChange call below sets up mode 1.
        rbDiscount.setChecked(true);

        rbDiscount.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                mode = 1;
                updateChange();
            }
        });

        rbMember.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                mode = 2;
                updateChange();
            }
        });


        // Shared by cancel and confirm. Only confirm reads the input, and both end in dismiss
        // unless the input is empty.
        View.OnClickListener listener = (View v) -> {
            if (v.getId() == R.id.dialog_confirm) {
                String input = inputEdit.getText().toString();
                if(StringUtils.isEmpty(input)) {
                    ToastUtil.showText(mode == 1 ?
                            "请输入折扣比例":"请输入会员价");
                    return;
                }
                float value = CommonUtil.strToFloat(input);
                if(callback != null) {
                    callback.onDiscountCallback(mode ,value);
                }
            }
            dismiss();
        };

        updateChange();

        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.dialog_confirm).setOnClickListener(listener);

        adjustWidth(0.92f);
    }

    private void updateChange() {
        inputUnit.setText("");
        if(mode == 1) {
            inputLabel.setText("折扣价");
            inputEdit.setHint("请输入折扣比例");
            inputUnit.setText("折");
            // One integer digit and two decimals, e.g. "8.55". Switching to this mode clears the
            // typed text, so the new filter checks everything entered afterwards.
            inputEdit.setFilters(new InputFilter[]{new FilterFloat(1, 2)});
            inputEdit.setText("");
        } else {
            inputLabel.setText("会员价");
            inputEdit.setHint("请输入会员价");
            inputUnit.setText("元");
            // Allows up to five integer digits and two decimals, such as 99999.99. The typed text
            // is kept here, and an InputFilter only checks new edits, so text already in the field
            // is not re-checked against these limits.
            inputEdit.setFilters(new InputFilter[]{new FilterFloat(5, 2)});
        }
    }

    public DialogSetDiscount setOnDiscountCallback(OnSetDiscountCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns this, so it chains with setOnDiscountCallback.
     */
    public DialogSetDiscount setTitle(String value) {
        title.setText(value);
        return this;
    }

}

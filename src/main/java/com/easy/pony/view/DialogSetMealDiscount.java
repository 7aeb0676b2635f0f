/*
 * Asks for either a count (mode 0) or a commission amount (mode -1), chosen by two radio buttons.
 * Switching mode runs updateChange, which clears the field and relabels it. It installs a
 * four-character length limit for a count, or a FilterFloat(5, 2) plus a visible warning for a
 * commission. On confirm, empty text shows a toast and keeps the dialog open. Otherwise the parsed
 * float and the mode go to the callback, and the dialog closes. Cancel only closes it.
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

public class DialogSetMealDiscount extends DialogBase {
    private OnSetDiscountCallback callback;
    private EditText inputEdit;
    private TextView title;
    private TextView inputLabel;
    private TextView inputUnit;
    private RadioButton rbDiscount;
    private RadioButton rbMember;
    /**
     * Shown only in commission mode.
     */
    private View inputWarning;

    /**
     * 0 = count and -1 = commission, passed unchanged to the callback. Callers sharing
     * OnSetDiscountCallback with DialogSetDiscount receive these values there, not 1 or 2.
     */
    private int mode = 0;

    public DialogSetMealDiscount(Context context) {
        super(context);

        setContentView(R.layout.dialog_set_meal_discount);

        title = findViewById(R.id.dialog_title);
        inputEdit = findViewById(R.id.input_edit);
        inputLabel = findViewById(R.id.input_label);
        inputUnit = findViewById(R.id.input_unit);

        rbDiscount = findViewById(R.id.rb_discount);
        rbMember = findViewById(R.id.rb_member);
        inputWarning = findViewById(R.id.input_warnning);

        // Checked before the listeners exist, so the updateChange call below is what sets up count
        // mode.
        rbDiscount.setChecked(true);

        rbDiscount.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                mode = 0;
                updateChange();
            }
        });

        rbMember.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                mode = -1;
                updateChange();
            }
        });


        // Shared by cancel and confirm. Only confirm reads the input, and both dismiss unless the
        // input is empty.
        View.OnClickListener listener = (View v) -> {
            if (v.getId() == R.id.dialog_confirm) {
                String input = inputEdit.getText().toString();
                if(StringUtils.isEmpty(input)) {
                    ToastUtil.showText(mode == 0 ?
                            "请输入次数":"请输入提成金额");
                    return;
                }
                // A count also arrives as a float, so "12" becomes 12.0f.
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
        if(mode == 0) {
            inputLabel.setText("次数");
            inputUnit.setText("次");
            // Both modes clear the text before installing the new filter, so the new limit applies
            // to everything typed afterwards.
            inputEdit.setText("");
            inputEdit.setHint("请输入次数");
            // At most four characters, so a four-digit count such as 9999 is the largest that
            // fits.
            inputEdit.setFilters(new InputFilter[]{new FilterLength(4)});

            inputWarning.setVisibility(View.GONE);
        } else {
            inputLabel.setText("提成");
            inputEdit.setText("");
            inputEdit.setHint("请输入提成金额");
            inputUnit.setText("元");
            // Up to five integer digits and two decimals, such as 99999.99.
            inputEdit.setFilters(new InputFilter[]{new FilterFloat(5, 2)});

            inputWarning.setVisibility(View.VISIBLE);
        }
    }

    public DialogSetMealDiscount setOnDiscountCallback(OnSetDiscountCallback callback) {
        this.callback = callback;
        return this;
    }

    public DialogSetMealDiscount setTitle(String value) {
        title.setText(value);
        return this;
    }
}

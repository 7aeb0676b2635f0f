/*
 * Lets the user choose between a permanent duration and a limited one. A limited duration has a
 * unit (year, month or day) and a number typed into a text field. Checking either mode radio
 * resets the unit buttons and the text field through its listener. Confirm reports (null, null)
 * for permanent, or (unit, number) for limited, and then dismisses. Cancel only dismisses.
 * setDefault pre-fills the controls and has to account for those listeners resetting state.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.easy.pony.R;
import com.easy.pony.ui.common.OnEfficaciousCallback;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ToastUtil;

import org.zw.android.framework.util.StringUtils;

public class DialogEfficaciousTime extends DialogBaseSelector {
    private OnEfficaciousCallback mCallback;

    private RadioButton rbPermanent;
    private RadioButton rbEffective;
    private RadioButton rbYear;
    private RadioButton rbMonth;
    private RadioButton rbDay;
    private EditText editValue;

    public DialogEfficaciousTime(Context mContext) {
        super(mContext);
        setTitle("设置有效时长");

        rbPermanent = (RadioButton) findViewById(R.id.rb_permanent);
        rbEffective = (RadioButton) findViewById(R.id.rb_effective);
        rbYear = (RadioButton) findViewById(R.id.unit_year);
        rbMonth = (RadioButton) findViewById(R.id.unit_month);
        rbDay = (RadioButton) findViewById(R.id.unit_day);
        editValue = (EditText) findViewById(R.id.edit_efficacious);

        // The permanent mode locks the unit buttons, unchecks them, and puts a fixed text into the
        // field before disabling it.
        rbPermanent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rbYear.setClickable(false);
                rbYear.setChecked(false);
                rbMonth.setClickable(false);
                rbMonth.setChecked(false);
                rbDay.setClickable(false);
                rbDay.setChecked(false);
                editValue.setText("永久有效");
                editValue.setEnabled(false);
            }
        });
        // The limited mode unlocks the units and clears both the unit choice and the text, so the
        // user has to pick both again.
        rbEffective.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rbYear.setClickable(true);
                rbYear.setChecked(false);
                rbMonth.setClickable(true);
                rbMonth.setChecked(false);
                rbDay.setClickable(true);
                rbDay.setChecked(false);
                editValue.setText(null);
                editValue.setEnabled(true);
            }
        });
        // One listener serves both buttons. Any view other than confirm is treated as cancel.
        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.bnt_confirm) {
                Integer unit = null;//有效时间单位 0 年 1 月 2 天
                // If neither mode is checked, confirm neither reports nor dismisses.
                if (rbPermanent.isChecked()) {
                    if (mCallback != null) {
                        mCallback.callback(null, null);
                    }
                    onDismiss();
                } else if (rbEffective.isChecked()) {
                    String value = editValue.getText().toString();
                    // The codes are 0 for year, 1 for month and 2 for day.
                    if (rbYear.isChecked()) unit = 0;
                    else if (rbMonth.isChecked()) unit = 1;
                    else if (rbDay.isChecked()) unit = 2;
                    // The unit is checked before the text. With no unit and an empty field, only
                    // the unit toast is shown.
                    if (unit == null) {
                        ToastUtil.showText("请选择有效时间单位");
                        return;
                    }
                    if (StringUtils.isEmpty(value)) {
                        ToastUtil.showText("请输入有效时长");
                        return;
                    }
                    // The text is converted by CommonUtil.strToInt, and the number is only
                    // reported when both checks passed.
                    if (mCallback != null)
                        mCallback.callback(unit, CommonUtil.strToInt(value));
                    onDismiss();
                }
            } else {
                onDismiss();
            }
        };
        findViewById(R.id.bnt_cancel).setOnClickListener(listener);
        findViewById(R.id.bnt_confirm).setOnClickListener(listener);
    }

    public DialogEfficaciousTime setOnEfficaciousCallback(OnEfficaciousCallback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    /**
     * A null or negative unit selects permanent mode. Units 0, 1 and 2 pick year, month or day.
     * Any other positive unit, such as 3, enters limited mode with no unit checked. A null
     * duration leaves the field empty.
     */
    public DialogEfficaciousTime setDefault(Integer unit, Integer duration) {
        if (unit == null || unit < 0) {
            rbPermanent.setChecked(true);
            // The text is set again here because the permanent listener only fires when the
            // checked state actually changes.
            editValue.setText("永久有效");
        } else {
            // Checking limited mode first fires its listener, which clears units and text. That is
            // why the unit and the duration are set after it.
            rbEffective.setChecked(true);
            if (unit == 0) {
                rbYear.setChecked(true);
            } else if (unit == 1) {
                rbMonth.setChecked(true);
            } else if (unit == 2) {
                rbDay.setChecked(true);
            }
            editValue.setText(duration != null ? String.valueOf(duration) : "");
        }
        return this;
    }

    @Override
    protected float getHeightRate() {
        // Passes -1 as the height rate to the base dialog.
        return -1;
    }

    @Override
    public int getSubView() {
        return R.layout.view_efficacious_dialog;
    }
}

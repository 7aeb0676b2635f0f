/*
 * Builds a label-and-value row from view_input_select, configured from the InputLayout XML
 * attributes. The inputType code picks either a tap-to-select mode (3 and 4, with an arrow and a
 * bottom menu or a callback) or a keyboard type and filter for the field. Unlike the other input
 * rows, it keeps the unit text and input type in fields, so enableEdit can rerun setUnit,
 * setInputType and setMode to switch between editable and read-only. setMode is the step that
 * applies mUseEditMode.
 */
package com.easy.pony.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.ui.common.OnSelectCallback;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class InputSelectLayout extends BaseLayout {

    private TextView mLabel, mUnit;
    private EditText mEdit;
    private OnSelectCallback mCallback;
    private List<SelectItemEntity> mItems;
    private DialogBottomMenu mDialog;
    private Context mContext;
    private SelectItemEntity mSelectItem;
    private CharSequence[] selector;
    private CharSequence[] selectorValue;

    // 浮点数的整数位数和小数位数
    private int maxLength, integerDigits, decimalDigits;
    /**
     * Read by setMode; true unless the XML attribute or enableEdit turns it off.
     */
    private boolean mUseEditMode = true;
    /**
     * unit and editType are kept so that enableEdit can rebuild the row's look and listeners after
     * loadView.
     */
    private String unit;
    private String editType;

    public InputSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_input_select, null);
        mLabel = root.findViewById(R.id.item_label);
        mEdit = root.findViewById(R.id.item_content);
        // This view shows the unit text, or the arrow in select modes.
        mUnit = root.findViewById(R.id.item_arrow);
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
            String label = mTypedArray.getString(R.styleable.InputLayout_label);
            editType = mTypedArray.getString(R.styleable.InputLayout_inputType);
            String hint = mTypedArray.getString(R.styleable.InputLayout_hint);
            unit = mTypedArray.getString(R.styleable.InputLayout_unit);

            selector = mTypedArray.getTextArray(R.styleable.InputLayout_selector);
            selectorValue = mTypedArray.getTextArray(R.styleable.InputLayout_selectorValue);
            maxLength = mTypedArray.getInt(R.styleable.InputLayout_maxLength, 0);
            integerDigits = mTypedArray.getInt(R.styleable.InputLayout_integerDigits, 6);
            decimalDigits = mTypedArray.getInt(R.styleable.InputLayout_decimalDigits, 2);
            mUseEditMode = mTypedArray.getBoolean(R.styleable.InputLayout_editMode, true);
            // The typed array is recycled first; every value has already been copied out, so the
            // setters below do not read it.
            mTypedArray.recycle();

            // Order matters: setUnit, then setInputType (modes 3 and 4 clear the unit text for the
            // arrow), then setMode, which for read-only rows undoes the select setup and restores
            // the unit text.
            setUnit(unit);
            setInputType(editType);
            setHint(hint);
            setLabel(label);
            setMode();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(root, params);
    }

    // 设置输入类型
    public void setInputType(String type) {
        if ("3".equals(type) || "4".equals(type)) {
            mUnit.setVisibility(VISIBLE);
            mUnit.setText("");
            mUnit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_black, 0, 0, 0);
            mEdit.setFocusable(false);
            // Rebuilds mItems from the stored arrays when both are non-null.
            setSelector(selector, selectorValue);
            // One listener serves both the field and the arrow: mode 3 opens the menu, built once
            // from mItems, and mode 4 hands the current text and this view's id to the callback.
            OnClickListener listener = v -> {
                if ("3".equals(type)) {
                    if (mDialog == null) {
                        mDialog = DialogUtil.createBottomMenu((Activity) mContext, mItems, item -> {
                            // The item's name is shown in the field; its value is what gets
                            // reported.
                            mSelectItem = item;
                            setContent(item.getName());
                            if (mCallback != null) {
                                mCallback.onSelect(getId(), mSelectItem.getValue());
                            }
                        });
                    }
                    if(mDialog!=null) {
                        mDialog.show();
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onSelect(getId(), mEdit.getText().toString());
                    }
                }
            };
            mEdit.setOnClickListener(listener);
            mUnit.setOnClickListener(listener);
        } else {
            // Modes 2 and 5 always replace the whole filter array, and mode 1 does so only when
            // maxLength is positive; mode 6 and text mode keep whatever filters are set.
            mEdit.setFocusable(true);
            if ("1".equals(type)) {
                // 带符号数字输入
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                if (maxLength > 0) {
                    mEdit.setFilters(new InputFilter[]{new FilterLength(maxLength)});
                }
            } else if ("2".equals(type)) {
                // 浮点数验证
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                mEdit.setFilters(new InputFilter[]{new FilterFloat(integerDigits, decimalDigits)});
            } else if ("5".equals(type)) {
                // 手机号码验证
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mEdit.setFilters(new InputFilter[]{new FilterLength(11)});
            } else if ("6".equals(type)) {
                // Mode 6: no input type and no focus, so the field only displays text.
                mEdit.setInputType(InputType.TYPE_NULL);
                mEdit.setFocusable(false);
            } else {
                mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    /**
     * Replaces every filter with a single FilterLength, which drops a FilterFloat set by mode 2.
     */
    public void setMaxLength(int maxLength) {
        mEdit.setFilters(new InputFilter[]{new FilterLength(maxLength)});
    }

    /**
     * Restricts typed characters to ResourceUtil.getEnglishChars, reports a password variation as
     * the input type, and replaces the filters with a FilterLength of the given length.
     */
    public void setInputEnglish(int length) {
        mEdit.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return ResourceUtil.getEnglishChars();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        mEdit.setFilters(new InputFilter[]{new FilterLength(length)});
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setUnit(String unit) {
        if (unit != null && unit.length() > 0) {
            mUnit.setVisibility(VISIBLE);
            mUnit.setText(unit);
        } else {
            mUnit.setVisibility(INVISIBLE);
            mUnit.setText("");
        }
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setSelector(CharSequence[] selector, CharSequence[] selectorValue) {
        this.selector = selector;
        this.selectorValue = selectorValue;
        // selectorValue must be at least as long as selector; a null array leaves mItems
        // unchanged.
        if (selector != null && selectorValue != null) {
            mItems = new ArrayList<>();
            for (int i = 0; i < selector.length; i++) {
                mItems.add(new SelectItemEntity(selector[i].toString(), selectorValue[i].toString()));
            }
        }
    }

    public void setOnSelectCallback(OnSelectCallback callback) {
        mCallback = callback;
    }

    public void setContent(String text) {
        mEdit.setText(text);
    }

    /**
     * Trims surrounding whitespace, so a field holding only spaces returns an empty string.
     */
    public String getContent() {
        return mEdit.getText().toString().trim();
    }

    /**
     * Reapplies the whole setup from the stored unit and editType. setInputType attaches fresh
     * listeners and the arrow for modes 3 and 4, and setMode strips them again when flag is false.
     * The cached menu and mSelectItem survive the switch.
     */
    public void enableEdit(boolean flag) {
        mUseEditMode = flag;
        setUnit(unit);
        setInputType(editType);
        setMode();
    }

    private void setMode() {
        // Read-only: disables the field, detaches the select listeners, drops the arrow drawable,
        // and shows the stored unit text in its place, or hides the view when there is no unit.
        if (!mUseEditMode) {
            mEdit.setEnabled(false);
            if ("3".equals(editType) || "4".equals(editType)) {
                mEdit.setOnClickListener(null);
                mUnit.setOnClickListener(null);
            }
            mUnit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (unit != null && unit.length() > 0) {
                mUnit.setVisibility(VISIBLE);
                mUnit.setText(this.unit);
            } else {
                mUnit.setVisibility(INVISIBLE);
                mUnit.setText("");
            }
        } else {
            // Editable only re-enables the field; the listeners and the arrow come from
            // setInputType, which enableEdit runs before this.
            mEdit.setEnabled(true);
        }
    }
}

/*
 * Builds the same kind of labelled input row as InputLayout, from view_input_2 and the InputLayout
 * XML attributes. setInputType maps the inputType code either to a tap-to-select mode (3 and 4) or
 * to a keyboard type and filter. Here setEditMode only toggles whether the edit field is enabled,
 * and the select click listener itself does not check edit mode. Unlike InputLayout, setFloatRange
 * swaps the new digit limits into the FilterFloat already installed, and mode 1 and text mode set
 * no length filter.
 */
package com.easy.pony.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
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

import java.util.ArrayList;
import java.util.List;

public class InputLayout2 extends BaseLayout {

    private TextView mRequired;
    private TextView mLabel, mUnit;
    private EditText mEdit;
    private OnSelectCallback mCallback;
    private List<SelectItemEntity> mItems;
    private DialogBottomMenu mDialog;
    private Context mContext;
    private SelectItemEntity mSelectItem;
    private CharSequence[] selector;
    private CharSequence[] selectorValue;
    private int maxLength,integerDigits,decimalDigits;// 浮点数的整数位数和小数位数
    public InputLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        // Kept for the cast to Activity when the mode 3 menu is built, so mode 3 needs an Activity
        // context.
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_input_2, null);
        mRequired = root.findViewById(R.id.input_required);
        mLabel = root.findViewById(R.id.input_label);
        mEdit = root.findViewById(R.id.input_edit);
        mUnit = root.findViewById(R.id.input_unit);
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
            boolean required = mTypedArray.getBoolean(R.styleable.InputLayout_required, false);
            String label = mTypedArray.getString(R.styleable.InputLayout_label);
            String type = mTypedArray.getString(R.styleable.InputLayout_inputType);
            String hint = mTypedArray.getString(R.styleable.InputLayout_hint);
            String unit = mTypedArray.getString(R.styleable.InputLayout_unit);
            boolean editMode = mTypedArray.getBoolean(R.styleable.InputLayout_editMode, true);

            // Read before setInputType, which uses the arrays for modes 3 and 4 and the digit
            // counts for mode 2; the counts default to 6 integer and 2 decimal digits.
            selector = mTypedArray.getTextArray(R.styleable.InputLayout_selector);
            selectorValue = mTypedArray.getTextArray(R.styleable.InputLayout_selectorValue);
            maxLength = mTypedArray.getInt(R.styleable.InputLayout_maxLength,0);
            integerDigits = mTypedArray.getInt(R.styleable.InputLayout_integerDigits,6);
            decimalDigits = mTypedArray.getInt(R.styleable.InputLayout_decimalDigits,2);

            // setUnit comes before setInputType, so modes 3 and 4 then replace the unit text with
            // the arrow.
            setUnit(unit);
            setInputType(type);
            setRequired(required);
            setHint(hint);
            setLabel(label);
            setEditMode(editMode);
            mTypedArray.recycle();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(root, params);
    }

    public void setInputType(String type) {
        // Modes 3 and 4 make the field a non-focusable tap target, put an arrow in the unit view,
        // and build mItems from the XML arrays when both are present.
        if ("3".equals(type) || "4".equals(type)) {
            mUnit.setVisibility(VISIBLE);
            mUnit.setText("");
            mUnit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_select_arrow, 0, 0, 0);
            mEdit.setFocusable(false);
            setSelector(selector, selectorValue);
            // Shared by the field and the unit view: mode 3 opens the bottom menu, while mode 4
            // reports the current text with this view's id for the caller to handle.
            OnClickListener listener = v -> {
                if ("3".equals(type)) {
                    // The menu is built once, on the first tap, from the mItems list of that
                    // moment, and is reused after that.
                    if (mDialog == null) {
                        mDialog = DialogUtil.createBottomMenu((Activity) mContext, mItems, item -> {
                            // The picked item's name goes into the field; its value, not its name,
                            // goes to the callback.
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
            // Only modes 2 and 5 install filters; modes 1 and 6 and text mode leave any existing
            // filters in place.
            mEdit.setFocusable(true);
            if ("1".equals(type)) {
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if ("2".equals(type)) {
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                mEdit.setFilters(new InputFilter[]{new FilterFloat(integerDigits, decimalDigits)});
            } else if ("5".equals(type)) {
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mEdit.setFilters(new InputFilter[]{new FilterLength(11)});
            } else if("6".equals(type)){
                // Mode 6 leaves the field showing text with no input type and no focus.
                mEdit.setInputType(InputType.TYPE_NULL);
                mEdit.setFocusable(false);
            } else{
                mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }
    // 指定浮点数的整数位数和小数位数
    public void setFloatRange(int integerDigits, int decimalDigits) {
        // Stores the counts for a later setInputType("2"), and also replaces any FilterFloat now
        // on the field, writing the changed array back. For example, setFloatRange(4, 1) on a mode
        // 2 field puts FilterFloat(4, 1) where FilterFloat(6, 2) was. With no FilterFloat present,
        // the field's filters are left as they are.
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
        InputFilter[] filters = mEdit.getFilters();
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof FilterFloat) {
                filters[i] = new FilterFloat(integerDigits, decimalDigits);
                mEdit.setFilters(filters);
            }
        }
    }
    public void setUnit(String unit) {
        // A null or empty unit hides the view while keeping its space.
        if (unit != null && unit.length() > 0) {
            mUnit.setVisibility(VISIBLE);
            mUnit.setText(unit);
        } else {
            mUnit.setVisibility(INVISIBLE);
            mUnit.setText("");
        }
    }

    public void setUnitColor(int color) {
        mUnit.setTextColor(color);
    }

    public TextView getUnitView() {
        return mUnit;
    }

    public void setRequired(boolean required) {
        mRequired.setVisibility(required ? VISIBLE : INVISIBLE);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setSelector(CharSequence[] selector, CharSequence[] selectorValue) {
        this.selector = selector;
        this.selectorValue = selectorValue;
        // Each index is read from both arrays, so selectorValue needs at least selector's length;
        // a null array leaves mItems unchanged.
        if(selector!=null && selectorValue!=null) {
            mItems = new ArrayList<>();
            for (int i = 0; i < selector.length; i++) {
                mItems.add(new SelectItemEntity(selector[i].toString(), selectorValue[i].toString()));
            }
        }
    }

    /**
     * Takes effect only if called before the menu is first built.
     */
    public void loadData(List<SelectItemEntity> items) {
        mItems = items;
    }

    public void setContent(String text) {
        mEdit.setText(text);
    }

    public void setContentColor(int color) {
        mEdit.setTextColor(color);
    }

    public void setOnSelectCallback(OnSelectCallback callback) {
        mCallback = callback;
    }

    public String getContent() {
        return mEdit.getText().toString();
    }

    /**
     * Null until an item is picked from the menu.
     */
    public SelectItemEntity getSelectItem() {
        return mSelectItem;
    }

    public EditText getEdit() {
        return mEdit;
    }

    /**
     * Only enables or disables the field; the unit view and its click listener are left as they
     * are.
     */
    public void setEditMode(boolean editMode) {
        mEdit.setEnabled(editMode);
    }
}

/*
 * Builds a labelled form row from view_input: a required marker, a label, an edit field and a unit
 * view, configured in loadView from the InputLayout XML attributes. The inputType code picks the
 * mode in setInputType. Codes 3 and 4 turn the row into a tap-to-select control whose clicks
 * either open a bottom menu built from mItems or report the current text to mCallback. The other
 * codes set a keyboard type and filters on the edit field. mEditMode, set through setEditMode,
 * gates the select clicks and the field's enabled state. A picked item is kept in mSelectItem, and
 * its value is reported to the callback together with this view's id.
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

public class InputLayout extends BaseLayout {

    private TextView mRequired;
    private TextView mLabel, mUnit;
    private EditText mEdit;
    private OnSelectCallback mCallback;
    /**
     * Options for the bottom menu, built by setSelector from the XML arrays or replaced as a whole
     * by loadData.
     */
    private List<SelectItemEntity> mItems;
    /**
     * Created lazily on the first tap in mode 3 and then reused, so it keeps the item list it was
     * built with.
     */
    private DialogBottomMenu mDialog;
    private Context mContext;
    /**
     * Last item picked in the bottom menu; stays null until the user picks one, and setContent
     * never changes it.
     */
    private SelectItemEntity mSelectItem;
    /**
     * Display names and their matching values read from XML; index i of each array forms one
     * option.
     */
    private CharSequence[] selector;
    private CharSequence[] selectorValue;

    // 浮点数的整数位数和小数位数
    private int maxLength, integerDigits, decimalDigits;
    /**
     * Read by the select click listener; when false, taps on the field and the unit view do
     * nothing.
     */
    private boolean mEditMode;

    /**
     * Enables or disables the field, and hides the unit view when edit mode is turned off; turning
     * it back on does not show the unit again, so call setUnit or setInputType afterwards if the
     * unit is needed.
     */
    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
        mEdit.setEnabled(editMode);
        if (!editMode) {
            mUnit.setVisibility(INVISIBLE);
        }
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs) {
        // Kept because the mode 3 listener casts it to Activity to build the menu, so that mode
        // needs an Activity context.
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's own root params are ignored and the
        // MATCH_PARENT/WRAP_CONTENT params below set the size when the root is added.
        View root = inflater.inflate(R.layout.view_input, null);
        mRequired = (TextView) root.findViewById(R.id.input_required);
        mLabel = (TextView) root.findViewById(R.id.input_label);
        mEdit = (EditText) root.findViewById(R.id.input_edit);
        mUnit = (TextView) root.findViewById(R.id.input_unit);
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
            boolean required = mTypedArray.getBoolean(R.styleable.InputLayout_required, false);
            String label = mTypedArray.getString(R.styleable.InputLayout_label);
            String type = mTypedArray.getString(R.styleable.InputLayout_inputType);
            String hint = mTypedArray.getString(R.styleable.InputLayout_hint);
            String unit = mTypedArray.getString(R.styleable.InputLayout_unit);
            boolean editMode = mTypedArray.getBoolean(R.styleable.InputLayout_editMode, true);

            // The arrays and the limits are read before setInputType runs below, because it uses
            // them: the arrays for modes 3 and 4, maxLength for mode 1 and text, and the digit
            // counts for mode 2. A maxLength of 0 means no explicit limit; the digit counts
            // default to 6 and 2.
            selector = mTypedArray.getTextArray(R.styleable.InputLayout_selector);
            selectorValue = mTypedArray.getTextArray(R.styleable.InputLayout_selectorValue);
            maxLength = mTypedArray.getInt(R.styleable.InputLayout_maxLength, 0);
            integerDigits = mTypedArray.getInt(R.styleable.InputLayout_integerDigits, 6);
            decimalDigits = mTypedArray.getInt(R.styleable.InputLayout_decimalDigits, 2);
            // setUnit runs before setInputType so that modes 3 and 4 can then clear the unit text
            // and show the arrow, and setEditMode runs last so a disabled row ends with the unit
            // view hidden.
            setUnit(unit);
            setInputType(type);
            setRequired(required);
            setHint(hint);
            setLabel(label);
            setEditMode(editMode);
            if (!editMode) {
                mUnit.setVisibility(INVISIBLE);
            }
            mTypedArray.recycle();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        this.addView(root, params);
    }

    // 设置输入类型
    public void setInputType(String type) {
        // Modes 3 and 4: the field stops taking focus and becomes a tap target, and the unit view
        // shows only a leading arrow drawable.
        if ("3".equals(type) || "4".equals(type)) {
            mUnit.setVisibility(VISIBLE);
            mUnit.setText("");
            mUnit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_select_arrow, 0, 0, 0);
            mEdit.setFocusable(false);
            // Rebuilds mItems from the stored XML arrays; if either array is null, mItems keeps
            // whatever it held, such as a list from loadData.
            setSelector(selector, selectorValue);
            // One listener serves both the field and the unit view. It captures type, so mode 3
            // opens the menu and mode 4 only reports the current text, leaving the picker to the
            // caller.
            OnClickListener listener = v -> {
                if (!mEditMode) {
                    return;
                }
                if ("3".equals(type)) {
                    // Built on the first tap only, from mItems as it is at that moment; a later
                    // setSelector or loadData assigns a new list to mItems, which this dialog was
                    // never given.
                    if (mDialog == null) {
                        mDialog = DialogUtil.createBottomMenu((Activity) mContext, mItems,
                                item -> {
                                    // Stores the pick, shows its name in the field and reports its
                                    // value with this view's id, so one callback can tell several
                                    // rows apart.
                                    mSelectItem = item;
                                    setContent(item.getName());
                                    if (mCallback != null) {
                                        mCallback.onSelect(getId(), mSelectItem.getValue());
                                    }
                                });
                    }
                    // Guards against createBottomMenu returning null.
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
            // Modes 1, 2 and 5 replace the whole filter array, dropping filters set earlier
            // through setFilters or setInputEnglish; mode 6 keeps them, and so does text mode when
            // maxLength is 0 or less.
            mEdit.setFocusable(true);
            if ("1".equals(type)) {
                // 带符号数字输入
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                // Mode 1 uses maxLength when it is positive, otherwise a FilterLength of 20.
                if (maxLength > 0) {
                    mEdit.setFilters(new InputFilter[]{new FilterLength(maxLength)});
                } else {
                    mEdit.setFilters(new InputFilter[]{new FilterLength(20)});
                }
            } else if ("2".equals(type)) {
                // 浮点数验证
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Uses the digit counts as they are now; change them with setFloatRange before
                // this call.
                mEdit.setFilters(new InputFilter[]{new FilterFloat(integerDigits, decimalDigits)});
            } else if ("5".equals(type)) {
                // 手机号码验证
                mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mEdit.setFilters(new InputFilter[]{new FilterLength(11)});
            } else if ("6".equals(type)) {
                // Mode 6 only displays text: no keyboard input type and no focus.
                mEdit.setInputType(InputType.TYPE_NULL);
                mEdit.setFocusable(false);
            } else {
                // 默认仅仅限制输入长度
                mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (maxLength > 0) {
                    mEdit.setFilters(new InputFilter[]{new FilterLength(maxLength)});
                }
            }
        }
    }
    /**
     * Only stores the counts; a FilterFloat already on the field keeps its old limits until
     * setInputType("2") runs again.
     */
    public void setFloatRange(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }
    public void setUnit(String unit) {
        // A null or empty unit hides the view but keeps its space (INVISIBLE), and clears its
        // text.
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

    /**
     * INVISIBLE keeps the marker's space, so labels stay aligned whether or not the row is
     * required.
     */
    public void setRequired(boolean required) {
        mRequired.setVisibility(required ? VISIBLE : INVISIBLE);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    /**
     * Each index is read from both arrays, so selectorValue needs at least as many entries as
     * selector; if either array is null, mItems is left unchanged.
     */
    public void setSelector(CharSequence[] selector, CharSequence[] selectorValue) {
        this.selector = selector;
        this.selectorValue = selectorValue;
        if (selector != null && selectorValue != null) {
            mItems = new ArrayList<>();
            for (int i = 0; i < selector.length; i++) {
                mItems.add(new SelectItemEntity(selector[i].toString(), selectorValue[i].toString()));
            }
        }
    }

    /**
     * Only affects the menu if called before its first tap, because the menu is built once.
     */
    public void loadData(List<SelectItemEntity> items) {
        mItems = items;
    }

    public void setContent(String text) {
        mEdit.setText(text);
    }

    // 设置提示文字
    public void setContentHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setContentColor(int color) {
        mEdit.setTextColor(color);
    }

    public void setOnSelectCallback(OnSelectCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns the text untrimmed; an empty field gives an empty string.
     */
    public String getContent() {
        return mEdit.getText().toString();
    }

    public SelectItemEntity getSelectItem() {
        return mSelectItem;
    }

    public EditText getEdit() {
        return mEdit;
    }

    /**
     * Replaces every filter on the field with exactly these two.
     */
    public void setFilters(InputFilter filter, InputFilter filter1) {
        mEdit.setFilters(new InputFilter[]{filter, filter1});
    }

    /**
     * 限制可输入的字符并设置最大长度
     */
    public void setInputEnglish(int length) {
        // Limits typed characters to those from ResourceUtil.getEnglishChars and reports a
        // password text variation as the listener's input type.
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
        // Set after the key listener; this replaces any filters installed by setInputType.
        mEdit.setFilters(new InputFilter[]{new FilterLength(length)});
    }

    /**
     * Same as setInputEnglish, but the accepted characters come from ResourceUtil.getIdChars.
     */
    public void setInputID(int length) {
        mEdit.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return ResourceUtil.getIdChars();
            }
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        mEdit.setFilters(new InputFilter[]{new FilterLength(length)});
    }
}

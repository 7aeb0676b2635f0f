/*
 * Shows a typed code as a row of single-character boxes. An EditText with a hidden cursor receives
 * the input, and on each change its text is copied into mContent. That text is spread one
 * character per box and reported to the listener as complete or not. loadTextView builds the boxes
 * and the dividers between them from numberSize and the screen width, and must run again to switch
 * style.
 */
package com.easy.pony.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.util.ResourceUtil;

/**
 * 验证码输入框
 */
public class VerifyCodeView extends RelativeLayout
{

    /**
     * Box count, and also the length at which input counts as complete.
     */
    private int numberSize = 7;
    private LayoutInflater inflater;
    private EditText mEditText;
    private LinearLayout tvLayout;
    private TextView[] mTextViews;
    private InputCompleteListener mListener;
    private String mContent;

    public VerifyCodeView(Context context)
    {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        View.inflate(context, R.layout.view_verify_code, this);

        tvLayout = findViewById(R.id.tv_layout);

        mEditText = findViewById(R.id.edit_text_view);
        if (attrs != null)
        {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScanNumber);
            // Read from index 0 of the ScanNumber attributes, falling back to 7.
            numberSize = attributes.getColor(0, 7);
            attributes.recycle();
        }

        loadTextView(1);
        mEditText.setCursorVisible(false);
        setEditTextListener();
    }

    /**
     * @param style 1 车牌号样式    2 手机号样式
     */
    public void loadTextView(int style)
    {
        mTextViews = new TextView[numberSize];

        int padding = ResourceUtil.getDimension(R.dimen.dp_16);

        if (style == 2)
        {
            padding += ResourceUtil.getDimension(R.dimen.dp_12);
        }

        // More than ten boxes get the narrow width.
        int tvWidth = numberSize > 10 ? ResourceUtil.getDimension(R.dimen.dp_18) : ResourceUtil.getDimension(R.dimen.dp_42);

        // The gap width comes from the space left after margins and boxes. For example, a 1080 px
        // screen with padding 48 and seven boxes of 126 leaves 1080 - 96 - 882 = 102, so each of
        // six dividers is 17 px. numberSize must be at least 2, since the gap is divided by
        // numberSize - 1.
        int surplusWidth = ResourceUtil.screenWidth() - padding * 2 - numberSize * tvWidth;
        int line = surplusWidth / (numberSize - 1);

        // Rebuilding replaces mTextViews, so the new boxes stay blank until the text changes
        // again.
        tvLayout.removeAllViews();
        for (int i = 0; i < numberSize; i++)
        {
            // Dividers go only between boxes, so n boxes get n - 1 of them.
            if (i > 0)
            {
                View line1 = new View(getContext());
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(line, -1);
                line1.setBackgroundColor(style == 2 ? Color.WHITE : Color.BLACK);
                tvLayout.addView(line1, lineParams);
            }

            TextView v = style == 2 ? (TextView) inflater.inflate(R.layout.view_phone_code_tv, null) :
                    (TextView) inflater.inflate(R.layout.view_scan_cp_tv, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tvWidth, -1);

            tvLayout.addView(v, params);

            mTextViews[i] = v;
        }
    }

    private void setEditTextListener()
    {
        mEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                mContent = mEditText.getText().toString();
                if (mListener != null)
                {
                    // Any length at or above numberSize counts as complete; shorter text,
                    // including empty text, fires invalidContent.
                    if (mContent.length() >= numberSize)
                    {
                        mListener.inputComplete();
                    }
                    else
                    {
                        mListener.invalidContent();
                    }
                }
                // Characters beyond numberSize are not displayed, and boxes past the end of the
                // text are cleared.
                for (int i = 0; i < numberSize; i++)
                {
                    if (i < mContent.length())
                    {
                        mTextViews[i].setText(String.valueOf(mContent.charAt(i)));
                    }
                    else
                    {
                        mTextViews[i].setText("");
                    }
                }
            }
        });
    }

    public EditText getEditText()
    {
        return mEditText;
    }

    public void setInputCompleteListener(InputCompleteListener listener)
    {
        mListener = listener;
    }

    /**
     * Null until the first edit or setContent.
     */
    public String getContent()
    {
        return mContent;
    }

    /**
     * Fills the boxes directly and keeps at most numberSize characters in mContent. It does not
     * touch the EditText, clear leftover boxes or call the listener, so the next edit redraws the
     * boxes from the EditText's own text.
     */
    public void setContent(String content)
    {
        if (content == null)
        {
            return;
        }

        int len = content.length();
        String newContent = "";

        for (int i = 0; i < len; i++)
        {
            String code = String.valueOf(content.charAt(i));

            if (i < numberSize)
            {
                mTextViews[i].setText(code);

                newContent += code;
            }
        }

        mContent = newContent;
    }

    public interface InputCompleteListener
    {

        void inputComplete();

        void invalidContent();
    }
}

/*
 * Two-button warning dialog whose title and message are set through chained setters. Both buttons
 * share one listener: confirm runs the callback, if any, and both buttons then dismiss the dialog.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;

public class WarningDialog extends DialogBase
{
    private TextView titleTv;
    private TextView contentTv;

    private OnWarningCallback callback;

    public WarningDialog(Context context)
    {
        super(context);

        setContentView(R.layout.dialog_warning);

        titleTv = findViewById(R.id.dialog_title);
        contentTv = findViewById(R.id.dialog_content);

        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.dialog_confirm)
            {
                if (callback != null)
                {
                    callback.onConfirm();
                }
            }
            dismiss();
        };

        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.dialog_confirm).setOnClickListener(listener);

        adjustWidth(0.92f);
    }

    /**
     * Returns this so setup can be chained; without a callback, confirm just closes the dialog.
     */
    public WarningDialog setOnWarningCallback(OnWarningCallback callback)
    {
        this.callback = callback;
        return this;
    }

    /**
     * Takes a String, so calls with a String pick this overload over Dialog.setTitle(CharSequence)
     * and fill the layout's own title view.
     */
    public WarningDialog setTitle(String title)
    {
        titleTv.setText(title);
        return this;
    }

    public WarningDialog setContent(String content)
    {
        contentTv.setText(content);
        return this;
    }

    public WarningDialog setTitleVisibility(int visibility)
    {
        titleTv.setVisibility(visibility);
        return this;
    }

    public interface OnWarningCallback
    {
        void onConfirm();
    }
}

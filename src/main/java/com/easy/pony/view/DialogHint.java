/*
 * Shows a short hint that closes itself once a delay of 2000 has passed, if it is still showing.
 * The timer starts when the hint is constructed, not when it is shown.
 */
package com.easy.pony.view;

import android.content.Context;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.EPExecutors;

public class DialogHint extends DialogBase {
    private TextView contentTv;

    public DialogHint(Context mContext) {
        super(mContext);
        setContentView(R.layout.dialog_hint);
        contentTv = findViewById(R.id.hint_content);
        EPExecutors.postUIDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, 2000);
    }

    public DialogHint setHint(String hint) {
        contentTv.setText(hint);
        return this;
    }
}

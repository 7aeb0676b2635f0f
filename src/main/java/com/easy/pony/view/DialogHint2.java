package com.easy.pony.view;

import android.content.Context;
import android.widget.TextView;

import com.easy.pony.R;

/**
 * Shows a hint text with a cancel button that dismisses it. The width is adjusted to 0.92. The
 * text is set through a chained setter.
 */
public class DialogHint2 extends DialogBase {
    private TextView contentTv;

    public DialogHint2(Context context) {
        super(context);
        setContentView(R.layout.dialog_hint_2);
        contentTv = findViewById(R.id.content_tv);
        findViewById(R.id.dialog_cancel).setOnClickListener(view -> dismiss());
        adjustWidth(0.92f);
    }

    public DialogHint2 setHint(String s) {
        contentTv.setText(s);
        return this;
    }
}

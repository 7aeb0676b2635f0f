package com.easy.pony.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

// Centered dialog without a title; the subclass sets its content and width.
public class DialogBase extends Dialog {

    public DialogBase(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // rate is the share of the screen width, e.g. 0.85f.
    protected void adjustWidth(float rate) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * rate);
        getWindow().setAttributes(lp);
    }
}

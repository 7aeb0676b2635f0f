/*
 * Sets up a back-enabled screen from a fixed layout with the title "预约记录" and adds no behaviour of
 * its own.
 */
package com.easy.pony.ui.hint;

import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;

public class HintOrderActivity extends BaseWithBackActivity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.ac_hint_order_layout);
        setBaseTitle("预约记录");
    }
}

/*
 * Shows a fixed "order created" screen from layout ac_new_order_scuceed_2; its confirm button
 * closes the screen.
 */
package com.easy.pony.ui.order;

import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;

public class OrderSucceed2Activity extends BaseWithBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_order_scuceed_2);
        setBaseTitle("开单成功");

        findViewById(R.id.bnt_confirm).setOnClickListener(v -> finish());
    }
}

/*
 * Settings menu in which each of the three rows opens its own screen through NextWriter: official
 * account settings, scan payment and the prepaid card screen.
 */
package com.easy.pony.ui.setting;

import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;

/**
 * 管理
 */
public class SetManagerActivity extends BaseWithBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_manager);
        setBaseTitle("管理设置");
        findViewById(R.id.set_layout).setOnClickListener(view -> NextWriter.with(mActivity).toClass(SetGzhActivity.class).next());
        findViewById(R.id.pay_layout).setOnClickListener(view -> NextWriter.with(mActivity).toClass(SetPaymentActivity.class).next());
        findViewById(R.id.card_layout).setOnClickListener(view -> NextWriter.with(mActivity).toClass(SetCardActivity.class).next());
    }
}

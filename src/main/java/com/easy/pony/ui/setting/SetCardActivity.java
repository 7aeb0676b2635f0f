/*
 * Shows the prepaid card screen, whose single button opens the system dialer with a fixed phone
 * number.
 */
package com.easy.pony.ui.setting;

import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;

import org.zw.android.framework.util.Util;

public class SetCardActivity extends BaseWithBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_card);
        setBaseTitle("电子预付卡");
        findViewById(R.id.bnt_call).setOnClickListener(view -> Util.callSystemDial(mActivity, "000-12345678"));
    }
}

/*
 * Second step of password recovery. It takes the phone number and verification code passed in by
 * the first step and checks that the two typed passwords meet the length and format rules and
 * match. It then submits them and closes on success.
 */
package com.easy.pony.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseStackActivity;
import com.easy.pony.util.CommonUtil;

/**
 * 忘记密码第二步
 */
public class FindPassword2Activity extends BaseStackActivity {

    private EditText mUserPassword;
    private EditText mCheckPassword;
    private String phone;
    private String checkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_find_password_2);
        // Keys match those written by FindPasswordActivity before it opened this screen.
        phone = mReader.readString("_phone");
        checkCode = mReader.readString("_code");
        mUserPassword = findViewById(R.id.user_password);
        mCheckPassword = findViewById(R.id.user_password_2);
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());
        findViewById(R.id.bnt_next).setOnClickListener(v -> modify());
    }

    private void modify() {
        String password = readEditText(mUserPassword);
        String password2 = readEditText(mCheckPassword);
        // Either entry under 6 characters is rejected first, before the format check.
        if (password.length() < 6 || password2.length() < 6) {
            showToast("请输入6-16位密码");
            return;
        }
        if (!CommonUtil.isPassword(password)) {
            showToast("密码格式错误");
            return;
        }
        // Format is checked on the first entry only; the second must then equal it exactly.
        if (!password2.equals(password)) {
            showToast("两次输入的密码不一样");
            return;
        }
        EPApiMy.forgetPassword(phone, checkCode, password, password2)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(result -> {
                    showToast("密码修改成功");
                    // The first step already finished itself, so closing here returns to the
                    // screen that opened recovery.
                    finish();
                }).execute();
    }
}

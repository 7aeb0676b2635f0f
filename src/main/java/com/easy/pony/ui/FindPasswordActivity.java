/*
 * First step of password recovery. It validates a phone number and asks the server for a
 * verification code. It then verifies the number together with a six-digit code before opening
 * FindPassword2Activity with both values. After a code is sent, the send button is disabled and a
 * self-rescheduling Runnable on the UI thread counts down from startTime until it enables the
 * button again.
 */
package com.easy.pony.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBase;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseStackActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;

/**
 * 修改密码第一步
 */
public class FindPasswordActivity extends BaseStackActivity {

    EditText mUserPhone;
    TextView mBntSendCode;
    EditText mUserCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_find_password);
        mUserPhone = findViewById(R.id.user_phone);
        mBntSendCode = findViewById(R.id.bnt_send_code);
        mUserCode = findViewById(R.id.user_code);
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());
        findViewById(R.id.bnt_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.bnt_next).setOnClickListener(v -> next());
    }

    private void sendCode() {
        String phone = readEditText(mUserPhone);
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!StringUtils.isPhone(phone)) {
            showToast("手机号码格式错误");
            return;
        }
        // The data callback locks the button and starts the countdown once the code request
        // returns.
        EPApiBase.sendCode(phone).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(new DataCallback() {
                    @Override
                    public void callback(Object result) {
                        showToast("验证码获取成功");

                        mBntSendCode.setClickable(false);
                        // startTime must be set before the first timer run, which measures elapsed
                        // time from it.
                        startTime = System.currentTimeMillis();
                        EPExecutors.postUI(timer);
                    }
                }).execute();
    }

    private void next() {
        String phone = readEditText(mUserPhone);
        String code = readEditText(mUserCode);
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!StringUtils.isPhone(phone)) {
            showToast("手机号码格式错误");
            return;
        }
        // Only the length is checked locally.
        if (code.length() != 6) {
            showToast("请输入6位验证码");
            return;
        }
        EPApiBase.forgetPassword(phone, code).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(result -> {
                    // Phone and code travel under the keys that FindPassword2Activity reads.
                    NextWriter.with(mActivity).toClass(FindPassword2Activity.class)
                            .put("_phone", phone)
                            .put("_code", code).next();
                    // Finishing here keeps this step off the back stack.
                    finish();
                }).execute();
    }

    // 60s countdown before the code can be requested again
    long startTime;
    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once the screen is destroyed, so no view is touched afterwards.
            if (isDestroyed()) {
                return;
            }
            // Remaining milliseconds: 12300 ms after startTime, span is 60000 - 12300 = 47700 and
            // the button shows 47s.
            long span = 60000L - (System.currentTimeMillis() - startTime);
            // The last second shows 0s; the next tick goes negative and falls to the reset branch.
            if (span >= 0) {
                mBntSendCode.setText((span / 1000L) + "s");
                EPExecutors.postUIDelayed(timer, 1000L);
            } else {
                // Re-enables the button so another code can be requested.
                mBntSendCode.setClickable(true);
                mBntSendCode.setText("获取验证码");
            }
        }
    };
}

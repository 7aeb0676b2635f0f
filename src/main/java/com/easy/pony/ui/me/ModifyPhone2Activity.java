/*
 * Second step of changing the bound phone: the user enters a new number and a code sent to it, and
 * EPApiMy.bingNewPhone binds them. sendCode checks that the number is non-empty and passes
 * StringUtils.isPhone before calling EPApiBase.sendCode. It then starts the same 60-second
 * countdown from startTime as the first step. The submit button repeats the number checks and
 * requires a 6-character code. On success it resets EPContext, opens LoginActivity, finishes the
 * other activities and closes MainActivity, so the user signs in again.
 */
package com.easy.pony.ui.me;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBase;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;

import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class ModifyPhone2Activity extends BaseWithBackActivity {
    private EditText mUserPhone;
    private EditText mUserCode;
    private TextView mBntSendCode;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_phone_2);
        setBaseTitle("绑定新手机");

        mUserPhone = findViewById(R.id.user_phone);
        mUserCode = findViewById(R.id.user_code);
        mBntSendCode = findViewById(R.id.bnt_send_code);

        mBntSendCode.setOnClickListener(v -> sendCode());

        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            // The number is read again at submit time rather than remembered from sendCode.
            String phone = readEditText(mUserPhone);
            String userCode = readEditText(mUserCode);
            // The empty check runs before the format check, so a blank field gets its own message
            // instead of the format error.
            if(StringUtils.isEmpty(phone)){
                showToast("请输入手机号码");
                return;
            }
            if(!StringUtils.isPhone(phone)){
                showToast("手机号码格式错误");
                return;
            }
            // As in the first step, only the code's length is checked on the device.
            if(userCode.length()!=6){
                showToast("请输入6位验证码");
                return;
            }
            Util.hideVirtualKeyPad(mActivity,mUserCode);
            EPApiMy.bingNewPhone(phone,userCode)
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(obj->{
                        showToast("绑定成功,需要重新登录");
                        // Same order as the password change: the session is cleared, LoginActivity
                        // is opened, and then every other activity and MainActivity are closed.
                        EPContext.instance().reset();
                        NextWriter.with(mActivity,true)
                                .toClass(LoginActivity.class)
                                .next();
                        NsActivityManager.finishOtherActivity(LoginActivity.class);
                        MainActivity.close();
                    })
                    .execute();
        });
    }

    private long startTime;
    // counts down the resend delay of the verification code
    private Runnable timer = new Runnable() {
        @Override public void run() {
            if (isDestroyed()) {
                return;
            }
            long time = 1000 * 60 - (System.currentTimeMillis() - startTime);
            // Integer division rounds down, so with 500 ms left the label reads "0s", and the next
            // tick, past 60,000 ms, resets the button.
            if (time >= 0) {
                mBntSendCode.setText(time / 1000 + "s");
                EPExecutors.postUIDelayed(timer,1000);
            } else {
                mBntSendCode.setClickable(true);
                mBntSendCode.setText("获取验证码");
            }
        }
    };

    private void sendCode() {
        // Repeats the submit handler's checks, so no code is requested for an empty or malformed
        // number.
        String phone = readEditText(mUserPhone);
        if(StringUtils.isEmpty(phone)){
            showToast("请输入手机号码");
            return;
        }
        if(!StringUtils.isPhone(phone)){
            showToast("手机号码格式错误");
            return;
        }
        Util.hideVirtualKeyPad(mActivity,mUserCode);
        EPApiBase.sendCode(phone)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(obj->{
                    showToast("验证码获取成功");
                    // The button stays unclickable until the timer's final branch, so a new code
                    // cannot be requested during the 60 seconds.
                    mBntSendCode.setClickable(false);
                    startTime = System.currentTimeMillis();
                    EPExecutors.postUI(timer);
                })
                .execute();
    }
}

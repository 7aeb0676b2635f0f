/*
 * First step of changing the bound phone. It reads the current user's phone from EPContext, shows
 * it formatted and lets the user request a verification code for that number. After a code is
 * sent, the button is disabled and the timer Runnable reposts itself every second on the UI
 * thread, counting down 60 seconds from startTime. The next button requires a 6-character code and
 * checks it with EPApiMy.validateOldPhone. On success it opens ModifyPhone2Activity and finishes.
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
import com.easy.pony.util.CommonUtil;

import org.zw.android.framework.util.Util;

public class ModifyPhone1Activity extends BaseWithBackActivity {
    private EditText mUserPhone;
    private EditText mUserCode;
    private TextView mBntSendCode;

    private String mPhone;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_phone_1);
        setBaseTitle("验证原手机");
        // Codes go to this stored number; the phone field only shows a formatted copy of it.
        mPhone = EPContext.instance().getUser().getPhone();

        mUserPhone = findViewById(R.id.user_phone);
        mUserCode = findViewById(R.id.user_code);
        mBntSendCode = findViewById(R.id.bnt_send_code);

        mBntSendCode.setOnClickListener(v -> sendCode());
        mUserPhone.setText(CommonUtil.formatPhone(mPhone));

        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            String userCode = readEditText(mUserCode);
            // Only the length is checked here, so any 6 characters are passed on to
            // validateOldPhone.
            if(userCode.length()!=6){
                showToast("请输入6位验证码");
                return;
            }
            Util.hideVirtualKeyPad(mActivity,mUserCode);
            EPApiMy.validateOldPhone(userCode)
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(obj->{
                        NextWriter.with(mActivity).toClass(ModifyPhone2Activity.class)
                                .next();
                        finish();
                    })
                    .execute();
        });
    }

    /**
     * Time of the last successful code request. The countdown is computed from it on every tick
     * rather than decremented, so late posts do not add up to drift.
     */
    private long startTime;
    // counts down the resend delay of the verification code
    private Runnable timer = new Runnable() {
        @Override public void run() {
            // Ends the repost chain once the activity is destroyed, so no tick touches views of a
            // dead screen.
            if (isDestroyed()) {
                return;
            }
            // Remaining milliseconds: for example, 12,300 ms after startTime gives 47,700, shown
            // as "47s". Once more than 60,000 ms have passed the value is negative and the button
            // is reset.
            long time = 1000 * 60 - (System.currentTimeMillis() - startTime);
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
        EPApiBase.sendCode(mPhone)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(obj->{
                    showToast("验证码获取成功");
                    // The button is disabled before the first tick, and only the timer's final
                    // branch makes it clickable again.
                    mBntSendCode.setClickable(false);
                    startTime = System.currentTimeMillis();
                    EPExecutors.postUI(timer);
                })
                .execute();
    }
}

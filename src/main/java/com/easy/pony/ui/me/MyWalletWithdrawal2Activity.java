/*
 * Second withdrawal step. It shows the account phone, requests a phone verification code for the
 * amount from step one, and submits the withdrawal once the code view reports complete input.
 * Wallet info and amount come from "_info" and "_money". requestPhoneCode runs once on create and
 * again from the resend button. Each successful request disables that button and starts a
 * self-reposting timer that counts down 60 seconds from startTime.
 */
package com.easy.pony.ui.me;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.model.resp.RespMyWalletInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.VerifyCodeView;

import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.util.StringUtils;

/**
 * 我的钱包 - 提现(验证码)
 */
public class MyWalletWithdrawal2Activity extends BaseWithBackActivity {

    RespMyWalletInfo walletInfo;
    /**
     * Amount string from step one. It is passed unchanged both to the code request and to the
     * withdrawal submission.
     */
    String money;

    TextView mPhoneView;
    VerifyCodeView mVerifyCodeView;
    TextView mBntRequest;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_wallet_withdrawal_2);
        setBaseTitle("提现");
        walletInfo = mReader.readObject("_info");
        money = mReader.readString("_money");
        // Without wallet info, the screen closes before any view, listener or code request is set
        // up.
        if(walletInfo == null) {
            showToast("数据错误");
            finish();
            return;
        }

        mPhoneView = findViewById(R.id.phone_tv);
        mVerifyCodeView = findViewById(R.id.phone_code_view);
        mBntRequest = findViewById(R.id.bnt_request);
        mBntRequest.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPhoneView.setText("+86 " + CommonUtil.formatPhone(walletInfo.getMobilephone()));
        mVerifyCodeView.loadTextView(2);
        // Limits typed characters to the set returned by ResourceUtil.getPhoneCode, and reports a
        // password input type to the keyboard.
        mVerifyCodeView.getEditText().setKeyListener(new DigitsKeyListener() {
            @Override protected char[] getAcceptedChars() {
                return ResourceUtil.getPhoneCode();
            }
            @Override public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        mVerifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            // Submits as soon as the code view reports completion; on success event
            // Refresh_Wallet_Update is posted and every activity except MyWalletActivity is finished,
            // closing both withdrawal steps.
            @Override public void inputComplete() {
                String code = mVerifyCodeView.getContent();
                // Guards against a completion callback that arrives with empty content.
                if(StringUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // 提交请求
                EPApiMy.submitWithdraw(money, code).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(value -> {
                    showToast("提现请求已发");
                    EventBus.post(Event.Refresh_Wallet_Update);
                    // 关闭当前和前一个界面
                    NsActivityManager.finishOtherActivity(MyWalletActivity.class);
                }).execute();
            }
            // Left empty, so incomplete or invalid input triggers nothing.
            @Override public void invalidContent() {
            }
        });

        // Resend reuses the same request. While the countdown runs, the button is not clickable.
        mBntRequest.setOnClickListener(v -> requestPhoneCode());

        // The first code request is sent automatically as soon as the screen opens.
        requestPhoneCode();
    }

    /**
     * Wall-clock time of the last successful code request. The countdown is computed from this
     * value, so late timer posts do not make the displayed seconds drift.
     */
    long startTime;
    private void requestPhoneCode() {
        EPApiMy.queryWithdrawPhoneCode(money).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(value -> {
            // The button is disabled only after the server succeeds, so a failed request leaves
            // resend available.
            mBntRequest.setClickable(false);

            startTime = System.currentTimeMillis();
            EPExecutors.postUI(timer);
        }).execute();
    }

    private Runnable timer = new Runnable() {
        @Override public void run() {
            // Ends the repost chain once the activity is destroyed, so no view is touched
            // afterwards.
            if (isDestroyed()) {
                return;
            }
            // Remaining = 60000 − elapsed ms. For example, 12,300 ms elapsed gives 47,700 and the
            // label "47s", because integer division floors.
            long time = 60 * 1000 - (System.currentTimeMillis() - startTime);
            if(time >= 0) {
                mBntRequest.setText((time / 1000) + "s");
                EPExecutors.postUIDelayed(timer, 1000);
            } else {
                // Once remaining goes negative, nothing is reposted, which ends the loop. The
                // button becomes clickable again with the retry text.
                mBntRequest.setClickable(true);
                mBntRequest.setText("重新获取");
            }
        }
    };
}

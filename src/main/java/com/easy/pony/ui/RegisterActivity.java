/*
 * Collects a name, phone number, SMS code and password to create an account, with a toggle image
 * for agreeing to two documents that appear as tappable links. Sending a code checks the phone
 * number, calls the code API and, on success, starts a 60-second countdown on the send button
 * using a Runnable that reposts itself. next() checks each field in a fixed order and stops at the
 * first failure with a toast. On success it registers the account and moves on to the
 * store-binding screen. A tap on either link opens an in-app web page titled for that link.
 */
package com.easy.pony.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBase;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseStackActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.binding.BindStoreActivity;
import com.easy.pony.ui.common.WebActivity;
import com.easy.pony.util.CommonUtil;

import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.util.StringUtils;

public class RegisterActivity extends BaseStackActivity {

    private EditText mUserName;
    private EditText mUserPhone;
    private EditText mUserCode;
    private EditText mUserPassword;
    private TextView mBntSendCode;
    private TextView mBntNext;

    /**
     * Both mEye and checkMode toggle between 0 and 1 by incrementing and taking modulo 2. 0 means
     * the password is masked, or the agreement is unchecked.
     */
    private int mEye = 0;
    private ImageView mBntEye;
    private int checkMode; //默认不选中
    private ImageView mCb;
    private TextView mCbTv;
    /**
     * Set when a code request succeeds; the countdown measures elapsed time from it.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register);

        mUserName = findViewById(R.id.user_name);
        mUserPhone = findViewById(R.id.user_phone);
        mUserCode = findViewById(R.id.user_code);
        mUserPassword = findViewById(R.id.user_password);
        mBntSendCode = findViewById(R.id.bnt_send_code);
        mBntNext = findViewById(R.id.bnt_next);
        mCb = findViewById(R.id.cb_bnt);
        mCbTv = findViewById(R.id.cb_protocol);
        mBntEye = findViewById(R.id.bnt_eye);
        mBntEye.setOnClickListener(v -> {
            mEye++;
            mEye = mEye % 2;
            if (mEye == 0) {
                mBntEye.setImageResource(R.mipmap.ic_eye_close);
                mUserPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mBntEye.setImageResource(R.mipmap.ic_eye_open);
                mUserPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });

        // The HTML yields two anchors, one for the service agreement and one for the privacy
        // policy.
        mCbTv.setText(Html.fromHtml("注册即表示已同意" + "<a href=\"" + "http://app.provider.example/xieyi/shanghu.html" + "\">" +
                "<font color=\"#ff821b\">《易驹商家服务协议》</font>" + "</a>" + "及<a href=\"" + "http://app.provider.example/xieyi/yingsi.html" + "\">" + "<font color=\"#ff821b\">《隐私政策》</font>"  + "</a>"));
        mCbTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Rebuilds the text: reads the start and end of each URLSpan, clears all spans, then
        // places a ClickURLSpan over the same range. This replaces the default URL handling with
        // an in-app page.
        CharSequence charSequence = mCbTv.getText();
        Spannable spannable = (Spannable) charSequence;
        URLSpan[] urls = spannable.getSpans(0, charSequence.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
        style.clearSpans();
        for (URLSpan url : urls) {
            ClickURLSpan clickURLSpan = new ClickURLSpan(url.getURL());
            style.setSpan(clickURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mCbTv.setText(style);

        mBntSendCode.setOnClickListener((v) -> sendCode());

        mBntNext.setOnClickListener(v -> next());

        mCb.setOnClickListener(v -> check());

        findViewById(R.id.bnt_top_back).setOnClickListener((v) -> {
            finish();
        });


    }

    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Stops the repost chain once the activity is destroyed.
            if (isDestroyed()) {
                return;
            }
            long time = System.currentTimeMillis() - startTime;
            // For example, 12,400 ms after the start, remain is 47,600 and integer division shows
            // "47s". Once remain goes negative, the button is made clickable again and its label
            // is reset.
            long remain = 60 * 1000 - time;
            if (remain >= 0) {
                mBntSendCode.setText(remain / 1000 + "s");
                EPExecutors.postUIDelayed(timer, 1000);
            } else {
                mBntSendCode.setClickable(true);
                mBntSendCode.setText("获取验证码");
            }
        }
    };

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
        EPApiBase.sendCode(phone).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(data -> {
            showToast("验证码获取成功");
            // The button is disabled only after a successful request, so a failed send leaves it
            // usable.
            mBntSendCode.setClickable(false);
            startTime = System.currentTimeMillis();
            EPExecutors.postUI(timer);
        }).execute();
    }

    private void next() {
        String name = readEditText(mUserName);
        String phone = readEditText(mUserPhone);
        String code = readEditText(mUserCode);
        String password = readEditText(mUserPassword);
        if (StringUtils.isEmpty(name)) {
            showToast("请输入用户名");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!StringUtils.isPhone(phone)) {
            showToast("手机号码格式错误");
            return;
        }
        // The code must be exactly 6 characters. The password must be at least 6 characters and
        // then pass CommonUtil.isPassword.
        if (code.length() != 6) {
            showToast("请输入6位验证码");
            return;
        }
        if (password.length() < 6) {
            showToast("请输入6-16位密码");
            return;
        }
        if (!CommonUtil.isPassword(password)) {
            showToast("密码格式错误");
            return;
        }
        // checkMode 0 means the agreement image is unchecked.
        if (checkMode == 0) {
            showToast("请先阅读协议");
            return;
        }
        // Sends the four fields under the keys the register API reads.
        EPApiBase.register(CommonUtil.map("name", name, "password", password,
                "phone", phone, "verificationCode", code)).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(data -> {
            showToast("恭喜你,注册成功");
            NextWriter.with(mActivity).toClass(BindStoreActivity.class).next();
            // After opening the binding screen, calls NsActivityManager.finishOtherActivity with
            // the BindStoreActivity class.
            NsActivityManager.finishOtherActivity(BindStoreActivity.class);
        }).execute();
    }

    private void check() {
        checkMode++;
        checkMode = checkMode % 2;
        if (checkMode == 0) {
            mCb.setImageResource(R.mipmap.ic_check_def);
        } else {
            mCb.setImageResource(R.mipmap.ic_check_pre);
        }
    }

    /**
     * Replaces a plain URLSpan so that a tap opens WebActivity with a title instead of the default
     * link handling.
     */
    private class ClickURLSpan extends ClickableSpan {
        private String url;

        public ClickURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // An exact match on the service-agreement URL gets that title; any other URL gets the
            // privacy-policy title.
            if ("http://app.provider.example/xieyi/shanghu.html".equals(url)) {
                NextWriter.with(mActivity).put("_title", "商家服务协议").put("_url", url).toClass(WebActivity.class).next();
            } else {
                NextWriter.with(mActivity).put("_title", "隐私政策").put("_url", url).toClass(WebActivity.class).next();
            }
        }
    }
}

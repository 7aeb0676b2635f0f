/*
 * Login screen that checks the phone number and password locally, toggles password visibility, and
 * links to password recovery and registration. The register link is built from HTML, and its URL
 * spans are then swapped for ClickURLSpan so a tap opens RegisterActivity inside the app. After
 * login the result type picks the next screen. A UserEntity opens MainActivity and finishes the
 * tracked activities, while a String flag routes to store binding, store setup or MainActivity.
 */
package com.easy.pony.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.UserEntity;
import com.easy.pony.ui.binding.BindStoreActivity;
import com.easy.pony.ui.binding.InitStoreActivity;
import com.easy.pony.util.CommonUtil;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.util.StringUtils;

public class LoginActivity extends BaseStackActivity {

    /**
     * Must equal the href in the register link HTML, because ClickURLSpan acts only on this URL.
     */
    static final String GoRegister = "Register";

    private EditText mUserPhone;
    private EditText mUserPwd;
    private ImageView mBntEye;
    private TextView mRegister;
    private int mEye = 0; //0-close 1-open

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        mUserPhone = findViewById(R.id.user_phone);
        mUserPwd = findViewById(R.id.user_password);
        mRegister = findViewById(R.id.register);
        mBntEye = findViewById(R.id.bnt_eye);

        mBntEye.setOnClickListener(v -> {
            // Cycles 0 → 1 → 0, so each tap flips between masked and plain password.
            mEye = (mEye + 1) % 2;
            if (mEye == 0) {
                mBntEye.setImageResource(R.mipmap.ic_eye_close);
                mUserPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mBntEye.setImageResource(R.mipmap.ic_eye_open);
                mUserPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
        findViewById(R.id.bnt_login).setOnClickListener(v -> login());
        findViewById(R.id.forget_password).setOnClickListener(v -> {
            NextWriter.with(mActivity).toClass(FindPasswordActivity.class).next();
        });
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());

        mRegister.setText(Html.fromHtml("没有注册账号? <a href=\"Register\">去注册</a>"));
        // Setting the movement method before reading the text makes the TextView hold it as a
        // Spannable, which the cast below relies on. It also lets the spans receive taps.
        mRegister.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spannable = (Spannable) mRegister.getText();
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
        // The copy keeps the text but drops every span, so only the click spans added below remain
        // and no default URLSpan tries to open "Register" as a link.
        builder.clearSpans();
        // URLSpan 为<a href="..."></a>标签
        for (URLSpan span : spans) {
            ClickURLSpan click = new ClickURLSpan(span.getURL());
            // Start and end come from the original spannable, whose text and offsets match the
            // copy's.
            builder.setSpan(click, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mRegister.setText(builder);
    }

    private void login() {
        String phone = readEditText(mUserPhone);
        String password = readEditText(mUserPwd);
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!StringUtils.isPhone(phone)) {
            showToast("手机号码格式错误");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast("请输入登录密码");
            return;
        }
        // Only the minimum length is checked here.
        if (password.length() < 6) {
            showToast("请输入6-16位密码");
            return;
        }
        if (!CommonUtil.isPassword(password)) {
            showToast("密码格式错误");
            return;
        }
        EPApiBase.login(phone, password).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(new DataCallback() {
                    @Override
                    public void callback(Object result) {
                        // A result of any other type leads to no navigation and no message.
                        if (result instanceof UserEntity) {
                            // 登录成功
                            NextWriter.with(mActivity).toClass(MainActivity.class).next();
                            // Finishes the activities tracked by NsActivityManager after
                            // MainActivity has been launched.
                            NsActivityManager.finishAllActivity();
                        } else if (result instanceof String) {
                            // A String result is a flag matched exactly; an unmatched flag only
                            // shows a toast and stays on this screen.
                            String token = (String) result;
                            if ("0".equals(token)) {
                                // 进入绑定门店
                                NextWriter.with(mActivity, true).toClass(BindStoreActivity.class).next();
                            } else if ("1".equals(token)) {
                                // 进入初始化门店
                                NextWriter.with(mActivity, true).toClass(InitStoreActivity.class).next();
                            } else if ("2".equals(token)) {
                                // 进入管理后台
                                NextWriter.with(mActivity, true).toClass(MainActivity.class).next();
                            } else {
                                // 未知错误
                                showToast("未知错误信息");
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Stands in for URLSpan so a tap is handled in-app by comparing the stored href instead of
     * opening it as a link.
     */
    private class ClickURLSpan extends ClickableSpan {
        private String url;

        public ClickURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Any other href is ignored.
            if (GoRegister.equals(url)) {
                NextWriter.with(mActivity).toClass(RegisterActivity.class).next();
            }
        }
    }
}

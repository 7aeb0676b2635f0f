/*
 * Changes the signed-in user's password. The submit button checks all three fields on the device
 * first. Each must be at least 6 characters, old and new must pass CommonUtil.isPassword, and the
 * confirmation must equal the new one. Only then is EPApiMy.modifyPassword called. On success it
 * clears the session with EPContext.reset, opens LoginActivity, finishes the other activities and
 * closes MainActivity, so the user has to sign in again.
 */
package com.easy.pony.ui.me;

import android.os.Bundle;
import android.widget.EditText;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.util.CommonUtil;

import org.zalvoria.util.NsActivityManager;

public class ModifyPasswordActivity extends BaseWithBackActivity {
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mNewPassword2;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_password);
        setBaseTitle("修改密码");

        mOldPassword = findViewById(R.id.old_password);
        mNewPassword = findViewById(R.id.new_password);
        mNewPassword2 = findViewById(R.id.new_password_2);

        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            String oldPs = readEditText(mOldPassword);
            String newPs = readEditText(mNewPassword);
            String newPs2 = readEditText(mNewPassword2);
            // Any field shorter than 6 characters fails here, before the format checks; for
            // example, "abc12" (5 characters) stops on this toast.
            if(oldPs.length()<6||newPs.length()<6||newPs2.length()<6){
                showToast("请输入6-16位密码");
                return;
            }
            if(!CommonUtil.isPassword(oldPs)){
                showToast("旧密码格式错误");
                return;
            }
            if(!CommonUtil.isPassword(newPs)){
                showToast("新密码格式错误");
                return;
            }
            // The confirmation itself is not format-checked, because it can only pass this
            // equality test if it matches the already-checked new password.
            if(!newPs2.equals(newPs)){
                showToast("两次输入的密码不一样");
                return;
            }
            // Both new-password values are sent even though they are equal by this point.
            EPApiMy.modifyPassword(oldPs,newPs,newPs2)
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(obj->{
                        // The session is cleared first, so the login screen starts clean.
                        // LoginActivity is launched before the others are finished, so one screen
                        // remains open throughout.
                        EPContext.instance().reset();
                        showToast("密码修改成功,需要重新登录");
                        NextWriter.with(mActivity).toClass(LoginActivity.class).next();
                        NsActivityManager.finishOtherActivity(LoginActivity.class);
                        MainActivity.close();
                    })
                    .execute();
        });
    }
}

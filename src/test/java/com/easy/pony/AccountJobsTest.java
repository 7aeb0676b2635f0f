package com.easy.pony;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.easy.pony.component.EPContext;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;

import org.junit.Test;

/** Jobs: welcome, guide, login, registration, password reset, store binding, logout. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void logInReachesMainWithTheRoleMenus() {
        LoginActivity a = open(LoginActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.user_phone)).setText(PHONE);
        ((EditText) a.findViewById(R.id.user_password)).setText(PASSWORD);
        a.findViewById(R.id.bnt_login).performClick();
        until(() -> EPContext.instance().getMyMenus() != null && shadowNext() != null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, EPContext.instance().getUser().getPhone());
    }

    @Test
    public void logInWithoutPhoneShowsItsToast() {
        LoginActivity a = open(LoginActivity.class, new Intent());
        a.findViewById(R.id.bnt_login).performClick();
        assertEquals("请输入手机号码", lastToast());
    }

    private Intent next;

    private Intent shadowNext() {
        return next = nextStarted();
    }
}

package com.easy.pony;

import static com.easy.pony.CardJobsTest.fill;
import static com.easy.pony.CardJobsTest.find;
import static com.easy.pony.CardJobsTest.pickStaff;
import static com.easy.pony.CardJobsTest.select;
import static com.easy.pony.CardJobsTest.fromMenu;
import static com.easy.pony.CardJobsTest.row;
import static com.easy.pony.CardJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.fragment.ChargeExpendFragment;
import com.easy.pony.fragment.ChargeIncomeFragment;
import com.easy.pony.ui.finance.ChargeDetailActivity;
import com.easy.pony.ui.finance.ChargeHistoryActivity;
import com.easy.pony.ui.finance.ChargeNewActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.view.InputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import stubs.backend.Db;

/** Jobs: bookkeeping, credit accounts, operating/project/staff statements. */
public class FinanceJobsTest extends AppTestBase {

    static final String U = String.format("%05d", System.nanoTime() % 100000);

    @Before
    public void in() {
        login();
    }

    @Test
    public void bookkeepingIncomeAndExpenseThenHistoryAndDetail() {
        ChargeNewActivity a = fromMenu("home:finance:remember");
        View in = frag(a, ChargeIncomeFragment.class).getView();
        in.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入项目名称", lastToast());
        fill(in, R.id.input_name, "洗车收入" + U);
        fill(in, R.id.input_money, "88");
        select(in, R.id.input_money_type, "现金");
        pickStaff(a, in, R.id.input_op);
        in.findViewById(R.id.bnt_next).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ChargeHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        View out = frag(a, ChargeExpendFragment.class).getView();
        fill(out, R.id.input_name, "房租" + U);
        fill(out, R.id.input_money, "3000");
        select(out, R.id.expend_money_type, "银行卡");
        select(out, R.id.input_expend_type, "房租水电");
        pickStaff(a, out, R.id.input_staff);
        out.findViewById(R.id.bnt_next).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        JsonObject inc = bill("洗车收入" + U), exp = bill("房租" + U);
        assertEquals(0, Db.num(inc, "recordType"));
        assertEquals(88, Db.dbl(inc, "money"), 0);
        assertEquals(1, Db.num(exp, "recordType"));
        assertEquals("王小马", Db.str(exp, "operationStaffName"));

        ChargeHistoryActivity h = open(ChargeHistoryActivity.class, nextStarted());
        until(() -> find(h.getWindow().getDecorView(), "房租" + U) != null);
        assertTrue(texts(h.getWindow().getDecorView()).contains("洗车收入" + U));
        row(find(h.getWindow().getDecorView(), "房租" + U)).performClick();
        until(() -> shadowOf(h).peekNextStartedActivity() != null);
        ChargeDetailActivity d = open(ChargeDetailActivity.class, nextStarted());
        until(() -> texts(d.getWindow().getDecorView()).contains("房租水电"));
        assertTrue(texts(d.getWindow().getDecorView()).contains("3000"));
    }

    // ---- helpers

    JsonObject bill(String name) {
        JsonObject t = backend.db.table("bill").first(x -> name.equals(Db.str(x, "projectName")));
        assertNotNull(name, t);
        return t;
    }

    static Fragment frag(FragmentActivity a, Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f;
        throw new AssertionError(c.getName());
    }
}

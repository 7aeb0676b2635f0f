/*
 * Robolectric tests that drive the app's finance screens end to end against the stub backend:
 * bookkeeping entries, credit accounts settled through the cashier, and the operating, project and
 * staff statements. Each test seeds rows straight into backend tables or fills in the app's forms.
 * It then waits with until for asynchronous loads and checks both the visible texts and the stored
 * rows. Form, list and cashier steps reuse the static helpers imported from CardJobsTest. The
 * suffix U goes into every created name so that lookups by text only match rows made in this run.
 */
package com.easy.pony;

import static com.easy.pony.CardJobsTest.fill;
import static com.easy.pony.CardJobsTest.find;
import static com.easy.pony.CardJobsTest.payCash;
import static com.easy.pony.CardJobsTest.pickStaff;
import static com.easy.pony.CardJobsTest.started;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.api.EPApiOrder;
import com.easy.pony.fragment.AccountListFragment;
import com.easy.pony.fragment.ChargeExpendFragment;
import com.easy.pony.fragment.ChargeIncomeFragment;
import com.easy.pony.model.req.ReqNewOrder;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.ui.account.CreditDetail1Activity;
import com.easy.pony.ui.account.CreditDetail2Activity;
import com.easy.pony.ui.account.CreditListActivity;
import com.easy.pony.view.PullRefreshView;
import com.easy.pony.ui.common.SearchCreditActivity;
import com.easy.pony.ui.finance.ChargeDetailActivity;
import com.easy.pony.ui.finance.ChargeHistoryActivity;
import com.easy.pony.ui.finance.ChargeNewActivity;
import com.easy.pony.ui.statement.OperatingStatementActivity;
import com.easy.pony.ui.statement.OperatingStatementAdvanceActivity;
import com.easy.pony.ui.statement.OperatingStatementBaseActivity;
import com.easy.pony.ui.statement.ProjectStatementActivity;
import com.easy.pony.ui.statement.StaffStatementActivity;
import com.easy.pony.ui.statement.StaffStatementInfoActivity;
import com.google.gson.JsonObject;
import com.teaanddogdog.mpandroidchartutil.PieChartFixCover;

import org.junit.Before;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.backend.Db;

/** Jobs: bookkeeping, credit accounts, operating/project/staff statements. */
public class FinanceJobsTest extends AppTestBase {

    /**
     * The last five decimal digits of the nano clock, zero padded: a remainder of 42 gives
     * "00042". Inside "13740" + U + "4" this makes an 11-digit phone number.
     */
    static final String U = String.format("%05d", System.nanoTime() % 100000);

    @Before
    public void in() {
        // Every test needs a logged-in session before it opens any menu screen.
        login();
    }

    @Test
    public void bookkeepingIncomeAndExpenseThenHistoryAndDetail() {
        ChargeNewActivity a = fromMenu("home:finance:remember");
        View in = frag(a, ChargeIncomeFragment.class).getView();
        // Submitting the empty income form must be refused with a toast asking for the project
        // name, before anything is saved.
        in.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入项目名称", lastToast());
        fill(in, R.id.input_name, "洗车收入" + U);
        fill(in, R.id.input_money, "88");
        select(in, R.id.input_money_type, "现金");
        pickStaff(a, in, R.id.input_op);
        in.findViewById(R.id.bnt_next).performClick();
        // A successful save starts the history screen, so a pending started activity marks that
        // the income was stored.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ChargeHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The expense form is only reached after the pager moves to its second page.
        View out = frag(a, ChargeExpendFragment.class).getView();
        fill(out, R.id.input_name, "房租" + U);
        fill(out, R.id.input_money, "3000");
        select(out, R.id.expend_money_type, "银行卡");
        select(out, R.id.input_expend_type, "房租水电");
        pickStaff(a, out, R.id.input_staff);
        // Attaching one voucher photo is what later yields one entry in voucherPictures and a
        // visible image on the detail screen.
        photo(a, out.findViewById(R.id.input_select_image));
        out.findViewById(R.id.bnt_next).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Both entries are read back from the bill table by their unique names; recordType 0 marks
        // the income and 1 the expense in the assertions below.
        JsonObject inc = bill("洗车收入" + U), exp = bill("房租" + U);
        assertEquals(0, Db.num(inc, "recordType"));
        assertEquals(88, Db.dbl(inc, "money"), 0);
        assertEquals(1, Db.num(exp, "recordType"));
        // The expected name is the staff member that pickStaff chooses.
        assertEquals("王建国", Db.str(exp, "operationStaffName"));
        assertEquals(1, exp.getAsJsonArray("voucherPictures").size());

        ChargeHistoryActivity h = open(ChargeHistoryActivity.class, nextStarted());
        until(() -> find(h.getWindow().getDecorView(), "房租" + U) != null);
        assertTrue(texts(h.getWindow().getDecorView()).contains("洗车收入" + U));
        // The rent entry is opened from its list row, so the history must show both new entries
        // first.
        row(find(h.getWindow().getDecorView(), "房租" + U)).performClick();
        until(() -> shadowOf(h).peekNextStartedActivity() != null);
        ChargeDetailActivity d = open(ChargeDetailActivity.class, nextStarted());
        until(() -> texts(d.getWindow().getDecorView()).contains("房租水电"));
        assertTrue(texts(d.getWindow().getDecorView()).contains("3000"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.input_select_image).getVisibility());
    }

    @Test
    public void creditAccountsWrittenOffThroughTheCashierThenFinished() {
        String name = "欠款" + U;
        // The customer and car are inserted directly rather than through the app, and only their
        // generated ids are kept.
        int cu = Db.num(backend.db.table("customer").insert(CardJobsTest.json("{storeId:1,customerName:'" + name + "',customerTelephone:'13740" + U + "4'}")), "id");
        int car = Db.num(backend.db.table("car").insert(CardJobsTest.json("{storeId:1,customerId:" + cu + ",licensePlateNumber:'京C" + U + "'}")), "id");
        // Two open credits of 120 and 80, each tied to its own settled order, so the finished
        // account later totals 200.
        for (double m : new double[]{120, 80}) {
            JsonObject o = order(cu, car, m, "[{contentType:1,contentId:0,contentName:'钣金" + U + "',contentNumber:1,receivable:" + m + "}]");
            backend.db.table("credit").insert(CardJobsTest.json("{storeId:1,customerId:" + cu + ",workOrderId:" + Db.num(o, "id") + ",money:" + m
                    + ",state:0,createTime:'" + Db.now() + "'}"));
        }
        // the open accounts fill whole pages: the empty page after the last keeps the rows and their count
        long n = backend.db.table("credit").where(c -> Db.num(c, "storeId") == 1 && Db.num(c, "state") == 0).stream().map(c -> Db.str(c, "customerId")).distinct().count();
        // Each padding credit gets a fresh customer, so n rises by exactly one distinct customer
        // per pass. For example, 23 customers gain 7 padding rows to reach 30.
        for (; n % 10 != 0; n++)
            backend.db.table("credit").insert(CardJobsTest.json("{storeId:1,customerId:" + Db.num(backend.db.table("customer").insert(CardJobsTest.json("{storeId:1,customerName:'补" + n
                    + "'}")), "id") + ",money:1,state:0,createTime:'2020-01-01 00:00:00'}"));
        // The count is copied because n changes in the loop and a lambda can only capture an
        // effectively final variable.
        long total = n;
        CreditListActivity a = fromMenu("home:finance:onAccount");
        // The first AccountListFragment is the tab of open, not yet written off, accounts.
        View open = frag(a, 0);
        until(() -> find(open, name) != null);
        RecyclerView rv = ((PullRefreshView) open.findViewById(R.id.pull_view)).getRecyclerView();
        // Scrolling to the last item loads the next page, until the adapter holds one item per
        // open customer plus one extra item.
        while (rv.getAdapter().getItemCount() != 1 + total) {
            int last = rv.getAdapter().getItemCount() - 1;
            rv.scrollToPosition(last);
            until(() -> rv.getAdapter().getItemCount() != last + 1);
        }
        // The open tab's title must show the same number of customers as the table holds.
        assertTrue(texts(a.findViewById(R.id.tab_layout)).contains("待销账 (" + total + ")"));
        rv.scrollToPosition(0);
        until(() -> open.findViewById(R.id.search_input) != null);
        // The search screen must list the account by name; the account is then opened from its row
        // in the list fragment.
        open.findViewById(R.id.search_input).performClick();
        SearchCreditActivity s = open(SearchCreditActivity.class, nextStarted());
        ((EditText) s.findViewById(R.id.search_input)).setText(name);
        until(() -> find(s.getWindow().getDecorView(), name) != null);
        row(find(open, name)).performClick();
        CreditDetail1Activity d = open(CreditDetail1Activity.class, nextStarted());
        until(() -> texts(d.getWindow().getDecorView()).contains("钣金" + U));
        // Writing off all of the customer's credits leads into the cashier, where payCash settles
        // them in cash.
        d.findViewById(R.id.bnt_all).performClick();
        payCash(started(d));
        assertEquals(0, backend.db.table("credit").where(c -> Db.num(c, "customerId") == cu && Db.num(c, "state") == 0).size());
        // After payment none of this customer's credits stays open, and both carry the number of
        // the write-off order.
        assertEquals(2, backend.db.table("credit").where(c -> Db.num(c, "customerId") == cu && Db.str(c, "writeOffOrderNumber") != null).size());

        CreditListActivity b = fromMenu("home:finance:onAccount");
        // The second AccountListFragment is the tab of finished accounts.
        View done = frag(b, 1);
        until(() -> find(done, name) != null);
        row(find(done, name)).performClick();
        CreditDetail2Activity f = open(CreditDetail2Activity.class, nextStarted());
        // The finished account's detail shows 200, the sum of 120 and 80.
        until(() -> texts(f.getWindow().getDecorView()).contains("200"));
    }

    @Test
    public void operatingStatementByDayAndMonthWithItsBusinessAndFinanceDetail() {
        OperatingStatementActivity a = fromMenu("home:finance:operate");
        LinearLayout cards = a.findViewById(R.id.content_layout);
        // The statement is complete once all six cards are laid out.
        until(() -> cards.getChildCount() == 6);
        // The baseline is taken before the new order exists, so the checks below measure only its
        // effect.
        double before = sales(cards);
        order(0, 0, 123.45, "[{contentType:1,contentId:0,contentName:'喷漆" + U + "',contentNumber:1,receivable:123.45}]");
        a.findViewById(R.id.bnt_month).performClick();
        // The month total may include other orders of the month, so it only has to grow by at
        // least the new amount.
        until(() -> cards.getChildCount() == 6 && sales(cards) >= before + 123.45);
        a.findViewById(R.id.bnt_day).performClick();
        // Back on the day view, the total must differ from the baseline by exactly 123.45; the
        // 0.001 tolerance absorbs floating rounding.
        until(() -> cards.getChildCount() == 6 && Math.abs(sales(cards) - before - 123.45) < 0.001);
        // The first card opens the business detail, whose pie chart must hold at least one slice.
        cards.getChildAt(0).performClick();
        OperatingStatementBaseActivity b = open(OperatingStatementBaseActivity.class, started(a));
        until(() -> texts(b.getWindow().getDecorView()).contains("项目"));
        assertTrue(((PieChartFixCover) b.findViewById(R.id.pie_chart)).getData().getDataSet().getEntries().size() > 0);
        // The second card opens the finance detail, which lists payment kinds such as cash.
        cards.getChildAt(1).performClick();
        OperatingStatementAdvanceActivity f = open(OperatingStatementAdvanceActivity.class, started(a));
        until(() -> texts(f.getWindow().getDecorView()).contains("现金"));
    }

    @Test
    public void projectStatementRanksProjectsAndParts() {
        // One project item (contentType 1) and one part item (contentType 0), which the statement
        // ranks in separate layouts.
        order(0, 0, 300, "[{contentType:1,contentId:0,contentName:'镀晶" + U + "',contentNumber:2,receivable:200},"
                + "{contentType:0,contentId:0,contentName:'机油" + U + "',contentNumber:4,receivable:100}]");
        ProjectStatementActivity a = fromMenu("home:finance:project");
        until(() -> find(a.findViewById(R.id.project_layout), "镀晶" + U) != null && find(a.findViewById(R.id.part_layout), "机油" + U) != null);
        // The project must still be ranked after switching to the month range.
        a.findViewById(R.id.bnt_month).performClick();
        until(() -> find(a.findViewById(R.id.project_layout), "镀晶" + U) != null);
    }

    @Test
    public void staffStatementAndOneStaffMembersCommissions() {
        String name = "技师" + U;
        // A technician inserted as a staff row, who earns every commission in this test.
        int st = Db.num(backend.db.table("staff").insert(CardJobsTest.json("{storeId:1,name:'" + name + "',postName:'技师',state:1}")), "id");
        // The stored order credits this staff member with a sale commission of 9000 and a
        // construction commission of 900.
        order(0, 0, 500, "[{contentType:1,contentId:0,contentName:'大保养" + U + "',contentNumber:1,receivable:500,saleStaffId:'" + st
                + "',saleStaffCommissionMoney:9000,constructionStaffId:'" + st + "',constructionStaffCommissionMoney:900}]");
        // an order saved through the app of a project with a 5 % sale commission: 10 of its 200
        JsonObject p = backend.db.table("project").insert(CardJobsTest.json("{storeId:1,projectName:'镀膜" + U + "',projectPrice:200,projectType:'1',"
                + "saleCommissionMode:1,saleCommissionProportion:5}"));
        // This order goes through the app's order API rather than the table, so the backend works
        // out the sale commission from the project settings.
        ReqNewOrder req = new ReqNewOrder();
        req.getWorkOrderReqDto().setCarId(Db.num(backend.db.table("car").insert(CardJobsTest.json("{storeId:1}")), "id"));
        ReqNewOrderDiscount d = ReqNewOrderDiscount.createProject();
        d.setContentId(Db.num(p, "id"));
        d.setContentNumber(1);
        d.setUnitPrice(200);
        d.setSaleStaffId(String.valueOf(st));
        req.getWorkOrderContentReqDtoList().add(d);
        // An array cell lets the callback lambda flag that the order was saved.
        boolean[] saved = {false};
        EPApiOrder.newOrder(req, null).setDataCallback(o -> saved[0] = true).execute();
        until(() -> saved[0]);
        StaffStatementActivity a = fromMenu("home:finance:achievements");
        View root = a.getWindow().getDecorView();
        until(() -> find(root, name) != null);
        // 9000 + 900 from the stored order plus 10 from the 5 % sale commission on 200 gives 9910.
        assertTrue(texts(root).contains("￥9910"));
        row(find(root, name)).performClick();
        // Clicking the staff row opens the detail screen, which must list the stored order's item.
        StaffStatementInfoActivity i = open(StaffStatementInfoActivity.class, started(a));
        until(() -> texts(i.getWindow().getDecorView()).contains("大保养" + U));
    }

    // ---- helpers

    /** A work order of the seeded store, paid and settled now, with the items (JSON array). */
    JsonObject order(int customer, int car, double money, String items) {
        // Create and settlement times are both now, so the order falls in today's statement.
        // Total, receivable and real receipts all equal money.
        return backend.db.table("order").insert(CardJobsTest.json("{storeId:1,workOrderType:1,state:4,payState:2,workOrderSource:0,customerId:" + customer
                + ",carId:" + car + ",createTime:'" + Db.now() + "',settlementTime:'" + Db.now() + "',totalAmount:" + money + ",receivable:" + money
                + ",realReceipts:" + money + ",items:" + items + "}"));
    }

    /** The operating statement's business total (the first card's amount). */
    static double sales(LinearLayout cards) {
        // The card's texts are split into lines, and the line after the label "营业总额" is parsed
        // with thousands commas removed, e.g. "1,234.50" gives 1234.5.
        String[] t = texts(cards.getChildAt(0)).split("\n");
        // Stopping one short of the end guarantees that a value line follows the label. A missing
        // label or value fails with the card's text.
        for (int i = 0; i < t.length - 1; i++) if (t[i].equals("营业总额")) return Double.parseDouble(t[i + 1].replace(",", ""));
        throw new AssertionError(texts(cards.getChildAt(0)));
    }

    /** Taps the image layout's add tile and hands back one picked photo, as PhotoSelectorActivity does. */
    static void photo(Activity a, View images) {
        // The add tile is the first view with a click listener inside the image layout, and
        // clicking it starts the picker.
        firstClickable(images).performClick();
        Intent pick = nextStarted();
        try {
            File f = File.createTempFile("voucher", ".jpg");
            // An 8 by 8 JPEG in a temporary file stands for the chosen photo.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
            // The picker's result is fed back to the activity as a list holding the one file path.
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("_out_selector", new ArrayList<>(List.of(f.getPath()))));
        } catch (IOException e) {
            // Failing to write the file ends the test as an unchecked error.
            throw new RuntimeException(e);
        }
    }

    /**
     * Depth-first search in child order for a view with a click listener: a view with a listener
     * is returned itself, its children are searched only when it has none, and null means no such
     * view exists.
     */
    static View firstClickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstClickable(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    static View frag(CreditListActivity a, int i) {
        // Picks the i-th AccountListFragment in the fragment manager's order; with fewer
        // fragments, get() throws NoSuchElementException.
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AccountListFragment).skip(i).findFirst().get().getView();
    }

    JsonObject bill(String name) {
        // The first bill whose projectName equals the name; a missing bill fails with the name as
        // its message.
        JsonObject t = backend.db.table("bill").first(x -> name.equals(Db.str(x, "projectName")));
        assertNotNull(name, t);
        return t;
    }

    static Fragment frag(FragmentActivity a, Class<?> c) {
        // The first attached fragment of the given class; if there is none, the test fails with
        // the class name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f;
        throw new AssertionError(c.getName());
    }
}

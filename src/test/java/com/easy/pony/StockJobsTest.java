/*
 * Drives the stock screens under Robolectric: parts, providers, purchases, stock records and
 * low-stock warnings. It checks the rows the test backend keeps in backend.db and, where money or
 * stock changes, the numbers on screen. Its static helpers are shared with StaffJobsTest. grid
 * opens a home-grid screen by permission, type and tap work on InputLayout fields, click, find and
 * pick locate views by the text they show, and enter, confirm and finished handle dialogs and
 * closing screens. When a form opens a child screen for a result, the child is opened from the
 * Intent the form started. Its result Intent is then handed back with receiveResult, as the system
 * would. Rows are seeded with part and o, and their names carry a nanoTime suffix to stay
 * distinct.
 */
package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.ui.repertory.PartManagerActivity;
import com.easy.pony.ui.repertory.PartNewActivity;
import com.easy.pony.ui.repertory.PartInfoActivity;
import com.easy.pony.ui.repertory.PurchaseInfoActivity;
import com.easy.pony.ui.repertory.RecordInfoActivity;
import com.easy.pony.ui.common.SearchPartActivity;
import com.easy.pony.ui.common.SearchPurchaseActivity;
import com.easy.pony.ui.common.SearchRecordActivity;
import com.easy.pony.ui.repertory.PurchaseCheckoutActivity;
import com.easy.pony.ui.repertory.PurchaseNewActivity;
import com.easy.pony.ui.common.SearchProviderActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.ui.repertory.ProviderNewActivity;
import com.easy.pony.ui.repertory.ProviderOrderActivity;
import com.easy.pony.ui.repertory.SelectPartGroupActivity;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.zalvoria.widget.NsBottomPopupView;

import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Db;

/** Jobs: parts, providers, purchases, stock records, low-stock warnings. */
public class StockJobsTest extends AppTestBase {

    @Before
    public void logIn() {
        login();
    }

    @Test
    public void newPartWithCategoryShowsInTheTree() {
        PartManagerActivity m = (PartManagerActivity) grid("home:stock:commodity");
        // The category tree loads asynchronously. "油品" must be there before the form's category
        // picker and the tap below.
        until(() -> texts(root(m)).contains("油品"));
        m.findViewById(R.id.bottom_layout).performClick();
        Intent i = nextStarted();
        PartNewActivity n = open(PartNewActivity.class, i);
        // Pressing next on an empty form only shows the name prompt.
        n.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入商品名称", lastToast());
        String name = "机油" + System.nanoTime() % 100000;
        fillPart(n, name);
        n.findViewById(R.id.bnt_next).performClick();
        finished(n);
        JsonObject p = backend.db.table("part").first(x -> name.equals(Db.str(x, "partsName")));
        // Stock 5 and the category "变速箱油" come from fillPart.
        assertEquals(5, Db.num(p, "stockNumber"));
        assertEquals("变速箱油", Db.str(p, "partsTypeName"));
        // Expanding the "油品" node must list the new part.
        click(root(m), "油品");
        until(() -> texts(root(m)).contains(name));
    }

    @Test
    public void newProviderThenEditedAndItsOrders() {
        Activity l = grid("home:stock:supplier");
        l.findViewById(R.id.add_layout).performClick();
        ProviderNewActivity n = open(ProviderNewActivity.class, nextStarted());
        String name = "供应商" + System.nanoTime() % 100000;
        type(n, R.id.provider_name, name);
        tap(n, R.id.provider_settle_mode);
        until(() -> pick("月结"));
        type(n, R.id.provider_link_user, "老王");
        // A seven-digit phone is rejected with a format toast, and the screen stays open.
        type(n, R.id.provider_link_phone, "1390000");
        n.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("手机号格式错误", lastToast());
        type(n, R.id.provider_link_phone, "13900001111");
        n.findViewById(R.id.bnt_confirm).performClick();
        finished(n);
        until(() -> click(root(l), name));
        until(() -> shadowOf(l).peekNextStartedActivity() != null);
        // Tapping the provider opens the same form in edit mode, filled from the saved row.
        ProviderNewActivity e = open(ProviderNewActivity.class, nextStarted());
        assertEquals("13900001111", ((InputLayout) e.findViewById(R.id.provider_link_phone)).getContent());
        until(() -> "月结".equals(((InputLayout) e.findViewById(R.id.provider_settle_mode)).getContent()));
        type(e, R.id.provider_address, "北京路1号");
        e.findViewById(R.id.bnt_confirm).performClick();
        finished(e);
        JsonObject p = backend.db.table("provider").first(x -> name.equals(Db.str(x, "supplierName")));
        assertEquals("北京路1号", Db.str(p, "address"));
        // The picked "月结" settlement option is stored as mode 2.
        assertEquals(2, Db.num(p, "settlementMode"));
        e.findViewById(R.id.link_info).performClick();
        assertEquals(ProviderOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the list reloads after the edit: its answer laid out this screen in the next test's setup
        until(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) l.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void purchaseOfTwoPartsSavedThenSettled() {
        String t = String.valueOf(System.nanoTime() % 100000), sup = "供" + t;
        backend.db.table("provider").insert(o("storeId", 1, "supplierName", sup, "settlementMode", 1));
        // Part A starts with stock 1. Part B is created in the form with stock 5 from fillPart.
        JsonObject a = part("滤芯A" + t, 1, 0);
        Activity l = grid("home:stock:purchase");
        l.findViewById(R.id.add_layout).performClick();
        PurchaseNewActivity n = open(PurchaseNewActivity.class, nextStarted());
        tap(n, R.id.p_provider);
        Intent si = nextStarted();
        SearchProviderActivity s = open(SearchProviderActivity.class, si);
        until(() -> click(root(s), sup));
        // The provider search returns its choice as a result, which the purchase form receives
        // here.
        shadowOf(n).receiveResult(si, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        tap(n, R.id.p_op_user);
        Intent ui = nextStarted();
        SelectStaffActivity u = open(SelectStaffActivity.class, ui);
        until(() -> click(root(u), "王建国"));
        shadowOf(n).receiveResult(ui, Activity.RESULT_OK, shadowOf(u).getResultIntent());
        n.findViewById(R.id.bnt_add).performClick();
        until(() -> pick("选择现有商品"));
        Intent pi = nextStarted();
        PartManagerActivity m = open(PartManagerActivity.class, pi);
        until(() -> click(root(m), "滤清器"));
        until(() -> click(root(m), Db.str(a, "partsName")));
        // The part manager, opened for a result, returns the tapped part.
        shadowOf(n).receiveResult(pi, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        n.findViewById(R.id.bnt_add).performClick();
        until(() -> pick("新增商品"));
        Intent ni = nextStarted();
        PartNewActivity pn = open(PartNewActivity.class, ni);
        fillPart(pn, "滤芯B" + t);
        pn.findViewById(R.id.bnt_next).performClick();
        finished(pn);
        shadowOf(n).receiveResult(ni, Activity.RESULT_OK, shadowOf(pn).getResultIntent());
        ViewGroup rows = n.findViewById(R.id.item_layout);
        // The quantity and unit price for each row. 3 × 20 + 2 × 15 = 60 + 30 = 90, hence "￥90.0".
        String[][] qp = {{"3", "20"}, {"2", "15"}};
        for (int k = 0; k < 2; k++) {
            rows.getChildAt(k).findViewById(R.id.part_item_number).performClick();
            enter(qp[k][0]);
            rows.getChildAt(k).findViewById(R.id.part_item_price).performClick();
            enter(qp[k][1]);
        }
        assertEquals("￥90.0", ((TextView) n.findViewById(R.id.all_price)).getText().toString());
        // the freight is left empty
        n.findViewById(R.id.bnt_settle).performClick();
        // Settling saves the purchase and then starts the checkout screen, so the test waits for
        // that start before reading the database.
        until(() -> shadowOf(n).peekNextStartedActivity() != null);
        JsonObject x = backend.db.table("purchase").first(y -> sup.equals(Db.str(y, "supplierName")));
        assertEquals(90, Db.num(x, "paymentMoney"));
        // Saving adds the bought quantities to stock: A goes from 1 to 1 + 3 = 4, and B from 5 to
        // 5 + 2 = 7.
        assertEquals(4, Db.num(backend.db.table("part").get(Db.num(a, "id")), "stockNumber"));
        assertEquals(7, Db.num(backend.db.table("part").first(y -> ("滤芯B" + t).equals(Db.str(y, "partsName"))), "stockNumber"));
        PurchaseCheckoutActivity c = open(PurchaseCheckoutActivity.class, nextStarted());
        assertEquals("￥90.0", ((TextView) c.findViewById(R.id.ch_total_money)).getText().toString());
        tap(c, R.id.ch_payment);
        until(() -> pick("现金"));
        c.findViewById(R.id.bnt_confirm).performClick();
        confirm();
        // Checkout in cash followed by the confirmation marks the purchase state 1.
        until(() -> Db.num(x, "state") == 1 && "结算成功".equals(lastToast()));
        // The purchase list must show the supplier and both the settled and unsettled tab labels.
        until(() -> texts(root(l)).contains(sup) && texts(root(l)).contains("已结账 (") && texts(root(l)).contains("待结账 ("));
        SearchPurchaseActivity sp = open(SearchPurchaseActivity.class, new Intent());
        ((TextView) sp.findViewById(R.id.search_input)).setText(t);
        until(() -> click(root(sp), sup));
        until(() -> shadowOf(sp).peekNextStartedActivity() != null);
        PurchaseInfoActivity info = open(PurchaseInfoActivity.class, nextStarted());
        // A settled purchase's action button reads "货款已结".
        assertEquals("货款已结", ((TextView) info.findViewById(R.id.bnt_ok)).getText().toString());
    }

    @Test
    public void partDetailsLossGainRefundRecordsEditAndDelete() {
        String t = String.valueOf(System.nanoTime() % 100000), name = "刹车片" + t;
        // Stock 10 with a warning level of 2.
        JsonObject p = part(name, 10, 2);
        p.addProperty("costPrice", 18);
        // deepCopy leaves role 1's own array unchanged while the cost-view permission is removed
        // from the copy.
        JsonArray ids = backend.db.table("role").get(1).getAsJsonArray("menuIds").deepCopy();
        ids.remove(backend.db.table("menu").first(x -> "home:stock:commodity:viewCost".equals(Db.str(x, "perms"))).get("id"));
        // A staff member with those menus and a user to log in as, so the part screen runs without
        // the cost-view permission.
        JsonObject st = backend.db.table("staff").insert(o("storeId", 1, "name", "店员" + t, "telephone", "1360000" + t, "roleId", 2, "menuIds", ids, "state", 1));
        backend.db.table("user").insert(o("phone", "1360000" + t, "password", PASSWORD, "name", "店员" + t, "storeId", 1, "staffId", Db.num(st, "id")));
        login("1360000" + t);
        // PartManagerActivity's search icon opens the search without extras.
        SearchPartActivity sp = open(SearchPartActivity.class, new Intent());
        ((TextView) sp.findViewById(R.id.search_input)).setText(t);
        until(() -> click(root(sp), name));
        PartInfoActivity a = open(PartInfoActivity.class, nextStarted());
        until(() -> "10".equals(((InputLayout) a.findViewById(R.id.part_count)).getContent()));
        // Each entry holds the dialog button, the amount entered and the stock expected after it.
        // bnt_check_1 with 3 takes 10 to 7, and bnt_check_2 with 1 takes 7 to 8.
        int[][] ops = {{R.id.bnt_check_1, 3, 7}, {R.id.bnt_check_2, 1, 8}};
        for (int[] op : ops) {
            click(root(a), "操作");
            ShadowDialog.getLatestDialog().findViewById(op[0]).performClick();
            enter(String.valueOf(op[1]));
            // Both the backend row and the count shown must reach the expected number.
            until(() -> Db.num(p, "stockNumber") == op[2] && String.valueOf(op[2]).equals(((InputLayout) a.findViewById(R.id.part_count)).getContent()));
        }
        click(root(a), "操作");
        // bnt_check_3 opens a dialog with a price and a count. A count of 2 takes the stock from 8
        // to 6.
        ShadowDialog.getLatestDialog().findViewById(R.id.bnt_check_3).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_price)).setText("25");
        ((TextView) d.findViewById(R.id.edit_number)).setText("2");
        d.findViewById(R.id.dialog_confirm).performClick();
        until(() -> Db.num(p, "stockNumber") == 6);
        until(() -> "6".equals(((InputLayout) a.findViewById(R.id.part_count)).getContent()));
        ((InputLayout) a.findViewById(R.id.part_count)).getUnitView().performClick();
        RecordInfoActivity r = open(RecordInfoActivity.class, nextStarted());
        until(() -> texts(root(r)).contains("退货出库") && texts(root(r)).contains("盘亏出库") && texts(root(r)).contains("盘盈入库"));
        type(a, R.id.part_sale_price, "45");
        a.findViewById(R.id.bnt_next).performClick();
        finished(a);
        assertEquals(45, Db.num(p, "salesPrice"));
        // The save changes the sale price to 45, and costPrice must keep the seeded 18 even though
        // this user can't view cost.
        assertEquals(18, Db.num(p, "costPrice"));
        PartInfoActivity b = open(PartInfoActivity.class, a.getIntent());
        until(() -> "6".equals(((InputLayout) b.findViewById(R.id.part_count)).getContent()));
        click(root(b), "操作");
        // bnt_check_4 deletes the part after confirmation and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bnt_check_4).performClick();
        confirm();
        finished(b);
        assertEquals(null, backend.db.table("part").get(Db.num(p, "id")));
    }

    @Test
    public void stockRecordRowOpensItsPurchaseAndSearch() {
        String t = String.valueOf(System.nanoTime() % 100000), name = "雨刮" + t, sup = "供" + t;
        JsonObject p = part(name, 3, 0);
        // An unsettled purchase (state 0) of 3 items at 20, linked below to an incoming stock
        // record of type 1.
        JsonObject x = backend.db.table("purchase").insert(o("storeId", 1, "supplierId", 0, "supplierName", sup, "purchaseStaffName", "王建国",
                "paymentMoney", 60, "purchaseFreight", 5, "state", 0, "purchaseTime", Db.now(), "addPurchaseOrderContentReqDtoList",
                new Object[]{o("partsStockId", Db.num(p, "id"), "partsStockName", name, "number", 3, "unitPrice", 20)}));
        backend.db.table("stockRecord").insert(o("storeId", 1, "partsStockId", Db.num(p, "id"), "partsStockName", name, "stockChangeType", 1,
                "changeNumber", 3, "surplusNumber", 3, "orderId", Db.num(x, "id"), "billingStaffName", "王建国", "createTime", Db.now()));
        JsonObject ord = backend.db.table("order").insert(o("storeId", 1, "workOrderType", 1, "state", 1, "createTime", Db.now()));
        // An outgoing record of type 0 linked to a work order instead of a purchase.
        backend.db.table("stockRecord").insert(o("storeId", 1, "partsStockId", Db.num(p, "id"), "partsStockName", "机滤" + t, "stockChangeType", 0,
                "changeNumber", -1, "surplusNumber", 2, "orderId", Db.num(ord, "id"), "billingStaffName", "王建国", "createTime", Db.now()));
        Activity l = grid("home:stock:record");
        until(() -> click(root(l), "机滤" + t));
        until(() -> shadowOf(l).peekNextStartedActivity() != null);
        // A record tied to a work order starts a screen carrying the order's id as "_order_id".
        assertEquals(Db.num(ord, "id"), nextStarted().getIntExtra("_order_id", 0));
        click(root(l), name);
        until(() -> shadowOf(l).peekNextStartedActivity() != null);
        PurchaseInfoActivity pi = open(PurchaseInfoActivity.class, nextStarted());
        assertTrue(texts(root(pi)).contains(sup));
        // The purchase is unsettled, so its action button leads to checkout.
        pi.findViewById(R.id.bnt_ok).performClick();
        assertEquals(PurchaseCheckoutActivity.class.getName(), nextStarted().getComponent().getClassName());
        SearchRecordActivity s = open(SearchRecordActivity.class, new Intent());
        ((TextView) s.findViewById(R.id.search_input)).setText(t);
        // Searching records by the suffix must show the part and the "采购入库" change type.
        until(() -> texts(root(s)).contains(name) && texts(root(s)).contains("采购入库"));
    }

    @Test
    public void lowStockWarningThenAPurchase() {
        String name = "火花塞" + System.nanoTime() % 100000;
        // Stock 1 is below the warning level of 5, so the part must appear on the warning list.
        part(name, 1, 5);
        Activity w = grid("home:stock:warning");
        until(() -> texts(root(w)).contains(name));
        w.findViewById(R.id.add_layout).performClick();
        assertEquals(PurchaseNewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- helpers

    /** Fills a new part's form: name, stock 5, prices, the category 油品/变速箱油 from its picker, no commissions. */
    static void fillPart(PartNewActivity n, String name) {
        type(n, R.id.part_name, name);
        type(n, R.id.part_count, "5");
        type(n, R.id.part_limit, "8");
        type(n, R.id.part_sale_price, "120");
        type(n, R.id.part_cost, "80");
        tap(n, R.id.part_group);
        Intent gi = nextStarted();
        SelectPartGroupActivity g = open(SelectPartGroupActivity.class, gi);
        until(() -> texts(root(g)).contains("油品"));
        click(root(g), "油品");
        until(() -> texts(root(g)).contains("变速箱油"));
        click(root(g), "变速箱油");
        shadowOf(n).receiveResult(gi, Activity.RESULT_OK, shadowOf(g).getResultIntent());
        tap(n, R.id.part_sale_deduct);
        until(() -> pick("固定金额(元)"));
        tap(n, R.id.part_exec_deduct);
        until(() -> pick("固定金额(元)"));
        // Both commission modes are set to a fixed amount, and zero is entered for each.
        type(n, R.id.part_sale_deduct_input, "0");
        type(n, R.id.part_exec_deduct_input, "0");
    }

    /**
     * Seeds an enabled part of store 1 in category "201" under "2", with a sale price of 30 and
     * commission mode 2 for both commissions.
     */
    static JsonObject part(String name, int stock, int warn) {
        return backend.db.table("part").insert(o("storeId", 1, "partsName", name, "partsType", "201", "partsTypeName", "机油滤清器",
                "partsTypeParent", "2", "stockNumber", stock, "warnValue", warn, "salesPrice", 30, "isEnable", 1,
                "saleCommissionMode", 2, "constructionCommissionMode", 2));
    }

    /**
     * Builds a JsonObject from alternating keys and values. Each value goes through
     * Backend.GSON.toJsonTree, so numbers, strings, arrays and nested JsonObjects all become JSON.
     * For example, o("a", 1, "b", "x") gives {"a":1,"b":"x"}. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    static JsonObject o(Object... kv) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) out.add((String) kv[i], Backend.GSON.toJsonTree(kv[i + 1]));
        return out;
    }


    /** Opens the screen of the home grid's menu, rebuilt from its saved state as after a rotation. */
    static Activity grid(String perm) {
        // Fails at once if the logged-in user lacks the permission, before any screen is built.
        assertTrue(MenuUtil.checkPermission(perm));
        return recreated(MenuUtil.getMenuActivity(perm).asSubclass(Activity.class), new Intent());
    }

    /** Confirms the warning dialog now showing; without one tells the last toast. */
    static void confirm() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Requires a showing dialog that has a dialog_confirm button.
        if (d == null || !d.isShowing() || d.findViewById(R.id.dialog_confirm) == null) throw new AssertionError("no dialog, last toast: " + lastToast());
        d.findViewById(R.id.dialog_confirm).performClick();
    }

    /** Waits until the screen closes; on a time-out tells the last toast. */
    static void finished(Activity a) {
        try {
            // until signals a time-out with an AssertionError. It is replaced by one that carries
            // the last toast, which usually says why the screen stayed open.
            until(a::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError("still open, last toast: " + lastToast());
        }
    }

    static View root(Activity a) {
        // The decor view covers the whole window, so text searches also reach the title bar.
        return a.getWindow().getDecorView();
    }

    /**
     * The field must be an InputLayout, or the cast throws.
     */
    static void type(Activity a, int id, String s) {
        ((InputLayout) a.findViewById(id)).getEdit().setText(s);
    }

    static void tap(Activity a, int id) {
        ((InputLayout) a.findViewById(id)).getEdit().performClick();
    }

    /** Taps the view showing the text, or the nearest parent that takes taps. */
    static boolean click(View v, String text) {
        // The search climbs to the first ancestor with a click listener. If none has one, it stops
        // at the topmost View and clicks that.
        View t = find(v, text);
        while (t != null && !t.hasOnClickListeners() && t.getParent() instanceof View) t = (View) t.getParent();
        // It returns false only when the text isn't shown yet, so until(() -> click(...)) keeps
        // retrying until it appears.
        if (t == null) return false;
        t.performClick();
        return true;
    }

    /** Enters a value into the latest number/money dialog and confirms it. */
    static void enter(String value) {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) d.findViewById(R.id.dialog_edit)).setText(value);
        d.findViewById(R.id.dialog_confirm).performClick();
    }

    static View find(View v, String text) {
        // A view that is GONE or INVISIBLE hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Needs an exact match of the whole text. contentEquals also compares styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                // Searches depth-first in child order and returns the first match.
                View f = find(g.getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the text in the latest bottom menu (an NsBottomPopupView added to the window manager). */
    static boolean pick(String text) {
        // Every view added to the window manager, in the order they were added.
        List<View> vs = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Searches from the end so that only the newest bottom menu is used. It returns false
        // while none exists, which lets until retry.
        for (int k = vs.size() - 1; k >= 0; k--) if (vs.get(k) instanceof NsBottomPopupView) return click(vs.get(k), text);
        return false;
    }
}

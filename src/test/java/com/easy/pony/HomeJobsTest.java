/*
 * Robolectric tests that open MainActivity and check each of its five tabs against rows the test
 * puts into backend.db, the in-process backend's tables. Most tests call main(), which grants
 * permissions, logs in and opens the screen. They then click views found by id or by exact visible
 * text, and compare the class in the next started intent, read through nextStarted, with the
 * screen the click should open. The static seq counter is shared by every test and helper in the
 * class and is bumped so that the names and phone numbers built from it differ between calls.
 * find, tap and click walk the view tree to reach list rows and banner pages that have no fixed
 * id.
 */
package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.component.EPContext;
import com.easy.pony.model.resp.RespMyInfo;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.common.WebActivity;
import com.easy.pony.ui.hint.AssistantHelperActivity;
import com.easy.pony.ui.hint.HintSaleActivity;
import com.easy.pony.ui.me.MyWalletActivity;
import com.easy.pony.ui.me.AboutActivity;
import com.easy.pony.ui.me.FeedbackActivity;
import com.easy.pony.ui.me.InviteActivity;
import com.easy.pony.ui.me.ModifyPasswordActivity;
import com.easy.pony.ui.me.ModifyPhone1Activity;
import com.easy.pony.ui.merchant.StoreListActivity;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.ui.card.RechargeCardActivity;
import com.easy.pony.ui.scan.ScanActivity;
import com.easy.pony.view.MyIconDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Db;

/** Jobs: the main screen and its five tabs. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Starts between 0 and 99999 from the clock. Added to 10000000 it gives an eight-digit phone
     * suffix; for example, seq 4321 gives "135" + "10004321".
     */
    static int seq = (int) (System.currentTimeMillis() % 100000);

    @Test
    public void mainLoadsMenusSetsTheHintDotAndScans() throws Exception {
        order(1, "主" + seq);
        MainActivity a = main();
        // The menus are added as children of home_receive_layout once they load, so waiting for
        // one keeps the later checks off an empty screen.
        until(() -> ((ViewGroup) a.findViewById(R.id.home_receive_layout)).getChildCount() > 0);
        RadioButton tab2 = a.findViewById(R.id.main_tab_btn_2);
        java.lang.reflect.Field f = MyIconDrawable.class.getDeclaredField("markHint");
        f.setAccessible(true);
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the tab's top icon.
        // It must be a MyIconDrawable for getBoolean to read markHint, and the wait ends once that
        // flag is true.
        until(() -> get(f, tab2.getCompoundDrawables()[1]));
        a.findViewById(R.id.main_bnt_float).performClick();
        assertEquals(ScanActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeTabShowsStatisticsBannerMenusAndSearch() {
        MainActivity a = main();
        View root = a.getWindow().getDecorView();
        until(() -> ((ViewGroup) a.findViewById(R.id.home_receive_layout)).getChildCount() > 0);
        a.findViewById(R.id.type_month).performClick();
        // The expected count is read from the customer table of store 1 at this moment, because
        // the order helper and other tests add customers. For example, 7 rows means the screen
        // must show "7".
        String total = String.valueOf(backend.db.table("customer").where(x -> Db.num(x, "storeId") == 1).size());
        until(() -> total.equals(((TextView) a.findViewById(R.id.home_info_kh).findViewById(R.id.item_info)).getText().toString()));
        assertTrue(texts(root).contains("本月营收"));
        ViewGroup banner = a.findViewById(R.id.banner_layout);
        // Banner pages arrive after loading. The wait needs at least one clickable ImageView under
        // the banner, and tap returns the first one, which is clicked next.
        until(() -> banner.getChildCount() > 0 && tap(banner) != null);
        tap(banner).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("推荐信息", web.getStringExtra("_title"));
        // find only returns the label if it and every ancestor under home_receive_layout are
        // visible; a null here ends the test with a NullPointerException.
        find(a.findViewById(R.id.home_receive_layout), "充值办卡").performClick();
        assertEquals(RechargeCardActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.search_customer).performClick();
        Intent s = nextStarted();
        assertEquals(SearchCustomerActivity.class.getName(), s.getComponent().getClassName());
        // The search screen gets its mode through "_flag". The default 0 of getIntExtra would mean
        // the extra was not sent.
        assertEquals(1, s.getIntExtra("_flag", 0));
    }

    @Test
    public void homeTabShowsPersonalCommissionsToAStaffWithoutStoreData() {
        // seq++ yields the value before the increment, so the phone uses the old value and the
        // names use the new one: seq 500 gives phone "13510000500" and name "技501".
        String phone = "135" + (10000000 + seq++);
        int role = Db.num(backend.db.table("role").first(x -> "普通员工".equals(Db.str(x, "roleName"))), "id");
        JsonObject st = backend.db.table("staff").insert(obj("storeId", 1, "name", "技" + seq, "telephone", phone, "roleId", role, "state", 1));
        backend.db.table("user").insert(obj("phone", phone, "password", "123456", "name", "技" + seq, "storeId", 1, "staffId", st.get("id").getAsInt()));
        login(phone);
        grant();
        MainActivity a = open(MainActivity.class, new Intent());
        until(() -> texts(a.findViewById(R.id.data_row_1_layout)).contains("施工提成"));
        assertEquals("总提成(元)", ((TextView) a.findViewById(R.id.total_label)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.data_row_2_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.home_receive_parent_layout).getVisibility());
    }

    @Test
    public void remindersTabCountsAndOpensEachKind() {
        MainActivity a = main();
        a.findViewById(R.id.main_tab_btn_2).performClick();
        View root = a.getWindow().getDecorView();
        // The reminder is inserted after the tab is open. The expected count is then taken from
        // every state-0 hintSale row of store 1, so it includes this row and any earlier ones; 3
        // rows means the text "您有3个销售订单提醒".
        backend.db.table("hintSale").insert(obj("storeId", 1, "state", 0, "salesContent", "贴膜"));
        long sales = backend.db.table("hintSale").where(x -> Db.num(x, "storeId") == 1 && Db.num(x, "state") == 0).size();
        until(() -> texts(root).contains("您有" + sales + "个销售订单提醒"));
        assertTrue(texts(root).contains("生日提醒"));
        // click climbs from the label to the nearest ancestor with a click listener, because the
        // row handles the tap and the TextView does not.
        click(find(root, "派工助手"));
        assertEquals(AssistantHelperActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(find(root, "销售跟踪"));
        assertEquals(HintSaleActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ordersTabListsFiltersSearchesAndOpensAnOrder() {
        String name = "单" + seq;
        // Each call makes its own customer and car, and both plates are "A"+name, so the search
        // below must find exactly two, shown as the "(2)" count.
        order(1, name);
        order(1, name);
        grant();
        login();
        // Built through an ActivityController rather than open, so the same activity can be
        // recreated below.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        c.get().findViewById(R.id.main_tab_btn_4).performClick();
        until(() -> texts(c.get().getWindow().getDecorView()).contains("待施工 ("));
        // rebuilt from its saved state, as after a rotation, on the orders tab
        MainActivity a = c.recreate().get();
        View root = a.getWindow().getDecorView();
        until(() -> texts(root).contains("待施工 ("));
        // the filter: today's opening dates; one end alone is the check's mistake
        a.findViewById(R.id.bnt_filter).performClick();
        // The filter opens a PopupWindow. The shadow application returns the latest one shown, and
        // its content view holds the date fields.
        View pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String today = java.time.LocalDate.now().toString();
        ((TextView) pop.findViewById(R.id.bnt_start_time)).setText(today);
        // Only the start date is set at this point, so confirming must be refused with the toast
        // checked below.
        pop.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请同时设置开始时间和结束时间", lastToast());
        ((TextView) pop.findViewById(R.id.bnt_end_time)).setText(today);
        pop.findViewById(R.id.bnt_confirm).performClick();
        android.widget.EditText search = a.findViewById(R.id.search_key_input);
        search.setText(name);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, which is what
        // triggers the query.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        until(() -> find(root, "A" + name) != null && texts(root).contains("待施工 (2)"));
        click(find(root, "A" + name));
        // Started intents are read one at a time until one names OrderDetailActivity. A null means
        // nothing has been started yet, and other classes are passed over.
        until(() -> {
            Intent i = nextStarted();
            return i != null && OrderDetailActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }

    @Test
    public void meTabShowsTheStaffAndOpensItsRows() {
        MainActivity a = main();
        a.findViewById(R.id.main_tab_btn_5).performClick();
        View root = a.getWindow().getDecorView();
        // A one-element array lets the lambda store the loaded info, because a lambda cannot
        // assign a local variable.
        RespMyInfo[] my = {null};
        // The wait ends only once EPContext holds the info and the tab shows its remaining days,
        // so the name check below runs on a loaded tab.
        until(() -> (my[0] = EPContext.instance().getMyInfo()) != null && texts(root).contains("系统剩余天数: " + my[0].getSystemDaysRemaining()));
        assertTrue(texts(root).contains(EPContext.instance().getUser().getName()));
        a.findViewById(R.id.item_store).performClick();
        assertEquals(StoreListActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.item_wallet).performClick();
        assertEquals(MyWalletActivity.class.getName(), nextStarted().getComponent().getClassName());
        Db.Table stores = backend.db.table("store");
        try { // a store without payment: the wallet row only tells so
            // Store 1 loses payment, and login() runs again before the wallet row is tapped.
            stores.update(1, obj("openPayment", 0));
            login();
            a.findViewById(R.id.item_wallet).performClick();
            assertEquals("门店没有开通支付功能", lastToast());
        } finally {
            // The finally block restores openPayment 1 and logs in again even if the toast check
            // fails, so the rows tested after it see the store as before.
            stores.update(1, obj("openPayment", 1));
            login();
        }
        // rows and to are parallel arrays: the row at index i must start the class at index i, so
        // both must change together.
        int[] rows = {R.id.item_invite, R.id.item_modify_phone, R.id.item_modify_pwd, R.id.item_feedback, R.id.item_about};
        Class<?>[] to = {InviteActivity.class, ModifyPhone1Activity.class, ModifyPasswordActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(to[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void tab3ShowsItsLayout() {
        MainActivity a = main();
        a.findViewById(R.id.main_tab_btn_3).performClick();
        // Running the queued main-looper tasks lets the tab's fragment be added before it is
        // looked up by tag. Without that, findFragmentByTag can return null and the check throws.
        shadowIdle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("tab3").getView() != null);
    }

    // ---- helpers

    /** Logs in and opens the main screen; the user has granted location and storage, as it asks on open. */
    static MainActivity main() {
        grant();
        login();
        return open(MainActivity.class, new Intent());
    }

    static void grant() {
        // Grants the two location and two storage permissions on the shadow application, so the
        // app's checks for them report granted.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Wraps the checked IllegalAccessException in a RuntimeException, so the read can sit inside
     * the until condition.
     */
    static boolean get(java.lang.reflect.Field f, Object o) {
        try {
            return f.getBoolean(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** A work order of the seeded store in the given state, for a new customer and car of that name (plate "A"+name). */
    static JsonObject order(int state, String name) {
        seq++;
        JsonObject cu = backend.db.table("customer").insert(obj("storeId", 1, "customerName", name, "customerTelephone", "139" + (10000000 + seq),
                "customerSex", 1, "createTime", Db.now()));
        // The plate is "A" plus the name; ordersTab searches for this plate and clicks it.
        JsonObject car = backend.db.table("car").insert(obj("storeId", 1, "licensePlateNumber", "A" + name, "customerId", cu.get("id").getAsInt()));
        JsonArray items = new JsonArray();
        items.add(obj("contentName", "洗车", "contentType", 1, "contentNumber", 1, "unitPrice", 50, "receivable", 50));
        JsonObject o = obj("storeId", 1, "state", state, "payState", -1, "workOrderType", 1, "workOrderSource", 0, "carId", car.get("id").getAsInt(),
                "customerId", cu.get("id").getAsInt(), "totalAmount", 50, "receivable", 50, "realReceipts", 50, "createTime", Db.now());
        o.add("items", items);
        return backend.db.table("order").insert(o);
    }

    /**
     * Takes key, value pairs. Number values become JSON numbers and every other value is cast to
     * String, so another type throws ClassCastException.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        return o;
    }

    /** The visible TextView under v with exactly this text, or null. */
    static TextView find(View v, String text) {
        // An invisible or gone view hides its whole subtree. The search is depth-first and returns
        // the first match in child order.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Clicks the view, or the nearest parent that listens for clicks (a list row). */
    static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Climbing from a label inside a list row reaches the row that holds the listener, and
        // performClick runs that listener.
        v.performClick();
    }

    /** The first clickable ImageView under v (a banner page), or null. */
    static View tap(View v) {
        // Unlike find, this does not check visibility, so a clickable ImageView inside a hidden
        // page can be returned.
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = tap(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }
}

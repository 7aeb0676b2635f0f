package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.os.Looper;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.component.PaymentType;
import com.easy.pony.model.PaymentWater;
import com.easy.pony.model.req.ReqNewOrder;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.ui.card.SelectCustomerMemberCardActivity;
import com.easy.pony.ui.checkout.CheckoutActivity;
import com.easy.pony.ui.checkout.CheckoutOkActivity;
import com.easy.pony.ui.checkout.CheckoutWaitActivity;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.ui.order.OrderSucceedActivity;
import com.easy.pony.ui.order.SelectDiscountActivity;
import com.easy.pony.ui.scan.ScanPaymentActivity;
import com.easy.pony.view.CheckoutGrid;
import com.easy.pony.view.InputSelectLayout;
import org.zw.android.framework.app.AppBundleUtil;
import stubs.backend.Backend;
import static org.junit.Assert.assertFalse;
import android.widget.CompoundButton;
import com.easy.pony.ui.common.SearchPartOrProjectActivity;
import com.easy.pony.ui.order.OrderAssignActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.view.InputLayout;
import com.google.gson.JsonElement;
import com.easy.pony.ui.order.OrderNewActivity;
import com.easy.pony.ui.order.OrderNewContentActivity;
import com.easy.pony.ui.order.OrderSucceed2Activity;
import com.easy.pony.ui.order.SelectProjectOrPartActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubs.backend.Db;

/** Jobs: quick order, order details, cashier, waiting payments, OrderSucceed / SelectDiscount. */
public class OrderJobsTest extends AppTestBase {

    static int seq = (int) (System.currentTimeMillis() % 100000);

    @Before
    public void setUp() {
        login();
    }

    @Test
    public void quickOrderForANewCarOpensTheOrderWithTwoProjects() {
        String plate = "粤B" + (10000 + seq++ % 90000), phone = "139" + (10000000 + seq++);
        String name1 = Db.str(project(30), "projectName"), name2 = Db.str(project(45), "projectName");
        OrderNewActivity a = open(OrderNewActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.view_scan_1).findViewById(R.id.input_edit)).setText(plate);
        ((com.easy.pony.view.InputLayout) a.findViewById(R.id.kh_phone)).setContent(phone);
        ((EditText) a.findViewById(R.id.kh_sex).findViewById(R.id.input_edit)).setText("王先生");
        a.findViewById(R.id.bnt_next).performClick();
        Intent next = waitStarted(OrderNewContentActivity.class);
        JsonObject car = backend.db.table("car").first(c -> plate.equals(Db.str(c, "licensePlateNumber")));
        assertEquals(phone, Db.str(backend.db.table("customer").get(Db.num(car, "customerId")), "customerTelephone"));

        OrderNewContentActivity c = open(OrderNewContentActivity.class, next);
        until(() -> plate.equals(((TextView) c.findViewById(R.id.car_no)).getText().toString()));
        c.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请选择订单类型", lastToast());
        select(c.findViewById(R.id.order_type), "美容");
        c.findViewById(R.id.add_layout).performClick();
        Intent pick = waitStarted(SelectProjectOrPartActivity.class);
        SelectProjectOrPartActivity s = open(SelectProjectOrPartActivity.class, pick);
        until(() -> tap(s.getWindow().getDecorView(), name1) != null);
        addOne(s, name1);
        addOne(s, name2);
        addOne(s, name2);
        s.findViewById(R.id.bnt_confirm).performClick();
        until(s::isFinishing);
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(texts(c.findViewById(R.id.all_items)).contains("共3项"));
        c.findViewById(R.id.bnt_confirm).performClick();
        waitStarted(OrderSucceed2Activity.class);
        JsonObject ord = backend.db.table("order").first(o -> Db.num(o, "carId") == Db.num(car, "id"));
        assertEquals(2, ord.getAsJsonArray("items").size());
        assertEquals(120.0, Db.dbl(ord, "totalAmount"), 0.001);
    }

    @Test
    public void orderDetailsShowTheItemsReissueWithOneMoreAndSettle() {
        JsonObject p2 = project(25);
        int id = order(0, 40);
        OrderDetailActivity d = open(OrderDetailActivity.class, detail(id));
        until(() -> !((InputSelectLayout) d.findViewById(R.id.order_type)).getContent().isEmpty());
        assertTrue(texts(d.getWindow().getDecorView()).contains(Db.str(backend.db.table("order").get(id).getAsJsonArray("items").get(0).getAsJsonObject(), "contentName")));
        d.findViewById(R.id.add_layout).performClick();
        Intent pick = waitStarted(SelectProjectOrPartActivity.class);
        SelectProjectOrPartActivity s = open(SelectProjectOrPartActivity.class, pick);
        until(() -> tap(s.getWindow().getDecorView(), Db.str(p2, "projectName")) != null);
        addOne(s, Db.str(p2, "projectName"));
        s.findViewById(R.id.bnt_confirm).performClick();
        until(s::isFinishing);
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, null);
        d.findViewById(R.id.bnt_confirm).performClick();
        waitStarted(OrderSucceed2Activity.class);
        assertEquals("重新开单成功", lastToast());
        assertEquals(65.0, Db.dbl(backend.db.table("order").get(id), "totalAmount"), 0.001);

        OrderDetailActivity d2 = open(OrderDetailActivity.class, detail(id));
        d2.findViewById(R.id.bnt_settle).performClick();
        Intent co = waitStarted(CheckoutActivity.class);
        assertEquals(String.valueOf(id), co.getStringExtra("_order_ids"));
    }

    @Test
    public void cashierChangesTheAmountAndTakesCashAndBankCard() {
        int id = order(0, 60, 40);
        CheckoutActivity a = open(CheckoutActivity.class, checkout(id));
        until(() -> grid(a, "4") != null && a.findViewById(R.id.bnt_modify).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.bnt_next).performClick();
        assertEquals("请选择支付方式", lastToast());
        a.findViewById(R.id.bnt_modify).performClick();
        dialog("80", true);
        until(() -> Db.dbl(backend.db.table("order").get(id), "realReceipts") == 80);
        grid(a, "4").performClick();
        dialog("50", true);
        grid(a, "5").performClick();
        dialog(null, true);
        a.findViewById(R.id.bnt_next).performClick();
        dialog(null, true);
        Intent ok = waitStarted(CheckoutOkActivity.class);
        assertEquals(2, Db.num(backend.db.table("order").get(id), "payState"));
        List<JsonObject> pays = backend.db.table("payment").where(x -> Db.num(x, "workOrderId") == id);
        assertEquals(2, pays.size());
        assertEquals(80.0, Db.dbl(pays.get(0), "money") + Db.dbl(pays.get(1), "money"), 0.001);
        CheckoutOkActivity k = open(CheckoutOkActivity.class, ok);
        assertTrue(texts(k.getWindow().getDecorView()).contains("结算成功"));
    }

    @Test
    public void cashierTakesAMemberCardAndCredit() {
        int id = order(500, 100);
        int customer = Db.num(backend.db.table("order").get(id), "customerId");
        JsonObject card = backend.db.table("customerCard").insert(obj("storeId", store(), "customerId", customer, "cardKind", 1, "state", 1,
                "cardName", "金卡" + seq++, "balance", 200, "giveBalance", 0, "cardType", 1));
        CheckoutActivity a = open(CheckoutActivity.class, checkout(id));
        until(() -> grid(a, "1") != null && a.findViewById(R.id.bnt_modify).getVisibility() == View.VISIBLE);
        grid(a, "1").performClick();
        Intent pick = waitStarted(SelectCustomerMemberCardActivity.class);
        SelectCustomerMemberCardActivity s = open(SelectCustomerMemberCardActivity.class, pick);
        View row = tap(s.getWindow().getDecorView(), Db.str(card, "cardName"));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        dialog("60", true);
        grid(a, "6").performClick();
        until(() -> dialog(null, true));
        a.findViewById(R.id.bnt_next).performClick();
        dialog(null, true);
        waitStarted(CheckoutOkActivity.class);
        assertEquals(140.0, Db.dbl(backend.db.table("customerCard").get(Db.num(card, "id")), "balance"), 0.001);
        assertEquals(40.0, Db.dbl(backend.db.table("credit").first(c -> Db.num(c, "workOrderId") == id), "money"), 0.001);
        assertEquals(2, Db.num(backend.db.table("order").get(id), "payState"));
    }

    @Test
    public void scanCodePaymentWaitsUntilTheProviderPaysThenFinishes() {
        int id = order(0, 70);
        CheckoutActivity a = open(CheckoutActivity.class, checkout(id));
        until(() -> grid(a, "2") != null && a.findViewById(R.id.bnt_modify).getVisibility() == View.VISIBLE);
        grid(a, "2").performClick();
        dialog(null, true);
        a.findViewById(R.id.bnt_next).performClick();
        dialog(null, true);
        CheckoutWaitActivity w = open(CheckoutWaitActivity.class, waitStarted(CheckoutWaitActivity.class));
        View root = w.getWindow().getDecorView();
        until(() -> texts(root).contains("待支付"));
        assertFalse(w.findViewById(R.id.bnt_next).isEnabled());
        w.findViewById(R.id.input_bnt_scan).performClick();
        Intent scan = waitStarted(ScanPaymentActivity.class);
        PaymentWater water = (PaymentWater) AppBundleUtil.attach(scan).findObject("_pay_water");
        shadowOf(w).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("_pay_water", water.setPaySign("134567890123456789")));
        JsonObject pay = backend.db.table("payment").first(x -> Db.num(x, "workOrderId") == id);
        until(() -> "134567890123456789".equals(Db.str(pay, "authcode")));
        assertEquals(0, Db.num(pay, "state"));
        pay.addProperty("state", 1); // the payment provider's notice, which its stand-in never sends
        tap(root, "刷新").performClick();
        until(() -> w.findViewById(R.id.bnt_next).isEnabled());
        w.findViewById(R.id.bnt_next).performClick();
        dialog(null, true);
        waitStarted(CheckoutOkActivity.class);
        assertEquals(2, Db.num(backend.db.table("order").get(id), "payState"));
    }

    @Test
    public void orderSucceedClosesAndSelectDiscountChecksItsValue() {
        OrderSucceedActivity o = open(OrderSucceedActivity.class, new Intent());
        o.findViewById(R.id.bnt_confirm).performClick();
        assertTrue(o.isFinishing());
        SelectDiscountActivity s = open(SelectDiscountActivity.class, new Intent());
        s.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请输入折扣比例", lastToast());
        s.findViewById(R.id.discount_icon).performClick();
        assertEquals("会员价", ((TextView) s.findViewById(R.id.discount_label)).getText().toString());
        s.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请输入会员价", lastToast());
    }

    @Test
    public void quickOrderOfANoPlateCarFindsItsModelByVinWithColourAndAdviser() {
        JsonObject staff = staff();
        OrderNewActivity a = open(OrderNewActivity.class, new Intent());
        ((CompoundButton) a.findViewById(R.id.no_car_cp)).setChecked(true);
        EditText cp = a.findViewById(R.id.view_scan_1).findViewById(R.id.input_edit);
        until(() -> cp.length() > 0);
        String plate = cp.getText().toString(), phone = "136" + (10000000 + seq++);
        ((EditText) a.findViewById(R.id.view_scan_2).findViewById(R.id.input_edit)).setText("LHGCV1658P8012345");
        until(() -> ((InputLayout) a.findViewById(R.id.car_type_name)).getContent().contains("雅阁"));
        select(a.findViewById(R.id.car_color), "红色");
        findEdit(a.findViewById(R.id.kh_counselor)).performClick();
        pickStaff(a, Db.str(staff, "name"), false);
        a.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入客户手机号码", lastToast());
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent(phone);
        a.findViewById(R.id.bnt_next).performClick();
        assertEquals(plate, waitStarted(OrderNewContentActivity.class).getStringExtra("_car_number"));
        JsonObject car = backend.db.table("car").first(c -> plate.equals(Db.str(c, "licensePlateNumber")));
        assertEquals("红色", Db.str(car, "carColor"));
        assertEquals("LHGCV1658P8012345", Db.str(car, "vinNumber"));
        assertEquals(Db.str(staff, "name"), Db.str(backend.db.table("customer").get(Db.num(car, "customerId")), "exclusiveConsultantStaffName"));
    }

    @Test
    public void quickOrderOfAFoundCarWithAPartASearchedProjectAndAssignmentGoesToTheCashier() {
        int old = order(0, 10);
        JsonObject car = backend.db.table("car").get(Db.num(backend.db.table("order").get(old), "carId"));
        JsonObject part = backend.db.table("part").insert(obj("storeId", store(), "partsName", "机油" + seq++, "salesPrice", 88,
                "partsTypeParent", "1", "partsTypeName", "机油", "stockNumber", 10, "isEnable", 1));
        String proj = Db.str(project(20), "projectName"), worker = Db.str(staff(), "name");
        OrderNewActivity a = open(OrderNewActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.view_scan_1).findViewById(R.id.input_edit)).setText(Db.str(car, "licensePlateNumber"));
        OrderNewContentActivity c = open(OrderNewContentActivity.class, waitStarted(OrderNewContentActivity.class));
        until(() -> ((TextView) c.findViewById(R.id.car_no)).length() > 0);
        findEdit(c.findViewById(R.id.order_counselor)).performClick();
        pickStaff(c, worker, false);
        select(c.findViewById(R.id.order_type), "维修");
        select(c.findViewById(R.id.order_oil), "1/2");
        ((InputSelectLayout) c.findViewById(R.id.order_mileage)).setContent("10000");
        ((InputSelectLayout) c.findViewById(R.id.order_mileage_next)).setContent("9000");
        c.findViewById(R.id.bnt_settle).performClick();
        assertEquals("下次里程必须大于当前里程", lastToast());
        ((InputSelectLayout) c.findViewById(R.id.order_mileage_next)).setContent("15000");

        c.findViewById(R.id.add_layout).performClick();
        Intent pick = waitStarted(SelectProjectOrPartActivity.class);
        SelectProjectOrPartActivity s = open(SelectProjectOrPartActivity.class, pick);
        until(() -> tap(s.getWindow().getDecorView(), Db.str(part, "partsName")) != null);
        addOne(s, Db.str(part, "partsName"));
        s.findViewById(R.id.search_part_service).performClick();
        Intent search = waitStarted(SearchPartOrProjectActivity.class);
        SearchPartOrProjectActivity q = open(SearchPartOrProjectActivity.class, search);
        ((EditText) q.findViewById(R.id.search_input)).setText(proj);
        until(() -> { q.findViewById(R.id.pull_view).measure(0, 0); return tap(q.getWindow().getDecorView(), proj) != null; });
        View row = (View) tap(q.getWindow().getDecorView(), proj).getParent();
        while (row.findViewById(R.id.bnt_add) == null) row = (View) row.getParent();
        row.findViewById(R.id.bnt_add).performClick();
        q.findViewById(R.id.bnt_confirm).performClick();
        shadowOf(s).receiveResult(search, Activity.RESULT_OK, null);
        s.findViewById(R.id.bnt_confirm).performClick();
        until(s::isFinishing);
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, null);

        find(c.findViewById(R.id.car_project_part_layout), v -> v.getId() == R.id.item_assign).performClick();
        Intent assign = waitStarted(OrderAssignActivity.class);
        OrderAssignActivity o = open(OrderAssignActivity.class, assign);
        o.findViewById(R.id.exec_layout).performClick();
        pickStaff(o, worker, true);
        o.findViewById(R.id.exec_mark).performClick();
        o.findViewById(R.id.bnt_confirm).performClick();
        shadowOf(c).receiveResult(assign, Activity.RESULT_OK, shadowOf(o).getResultIntent());
        c.findViewById(R.id.bnt_settle).performClick();
        Intent co = waitStarted(CheckoutActivity.class);
        JsonObject ord = backend.db.table("order").get(Integer.parseInt(co.getStringExtra("_order_ids")));
        assertEquals(2, Db.num(ord, "workOrderType"));
        assertEquals(15000, Db.num(ord, "nextMaintainMileage"));
        assertEquals(worker, Db.str(ord, "exclusiveConsultantName"));
        assertEquals(2, ord.getAsJsonArray("items").size());
        for (JsonElement it : ord.getAsJsonArray("items")) assertEquals(worker, Db.str(it.getAsJsonObject(), "constructionStaffName"));
        assertEquals(9, Db.num(backend.db.table("part").get(Db.num(part, "id")), "stockNumber"));
    }

    // ---- helpers

    JsonObject staff() {
        return backend.db.table("staff").insert(obj("storeId", store(), "name", "技师" + seq++, "state", 1, "postName", "技师"));
    }

    /** In the SelectStaffActivity the screen started: taps the staff (and confirms when several may be picked), hands the result back. */
    static void pickStaff(Activity from, String name, boolean several) {
        Intent i = waitStarted(SelectStaffActivity.class);
        SelectStaffActivity p = open(SelectStaffActivity.class, i);
        until(() -> tap(p.getWindow().getDecorView(), name) != null);
        View row = tap(p.getWindow().getDecorView(), name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        if (several) p.findViewById(R.id.bnt_confirm).performClick();
        shadowOf(from).receiveResult(i, Activity.RESULT_OK, shadowOf(p).getResultIntent());
    }

    int store() {
        return Db.num(backend.db.table("user").first(u -> PHONE.equals(Db.str(u, "phone"))), "storeId");
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Backend.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** An unpaid order (type 1) of a new car and customer, made through EPApiOrder.newOrder; returns its id. */
    int order(double creditLimit, double... prices) {
        JsonObject cu = backend.db.table("customer").insert(obj("storeId", store(), "customerName", "客户" + seq,
                "customerTelephone", "137" + (10000000 + seq++), "customerAccountMoney", creditLimit));
        JsonObject car = backend.db.table("car").insert(obj("storeId", store(), "licensePlateNumber", "粤C" + (10000 + seq++ % 90000),
                "customerId", cu.get("id")));
        ReqNewOrder req = new ReqNewOrder();
        req.getWorkOrderReqDto().setCarId(Db.num(car, "id"));
        req.getWorkOrderReqDto().setCustomerId(Db.num(cu, "id"));
        req.getWorkOrderReqDto().setWorkOrderType(1);
        for (double price : prices) {
            JsonObject p = project(price);
            ReqNewOrderDiscount d = ReqNewOrderDiscount.createProject();
            d.setContentId(Db.num(p, "id"));
            d.setContentName(Db.str(p, "projectName"));
            d.setContentNumber(1);
            d.setUnitPrice(price);
            req.getWorkOrderContentReqDtoList().add(d);
        }
        String[] id = {null};
        EPApiOrder.newOrder(req, null).setDataCallback(o -> id[0] = (String) o).execute();
        until(() -> id[0] != null);
        return Integer.parseInt(id[0]);
    }

    /** The intent OrderListFragment starts for a tapped order. */
    static Intent detail(int id) {
        RespOrder[] got = {null};
        EPApiOrder.queryOrderDetail(id).setDataCallback(o -> got[0] = (RespOrder) o).execute();
        until(() -> got[0] != null);
        return new Intent().putExtra("_order", got[0]).putExtra("_order_id", id);
    }

    /** The intent EPApiCheckout.toNormalCheckout starts (as OrderNewContentActivity's 'open and settle' does). */
    static Intent checkout(int id) {
        return new Intent().putExtra("_order_type", "1").putExtra("_load_cashier_node", 0).putExtra("_order_ids", String.valueOf(id))
                .putExtra("_customer_id", 0).putExtra("_car_id", 0);
    }

    static View grid(CheckoutActivity a, String code) {
        return find(a.findViewById(R.id.payment_layout), v -> v instanceof CheckoutGrid && code.equals(((PaymentType) v.getTag()).getValue()));
    }

    /** In the showing dialog: types the value (when given) and taps confirm; false when no dialog shows. */
    static boolean dialog(String value, boolean confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return false;
        if (value != null) ((EditText) d.findViewById(R.id.dialog_edit)).setText(value);
        d.findViewById(confirm ? R.id.dialog_confirm : R.id.dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    static View find(View v, java.util.function.Predicate<View> test) {
        if (test.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), test);
                if (f != null) return f;
            }
        return null;
    }

    /** A project of the user's store in the first category. */
    JsonObject project(double price) {
        String name = "项目" + seq++;
        JsonObject p = new JsonObject();
        p.addProperty("storeId", store());
        p.addProperty("projectName", name);
        p.addProperty("projectPrice", price);
        p.addProperty("projectType", "1");
        p.addProperty("isEnable", 1);
        return backend.db.table("project").insert(p);
    }

    void addOne(SelectProjectOrPartActivity s, String name) {
        View row = (View) tap(s.getWindow().getDecorView(), name).getParent();
        while (row.findViewById(R.id.bnt_add) == null) row = (View) row.getParent();
        row.findViewById(R.id.bnt_add).performClick();
    }

    static Intent waitStarted(Class<?> cls) {
        Intent[] got = {null};
        until(() -> {
            Intent i = nextStarted();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    /** Taps an InputSelectLayout and picks the entry from the bottom menu it opens. */
    static void select(View field, String entry) {
        findEdit(field).performClick();
        until(() -> popupTap(entry));
    }

    static boolean popupTap(String entry) {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl wm = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = wm.getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            TextView t = tap(views.get(i), entry);
            if (t != null) {
                t.performClick();
                return true;
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d != null && d.isShowing() ? tap(d.getWindow().getDecorView(), entry) : null;
        if (t != null) t.performClick();
        return t != null;
    }

    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** The visible TextView under v whose text is exactly the given one, or null. */
    static TextView tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = tap(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }
}

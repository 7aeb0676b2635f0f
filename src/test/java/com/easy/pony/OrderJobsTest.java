/*
 * Robolectric tests of ordering and checkout: quick order (OrderNewActivity, then
 * OrderNewContentActivity), order details, the cashier CheckoutActivity with its payment grid, the
 * waiting screen for scan payments, and two small screens. Orders are created either through the
 * screens or by order(), which calls EPApiOrder.newOrder against the test backend and waits for
 * the id; detail() and cashier() build the intents the app would start. In Robolectric, starting
 * an activity only records the intent. So waitStarted reads that intent, open or recreated builds
 * the activity from it, and back passes the finished screen's result to its starter with
 * receiveResult. Outcomes are checked in backend.db rows such as order, payment, customerCard,
 * credit and part stock. seq is shared by every test and bumped whenever it builds a plate, phone
 * or name.
 */
package com.easy.pony;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.easy.pony.api.EPApiOrder;
import com.easy.pony.component.PaymentType;
import com.easy.pony.model.PaymentWater;
import com.easy.pony.model.req.*;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.ui.card.SelectCustomerMemberCardActivity;
import com.easy.pony.ui.checkout.*;
import com.easy.pony.ui.common.SearchPartOrProjectActivity;
import com.easy.pony.ui.order.*;
import com.easy.pony.ui.scan.ScanPaymentActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.view.*;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.zalvoria.img.selector.PhotoSelectorActivity;
import org.zw.android.framework.app.AppBundleUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import stubs.backend.Backend;
import stubs.backend.Db;

/** Jobs: quick order, order details, cashier, waiting payments, OrderSucceed / SelectDiscount. */
public class OrderJobsTest extends AppTestBase {

    /**
     * Starts between 0 and 99999 from the clock; plates, phones and names add it and then bump it.
     */
    static int seq = (int) (System.currentTimeMillis() % 100000);

    @Before
    public void setUp() {
        // The default user is logged in before each test. store() reads that user's storeId, and
        // every inserted row uses it.
        login();
    }

    @Test
    public void quickOrderForANewCarOpensTheOrderWithTwoProjects() throws Exception {
        // % binds tighter than + and seq++ yields the old value, so the plate number is 10000 +
        // seq % 90000, in the range 10000 to 99999. For example, seq 93000 gives "粤B13000", and
        // the phone then uses 93001.
        String plate = "粤B" + (10000 + seq++ % 90000), phone = "139" + (10000000 + seq++);
        String name1 = Db.str(project(30), "projectName"), name2 = Db.str(project(45), "projectName");
        // The customer exists before the form, so typing its phone must find it and show its
        // account money.
        JsonObject cu = backend.db.table("customer").insert(obj("storeId", store(), "customerTelephone", phone, "customerAccountMoney", 12.5));
        OrderNewActivity a = open(OrderNewActivity.class, new Intent());
        plate(a).setText(plate);
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent(phone);
        // kh_gz shows "12.5" only once the lookup by phone has answered.
        until(() -> "12.5".equals(((InputLayout) a.findViewById(R.id.kh_gz)).getContent()));
        ((EditText) a.findViewById(R.id.kh_sex).findViewById(R.id.input_edit)).setText("王先生");
        a.findViewById(R.id.bnt_next).performClick();
        // When the next screen is started, the new car must already be stored and linked to the
        // existing customer, not to a new one.
        Intent next = waitStarted(OrderNewContentActivity.class);
        JsonObject car = backend.db.table("car").first(c -> plate.equals(Db.str(c, "licensePlateNumber")));
        assertEquals(Db.num(cu, "id"), Db.num(car, "customerId"));
        assertEquals(12.5, Db.dbl(cu, "customerAccountMoney"), 0.001);

        OrderNewContentActivity c = open(OrderNewContentActivity.class, next);
        until(() -> plate.equals(((TextView) c.findViewById(R.id.car_no)).getText().toString()));
        c.findViewById(R.id.bnt_confirm).performClick();
        // Confirming without an order type is refused with this toast.
        assertEquals("请选择订单类型", lastToast());
        select(c.findViewById(R.id.order_type), "美容");
        // The first visible clickable view in car_select_image is the add-photo control, which
        // starts the photo selector.
        find(c.findViewById(R.id.car_select_image), View::hasOnClickListeners).performClick();
        Intent photos = waitStarted(PhotoSelectorActivity.class);
        // The selector's answer is faked with one temp file path under "_out_selector", which
        // becomes the order's single car picture.
        shadowOf(c).receiveResult(photos, Activity.RESULT_OK, new Intent().putStringArrayListExtra("_out_selector", photo()));
        SelectProjectOrPartActivity s = picker(c);
        addOne(s, name1);
        addOne(s, name2);
        // Adding name2 twice raises its quantity, so the order has two item rows but three units.
        addOne(s, name2);
        picked(c, s);
        // The count sums quantities: 1 + 2 = 3.
        assertTrue(texts(c.findViewById(R.id.all_items)).contains("共3项"));
        c.findViewById(R.id.bnt_confirm).performClick();
        waitStarted(OrderSucceed2Activity.class);
        JsonObject ord = backend.db.table("order").first(o -> Db.num(o, "carId") == Db.num(car, "id"));
        assertEquals(2, ord.getAsJsonArray("items").size());
        // 30 + 2 x 45 = 120 over the two item rows.
        assertEquals(120.0, Db.dbl(ord, "totalAmount"), 0.001);
        assertEquals(1, ord.getAsJsonArray("carPicture").size());
    }

    @Test
    public void orderDetailsShowTheItemsReissueWithOneMoreAndSettle() {
        JsonObject p2 = project(25);
        // No credit, one project at 40.
        int id = order(0, 40);
        OrderDetailActivity d = open(OrderDetailActivity.class, detail(id));
        until(() -> !((InputSelectLayout) d.findViewById(R.id.order_type)).getContent().isEmpty());
        assertTrue(texts(root(d)).contains(Db.str(ord(id).getAsJsonArray("items").get(0).getAsJsonObject(), "contentName")));
        // The total is shown with two decimals between the currency sign and the unit.
        assertEquals("￥40.00元", ((TextView) d.findViewById(R.id.all_price)).getText().toString());
        SelectProjectOrPartActivity s = picker(d);
        addOne(s, Db.str(p2, "projectName"));
        picked(d, s);
        d.findViewById(R.id.bnt_confirm).performClick();
        waitStarted(OrderSucceed2Activity.class);
        assertEquals("重新开单成功", lastToast());
        // Reissuing adds the 25 project to the 40 order: 65.
        assertEquals(65.0, Db.dbl(ord(id), "totalAmount"), 0.001);

        OrderDetailActivity d2 = open(OrderDetailActivity.class, detail(id));
        d2.findViewById(R.id.bnt_settle).performClick();
        Intent co = waitStarted(CheckoutActivity.class);
        // The cashier gets the order id as a string in "_order_ids".
        assertEquals(String.valueOf(id), co.getStringExtra("_order_ids"));
    }

    @Test
    public void cashierChangesTheAmountAndTakesCashAndBankCard() {
        // Two projects at 60 and 40 make 100 before the amount is changed.
        int id = order(0, 60, 40);
        JsonObject o = ord(id);
        // The reminder expires ten days and one hour ahead, and the receipt screen is later
        // expected to show it as due in 10 days.
        backend.db.table("hintService").insert(obj("storeId", store(), "customerId", o.get("customerId"), "carId", o.get("carId"),
                "remindType", 0, "state", 0, "expireTime", Db.time(System.currentTimeMillis() + 10 * 86400000L + 3600000)));
        CheckoutActivity a = cashier(id);
        a.findViewById(R.id.bnt_next).performClick();
        assertEquals("请选择支付方式", lastToast());
        a.findViewById(R.id.bnt_modify).performClick();
        // The amount to collect is changed from 100 to 80; the wait below checks realReceipts.
        dialog("80");
        // its answer clears the payments picked so far, so pick once its loading dialog has closed
        until(() -> Db.dbl(ord(id), "realReceipts") == 80 && !ShadowDialog.getLatestDialog().isShowing());
        grid(a, "4").performClick();
        dialog("50");
        // After 50 of the 80 is taken, the remaining 30 is shown.
        assertEquals("30", ((TextView) a.findViewById(R.id.price_1_tv)).getText().toString());
        grid(a, "5").performClick();
        // Confirming without typing takes the amount the dialog offers for the second payment
        // type.
        dialog(null);
        a.findViewById(R.id.bnt_next).performClick();
        // The next button opens its own confirm dialog before the order is settled.
        dialog(null);
        Intent ok = waitStarted(CheckoutOkActivity.class);
        assertEquals(2, Db.num(ord(id), "payState"));
        List<JsonObject> pays = backend.db.table("payment").where(x -> Db.num(x, "workOrderId") == id);
        assertEquals(2, pays.size());
        // The two payment rows add up to the changed amount: 50 + 30 = 80.
        assertEquals(80.0, Db.dbl(pays.get(0), "money") + Db.dbl(pays.get(1), "money"), 0.001);
        CheckoutOkActivity k = open(CheckoutOkActivity.class, ok);
        until(() -> texts(root(k)).contains("10天到期"));
        OrderDetailActivity d = open(OrderDetailActivity.class, detail(id));
        // (?s) lets . match line breaks in the joined texts, and the alternation accepts either
        // order of the two labels.
        assertTrue(texts(d.findViewById(R.id.order_flow_layout)).matches("(?s).*现金.*银行卡.*|(?s).*银行卡.*现金.*"));
    }

    @Test
    public void cashierTakesAMemberCardAndCredit() {
        // A credit limit of 500 is stored as the customer's account money, with one project at
        // 100.
        int id = order(500, 100);
        int customer = Db.num(ord(id), "customerId");
        // A card with balance 200 that belongs to the order's customer, so the card picker lists
        // it.
        JsonObject card = backend.db.table("customerCard").insert(obj("storeId", store(), "customerId", customer, "cardKind", 1, "state", 1,
                "cardName", "金卡" + seq++, "balance", 200, "giveBalance", 0, "cardType", 1));
        CheckoutActivity a = cashier(id);
        grid(a, "1").performClick();
        SelectCustomerMemberCardActivity s = open(SelectCustomerMemberCardActivity.class, waitStarted(SelectCustomerMemberCardActivity.class));
        tapRow(s, Db.str(card, "cardName"));
        back(a, s);
        // 60 of the 100 is charged to the card.
        dialog("60");
        grid(a, "6").performClick();
        // The second type takes the remaining 40 as the dialog offers it.
        dialog(null);
        a.findViewById(R.id.bnt_next).performClick();
        dialog(null);
        waitStarted(CheckoutOkActivity.class);
        // 200 - 60 = 140 left on the card.
        assertEquals(140.0, Db.dbl(backend.db.table("customerCard").get(Db.num(card, "id")), "balance"), 0.001);
        // The credit row holds the other 100 - 60 = 40.
        assertEquals(40.0, Db.dbl(backend.db.table("credit").first(c -> Db.num(c, "workOrderId") == id), "money"), 0.001);
        assertEquals(2, Db.num(ord(id), "payState"));
    }

    @Test
    public void scanCodePaymentWaitsUntilTheProviderPaysThenFinishes() {
        int id = order(0, 70);
        CheckoutActivity a = cashier(id);
        // This grid code leads to the waiting screen instead of settling at once.
        grid(a, "2").performClick();
        dialog(null);
        a.findViewById(R.id.bnt_next).performClick();
        dialog(null);
        CheckoutWaitActivity w = open(CheckoutWaitActivity.class, waitStarted(CheckoutWaitActivity.class));
        View root = root(w);
        until(() -> w.findViewById(R.id.input_bnt_scan) != null);
        assertTrue(texts(root).contains("待支付"));
        // Next stays disabled while the payment is still pending.
        assertFalse(w.findViewById(R.id.bnt_next).isEnabled());
        w.findViewById(R.id.input_bnt_scan).performClick();
        Intent scan = waitStarted(ScanPaymentActivity.class);
        // Camera permission is granted before the scan screen is built from its intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(texts(root(open(ScanPaymentActivity.class, scan))).contains("微信"));
        // The PaymentWater the waiting screen sent is read back from the scan intent through
        // AppBundleUtil.
        PaymentWater water = (PaymentWater) AppBundleUtil.attach(scan).findObject("_pay_water");
        // setPaySign returns the water, so the result carries it with a pay sign, as a scan would.
        shadowOf(w).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("_pay_water", water.setPaySign("134567890123456789")));
        JsonObject pay = backend.db.table("payment").first(x -> Db.num(x, "workOrderId") == id);
        // the commit also asks for the pay result, then the screen loads the flows again (its loading dialog closes last)
        until(() -> "134567890123456789".equals(Db.str(pay, "authcode")) && !ShadowDialog.getLatestDialog().isShowing());
        // The commit stores the auth code but leaves the payment unpaid (state 0).
        assertEquals(0, Db.num(pay, "state"));
        pay.addProperty("state", 1); // the payment provider's notice, which its stand-in never sends
        tap(root, "刷新").performClick();
        // After the refresh reads the paid state, the next button becomes enabled.
        until(() -> w.findViewById(R.id.bnt_next).isEnabled());
        w.findViewById(R.id.bnt_next).performClick();
        dialog(null);
        waitStarted(CheckoutOkActivity.class);
        assertEquals(2, Db.num(ord(id), "payState"));
    }

    @Test
    public void orderSucceedClosesAndSelectDiscountChecksItsValue() {
        OrderSucceedActivity o = open(OrderSucceedActivity.class, new Intent());
        o.findViewById(R.id.bnt_confirm).performClick();
        // Confirming finishes the succeed screen at once.
        assertTrue(o.isFinishing());
        SelectDiscountActivity s = open(SelectDiscountActivity.class, new Intent());
        s.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请输入折扣比例", lastToast());
        // Tapping the icon switches to member-price mode, and the empty-value toast changes with
        // the mode.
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
        EditText cp = plate(a);
        until(() -> cp.length() > 0);
        String plate = cp.getText().toString(), phone = "136" + (10000000 + seq++);
        ((EditText) a.findViewById(R.id.view_scan_2).findViewById(R.id.input_edit)).setText("LHGCV1658P8012345");
        // The VIN in the second scan input leads to a model lookup; the wait is for the expected
        // model name.
        until(() -> ((InputLayout) a.findViewById(R.id.car_type_name)).getContent().contains("雅阁"));
        select(a.findViewById(R.id.car_color), "红色");
        // The counselor field starts SelectStaffActivity, where one staff is picked.
        findEdit(a.findViewById(R.id.kh_counselor)).performClick();
        pickStaff(a, Db.str(staff, "name"), false);
        a.findViewById(R.id.bnt_next).performClick();
        // The phone is required even with a generated plate.
        assertEquals("请输入客户手机号码", lastToast());
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent(phone);
        a.findViewById(R.id.bnt_next).performClick();
        // The generated plate is handed on in "_car_number".
        assertEquals(plate, waitStarted(OrderNewContentActivity.class).getStringExtra("_car_number"));
        JsonObject car = backend.db.table("car").first(c -> plate.equals(Db.str(c, "licensePlateNumber")));
        assertEquals("红色", Db.str(car, "carColor"));
        assertEquals("LHGCV1658P8012345", Db.str(car, "vinNumber"));
        // The picked counselor is stored on the customer linked to the new car.
        assertEquals(Db.str(staff, "name"), Db.str(backend.db.table("customer").get(Db.num(car, "customerId")), "exclusiveConsultantStaffName"));
    }

    @Test
    public void quickOrderOfAFoundCarWithAPartASearchedProjectAndAssignmentGoesToTheCashier() {
        // A throwaway order provides a stored car to type in.
        int old = order(0, 10);
        JsonObject car = backend.db.table("car").get(Db.num(ord(old), "carId"));
        // Stock starts at 10, so one sold part must leave 9.
        JsonObject part = backend.db.table("part").insert(obj("storeId", store(), "partsName", "机油" + seq++, "salesPrice", 88,
                "partsTypeParent", "1", "partsTypeName", "机油", "stockNumber", 10, "isEnable", 1));
        String proj = Db.str(project(20), "projectName"), worker = Db.str(staff(), "name"), worker2 = Db.str(staff(), "name");
        OrderNewActivity a = open(OrderNewActivity.class, new Intent());
        // An existing plate starts OrderNewContentActivity without tapping next.
        plate(a).setText(Db.str(car, "licensePlateNumber"));
        OrderNewContentActivity c = open(OrderNewContentActivity.class, waitStarted(OrderNewContentActivity.class));
        until(() -> ((TextView) c.findViewById(R.id.car_no)).length() > 0);
        findEdit(c.findViewById(R.id.order_counselor)).performClick();
        pickStaff(c, worker, false);
        select(c.findViewById(R.id.order_type), "维修");
        // The assertion below expects oilMeterReading 2 for this entry.
        select(c.findViewById(R.id.order_oil), "1/2");
        ((InputSelectLayout) c.findViewById(R.id.order_mileage)).setContent("10000");
        ((InputSelectLayout) c.findViewById(R.id.order_mileage_next)).setContent("9000");
        // A next mileage below the current one (9000 < 10000) is refused; it is then raised to
        // 15000.
        c.findViewById(R.id.bnt_settle).performClick();
        assertEquals("下次里程必须大于当前里程", lastToast());
        ((InputSelectLayout) c.findViewById(R.id.order_mileage_next)).setContent("15000");

        SelectProjectOrPartActivity s = picker(c);
        addOne(s, Db.str(part, "partsName"));
        s.findViewById(R.id.search_part_service).performClick();
        SearchPartOrProjectActivity q = open(SearchPartOrProjectActivity.class, waitStarted(SearchPartOrProjectActivity.class));
        ((EditText) q.findViewById(R.id.search_input)).setText(proj);
        addOne(q, proj);
        q.findViewById(R.id.bnt_confirm).performClick();
        // The search result goes back to the picker s, then the picker's result goes to c.
        back(s, q);
        picked(c, s);

        // item_assign in the first visible item row opens the assignment screen.
        find(c.findViewById(R.id.car_project_part_layout), v -> v.getId() == R.id.item_assign).performClick();
        OrderAssignActivity o = open(OrderAssignActivity.class, waitStarted(OrderAssignActivity.class));
        o.findViewById(R.id.exec_layout).performClick();
        // several is true, so both workers are tapped and the picker is confirmed.
        pickStaff(o, worker, true, worker2);
        o.findViewById(R.id.exec_mark).performClick();
        o.findViewById(R.id.bnt_confirm).performClick();
        back(c, o);
        c.findViewById(R.id.bnt_settle).performClick();
        Intent co = waitStarted(CheckoutActivity.class);
        JsonObject ord = ord(Integer.parseInt(co.getStringExtra("_order_ids")));
        assertEquals(2, Db.num(ord, "workOrderType"));
        assertEquals(15000, Db.num(ord, "nextMaintainMileage"));
        assertEquals(2, Db.num(ord, "oilMeterReading"));
        assertEquals(worker, Db.str(ord, "exclusiveConsultantName"));
        assertEquals(2, ord.getAsJsonArray("items").size());
        // Every item carries both workers, joined by a comma in pick order.
        for (JsonElement it : ord.getAsJsonArray("items")) assertEquals(worker + "," + worker2, Db.str(it.getAsJsonObject(), "constructionStaffName"));
        assertEquals(9, Db.num(backend.db.table("part").get(Db.num(part, "id")), "stockNumber"));
    }

    // ---- helpers

    JsonObject staff() {
        // A staff row of the user's store; seq makes the name unique so tapRow finds it.
        return backend.db.table("staff").insert(obj("storeId", store(), "name", "技师" + seq++, "state", 1, "postName", "技师"));
    }

    /** In the SelectStaffActivity the screen started: taps the staff (and any more, then confirms when several may be picked), hands the result back. */
    static void pickStaff(Activity from, String name, boolean several, String... more) {
        // The picker must already have been started by the caller; its intent is awaited here.
        SelectStaffActivity p = open(SelectStaffActivity.class, waitStarted(SelectStaffActivity.class));
        tapRow(p, name);
        for (String m : more) tapRow(p, m);
        // With several picks the list needs its confirm; a single tap hands back on its own.
        if (several) p.findViewById(R.id.bnt_confirm).performClick();
        back(from, p);
    }

    /** Opens the SelectProjectOrPartActivity that the screen's "add" starts. */
    static SelectProjectOrPartActivity picker(Activity c) {
        c.findViewById(R.id.add_layout).performClick();
        // The picker is built through recreated instead of open.
        return recreated(SelectProjectOrPartActivity.class, waitStarted(SelectProjectOrPartActivity.class));
    }

    /** Confirms the picker (it asks the prices) and hands its result back. */
    static void picked(Activity c, SelectProjectOrPartActivity s) {
        s.findViewById(R.id.bnt_confirm).performClick();
        // Waiting for finish ensures the result intent is set before back reads it.
        until(s::isFinishing);
        back(c, s);
    }

    /** Hands the result of the finished screen back to the screen that started it. */
    static void back(Activity from, Activity done) {
        // The request intent is the finished screen's own intent. The result code is always
        // RESULT_OK, whatever the finished screen set.
        shadowOf(from).receiveResult(done.getIntent(), Activity.RESULT_OK, shadowOf(done).getResultIntent());
    }

    static EditText plate(Activity a) {
        // The plate field is the input_edit inside view_scan_1.
        return a.findViewById(R.id.view_scan_1).findViewById(R.id.input_edit);
    }

    static JsonObject ord(int id) {
        return backend.db.table("order").get(id);
    }

    int store() {
        // Reads the storeId of the user row with the default PHONE at each call.
        return Db.num(backend.db.table("user").first(u -> PHONE.equals(Db.str(u, "phone"))), "storeId");
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Values go through Backend.GSON.toJsonTree, so doubles, JsonElements and strings are all
        // stored, unlike HomeJobsTest.obj.
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], Backend.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** An unpaid order (type 1) of a new car and customer, made through EPApiOrder.newOrder; returns its id. */
    int order(double creditLimit, double... prices) {
        // creditLimit is stored as customerAccountMoney. seq++ yields its old value in the phone,
        // and the plate then uses the bumped seq.
        JsonObject cu = backend.db.table("customer").insert(obj("storeId", store(), "customerName", "客户" + seq,
                "customerTelephone", "137" + (10000000 + seq++), "customerAccountMoney", creditLimit));
        JsonObject car = backend.db.table("car").insert(obj("storeId", store(), "licensePlateNumber", "粤C" + (10000 + seq++ % 90000),
                "customerId", cu.get("id")));
        ReqNewOrder req = new ReqNewOrder();
        req.getWorkOrderReqDto().setCarId(Db.num(car, "id"));
        req.getWorkOrderReqDto().setCustomerId(Db.num(cu, "id"));
        req.getWorkOrderReqDto().setWorkOrderType(1);
        // Each price gets a new project of that price with quantity 1; for example, order(0, 60,
        // 40) gives two items totalling 100.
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
        // newOrder's data callback hands back the new id as a String; the one-element array lets
        // the lambda store it.
        EPApiOrder.newOrder(req, null).setDataCallback(o -> id[0] = (String) o).execute();
        until(() -> id[0] != null);
        return Integer.parseInt(id[0]);
    }

    /** The intent OrderListFragment starts for a tapped order. */
    static Intent detail(int id) {
        RespOrder[] got = {null};
        EPApiOrder.queryOrderDetail(id).setDataCallback(o -> got[0] = (RespOrder) o).execute();
        until(() -> got[0] != null);
        // The fetched RespOrder goes under "_order" next to "_order_id", matching what the detail
        // screen reads.
        return new Intent().putExtra("_order", got[0]).putExtra("_order_id", id);
    }

    /** The cashier as EPApiCheckout.toNormalCheckout starts it (OrderNewContentActivity's 'open and settle'), once loaded. */
    static CheckoutActivity cashier(int id) {
        JsonObject o = ord(id);
        // _order_type "1" matches the type order() sets; the customer and car ids come from the
        // stored order.
        CheckoutActivity a = open(CheckoutActivity.class, new Intent().putExtra("_order_type", "1").putExtra("_load_cashier_node", 0)
                .putExtra("_order_ids", String.valueOf(id)).putExtra("_customer_id", Db.num(o, "customerId")).putExtra("_car_id", Db.num(o, "carId")));
        // The cashier has loaded once grid code "4" exists and the amount is shown.
        until(() -> grid(a, "4") != null && ((TextView) a.findViewById(R.id.price_1_tv)).length() > 0);
        return a;
    }

    static View grid(CheckoutActivity a, String code) {
        // Matches the CheckoutGrid whose PaymentType tag has exactly this value; the tag must be a
        // PaymentType for the cast.
        return find(a.findViewById(R.id.payment_layout), v -> v instanceof CheckoutGrid && code.equals(((PaymentType) v.getTag()).getValue()));
    }

    /** Waits for a dialog with a confirm button (not a loading one), types the value (when given) and taps confirm. */
    static void dialog(String value) {
        // Requiring dialog_confirm skips loading dialogs, which lack it.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // A null value leaves the text the dialog already shows.
        if (value != null) ((EditText) d.findViewById(R.id.dialog_edit)).setText(value);
        d.findViewById(R.id.dialog_confirm).performClick();
        // Runs the work the confirm posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under v that passes the test, or null. */
    static View find(View v, java.util.function.Predicate<View> test) {
        // A hidden or gone view stops the search of its subtree; the search is depth-first and
        // returns the first match in child order.
        if (v.getVisibility() != View.VISIBLE) return null;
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
        // projectType "1" is stored as a string, and isEnable 1 so the picker lists the project.
        return backend.db.table("project").insert(obj("storeId", store(), "projectName", "项目" + seq++, "projectPrice", price,
                "projectType", "1", "isEnable", 1));
    }

    /** Taps "+" in the row showing the name. */
    static void addOne(Activity s, String name) {
        View[] add = {null};
        until(() -> {
            // EditTexts are excluded, so a search box holding the same text is not taken for the
            // row's label.
            View t = find(root(s), x -> x instanceof TextView && !(x instanceof EditText) && name.equals(((TextView) x).getText().toString()));
            // Climbs from the label through its ancestors. The first one whose subtree holds a
            // bnt_add is the row; if no label is found yet, the loop is skipped and the wait
            // retries.
            for (View row = t; row != null && add[0] == null; row = row.getParent() instanceof View ? (View) row.getParent() : null)
                add[0] = row.findViewById(R.id.bnt_add);
            return add[0] != null;
        });
        add[0].performClick();
    }

    /** Taps the clickable row showing the name. */
    static void tapRow(Activity a, String name) {
        until(() -> tap(root(a), name) != null);
        View row = tap(root(a), name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    static ArrayList<String> photo() throws Exception {
        // A small temp file with a .jpg suffix; its path is the single list entry.
        File f = File.createTempFile("car", ".jpg");
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return new ArrayList<>(List.of(f.getPath()));
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static Intent waitStarted(Class<?> cls) {
        Intent[] got = {null};
        until(() -> {
            Intent i = nextStarted();
            // Only an intent for cls ends the wait; others read on the way are passed over.
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    /** Taps an InputSelectLayout and picks the entry from the bottom menu (a window view) it opens. */
    static void select(View field, String entry) {
        findEdit(field).performClick();
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        until(() -> {
            List<View> views = wm.getViews();
            // Window views are searched from the end of the list backwards. performClick's result
            // ends the wait only when a listener handled the click.
            for (int i = views.size() - 1; i >= 0; i--) if (tap(views.get(i), entry) != null) return tap(views.get(i), entry).performClick();
            return false;
        });
    }

    static EditText findEdit(View v) {
        // The first visible EditText under v; the field must contain one.
        return (EditText) find(v, x -> x instanceof EditText);
    }

    /** The visible TextView under v whose text is exactly the given one, or null. */
    static TextView tap(View v, String text) {
        // Any TextView, EditText included, whose text equals the given one exactly.
        return (TextView) find(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
    }
}

/*
 * Robolectric tests that drive the vehicle check, insurance order and reservation screens end to
 * end, each starting from the home menu entry that `MenuUtil` resolves. Each test fills a form,
 * confirms it and checks three things: the toast, the row written to `backend.db`, and the list or
 * detail screen that should show it. Screens the app starts for a result (staff picker, issue
 * picker) are opened by hand from the shadow's recorded intent, and their result is fed back with
 * `receiveResult`. The static helpers find views by their exact visible text, climb to a clickable
 * or row ancestor, and drive popup pickers. `CustomerJobsTest` reuses `pickStaff`, `started` and
 * `popup`-style lookups in its own forms.
 */
package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.ui.car.CheckCarDetailActivity;
import com.easy.pony.ui.car.CheckCarIssueActivity;
import com.easy.pony.ui.car.CheckCarNew2Activity;
import com.easy.pony.ui.car.CheckCarNewActivity;
import com.easy.pony.ui.common.SearchCheckCarActivity;
import com.easy.pony.ui.common.SearchInsuranceActivity;
import com.easy.pony.ui.insurance.InsuranceDetailActivity;
import com.easy.pony.ui.insurance.InsuranceNewActivity;
import com.easy.pony.ui.reservation.ReservationNewActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.zw.android.framework.app.AppMemoryShared;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubs.backend.Db;

/** Jobs: vehicle checks, insurance orders and reservations. */
public class CheckJobsTest extends AppTestBase {

    @Before
    public void in() {
        login();
    }

    @Test
    public void newCheckOfANewCarIsKeptWithItsFailedItem() {
        // The menu key resolves to a class, and `asSubclass` turns it into an `Activity` type so
        // `open` can start it. It throws `ClassCastException` if the key maps to something that is
        // not an activity.
        Activity list = open(MenuUtil.getMenuActivity("home:rece:carInspection").asSubclass(Activity.class), new Intent());
        list.findViewById(R.id.add_layout).performClick();
        CheckCarNewActivity a = open(CheckCarNewActivity.class, nextStarted());
        View root = a.getWindow().getDecorView();
        // Confirming the empty form first proves that validation runs before any request: the
        // expected toast is the one asking for the plate, the first required field.
        a.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请输入客户车牌", lastToast());
        ((EditText) a.findViewById(R.id.scan_car).findViewById(R.id.input_edit)).setText("川A0C001");
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent("13922220001");
        ((EditText) a.findViewById(R.id.kh_sex_layout).findViewById(R.id.input_edit)).setText("赵检");
        // The check staff must be chosen before saving; `pickStaff` returns with the seeded staff
        // member set on this row.
        pickStaff(a, R.id.kh_check_user);
        // The check items arrive asynchronously, so the test waits until both a first and a later
        // item label are on screen before touching any row.
        until(() -> texts(root).contains("漆面") && texts(root).contains("刹车系统"));
        row(root, "漆面").findViewById(R.id.bnt_yes).performClick();
        row(root, "玻璃").findViewById(R.id.bnt_yes).performClick();
        // Marking an item as failed starts the issue picker for a result. Robolectric only records
        // that start, so the test takes the recorded intent and opens the picker itself.
        row(root, "刹车系统").findViewById(R.id.bnt_no).performClick();
        Intent issue = shadowOf(a).getNextStartedActivityForResult().intent;
        CheckCarIssueActivity is = open(CheckCarIssueActivity.class, issue);
        until(() -> texts(is.getWindow().getDecorView()).contains("刹车片磨损") && texts(is.getWindow().getDecorView()).contains("更换刹车片"));
        click(is.getWindow().getDecorView(), "刹车片磨损");
        click(is.getWindow().getDecorView(), "更换刹车片");
        is.findViewById(R.id.bnt_confirm).performClick();
        // The picker's result code and intent are handed back to the check form under the same
        // intent, which is how the form learns the chosen problem and remedy.
        shadowOf(a).receiveResult(issue, shadowOf(is).getResultCode(), shadowOf(is).getResultIntent());
        // After one failed item the form's summary counts exactly one failure, and the chosen
        // problem and remedy are shown joined by a comma.
        assertTrue(texts(root).contains("1 项不合格"));
        assertTrue(texts(root), texts(root).contains("刹车片磨损, 更换刹车片"));
        a.findViewById(R.id.bnt_confirm).performClick();
        until(a::isFinishing);
        assertEquals("开单完成", lastToast());
        // The stored check is found by plate. Customer name, staff name and the item list must all
        // have reached the backend row.
        JsonObject c = backend.db.table("checkCar").first(x -> "川A0C001".equals(Db.str(x, "licensePlateNumber")));
        assertEquals("赵检", Db.str(c, "customerName"));
        assertEquals("王建国", Db.str(c, "inspectionStaffName"));
        String items = c.get("addInsuranceOrderContentReqDtoList").toString();
        // The failed item may be stored either with its problem text or as the problem id list
        // `["1"]`, so either form passes.
        assertTrue(items, items.contains("刹车片磨损") || items.contains("\"problem\":[\"1\"]"));
    }


    @Test
    public void newInsuranceOrderIsKeptAndListed() throws Exception {
        Activity list = open(MenuUtil.getMenuActivity("home:rece:insurance").asSubclass(Activity.class), new Intent());
        list.findViewById(R.id.add_layout).performClick();
        InsuranceNewActivity a = open(InsuranceNewActivity.class, nextStarted());
        ((EditText) a.findViewById(R.id.scan_car).findViewById(R.id.input_edit)).setText("川A0B001");
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent("13922220002");
        ((EditText) a.findViewById(R.id.kh_sex_layout).findViewById(R.id.input_edit)).setText("钱保");
        // Plate, phone and name are filled, so the first missing field is the insurance company
        // and the toast must name it.
        a.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请选择保险公司", lastToast());
        ((InputLayout) a.findViewById(R.id.bx_company)).getEdit().performClick();
        // The company list loads into a popup window, so the test waits until the wanted entry
        // shows in the newest added view.
        until(() -> find(popup(a), "平安保险") != null);
        click(popup(a), "平安保险");
        a.findViewById(R.id.bx_start_time).performClick();
        // A row count of 0 confirms the start date picker at its preselected date.
        pick(a, 0);
        a.findViewById(R.id.bx_end_time).performClick();
        // The end date picker is turned one row on its first wheel before confirming, giving an
        // end date after the start.
        pick(a, 1);
        ((InputLayout) a.findViewById(R.id.bx_jqx)).setContent("950");
        ((InputLayout) a.findViewById(R.id.bx_syx)).setContent("3200.5");
        ((ViewGroup) a.findViewById(R.id.image_layout)).getChildAt(0).performClick();
        // `gallery` and `choosePhotos` come from `ScanJobsTest`; they are expected to put one
        // picked photo on the form's first image slot.
        ScanJobsTest.gallery("ins-1.jpg");
        ScanJobsTest.choosePhotos(a, 1);
        a.findViewById(R.id.bnt_confirm).performClick();
        until(a::isFinishing);
        assertEquals("提交成功", lastToast());
        // The order's price entered in `bx_syx` is stored as `ctiPrice`, checked to within 0.001
        // so the `.5` survives. The billing staff is the logged-in user's name, not one picked on
        // the form.
        JsonObject x = backend.db.table("insurance").first(o -> "川A0B001".equals(Db.str(o, "licensePlateNumber")));
        assertEquals("平安保险", Db.str(x, "insuranceName"));
        assertEquals(3200.5, Db.dbl(x, "ctiPrice"), 0.001);
        assertEquals("王建国", Db.str(x, "billingStaffName"));
        // The insurance list behind the form must refresh and show the new plate before the search
        // and detail checks run.
        until(() -> find(list.getWindow().getDecorView(), "川A0B001") != null);
        // The search screen is opened on its own and matched by customer name; the result row
        // shows the plate, not the name.
        SearchInsuranceActivity s = open(SearchInsuranceActivity.class, new Intent());
        ((EditText) s.findViewById(R.id.search_input)).setText("钱保");
        until(() -> find(s.getWindow().getDecorView(), "川A0B001") != null);
        click(list.getWindow().getDecorView(), "川A0B001");
        // The list, not the search screen, is clicked. `started` skips any earlier recorded starts
        // until it finds the detail activity.
        InsuranceDetailActivity d = open(InsuranceDetailActivity.class, started(InsuranceDetailActivity.class));
        String shown = texts(d.getWindow().getDecorView());
        // The detail shows the amount with a yuan suffix, so the stored 3200.5 must appear as
        // `3200.5元`.
        assertTrue(shown, shown.contains("钱保") && shown.contains("平安保险") && shown.contains("3200.5元"));
        ((ViewGroup) d.findViewById(R.id.image_layout)).getChildAt(0).performClick();
        // Tapping the detail's first image publishes the preview list under `_preview_list_` in
        // `AppMemoryShared`. It must hold one entry whose path starts with the `ep.img` system
        // property.
        List<?> photos = (List<?>) AppMemoryShared.findObject("_preview_list_");
        assertTrue(photos.toString(), photos.size() == 1 && photos.get(0).toString().startsWith(System.getProperty("ep.img")));
    }

    @Test
    public void newReservationIsKeptAndCancelled() {
        // The list is opened with `recreated` instead of `open`, unlike the other tests.
        Activity list = recreated(MenuUtil.getMenuActivity("home:rece:subscribe").asSubclass(Activity.class), new Intent());
        list.findViewById(R.id.add_layout).performClick();
        ReservationNewActivity a = open(ReservationNewActivity.class, nextStarted());
        ((EditText) a.findViewById(R.id.scan_car).findViewById(R.id.input_edit)).setText("川A0R001");
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent("13922220003");
        ((EditText) a.findViewById(R.id.kh_sex_layout).findViewById(R.id.input_edit)).setText("孙约");
        ((InputLayout) a.findViewById(R.id.reservation_time)).getEdit().performClick();
        // A row count of -1 turns the year wheel one row back before confirming the reservation
        // time.
        pick(a, -1);
        ((InputLayout) a.findViewById(R.id.reservation_desc)).setContent("保养");
        a.findViewById(R.id.bnt_confirm).performClick();
        until(a::isFinishing);
        assertEquals("新增预约记录成功", lastToast());
        JsonObject x = backend.db.table("reservation").first(o -> "川A0R001".equals(Db.str(o, "licensePlateNumber")));
        assertEquals("保养", Db.str(x, "appointmentContent"));
        View root = list.getWindow().getDecorView();
        until(() -> texts(root).contains("川A0R001"));
        // `rowWith` climbs from the plate text to the nearest ancestor holding a cancel button, so
        // the click hits that reservation's own row.
        rowWith(root, "川A0R001", R.id.bnt_cancel).findViewById(R.id.bnt_cancel).performClick();
        // Cancelling asks for confirmation in a dialog; the latest shown dialog's confirm button
        // completes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> "取消成功".equals(lastToast()));
        // `x` is read again after the cancel, and its state must now be 2.
        assertEquals(2, Db.num(x, "state"));
    }

    @Test
    public void checkOfAKnownCarIsFoundAndShownInDetail() {
        // A customer and a car are seeded directly in store 1, so the typed plate belongs to a
        // known car when the check form looks it up.
        JsonObject cu = new JsonObject(), car = new JsonObject();
        cu.addProperty("storeId", 1);
        cu.addProperty("customerTelephone", "13922220004");
        cu.addProperty("customerName", "李车主");
        cu.addProperty("customerSex", 1);
        car.addProperty("storeId", 1);
        car.addProperty("customerId", Db.num(backend.db.table("customer").insert(cu), "id"));
        car.addProperty("licensePlateNumber", "川A0C002");
        car.addProperty("carModel", "速腾");
        backend.db.table("car").insert(car);
        Activity list = open(MenuUtil.getMenuActivity("home:rece:carInspection").asSubclass(Activity.class), new Intent());
        list.findViewById(R.id.add_layout).performClick();
        CheckCarNewActivity n = open(CheckCarNewActivity.class, nextStarted());
        ((EditText) n.findViewById(R.id.scan_car).findViewById(R.id.input_edit)).setText("川A0C002");
        // For a known plate the first check form finishes by itself and starts the second form.
        // The test waits for that hand-off instead of confirming.
        until(n::isFinishing);
        CheckCarNew2Activity a = open(CheckCarNew2Activity.class, nextStarted());
        View root = a.getWindow().getDecorView();
        // The second form shows the owner taken from the seeded customer row.
        assertTrue(texts(root).contains("车主: 李车主"));
        pickStaff(a, R.id.kh_check_user);
        until(() -> texts(root).contains("漆面") && texts(root).contains("车辆升级"));
        row(root, "漆面").findViewById(R.id.bnt_yes).performClick();
        row(root, "轮毂").findViewById(R.id.bnt_yes).performClick();
        row(root, "车辆升级").findViewById(R.id.bnt_yes).performClick();
        // Only three items are marked and none failed, so the check saves without opening the
        // issue picker.
        a.findViewById(R.id.bnt_confirm).performClick();
        until(a::isFinishing);
        assertEquals("开单完成", lastToast());
        until(() -> texts(list.getWindow().getDecorView()).contains("川A0C002"));

        // The `_key` extra pre-fills the search, so results for the plate load without typing.
        SearchCheckCarActivity s = open(SearchCheckCarActivity.class, new Intent().putExtra("_key", "川A0C002"));
        until(() -> find(s.getWindow().getDecorView(), "川A0C002") != null);
        click(s.getWindow().getDecorView(), "川A0C002");
        CheckCarDetailActivity d = open(CheckCarDetailActivity.class, started(CheckCarDetailActivity.class));
        String shown = texts(d.getWindow().getDecorView());
        // The detail lists the model and the staff, then the appearance section. Two appearance
        // items were marked, and one is counted as unchecked. The upgrade section was marked too,
        // yet its line also reports one unchecked item.
        assertTrue(shown, shown.contains("速腾\n") && shown.contains("王建国\n外观\n1项未检测") && shown.contains("升级建议\n1项未检测"));
    }

    // ---- helpers

    /** Waits for the app to start the activity, passing over earlier starts. */
    static Intent started(Class<?> cls) {
        // A one-element array lets the lambda store the found intent, because locals captured by a
        // lambda must be effectively final.
        Intent[] i = {null};
        // Each pass takes the next recorded start. A null or a start of another class makes the
        // condition false, so those intents are consumed and skipped until the wanted class comes
        // up.
        until(() -> (i[0] = nextStarted()) != null && cls.getName().equals(i[0].getComponent().getClassName()));
        return i[0];
    }

    /** Picks the seeded staff 王建国 through SelectStaffActivity, as the select row starts it. */
    static void pickStaff(Activity a, int rowId) {
        // The staff row opens its picker from the inner `item_content` view, not from the row
        // itself.
        a.findViewById(rowId).findViewById(R.id.item_content).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectStaffActivity s = open(SelectStaffActivity.class, pick);
        until(() -> texts(s.getWindow().getDecorView()).contains("王建国"));
        click(s.getWindow().getDecorView(), "王建国");
        // The picker's result is handed back to the calling screen under the intent that started
        // it, since Robolectric does not route results between activities.
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** The latest popup view the screen added to the window (pickers and bottom menus). */
    static View popup(Activity a) {
        // The shadow window manager lists views in the order they were added, so the last one is
        // the most recent popup. An empty list makes `get(-1)` throw.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /** Confirms the date picker the screen shows, after turning its first wheel by the given rows. */
    static void pick(Activity a, int rows) {
        // Idling the main looper first lets the screen add and lay out the picker before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View p = popup(a);
        if (rows != 0) {
            View wheel = p.findViewById(R.id.picker_year);
            // The year wheel's height is split into five rows, so `h` is one row. For a 500-pixel
            // wheel `h` is 100.
            int h = wheel.getHeight() / 5;
            long t = android.os.SystemClock.uptimeMillis();
            // The drag starts at `3 * h` and moves by `rows * h`, all with one timestamp. With `h`
            // 100, rows 1 moves from y 300 up to 200 and rows -1 moves down to 400.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * h, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 3 * h - rows * h, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 3 * h - rows * h, 0));
        }
        // `bnt_right` confirms the picker. The second idle lets the confirm callback write the
        // date back into the form before the caller goes on.
        p.findViewById(R.id.bnt_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The nearest view around the first text containing the given text that holds a view of the id. */
    static View rowWith(View v, String text, int id) {
        // Unlike `find`, this matches on `contains` and does not skip invisible views. From the
        // match it climbs parents until one holds a view with the id.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            while (v.findViewById(id) == null) v = (View) v.getParent();
            return v;
        }
        // Children are searched depth-first in order, so the first text match in layout order
        // wins.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = rowWith(((ViewGroup) v).getChildAt(i), text, id);
                if (f != null) return f;
            }
        return null;
    }

    /** The check item row showing the label. */
    static View row(View root, String label) {
        View v = find(root, label);
        assertNotNull(label, v);
        while (!(v instanceof com.easy.pony.view.CheckCarItemLayout)) v = (View) v.getParent();
        return v;
    }

    /** Clicks the first view showing the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        // A view that is not `VISIBLE` hides its whole subtree, so gone and invisible views are
        // never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Text must equal the label exactly. `EditText`s are excluded so typed input with the same
        // text cannot shadow a label.
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}

/*
 * Robolectric UI tests that drive the reminder screens end to end against a stub backend. Each
 * test opens a screen, clicks through it and polls with until until a list, toast or backend row
 * changes, then asserts on it. Names are built from the shared counter seq so each test's rows can
 * be told apart by their text. The helpers at the bottom find list rows by text, tab pages of a
 * ViewPager, and views in other windows such as dialogs and menus, which the activity's own view
 * tree does not hold.
 */
package com.easy.pony;

import static com.easy.pony.HomeJobsTest.click;
import static com.easy.pony.HomeJobsTest.find;
import static com.easy.pony.HomeJobsTest.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.easy.pony.ui.hint.AssistantHelperActivity;
import com.easy.pony.ui.hint.HintBirthdayActivity;
import com.easy.pony.ui.hint.HintCardExpireActivity;
import com.easy.pony.ui.hint.HintOrderActivity;
import com.easy.pony.ui.hint.HintSaleActivity;
import com.easy.pony.ui.hint.HintSaleNewActivity;
import com.easy.pony.ui.hint.HintServiceActivity;
import com.easy.pony.ui.hint.HintServiceNewActivity;
import com.easy.pony.ui.hint.TrackReviewActivity;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.view.InputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalDate;
import java.util.List;

import stubs.backend.Db;

/** Jobs: reminders and follow-ups. */
public class ReminderJobsTest extends AppTestBase {

    /**
     * Seeded from the clock into 50000..149999: millis ending in 12345 give 62345. Tests
     * post-increment it for every name, so names differ within a run.
     */
    static int seq = (int) (System.currentTimeMillis() % 100000) + 50000;

    @Before
    public void in() {
        // Each test starts logged in, since this runs before every @Test.
        login();
    }

    @Test
    public void dispatchStartsAndFinishesConstructionAndOpensTheOrder() {
        // The list shows this order as "A" + name, so every lookup below uses that text.
        String name = "派" + seq++;
        JsonObject o = HomeJobsTest.order(1, name);
        int id = o.get("id").getAsInt();
        AssistantHelperActivity a = open(AssistantHelperActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "A" + name) != null);
        // The start button sits in the row, so it is found from the row's item view rather than
        // the whole window, where other rows have the same id.
        row(root, "A" + name).findViewById(R.id.bnt_start).performClick();
        // The confirmation is a dialog in its own window, so it is tapped through tapWindow, not
        // through the activity.
        tapWindow("确定");
        until(() -> "修改成功".equals(lastToast()));
        assertEquals(2, Db.num(backend.db.table("order").get(id), "state"));
        // Both parts are needed because the page reloads after the state change, and the row is
        // shown before its new button label.
        until(() -> find(page(a, 0), "A" + name) != null && find(row(page(a, 0), "A" + name), "完成施工") != null);
        find(row(page(a, 0), "A" + name), "完成施工").performClick();
        tapWindow("确定");
        until(() -> Db.num(backend.db.table("order").get(id), "state") == 3);
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Only the second tab lists the order once construction is done, so the wait checks that
        // page for the row and its label.
        until(() -> find(page(a, 1), "A" + name) != null && find(row(page(a, 1), "A" + name), "待质检") != null);
        row(page(a, 1), "A" + name).findViewById(R.id.bnt_start).performClick();
        tapWindow("确定");
        until(() -> Db.num(backend.db.table("order").get(id), "qualityState") == 1);
        click(find(page(a, 1), "A" + name));
        // started consumes one started intent per poll, so until keeps taking intents until one
        // targets the detail screen.
        until(() -> started(OrderDetailActivity.class) != null);
    }

    @Test
    public void birthdaysAndCardExpiryListByState() {
        // Two customers split by birthday distance and two cards split by expiry, each with its
        // own seq value.
        String soon = "生" + seq++, later = "生" + seq++, card = "卡" + seq++, old = "卡" + seq++;
        LocalDate d = LocalDate.now();
        // The birthday is two days ahead with the year forced to 1990, so only month and day can
        // place it in the near list.
        JsonObject c = backend.db.table("customer").insert(obj("storeId", 1, "customerName", soon, "customerBirthday", d.plusDays(2).withYear(1990) + " 00:00:00"));
        backend.db.table("customer").insert(obj("storeId", 1, "customerName", later, "customerBirthday", d.plusDays(60).withYear(1990) + " 00:00:00"));
        // Both cards belong to the first customer: one expires in 10 days, the other expired 5
        // days ago.
        backend.db.table("customerCard").insert(obj("storeId", 1, "customerId", c.get("id").getAsInt(), "cardName", card, "cardKind", 1,
                "expireTime", d.plusDays(10) + " 00:00:00"));
        backend.db.table("customerCard").insert(obj("storeId", 1, "customerId", c.get("id").getAsInt(), "cardName", old, "cardKind", 2,
                "expireTime", d.minusDays(5) + " 00:00:00"));
        HintBirthdayActivity b = open(HintBirthdayActivity.class, new Intent());
        until(() -> find(page(b, 0), soon) != null && find(page(b, 1), later) != null);
        // Each customer sits on exactly one tab: the near birthday only on page 0, the one 60 days
        // out only on page 1.
        assertTrue(find(page(b, 0), later) == null && find(page(b, 1), soon) == null);
        HintCardExpireActivity e = recreated(HintCardExpireActivity.class, new Intent());
        // The card expiring soon is on page 0, and the expired card is on pages 2 and 3 but not
        // page 0.
        until(() -> find(page(e, 0), card) != null && find(page(e, 2), old) != null && find(page(e, 3), old) != null);
        assertTrue(find(page(e, 0), old) == null && find(page(e, 2), card) == null);
    }

    @Test
    public void saleFollowUpIsAddedNotedAndDone() {
        HintSaleActivity list = recreated(HintSaleActivity.class, new Intent());
        // The add control starts the new follow-up screen, whose intent nextStarted hands to open.
        list.findViewById(R.id.add_layout).performClick();
        HintSaleNewActivity n = open(HintSaleNewActivity.class, nextStarted());
        // Submitting the empty form must only raise the phone toast, so the phone check runs
        // before any save.
        n.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入客户手机号码", lastToast());
        String note = "销" + seq++;
        ((InputLayout) n.findViewById(R.id.kh_phone)).getEdit().setText("137" + (10000000 + seq));
        ((EditText) n.findViewById(R.id.kh_sex_layout).findViewById(R.id.input_edit)).setText("张" + seq);
        ((EditText) n.findViewById(R.id.view_scan_2).findViewById(R.id.input_edit)).setText("B" + seq);
        ((EditText) n.findViewById(R.id.sale_input)).setText(note);
        n.findViewById(R.id.bnt_next).performClick();
        until(() -> n.isFinishing());
        // The saved row is found by its content text, which holds the unique note.
        JsonObject s = backend.db.table("hintSale").first(x -> note.equals(Db.str(x, "salesContent")));
        assertEquals(0, Db.num(s, "state"));
        View root = list.getWindow().getDecorView();
        until(() -> find(root, note) != null);
        // The track button opens the note screen; note enters the text and checks it is recorded
        // on the stored row.
        row(root, note).findViewById(R.id.bnt_track).performClick();
        note(nextStarted(), "已电话沟通");
        assertTrue(s.get("followRecordResDto").toString().contains("已电话沟通"));
        // The list reloads on return, so the row is waited for again before its buttons are used.
        until(() -> find(root, note) != null);
        row(root, note).findViewById(R.id.bnt_adjust).performClick();
        // The state menu is a separate window; picking its item should set the stored state to 2.
        tapWindow("完成");
        until(() -> Db.num(s, "state") == 2);
    }

    @Test
    public void serviceReminderIsAddedFilteredNotedAndMoved() {
        HintServiceActivity list = recreated(HintServiceActivity.class, new Intent());
        list.findViewById(R.id.add_layout).performClick();
        HintServiceNewActivity n = open(HintServiceNewActivity.class, nextStarted());
        String plate = "C" + seq++;
        ((InputLayout) n.findViewById(R.id.kh_phone)).getEdit().setText("136" + (10000000 + seq));
        ((EditText) n.findViewById(R.id.kh_sex_layout).findViewById(R.id.input_edit)).setText("李" + seq);
        ((EditText) n.findViewById(R.id.view_scan_2).findViewById(R.id.input_edit)).setText(plate);
        n.findViewById(R.id.bnt_next).performClick();
        // Without a service type the form stops with a toast, so the type is picked from the popup
        // next.
        assertEquals("请选择服务类型", lastToast());
        ((InputLayout) n.findViewById(R.id.hint_type)).getEdit().performClick();
        tapWindow("美容");
        ((InputLayout) n.findViewById(R.id.hint_expire)).getEdit().performClick();
        // The expiry picker is in another window; its right button confirms the preset date.
        tapWindowId(R.id.bnt_right);
        n.findViewById(R.id.bnt_next).performClick();
        until(() -> n.isFinishing());
        JsonObject s = backend.db.table("hintService").first(x -> plate.equals(Db.str(x, "licensePlateNumber")));
        // The type chosen in the popup is stored as remindType 1.
        assertEquals(1, Db.num(s, "remindType"));
        View root = list.getWindow().getDecorView();
        // The row's text is the plate, two spaces, then the customer name.
        until(() -> find(root, plate + "  李" + seq) != null);
        click(list.findViewById(R.id.bnt_filter_type));
        tapWindow("保养");
        // Filtering by a different type hides the row; choosing the original type shows it again.
        until(() -> find(root, plate + "  李" + seq) == null);
        click(list.findViewById(R.id.bnt_filter_type));
        tapWindow("美容");
        until(() -> find(root, plate + "  李" + seq) != null);
        row(root, plate + "  李" + seq).findViewById(R.id.bnt_track).performClick();
        note(nextStarted(), "已约到店");
        assertTrue(s.get("serviceRemindFollowRecordResDto").toString().contains("已约到店"));
        until(() -> find(root, plate + "  李" + seq) != null);
        row(root, plate + "  李" + seq).findViewById(R.id.bnt_adjust).performClick();
        tapWindow("沟通中");
        // Picking the menu item moves the reminder to state 1.
        until(() -> Db.num(s, "state") == 1);
    }

    @Test
    public void hintOrderOpensWithItsTitle() {
        HintOrderActivity a = open(HintOrderActivity.class, new Intent());
        assertTrue(texts(a.getWindow().getDecorView()).contains("预约记录"));
    }

    // ---- helpers

    /** Opens the follow-up note screen of the intent, sends an empty note (its check), then the text. */
    static void note(Intent i, String text) {
        // The intent must target the note screen, or the checks below would run against the wrong
        // activity.
        assertEquals(TrackReviewActivity.class.getName(), i.getComponent().getClassName());
        TrackReviewActivity t = open(TrackReviewActivity.class, i);
        // Sending with empty input must only toast, proving the empty check runs before any send.
        t.findViewById(R.id.bnt_send).performClick();
        assertEquals("请输入内容", lastToast());
        ((EditText) t.findViewById(R.id.input_edit)).setText(text);
        t.findViewById(R.id.bnt_send).performClick();
        // The screen finishes on success, and the success toast is the last one shown.
        until(() -> t.isFinishing());
        assertEquals("记录成功", lastToast());
    }

    /** The view of the screen's tab page i. */
    static View page(Activity a, int i) {
        ViewPager p = a.findViewById(R.id.view_pager);
        // The ViewPager's adapter returns the Fragment for tab i; its view is the page's root.
        return ((com.easy.pony.fragment.FgViewAdapter) p.getAdapter()).getItem(i).getView();
    }

    /** The list row holding the text (the item view under the RecyclerView). */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static Intent started(Class<? extends Activity> cls) {
        Intent i = nextStarted();
        // Returns the intent only when it targets cls; otherwise null, and that intent has still
        // been consumed.
        return i != null && cls.getName().equals(i.getComponent().getClassName()) ? i : null;
    }

    /** Taps the text in the topmost window that shows it (a dialog, a bottom menu). */
    static void tapWindow(String text) {
        until(() -> {
            TextView t = null;
            // Every window is scanned and the last match kept, so when several windows show the
            // text the one latest in the window manager's list is tapped.
            for (View w : windows()) if (find(w, text) != null) t = find(w, text);
            if (t != null) click(t);
            // Returning false lets until poll again while the dialog or menu is not yet shown.
            return t != null;
        });
    }

    static void tapWindowId(int id) {
        until(() -> {
            View t = null;
            // The same scan as tapWindow, matched by view id instead of text.
            for (View w : windows()) if (w.findViewById(id) != null) t = w.findViewById(id);
            if (t != null) t.performClick();
            return t != null;
        });
    }

    static List<View> windows() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Robolectric's shadow window manager lists the root view of each window added to it,
        // dialogs and popups included.
        ShadowWindowManagerImpl wm = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }
}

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
        String name1 = project(30), name2 = project(45);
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

    // ---- helpers

    /** A project of the user's store in the first category; returns its name. */
    String project(double price) {
        String name = "项目" + seq++;
        int store = Db.num(backend.db.table("user").first(u -> PHONE.equals(Db.str(u, "phone"))), "storeId");
        JsonObject p = new JsonObject();
        p.addProperty("storeId", store);
        p.addProperty("projectName", name);
        p.addProperty("projectPrice", price);
        p.addProperty("projectType", "1");
        p.addProperty("isEnable", 1);
        backend.db.table("project").insert(p);
        return name;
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

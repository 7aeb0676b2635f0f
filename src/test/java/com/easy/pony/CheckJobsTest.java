package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.ui.car.CheckCarIssueActivity;
import com.easy.pony.ui.car.CheckCarNewActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import stubs.backend.Db;

/** Jobs: vehicle checks, insurance orders and reservations. */
public class CheckJobsTest extends AppTestBase {

    @Before
    public void in() {
        login();
    }

    @Test
    public void newCheckOfANewCarIsKeptWithItsFailedItem() {
        Activity list = open(MenuUtil.getMenuActivity("home:rece:carInspection").asSubclass(Activity.class), new Intent());
        list.findViewById(R.id.add_layout).performClick();
        CheckCarNewActivity a = open(CheckCarNewActivity.class, nextStarted());
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请输入客户车牌", lastToast());
        ((EditText) a.findViewById(R.id.scan_car).findViewById(R.id.input_edit)).setText("川A0C001");
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent("13922220001");
        ((EditText) a.findViewById(R.id.kh_sex_layout).findViewById(R.id.input_edit)).setText("赵检");
        pickStaff(a, R.id.kh_check_user);
        until(() -> texts(root).contains("漆面") && texts(root).contains("刹车系统"));
        row(root, "漆面").findViewById(R.id.bnt_yes).performClick();
        row(root, "玻璃").findViewById(R.id.bnt_yes).performClick();
        row(root, "刹车系统").findViewById(R.id.bnt_no).performClick();
        Intent issue = shadowOf(a).getNextStartedActivityForResult().intent;
        CheckCarIssueActivity is = open(CheckCarIssueActivity.class, issue);
        until(() -> texts(is.getWindow().getDecorView()).contains("刹车片磨损") && texts(is.getWindow().getDecorView()).contains("更换刹车片"));
        click(is.getWindow().getDecorView(), "刹车片磨损");
        click(is.getWindow().getDecorView(), "更换刹车片");
        is.findViewById(R.id.bnt_confirm).performClick();
        shadowOf(a).receiveResult(issue, shadowOf(is).getResultCode(), shadowOf(is).getResultIntent());
        assertTrue(texts(root).contains("1 项不合格"));
        a.findViewById(R.id.bnt_confirm).performClick();
        until(a::isFinishing);
        assertEquals("开单完成", lastToast());
        JsonObject c = backend.db.table("checkCar").first(x -> "川A0C001".equals(Db.str(x, "licensePlateNumber")));
        assertEquals("赵检", Db.str(c, "customerName"));
        assertEquals("王小马", Db.str(c, "inspectionStaffName"));
        String items = c.get("addInsuranceOrderContentReqDtoList").toString();
        assertTrue(items, items.contains("刹车片磨损") || items.contains("\"problem\":[\"1\"]"));
    }

    // ---- helpers

    /** Picks the seeded staff 王小马 through SelectStaffActivity, as the select row starts it. */
    static void pickStaff(Activity a, int rowId) {
        a.findViewById(rowId).findViewById(R.id.item_content).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectStaffActivity s = open(SelectStaffActivity.class, pick);
        until(() -> texts(s.getWindow().getDecorView()).contains("王小马"));
        click(s.getWindow().getDecorView(), "王小马");
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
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
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}

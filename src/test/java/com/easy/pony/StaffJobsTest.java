/*
 * Drives the staff, department, service-project, settings and staff-picker screens under
 * Robolectric, then checks both what the screens show and the rows the test backend stores in
 * backend.db. Before each test, logIn signs in and loads the roles and menus the way the main
 * screen does, so permission-based screens and role pickers have data. Each test opens a screen
 * from the home grid by its permission string and works it with the static helpers of
 * StockJobsTest, such as type, tap, pick, click, confirm and finished. Names and phone numbers get
 * a System.nanoTime suffix so rows from other tests in the same database don't collide.
 */
package com.easy.pony;

import static com.easy.pony.StockJobsTest.click;
import static com.easy.pony.StockJobsTest.confirm;
import static com.easy.pony.StockJobsTest.finished;
import static com.easy.pony.StockJobsTest.grid;
import static com.easy.pony.StockJobsTest.o;
import static com.easy.pony.StockJobsTest.pick;
import static com.easy.pony.StockJobsTest.root;
import static com.easy.pony.StockJobsTest.tap;
import static com.easy.pony.StockJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.easy.pony.api.EPApiRoleAndUser;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.ui.common.SearchPartOrProjectActivity;
import com.easy.pony.ui.service.ServiceInfoActivity;
import com.easy.pony.ui.service.ServiceNewActivity;
import com.easy.pony.ui.setting.SetCardActivity;
import com.easy.pony.ui.setting.SetGzhActivity;
import com.easy.pony.ui.setting.SetPaymentActivity;
import com.easy.pony.ui.staff.DepartmentActivity;
import com.easy.pony.ui.staff.StaffInfoActivity;
import com.easy.pony.ui.staff.StaffMenuProxy;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.ui.staff.StaffNewActivity;
import com.easy.pony.view.CustomSwitch;
import com.easy.pony.model.resp.RespDepartStaff;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.app.AppPreferences;
import com.easy.pony.ui.staff.StaffRoleSwitchActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Db;

/** Jobs: staff, departments, service projects, settings. */
public class StaffJobsTest extends AppTestBase {

    @Before
    public void logIn() {
        login();
        // MainActivity loads the roles and the menus at the start.
        EPContext.instance().init();
        // A one-element array lets the lambda set the flag, because a local that a lambda captures
        // must be effectively final.
        boolean[] menus = {false};
        EPApiRoleAndUser.querySystemMenusAndLoginRoleMenus().setDataCallback(o -> menus[0] = true).execute();
        // Waits for the menu callback and for more than two roles, because later tests pick roles
        // such as "普通员工" by name.
        until(() -> menus[0] && EPContextData.getInstance().getAllRoles().size() > 2);
    }

    @Test
    public void newStaffWithDepartmentAndRoleShowsInTheList() {
        Activity s = grid("home:boss:staff");
        s.findViewById(R.id.bottom_layout).performClick();
        StaffNewActivity n = open(StaffNewActivity.class, nextStarted());
        // With the form still empty, confirming must only show the name prompt and leave the
        // screen open.
        n.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请输入员工名称", lastToast());
        // t is nanoTime mod 100000000, so it has at most 8 digits. The phone is "139" followed by
        // t zero-padded to 8 digits: t = "4521" gives "13900004521", eleven digits in all.
        String t = String.valueOf(System.nanoTime() % 100000000), name = "员工" + t, phone = "139" + String.format("%08d", Long.parseLong(t));
        ((TextView) n.findViewById(R.id.staff_name_view).findViewById(R.id.input_edit)).setText(name);
        type(n, R.id.staff_phone, phone);
        tap(n, R.id.staff_department);
        until(() -> pick("技术部"));
        type(n, R.id.staff_job, "技师");
        tap(n, R.id.staff_role);
        until(() -> pick("普通员工"));
        // The permission switches are only built once a role's menu ids are loaded, so pressing
        // them earlier would find nothing.
        until(() -> !StaffMenuProxy.getMenuIds().isEmpty());
        press(StockJobsTest.find(root(n), "库存记录"));
        // This entry's switches live on a sub-screen, StaffRoleSwitchActivity, where "新增配件" is
        // pressed.
        click(root(n), "配件管理");
        StaffRoleSwitchActivity sw = open(StaffRoleSwitchActivity.class, nextStarted());
        press(StockJobsTest.find(root(sw), "新增配件"));
        n.findViewById(R.id.bnt_confirm).performClick();
        finished(n);
        JsonObject st = backend.db.table("staff").first(x -> phone.equals(Db.str(x, "telephone")));
        assertEquals("技师", Db.str(st, "postName"));
        assertEquals("技术部", Db.str(backend.db.table("department").get(Db.num(st, "departmentId")), "departmentName"));
        // Each permission's menu row is found by its perms string, and that row's id must appear
        // in the saved staff's menuIds.
        for (String perm : new String[]{"home:stock:record", "home:stock:commodity:add"}) {
            int id = Db.num(backend.db.table("menu").first(x -> perm.equals(Db.str(x, "perms"))), "id");
            // The pattern needs the id as a whole array element, preceded by '[' or ',' and
            // followed by ',' or ']'. For id 12, "[3,12,40]" matches but "[112]" does not.
            assertTrue(perm, st.get("menuIds").toString().matches(".*[\\[,]" + id + "[,\\]].*"));
        }
        // The staff list behind the form must reload and show the new name.
        until(() -> texts(root(s)).contains(name));
    }

    @Test
    public void staffEditedThenRemoved() {
        String t = String.valueOf(System.nanoTime() % 100000000), name = "老员工" + t;
        JsonObject d = backend.db.table("department").first(x -> Db.num(x, "storeId") == 1 && "前台".equals(Db.str(x, "departmentName")));
        // The staff row is seeded directly in the database with roleId 3 and state 1, so the edit
        // below can be checked against these values.
        JsonObject st = backend.db.table("staff").insert(o("storeId", 1, "name", name, "telephone", "137" + String.format("%08d", Long.parseLong(t)),
                "departmentId", Db.num(d, "id"), "departmentName", "前台", "postName", "接待", "roleId", 3, "state", 1, "sex", 1));
        JsonObject rc = backend.db.table("menu").first(x -> "receiveCar".equals(Db.str(x, "perms")));
        // A new child menu under the receiveCar menu, used to check that editing the staff does
        // not grant it.
        JsonObject extra = backend.db.table("menu").insert(o("parentId", Db.num(rc, "id"), "menuName", "手工接车", "menuType", 2, "orderNum", 2, "perms", "receiveCar:manual"));
        // Clearing the saved menu list makes the login below fetch menus again, including the one
        // just inserted.
        AppPreferences.getPreferences().putString("_all_menus", null);
        logIn();
        Activity s = grid("home:boss:staff");
        until(() -> click(root(s), name));
        // The tap starts the details screen asynchronously, so the test waits until a start is
        // queued.
        until(() -> shadowOf(s).peekNextStartedActivity() != null);
        StaffInfoActivity e = open(StaffInfoActivity.class, nextStarted());
        until(() -> "普通员工".equals(((com.easy.pony.view.InputLayout) e.findViewById(R.id.staff_role)).getContent()));
        type(e, R.id.staff_job, "前台主管");
        ((CustomSwitch) e.findViewById(R.id.staff_online)).performClick();
        e.findViewById(R.id.bnt_confirm).performClick();
        until(() -> "前台主管".equals(Db.str(st, "postName")) && "更新成功".equals(lastToast()));
        assertEquals(0, Db.num(st, "state"));
        backend.db.table("menu").remove(Db.num(extra, "id"));
        AppPreferences.getPreferences().putString("_all_menus", null);
        // After the edit, the staff's menuIds must not contain the extra menu's id. The same
        // whole-element pattern as above is used.
        assertFalse(st.get("menuIds").toString(), st.get("menuIds").toString().matches(".*[\\[,]" + Db.num(extra, "id") + "[,\\]].*"));
        // A fresh details screen from the same Intent is used for the delete.
        StaffInfoActivity r = open(StaffInfoActivity.class, e.getIntent());
        click(root(r), "删除");
        confirm();
        finished(r);
        assertNull(backend.db.table("staff").get(Db.num(st, "id")));
    }

    @Test
    public void departmentAddedThenRemoved() {
        Activity s = grid("home:boss:staff");
        click(root(s), "部门管理");
        DepartmentActivity d = open(DepartmentActivity.class, nextStarted());
        until(() -> texts(root(d)).contains("技术部"));
        String name = "售后部" + System.nanoTime() % 100000;
        // The bottom bar opens a dialog whose edit box takes the new department's name.
        d.findViewById(R.id.bottom_layout).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText(name);
        confirm();
        until(() -> texts(root(d)).contains(name));
        JsonObject row = backend.db.table("department").first(x -> name.equals(Db.str(x, "departmentName")));
        View v = StockJobsTest.find(root(d), name);
        ((View) v.getParent()).findViewById(R.id.bnt_delete).performClick();
        confirm();
        until(() -> !texts(root(d)).contains(name));
        assertNull(backend.db.table("department").get(Db.num(row, "id")));
    }

    @Test
    public void newProjectThenUpdatedAndRemoved() {
        Activity s = grid("home:boss:project");
        // Waits for the "保养" group to load, because the form's group picker and the later group
        // tap need it.
        until(() -> texts(root(s)).contains("保养"));
        s.findViewById(R.id.bottom_layout).performClick();
        ServiceNewActivity n = open(ServiceNewActivity.class, nextStarted());
        String t = String.valueOf(System.nanoTime() % 100000), name = "四轮定位" + t;
        type(n, R.id.service_name, name);
        type(n, R.id.service_price, "80");
        type(n, R.id.service_time, "1");
        type(n, R.id.service_cost_price, "30");
        tap(n, R.id.service_group);
        until(() -> pick("保养"));
        tap(n, R.id.service_deduct);
        until(() -> pick("固定金额(元)"));
        tap(n, R.id.service_deduct_exec);
        until(() -> pick("固定金额(元)"));
        // Saving asks for confirmation in a dialog before the screen closes.
        n.findViewById(R.id.bnt_next).performClick();
        confirm();
        finished(n);
        JsonObject p = backend.db.table("project").first(x -> name.equals(Db.str(x, "projectName")));
        assertEquals(80, Db.num(p, "projectPrice"));
        // The search icon: browse mode, a tapped project opens its details.
        SearchPartOrProjectActivity f = open(SearchPartOrProjectActivity.class, new Intent().putExtra("_search_type", 1).putExtra("_search_mode", 0));
        ((TextView) f.findViewById(R.id.search_input)).setText(t);
        until(() -> click(root(f), name));
        until(() -> shadowOf(f).peekNextStartedActivity() != null);
        assertEquals(ServiceInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Back on the list, selecting the "保养" group shows its projects, including the new one.
        click(root(s), "保养");
        until(() -> click(root(s), name));
        until(() -> shadowOf(s).peekNextStartedActivity() != null);
        ServiceInfoActivity e = open(ServiceInfoActivity.class, nextStarted());
        type(e, R.id.service_price, "99");
        e.findViewById(R.id.bnt_next).performClick();
        // The price change is only saved by the backend, so the test polls the row until it reads
        // 99.
        until(() -> Db.num(p, "projectPrice") == 99);
        click(root(e), "删除");
        confirm();
        until(() -> backend.db.table("project").get(Db.num(p, "id")) == null);
    }

    @Test
    public void settingsWeChatAuthorisedThenUnbound() throws Exception {
        Activity m = grid("home:boss:settings");
        m.findViewById(R.id.pay_layout).performClick();
        SetPaymentActivity pay = open(SetPaymentActivity.class, nextStarted());
        pay.findViewById(R.id.bnt_call).performClick();
        // The call button starts a dial Intent rather than another screen of the app.
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        m.findViewById(R.id.card_layout).performClick();
        assertEquals(SetCardActivity.class.getName(), nextStarted().getComponent().getClassName());
        m.findViewById(R.id.set_layout).performClick();
        SetGzhActivity g = open(SetGzhActivity.class, nextStarted());
        // The web view appears and loads its page asynchronously, so the test waits for both.
        until(() -> g.findViewById(R.id.web_view) != null && shadowOf((WebView) g.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        WebView w = g.findViewById(R.id.web_view);
        // The page request must carry the logged-in user's token as a "token" header.
        assertEquals(EPContext.instance().getUser().getToken(), shadowOf(w).getLastAdditionalHttpHeaders().get("token"));
        // The WeChat side authorises the store (stand-in), and its page calls back.
        backend.db.table("store").get(1).add("wxAuth", o("wxAuthorizationState", 1, "wxNickName", "锦江汽修", "wxServiceTypeInfo", 1));
        // Gets the JavaScript bridge object under the name the page uses, and calls its
        // callAndroid method with "1", as the page would.
        Object js = shadowOf(w).getJavascriptInterface("jsCallMethod");
        java.lang.reflect.Method call = js.getClass().getMethod("callAndroid", String.class);
        // setAccessible lets the reflective call through even when the bridge's class isn't
        // public.
        call.setAccessible(true);
        call.invoke(js, "1");
        assertEquals("授权成功", lastToast());
        // After the callback, the screen reloads and shows the authorised account's nickname.
        until(() -> texts(root(g)).contains("锦江汽修"));
        g.findViewById(R.id.bnt_cancel).performClick();
        // Cancelling the binding needs a confirmation. The screen then drops the nickname and
        // shows the web view again.
        confirm();
        until(() -> !texts(root(g)).contains("锦江汽修") && g.findViewById(R.id.web_view) != null);
        assertNull(backend.db.table("store").get(1).get("wxAuth"));
    }

    @Test
    public void selectStaffInMultipleMode() {
        String other = "技师" + System.nanoTime() % 100000;
        // A second staff member is added so that two can be chosen. departmentId 0 puts them in no
        // department.
        backend.db.table("staff").insert(o("storeId", 1, "name", other, "telephone", "13600000001", "departmentId", 0, "postName", "技师", "roleId", 3, "state", 1));
        List<RespDepartStaff> chosen = new ArrayList<>();
        // The screen finds this list under the key passed in "_input_select_staff" and adds the
        // chosen staff to it, so the test can count them afterwards.
        AppMemoryShared.putObject("_mark_staff", chosen);
        SelectStaffActivity s = open(SelectStaffActivity.class, new Intent().putExtra("_input_select_staff", "_mark_staff").putExtra("_key_select_staff", "2"));
        until(() -> texts(root(s)).contains(other));
        s.findViewById(R.id.bnt_confirm).performClick();
        // Confirming with nothing chosen must show the prompt and keep the screen open.
        assertEquals("请选择员工", lastToast());
        click(root(s), "王建国");
        click(root(s), other);
        s.findViewById(R.id.bnt_confirm).performClick();
        finished(s);
        // Both taps count: each name was added once.
        assertEquals(2, chosen.size());
    }

    /** Turns on the switch in the row showing a menu's name, as a finger does (the code acts only on pressed switches). */
    static void press(View label) {
        // Climbs from the label until a parent holds a bnt_switch, so the label must sit in a row
        // that has one.
        View row = label;
        while (row.findViewById(R.id.bnt_switch) == null) row = (View) row.getParent();
        View sw = row.findViewById(R.id.bnt_switch);
        // The pressed state has to be set before the click, or the click is not acted on.
        sw.setPressed(true);
        sw.performClick();
    }
}

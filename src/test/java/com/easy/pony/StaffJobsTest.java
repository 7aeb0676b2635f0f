package com.easy.pony;

import static com.easy.pony.StockJobsTest.click;
import static com.easy.pony.StockJobsTest.finished;
import static com.easy.pony.StockJobsTest.grid;
import static com.easy.pony.StockJobsTest.o;
import static com.easy.pony.StockJobsTest.pick;
import static com.easy.pony.StockJobsTest.root;
import static com.easy.pony.StockJobsTest.tap;
import static com.easy.pony.StockJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.ui.service.ServiceInfoActivity;
import com.easy.pony.ui.service.ServiceNewActivity;
import com.easy.pony.ui.setting.SetCardActivity;
import com.easy.pony.ui.setting.SetGzhActivity;
import com.easy.pony.ui.setting.SetPaymentActivity;
import com.easy.pony.ui.staff.DepartmentActivity;
import com.easy.pony.ui.staff.StaffInfoActivity;
import com.easy.pony.ui.staff.StaffMenuProxy;
import com.easy.pony.ui.staff.StaffNewActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Db;

/** Jobs: staff, departments, service projects, settings. */
public class StaffJobsTest extends AppTestBase {

    @Before
    public void logIn() {
        login();
        // MainActivity loads the roles at the start.
        EPContext.instance().init();
        until(() -> EPContextData.getInstance().getAllRoles().size() > 2);
    }

    @Test
    public void newStaffWithDepartmentAndRoleShowsInTheList() {
        Activity s = grid("home:boss:staff");
        s.findViewById(R.id.bottom_layout).performClick();
        StaffNewActivity n = open(StaffNewActivity.class, nextStarted());
        n.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请输入员工名称", lastToast());
        String t = String.valueOf(System.nanoTime() % 100000000), name = "员工" + t, phone = "139" + String.format("%08d", Long.parseLong(t));
        ((TextView) n.findViewById(R.id.staff_name_view).findViewById(R.id.input_edit)).setText(name);
        type(n, R.id.staff_phone, phone);
        tap(n, R.id.staff_department);
        until(() -> pick("技术部"));
        type(n, R.id.staff_job, "技师");
        tap(n, R.id.staff_role);
        until(() -> pick("普通员工"));
        until(() -> !StaffMenuProxy.getMenuIds().isEmpty());
        n.findViewById(R.id.bnt_confirm).performClick();
        finished(n);
        JsonObject st = backend.db.table("staff").first(x -> phone.equals(Db.str(x, "telephone")));
        assertEquals("技师", Db.str(st, "postName"));
        assertEquals("技术部", Db.str(st, "departmentName"));
        until(() -> texts(root(s)).contains(name));
    }

    @Test
    public void staffEditedThenRemoved() {
        String t = String.valueOf(System.nanoTime() % 100000000), name = "老员工" + t;
        JsonObject d = backend.db.table("department").first(x -> Db.num(x, "storeId") == 1 && "前台".equals(Db.str(x, "departmentName")));
        JsonObject st = backend.db.table("staff").insert(o("storeId", 1, "name", name, "telephone", "137" + String.format("%08d", Long.parseLong(t)),
                "departmentId", Db.num(d, "id"), "departmentName", "前台", "postName", "接待", "roleId", 3, "state", 1, "sex", 1));
        Activity s = grid("home:boss:staff");
        until(() -> click(root(s), name));
        until(() -> shadowOf(s).peekNextStartedActivity() != null);
        StaffInfoActivity e = open(StaffInfoActivity.class, nextStarted());
        until(() -> "普通员工".equals(((com.easy.pony.view.InputLayout) e.findViewById(R.id.staff_role)).getContent()));
        type(e, R.id.staff_job, "前台主管");
        e.findViewById(R.id.bnt_confirm).performClick();
        until(() -> "前台主管".equals(Db.str(st, "postName")));
        assertEquals("更新成功", lastToast());
        StaffInfoActivity r = open(StaffInfoActivity.class, e.getIntent());
        click(root(r), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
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
        d.findViewById(R.id.bottom_layout).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> texts(root(d)).contains(name));
        JsonObject row = backend.db.table("department").first(x -> name.equals(Db.str(x, "departmentName")));
        View v = StockJobsTest.find(root(d), name);
        ((View) v.getParent()).findViewById(R.id.bnt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> !texts(root(d)).contains(name));
        assertNull(backend.db.table("department").get(Db.num(row, "id")));
    }

    @Test
    public void newProjectThenUpdatedAndRemoved() {
        Activity s = grid("home:boss:project");
        until(() -> texts(root(s)).contains("保养"));
        s.findViewById(R.id.bottom_layout).performClick();
        ServiceNewActivity n = open(ServiceNewActivity.class, nextStarted());
        String name = "四轮定位" + System.nanoTime() % 100000;
        type(n, R.id.service_name, name);
        type(n, R.id.service_price, "80");
        type(n, R.id.service_time, "1");
        tap(n, R.id.service_group);
        until(() -> pick("保养"));
        tap(n, R.id.service_deduct);
        until(() -> pick("不提成"));
        tap(n, R.id.service_deduct_exec);
        until(() -> pick("不提成"));
        n.findViewById(R.id.bnt_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        finished(n);
        JsonObject p = backend.db.table("project").first(x -> name.equals(Db.str(x, "projectName")));
        assertEquals(80, Db.num(p, "projectPrice"));
        click(root(s), "保养");
        until(() -> click(root(s), name));
        until(() -> shadowOf(s).peekNextStartedActivity() != null);
        ServiceInfoActivity e = open(ServiceInfoActivity.class, nextStarted());
        type(e, R.id.service_price, "99");
        e.findViewById(R.id.bnt_next).performClick();
        until(() -> Db.num(p, "projectPrice") == 99);
        click(root(e), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> backend.db.table("project").get(Db.num(p, "id")) == null);
    }

    @Test
    public void settingsWeChatAuthorisedThenUnbound() throws Exception {
        Activity m = grid("home:boss:settings");
        m.findViewById(R.id.pay_layout).performClick();
        SetPaymentActivity pay = open(SetPaymentActivity.class, nextStarted());
        pay.findViewById(R.id.bnt_call).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        m.findViewById(R.id.card_layout).performClick();
        assertEquals(SetCardActivity.class.getName(), nextStarted().getComponent().getClassName());
        m.findViewById(R.id.set_layout).performClick();
        SetGzhActivity g = open(SetGzhActivity.class, nextStarted());
        until(() -> g.findViewById(R.id.web_view) != null && shadowOf((WebView) g.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        WebView w = g.findViewById(R.id.web_view);
        assertEquals(EPContext.instance().getUser().getToken(), shadowOf(w).getLastAdditionalHttpHeaders().get("token"));
        // The WeChat side authorises the store (stand-in), and its page calls back.
        backend.db.table("store").get(1).add("wxAuth", o("wxAuthorizationState", 1, "wxNickName", "小马汽修", "wxServiceTypeInfo", 1));
        Object js = shadowOf(w).getJavascriptInterface("jsCallMethod");
        js.getClass().getMethod("callAndroid", String.class).invoke(js, "1");
        assertEquals("授权成功", lastToast());
        until(() -> texts(root(g)).contains("小马汽修"));
        g.findViewById(R.id.bnt_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> !texts(root(g)).contains("小马汽修") && g.findViewById(R.id.web_view) != null);
        assertNull(backend.db.table("store").get(1).get("wxAuth"));
    }
}

/*
 * Robolectric tests for the customer manager and everything reached from it: new and edited
 * customers and cars, customer and car details, member and meal cards, expense records, and the
 * car and customer searches. Rows are seeded straight into `backend.db` through the `customer`,
 * `car`, `card`, `flow` and `order` helpers, all tagged with the logged-in user's store from
 * `store()`. Each test then opens a screen, drives its views and checks started intents' extras,
 * toasts and the stored rows. The instance field `next` carries an intent out of lambdas.
 * `started` here demands that the very next recorded start has the given class, so each click
 * under test must start exactly one activity, in order. `find` here also matches `EditText`s, and
 * `popup` looks through all window roots rather than one activity's window.
 */
package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.ui.common.ExpenseRecordActivity;
import com.easy.pony.ui.common.SearchCarActivity;
import com.easy.pony.ui.common.SearchCheckCarActivity;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.customers.CarInfoActivity;
import com.easy.pony.ui.customers.CustomerInfoActivity;
import com.easy.pony.ui.customers.CustomerManagerActivity;
import com.easy.pony.ui.customers.CustomerMealCardInfoActivity;
import com.easy.pony.ui.customers.CustomerMealCardListActivity;
import com.easy.pony.ui.customers.CustomerMemberCardInfoActivity;
import com.easy.pony.ui.customers.CustomerMemberCardListActivity;
import com.easy.pony.ui.customers.MealCardExpenseListActivity;
import com.easy.pony.ui.customers.MemberCardExpenseListActivity;
import com.easy.pony.ui.customers.NewCarActivity;
import com.easy.pony.ui.customers.NewCustomerActivity;
import com.easy.pony.ui.hint.HintCardExpireActivity;
import com.easy.pony.ui.hint.HintSaleActivity;
import com.easy.pony.ui.hint.HintServiceActivity;
import com.easy.pony.ui.order.CarModelActivity;
import com.easy.pony.ui.order.OrderDetailActivity;
import com.easy.pony.ui.order.OrderNewContentActivity;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.ui.scan.ScanCarVinActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.PullRefreshView;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

import stubs.backend.Db;

/** Jobs: customer manager, new/edited customer and car, customer and car details, their cards and expense records. */
public class CustomerJobsTest extends AppTestBase {

    @Before
    public void in() {
        // Every test runs as the logged-in user; `store()` finds that user by `PHONE` to tag
        // seeded rows with the same store.
        login();
    }

    @Test
    public void managerListsCarsAndCustomersAndOpensTheirDetails() {
        // Seeds one customer with one car, so each list page has exactly one new entry to click.
        JsonObject cu = customer("13911110001", "钱一");
        JsonObject car = car(cu, "京C10001");
        Activity a = manager();
        View root = a.getWindow().getDecorView();
        // The manager's first page lists cars, so the plate appears before any page switch.
        until(() -> texts(root).contains("京C10001"));
        click(root, "京C10001");
        // Clicking the car row must start the car detail with the seeded car's id in `_car_id`; 0
        // is the default if the extra is missing.
        assertEquals(Db.num(car, "id"), started(CarInfoActivity.class).getIntExtra("_car_id", 0));
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        until(() -> texts(root).contains("13911110001"));
        click(root, "13911110001");
        assertEquals(Db.num(cu, "id"), started(CustomerInfoActivity.class).getIntExtra("_customer_id", 0));
    }

    @Test
    public void newCustomerIsSavedWithItsAdviser() {
        Activity m = manager();
        ((ViewPager) m.findViewById(R.id.view_pager)).setCurrentItem(1);
        // On the customer page the add button is found by its visible label and its nearest
        // clickable ancestor.
        click(m.getWindow().getDecorView(), "新增");
        NewCustomerActivity a = open(NewCustomerActivity.class, nextStarted());
        // Pressing next on the empty form must stop at the phone check, the first required field.
        a.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入客户手机号码", lastToast());
        input(a, R.id.kh_phone, "13911110002");
        ((EditText) a.findViewById(R.id.kh_sex).findViewById(R.id.input_edit)).setText("孙二");
        a.findViewById(R.id.kh_sex).findViewById(R.id.set_woman).performClick();
        ((InputLayout) a.findViewById(R.id.kh_counselor)).getEdit().performClick();
        // The adviser field opens the staff picker for a result. The test opens it from the
        // recorded intent and hands its result back, as `pickStaff` does in `CheckJobsTest`.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectStaffActivity s = open(SelectStaffActivity.class, pick);
        until(() -> texts(s.getWindow().getDecorView()).contains("王建国"));
        click(s.getWindow().getDecorView(), "王建国");
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        ((InputLayout) a.findViewById(R.id.kh_type)).getEdit().performClick();
        // Choosing this customer type is stored as `customerType` 2 and lets a company name be
        // entered in `kh_company`.
        pick("单位客户");
        input(a, R.id.kh_company, "顺达物流");
        ((InputLayout) a.findViewById(R.id.kh_from)).getEdit().performClick();
        pick("老客户介绍");
        ((InputLayout) a.findViewById(R.id.kh_id_type)).getEdit().performClick();
        pick("营业执照");
        ((InputLayout) a.findViewById(R.id.kh_region)).getEdit().performClick();
        // The region picker has three levels, each listed anew after the previous tap. The loop
        // waits for every level's entry before clicking, and the result is stored joined by " - ".
        for (String r : new String[]{"北京市", "北京市", "朝阳区"}) {
            until(() -> popup() != null && find(popup().findViewById(R.id.list_view), r) != null);
            click(popup().findViewById(R.id.list_view), r);
        }
        ((InputLayout) a.findViewById(R.id.kh_birthday)).getEdit().performClick();
        until(() -> popup() != null && popup().findViewById(R.id.bnt_right) != null);
        // The birthday picker is confirmed at its preselected date; only its format is checked, as
        // `yyyy-MM-dd`.
        popup().findViewById(R.id.bnt_right).performClick();
        String birthday = ((InputLayout) a.findViewById(R.id.kh_birthday)).getContent();
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        // The amount entered in `kh_gz` is stored as `customerAccountMoney`, so 300 must come back
        // as 300.
        input(a, R.id.kh_gz, "300");
        input(a, R.id.kh_address, "北京路1号");
        a.findViewById(R.id.bnt_next).performClick();
        until(() -> a.isFinishing());
        assertEquals("添加成功", lastToast());
        // The manager behind the form must refresh and list the new phone before the stored row is
        // checked.
        until(() -> texts(m.getWindow().getDecorView()).contains("13911110002"));
        JsonObject c = byPhone("13911110002");
        assertEquals("孙二", Db.str(c, "customerName"));
        assertEquals(2, Db.num(c, "customerSex"));
        assertEquals("王建国", Db.str(c, "exclusiveConsultantStaffName"));
        assertEquals(300, Db.num(c, "customerAccountMoney"));
        assertEquals("北京路1号", Db.str(c, "address"));
        assertEquals("北京市 - 北京市 - 朝阳区", Db.str(c, "location"));
        assertTrue(Db.str(c, "customerBirthday").startsWith(birthday));
        assertEquals(2, Db.num(c, "customerType"));
        assertEquals("顺达物流", Db.str(c, "customerOrganizationName"));
        // The chosen source and ID type are stored as codes in strings: the picked entries must
        // give "2" and "3".
        assertEquals("2", Db.str(c, "customerSource"));
        assertEquals("3", Db.str(c, "certificatesType"));
    }

    @Test
    public void newCarIsSavedWithItsModelOwnerInsuranceAndDeliverer() {
        CustomerManagerActivity m = manager();
        // The manager opens on its car page, so this add button starts the new car form.
        click(m.getWindow().getDecorView(), "新增");
        NewCarActivity a = open(NewCarActivity.class, nextStarted());
        edit(a.findViewById(R.id.view_scan_1)).setText("京D20001");
        edit(a.findViewById(R.id.view_scan_2)).setText("LFV2A21K8N3000001");
        // The VIN link starts the car model screen with the form's car passed as `_car`. `next` is
        // a field because the lambda must assign it.
        a.findViewById(R.id.view_scan_2_link).performClick();
        until(() -> (next = nextStarted()) != null);
        assertEquals(CarModelActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getExtras().get("_car"));
        ((InputLayout) a.findViewById(R.id.car_type_name)).getEdit().performClick();
        // The model selector is a popup that drills down in three steps; each `pick` waits for the
        // next level's data before tapping.
        pick("大众");
        pick("一汽-大众 速腾");
        pick("速腾 2023款 200TSI 飞越版  (在产  在售)");
        ((InputLayout) a.findViewById(R.id.car_color)).getEdit().performClick();
        pick("黑色");
        // This phone belongs to no customer yet, so saving must create one; the last assertion
        // ties the car to that new customer by id.
        input(a, R.id.kh_phone, "13911110003");
        edit(a.findViewById(R.id.kh_sex)).setText("李三");
        input(a, R.id.bx_company, "平安保险");
        input(a, R.id.bx_jqx, "2027-06-30");
        a.findViewById(R.id.wx_user_check).performClick();
        input(a, R.id.other_desc, "左前门有划痕");
        // The photo slot's listener sits on a descendant, so `clickable` finds the first view
        // under it that has one.
        clickable(a.findViewById(R.id.other_select_image)).performClick();
        Intent ph = shadowOf(a).getNextStartedActivityForResult().intent;
        // The photo picker's answer is faked with `RESULT_OK` and one temp file path under
        // `_out_selector`, giving the car exactly one picture.
        shadowOf(a).receiveResult(ph, Activity.RESULT_OK, new Intent().putStringArrayListExtra("_out_selector", photo()));
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        assertEquals("添加成功", lastToast());
        until(() -> texts(m.getWindow().getDecorView()).contains("京D20001"));
        JsonObject car = backend.db.table("car").first(c -> "京D20001".equals(Db.str(c, "licensePlateNumber")));
        assertEquals("LFV2A21K8N3000001", Db.str(car, "vinNumber"));
        // The stored model drops the chosen label's parenthesised status suffix and the spaces
        // before it.
        assertEquals("速腾 2023款 200TSI 飞越版", Db.str(car, "carModel"));
        assertEquals("大众", Db.str(car, "carBrand"));
        assertEquals("黑色", Db.str(car, "carColor"));
        assertEquals("平安保险", Db.str(car, "insuranceCompany"));
        assertTrue(Db.str(car, "ctiExpireTime").startsWith("2027-06-30"));
        // The name typed in `kh_sex` is stored on the car's own `name` field, not on the customer.
        assertEquals("李三", Db.str(car, "name"));
        assertEquals("左前门有划痕", Db.str(car, "carRemarks"));
        assertEquals(1, car.getAsJsonArray("carPictures").size());
        assertEquals(Db.num(byPhone("13911110003"), "id"), Db.num(car, "customerId"));
    }

    @Test
    public void customerDetailsShowCarsCardsAndLinkOn() {
        JsonObject cu = customer("13911110004", "周四");
        JsonObject c1 = car(cu, "京E40001");
        car(cu, "京E40002");
        // Three member cards are seeded in the order 50, 10, 30, each with that balance.
        for (int b : new int[]{50, 10, 30}) card(cu, 0, 1, "储值卡" + b, b);
        CustomerInfoActivity a = open(CustomerInfoActivity.class, new Intent().putExtra("_customer_id", Db.num(cu, "id")));
        View root = a.getWindow().getDecorView();
        until(() -> texts(root).contains("周四"));
        String t = texts(root);
        assertTrue(t, t.contains("京E40001") && t.contains("京E40002") && t.contains("储值卡10") && t.contains("储值卡30"));
        // The page must omit the first-inserted card (balance 50) while still showing the other
        // two. The card count below must still say 3.
        assertTrue(t, !t.contains("储值卡50") && t.contains("13911110004"));
        assertEquals("3", ((TextView) a.findViewById(R.id.kh_card_info)).getText().toString());
        // From here each click must start exactly one activity, since `started` checks only the
        // next recorded start; the order of clicks and checks has to match.
        click(root, "京E40001");
        assertEquals(Db.num(c1, "id"), started(CarInfoActivity.class).getIntExtra("_car_id", 0));
        a.findViewById(R.id.kh_expense_layout).performClick();
        assertEquals("13911110004", started(ExpenseRecordActivity.class).getStringExtra("_key"));
        a.findViewById(R.id.kh_card_layout).performClick();
        assertEquals(Db.num(cu, "id"), started(CustomerMemberCardListActivity.class).getIntExtra("_customer_id", 0));
        a.findViewById(R.id.bnt_edit).performClick();
        assertEquals("13911110004", started(NewCustomerActivity.class).getStringExtra("_phone"));
        a.findViewById(R.id.bnt_add_car).performClick();
        assertEquals("13911110004", started(NewCarActivity.class).getStringExtra("_customer_phone"));
        a.findViewById(R.id.kh_service_layout).performClick();
        assertEquals(Db.num(cu, "id"), started(HintServiceActivity.class).getIntExtra("_id", 0));
        a.findViewById(R.id.kh_sale_layout).performClick();
        // The sales and card-expiry links are only checked for which activity they start, not for
        // extras.
        started(HintSaleActivity.class);
        a.findViewById(R.id.kh_expire_layout).performClick();
        started(HintCardExpireActivity.class);
    }

    @Test
    public void carDetailsShowVisitsCardsInsuranceAndLinkOn() {
        JsonObject cu = customer("13911110005", "吴五");
        JsonObject car = car(cu, "京F50001");
        JsonObject up = new JsonObject();
        up.addProperty("insuranceCompany", "中国人保");
        // Expiry times are stored with a time of day; the detail screen is expected to show only
        // the date part.
        up.addProperty("ctiExpireTime", "2027-03-01 00:00:00");
        up.addProperty("ciExpireTime", "2027-04-01 00:00:00");
        backend.db.table("car").update(Db.num(car, "id"), up);
        up = new JsonObject();
        up.addProperty("currentMileage", 12000);
        // An order in state 4 for 288 is seeded, then given a mileage of 12000, so the latest
        // visit shows both amount and mileage.
        backend.db.table("order").update(Db.num(order(car, 4, 288), "id"), up);
        // Two meal cards for this car with 5 and 2 uses left; `card` stores the count as both
        // `balance` and the content's `surplusNumber`.
        card(cu, Db.num(car, "id"), 2, "洗车套餐", 5);
        card(cu, Db.num(car, "id"), 2, "保养套餐", 2);
        CarInfoActivity a = open(CarInfoActivity.class, new Intent().putExtra("_car_id", Db.num(car, "id")));
        View root = a.getWindow().getDecorView();
        until(() -> texts(root).contains("京F50001"));
        String t = texts(root);
        for (String s : new String[]{"吴五", "13911110005", "￥288.0元", "12000公里", "中国人保", "2027-03-01", "洗车套餐", "剩余次数: 5", "保养套餐", "剩余次数: 2"})
            assertTrue(s + " in " + t, t.contains(s));
        // The card count shows 2 for the car's two meal cards.
        assertEquals("2", ((TextView) a.findViewById(R.id.kh_card_info)).getText().toString());
        assertEquals("2027-03-01", ((InputLayout) a.findViewById(R.id.car_bx_jqx)).getContent());
        assertEquals("2027-04-01", ((InputLayout) a.findViewById(R.id.car_bx_syx)).getContent());
        a.findViewById(R.id.car_customer_layout).performClick();
        assertEquals(Db.num(cu, "id"), started(CustomerInfoActivity.class).getIntExtra("_customer_id", 0));
        a.findViewById(R.id.bnt_edit).performClick();
        assertEquals("京F50001", started(NewCarActivity.class).getStringExtra("_car_cp"));
        a.findViewById(R.id.car_expense_layout).performClick();
        assertEquals("京F50001", started(ExpenseRecordActivity.class).getStringExtra("_key"));
        a.findViewById(R.id.car_card_layout).performClick();
        assertEquals(Db.num(car, "id"), started(CustomerMealCardListActivity.class).getIntExtra("_car_id", 0));
        a.findViewById(R.id.car_check_layout).performClick();
        assertEquals("京F50001", started(SearchCheckCarActivity.class).getStringExtra("_key"));
        a.findViewById(R.id.car_bx_layout).performClick();
        assertEquals(Db.num(car, "id"), started(HintServiceActivity.class).getIntExtra("_car_id", 0));
        a.findViewById(R.id.bnt_next).performClick();
        assertEquals("京F50001", started(OrderNewContentActivity.class).getStringExtra("_car_number"));
    }

    @Test
    public void carEditedFromItsDetailsIsSavedAndShown() {
        // Inserting another customer first makes the owner's id differ from the car's id, as the
        // next assertion checks. The later `customerId` assertion can then tell the two apart.
        customer("13911110060", "郑六弟");
        JsonObject cu = customer("13911110006", "郑六");
        JsonObject car = car(cu, "京G60001");
        assertTrue(Db.num(cu, "id") != Db.num(car, "id"));
        // Insurance company and the car's own name are set directly on the row; the edit form must
        // carry them through the save unchanged.
        JsonObject up = new JsonObject(); // an owner without an adviser, a car with insurance and a deliverer
        up.addProperty("insuranceCompany", "太平洋保险");
        up.addProperty("name", "郑小六");
        backend.db.table("car").update(Db.num(car, "id"), up);
        CarInfoActivity info = open(CarInfoActivity.class, new Intent().putExtra("_car_id", Db.num(car, "id")));
        until(() -> texts(info.getWindow().getDecorView()).contains("奥迪A4L"));
        info.findViewById(R.id.bnt_edit).performClick();
        NewCarActivity a = open(NewCarActivity.class, nextStarted());
        // The edit form loads asynchronously and shows the owner's name in `kh_sex`. The car's own
        // `name` field must still come back unchanged after saving.
        until(() -> "郑六".equals(edit(a.findViewById(R.id.kh_sex)).getText().toString()));
        assertEquals("京G60001", edit(a.findViewById(R.id.view_scan_1)).getText().toString());
        input(a, R.id.car_type_name, "奥迪A6L");
        input(a, R.id.other_desc, "换了轮胎");
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        assertEquals("修改成功", lastToast());
        JsonObject saved = backend.db.table("car").get(Db.num(car, "id"));
        assertEquals("奥迪A6L", Db.str(saved, "carModel"));
        assertEquals("换了轮胎", Db.str(saved, "carRemarks"));
        assertEquals(Db.num(cu, "id"), Db.num(saved, "customerId"));
        assertEquals("太平洋保险", Db.str(saved, "insuranceCompany"));
        assertEquals("郑小六", Db.str(saved, "name"));
        // The detail screen that opened the edit must refresh and show the new model.
        until(() -> texts(info.getWindow().getDecorView()).contains("奥迪A6L"));
    }

    @Test
    public void customerEditedFromItsDetailsIsSavedAndShown() {
        JsonObject cu = customer("13911110007", "冯七");
        CustomerInfoActivity info = open(CustomerInfoActivity.class, new Intent().putExtra("_customer_id", Db.num(cu, "id")));
        until(() -> texts(info.getWindow().getDecorView()).contains("冯七"));
        info.findViewById(R.id.bnt_edit).performClick();
        NewCustomerActivity a = open(NewCustomerActivity.class, nextStarted());
        EditText name = (EditText) a.findViewById(R.id.kh_sex).findViewById(R.id.input_edit);
        // The form fills the name field asynchronously, so the test waits for the stored name
        // before overwriting it.
        until(() -> "冯七".equals(name.getText().toString()));
        name.setText("冯七七");
        input(a, R.id.kh_id_no, "110101199001011234");
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        assertEquals("修改成功", lastToast());
        JsonObject saved = backend.db.table("customer").get(Db.num(cu, "id"));
        assertEquals("冯七七", Db.str(saved, "customerName"));
        assertEquals("110101199001011234", Db.str(saved, "certificatesCode"));
        // The phone was not touched on the form, and it must stay as stored after the edit.
        assertEquals("13911110007", Db.str(saved, "customerTelephone"));
        until(() -> texts(info.getWindow().getDecorView()).contains("冯七七"));
    }

    @Test
    public void memberCardsListShowDetailsAndSpending() {
        JsonObject cu = customer("13911110008", "陈八");
        JsonObject car = car(cu, "京H80001");
        JsonObject k = card(cu, 0, 1, "金卡", 800);
        card(cu, 0, 1, "银卡", 200);
        // One spending of 66 is recorded on the first card against the car, so its record list has
        // exactly one entry.
        flow(k, car, 66);
        CustomerMemberCardListActivity a = open(CustomerMemberCardListActivity.class, new Intent().putExtra("_customer_id", Db.num(cu, "id")));
        View root = a.getWindow().getDecorView();
        until(() -> texts(root).contains("金卡") && texts(root).contains("银卡"));
        // Member card balances are shown with one decimal and a yuan suffix, so 800 appears as
        // `800.0元`.
        assertTrue(texts(root), texts(root).contains("800.0元"));
        // `row` climbs to the list row holding the card name, so the look and record buttons
        // belong to that card.
        row(root, "金卡").findViewById(R.id.bnt_look).performClick();
        until(() -> (next = nextStarted()) != null);
        CustomerMemberCardInfoActivity info = open(CustomerMemberCardInfoActivity.class, next);
        String t = texts(info.getWindow().getDecorView());
        assertTrue(t, t.contains("金卡") && t.contains("卡号: " + Db.str(k, "cardNumber")));
        row(root, "金卡").findViewById(R.id.bnt_record).performClick();
        MemberCardExpenseListActivity rec = open(MemberCardExpenseListActivity.class, started(MemberCardExpenseListActivity.class));
        until(() -> texts(rec.getWindow().getDecorView()).contains("京H80001"));
        t = texts(rec.getWindow().getDecorView());
        // The record shows the amount as `￥ 66.0`, and the content's name with its count 1 as
        // "x1". It also shows the card owner's name.
        assertTrue(t, t.contains("￥ 66.0") && t.contains("洗车 x1") && t.contains("陈八"));
    }

    @Test
    public void mealCardsListShowDetailsAndUses() {
        JsonObject cu = customer("13911110009", "褚九");
        JsonObject car = car(cu, "京J90001");
        JsonObject k = card(cu, Db.num(car, "id"), 2, "洗车十次卡", 4);
        card(cu, Db.num(car, "id"), 2, "保养两次卡", 2);
        // A flow with money 0 records a use of the meal card rather than a payment.
        flow(k, car, 0);
        CustomerMealCardListActivity a = open(CustomerMealCardListActivity.class, new Intent().putExtra("_car_id", Db.num(car, "id")));
        View root = a.getWindow().getDecorView();
        until(() -> texts(root).contains("洗车十次卡") && texts(root).contains("保养两次卡"));
        String t = texts(row(root, "洗车十次卡"));
        // Meal cards show uses left with a count suffix, so 4 appears as `4次`.
        assertTrue(t, t.contains("4次") && t.contains("卡号: " + Db.str(k, "cardNumber")));
        row(root, "洗车十次卡").findViewById(R.id.bnt_look).performClick();
        until(() -> (next = nextStarted()) != null);
        CustomerMealCardInfoActivity info = open(CustomerMealCardInfoActivity.class, next);
        t = texts(info.getWindow().getDecorView());
        assertTrue(t, t.contains("洗车十次卡") && t.contains("4次"));
        row(root, "洗车十次卡").findViewById(R.id.bnt_record).performClick();
        MealCardExpenseListActivity rec = open(MealCardExpenseListActivity.class, started(MealCardExpenseListActivity.class));
        until(() -> texts(rec.getWindow().getDecorView()).contains("京J90001"));
        t = texts(rec.getWindow().getDecorView());
        assertTrue(t, t.contains("褚九") && t.contains("洗车"));
    }

    @Test
    public void expenseRecordsListSettledOrdersOfACustomerOrACar() {
        JsonObject cu = customer("13911110010", "卫十");
        JsonObject c1 = car(cu, "京K10001"), c2 = car(cu, "京K10002");
        // Two settled orders (state 4, paid) and one order in state 1 are seeded. Only the settled
        // two should count as expenses.
        JsonObject o1 = order(c1, 4, 120);
        order(c2, 4, 350);
        order(c1, 1, 999);
        ExpenseRecordActivity a = open(ExpenseRecordActivity.class, new Intent().putExtra("_key", "13911110010"));
        View root = a.getWindow().getDecorView();
        until(() -> texts(root).contains("京K10002"));
        String t = texts(root);
        // Keyed by phone, the list covers all of the customer's cars. The unsettled 999 order must
        // not appear, and amounts are shown with two decimals.
        assertTrue(t, t.contains("京K10001") && t.contains("120.00元") && t.contains("350.00元") && !t.contains("999"));
        // Keyed by plate, the list covers only that car, so the second car's plate must be absent.
        ExpenseRecordActivity b = open(ExpenseRecordActivity.class, new Intent().putExtra("_key", "京K10001"));
        until(() -> texts(b.getWindow().getDecorView()).contains("京K10001"));
        assertTrue(!texts(b.getWindow().getDecorView()).contains("京K10002"));
        click(b.getWindow().getDecorView(), "京K10001");
        until(() -> (next = nextStarted()) != null);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The only listed order for this car is `o1`, so its row must open the order detail with
        // `o1`'s id.
        assertEquals(Db.num(o1, "id"), next.getIntExtra("_order_id", 0));
    }

    @Test
    public void carSearchFindsCarsPageByPageAndOpensOne() {
        JsonObject cu = customer("13911110011", "蒋十一");
        JsonObject first = null;
        // Plates are numbered with four zero-padded digits: i = 1 gives `沪Z70001` and i = 12 gives
        // `沪Z70012`. `first` ends up holding the car inserted last, i = 12.
        for (int i = 1; i <= 12; i++) first = car(cu, String.format("沪Z7%04d", i));
        CustomerManagerActivity m = manager();
        m.findViewById(R.id.search_input).performClick();
        SearchCarActivity a = open(SearchCarActivity.class, started(SearchCarActivity.class));
        ((EditText) a.findViewById(R.id.search_input)).setText("沪Z70");
        RecyclerView rv = ((PullRefreshView) a.findViewById(R.id.pull_view)).getRecyclerView();
        // The prefix matches all 12 seeded plates, and the test waits until the adapter holds all
        // of them.
        until(() -> rv.getAdapter().getItemCount() == 12);
        click(a.getWindow().getDecorView(), "沪Z70012");
        // Clicking `沪Z70012` must open the car held in `first`, the one inserted last.
        assertEquals(Db.num(first, "id"), started(CarInfoActivity.class).getIntExtra("_car_id", 0));
        rv.scrollToPosition(11);
        // Scrolling to the last of the 12 items makes the adapter count grow to 13.
        until(() -> rv.getAdapter().getItemCount() == 13);
        rv.scrollToPosition(12);
        // Scrolling on to position 12 must bring the plate of the first inserted car onto the
        // screen.
        until(() -> texts(a.getWindow().getDecorView()).contains("沪Z70001"));
    }

    @Test
    public void customerSearchOpensTheCustomer() {
        JsonObject cu = customer("13911110012", "沈十二");
        car(cu, "京L12001");
        CustomerManagerActivity m = manager();
        ((ViewPager) m.findViewById(R.id.view_pager)).setCurrentItem(1);
        ((ViewGroup) m.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.search_input).performClick();
        Intent i = started(SearchCustomerActivity.class);
        // The customer page starts the search with `_flag` 1.
        assertEquals(1, i.getIntExtra("_flag", 0));
        SearchCustomerActivity a = open(SearchCustomerActivity.class, i);
        ((EditText) a.findViewById(R.id.search_input)).setText("沈十二");
        until(() -> texts(a.getWindow().getDecorView()).contains("京L12001"));
        // Result rows show the customer's cars as well; the phone text is what the test clicks to
        // open the customer.
        click(a.getWindow().getDecorView(), "13911110012");
        assertEquals(Db.num(cu, "id"), started(CustomerInfoActivity.class).getIntExtra("_customer_id", 0));
    }

    @Test
    public void carAddedFromCustomerDetailsBelongsToThatCustomer() {
        JsonObject cu = customer("13911110013", "韩十三");
        CustomerInfoActivity info = open(CustomerInfoActivity.class, new Intent().putExtra("_customer_id", Db.num(cu, "id")));
        until(() -> texts(info.getWindow().getDecorView()).contains("韩十三"));
        info.findViewById(R.id.bnt_add_car).performClick();
        NewCarActivity a = open(NewCarActivity.class, nextStarted());
        // Opened from a customer's details, the new car form is pre-filled with that customer's
        // name and phone.
        until(() -> "韩十三".equals(edit(a.findViewById(R.id.kh_sex)).getText().toString()));
        assertEquals("13911110013", ((InputLayout) a.findViewById(R.id.kh_phone)).getContent());
        edit(a.findViewById(R.id.view_scan_1)).setText("京M13001");
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        // Saving a car added from customer details still reports the "modified" toast that edits
        // report.
        assertEquals("修改成功", lastToast());
        JsonObject car = backend.db.table("car").first(c -> "京M13001".equals(Db.str(c, "licensePlateNumber")));
        assertEquals(Db.num(cu, "id"), Db.num(car, "customerId"));
        until(() -> texts(info.getWindow().getDecorView()).contains("京M13001"));
    }

    @Test
    public void newCarOwnerIsPickedBySearch() {
        JsonObject cu = customer("13911110014", "杨十四");
        CustomerManagerActivity m = manager();
        click(m.getWindow().getDecorView(), "新增");
        NewCarActivity a = open(NewCarActivity.class, nextStarted());
        edit(a.findViewById(R.id.view_scan_1)).setText("京N14001");
        a.findViewById(R.id.bnt_next).performClick();
        // With only a plate entered, next stops at the missing phone.
        assertEquals("请输入客户手机号码", lastToast());
        a.findViewById(R.id.kh_binding).performClick();
        // The bind button opens the customer search for a result; the clicked customer is handed
        // back to the form, filling in its phone.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SearchCustomerActivity s = open(SearchCustomerActivity.class, pick);
        ((EditText) s.findViewById(R.id.search_input)).setText("13911110014");
        until(() -> texts(s.getWindow().getDecorView()).contains("杨十四"));
        click(s.getWindow().getDecorView(), "杨十四");
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("13911110014", ((InputLayout) a.findViewById(R.id.kh_phone)).getContent());
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        JsonObject car = backend.db.table("car").first(c -> "京N14001".equals(Db.str(c, "licensePlateNumber")));
        assertEquals(Db.num(cu, "id"), Db.num(car, "customerId"));
    }

    @Test
    public void scannedPlateAndVinFillTheNewCarForm() {
        JsonObject cu = customer("13911110015", "朱十五");
        car(cu, "京P15001");
        NewCarActivity a = open(NewCarActivity.class, new Intent());
        a.findViewById(R.id.view_scan_1).findViewById(R.id.input_bnt_scan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScanCarNumActivity.class.getName(), scan.getComponent().getClassName());
        // A plate scan is answered with a fake `carNumber` result. For a known plate the form
        // fills in the owner's name and the seeded model.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("carNumber", "京P15001"));
        until(() -> "朱十五".equals(edit(a.findViewById(R.id.kh_sex)).getText().toString()));
        assertEquals("奥迪A4L", ((InputLayout) a.findViewById(R.id.car_type_name)).getContent());
        a.findViewById(R.id.view_scan_2).findViewById(R.id.input_bnt_scan).performClick();
        scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScanCarVinActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("carVin", "LVGBE40K8PG000015"));
        // After the VIN result the main looper's clock is moved 300 ms ahead, so tasks the form
        // posted with a delay in that window run before the model is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The VIN lookup must replace the seeded model with one whose name starts with the
        // expected text.
        until(() -> ((InputLayout) a.findViewById(R.id.car_type_name)).getContent().startsWith("凯美瑞"));
        assertEquals("LVGBE40K8PG000015", edit(a.findViewById(R.id.view_scan_2)).getText().toString());
    }

    /**
     * Lambdas cannot assign locals, so tests store the started intent here. JUnit creates a new
     * instance per test, so it never carries over between tests.
     */
    private Intent next;

    // ---- helpers

    /** The home grid's 客户管理 entry, as Tab1Fragment.clickMenu opens it. */
    static CustomerManagerActivity manager() {
        // Checks that the menu key maps to the manager and that the permission check passes, then
        // opens the manager directly.
        assertEquals(CustomerManagerActivity.class, MenuUtil.getMenuActivity("home:boss:customer"));
        assertTrue(MenuUtil.checkPermission("home:boss:customer"));
        return open(CustomerManagerActivity.class, new Intent());
    }

    static void input(Activity a, int id, String text) {
        ((InputLayout) a.findViewById(id)).setContent(text);
    }

    /** Clicks the first view showing the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        // Non-`VISIBLE` views hide their subtree. Unlike `CheckJobsTest.find`, `EditText`s can
        // match too, but only on an exact full-text match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static Intent started(Class<?> cls) {
        // Takes only the next recorded start; if nothing was started, `i` is null and the
        // component lookup throws.
        Intent i = nextStarted();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A customer's card: kind 1 member card with a balance, kind 2 a car's meal card with uses left. */
    static JsonObject card(JsonObject cu, int carId, int kind, String name, int n) {
        // `k` is the card row and `c` its single content, named for a wash, whose `surplusNumber`
        // is the same `n` as the balance.
        JsonObject k = new JsonObject(), c = new JsonObject();
        k.addProperty("storeId", store());
        k.addProperty("customerId", Db.num(cu, "id"));
        k.addProperty("carId", carId);
        k.addProperty("cardKind", kind);
        k.addProperty("state", 1);
        k.addProperty("cardName", name);
        // Card numbers come from `nanoTime`, so cards created in one test get distinct numbers to
        // assert on.
        k.addProperty("cardNumber", "K" + System.nanoTime());
        k.addProperty("balance", n);
        k.addProperty("createTime", Db.now());
        c.addProperty("contentName", "洗车");
        c.addProperty("surplusNumber", n);
        k.add("contents", new com.google.gson.JsonArray());
        k.getAsJsonArray("contents").add(c);
        return backend.db.table("customerCard").insert(k);
    }

    /** A card's spending (a card flow of type 2) on a car's order. */
    static void flow(JsonObject card, JsonObject car, int money) {
        JsonObject f = new JsonObject(), c = new JsonObject();
        // Store and customer are copied from the card, so the flow belongs to the card's owner.
        for (String key : new String[]{"storeId", "customerId"}) f.add(key, card.get(key));
        f.addProperty("customerCardId", Db.num(card, "id"));
        f.addProperty("carId", Db.num(car, "id"));
        f.addProperty("flowType", 2);
        f.addProperty("money", money);
        f.addProperty("workOrderType", 1);
        f.addProperty("workOrderTypeName", "普通工单");
        f.addProperty("createTime", Db.now());
        c.addProperty("contentName", "洗车");
        c.addProperty("contentNumber", 1);
        // Each flow records one use and 4 uses left, whatever the card's own count.
        c.addProperty("surplusNumber", 4);
        f.add("contents", new com.google.gson.JsonArray());
        f.getAsJsonArray("contents").add(c);
        backend.db.table("cardFlow").insert(f);
    }

    /** The list row (child of the RecyclerView) showing the text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static JsonObject order(JsonObject car, int state, int money) {
        JsonObject o = new JsonObject();
        // State 4 gets `payState` 2 and any other state 0, so only state-4 orders count as paid.
        // Received and total amounts are both `money`.
        for (Object[] kv : new Object[][]{{"storeId", store()}, {"carId", Db.num(car, "id")}, {"customerId", Db.num(car, "customerId")},
                {"workOrderType", 1}, {"state", state}, {"payState", state == 4 ? 2 : 0}, {"realReceipts", money}, {"totalAmount", money}})
            o.addProperty((String) kv[0], (Number) kv[1]);
        o.addProperty("createTime", Db.now());
        return backend.db.table("order").insert(o);
    }

    static View clickable(View v) {
        // Pre-order depth-first search: `v` itself is returned if it has a listener, otherwise the
        // first descendant with one, or null.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = clickable(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    static java.util.ArrayList<String> photo() {
        try {
            // Writes four fixed bytes to a temp file with a `.jpg` suffix and returns its path in
            // a mutable list, the shape the photo picker result carries.
            java.io.File f = java.io.File.createTempFile("car", ".jpg");
            java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            return new java.util.ArrayList<>(java.util.Collections.singletonList(f.getPath()));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    static EditText edit(View v) {
        // The form's composite fields keep their editable text in an inner `input_edit` view.
        return v.findViewById(R.id.input_edit);
    }

    /** Taps the text in the newest popup window (bottom menus, the car model selector), after its data came. */
    static void pick(String text) {
        // Waits until the newest popup exists and shows the text, since each popup level loads its
        // data after the previous tap.
        until(() -> popup() != null && find(popup(), text) != null);
        click(popup(), text);
    }

    static View popup() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        // Walks window roots from last added to first and returns the first one that is not an
        // activity's own decor view, that is, the newest dialog or popup; null if none.
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]);
            if (v != null && !(v.getContext() instanceof Activity && ((Activity) v.getContext()).getWindow().getDecorView() == v)) return v;
        }
        return null;
    }

    static int store() {
        // Seeded rows take the store of the user whose phone equals `PHONE`, so they show up for
        // the logged-in session.
        return Db.num(backend.db.table("user").first(u -> PHONE.equals(Db.str(u, "phone"))), "storeId");
    }

    static JsonObject byPhone(String phone) {
        return backend.db.table("customer").first(c -> phone.equals(Db.str(c, "customerTelephone")));
    }

    static JsonObject customer(String phone, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("storeId", store());
        c.addProperty("customerTelephone", phone);
        c.addProperty("customerName", name);
        c.addProperty("customerSex", 1);
        c.addProperty("createTime", Db.now());
        // Seeded customers are male (`customerSex` 1) unless a test changes them.
        return backend.db.table("customer").insert(c);
    }

    static JsonObject car(JsonObject customer, String plate) {
        JsonObject c = new JsonObject();
        c.addProperty("storeId", store());
        c.addProperty("customerId", Db.num(customer, "id"));
        c.addProperty("licensePlateNumber", plate);
        // Every seeded car gets the same fixed model name, which several tests wait for on screen
        // as a sign the data has loaded.
        c.addProperty("carModel", "奥迪A4L");
        c.addProperty("createTime", Db.now());
        return backend.db.table("car").insert(c);
    }
}

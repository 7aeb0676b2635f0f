/*
 * Drives the card screens end to end against the test backend that AppTestBase starts once and
 * shares between tests. Each test seeds rows straight into the backend tables, opens screens as
 * the home menu or a previous screen would, fills and taps views by id or by visible text, and
 * then checks both the screen and the rows the app saved. Activities are opened by hand from the
 * intents the app fires, and results are handed back with receiveResult, so the steps only work in
 * the order shown. A per-run suffix keeps the names, plates and phones of one run apart from rows
 * that other tests or runs left in the shared backend.
 */
package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.ui.card.CardListByCarActivity;
import com.easy.pony.ui.card.CardNewMealActivity;
import com.easy.pony.ui.card.CardNewMemberActivity;
import com.easy.pony.ui.card.CardTabActivity;
import com.easy.pony.ui.card.EditMealCardActivity;
import com.easy.pony.ui.card.EditMemberCardActivity;
import com.easy.pony.ui.card.InfoMealCardActivity;
import com.easy.pony.ui.card.InfoMemberCardActivity;
import com.easy.pony.ui.card.RechargeCardActivity;
import com.easy.pony.ui.card.RechargeMealCardActivity;
import com.easy.pony.ui.card.RechargeMemberCardActivity;
import com.easy.pony.ui.card.SelectCustomerMemberCardActivity;
import com.easy.pony.ui.card.SetMealDiscountActivity;
import com.easy.pony.ui.card.SetMemberDiscountActivity;
import com.easy.pony.ui.checkout.CheckoutActivity;
import com.easy.pony.ui.checkout.CheckoutOkActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.view.CheckoutGrid;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.Db;

/** Jobs: card types, new member/meal card types, edit and view them, a car's cards, selling cards, top-ups. */
public class CardJobsTest extends AppTestBase {

    /**
     * Five-digit, zero-padded suffix taken from the nanosecond clock, e.g. 9876543210 % 100000 =
     * 43210 gives "43210" and 42 gives "00042". Added to phones such as "13710" + U + "1", it
     * always makes 5 + 5 + 1 = 11 digits.
     */
    static final String U = String.format("%05d", System.nanoTime() % 100000);

    /**
     * Runs before each test, so every test starts logged in with the seeded merchant's phone and
     * password.
     */
    @Before
    public void in() {
        login();
    }

    @Test
    public void newMemberCardTypeWithDiscountsValidityAndSharing() {
        // A second store, so the sharing switch below has another store to pick. Db.num reads the
        // id from the row that insert returns.
        int s2 = Db.num(backend.db.table("store").insert(json("{merchantId:1,storeName:'分店" + U + "'}")), "id");
        // Staff row tying user 1 to the new store; it is removed at the end of this test.
        int st2 = Db.num(backend.db.table("staff").insert(json("{storeId:" + s2 + ",userId:1,name:'王建国',state:1}")), "id");
        // Two projects for the seeded store; their type puts them under the category tapped in the
        // discount screen.
        for (String p : new String[]{"换机油", "换机滤"})
            backend.db.table("project").insert(json("{storeId:1,projectName:'" + p + U + "',projectPrice:100,projectType:'2'}"));
        CardTabActivity tab = fromMenu("home:boss:cardSetings");
        tap(tab.getWindow().getDecorView(), "新增");
        // The controller is kept so the test can later pause and resume this same activity once
        // the discount screen has closed.
        ActivityController<CardNewMemberActivity> c = Robolectric.buildActivity(CardNewMemberActivity.class, nextStarted()).setup();
        CardNewMemberActivity a = c.get();
        // Pressing save with an empty name must stop at the first check, which is the name.
        a.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入会员卡名称", lastToast());
        fill(a, R.id.card_name, "金卡" + U);
        fill(a, R.id.card_cost, "1000");
        fill(a, R.id.card_cost_give, "200");
        fill(a, R.id.card_cost_min, "100");
        // Fixed-amount sale commission of 10.5 and percentage recharge commission of 5.25; they
        // come back as saleCommissionProportion and rechargeCommissionProportion.
        select(a.getWindow().getDecorView(), R.id.card_deduct, "固定金额(元)");
        fill(a, R.id.card_deduct_input, "10.5");
        select(a.getWindow().getDecorView(), R.id.card_deduct_recharge, "按比例(%)");
        fill(a, R.id.card_deduct_recharge_input, "5.25");

        a.findViewById(R.id.card_discount).performClick();
        // The discount screen is rebuilt from saved state before use, so the steps below also show
        // that it keeps working after a recreation.
        SetMemberDiscountActivity d = recreated(SetMemberDiscountActivity.class, started(a));
        View dr = d.getWindow().getDecorView();
        // The categories load from the backend in the background, so the test waits until one is
        // shown.
        until(() -> find(dr, "保养") != null);
        clickable(find(dr, "保养")).performClick();
        until(() -> find(dr, "换机滤" + U) != null);
        // One project gets a discount and the other a member price; together with the shared
        // discount set below, that is three entries.
        discount(dr, "换机油" + U, false, "8.5");
        discount(dr, "换机滤" + U, true, "40");
        clickable(find(dr, "维修")).performClick();
        until(() -> find(dr, "统一折扣") != null);
        // The shared discount for the repair category first asks for confirmation and then opens a
        // second dialog for the value.
        find(dr, "统一折扣").performClick();
        confirmDialog();
        Dialog all = ShadowDialog.getLatestDialog();
        ((EditText) all.findViewById(R.id.dialog_edit)).setText("9");
        all.findViewById(R.id.dialog_confirm).performClick();
        d.findViewById(R.id.bnt_top_back).performClick();
        // Pause and resume make the form run its resume step again, which is when the label here
        // shows the count of entries set.
        c.pause().resume();
        assertEquals("已设置3个折项目或商品", ((TextView) a.findViewById(R.id.card_discount)).getText().toString());

        a.findViewById(R.id.card_discount_expire).performClick();
        until(() -> popup("设置有效时长") != null);
        View e = popup("设置有效时长");
        // Picks a limited validity of 6 months, which is saved as effectiveDuration 6.
        e.findViewById(R.id.rb_effective).performClick();
        e.findViewById(R.id.unit_month).performClick();
        ((EditText) e.findViewById(R.id.edit_efficacious)).setText("6");
        e.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("有效时间: 6月", ((TextView) a.findViewById(R.id.card_discount_expire)).getText().toString());

        View share = a.findViewById(R.id.share_store_layout);
        // The sharing row only appears once the store list has loaded.
        until(() -> share.getVisibility() == View.VISIBLE);
        ((Switch) share.findViewById(R.id.card_share)).setChecked(true);
        a.findViewById(R.id.bnt_next).performClick();
        // With sharing on and no store picked, saving is refused with a toast.
        assertEquals("请选择需要分享的门店", lastToast());
        clickable(find(share, "分店" + U)).performClick();
        a.findViewById(R.id.bnt_next).performClick();
        // The save call answers in the background; the activity finishes only after it succeeds.
        until(a::isFinishing);
        JsonObject t = type("金卡" + U);
        assertEquals(1000, Db.dbl(t, "buyCardMoney"), 0);
        assertEquals(10.5, Db.dbl(t, "saleCommissionProportion"), 0);
        assertEquals(5.25, Db.dbl(t, "rechargeCommissionProportion"), 0);
        assertEquals(1, Db.num(t, "isShare"));
        // A text check on the JSON of storeIds, which holds the second store's id.
        assertTrue(t.get("storeIds").toString().contains(String.valueOf(s2)));
        assertEquals(6, Db.num(t, "effectiveDuration"));
        assertEquals(3, t.getAsJsonArray("memberCardDiscountReqDtoList").size());
        backend.db.table("staff").remove(st2);
    }

    @Test
    public void newMealCardTypeWithItsItemsAndCounts() {
        // Projects of the other project type, listed under the wash and beauty category of the
        // meal-card screen.
        for (String p : new String[]{"打蜡", "抛光"})
            backend.db.table("project").insert(json("{storeId:1,projectName:'" + p + U + "',projectPrice:80,projectType:'1'}"));
        CardTabActivity tab = fromMenu("home:boss:cardSetings");
        ((ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        tap(tab.getWindow().getDecorView(), "新增");
        ActivityController<CardNewMealActivity> c = Robolectric.buildActivity(CardNewMealActivity.class, nextStarted()).setup();
        CardNewMealActivity a = c.get();
        fill(a, R.id.card_name, "美容套餐" + U);
        fill(a, R.id.card_cost, "399");
        ((InputLayout) a.findViewById(R.id.card_expire)).getEdit().performClick();
        until(() -> popup("设置有效时长") != null);
        View e = popup("设置有效时长");
        // Permanent validity, so no duration is typed.
        e.findViewById(R.id.rb_permanent).performClick();
        e.findViewById(R.id.bnt_confirm).performClick();
        select(a.getWindow().getDecorView(), R.id.card_deduct, "固定金额(元)");
        fill(a, R.id.card_deduct_input, "12.5");

        a.findViewById(R.id.add_part_layout).performClick();
        SetMealDiscountActivity d = recreated(SetMealDiscountActivity.class, started(a));
        View dr = d.getWindow().getDecorView();
        until(() -> find(dr, "洗车美容") != null);
        clickable(find(dr, "洗车美容")).performClick();
        until(() -> find(dr, "抛光" + U) != null);
        // For meal cards the dialog value is a count: a plain value of 3 is stored as
        // contentNumber 3, while the member-price option with 5 gives an unlimited count (-1) with
        // a commission of 5.0.
        discount(dr, "打蜡" + U, false, "3");
        discount(dr, "抛光" + U, true, "5");
        assertTrue(texts(dr).contains("无限次数,提成金额5.0元"));
        d.findViewById(R.id.bnt_top_back).performClick();
        c.pause().resume();
        // After the resume, the form's item list shows the picked projects.
        assertTrue(texts(a.findViewById(R.id.part_layout)).contains("打蜡" + U));
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        JsonObject t = type("美容套餐" + U);
        assertEquals(399, Db.dbl(t, "buyCardMoney"), 0);
        assertEquals(12.5, Db.dbl(t, "saleCommissionProportion"), 0);
        JsonArray items = t.getAsJsonArray("setMealCardDiscountReqDtoList");
        assertEquals(2, items.size());
        // The entries are checked by position, in the order the projects were set: the count of 3
        // first, the unlimited -1 second.
        assertEquals(3, Db.num(items.get(0).getAsJsonObject(), "contentNumber"));
        assertEquals(-1, Db.num(items.get(1).getAsJsonObject(), "contentNumber"));
    }

    /** In SetDiscountFragment or SetMealDiscountFragment: taps the item and sets a discount (or member price) in its dialog. */
    static void discount(View root, String item, boolean memberPrice, String value) {
        // The tapped text sits inside a row, so the click goes to the nearest clickable parent;
        // the dialog it opens is the latest one.
        clickable(find(root, item)).performClick();
        Dialog g = ShadowDialog.getLatestDialog();
        if (memberPrice) ((RadioButton) g.findViewById(R.id.rb_member)).setChecked(true);
        ((EditText) g.findViewById(R.id.input_edit)).setText(value);
        g.findViewById(R.id.dialog_confirm).performClick();
        // Lets the dialog's confirm work posted to the main looper run before the next step reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view or its nearest parent that reacts to clicks. */
    static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Stops at the first view with a click listener. If none is found, the walk reaches the
        // window's root, whose parent is not a View, and the cast throws instead of returning
        // null.
        return v;
    }

    @Test
    public void cardTypesListedViewedEditedStoppedAndDeleted() {
        // Two member-card types seeded directly, so the list shows them without going through the
        // form.
        type(1, "蓝卡" + U, 200, 20);
        type(1, "红卡" + U, 300, 30);
        CardTabActivity a = fromMenu("home:boss:cardSetings");
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "蓝卡" + U) != null && find(root, "红卡" + U) != null);
        tap(row(find(root, "蓝卡" + U)), "查看");
        // View, edit, stop and delete are the buttons of each list row; each tap that opens a
        // screen is followed by opening that screen from the fired intent.
        InfoMemberCardActivity info = open(InfoMemberCardActivity.class, started(a));
        until(() -> texts(info.getWindow().getDecorView()).contains("固定金额(元)"));
        assertTrue(texts(info.getWindow().getDecorView()).contains("蓝卡" + U));
        tap(row(find(root, "蓝卡" + U)), "编辑");
        EditMemberCardActivity e = open(EditMemberCardActivity.class, started(a));
        // Waits until the form has been filled from the backend, so the values typed below are
        // entered after the loaded ones rather than before.
        until(() -> ((InputLayout) e.findViewById(R.id.card_deduct)).getContent().length() > 0);
        fill(e, R.id.card_name, "蓝卡改" + U);
        fill(e, R.id.card_cost, "250");
        fill(e, R.id.card_deduct_input, "12.5");
        fill(e, R.id.card_deduct_recharge_input, "2.5");
        e.findViewById(R.id.bnt_next).performClick();
        until(e::isFinishing);
        assertEquals(250, Db.dbl(type("蓝卡改" + U), "buyCardMoney"), 0);
        assertEquals(12.5, Db.dbl(type("蓝卡改" + U), "saleCommissionProportion"), 0);
        assertEquals(2.5, Db.dbl(type("蓝卡改" + U), "rechargeCommissionProportion"), 0);
        until(() -> find(root, "蓝卡改" + U) != null);
        tap(row(find(root, "红卡" + U)), "停用");
        confirmDialog();
        // Stopping writes state 0 on the backend; the row's label changes only after the list
        // refreshes.
        until(() -> Db.num(type("红卡" + U), "state") == 0);
        until(() -> find(row(find(root, "红卡" + U)), "已停用") != null);
        tap(row(find(root, "红卡" + U)), "删除");
        confirmDialog();
        until(() -> find(root, "红卡" + U) == null);
        // Deleting removes the row from the backend table, not only from the list.
        assertEquals(null, backend.db.table("cardType").first(x -> ("红卡" + U).equals(Db.str(x, "cardName"))));
    }

    @Test
    public void aCarsMealCardsThenTheirTypeViewedAndEdited() {
        // A meal type is seeded first so the car's card can point to its id.
        type(2, "精洗套餐" + U, 199, 0);
        int t = Db.num(type("精洗套餐" + U), "id");
        int car = Db.num(backend.db.table("car").insert(json("{storeId:1,licensePlateNumber:'京K" + U + "'}")), "id");
        // The card holds one wash content with 2 uses, 1 of them left, which the list shows as its
        // remaining count.
        backend.db.table("customerCard").insert(json("{storeId:1,carId:" + car + ",cardKind:2,cardType:1,state:1,cardTypeId:" + t + ",cardName:'精洗套餐"
                + U + "',contents:[{contentId:2,contentType:1,contentName:'洗车',contentNumber:2,surplusNumber:1}]}"));
        // The car's id goes under the extra named _card_id, with card kind 2 for meal cards.
        CardListByCarActivity l = open(CardListByCarActivity.class, new Intent().putExtra("_card_type", 2).putExtra("_card_id", car));
        View root = l.getWindow().getDecorView();
        until(() -> find(root, "精洗套餐" + U) != null);
        assertTrue(texts(root).contains("剩余次数: 1"));
        tap(row(find(root, "精洗套餐" + U)), "查看详情");
        EditMealCardActivity e = open(EditMealCardActivity.class, started(l));
        until(() -> ((InputLayout) e.findViewById(R.id.card_deduct)).getContent().length() > 0);
        // Clearing the price makes the save fail its price check.
        fill(e, R.id.card_cost, "");
        e.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入销售价", lastToast());
        fill(e, R.id.card_cost, "219");
        fill(e, R.id.card_deduct_input, "12.5");
        e.findViewById(R.id.bnt_next).performClick();
        until(e::isFinishing);
        assertEquals(219, Db.dbl(type("精洗套餐" + U), "buyCardMoney"), 0);
        assertEquals(12.5, Db.dbl(type("精洗套餐" + U), "saleCommissionProportion"), 0);

        CardTabActivity a = fromMenu("home:boss:cardSetings");
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        View tr = a.getWindow().getDecorView();
        until(() -> find(tr, "精洗套餐" + U) != null);
        tap(row(find(tr, "精洗套餐" + U)), "查看");
        InfoMealCardActivity i = open(InfoMealCardActivity.class, started(a));
        // The detail screen lists the type's seeded contents, among them the wash.
        until(() -> texts(i.getWindow().getDecorView()).contains("洗车"));
    }

    @Test
    public void sellMemberCardToANewCustomerThenTheCashier() {
        // Price 500 with 50 given on top, so a sold card should hold 550.
        type(1, "银卡" + U, 500, 50);
        RechargeCardActivity a = fromMenu("home:rece:recharge");
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "银卡" + U) != null);
        item(find(root, "银卡" + U), R.id.card_layout).performClick();
        // Picking a card before any phone is typed is refused with a toast asking for the phone.
        assertEquals("请输入手机号码", lastToast());
        String phone = "13710" + U + "1";
        customer(a, phone, "李四" + U, "京S" + U);
        item(find(root, "银卡" + U), R.id.card_layout).performClick();
        Intent i = started(a);
        RechargeMemberCardActivity m = open(RechargeMemberCardActivity.class, i);
        pickStaff(m, m.getWindow().getDecorView(), R.id.select_sale_staff);
        m.findViewById(R.id.bnt_confirm).performClick();
        payCash(started(m));
        JsonObject k = card(phone, "银卡" + U);
        // The balance is price plus the amount given: 500 + 50 = 550.
        assertEquals(550, Db.dbl(k, "balance"), 0);
        assertEquals("王建国", Db.str(k, "saleStaffName"));
    }

    @Test
    public void sellMealCardBoundToAPlateThenTheCashier() {
        type(2, "保养套餐" + U, 300, 0);
        // A member type is seeded as well, so the first tab shows something to wait for before
        // switching to the meal tab.
        type(1, "伴卡" + U, 500, 50);
        RechargeCardActivity a = fromMenu("home:rece:recharge");
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "伴卡" + U) != null);
        a.findViewById(R.id.card_tab_2).performClick();
        until(() -> find(root, "保养套餐" + U) != null);
        String phone = "13720" + U + "2";
        customer(a, phone, "赵六" + U, "京M" + U);
        item(find(root, "保养套餐" + U), R.id.card_layout).performClick();
        RechargeMealCardActivity m = open(RechargeMealCardActivity.class, started(a));
        View mr = m.getWindow().getDecorView();
        until(() -> texts(mr).contains("洗车"));
        pickStaff(m, mr, R.id.select_sale_staff);
        // Tapping the plate shown on the meal-card screen binds the card to that car, which is
        // saved as licensePlateNumber.
        tap(mr, "京M" + U);
        m.findViewById(R.id.bnt_confirm).performClick();
        payCash(started(m));
        JsonObject k = card(phone, "保养套餐" + U);
        assertEquals("京M" + U, Db.str(k, "licensePlateNumber"));
        // The first seeded content of the type has count 3, so the new card starts with 3 uses of
        // it.
        assertEquals(3, k.getAsJsonArray("contents").get(0).getAsJsonObject().get("surplusNumber").getAsInt());
    }

    @Test
    public void topUpOneOfACustomersMemberCardsThenTheCashier() {
        String phone = "13730" + U + "3";
        int cu = Db.num(backend.db.table("customer").insert(json("{storeId:1,customerName:'孙七',customerSex:1,customerTelephone:'" + phone + "'}")), "id");
        backend.db.table("car").insert(json("{storeId:1,customerId:" + cu + ",licensePlateNumber:'京T" + U + "'}"));
        for (String n : new String[]{"充值A", "充值B"})
            backend.db.table("customerCard").insert(json("{storeId:1,customerId:" + cu + ",cardKind:1,cardType:1,state:1,cardName:'" + n + U
                    + "',balance:100,giveBalance:0,minimumRecharge:0}"));
        // Seeded only so the screen's list has a known entry to wait for.
        type(1, "充值卡" + U, 100, 0);
        RechargeCardActivity a = fromMenu("home:rece:recharge");
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "充值卡" + U) != null);
        // The third tab is the top-up of an existing card.
        a.findViewById(R.id.card_tab_3).performClick();
        String other = "13731" + U + "3";
        int cu2 = Db.num(backend.db.table("customer").insert(json("{storeId:1,customerName:'周八',customerSex:1,customerTelephone:'" + other + "'}")), "id");
        backend.db.table("car").insert(json("{storeId:1,customerId:" + cu2 + ",licensePlateNumber:'京W" + U + "'}"));
        backend.db.table("customerCard").insert(json("{storeId:1,customerId:" + cu2 + ",cardKind:1,cardType:1,state:1,cardName:'充值C" + U
                + "',balance:100,giveBalance:0,minimumRecharge:0}"));
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent(other);
        until(() -> texts(root).contains("京W" + U));
        a.findViewById(R.id.select_card_layout).performClick();
        until(() -> texts(root).contains("充值C" + U));
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent(phone);
        until(() -> texts(root).contains("京T" + U));
        assertFalse("the other customer's card stays picked", texts(root).contains("充值C" + U));
        a.findViewById(R.id.select_sale_staff_layout).performClick();
        Intent s = nextStarted();
        SelectStaffActivity st = open(SelectStaffActivity.class, s);
        until(() -> find(st.getWindow().getDecorView(), "王建国") != null);
        ((View) find(st.getWindow().getDecorView(), "王建国").getParent()).performClick();
        // The staff screen's result is handed back by hand, as the system would after that screen
        // finishes.
        shadowOf(a).receiveResult(s, Activity.RESULT_OK, shadowOf(st).getResultIntent());
        a.findViewById(R.id.select_card_layout).performClick();
        Intent c = started(a);
        SelectCustomerMemberCardActivity sc = open(SelectCustomerMemberCardActivity.class, c);
        item(find(sc.getWindow().getDecorView(), "充值B" + U), R.id.card_layout).performClick();
        shadowOf(a).receiveResult(c, Activity.RESULT_OK, shadowOf(sc).getResultIntent());
        View custom = (View) find(root, "自定义").getParent();
        int[] at = new int[2];
        custom.getLocationOnScreen(at);
        // The custom-amount tile must lie fully inside the window's width: its left edge at x >= 0
        // and its right edge no wider than the window.
        assertTrue("自定义 off the screen at x " + at[0], at[0] >= 0 && at[0] + custom.getWidth() <= root.getWidth());
        custom.performClick();
        ((EditText) a.findViewById(R.id.discount_edit)).setText("1000");
        a.findViewById(R.id.bnt_confirm).performClick();
        payCash(started(a));
        // A top-up of 1000 on a balance of 100 gives 1100; the customer's other card keeps its
        // 100.
        assertEquals(1100, Db.dbl(card(phone, "充值B" + U), "balance"), 0);
        assertEquals(100, Db.dbl(card(phone, "充值A" + U), "balance"), 0);
    }

    // ---- helpers

    /** A card type of the seeded store: kind 1 member, 2 meal (two washes and three services). */
    void type(int kind, String name, double price, double give) {
        // Every kind gets the same two contents (3 of the first service and 2 washes), no time
        // limit (-1) and commission mode 2. The name is placed inside single quotes, so a name
        // with a quote in it would not parse.
        backend.db.table("cardType").insert(json("{storeId:1,cardKind:" + kind + ",cardType:1,state:1,cardName:'" + name + "',buyCardMoney:" + price
                + ",giveMoney:" + give + ",minimumRecharge:0,saleCommissionMode:2,rechargeCommissionMode:2,effectiveUnit:-1,effectiveDuration:-1,"
                + "setMealCardDiscountReqDtoList:[{contentId:1,contentType:1,contentName:'保养',contentNumber:3},{contentId:2,contentType:1,contentName:'洗车',contentNumber:2}]}"));
    }

    static JsonObject json(String s) {
        // Gson's parser reads leniently, so the test's JSON can use unquoted keys and
        // single-quoted strings.
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** The customer's (by phone) card of that name. */
    JsonObject card(String phone, String name) {
        // The customer is found by phone first, then the card by that customer's id and the card
        // name; either lookup failing stops the test with the phone or the name as its message.
        JsonObject cu = backend.db.table("customer").first(x -> phone.equals(Db.str(x, "customerTelephone")));
        assertNotNull(phone, cu);
        JsonObject k = backend.db.table("customerCard").first(x -> Db.num(x, "customerId") == Db.num(cu, "id") && name.equals(Db.str(x, "cardName")));
        assertNotNull(name, k);
        return k;
    }

    /** Types a new customer's phone, name and plate into RechargeCardActivity. */
    static void customer(Activity a, String phone, String name, String plate) {
        ((InputLayout) a.findViewById(R.id.kh_phone)).setContent(phone);
        // Lets up to one simulated second of main-looper work run after the phone is typed, before
        // the name and plate are typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) a.findViewById(R.id.kh_sex_layout).findViewById(R.id.input_edit)).setText(name);
        ((EditText) a.findViewById(R.id.cp_input)).setText(plate);
    }

    /** The next activity the screen starts, once it does. */
    static Intent started(Activity a) {
        // Peeks first, so the intent stays queued while waiting, then takes it off the queue; the
        // next call sees the intent started after it.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** At the cashier: picks cash for the whole amount, confirms, and waits for the success screen. */
    static void payCash(Intent i) {
        // The confirm step must lead to the cashier screen, not to another screen.
        assertEquals(CheckoutActivity.class.getName(), i.getComponent().getClassName());
        CheckoutActivity c = open(CheckoutActivity.class, i);
        View root = c.getWindow().getDecorView();
        // Waits for the cash tile and for the amount due to load, so the whole amount is known
        // before paying.
        until(() -> find(root, "现金") != null && ((TextView) c.findViewById(R.id.price_1_tv)).length() > 0);
        View g = find(root, "现金");
        while (!(g instanceof CheckoutGrid)) g = (View) g.getParent();
        g.performClick();
        // Picking cash asks for one confirmation and paying asks for another; the success screen
        // opens only after both.
        confirmDialog();
        c.findViewById(R.id.bnt_next).performClick();
        confirmDialog();
        assertEquals(CheckoutOkActivity.class.getName(), started(c).getComponent().getClassName());
    }

    static void confirmDialog() {
        // Waits until the newest dialog is showing and has a confirm button, so a dialog that is
        // dismissed or has no such button is not clicked.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Lets the work posted by the confirm click run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same as the Activity version below, for views such as a popup's root.
     */
    static void fill(View root, int id, String text) {
        ((InputLayout) root.findViewById(id)).setContent(text);
    }

    /** Taps a select field and picks the option in the bottom menu it opens. */
    static void select(View root, int id, String option) {
        ((InputLayout) root.findViewById(id)).getEdit().performClick();
        // The bottom menu opens in its own window, so it is found by its option text, and only
        // that window is tapped.
        until(() -> popup(option) != null);
        tap(popup(option), option);
    }

    /** Taps a staff field, picks the seeded staff member in SelectStaffActivity and hands the result back. */
    static void pickStaff(Activity a, View root, int id) {
        ((InputLayout) root.findViewById(id)).getEdit().performClick();
        // Taken at once rather than waited for, since the staff screen is started while the click
        // runs.
        Intent i = nextStarted();
        SelectStaffActivity s = open(SelectStaffActivity.class, i);
        until(() -> find(s.getWindow().getDecorView(), "王建国") != null);
        ((View) find(s.getWindow().getDecorView(), "王建国").getParent()).performClick();
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        // The field shows the staff member's name only once the handed-back result has been
        // applied.
        until(() -> "王建国".equals(((InputLayout) root.findViewById(id)).getContent()));
    }

    /** The child of the container (by id) that holds the view. */
    static View item(View v, int containerId) {
        while (((View) v.getParent()).getId() != containerId) v = (View) v.getParent();
        // Returns the direct child of the container. If no ancestor has that id, the walk runs off
        // the view tree and fails with an exception.
        return v;
    }

    JsonObject type(String name) {
        // First card type whose name matches; the test stops if there is none.
        JsonObject t = backend.db.table("cardType").first(x -> name.equals(Db.str(x, "cardName")));
        assertNotNull(name, t);
        return t;
    }

    /** Opens the home grid's screen of the perms key, as Tab1Fragment.clickMenu does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T fromMenu(String perms) {
        // Maps the menu key to its screen class, and checks that the logged-in user is allowed to
        // open it before opening it with an explicit intent.
        Class<T> c = (Class<T>) MenuUtil.getMenuActivity(perms);
        assertTrue(MenuUtil.checkPermission(perms));
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    static void fill(Activity a, int id, String text) {
        ((InputLayout) a.findViewById(id)).setContent(text);
    }

    /** The newest window that is not an activity's (the app's bottom popups and dialogs) showing the text, or null. */
    static View popup(String text) {
        // The window manager's root views, which include dialogs and popups as well as activity
        // windows.
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        // Walks from the last root view to the first, so the newest matching window wins; with an
        // activity and a bottom menu open, the menu is checked first.
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]);
            // Skips any root that is its activity's own decor view, so only popups and dialogs can
            // match.
            if (v != null && !(v.getContext() instanceof Activity && ((Activity) v.getContext()).getWindow().getDecorView() == v) && find(v, text) != null) return v;
        }
        return null;
    }

    /** Clicks the first visible text view under root showing the text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        // Fails with the looked-for text as its message when nothing visible shows it.
        assertNotNull(text, v);
        v.performClick();
        // Gives the work started by the tap up to one simulated second on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list row (RecyclerView item) holding the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Stops at the view whose parent is the list itself, which is the whole row.
        return v;
    }

    /**
     * Depth-first search in child order that returns the first exact text match, or null.
     */
    static View find(View v, String text) {
        // A hidden view hides its whole subtree, so texts under it are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Compares the whole text, so a text that only contains the target does not match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}

/*
 * Robolectric tests of the screens reached from the Me tab: wallet withdrawal, password and phone
 * change, feedback, invite, about, the store list and the merchant form. The statically imported
 * AccountJobsTest helpers supply verification-code lookup, login, fresh phone numbers, text entry,
 * and image and region picking. staffUser and merchantUser create and log in a new user for the
 * test. fromMeTab opens MainActivity's fifth tab, taps a row and returns the intent that row
 * started, which the test then opens itself. Results are checked in backend.db rows and in the
 * user EPContext holds.
 */
package com.easy.pony;

import static com.easy.pony.AccountJobsTest.code;
import static com.easy.pony.AccountJobsTest.find;
import static com.easy.pony.AccountJobsTest.logIn;
import static com.easy.pony.AccountJobsTest.newPhone;
import static com.easy.pony.AccountJobsTest.o;
import static com.easy.pony.AccountJobsTest.pickImages;
import static com.easy.pony.AccountJobsTest.pickRegion;
import static com.easy.pony.AccountJobsTest.popup;
import static com.easy.pony.AccountJobsTest.tap;
import static com.easy.pony.AccountJobsTest.text;
import static com.easy.pony.AccountJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.component.EPContext;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.ui.common.WebActivity;
import com.easy.pony.ui.me.AboutActivity;
import com.easy.pony.ui.me.FeedbackActivity;
import com.easy.pony.ui.me.InviteActivity;
import com.easy.pony.ui.me.ModifyPasswordActivity;
import com.easy.pony.ui.me.ModifyPhone1Activity;
import com.easy.pony.ui.me.ModifyPhone2Activity;
import com.easy.pony.ui.me.MyWalletActivity;
import com.easy.pony.ui.me.MyWalletWithdrawal1Activity;
import com.easy.pony.ui.me.MyWalletWithdrawal2Activity;
import com.easy.pony.ui.me.WithdrawalDetailActivity;
import com.easy.pony.ui.me.WithdrawalRecordActivity;
import com.easy.pony.ui.merchant.MerchantInfoActivity;
import com.easy.pony.ui.merchant.StoreListActivity;
import com.easy.pony.ui.merchant.StoreNewActivity;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.VerifyCodeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs: wallet, account settings, stores and merchant. */
public class MeJobsTest extends AppTestBase {

    /**
     * Runs before each test, so every screen opened here finds location and storage already
     * granted.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void withdrawFromTheWalletAndSeeTheRecords() {
        login();
        MyWalletActivity w = open(MyWalletActivity.class, fromMeTab(R.id.item_wallet, MyWalletActivity.class));
        TextView balance = w.findViewById(R.id.wallet_balance);
        // The balance is empty until the wallet loads, and the amount before withdrawal is read
        // only after that.
        until(() -> balance.getText().length() > 0);
        String before = balance.getText().toString();
        w.findViewById(R.id.bnt_extract).performClick();
        MyWalletWithdrawal1Activity a = open(MyWalletWithdrawal1Activity.class, nextStarted());
        a.findViewById(R.id.bnt_confirm).performClick();
        assertEquals("请输入提现金额", lastToast());
        text(a, R.id.money_edit, "12.5");
        a.findViewById(R.id.bnt_confirm).performClick();
        MyWalletWithdrawal2Activity b = open(MyWalletWithdrawal2Activity.class, nextStarted());
        // The verification code goes to the mobilephone of store 1's wallet, not to the logged-in
        // user's phone, so code() is queried with that number.
        String phone = backend.db.table("store").get(1).getAsJsonObject("wallet").get("mobilephone").getAsString();
        until(() -> code(phone) != null);
        ((VerifyCodeView) b.findViewById(R.id.phone_code_view)).getEditText().setText(code(phone));
        // Typing the code into the VerifyCodeView is the last step before this toast; no confirm
        // button is tapped.
        until(() -> "提现请求已发".equals(lastToast()));
        assertTrue(backend.db.table("withdrawal").all().stream().anyMatch(x -> x.get("withdrawnAmount").getAsDouble() == 12.5));
        // The first wallet screen stays open, and the wait is for its balance text to change after
        // the withdrawal.
        until(() -> !before.contentEquals(balance.getText()));
        // For example, a balance of "100.00" before must become 87.5, within 0.01.
        assertEquals(Double.parseDouble(before) - 12.5, Double.parseDouble(balance.getText().toString()), 0.01);
        w.findViewById(R.id.bnt_extract_log).performClick();
        WithdrawalRecordActivity r = open(WithdrawalRecordActivity.class, nextStarted());
        until(() -> texts(r.getWindow().getDecorView()).contains("12.5"));
        // The tap is on the wallet screen w, not on the record list, so the detail screen is
        // started from the wallet.
        tap(w.getWindow().getDecorView(), "交易明细");
        WithdrawalDetailActivity d = open(WithdrawalDetailActivity.class, nextStarted());
        until(() -> texts(d.getWindow().getDecorView()).contains("支"));
    }

    @Test
    public void changeThePasswordThenLogInAgain() {
        String phone = staffUser();
        ModifyPasswordActivity a = open(ModifyPasswordActivity.class, fromMeTab(R.id.item_modify_pwd, ModifyPasswordActivity.class));
        text(a, R.id.old_password, AccountJobsTest.PW);
        // The new password contains #, % and +; the assertion below checks that the user row
        // stores it unchanged.
        text(a, R.id.new_password, "pa#s%+789");
        text(a, R.id.new_password_2, "pa#s%+789");
        a.findViewById(R.id.bnt_next).performClick();
        // Changing the password must end the session and start LoginActivity before the new
        // password is tried.
        AccountJobsTest.until(LoginActivity.class);
        assertEquals("pa#s%+789", user(phone).get("password").getAsString());
        logIn(phone, "pa#s%+789");
        assertEquals(phone, EPContext.instance().getUser().getPhone());
    }

    @Test
    public void changeThePhoneThenLogInAgain() {
        String phone = staffUser(), phone2 = newPhone();
        ModifyPhone1Activity a = open(ModifyPhone1Activity.class, fromMeTab(R.id.item_modify_phone, ModifyPhone1Activity.class));
        // The first step sends a code to the current phone, and the second step sends one to the
        // new phone.
        a.findViewById(R.id.bnt_send_code).performClick();
        until(() -> code(phone) != null);
        text(a, R.id.user_code, code(phone));
        a.findViewById(R.id.bnt_next).performClick();
        // ModifyPhone2Activity is only started after the first code is accepted, so the test waits
        // for its intent.
        ModifyPhone2Activity b = open(ModifyPhone2Activity.class, AccountJobsTest.until(ModifyPhone2Activity.class));
        text(b, R.id.user_phone, phone2);
        b.findViewById(R.id.bnt_send_code).performClick();
        until(() -> code(phone2) != null);
        text(b, R.id.user_code, code(phone2));
        b.findViewById(R.id.bnt_next).performClick();
        AccountJobsTest.until(LoginActivity.class);
        logIn(phone2, AccountJobsTest.PW);
        assertEquals(phone2, EPContext.instance().getUser().getPhone());
    }

    @Test
    public void sendFeedbackWithImages() throws Exception {
        staffUser();
        FeedbackActivity a = open(FeedbackActivity.class, fromMeTab(R.id.item_feedback, FeedbackActivity.class));
        // The nanoTime suffix makes the text unique, so first() below matches this test's feedback
        // row.
        String words = "收银页面希望能显示会员余额 " + System.nanoTime();
        text(a, R.id.content_edit, words);
        pickImages(a, R.id.select_image, 2);
        a.findViewById(R.id.bnt_next).performClick();
        // The screen finishing after submit is taken as the end of the upload, before the row is
        // read.
        until(a::isFinishing);
        JsonObject f = backend.db.table("feedback").first(x -> words.equals(x.get("feedbackRemark").getAsString()));
        assertEquals(2, f.getAsJsonArray("feedbackImages").size());
    }

    @Test
    public void inviteShowsTheStoreNumberAndItsQrCode() {
        staffUser();
        InviteActivity a = open(InviteActivity.class, fromMeTab(R.id.item_invite, InviteActivity.class));
        String number = backend.db.table("store").get(1).get("storeNumber").getAsString();
        // The store number comes from store 1, the store staffUser joins, and must appear after
        // the label prefix.
        until(() -> ("门店编号: " + number).contentEquals(((TextView) a.findViewById(R.id.md_no)).getText()));
        // A BitmapDrawable in md_icon shows the QR code has been drawn.
        assertTrue(((ImageView) a.findViewById(R.id.md_icon)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aboutOpensTheAgreementPages() {
        staffUser();
        AboutActivity a = open(AboutActivity.class, fromMeTab(R.id.item_about, AboutActivity.class));
        assertTrue(((TextView) a.findViewById(R.id.version_tv)).getText().toString().startsWith("当前版本: v"));
        a.findViewById(R.id.cb_ys).performClick();
        WebActivity w = open(WebActivity.class, nextStarted());
        assertTrue(texts(w.getWindow().getDecorView()).contains("隐私政策"));
        a.findViewById(R.id.cb_user).performClick();
        // Only the "_url" extra is checked for the user agreement; that page is not opened.
        assertEquals("http://app.example/xieyi/yonghu.html", nextStarted().getStringExtra("_url"));
    }

    /**
     * The Config swaps in AccountJobsTest.NoGeocoder as a shadow for this test only.
     */
    @Test
    @Config(shadows = AccountJobsTest.NoGeocoder.class)
    public void addAStoreAndSwitchToIt() throws Exception {
        String phone = merchantUser();
        MainActivity m = meTab();
        m.findViewById(R.id.item_wallet).performClick();
        // merchantUser's store has openPayment 0, so the wallet row only shows this toast.
        assertEquals("门店没有开通支付功能", lastToast());
        m.findViewById(R.id.item_store).performClick();
        StoreListActivity l = open(StoreListActivity.class, AccountJobsTest.until(StoreListActivity.class));
        until(() -> texts(l.getWindow().getDecorView()).contains("当前登录门店"));
        tap(l.getWindow().getDecorView(), "添加门店");
        StoreNewActivity a = open(StoreNewActivity.class, nextStarted());
        // The phone is unique per test, so this store name finds exactly this test's store row
        // below.
        String name = "分店" + phone;
        ((InputLayout) a.findViewById(R.id.store_name)).setContent(name);
        pickRegion(((InputLayout) a.findViewById(R.id.store_region)).getEdit());
        ((InputLayout) a.findViewById(R.id.store_address)).setContent("二环路9号");
        ((InputLayout) a.findViewById(R.id.store_open_time)).getEdit().performClick();
        // The open-time field opens a popup, and its confirm accepts the offered times.
        tap(popup(), "确定");
        pickImages(a, R.id.select_image, 1);
        ((InputLayout) a.findViewById(R.id.admin_phone)).setContent(phone);
        ((InputLayout) a.findViewById(R.id.admin_name)).setContent("店主");
        ((InputLayout) a.findViewById(R.id.admin_job_name)).setContent("店长");
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        // The row is read once the screen finishes; its id is what the user and the session must
        // switch to.
        JsonObject store = backend.db.table("store").first(x -> name.equals(x.get("storeName").getAsString()));
        until(() -> find(l.getWindow().getDecorView(), name) != null);
        // The name TextView's parent is the row, and that row holds the state-change button.
        android.view.View row = (android.view.View) find(l.getWindow().getDecorView(), name).getParent();
        row.findViewById(R.id.store_state_change).performClick();
        // The user row's storeId must change first, then the logged-in user in EPContext.
        until(() -> user(phone).get("storeId").getAsInt() == store.get("id").getAsInt());
        until(() -> EPContext.instance().getUser().getStoreId() == store.get("id").getAsInt());
    }

    @Test
    public void viewAndEditTheMerchant() throws Exception {
        String phone = merchantUser();
        StoreListActivity l = open(StoreListActivity.class, fromMeTab(R.id.item_store, StoreListActivity.class));
        tap(l.getWindow().getDecorView(), "商户信息");
        MerchantInfoActivity a = open(MerchantInfoActivity.class, nextStarted());
        InputLayout name = a.findViewById(R.id.store_name);
        // merchantUser names the merchant "商户" + phone, so the form has loaded once it shows that
        // name.
        until(() -> ("商户" + phone).equals(name.getContent()));
        assertEquals(phone, ((InputLayout) a.findViewById(R.id.admin_phone)).getContent());
        name.setContent("改名商户" + phone);
        pickRegion(((InputLayout) a.findViewById(R.id.store_region)).getEdit());
        ((InputLayout) a.findViewById(R.id.store_address)).setContent("新华路5号");
        pickImages(a, R.id.select_image, 1);
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        JsonObject m = AccountJobsTest.merchant(phone);
        assertEquals("改名商户" + phone, m.get("merchantsName").getAsString());
        assertEquals("新华路5号", m.get("addrDetail").getAsString());
        assertNotNull(m.get("provinceCode"));
        // One licence is seeded by merchantUser and one is picked here, so two are expected.
        // m.toString() prints the whole row if the count differs.
        assertEquals(m.toString(), 2, m.getAsJsonArray("businessLicenses").size());
    }

    // ---- helpers

    /** A logged-in staff member of the seeded store, of the test's own. */
    static String staffUser() {
        // newUser(true) creates the user and logIn logs in with the shared password PW.
        String phone = AccountJobsTest.newUser(true);
        logIn(phone, AccountJobsTest.PW);
        return phone;
    }

    /** A logged-in merchant owner with a store of its own. */
    static String merchantUser() {
        String phone = AccountJobsTest.newUser(false);
        int uid = user(phone).get("id").getAsInt();
        JsonArray lic = new JsonArray();
        // A single licence path is seeded, which viewAndEditTheMerchant counts on.
        lic.add("2026_01_01/licence.jpg");
        JsonObject m = backend.db.table("merchant").insert(o("userId", uid, "merchantsName", "商户" + phone, "bindingStatus", 3,
                "leadingCadreName", "店主", "leadingCadrePhone", phone, "addrDetail", "旧路1号", "businessLicenses", lic));
        // storeNumber is "9" plus the phone from index 5 on; for an 11-digit phone "13812345678"
        // that gives "9345678". openPayment 0 leaves the store without payment.
        JsonObject s = backend.db.table("store").insert(o("merchantId", m.get("id").getAsInt(), "storeName", "总店" + phone,
                "storeNumber", "9" + phone.substring(5), "openPayment", 0));
        // The owner is also a staff row of the new store with roleId 1, linked by telephone and
        // userId 0.
        backend.db.table("staff").insert(o("storeId", s.get("id").getAsInt(), "userId", 0, "name", "店主", "telephone", phone,
                "roleId", 1, "state", 1, "postName", "店长"));
        // Login comes after all the rows exist, so the session sees the merchant and its store.
        logIn(phone, AccountJobsTest.PW);
        return phone;
    }

    static MainActivity meTab() {
        MainActivity m = open(MainActivity.class, new Intent());
        m.findViewById(R.id.main_tab_btn_5).performClick();
        // Idling the main looper runs the tab switch's queued work before rows on the tab are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /** Opens the Me tab of the home screen, taps its row and returns the screen it started. */
    static Intent fromMeTab(int row, Class<? extends Activity> expected) {
        meTab().findViewById(row).performClick();
        // Waits for the intent of the expected screen; assertNotNull fails the test if the row
        // started nothing.
        Intent i = AccountJobsTest.until(expected);
        assertNotNull(i);
        return i;
    }
}

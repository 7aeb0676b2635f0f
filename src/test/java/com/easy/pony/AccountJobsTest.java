/*
 * Robolectric tests drive the account screens end to end by setting text and clicking views, then
 * check the outcome in the test backend's tables (backend.db), which they also seed. Navigation is
 * followed through the intents each screen starts: nextStarted, started and until(Class) consume
 * them and open the next activity from them. until polls conditions while asynchronous replies
 * arrive. Helpers create users with fresh phone numbers so that tests don't collide, and they
 * stand in for the scanner, photo selector and region popup by returning results through
 * shadowOf(...).receiveResult or by clicking popup items.
 */
package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.easy.pony.api.EPApiBase;
import com.easy.pony.component.EPContext;
import com.easy.pony.region.RegionHelper;
import com.easy.pony.ui.FindPassword2Activity;
import com.easy.pony.ui.FindPasswordActivity;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.ui.RegisterActivity;
import com.easy.pony.ui.binding.AuditWaitingActivity;
import com.easy.pony.ui.binding.BindStoreActivity;
import com.easy.pony.ui.binding.InitStoreActivity;
import com.easy.pony.ui.binding.NewMerchantActivity;
import com.easy.pony.ui.binding.StaffJoinActivity;
import com.easy.pony.ui.common.WebActivity;
import com.easy.pony.ui.guide.GuideActivity;
import com.easy.pony.ui.merchant.StoreListActivity;
import com.easy.pony.ui.scan.ScanQRActivity;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.InputLayout2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.zw.android.framework.app.AppApplication;
import org.zw.android.framework.app.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs: welcome, guide, login, registration, password reset, store binding, logout. */
public class AccountJobsTest extends AppTestBase {

    /** The user has granted location and storage, as the screens that ask for them expect. */
    @Before
    public void grant() {
        // Granted before each test so screens that ask for location or storage go on without a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void welcomeShowsTheGuideWhoseLastPageGoesOn() {
        open(WelcomeActivity.class, new Intent());
        // Advances the main looper clock by three seconds so the welcome screen's delayed step
        // runs and starts the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The user is logged in before the guide ends, since its last page is expected to lead to
        // MainActivity.
        login();
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class, guide).setup();
        ((ViewPager) c.get().findViewById(R.id.view_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 3 is set before recreate(), so the next button is clicked on the recreated
        // activity.
        GuideActivity g = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        g.findViewById(R.id.bnt_next).performClick();
        until(() -> started(MainActivity.class));
        // Seeing the guide stores false under the version name; the default true means a missing
        // key reads as not yet seen.
        assertFalse(AppPreferences.getPreferences().getBoolean(AppApplication.getVersionName(), true));
    }

    @Test
    public void logInReachesMainWithTheRoleMenus() {
        LoginActivity a = open(LoginActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.user_phone)).setText(PHONE);
        ((EditText) a.findViewById(R.id.user_password)).setText(PASSWORD);
        a.findViewById(R.id.bnt_login).performClick();
        // Waits both for the role menus to land in EPContext and for MainActivity to start.
        until(() -> EPContext.instance().getMyMenus() != null && started(MainActivity.class));
        assertEquals(PHONE, EPContext.instance().getUser().getPhone());
    }

    @Test
    public void logInWithoutPhoneShowsItsToast() {
        LoginActivity a = open(LoginActivity.class, new Intent());
        a.findViewById(R.id.bnt_login).performClick();
        // Both fields are empty, so the check stops at the phone number before any request.
        assertEquals("请输入手机号码", lastToast());
    }

    @Test
    public void registerWithSmsCodeThenBindAStore() {
        LoginActivity l = open(LoginActivity.class, new Intent());
        // Span 0 in the register text opens RegisterActivity, whose intent is opened next.
        span((TextView) l.findViewById(R.id.register), 0);
        RegisterActivity a = open(RegisterActivity.class, nextStarted());
        String phone = newPhone();
        text(a, R.id.user_name, "注册人");
        text(a, R.id.user_phone, phone);
        a.findViewById(R.id.bnt_send_code).performClick();
        // The backend writes the SMS code to its sms table, so polling for the row stands for
        // receiving the message.
        until(() -> code(phone) != null);
        // The button shows a countdown ending in "s" once sending succeeds.
        until(() -> ((TextView) a.findViewById(R.id.bnt_send_code)).getText().toString().endsWith("s"));
        text(a, R.id.user_code, code(phone));
        text(a, R.id.user_password, "abc123");
        // Span 1 of the agreement text opens the privacy page in WebActivity, with its address in
        // the "_url" extra.
        span((TextView) a.findViewById(R.id.cb_protocol), 1);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.provider.example/xieyi/yingsi.html", web.getStringExtra("_url"));
        // The agreement box is ticked before submitting.
        a.findViewById(R.id.cb_bnt).performClick();
        a.findViewById(R.id.bnt_next).performClick();
        until(() -> started(BindStoreActivity.class));
        assertEquals("注册人", user(phone).get("name").getAsString());
        // Logging in again as the new account also reaches BindStoreActivity, since the account
        // has no store yet.
        LoginActivity l2 = open(LoginActivity.class, new Intent());
        text(l2, R.id.user_phone, phone);
        text(l2, R.id.user_password, "abc123");
        l2.findViewById(R.id.bnt_login).performClick();
        until(() -> started(BindStoreActivity.class));
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        // newUser(true) adds a staff record for this phone in the seeded store.
        String phone = newUser(true);
        LoginActivity l = open(LoginActivity.class, new Intent());
        l.findViewById(R.id.forget_password).performClick();
        FindPasswordActivity a = open(FindPasswordActivity.class, nextStarted());
        text(a, R.id.user_phone, phone);
        a.findViewById(R.id.bnt_send_code).performClick();
        until(() -> code(phone) != null);
        text(a, R.id.user_code, code(phone));
        a.findViewById(R.id.bnt_next).performClick();
        // until(Class) returns the intent that matched, so step 2 opens with its extras.
        Intent step2 = until(FindPassword2Activity.class);
        FindPassword2Activity b = open(FindPassword2Activity.class, step2);
        text(b, R.id.user_password, "new456");
        text(b, R.id.user_password_2, "new456");
        b.findViewById(R.id.bnt_next).performClick();
        // Step 2 finishes itself once the new password is saved.
        until(b::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // logIn calls the API directly, so success proves the backend took the new password.
        logIn(phone, "new456");
        assertEquals(phone, EPContext.instance().getUser().getPhone());
    }

    @Test
    public void applyAsNewMerchantThenCancelTheAudit() throws Exception {
        // newUser(false) gives an account without a staff record, which leads to store binding.
        String phone = newUser(false);
        logIn(phone, PW);
        BindStoreActivity s = open(BindStoreActivity.class, new Intent());
        s.findViewById(R.id.new_store_layout).performClick();
        NewMerchantActivity a = open(NewMerchantActivity.class, nextStarted());
        ((InputLayout) a.findViewById(R.id.merchant_name)).setContent("申请商户" + phone);
        pickRegion(((InputLayout) a.findViewById(R.id.merchant_region)).getEdit());
        ((InputLayout) a.findViewById(R.id.merchant_address)).setContent("人民路8号");
        pickImages(a, R.id.input_select_image, 2);
        a.findViewById(R.id.bnt_next).performClick();
        Intent wait = until(AuditWaitingActivity.class);
        JsonObject m = merchant(phone);
        // The submission is stored with bindingStatus 1 and both photos.
        assertEquals(1, m.get("bindingStatus").getAsInt());
        assertEquals(2, m.getAsJsonArray("businessLicenses").size());
        assertNotNull(m.get("provinceCode"));
        AuditWaitingActivity w = open(AuditWaitingActivity.class, wait);
        // Waits until the screen has wired the button before reading its label.
        until(() -> w.findViewById(R.id.bnt_next).hasOnClickListeners());
        assertEquals("取消审核", ((TextView) w.findViewById(R.id.bnt_next)).getText().toString());
        w.findViewById(R.id.bnt_next).performClick();
        until(() -> started(LoginActivity.class));
        // Cancelling deletes the merchant row.
        assertNull(merchant(phone));
    }

    @Test
    public void auditResultsLeadToResubmitAndThenToStoreSetup() throws Exception {
        String phone = newUser(false);
        // A merchant seeded with bindingStatus 2 and a failure reason; the waiting screen must
        // show that reason.
        JsonObject m = backend.db.table("merchant").insert(o("userId", user(phone).get("id").getAsInt(), "merchantsName",
                "被拒商户", "streetInfo", "旧地址", "bindingStatus", 2, "aduitFailedReason", "执照不清晰"));
        logIn(phone, PW);
        AuditWaitingActivity w = open(AuditWaitingActivity.class, new Intent());
        until(() -> texts(w.getWindow().getDecorView()).contains("执照不清晰"));
        w.findViewById(R.id.bnt_next).performClick();
        // Resubmitting opens the form prefilled from the stored merchant.
        NewMerchantActivity a = open(NewMerchantActivity.class, until(NewMerchantActivity.class));
        assertEquals("被拒商户", ((InputLayout) a.findViewById(R.id.merchant_name)).getContent());
        pickRegion(((InputLayout) a.findViewById(R.id.merchant_region)).getEdit());
        pickImages(a, R.id.input_select_image, 1);
        a.findViewById(R.id.bnt_next).performClick();
        until(() -> m.get("bindingStatus").getAsInt() == 1);
        // Setting status 3 stands for the audit passing; the next waiting screen must then offer
        // to start.
        m.addProperty("bindingStatus", 3);
        AuditWaitingActivity w2 = open(AuditWaitingActivity.class, until(AuditWaitingActivity.class));
        until(() -> "开始使用".contentEquals(((TextView) w2.findViewById(R.id.bnt_next)).getText()));
        w2.findViewById(R.id.bnt_next).performClick();
        until(() -> started(InitStoreActivity.class));
    }

    @Test
    public void joinAStoreAsStaffWithAScannedNumber() {
        String phone = newUser(false);
        logIn(phone, PW);
        BindStoreActivity s = open(BindStoreActivity.class, new Intent());
        s.findViewById(R.id.join_store_layout).performClick();
        StaffJoinActivity a = open(StaffJoinActivity.class, nextStarted());
        a.findViewById(R.id.bnt_scan).performClick();
        // The scan button starts ScanQRActivity for a result.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());
        String number = backend.db.table("store").get(1).get("storeNumber").getAsString();
        // Returning the store number under "_code" acts as a successful scan and fills the field.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("_code", number));
        assertEquals(number, ((InputLayout) a.findViewById(R.id.store_number)).getContent());
        a.findViewById(R.id.bnt_next).performClick();
        until(() -> started(MainActivity.class));
        JsonObject u = user(phone);
        // Joining links the user to store 1 and to a staff record carrying the user's phone.
        assertEquals(1, u.get("storeId").getAsInt());
        assertEquals(phone, backend.db.table("staff").get(u.get("staffId").getAsInt()).get("telephone").getAsString());
    }

    /** A device without a geocoding service, as Geocoder answers there (under Robolectric it would wait 60 s). */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        /**
         * Failing at once lets the store's address lookup fall through without waiting.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            throw new IOException("Service not Available");
        }
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void setUpAStoreAfterThePassedAudit() throws Exception {
        String phone = newUser(false);
        // A merchant whose audit has passed (status 3), so logging in leads straight to
        // InitStoreActivity.
        backend.db.table("merchant").insert(o("userId", user(phone).get("id").getAsInt(), "merchantsName", "新店商户" + phone,
                "addrDetail", "建设路2号", "bindingStatus", 3));
        LoginActivity l = open(LoginActivity.class, new Intent());
        text(l, R.id.user_phone, phone);
        text(l, R.id.user_password, PW);
        l.findViewById(R.id.bnt_login).performClick();
        InitStoreActivity a = open(InitStoreActivity.class, until(InitStoreActivity.class));
        // This fills the store section with the merchant's name, which the next line waits for.
        a.findViewById(R.id.bnt_fill_store).performClick();
        until(() -> ("新店商户" + phone).equals(((InputLayout2) a.findViewById(R.id.store_name)).getContent()));
        pickRegion(((InputLayout2) a.findViewById(R.id.store_region)).getEdit());
        ((InputLayout2) a.findViewById(R.id.store_open_time)).getEdit().performClick();
        // The open-time field opens a bottom popup; confirming keeps its preset hours.
        tap(popup(), "确定");
        pickImages(a, R.id.select_image, 1);
        a.findViewById(R.id.bnt_fill_master).performClick();
        ((InputLayout2) a.findViewById(R.id.master_job)).setContent("店长");
        a.findViewById(R.id.bnt_next).performClick();
        until(() -> started(MainActivity.class));
        JsonObject store = backend.db.table("store").get(user(phone).get("storeId").getAsInt());
        assertEquals("新店商户" + phone, store.get("storeName").getAsString());
        // The store address comes from the merchant's addrDetail.
        assertEquals("建设路2号", store.get("streetInfo").getAsString());
        // Business hours are saved as a range joined by "-".
        assertTrue(store.get("businessHours").getAsString().contains("-"));
    }

    @Test
    public void logOutFromTheMeTabAndWhenTheLoginExpires() {
        login();
        MainActivity m = open(MainActivity.class, new Intent());
        // the home statistics come after the menus; answering after the logout they would end the next login
        until(() -> ((TextView) m.findViewById(R.id.total_amount_2)).getText().length() == 3);
        m.findViewById(R.id.main_tab_btn_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        m.findViewById(R.id.item_logout).performClick();
        // Logout asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> started(LoginActivity.class));
        assertNull(EPContext.instance().getUser());
        String phone = newUser(true);
        logIn(phone, PW);
        int id = user(phone).get("id").getAsInt();
        // Deleting all of this user's sessions makes the server refuse its token, so the next
        // request from StoreListActivity must send the app back to login and clear the user.
        backend.sessions.values().removeIf(v -> v == id);
        open(StoreListActivity.class, new Intent());
        until(() -> started(LoginActivity.class));
        assertNull(EPContext.instance().getUser());
    }

    // ---- helpers

    static final String PW = "654321";
    /**
     * Seeded from the clock so repeated runs are unlikely to reuse phone numbers.
     */
    static int serial = (int) (System.currentTimeMillis() % 1000000);

    static String newPhone() {
        // For example serial 123456 becomes 123457, giving "1355" + "0123457" = "13550123457": 11
        // digits starting with 1.
        return "1355" + String.format("%07d", ++serial % 10000000);
    }

    /** A login of the test's own, with an unlinked staff record in the seeded store when staff is true. */
    static String newUser(boolean staff) {
        String phone = newPhone();
        // substring(7) of the 11-digit phone gives its last four digits for the name; storeId and
        // staffId 0 leave the user unbound.
        backend.db.table("user").insert(o("phone", phone, "password", PW, "name", "用户" + phone.substring(7), "storeId", 0, "staffId", 0));
        // The staff row has userId 0, so it is linked only by its telephone in store 1.
        if (staff) backend.db.table("staff").insert(o("storeId", 1, "userId", 0, "name", "用户" + phone.substring(7),
                "telephone", phone, "roleId", 1, "state", 1, "postName", "员工"));
        return phone;
    }

    static void logIn(String phone, String password) {
        boolean[] done = {false};
        // The flag sits in an array so the lambda can set it; only the data callback sets it.
        EPApiBase.login(phone, password).setDataCallback(o -> done[0] = true).execute();
        until(() -> done[0]);
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        // Arguments alternate key and value, and each value is turned into JSON through the
        // backend's Gson.
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], stubs.backend.Backend.GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonObject user(String phone) {
        // Gives the first matching row, or null when there is none.
        return backend.db.table("user").first(x -> phone.equals(x.get("phone").getAsString()));
    }

    static JsonObject merchant(String phone) {
        int id = user(phone).get("id").getAsInt();
        // Rows without userId are skipped; after cancellation no row matches and this gives null.
        return backend.db.table("merchant").first(x -> x.has("userId") && x.get("userId").getAsInt() == id);
    }

    static String code(String phone) {
        JsonObject s = backend.db.table("sms").first(x -> phone.equals(x.get("phone").getAsString()));
        // Null until the backend has sent a code to this phone.
        return s == null ? null : s.get("code").getAsString();
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Last intent examined by started, which until(Class) hands back.
     */
    static Intent next;

    /** Whether the app started an activity of the class since the last check (kept in next). */
    static boolean started(Class<?> c) {
        // Drains every started intent, so ones that don't match are consumed and cannot be found
        // by a later check.
        for (Intent i; (i = nextStarted()) != null; ) {
            next = i;
            if (i.getComponent().getClassName().equals(c.getName())) return true;
        }
        return false;
    }

    static Intent until(Class<?> c) {
        until(() -> started(c));
        return next;
    }

    /**
     * Calls the i-th ClickableSpan directly, as a tap on that part of the text would.
     */
    static void span(TextView t, int i) {
        ((Spanned) t.getText()).getSpans(0, t.getText().length(), ClickableSpan.class)[i].onClick(t);
    }

    /** Picks the first province, city and district in the region popup the view opens. */
    static void pickRegion(View field) {
        // Regions load asynchronously, and the popup would open empty before they arrive.
        until(() -> !RegionHelper.getRegions().isEmpty());
        field.performClick();
        ListView list = popup().findViewById(R.id.list_view);
        // Three clicks on the first row pick province, city and district, the list refilling after
        // each pick.
        for (int i = 0; i < 3; i++) list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds n photos through the layout's add tile, as the photo selector returns them. */
    static void pickImages(Activity a, int layout, int n) throws Exception {
        ((View) find(a.findViewById(layout), "+").getParent()).performClick();
        // The add tile starts the photo selector for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Writes a real 8x8 JPEG so that the app can decode each picked file.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            paths.add(f.getPath());
        }
        // The paths come back as a string list under "_out_selector", as the selector returns
        // them.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("_out_selector", paths));
    }

    /** The newest window that is not an activity's (the app's bottom popups), or null. */
    static View popup() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        // Walks from the newest root and skips roots that are an activity's decor view.
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]);
            if (v != null && !(v.getContext() instanceof Activity && ((Activity) v.getContext()).getWindow().getDecorView() == v)) return v;
        }
        return null;
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        // Hidden subtrees are skipped, so only visible text can be found and tapped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the text's characters, so styled text matches as well.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}

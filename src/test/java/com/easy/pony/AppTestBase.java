package com.easy.pony;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.api.EPApiBase;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** Starts the backend stand-in once and points the app at it; helpers to let the app's work run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend != null) return;
        backend = Backend.start(0);
        System.setProperty("ep.api", backend.url());
        System.setProperty("ep.oss", backend.url() + "/");
        System.setProperty("ep.img", backend.url() + "/sample-bucket/");
    }

    /** Lets the main looper run until the condition holds (background calls answer), or fails after 15 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static final String PHONE = "13800000000", PASSWORD = "123456";

    /** Logs in through the app's own call, as LoginActivity does, with the seeded merchant login. */
    public static void login() {
        login(PHONE);
    }

    public static void login(String phone) {
        boolean[] done = {false};
        EPApiBase.login(phone, PASSWORD).setDataCallback(o -> done[0] = true).execute();
        until(() -> done[0]);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity of the intent, as Android would. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity of the intent, then has the system rebuild it from its saved state, as after a rotation. */
    public static <T extends Activity> T recreated(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().recreate().get();
    }

    /** The latest toast's text, once the main looper has shown what was posted. */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) sb.append(s).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}

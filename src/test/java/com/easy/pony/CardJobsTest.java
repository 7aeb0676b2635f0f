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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.pony.ui.card.CardNewMemberActivity;
import com.easy.pony.ui.card.CardTabActivity;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.backend.Db;

/** Jobs: card types, new member/meal card types, edit and view them, a car's cards, selling cards, top-ups. */
public class CardJobsTest extends AppTestBase {

    static final String U = String.valueOf(System.nanoTime() % 100000);

    @Before
    public void in() {
        login();
    }

    @Test
    public void newMemberCardTypeIsSaved() {
        CardTabActivity tab = fromMenu("home:boss:cardSetings");
        tap(tab.getWindow().getDecorView(), "新增");
        CardNewMemberActivity a = open(CardNewMemberActivity.class, nextStarted());
        a.findViewById(R.id.bnt_next).performClick();
        assertEquals("请输入会员卡名称", lastToast());
        fill(a, R.id.card_name, "金卡" + U);
        fill(a, R.id.card_cost, "1000");
        fill(a, R.id.card_cost_give, "200");
        fill(a, R.id.card_cost_min, "100");
        ((InputLayout) a.findViewById(R.id.card_deduct)).getEdit().performClick();
        until(() -> popup() != null);
        tap(popup(), "固定金额(元)");
        fill(a, R.id.card_deduct_input, "10");
        ((InputLayout) a.findViewById(R.id.card_deduct_recharge)).getEdit().performClick();
        until(() -> popup() != null);
        tap(popup(), "固定金额(元)");
        fill(a, R.id.card_deduct_recharge_input, "5");
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        JsonObject t = type("金卡" + U);
        assertEquals(1000, Db.dbl(t, "buyCardMoney"), 0);
        assertEquals(200, Db.dbl(t, "giveMoney"), 0);
    }

    // ---- helpers

    JsonObject type(String name) {
        JsonObject t = backend.db.table("cardType").first(x -> name.equals(Db.str(x, "cardName")));
        assertNotNull(name, t);
        return t;
    }

    /** Opens the home grid's screen of the perms key, as Tab1Fragment.clickMenu does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T fromMenu(String perms) {
        Class<T> c = (Class<T>) MenuUtil.getMenuActivity(perms);
        assertTrue(MenuUtil.checkPermission(perms));
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    static void fill(Activity a, int id, String text) {
        ((InputLayout) a.findViewById(id)).setContent(text);
    }

    /** The newest window that is not an activity (the app's bottom popups and dialogs), or null. */
    static View popup() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = g.getRootView(names[i]);
            if (v != null && !(v.getContext() instanceof Activity && ((Activity) v.getContext()).getWindow().getDecorView() == v)) return v;
        }
        return null;
    }

    /** Clicks the first visible text view under root showing the text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list row (RecyclerView item) holding the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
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

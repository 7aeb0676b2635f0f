package com.easy.pony;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): Robolectric is the host. The app starts as Android starts it, from its manifest's launcher,
 * against the backend stand-in; time passes as on a device. Each screen reached is printed (class, visible texts)
 * and saved as target/screen-N-Name.png; it stops at the first screen that waits for the user.
 * Run: mvn -B -ntp test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity a = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(a);
            intent = nextStarted();
            ViewPager pager = a.findViewById(R.id.view_pager);
            if (intent == null && pager != null) {
                // The guide: the user turns its pages and presses the last page's button.
                for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                    pager.setCurrentItem(i, false);
                    shadowOf(Looper.getMainLooper()).idle();
                    show(a);
                }
                a.findViewById(R.id.bnt_next).performClick();
                until(() -> shadowOf(app).peekNextStartedActivity() != null);
                intent = nextStarted();
            }
        }
    }

    private void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        String name = a.getClass().getSimpleName();
        System.out.println("== screen " + (++shots) + ": " + a.getClass().getName() + "\n" + texts(root));
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target/screen-" + shots + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + f);
    }
}

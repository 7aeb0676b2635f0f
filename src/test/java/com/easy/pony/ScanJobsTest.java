package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.easy.pony.ui.order.OrderNewActivity;
import com.easy.pony.ui.scan.ScanActivity;
import com.easy.pony.util.Camera2Proxy;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.VerifyCodeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Jobs: reception, plate, VIN, QR and payment-code scans; photos and uploads; camera and storage permissions. */
public class ScanJobsTest extends AppTestBase {

    @Before
    public void in() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void receptionScanReadsAPlateFromAFrameOrTypedOrNoPlate() throws Exception {
        // MainActivity's float button starts it with no extras once MenuUtil.checkScanReception() passes.
        assertTrue(MenuUtil.checkScanReception());
        ScanActivity a = open(ScanActivity.class, new Intent());
        System.setProperty("backend.plate", "川A5S001");
        frame(a, R.id.auto_scan);
        until(() -> a.isFinishing());
        Intent i = nextStarted();
        assertEquals(OrderNewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("川A5S001", i.getStringExtra("_cp_no"));

        ScanActivity b = open(ScanActivity.class, new Intent());
        ((VerifyCodeView) b.findViewById(R.id.car_no_number)).getEditText().setText("川A5S002");
        assertEquals("川A5S002", nextStarted().getStringExtra("_cp_no"));

        ScanActivity c = open(ScanActivity.class, new Intent());
        c.findViewById(R.id.switch_no_cp).performClick();
        until(c::isFinishing);
        i = nextStarted();
        assertEquals("0", i.getStringExtra("_has_cp"));
        assertEquals(true, i.getStringExtra("_cp_no").length() > 0);
    }

    // ---- helpers

    /**
     * The device's part: the clip surface draws one frame as its drawing thread does on a device, then the camera
     * hands the scan view one preview frame through its preview callback.
     */
    static void frame(Activity a, int scanViewId) throws Exception {
        View scan = a.findViewById(scanViewId), clip = scan.findViewById(R.id.clip_view);
        Method draw = clip.getClass().getDeclaredMethod("drawClip", Canvas.class);
        draw.setAccessible(true);
        draw.invoke(clip, new Canvas(Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Bitmap.Config.ARGB_8888)));
        Camera2Proxy camera = (Camera2Proxy) field(scan, "camera2Proxy");
        ((Camera2Proxy.OnPreviewCallback) field(camera, "mPreviewCallback")).onPreview(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

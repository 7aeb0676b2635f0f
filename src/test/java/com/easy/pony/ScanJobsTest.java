/*
 * Robolectric tests for camera scans, photo picking, uploads and permission prompts, with the
 * device's side played by helpers. frame draws the scan view's clip surface and pushes a blank
 * bitmap through Camera2Proxy's preview callback, after the test sets the backend.plate or
 * backend.vin property to the value it then expects back. decodeFrame encodes real QR text,
 * decodes it with the view's own decoder and posts the result to the view's handler. Gallery and
 * gallery serve test-written JPEGs as MediaStore images. Screens started for a result are opened
 * with the caller's intent, and their result code and intent are handed back with receiveResult.
 */
package com.easy.pony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.ui.me.FeedbackActivity;
import com.easy.pony.ui.order.OrderNewActivity;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.ui.binding.StaffJoinActivity;
import com.easy.pony.ui.checkout.CheckoutWaitActivity;
import com.easy.pony.ui.scan.ScanActivity;
import com.easy.pony.ui.scan.ScanPaymentActivity;
import com.easy.pony.ui.scan.ScanQRActivity;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.ui.scan.ScanCarVinActivity;
import com.easy.pony.util.Camera2Proxy;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;
import com.easy.pony.view.VerifyCodeView;
import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.zalvoria.img.preview.PhotoPreviewActivity;
import org.zalvoria.img.selector.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubs.backend.Db;

/** Jobs: reception, plate, VIN, QR and payment-code scans; photos and uploads; camera and storage permissions. */
public class ScanJobsTest extends AppTestBase {

    @Before
    public void in() {
        // Each test starts logged in, with the camera, storage and location permissions granted.
        login();
        // location too: the main screen's request for it would put up a bridge screen at its own time
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Android binds AndPermission's bridge service when it asks.
        IBinder bridge = Robolectric.buildService(BridgeService.class).create().get().onBind(new Intent());
        // Builds the bridge service with Robolectric and registers its binder, so a bindService
        // call for that component receives it instead of never connecting.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BridgeService.class), bridge);
    }

    @Test
    public void receptionScanReadsAPlateFromAFrameOrTypedOrNoPlate() throws Exception {
        // The floating button starts the reception scan screen.
        MainActivity m = open(MainActivity.class, new Intent());
        m.findViewById(R.id.main_bnt_float).performClick();
        Intent start = nextStarted();
        assertEquals(ScanActivity.class.getName(), start.getComponent().getClassName());
        // Built through a controller rather than open, so the test can drive its lifecycle below.
        ActivityController<ScanActivity> sc = Robolectric.buildActivity(ScanActivity.class, start).setup();
        ScanActivity a = sc.get();
        // back from the home screen, the camera runs again
        sc.pause().stop().restart().start().resume();
        // After the stop and restart cycle the proxy's resumed flag must be true again, so the
        // camera is running.
        assertEquals(true, field(field(a.findViewById(R.id.auto_scan), "camera2Proxy"), "mResumed"));
        // The property is set before the frame so the frame's scan returns this plate.
        System.setProperty("backend.plate", "川A5S001");
        frame(a, R.id.auto_scan);
        // A read plate finishes the scan screen and starts the order screen with the plate in the
        // _cp_no extra.
        until(() -> a.isFinishing());
        Intent i = nextStarted();
        assertEquals(OrderNewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("川A5S001", i.getStringExtra("_cp_no"));

        ScanActivity b = open(ScanActivity.class, new Intent());
        ((VerifyCodeView) b.findViewById(R.id.car_no_number)).getEditText().setText("川A5S002");
        assertEquals("川A5S002", nextStarted().getStringExtra("_cp_no"));

        ScanActivity c = open(ScanActivity.class, new Intent());
        // Choosing no plate still passes a non-empty _cp_no, with _has_cp set to "0".
        c.findViewById(R.id.switch_no_cp).performClick();
        until(c::isFinishing);
        i = nextStarted();
        assertEquals("0", i.getStringExtra("_has_cp"));
        assertEquals(true, i.getStringExtra("_cp_no").length() > 0);
    }

    @Test
    public void plateAndVinScansGoBackToTheScreenThatAsked() throws Exception {
        // MenuUtil maps the menu key to an activity class; asSubclass fails the test if it is not
        // an OrderNewActivity.
        OrderNewActivity o = open(MenuUtil.getMenuActivity("home:rece:quickOrder").asSubclass(OrderNewActivity.class), new Intent());
        View car = o.findViewById(R.id.order_1);
        car.findViewById(R.id.view_scan_1).findViewById(R.id.input_bnt_scan).performClick();
        // The same intent opens the scan screen and later identifies the result for receiveResult.
        Intent ask = shadowOf(o).getNextStartedActivityForResult().intent;
        ScanCarNumActivity n = open(ScanCarNumActivity.class, ask);
        System.setProperty("backend.plate", "川A5S003");
        frame(n, R.id.auto_scan);
        until(n::isFinishing);
        // Feeds the scan screen's result back, which should fill the plate field of the car
        // section.
        shadowOf(o).receiveResult(ask, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        assertEquals("川A5S003", ((EditText) car.findViewById(R.id.view_scan_1).findViewById(R.id.input_edit)).getText().toString());

        car.findViewById(R.id.view_scan_2).findViewById(R.id.input_bnt_scan).performClick();
        ask = shadowOf(o).getNextStartedActivityForResult().intent;
        ScanCarVinActivity v = open(ScanCarVinActivity.class, ask);
        System.setProperty("backend.vin", "LFV2A21K6N3000001");
        frame(v, R.id.auto_scan);
        until(v::isFinishing);
        shadowOf(o).receiveResult(ask, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals("LFV2A21K6N3000001", ((EditText) car.findViewById(R.id.view_scan_2).findViewById(R.id.input_edit)).getText().toString());
    }

    @Test
    public void chosenPhotosUploadToTheObjectStoreAndPreview() throws Exception {
        // Three JPEGs, listed newest first, so fb-3 is the first row the gallery returns.
        gallery("fb-1.jpg", "fb-2.jpg", "fb-3.jpg");
        FeedbackActivity a = open(FeedbackActivity.class, new Intent());
        a.findViewById(R.id.bnt_next).performClick();
        // Submitting without text only toasts, before any upload.
        assertEquals("请输入反馈内容", lastToast());
        ((EditText) a.findViewById(R.id.content_edit)).setText("相册照片两张");
        ViewGroup grid = a.findViewById(R.id.select_image).findViewById(R.id.image_layout);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        choosePhotos(a, 2);
        assertEquals(2, ((SelectImageLayout) a.findViewById(R.id.select_image)).getPaths().size());
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).findViewById(R.id.item_icon).performClick();
        Intent pre = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), pre.getComponent().getClassName());
        assertEquals(1, pre.getIntExtra("_pre_photos_index", -1));
        open(PhotoPreviewActivity.class, pre);
        // Submitting uploads the two photos and saves the feedback row that holds their keys.
        a.findViewById(R.id.bnt_next).performClick();
        until(a::isFinishing);
        JsonObject f = backend.db.table("feedback").first(x -> "相册照片两张".equals(Db.str(x, "feedbackRemark")));
        JsonArray keys = f.getAsJsonArray("feedbackImages");
        // Both photos must be stored, and each key must end with the key of an object in the
        // object store.
        assertEquals(2, keys.size());
        for (JsonElement k : keys)
            assertNotNull(backend.db.table("object").first(o -> k.getAsString().endsWith(Db.str(o, "key"))));
    }

    @Test
    public void qrScanFromCameraOrGalleryGoesBackToStaffJoin() throws Exception {
        // A plain blank image, so the gallery pick below has no QR code to find.
        gallery("not-a-qr.jpg");
        StaffJoinActivity j = open(StaffJoinActivity.class, new Intent());
        j.findViewById(R.id.bnt_scan).performClick();
        Intent ask = shadowOf(j).getNextStartedActivityForResult().intent;
        ScanQRActivity q = open(ScanQRActivity.class, ask);
        q.findViewById(R.id.bnt_images).performClick();
        // The QR screen starts the picker for a result; picking its only photo must give the
        // decode-failure toast.
        Intent pickOne = shadowOf(q).getNextStartedActivityForResult().intent;
        PhotoSelectorActivity p = open(PhotoSelectorActivity.class, pickOne);
        RecyclerView grid = p.findViewById(R.id.item_photo_item_recycler_view);
        until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.uoko_lib__photo_dir_item_ultra_img).performClick();
        shadowOf(q).receiveResult(pickOne, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals("无法识别二维码", lastToast());

        // Gives every media source an empty MediaInfo so the scan beep's MediaPlayer can run under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays the beep
        decodeFrame(q.findViewById(R.id.surface_view), "S10086");
        until(q::isFinishing);
        shadowOf(j).receiveResult(ask, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
        // The decoded text goes back to the join screen and fills its store number field.
        assertEquals("S10086", ((InputLayout) j.findViewById(R.id.store_number)).getContent());
    }

    @Test
    public void paymentCodeScanGoesBackToTheCashierAndStaysWaiting() throws Exception {
        JsonObject ord = new JsonObject(), pay = new JsonObject();
        ord.addProperty("storeId", 1);
        ord.addProperty("workOrderType", 1);
        // An order and a pending payment with the scan method are inserted so the cashier screen
        // has a row to scan for.
        int id = Db.num(backend.db.table("order").insert(ord), "id");
        pay.addProperty("storeId", 1);
        pay.addProperty("workOrderId", id);
        pay.addProperty("paymentMethod", 2);
        pay.addProperty("paymentMethodName", "微信");
        pay.addProperty("money", 88.5);
        pay.addProperty("state", 0);
        pay.addProperty("flowingWaterNumber", "LS-SCAN-" + id);
        JsonObject p = backend.db.table("payment").insert(pay);
        // A throwaway activity is enough to start the waiting screen; nextStarted then gives its
        // intent.
        EPApiCheckout.toCheckoutWaitScan(Robolectric.buildActivity(Activity.class).setup().get(), 0, "1", Arrays.asList(id));
        CheckoutWaitActivity w = open(CheckoutWaitActivity.class, nextStarted());
        View row = w.findViewById(R.id.pay_layout);
        // The pay row's scan button is built after the screen loads, so it is waited for.
        until(() -> row.findViewById(R.id.input_bnt_scan) != null);
        row.findViewById(R.id.input_bnt_scan).performClick();
        Intent ask = shadowOf(w).getNextStartedActivityForResult().intent;
        ScanPaymentActivity s = open(ScanPaymentActivity.class, ask);
        // The scan screen shows the payment's 88.5 amount.
        assertEquals("￥ 88.5", ((TextView) s.findViewById(R.id.pay_money)).getText().toString());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        decodeFrame(s.findViewById(R.id.surface_view), "134567890123456789");
        until(s::isFinishing);
        shadowOf(w).receiveResult(ask, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // The scanned code is written into the payment row as its authcode.
        until(() -> "134567890123456789".equals(Db.str(p, "authcode")));
        w.findViewById(R.id.bnt_next).performClick();
        // Going on from the waiting screen leaves the payment pending at state 0.
        assertEquals(0, Db.num(p, "state"));
    }

    @Test
    public void refusedCameraAndStoragePermissionsShowTheirToasts() {
        // Camera and storage are refused, so each screen's request goes through the bridge screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(ScanCarNumActivity.class, new Intent());
        refuse();
        until(() -> "申请摄像头失败，无法使用扫码功能".equals(lastToast()));
        open(MainActivity.class, new Intent());
        refuse();
        // The main screen asks for storage on opening, and refusing it gives the storage toast.
        until(() -> "请求读写文件失败，会影响部分功能".equals(lastToast()));
    }

    // ---- helpers

    /** The user refuses the permission request that AndPermission's bridge activity puts up. */
    static void refuse() {
        // A one-slot array so the lambda can store the intent it takes.
        Intent[] i = {null};
        // Takes the next started intent, which must be the bridge screen's request.
        until(() -> (i[0] = nextStarted()) != null);
        BridgeActivity ask = Robolectric.buildActivity(BridgeActivity.class, i[0]).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(ask).getLastRequestedPermission();
        int[] denied = new int[req.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers every requested permission with a denial, as the user's refusal would.
        ask.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
    }

    /** The camera's decoder thread: a frame showing the QR text, decoded by the view's own decoder and posted to it. */
    static void decodeFrame(BarcodeView view, String text) throws Exception {
        // A 240x240 QR matrix of the text; the luminance buffer has one byte per module.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        byte[] lum = new byte[240 * 240];
        // Row-major: dark modules become 0 and light ones 255, so x=5, y=2 lands at index 2*240+5
        // = 485.
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) lum[y * 240 + x] = (byte) (m.get(x, y) ? 0 : 255);
        // The source covers the whole buffer from (0, 0) with no mirroring, and the view's decoder
        // must read the text back.
        Result r = view.getDecoderFactory().createDecoder(new HashMap<>()).decode(new PlanarYUVLuminanceSource(lum, 240, 240, 0, 0, 240, 240, false));
        // Posts the success message the view's handler waits for, carrying the result with no
        // source image.
        Message.obtain((Handler) field(view, "resultHandler"), com.google.zxing.client.android.R.id.zxing_decode_succeeded, new BarcodeResult(r, null)).sendToTarget();
    }

    /** The device's gallery (MediaStore's images): files the test writes, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is shared with every provider instance that Robolectric creates.
         */
        static final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            // Uri, selection and sort order are ignored. Each row holds the path and "Camera", so
            // the requested projection must have exactly two columns or addRow throws.
            for (String f : files) c.addRow(new Object[]{f, "Camera"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Puts photos in the gallery, which the user lets the app read. */
    static void gallery(String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the provider under the "media" authority, so MediaStore image queries reach
        // it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        for (String n : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A 40x30 blank bitmap saved as a real JPEG at quality 90, so image decoding of
                // the file succeeds.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Inserted at the front so the newest file comes first.
            Gallery.files.add(0, f.getAbsolutePath());
        }
    }

    /** In the PhotoSelectorActivity the host started, ticks the first n photos and confirms; the host gets the result. */
    static void choosePhotos(Activity host, int n) {
        Intent ask = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoSelectorActivity p = open(PhotoSelectorActivity.class, ask);
        RecyclerView grid = p.findViewById(R.id.item_photo_item_recycler_view);
        // Waits for more than n cells, since a camera cell may take the first place.
        until(() -> grid.getChildCount() > n);
        // With _has_camera set the first cell is the camera, so ticking starts at index 1.
        int first = ask.getBooleanExtra("_has_camera", false) ? 1 : 0;
        for (int i = 0; i < n; i++) grid.getChildAt(first + i).findViewById(R.id.uoko_lib__photo_dir_item_ck_box).performClick();
        p.findViewById(R.id.ac_photo_selector_confirm).performClick();
        // Hands the picker's result back to the host that started it.
        shadowOf(host).receiveResult(ask, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /**
     * The device's part: the clip surface draws one frame as its drawing thread does on a device, then the camera
     * hands the scan view one preview frame through its preview callback.
     */
    static void frame(Activity a, int scanViewId) throws Exception {
        View scan = a.findViewById(scanViewId), clip = scan.findViewById(R.id.clip_view);
        Method draw = clip.getClass().getDeclaredMethod("drawClip", Canvas.class);
        draw.setAccessible(true);
        // drawClip is called by reflection on a canvas the clip view's size; the view must be laid
        // out, as a zero size makes createBitmap throw.
        draw.invoke(clip, new Canvas(Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Bitmap.Config.ARGB_8888)));
        Camera2Proxy camera = (Camera2Proxy) field(scan, "camera2Proxy");
        ((Camera2Proxy.OnPreviewCallback) field(camera, "mPreviewCallback")).onPreview(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so inherited fields are not
        // found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

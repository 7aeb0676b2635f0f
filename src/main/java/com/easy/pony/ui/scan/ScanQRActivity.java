/*
 * Reads a QR code either live from the camera or from a picked image, returns its text under _code
 * with RESULT_OK, and closes the screen. Camera decoding runs continuously in a BarcodeView framed
 * by QRFinderView and is started by the base class through onCameraOk after initView. The image
 * button calls ImageUtil.selectOneImage. A result under request code 91 is read as a file path and
 * decoded without the camera.
 */
package com.easy.pony.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.QRFinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaeger.library.StatusBarUtil;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.Size;

import java.util.List;

import org.zw.android.framework.util.BitmapUtils;

public class ScanQRActivity extends ScanBaseActivity {

    private QRFinderView viewFinder;
    private BarcodeView decodeView;
    private BeepManager beepManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.BLACK, 0);
    }

    @Override
    public void initView() {
        // 返回
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());
        findViewById(R.id.bnt_images).setOnClickListener(v -> ImageUtil.selectOneImage(mActivity));
        // Same frame sizing as the payment scanner: 70% of the screen width by 80% of that, for
        // example 756 by 604 on a 1080 px wide screen.
        int decodeScreenWidth = (int) (ResourceUtil.screenWidth() * 0.7);
        int decodeScreenHeight = (int) (decodeScreenWidth * 0.8);


        viewFinder = findViewById(R.id.view_finder);
        decodeView = findViewById(R.id.surface_view);
        decodeView.setFramingRectSize(new Size(decodeScreenWidth, decodeScreenHeight));
        viewFinder.setSize(decodeScreenWidth, decodeScreenHeight);
        viewFinder.setHint("将二维码放入框中,即可自动扫描");
        decodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Skips results without text. beepManager, assigned below, exists by then because
                // decoding only begins once onCameraOk resumes the view.
                if (result.getText() == null) return;
                beepManager.playBeepSoundAndVibrate();
                decodeQRCodeOk(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        beepManager = new BeepManager(this);
        beepManager.setVibrateEnabled(true);
    }

    @Override
    public void onCameraOk() {
        // decodeView is assigned in initView, which the base class runs before any call to
        // onCameraOk.
        decodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        decodeView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decodeView.stopDecoding();
    }

    private void readerQRCode(String path) {
        Bitmap bitmap = null;
        try {
            // If the bitmap comes back at 720 by 1280, the pixel array below holds 921,600 ints,
            // about 3.7 MB.
            bitmap = BitmapUtils.createBitmap(path, 720, 1280);
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            //bitmap生成像素
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The ARGB pixels are turned into luminance, HybridBinarizer thresholds them locally,
            // and QRCodeReader looks for one QR code in the whole image.
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            //开始解码
            Result result = new QRCodeReader().decode(binaryBitmap);
            if (result.getText() != null) {
                decodeQRCodeOk(result.getText());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            showToast("无法识别二维码");
        } finally {
            // Runs on success and failure alike, releasing the bitmap even after decodeQRCodeOk
            // has finished the screen.
            ImageUtil.recycleBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and only request code 91 is handled.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 91: {// 读取本地图片
                readerQRCode(ImageUtil.readPath(data));
            } break;
            default:break;
        }
    }

    private void decodeQRCodeOk(String qrCode) {
        Intent intent = new Intent();
        intent.putExtra("_code", qrCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.ac_scan_qr;
    }
}

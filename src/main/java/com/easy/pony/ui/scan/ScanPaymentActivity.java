/*
 * Scans a payment QR code for a payment record handed in under _pay_water, shows the record's
 * amount and pay type, and returns it with the scanned text set as its pay sign. super.onCreate
 * runs initView before the rest of this onCreate, so the text views are already bound when filled.
 * A continuous zxing BarcodeView decodes inside a framing rectangle that QRFinderView outlines at
 * the same size.
 */
package com.easy.pony.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.model.PaymentWater;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.QRFinderView;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.jaeger.library.StatusBarUtil;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.Size;

import java.util.List;

public class ScanPaymentActivity extends ScanBaseActivity {

    private TextView payTypeTv, payMoneyTv;
    private PaymentWater payWater;
    private QRFinderView viewFinder;
    private BarcodeView decodeView;
    private BeepManager beepManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.BLACK, 0);

        payWater = (PaymentWater) mReader.readObject("_pay_water");
        // Without a payment record the screen shows a toast and closes, since decodeQRCodeOk would
        // have no record to attach the sign to.
        if (this.payWater == null) {
            showToast("支付参数错误");
            finish();
            return;
        }
        payMoneyTv.setText(CommonUtil.toPrice(payWater.getPayMoney()));
        payTypeTv.setText(payWater.getPayTypeLabel());
    }

    @Override
    public void initView() {
        // 返回
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());

        // The frame is 70% of the screen width and 80% as tall as it is wide; on a 1080 px wide
        // screen that is 756 by 604 (604.8 truncated).
        int decodeScreenWidth = (int) (ResourceUtil.screenWidth() * 0.7);
        int decodeScreenHeight = (int) (decodeScreenWidth * 0.8);

        payMoneyTv = findViewById(R.id.pay_money);
        payTypeTv = findViewById(R.id.pay_type);
        viewFinder = findViewById(R.id.view_finder);
        decodeView = findViewById(R.id.surface_view);
        decodeView.setFramingRectSize(new Size(decodeScreenWidth, decodeScreenHeight));
        viewFinder.setSize(decodeScreenWidth, decodeScreenHeight);
        viewFinder.setHint("将付款二维码放入框中,即可自动扫描");
        decodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Results without text are skipped. beepManager, assigned further down in
                // initView, exists by the time a result arrives, because the camera only starts in
                // onCameraOk, after initView returns.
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
        if (decodeView != null) {
            decodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (decodeView != null) {
            decodeView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (decodeView != null) {
            decodeView.stopDecoding();
        }
    }

    private void decodeQRCodeOk(String paySign) {
        Intent intent = new Intent();
        // The value returned by setPaySign is what is sent back, under the same _pay_water key the
        // record arrived with.
        intent.putExtra("_pay_water", payWater.setPaySign(paySign));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.ac_scan_payment;
    }
}

/*
 * Scans a single car plate and returns it to the caller. initView fixes the scanner to plate mode
 * 0, and the base class resumes it through onCameraOk once the camera is permitted. The first
 * plate delivered goes into the result intent, and then the screen finishes.
 */
package com.easy.pony.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.model.CarNumberEntity;
import com.easy.pony.view.AutoScanCarNumber;
import com.jaeger.library.StatusBarUtil;

public class ScanCarNumActivity extends ScanBaseActivity {

    private AutoScanCarNumber autoScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.BLACK, 0);
    }

    @Override
    public void initView() {
        autoScan = findViewById(R.id.auto_scan);
        // 返回
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());

        autoScan.setScanMode(0);
        autoScan.setOnScanCallback(new AutoScanCarNumber.OnScanNumberCallback() {
            @Override
            public void onCarNumber(CarNumberEntity carNumberEntity) {
                // Returns the plate under carNumber and getClsName under carType with RESULT_OK;
                // finish follows so the caller receives the result.
                Intent intent = new Intent();
                intent.putExtra("carNumber", carNumberEntity.getCarNumber());
                intent.putExtra("carType", carNumberEntity.getClsName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onCameraOk() {
        autoScan.onResume();
    }

    @Override
    protected void onPause() {
        // The scanner stops before super.onPause so the base class can restart it on resume.
        autoScan.onPause();
        super.onPause();
    }

    @Override
    public int getLayout() {
        return R.layout.ac_scan_number;
    }
}

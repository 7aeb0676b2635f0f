/*
 * Scans a vehicle VIN and returns it. The scanner is set to mode 1 with a VIN-only callback and is
 * resumed by the base class once camera permission is held. The first VIN read is returned under
 * carVin with RESULT_OK, and then the screen closes.
 */
package com.easy.pony.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.view.AutoScanCarNumber;
import com.jaeger.library.StatusBarUtil;

public class ScanCarVinActivity extends ScanBaseActivity {

    private AutoScanCarNumber autoScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.BLACK, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        autoScan = findViewById(R.id.auto_scan);
        // 返回
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());
        // Mode 1 is the same VIN mode that ScanActivity selects when showing its VIN layout.
        autoScan.setScanMode(1);
        autoScan.setOnScanCallback(new AutoScanCarNumber.OnScanVinCallback() {
            @Override
            public void onCarVin(String vinNo) {
                Intent intent = new Intent();
                intent.putExtra("carVin", vinNo);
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
        // Stopped here and restarted through onCameraOk by the base class's onResume.
        autoScan.onPause();
        super.onPause();
    }

    @Override
    public int getLayout() {
        return R.layout.ac_scan_vin;
    }
}

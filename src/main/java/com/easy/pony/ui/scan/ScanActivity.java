/*
 * Runs a two-mode camera scanner, plate or VIN, switched by two top buttons. Every result opens
 * OrderNewActivity through a NextWriter chain that also passes finishCurrent(true). The base class
 * calls initView before onCameraOk, so autoScan is bound before it is resumed. A plate typed into
 * carNumberTv, or a flip of the no-plate switch, leads to the same next screen, with _has_cp
 * telling whether a plate exists.
 */
package com.easy.pony.ui.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.CarNumberEntity;
import com.easy.pony.ui.order.OrderNewActivity;
import com.easy.pony.view.AutoScanCarNumber;
import com.easy.pony.view.VerifyCodeView;
import com.jaeger.library.StatusBarUtil;

import org.zalvoria.lib.rxjava.DataCallback;

public class ScanActivity extends ScanBaseActivity {

    private TextView bntPai, bntVin;
    private AutoScanCarNumber autoScan;
    private View vinLayout, numberLayout;
    private VerifyCodeView carNumberTv, carVinTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.BLACK, 0);
    }

    /**
     * Any id other than top_bnt_p selects VIN mode 1, so the two top buttons are the only callers
     * that make sense here. INVISIBLE rather than GONE keeps the hidden panel's space, so the
     * layout does not shift when switching.
     */
    private void updateClick(int id) {
        if (id == R.id.top_bnt_p) {
            numberLayout.setVisibility(View.VISIBLE);
            vinLayout.setVisibility(View.INVISIBLE);
            bntPai.setTextColor(Color.WHITE);
            bntVin.setTextColor(Color.parseColor("#333333"));
            autoScan.setScanMode(0);
        } else {
            numberLayout.setVisibility(View.INVISIBLE);
            vinLayout.setVisibility(View.VISIBLE);
            bntVin.setTextColor(Color.WHITE);
            bntPai.setTextColor(Color.parseColor("#333333"));
            autoScan.setScanMode(1);
        }
    }

    @Override
    public void initView() {
        bntPai = findViewById(R.id.top_bnt_p);
        bntVin = findViewById(R.id.top_bnt_v);
        autoScan = findViewById(R.id.auto_scan);
        numberLayout = findViewById(R.id.number_layout);
        carNumberTv = findViewById(R.id.car_no_number);
        vinLayout = findViewById(R.id.vin_layout);
        carVinTv = findViewById(R.id.car_vin_number);
        View.OnClickListener listener = v -> updateClick(v.getId());
        bntPai.setOnClickListener(listener);
        bntVin.setOnClickListener(listener);

        // 返回
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());

        autoScan.setOnScanCallback(new AutoScanCarNumber.OnScanCallback() {
            @Override
            public void onCarNumber(CarNumberEntity carNumberEntity) {
                carNumberTv.setContent(carNumberEntity.getCarNumber());
                // Passes the scanned plate under _cp_no with _has_cp set to "1".
                NextWriter.with(mActivity).toClass(OrderNewActivity.class).put("_has_cp", "1")
                        .put("_cp_no", carNumberEntity.getCarNumber()).finishCurrent(true).next();
            }

            @Override
            public void onCarVin(String vinNo) {
                carVinTv.setContent(vinNo);
                // A VIN result still marks _has_cp "1" but sends an empty _cp_no, leaving the
                // plate unset, and adds the VIN under _vin_no.
                NextWriter.with(mActivity).toClass(OrderNewActivity.class).put("_has_cp", "1")
                        .put("_cp_no", "").put("_vin_no", vinNo).finishCurrent(true).next();
            }
        });
        // 更新显示
        updateClick(R.id.top_bnt_p);
        // Manual entry path: once the code view reports complete input, its content is sent as the
        // plate, the same way a scanned plate is.
        carNumberTv.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                String cpNo = carNumberTv.getContent();
                NextWriter.with(mActivity).toClass(OrderNewActivity.class).put("_has_cp", "1")
                        .put("_cp_no", cpNo).finishCurrent(true).next();
            }

            @Override
            public void invalidContent() {

            }
        });
        // 无车牌号
        Switch switchNoCp = findViewById(R.id.switch_no_cp);
        // The listener fires on every change, checking and unchecking alike. Each time it runs
        // EPApiOrder.queryCarNoCp with a sync listener bound to this activity, then opens the
        // order screen with _has_cp "0" and the returned number as _cp_no.
        switchNoCp.setOnCheckedChangeListener((buttonView, isChecked) -> EPApiOrder.queryCarNoCp()
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<String>) cpNo -> NextWriter.with(mActivity).toClass(OrderNewActivity.class).put("_has_cp", "0")
                        .put("_cp_no", cpNo)
                        .finishCurrent(true)
                        .next()).execute());
    }

    @Override
    public void onCameraOk() {
        autoScan.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the scanner before super.onPause, where the base class records whether onResume
        // must start it again.
        autoScan.onPause();
        super.onPause();
    }

    @Override
    public int getLayout() {
        return R.layout.ac_scan;
    }
}

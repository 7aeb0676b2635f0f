/*
 * Shows a dialog for entering a plate number, either typed or filled in from outside through
 * setCarCp, and hands any non-empty entry to the registered OnScanCarCallback before closing. The
 * cancel and confirm buttons share one listener. The scan button only starts ScanCarNumActivity
 * for a result and leaves the dialog open.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.easy.pony.R;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.util.ToastUtil;

import org.zw.android.framework.util.StringUtils;

public class DialogInputCardNumber extends DialogBase {
    private EditText inputEdit;
    private ImageView bntScan;
    private OnScanCarCallback callback;

    public DialogInputCardNumber(Context context) {
        super(context);
        setContentView(R.layout.dialog_input_card_number);
        inputEdit = findViewById(R.id.dialog_edit);
        bntScan = findViewById(R.id.bnt_scan);
        // Both buttons use this listener. Confirm with empty text shows a toast and returns
        // without dismissing, so the user can correct the entry. Every other path dismisses,
        // including confirm when no callback has been set.
        View.OnClickListener listener = view -> {
            if (view.getId() == R.id.dialog_confirm) {
                String carCP = inputEdit.getText().toString();
                if (StringUtils.isEmpty(carCP)) {
                    ToastUtil.showText("请输入车牌号码");
                    return;
                }
                if (callback != null) callback.onCardNumber(carCP);
            }
            dismiss();
        };
        // The dialog never reads the scan result itself; whoever receives it can push the number
        // back in with setCarCp.
        bntScan.setOnClickListener(view ->  NextWriter.with(context).toClass(ScanCarNumActivity.class).requestCode(160).next());
        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.dialog_confirm).setOnClickListener(listener);
        adjustWidth(0.85f);
    }

    public DialogInputCardNumber setOnScanCarCallback(OnScanCarCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface OnScanCarCallback {
        void onCardNumber(String number);
    }

    public void setCarCp(String carCp) {
        inputEdit.setText(carCp);
    }
}

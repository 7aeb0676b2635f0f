/*
 * Lets the current user apply to join a store. The phone and name fields are prefilled from the
 * logged-in user. The store number is typed in or filled from a QR scan result. The next button
 * checks the three fields and then sends them to the join-store API. The scan is started with
 * request code 174, and onActivityResult copies the returned "_code" string into the store number
 * field. On success the app opens MainActivity and finishes tracked activities; both back paths go
 * through toBack to BindStoreActivity.
 */
package com.easy.pony.ui.binding;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBinding;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.UserEntity;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.ui.scan.ScanQRActivity;
import com.easy.pony.view.InputLayout;

import java.util.HashMap;
import java.util.Map;

import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class StaffJoinActivity extends BaseWithBackActivity {

    private InputLayout mStaffPhone;

    private InputLayout mStaffName;

    private InputLayout mStoreNumber;

    private ImageView mScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_staff_join);
        setBaseTitle("加入门店");

        // The toolbar back button uses toBack instead of a plain finish, so it lands on the same
        // screen as the system back key.
        getBackView().setOnClickListener(v -> toBack());

        UserEntity user = EPContext.instance().getUser();
        mStaffPhone = findViewById(R.id.staff_phone);
        mStaffName = findViewById(R.id.staff_name);
        mStoreNumber = findViewById(R.id.store_number);
        mScan = findViewById(R.id.bnt_scan);
        // With no logged-in user, the phone and name fields stay empty and must be typed.
        if (user != null) {
            mStaffPhone.setContent(user.getPhone());
            mStaffName.setContent(user.getName());
        }
        // Request code 174 must match the case in onActivityResult; otherwise the scanned code is
        // never copied into the store number field.
        mScan.setOnClickListener(v -> {
            NextWriter.with(mActivity)
                    .requestCode(174)
                    .toClass(ScanQRActivity.class)
                    .next();
        });
        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            String phone = mStaffPhone.getContent();
            String name = mStaffName.getContent();
            String number = mStoreNumber.getContent();
            // The checks run in order and return at the first failure, so only one toast shows.
            // The phone format is tested only once the phone is known to be non-empty.
            if (StringUtils.isEmpty(phone)) {
                showToast("请输入手机号码");
                return;
            }
            if (StringUtils.isPhone(phone) == false) {
                showToast("手机号码格式错误");
                return;
            }
            if (StringUtils.isEmpty(name)) {
                showToast("请输入姓名");
                return;
            }
            if (StringUtils.isEmpty(number)) {
                showToast("请输入门店编号");
                return;
            }
            Util.hideVirtualKeyPad(mActivity, mStaffPhone.getEdit());
            // These keys are the field names the join-store request receives.
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("applyPhone", phone);
            arguments.put("applyName", name);
            arguments.put("storeNumber", number);
            EPApiBinding.joinStore(arguments)
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(result -> {
                        showToast("加入成功");
                        // MainActivity is started first, and then the activity manager is asked to
                        // finish all the activities it tracks.
                        NextWriter.with(mActivity)
                                .toClass(MainActivity.class)
                                .next();
                        NsActivityManager.finishAllActivity();
                    }).execute();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan leaves the store number field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 174:
                AppBundleUtil result = AppBundleUtil.attach(data);
                // Whatever findString returns for "_code" is written into the field as-is.
                String number = result.findString("_code");
                mStoreNumber.setContent(number);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // toBack runs before super.onBackPressed, which then finishes this activity too.
        toBack();
        super.onBackPressed();
    }

    private void toBack() {
        NextWriter.with(mActivity)
                .toClass(BindStoreActivity.class)
                .next();
        // BindStoreActivity is started first; then the activity manager finishes other activities,
        // with BindStoreActivity as the class passed to it.
        NsActivityManager.finishOtherActivity(BindStoreActivity.class);
    }
}

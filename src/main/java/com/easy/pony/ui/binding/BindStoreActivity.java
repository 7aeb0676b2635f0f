/*
 * Lets a user who is not yet bound choose between registering a new merchant and joining a store
 * as staff. On creation it also queries any existing audit record and, if one exists, goes
 * straight to the audit result page; it then starts a location request. Back clears the session
 * and returns to login, finishing the other activities.
 */
package com.easy.pony.ui.binding;

import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBinding;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespMerchantAudit;
import com.easy.pony.ui.LoginActivity;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsActivityManager;

/**
 * 商户绑定选择页面
 */
public class BindStoreActivity extends BaseWithBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_choice);
        setBaseTitle("商户绑定");
        getBackView().setOnClickListener(v -> {
            EPContext.instance().reset();
            NextWriter.with(mActivity).toClass(LoginActivity.class)
                    .next();
            NsActivityManager.finishOtherActivity(LoginActivity.class);
        });
        // 新商户绑定事件
        findViewById(R.id.new_store_layout).setOnClickListener(v -> {
            NextWriter.with(mActivity).toClass(NewMerchantActivity.class).next();
        });
        // 员工入驻事件
        findViewById(R.id.join_store_layout).setOnClickListener(v -> {
            NextWriter.with(mActivity).toClass(StaffJoinActivity.class).next();
        });
        // 如果本来有审核记录, 直接跳转到审核记录页面
        EPApiBinding.queryMerchantAudit().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback((DataCallback<RespMerchantAudit>) resp -> {
            // A null response or status 0 keeps the user on this choice page. Any other status,
            // including a refusal, opens the audit page, which redraws itself for that status.
            if (resp == null || resp.getBindingStatus() == 0) {
                return;
            }
            NextWriter.with(mActivity).toClass(AuditWaitingActivity.class).next();
        }).execute();

        requestLocation();
    }

    @Override
    public void onBackPressed() {
        EPContext.instance().reset();
        NextWriter.with(mActivity).toClass(LoginActivity.class)
                .next();
        NsActivityManager.finishOtherActivity(LoginActivity.class);
        super.onBackPressed();
    }
}

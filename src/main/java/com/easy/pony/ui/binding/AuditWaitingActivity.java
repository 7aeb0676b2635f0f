/*
 * Shows the result of the merchant binding audit and drives the next step from it. Each time the
 * page resumes, or the refresh menu is tapped, queryAudit fetches the audit record. update then
 * redraws the icon, status text, note and the single action button for status 1 (in review), 3
 * (approved) or any other value (refused). The action button's look and click handler are replaced
 * on every update, so a later result overrides an earlier one. Back, from either the title bar or
 * the system key, clears the shared context and returns to login, finishing the other activities.
 */
package com.easy.pony.ui.binding;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBinding;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqNewMerchant;
import com.easy.pony.model.resp.RespMerchantAudit;
import com.easy.pony.ui.LoginActivity;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsActivityManager;

/**
 * 商户认证审核结果
 */
public class AuditWaitingActivity extends BaseWithBackActivity {

    private ImageView auditIcon;
    private TextView auditStatus, refuseTv;
    private TextView bntNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_audit_wait);
        setBaseTitle("审核结果");
        // The title-bar back arrow repeats the steps of onBackPressed, except the final super
        // call: clear the session context, open login and finish every other activity.
        getBackView().setOnClickListener(v -> {
            EPContext.instance().reset();
            NextWriter.with(mActivity).toClass(LoginActivity.class).next();
            NsActivityManager.finishOtherActivity(LoginActivity.class);
        });
        auditIcon = findViewById(R.id.audit_icon);
        auditStatus = findViewById(R.id.audit_status);
        refuseTv = findViewById(R.id.refuse_tv);
        bntNext = findViewById(R.id.bnt_next);
        // 刷新按钮
        addRightMenu(R.mipmap.ic_bind_audit_refresh, v -> queryAudit());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here, and not only in onCreate, refreshes the result whenever the user comes
        // back to this page, for example after leaving the app while the review is pending.
        queryAudit();
    }

    /**
     * 查询审核结果
     */
    private void queryAudit() {
        EPApiBinding.queryMerchantAudit().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback((DataCallback<RespMerchantAudit>) resp -> {
            // The response's binding record is passed along so that the refused branch can hand it
            // to the merchant form for resubmission.
            update(resp.getBindingStatus(), resp.getAduitFailedReason(), resp.getBindingDto());
        }).execute();
    }

    /**
     * 根据审核状态刷新页面 (1: 审核中, 3: 审核通过, 其他: 审核不通过)
     */
    private void update(int bindingStatus, String reason, ReqNewMerchant req) {
        // Each branch sets every attribute it touches (icon, note visibility, text, colour, paint
        // flags, background, listener) because the same views are reused across refreshes. A
        // pending result later redrawn as approved must drop the underline and the text-link look.
        if (bindingStatus == 1) {
            auditIcon.setImageResource(R.mipmap.ic_bind_audit_wait);
            auditStatus.setText("审核中");
            refuseTv.setVisibility(View.VISIBLE);
            refuseTv.setText("我们将在1-3个工作日内以短信方式反馈审核结果,请耐心等待");
            bntNext.setText("取消审核");
            bntNext.setTextColor(Color.parseColor("#FF973C"));
            // Paint flag 8 is the platform's underline flag, and setFlags replaces all flags, so
            // the button looks like an underlined text link.
            bntNext.getPaint().setFlags(8);
            bntNext.setBackground(null);
            bntNext.setOnClickListener(v -> {
                // The user returns to login only after the cancel call succeeds; if the call
                // fails, the callback does not run and the page stays.
                EPApiBinding.cancelMerchant().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(rsp -> {
                    // 返回登录页面
                    NextWriter.with(mActivity).toClass(LoginActivity.class).next();
                    NsActivityManager.finishOtherActivity(LoginActivity.class);
                }).execute();
            });
        } else if (bindingStatus == 3) {
            auditIcon.setImageResource(R.mipmap.ic_bind_audit_ok);
            auditStatus.setText("审核通过");
            refuseTv.setVisibility(View.GONE);
            bntNext.setText("开始使用");
            bntNext.setTextColor(Color.WHITE);
            // Setting the flags to 0 clears the underline that the other two branches set.
            bntNext.getPaint().setFlags(0);
            bntNext.setBackgroundResource(R.drawable.bg_button_confirm);
            bntNext.setOnClickListener(v -> {
                NextWriter.with(mActivity).toClass(InitStoreActivity.class).next();
                // 关闭所有 Activity
                NsActivityManager.finishAllActivity();
            });
        } else {
            auditIcon.setImageResource(R.mipmap.ic_bind_audit_refuse);
            auditStatus.setText("审核不通过");
            refuseTv.setVisibility(View.VISIBLE);
            // The server's refusal reason is shown as the note below the status.
            refuseTv.setText(reason);
            bntNext.setText("重新提交");
            bntNext.setTextColor(Color.parseColor("#FF973C"));
            bntNext.getPaint().setFlags(8);
            bntNext.setBackground(null);
            bntNext.setOnClickListener(v -> {
                // The previous record is passed under the key "_obj", which NewMerchantActivity
                // reads to prefill its fields. This page is finished so that the resubmission
                // opens a fresh audit page.
                NextWriter.with(mActivity).put("_obj", req).toClass(NewMerchantActivity.class).next();
                finish();
            });
        }
    }

    @Override
    public void onBackPressed() {
        EPContext.instance().reset();
        NextWriter.with(mActivity).toClass(LoginActivity.class).next();
        NsActivityManager.finishOtherActivity(LoginActivity.class);
        // super is called last, so this page is also finished after login has been opened.
        super.onBackPressed();
    }
}

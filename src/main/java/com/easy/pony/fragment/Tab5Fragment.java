/*
 * Shows the logged-in staff member's profile and a list of account actions. onCreateView binds the
 * views and routes every item click through one shared listener that switches on view id. It also
 * hides the store-switch item when the my:storelist permission is missing. Profile data comes from
 * EPContext: the user is read in onCreateView and onResume, myInfo only in onResume, and
 * updateInfo renders both.
 */
package com.easy.pony.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespMyInfo;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.ui.me.AboutActivity;
import com.easy.pony.ui.me.FeedbackActivity;
import com.easy.pony.ui.me.InviteActivity;
import com.easy.pony.ui.me.ModifyPasswordActivity;
import com.easy.pony.ui.me.ModifyPhone1Activity;
import com.easy.pony.ui.me.MyWalletActivity;
import com.easy.pony.ui.merchant.StoreListActivity;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ToastUtil;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.util.NsActivityManager;

public class Tab5Fragment extends BaseFragment {
    /**
     * Read only in onResume. It is still null during the updateInfo call from onCreateView, so
     * that first call leaves the photo, post and remaining-days views untouched.
     */
    private RespMyInfo myInfo;
    private UserEntity staff;
    private TextView staffNameTv;
    private TextView storeNameTv;
    private TextView postNameTv;
    private TextView remainDayTv;
    private UltraImageView userIcon;
    private TextView gzhTv;
    private View rootView;
    private View walletLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fg_tab5, null);
        walletLayout = rootView.findViewById(R.id.item_wallet_layout);
        userIcon = rootView.findViewById(R.id.user_icon);
        staffNameTv = rootView.findViewById(R.id.staff_name_tv);
        storeNameTv = rootView.findViewById(R.id.staff_store_name_tv);
        postNameTv = rootView.findViewById(R.id.post_name_tv);
        remainDayTv = rootView.findViewById(R.id.staff_store_remained_tv);
        gzhTv = rootView.findViewById(R.id.bnt_gzh);

        // One listener for all eight items. It dispatches on the clicked view's id, so every new
        // item needs both a branch here and a setOnClickListener call below.
        View.OnClickListener listener = v -> {
            int id = v.getId();
            if (id == R.id.item_store) { // 切换门店
                NextWriter.with(getContext()).toClass(StoreListActivity.class).next();
            } else if (id == R.id.item_wallet) { // 我的钱包
                // Without the my:wallet permission the click does nothing. With the permission but
                // no payment enabled, a toast is shown instead of opening the wallet.
                if (MenuUtil.findMenuByPerm("my:wallet") != null) {
                    if (EPContext.isOpenPayment()) {
                        NextWriter.with(getContext()).toClass(MyWalletActivity.class).next();
                    } else {
                        ToastUtil.showText("门店没有开通支付功能");
                    }
                }
            } else if (id == R.id.item_invite) { // 邀请好友
                NextWriter.with(getContext()).toClass(InviteActivity.class).next();
            } else if (id == R.id.item_modify_phone) { // 修改手机号码
                NextWriter.with(getContext()).toClass(ModifyPhone1Activity.class).next();
            } else if (id == R.id.item_modify_pwd) { // 修改密码
                NextWriter.with(getContext()).toClass(ModifyPasswordActivity.class).next();
            } else if (id == R.id.item_feedback) { // 意见反馈
                NextWriter.with(getContext()).toClass(FeedbackActivity.class).next();
            } else if (id == R.id.item_about) { // 关于
                NextWriter.with(getContext()).toClass(AboutActivity.class).next();
            } else if (id == R.id.item_logout) { // 退出登录
                // The logout API runs only after the warning dialog's callback fires. Closing the
                // dialog without confirming leaves the session untouched.
                DialogUtil.createWarningDialog(getActivity(), "警告!", "你确定要退出登录?")
                        .setOnWarningCallback(() -> EPApiMy.logout()
                                .setTaskListener(EPSyncListener.create(getActivity()))
                                .setDataCallback(obj -> {
                                    // Both context singletons are reset before LoginActivity is
                                    // started, and other activities are finished only after that
                                    // start call.
                                    EPContext.instance().reset();
                                    EPContextData.getInstance().reset();
                                    NextWriter.with(getActivity(), true).toClass(LoginActivity.class).next();
                                    // Finishes every activity except LoginActivity, then
                                    // MainActivity.close() is called as well.
                                    NsActivityManager.finishOtherActivity(LoginActivity.class);
                                    MainActivity.close();
                                }).execute()).show();
            }
        };
        rootView.findViewById(R.id.item_wallet).setOnClickListener(listener);
        rootView.findViewById(R.id.item_store).setOnClickListener(listener);
        rootView.findViewById(R.id.item_invite).setOnClickListener(listener);
        rootView.findViewById(R.id.item_modify_phone).setOnClickListener(listener);
        rootView.findViewById(R.id.item_modify_pwd).setOnClickListener(listener);
        rootView.findViewById(R.id.item_feedback).setOnClickListener(listener);
        rootView.findViewById(R.id.item_about).setOnClickListener(listener);
        rootView.findViewById(R.id.item_logout).setOnClickListener(listener);

        // The default header stays until updateInfo has a myInfo whose photo URL it can load.
        userIcon.setImageResource(R.mipmap.ic_def_user_header);
        // Read here so that name and store show at once, before onResume runs.
        staff = EPContext.instance().getUser();
        updateInfo();

        if (MenuUtil.findMenuByPerm("my:storelist") != null) {
            rootView.findViewById(R.id.item_store).setVisibility(View.VISIBLE);
        } else {
            // GONE removes the item from the layout entirely, so no empty gap is left in the list.
            rootView.findViewById(R.id.item_store).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values are re-read on every resume, so changes stored in EPContext elsewhere show
        // up when returning to this tab.
        staff = EPContext.instance().getUser();
        myInfo = EPContext.instance().getMyInfo();
        updateInfo();
    }

    public void loadMenu(MenuEntity bottom) {

    }

    private void updateInfo() {
        // With no user, nothing is updated, not even the official-account button.
        if (staff == null) {
            return ;
        }
        staffNameTv.setText(staff.getName());
        storeNameTv.setText(staff.getStoreName());

        if (myInfo != null) {
            ImageUtil.displayCircleHeader(userIcon, myInfo.getMyPhotoUrl());
            postNameTv.setText(myInfo.getPostName());
            // The value is compared as a string. "-1" shows the unlimited text, while "30" shows
            // "系统剩余天数: 30".
            if ("-1".equals(myInfo.getSystemDaysRemaining())) {
                remainDayTv.setText("永久有效");
            } else {
                remainDayTv.setText("系统剩余天数: " + myInfo.getSystemDaysRemaining());
            }
        }

        // Each call re-sets the click listener. INVISIBLE keeps the button's space in the layout,
        // unlike GONE.
        if (gzhTv != null) {
            if (staff.isOfficialAccountConfigured()) {
                gzhTv.setVisibility(View.VISIBLE);
                gzhTv.setOnClickListener(view -> {
                    // A new QR code dialog is created on every tap.
                    DialogUtil.createQRCodeDialog(getActivity()).show();
                });
            } else {
                gzhTv.setVisibility(View.INVISIBLE);
            }
        }
    }
}

/*
 * Manages the binding of an official account. Each query of the authorization info replaces
 * whatever is in contentLayout. A nonzero authorization state shows the account details with an
 * unbind link. Otherwise an authorization web page is loaded, and its JavaScript reports back
 * through JSCallback. A success report or an unbind triggers a new query, which switches the view.
 */
package com.easy.pony.ui.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespChatAuthInfo;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 公众号设置
 */
public class SetGzhActivity extends BaseWithBackActivity {

    private FrameLayout contentLayout;
    /**
     * Read once in onCreate. loadDefault reads the current user again for the token instead of
     * using this field.
     */
    private UserEntity userEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_gzh);
        setBaseTitle("公众号设置");
        contentLayout = findViewById(R.id.content_layout);
        userEntity = EPContext.instance().getUser();

        queryAuthInfo();
    }

    private void queryAuthInfo() {
        // Both the first load and every later refresh go through here, so the shown view always
        // follows the latest server state.
        EPApiMy.queryWeChatAuthInfo().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback((DataCallback<RespChatAuthInfo>) info -> {
            loadAuthInfo(info);
        }).execute();
    }

    private void loadAuthInfo(RespChatAuthInfo info) {
        // A null response, a null state or a state of 0 all count as not authorized and lead to
        // the web page.
        if (info != null && info.getWxAuthorizationState() != null && info.getWxAuthorizationState() != 0) {
            loadOk(info);
        } else {
            // the returned address is not used; the authorization page is loaded from a fixed URL
            EPApiMy.queryWeChatAddress().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(s -> {
                loadDefault("https://app.example/business/merchants/getWxAuthAddress");
            }).execute();
        }
    }

    private void loadDefault(String process) {
        View layout = mInflater.inflate(R.layout.view_gzh_set_def, null);
        WebView webView = layout.findViewById(R.id.web_view);
        // The old content is removed first, so repeated queries swap views instead of stacking
        // them. The view is added with MATCH_PARENT (-1) in both dimensions.
        contentLayout.removeAllViews();
        contentLayout.addView(layout, new FrameLayout.LayoutParams(-1, -1));

        WebViewHelper.setting(webView);
        // The page calls callAndroid on the object registered under the name jsCallMethod.
        webView.addJavascriptInterface(new JSCallback(), "jsCallMethod");

        Map<String, String> headers = new HashMap<>();
        // The user's token is sent as a request header, so the page loads in the logged-in
        // session.
        headers.put("token", EPContext.instance().getUser().getToken());
        WebViewHelper.loadUrl(process, webView, headers);
    }

    private void loadOk(RespChatAuthInfo info) {
        contentLayout.removeAllViews();

        View layout = mInflater.inflate(R.layout.view_gzh_set_ok, null);

        TextView gzhText = layout.findViewById(R.id.item_gzh);
        TextView gzhNicknameText = layout.findViewById(R.id.item_gzh_nickname);
        TextView gzhMasterText = layout.findViewById(R.id.item_gzh_master);
        TextView gzhTypeText = layout.findViewById(R.id.item_gzh_type);
        TextView gzhStatusText = layout.findViewById(R.id.item_gzh_status);

        TextView bntCancel = layout.findViewById(R.id.bnt_cancel);

        UltraImageView qrcode = layout.findViewById(R.id.item_gzh_qr_code);
        // Underlines the cancel text so it looks like a link.
        bntCancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bntCancel.setOnClickListener(view -> {
            DialogUtil.createWarningDialog(mActivity, "警告!", "确认解除公众号绑定?").setOnWarningCallback(() -> {
                // After unbinding, the screen queries again. With the state no longer authorized,
                // it falls through to the authorization page.
                EPApiMy.unbindWeChatAuthInfo().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(o -> {
                    queryAuthInfo();
                }).execute();
            }).show();
        });

        gzhText.setText(info.getWxAlias());
        gzhNicknameText.setText(info.getWxNickName());
        gzhMasterText.setText(info.getWxPrincipalName());
        gzhTypeText.setText(info.getWxAuthorizationState() == 0 ? "未授权" : "已授权");
        // A service type of 0 shows 订阅号, and any other value shows 服务号.
        gzhStatusText.setText(info.getWxServiceTypeInfo() == 0 ? "订阅号" : "服务号");
        qrcode.display(info.getOfficialAccountPicture());

        contentLayout.addView(layout);
    }

    /**
     * Bridge object that receives the authorization result from the web page.
     */
    private class JSCallback {
        @JavascriptInterface
        public void callAndroid(String result) {
            System.out.println("NS-------->callAndroid" + result);
            if (result == null) {
                return;
            }

            // "0" shows a failure toast. "1" queries the screen again and refreshes the user info.
            // Any other string, like null, is ignored.
            if ("0".equals(result)) {
                showToast("授权失败，请重试!");
            } else if ("1".equals(result)) {
                showToast("授权成功");
                queryAuthInfo();
                EPApiCommon.queryUserNewInfo().setTaskListener(EPErrorListener.create(mActivity)).setDataCallback(userEntity -> {
                    System.out.println("NS------------>");
                }).execute();
            }
        }
    }
}

/*
 * Requests the WeChat authorisation info as soon as the dialog is built and displays its
 * official-account picture in the image view. The request's task listener comes from
 * EPSyncListener for the given context, and loadInfo runs with the response.
 */
package com.easy.pony.view;

import android.content.Context;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.model.resp.RespChatAuthInfo;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

public class DialogQrCode extends DialogBase {
    private UltraImageView icon;

    public DialogQrCode(Context context) {
        super(context);
        setContentView(R.layout.dialog_qr_code);
        icon = findViewById(R.id.qr_code);
        EPApiMy.queryWeChatAuthInfo().setTaskListener(EPSyncListener.create(context))
                .setDataCallback((DataCallback<RespChatAuthInfo>) this::loadInfo).execute();
        adjustWidth(0.85f);
    }

    private void loadInfo(RespChatAuthInfo info) {
        icon.display(info.getOfficialAccountPicture());
    }
}

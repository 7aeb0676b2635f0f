/*
 * Builds the About screen. On create it inflates the layout, shows the version name from
 * EPApplication and wires the taps. The update button only shows a toast, and the right menu icon
 * opens the system dialer. The two agreement entries each open WebActivity through NextWriter,
 * passing a title under "_title" and a page address under "_url". onDestroy passes the qrCode
 * bitmap field to ImageUtil.recycleBitmap.
 */
package com.easy.pony.ui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPApplication;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.common.WebActivity;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;

import org.zw.android.framework.util.Util;

public class AboutActivity extends BaseWithBackActivity {
    private Bitmap qrCode;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_about);
        setBaseTitle("关于我们");

        // Pixel size taken from the dp_160 dimension resource, so the value follows the device's
        // screen density.
        qrCodeWidth= ResourceUtil.getDimension(R.dimen.dp_160);

        TextView versionText = findViewById(R.id.version_tv);
        TextView protocolText = findViewById(R.id.cb_protocol);
        ImageView qrImage = findViewById(R.id.download_qr);

        versionText.setText("当前版本: v" + EPApplication.getVersionName());
        findViewById(R.id.bnt_update).setOnClickListener(view -> {
            showToast("已是最新版本");
        });
        // The icon on the right of the title bar hands a fixed number and this activity to
        // Util.callSystemDial.
        addRightMenu(R.mipmap.ic_about_phone,view->{
            Util.callSystemDial(mActivity,"000-00000000");
        });
        findViewById(R.id.cb_user).setOnClickListener(v->{
            // Both agreement entries use the same key pair and differ only in the values, so the
            // target screen gets its title and address the same way for each.
            NextWriter.with(mActivity)
                    .put("_title","用户协议")
                    .put("_url","http://app.example/xieyi/yonghu.html")
                    .toClass(WebActivity.class)
                    .next();
        });
        findViewById(R.id.cb_ys).setOnClickListener(v->{
            NextWriter.with(mActivity)
                    .put("_title","隐私政策")
                    .put("_url","http://app.example/xieyi/yingsi.html")
                    .toClass(WebActivity.class)
                    .next();
        });
    }
    private int qrCodeWidth;

    @Override protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, once the screen is being torn down, so the bitmap's memory
        // is released with it.
        ImageUtil.recycleBitmap(qrCode);
    }
}

/*
 * Shows a staff invitation. On create it asks EPApiMy.inviteStaff for a string, prints it as the
 * store number and renders the same string as a QR code. buildQRCode encodes the text at a square
 * size with ZXing's QRCodeWriter. It then copies the BitMatrix into an int array pixel by pixel
 * and wraps that array in a bitmap held in qrCode, which onDestroy recycles. qrCodeWidth must be
 * set before the request starts, because the callback reads it.
 */
package com.easy.pony.ui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

public class InviteActivity extends BaseWithBackActivity {
    private UltraImageView mMdIcon;
    private TextView mMdNo;
    private Bitmap qrCode;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_invite);
        setBaseTitle("邀请员工");

        mMdIcon = findViewById(R.id.md_icon);
        mMdNo = findViewById(R.id.md_no);

        // Set before the request executes, because buildQRCode in the data callback sizes the
        // matrix and bitmap from it.
        qrCodeWidth= ResourceUtil.getDimension(R.dimen.dp_160);

        EPApiMy.inviteStaff()
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<String>) data -> {
                    mMdNo.setText("门店编号: "+data);
                    buildQRCode(data);
                })
                .execute();
    }

    private int qrCodeWidth;
    /**
     * Any failure, from encoding or from bitmap creation, is caught here and reported with a
     * toast, and the image view is left as it was.
     */
    private void buildQRCode(String content){
        try {
            //生成二维码
            QRCodeWriter writer = new QRCodeWriter();
            //把输入的文本转为二维码
            BitMatrix martix = writer.encode(content,
                    BarcodeFormat.QR_CODE,
                    qrCodeWidth,qrCodeWidth);
            //二维码的宽高
            int use_qr_code_width=(int) Math.rint(qrCodeWidth);
            // Math.rint on an int value returns it unchanged, so width and height both equal
            // qrCodeWidth; for example, 480 gives a 480x480 image.
            int use_qr_code_heigth=(int) Math.rint(qrCodeWidth);

            // Row-major buffer indexed y*width+x; in a 480-wide image, pixel (3,2) lands at
            // 2*480+3 = 963.
            int[] pixels=new int[use_qr_code_width* use_qr_code_heigth];

            for(int y=0;y<use_qr_code_heigth;y++){
                for(int x=0;x<use_qr_code_width;x++) {
                    // Set modules become opaque black and the rest opaque white; the FF alpha byte
                    // makes both fully opaque.
                    if(martix.get(x,y)) {
                        pixels[(y* use_qr_code_width)+x]=0xFF000000;
                    } else {
                        pixels[(y* use_qr_code_width)+x]=0xFFFFFFFF;
                    }
                }
            }
            //创建位图并添加像素
            qrCode = Bitmap.createBitmap(pixels, use_qr_code_width, use_qr_code_heigth, Bitmap.Config.RGB_565);
            // qrCode keeps the RGB_565 bitmap built just above so that onDestroy can recycle it;
            // RGB_565 has no alpha, which pure black and white do not need.
            mMdIcon.setImageBitmap(qrCode);
        } catch (Throwable e) {
            e.printStackTrace();
            showToast("生成二维码失败");
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap from the last successful build, the one the image view shows.
        ImageUtil.recycleBitmap(qrCode);
    }
}

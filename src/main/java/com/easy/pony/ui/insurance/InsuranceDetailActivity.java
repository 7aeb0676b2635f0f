/*
 * Displays one insurance order read from the launching intent under "_bean" as read-only fields,
 * plus up to three tappable image thumbnails. If no order object arrives, it shows a toast and
 * closes before touching any view. Begin and end times are formatted by DateUtil, while the create
 * time is shown as stored. Both prices get "元" appended. The picture field is turned into a list
 * of image strings, and each thumbnail opens a preview of the whole list starting at that
 * thumbnail's position.
 */
package com.easy.pony.ui.insurance;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithScrollViewActivity;
import com.easy.pony.model.resp.RespInsuranceInfo;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.InputLayout;

import java.util.List;

import org.zalvoria.img.preview.UltraImageView;

public class InsuranceDetailActivity extends BaseWithScrollViewActivity {

    private InputLayout mKhCp;
    private InputLayout mKhPhone;
    private InputLayout mKhName;
    private InputLayout mBxCompany;
    private TextView mBxStart;
    private TextView mBxEnd;
    private InputLayout mJqx;
    private InputLayout mSyx;
    private InputLayout mDesc;
    private LinearLayout mLayout;
    private InputLayout mOp;
    private InputLayout mCreate;
    private RespInsuranceInfo bean;
    private int imageWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_insurance_detail);
        setBaseTitle("保险订单详情");
        // The cast trusts that the caller stored a RespInsuranceInfo under "_bean". A null result
        // is the only case handled here.
        bean=(RespInsuranceInfo) mReader.readObject("_bean");
        if(null==bean){
            showToast("数据错误");
            finish();
            // Without this return, the code below would dereference the null bean after finish()
            // has only scheduled the close.
            return;
        }
        // One size is used for both width and height, so every thumbnail is a square of dp_88.
        imageWidth=ResourceUtil.getDimension(R.dimen.dp_88);
        mKhCp=findViewById(R.id.kh_cp);
        mKhPhone=findViewById(R.id.kh_phone);
        mKhName=findViewById(R.id.kh_name);
        mBxCompany=findViewById(R.id.bx_company);
        mBxStart=findViewById(R.id.bx_start_time);
        mBxEnd=findViewById(R.id.bx_end_time);
        mJqx=findViewById(R.id.bx_jqx);
        mSyx=findViewById(R.id.bx_syx);
        mDesc=findViewById(R.id.bx_desc);
        mLayout=findViewById(R.id.image_layout);
        mOp=findViewById(R.id.op_staff);
        mCreate=findViewById(R.id.op_time);

        mKhCp.setContent(bean.getLicensePlateNumber());
        mKhPhone.setContent(bean.getCustomerTelephone());
        mKhName.setContent(bean.getCustomerName());
        mBxCompany.setContent(bean.getInsuranceName());
        // Only the two insurance period times go through toSampleTime. The create time below is
        // passed to the view unchanged.
        mBxStart.setText(DateUtil.toSampleTime(bean.getBeginTime()));
        mBxEnd.setText(DateUtil.toSampleTime(bean.getEndTime()));
        mJqx.setContent(bean.getCiPrice()+"元");
        mSyx.setContent(bean.getCtiPrice()+"元");
        mDesc.setContent(bean.getRemarks());
        mOp.setContent(bean.getBillingStaffName());
        mCreate.setContent(bean.getCreateTime());

        // A null or empty list leaves the image layout empty and builds no thumbnails.
        List<String> picList= AliYunUploader.wrappingImages(bean.getPicture());
        if(picList!=null&&picList.size()>0){
            UltraImageView imageView=new UltraImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            // The first thumbnail gets a dp_12 left margin, and later ones get dp_10 as the gap
            // between images.
            lp1.leftMargin=ResourceUtil.getDimension(R.dimen.dp_12);
            mLayout.addView(imageView,lp1);
            imageView.display(picList.get(0));
            // Each click passes the full list with the thumbnail's own index, so the preview opens
            // on the tapped image.
            imageView.setOnClickListener(v -> ImageUtil.previewImages(mActivity, picList, 0));

            // At most three thumbnails are built. The third is added whenever the list holds
            // three or more entries.
            if(picList.size()>1){
                UltraImageView ImageView2=new UltraImageView(mActivity);
                ImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                lp2.leftMargin=ResourceUtil.getDimension(R.dimen.dp_10);
                mLayout.addView(ImageView2,lp2);
                ImageView2.display(picList.get(1));
                ImageView2.setOnClickListener(v -> ImageUtil.previewImages(mActivity, picList, 1));
            }

            // Entries past the third get no thumbnail but stay reachable in the preview. For
            // example, with five pictures, tapping the third thumbnail opens the preview at index
            // 2 with all five images available.
            if(picList.size()>2){
                UltraImageView ImageView3=new UltraImageView(mActivity);
                ImageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                lp3.leftMargin=ResourceUtil.getDimension(R.dimen.dp_10);
                mLayout.addView(ImageView3,lp3);
                ImageView3.display(picList.get(2));
                ImageView3.setOnClickListener(v -> ImageUtil.previewImages(mActivity, picList, 2));
            }
        }
    }
}

/*
 * Collects a new merchant's business name, region, address and license images and submits them for
 * audit. When the page is opened from a refused audit, the previous record passed under "_obj"
 * prefills the name and address; the region and images must be chosen again. Region picks write
 * their codes straight into req. The other fields are copied in only after validation passes on
 * the next-step tap.
 */
package com.easy.pony.ui.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.easy.pony.R;
import com.easy.pony.api.EPApiBinding;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqNewMerchant;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.util.StringUtils;

/**
 * 客户 : 新商户信息填写
 */
public class NewMerchantActivity extends BaseWithBackActivity {

    private InputLayout mMerchantName, mMerchantRegion, mMerchantAddress;
    private SelectImageLayout mImageLayout;
    private ReqNewMerchant req = new ReqNewMerchant();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_merchant_new);
        setBaseTitle("商户建户");
        mMerchantName = findViewById(R.id.merchant_name);
        mMerchantRegion = findViewById(R.id.merchant_region);
        mMerchantAddress = findViewById(R.id.merchant_address);
        mImageLayout = findViewById(R.id.input_select_image);
        // The previous record is optional; a plain start from the choice page leaves it null and
        // the form empty.
        ReqNewMerchant obj = (ReqNewMerchant) mReader.readObject("_obj");
        if (obj != null) {
            mMerchantName.setContent(obj.getMerchantsName());
            // The street info, not addrDetail, fills the address field; on submit both are set to
            // the same text.
            mMerchantAddress.setContent(obj.getStreetInfo());
        }
        mMerchantRegion.setOnSelectCallback((which, content) -> {
            DialogUtil.createSelectRegion(mActivity).setOnRegionCallback((province, city, distinct) -> {
                req.setProvinceCode(String.valueOf(province.getCode()));
                req.setCityCode(String.valueOf(city.getCode()));
                req.setDistrictCode(String.valueOf(distinct.getCode()));
                // The region codes live only in req; the field's text is used only for the
                // non-empty check on submit.
                mMerchantRegion.setContent(province.getName()+" - "+city.getName()+" - "+distinct.getName());
            }).show();
        });
        // 下一步事件
        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            // 输入工商名
            String merchantName = mMerchantName.getContent();
            // 选择城市
            String merchantRegion = mMerchantRegion.getContent();
            // 输入地址
            String merchantAddress = mMerchantAddress.getContent();
            // 营业执照图片
            List<String> paths = mImageLayout.getPaths();
            // Checks stop at the first empty field with a toast; no value is format-checked.
            if (StringUtils.isEmpty(merchantName)) {
                showToast("请输入营业执照上的的名称");
                return;
            }
            if (StringUtils.isEmpty(merchantRegion)) {
                showToast("请选择所在地区");
                return;
            }
            if (StringUtils.isEmpty(merchantAddress)) {
                showToast("请输入详细地址");
                return;
            }
            if (CommonUtil.isEmpty(paths)) {
                showToast("请选择商户营业执照");
                return;
            }
            req.setMerchantsName(merchantName);
            req.setAddrDetail(merchantAddress);
            // The single address input is stored as both the detailed address and the street info.
            req.setStreetInfo(merchantAddress);
            // 提交审核
            EPApiBinding.submitMerchant(req, paths).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(resp -> {
                showToast("恭喜您，资料提交成功, 请耐心等待审核结果!");
                NextWriter.with(mActivity).toClass(AuditWaitingActivity.class).next();
                finish();
            }).execute();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose code is RESULT_OK are read.
        if (resultCode != Activity.RESULT_OK) return;
        // 营业执照图片选择结果
        if (requestCode == 90) {
            // Request code 90 delivers the chosen license image paths, which are passed to the
            // image layout.
            ArrayList<String> imgPaths = ImageUtil.readPaths(data);
            mImageLayout.addImage(imgPaths);
        }
    }
}

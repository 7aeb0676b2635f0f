/*
 * Shows the merchant's details and, for users holding the "my:storelist:editMerchant" permission,
 * lets them edit the name, region and address and save them. A single ReqNewMerchant is filled in
 * stages: loadInfo seeds the id, region codes and street info from the server, and the region
 * dialog overwrites the codes. The save button then copies the text fields in and submits the
 * request together with the license image paths. A successful save posts Refresh_Store_Update and
 * closes the screen. requestLocation is invoked last in onCreate.
 */
package com.easy.pony.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPApiStore;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.model.req.ReqNewMerchant;
import com.easy.pony.model.resp.RespMerchantInfo;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;

/**
 * 商家信息
 */
public class MerchantInfoActivity extends BaseWithBackActivity {

    /**
     * Accumulates fields across asynchronous steps. Save sends whatever loadInfo and the region
     * picker last left in it.
     */
    private ReqNewMerchant req = new ReqNewMerchant();
    private InputLayout storeName;
    private InputLayout storeRegion;
    private InputLayout storeAddress;
    private SelectImageLayout mImageLayout;
    private InputLayout adminName;
    private InputLayout adminPhone;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_store_info);
        setBaseTitle("商户信息");

        storeName = findViewById(R.id.store_name);
        storeRegion = findViewById(R.id.store_region);
        storeAddress = findViewById(R.id.store_address);
        mImageLayout = findViewById(R.id.select_image);
        adminName = findViewById(R.id.admin_name);
        adminPhone = findViewById(R.id.admin_phone);

        // 选择省市县
        storeRegion.setOnSelectCallback((position, content) -> DialogUtil.createSelectRegion(mActivity).setOnRegionCallback((province, city, area) -> {
            // The picked codes are stored as strings. The field shows "Province - City - Area",
            // and save later copies that text into street info.
            req.setProvinceCode(String.valueOf(province.getCode()));
            req.setCityCode(String.valueOf(city.getCode()));
            req.setDistrictCode(String.valueOf(area.getCode()));
            storeRegion.setContent(province.getName() + " - " + city.getName() + " - " + area.getName());
        }).show());

        // 设置编辑模式
        if(MenuUtil.findMenuByPerm("my:storelist:editMerchant") == null) {
            findViewById(R.id.bnt_next).setVisibility(View.INVISIBLE);
            storeName.setEditMode(false);
            storeRegion.setEditMode(false);
            storeAddress.setEditMode(false);
        } else {
            findViewById(R.id.bnt_next).setOnClickListener(v -> {
                // check fields
                String name = storeName.getContent();
                String region = storeRegion.getContent();
                String address = storeAddress.getContent();
                // Checks run in order: name, region, address. The first empty field shows its
                // toast and stops the save.
                if(StringUtils.isEmpty(name)) {
                    showToast("请输入商户名称");
                    return;
                }
                if(StringUtils.isEmpty(region)) {
                    showToast("请选择门店区域");
                    return;
                }
                if(StringUtils.isEmpty(address)) {
                    showToast("请输入商户详细地址");
                    return;
                }
                req.setMerchantsName(name);
                // Street info takes the region display text, matching loadInfo, which shows street
                // info in the region field.
                req.setStreetInfo(region);
                req.setAddrDetail(address);

                // 提交请求
                EPApiStore.updateMerchant(req, mImageLayout.getPaths()).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(value -> {
                    showToast("修改成功");
                    EventBus.post(Event.Refresh_Store_Update);
                    finish();
                }).execute();
            });
        }

        // The details load whether or not the user may edit, so read-only users still see the
        // data.
        EPApiMy.queryMerchantInfo().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback((DataCallback<RespMerchantInfo>)this::loadInfo).execute();

        requestLocation();
    }

    private void loadInfo(RespMerchantInfo merchantInfo) {
        // Seeding the id and codes here means a save without re-picking the region sends the
        // server's original codes.
        req.setId(merchantInfo.getId());
        req.setProvinceCode(merchantInfo.getProvinceCode());
        req.setCityCode(merchantInfo.getCityCode());
        req.setDistrictCode(merchantInfo.getDistrictCode());
        req.setStreetInfo(merchantInfo.getStreetInfo());

        storeName.setContent(merchantInfo.getMerchantsName());
        storeRegion.setContent(merchantInfo.getStreetInfo());
        storeAddress.setContent(merchantInfo.getAddrDetail());
        // Server license images are wrapped through AliYunUploader before being added to the same
        // layout that supplies getPaths on save.
        mImageLayout.addImage(AliYunUploader.wrappingImages(merchantInfo.getBusinessLicense()));
        adminName.setContent(merchantInfo.getLeadingCadreName());
        adminPhone.setContent(merchantInfo.getLeadingCadrePhone());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != RESULT_OK)
            return;
        // selected business licence photos
        if (requestCode == 90){
            // The request code must match the one the image picker was started with. The paths are
            // appended to the images already shown.
            mImageLayout.addImage(ImageUtil.readPaths(data));
        }
    }
}

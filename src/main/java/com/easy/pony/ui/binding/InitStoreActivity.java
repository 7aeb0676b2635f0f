/*
 * Collects store and manager details and submits them to initialise a store. The region and
 * business-hour pickers write their values into the shared request object req as soon as they are
 * chosen. Text fields are read and validated only when submit is tapped. The two fill buttons
 * prefill fields, one from the merchant audit record and one from the logged-in user. On success
 * the main page opens and all activities are finished; back clears the session and returns to
 * login.
 */
package com.easy.pony.ui.binding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.easy.pony.R;
import com.easy.pony.api.EPApiBinding;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseStackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.req.ReqNewMerchant;
import com.easy.pony.model.req.ReqStoreInit;
import com.easy.pony.model.resp.RespMerchantAudit;
import com.easy.pony.region.MyBDLocationHelper;
import com.easy.pony.ui.LoginActivity;
import com.easy.pony.ui.MainActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.InputLayout2;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.util.StringUtils;

/**
 * 新商户门店初始化页面
 */
public class InitStoreActivity extends BaseStackActivity {

    InputLayout2 storeName, storeShortName, storeRegion, storeAddress, storeReceptionPhone;
    EditText mFixedStart, mFixedPhone;
    InputLayout2 storeOpenTime, masterPhone, masterName, masterJob, masterRole;
    SelectImageLayout mImageLayout;

    /**
     * Cached merchant record; it stays null until the fill-store button gets a non-null audit
     * response.
     */
    ReqNewMerchant merchantInfo;
    /**
     * Created once and reused across submit attempts, so values set by the pickers or by an
     * earlier failed attempt remain until they are overwritten.
     */
    ReqStoreInit req = new ReqStoreInit();
    /**
     * Province, city and district names joined without separators, later prefixed to the street
     * address. It stays empty until a region is picked.
     */
    String regionAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_new_store);
        findViewById(R.id.bnt_top_back).setOnClickListener(v -> {
            EPContext.instance().reset();
            NextWriter.with(mActivity).toClass(LoginActivity.class)
                    .next();
            NsActivityManager.finishOtherActivity(LoginActivity.class);
        });
        storeName = findViewById(R.id.store_name);
        storeShortName = findViewById(R.id.store_name_short);
        storeRegion = findViewById(R.id.store_region);
        storeAddress = findViewById(R.id.store_address);
        storeReceptionPhone = findViewById(R.id.store_reception_phone);
        mFixedStart = findViewById(R.id.input_start_fixed);
        mFixedPhone = findViewById(R.id.input_end_fixed);
        storeOpenTime = findViewById(R.id.store_open_time);
        mImageLayout = findViewById(R.id.select_image);
        masterPhone = findViewById(R.id.master_phone);
        masterName = findViewById(R.id.master_name);
        masterJob = findViewById(R.id.master_job);
        masterRole = findViewById(R.id.master_role);
        mImageLayout.getLabel().setTypeface(Typeface.DEFAULT_BOLD);
        storeRegion.setOnSelectCallback((which, content) -> {
            // The codes go into req at once, while the visible content uses " - " separators. With
            // province P, city C and district D, the field shows "P - C - D" and regionAddress
            // becomes "PCD".
            DialogUtil.createSelectRegion(mActivity).setOnRegionCallback((province, city, distinct) -> {
                req.setProvinceCode(String.valueOf(province.getCode()));
                req.setCityCode(String.valueOf(city.getCode()));
                req.setDistrictCode(String.valueOf(distinct.getCode()));
                regionAddress = province.getName()+city.getName()+distinct.getName();
                storeRegion.setContent(province.getName()+" - "+city.getName()+" - "+distinct.getName());
            }).show();
        });
        storeOpenTime.setOnSelectCallback((which, content) -> {
            DialogUtil.createBusinessHours(mActivity).setOnBusinessHoursCallback((start, end) -> {
                // Start and end are joined with a hyphen. The field shows exactly the stored
                // string, so the later non-empty check sees the same value.
                req.setBusinessHours(start+"-"+end);
                storeOpenTime.setContent(req.getBusinessHours());
            }).show();
        });

        // Prefilled, so the role check on submit passes unless the user clears the field.
        masterRole.setContent("管理员");
        // 填充门店信息
        findViewById(R.id.bnt_fill_store).setOnClickListener(v -> {
            // The record is fetched only on the first tap. A null response leaves merchantInfo
            // null, so the next tap tries again.
            if (merchantInfo == null) {
                EPApiBinding.queryMerchantAudit().setTaskListener(EPSyncListener.create(mActivity)).setDataCallback((DataCallback<RespMerchantAudit>) resp -> {
                    if (resp == null) {
                        return;
                    }
                    merchantInfo = resp.getBindingDto();
                    loadMerchantInfo();
                }).execute();
            } else {
                loadMerchantInfo();
            }
        });
        // 填充管理员信息
        findViewById(R.id.bnt_fill_master).setOnClickListener(v -> {
            // Only name and phone are filled; with no logged-in user the tap does nothing.
            UserEntity user = EPContext.instance().getUser();
            if (user != null) {
                masterName.setContent(user.getName());
                masterPhone.setContent(user.getPhone());
            }
        });

        // 提交门店初始化
        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            // 门店名称
            String stName = storeName.getContent();
            // 门店简称
            String stShortName = storeShortName.getContent();
            // 地区
            String stRegion = storeRegion.getContent();
            // 门店街道地址
            String stAddr = storeAddress.getContent();
            // 门店接待手机号
            String stReceptionPhone = storeReceptionPhone.getContent();
            // 门店座机
            String stFixedCode = readEditText(mFixedStart);
            // The fixed-line area code and number are optional and are sent as typed, with no
            // check.
            String stFixedPhone = readEditText(mFixedPhone);
            // 门店营业时间
            String stBusinessHour = storeOpenTime.getContent();
            // 营业执照
            List<String> licensePaths = mImageLayout.getPaths();
            // 门店负责人手机号码
            String stMasterPhone = masterPhone.getContent();
            // 门店负责人姓名
            String stMasterName = masterName.getContent();
            // 门店负责人职务
            String stMasterJob = masterJob.getContent();
            // 角色
            String stMasterRole = masterRole.getContent();
            // Checks run in form order and stop at the first failure with a toast. Store short
            // name and fixed line are never required.
            if (StringUtils.isEmpty(stName)) {
                showToast("请输入门店名称");
                return;
            }
            if (StringUtils.isEmpty(stRegion)) {
                showToast("请选择门店区域");
                return;
            }
            if (StringUtils.isEmpty(stAddr)) {
                showToast("请输入门店街道地址");
                return;
            }
            // 非必填, 填写时校验格式
            if (!StringUtils.isEmpty(stReceptionPhone) && !StringUtils.isPhone(stReceptionPhone)) {
                showToast("接待手机号格式错误");
                return;
            }
            if (StringUtils.isEmpty(stBusinessHour)) {
                showToast("请选择营业时间");
                return;
            }
            if (CommonUtil.isEmpty(licensePaths)) {
                showToast("请选择营业执照");
                return;
            }
            // The manager phone is required and must also pass the phone-format check; the
            // reception phone is checked only when filled.
            if (StringUtils.isEmpty(stMasterPhone)) {
                showToast("请输入负责人手机号码");
                return;
            }
            if (!StringUtils.isPhone(stMasterPhone)) {
                showToast("负责人手机号格式错误");
                return;
            }
            if (StringUtils.isEmpty(stMasterName)) {
                showToast("请输入负责人姓名");
                return;
            }
            if (StringUtils.isEmpty(stMasterJob)) {
                showToast("请输入负责人岗位名称");
                return;
            }
            if (StringUtils.isEmpty(stMasterRole)) {
                showToast("请选择负责人角色");
                return;
            }
            req.setStoreName(stName);
            req.setStoreAbbreviation(stShortName);
            req.setStreetInfo(stAddr);
            // The full address is the region names plus the street. For example, "PCD" plus "No. 1
            // Road" gives "PCDNo. 1 Road"; the street alone is also stored separately.
            req.setStoreAddress(regionAddress+stAddr);
            req.setReceptionCellphoneNumbe(stReceptionPhone);
            req.setReceptionFixedLineCode(stFixedCode);
            req.setReceptionFixedLine(stFixedPhone);
            req.setPersonChargeName(stMasterName);
            req.setPersonChargeTelephone(stMasterPhone);
            req.setPostName(stMasterJob);

            // Coordinates are added only when the location helper has a fix; otherwise lag and lng
            // keep whatever req already holds.
            BDLocation mBDLocation = MyBDLocationHelper.getInstance().getLocation();
            if (mBDLocation != null) {
                req.setLag(String.valueOf(mBDLocation.getLatitude()));
                req.setLng(String.valueOf(mBDLocation.getLongitude()));
            }
            // The license image paths are sent together with req. On success the main page is
            // requested and all activities are then finished.
            EPApiBinding.initStore(req, licensePaths).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(resp -> {
                showToast("门店初始化成功");
                NextWriter.with(mActivity).toClass(MainActivity.class).next();
                NsActivityManager.finishAllActivity();
            }).execute();
        });

        checkLocation();
    }

    /**
     * 填充门店信息
     */
    private void loadMerchantInfo() {
        // Guards the case where the audit response carried no binding record.
        if (merchantInfo == null) {
            return;
        }
        storeName.setContent(merchantInfo.getMerchantsName());
        // The short name is cleared rather than filled, so the user must enter it.
        storeShortName.setContent("");
        // The merchant's detailed address fills the street field; region, phones and hours are
        // left as they are.
        storeAddress.setContent(merchantInfo.getAddrDetail());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return without touching the image selection.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // 营业执照
            case 90:
                // Request code 90 carries the chosen license images, and their paths are handed to
                // the image layout.
                ArrayList<String> imgPaths = ImageUtil.readPaths(data);
                mImageLayout.addImage(imgPaths);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        EPContext.instance().reset();
        NextWriter.with(mActivity).toClass(LoginActivity.class)
                .next();
        NsActivityManager.finishOtherActivity(LoginActivity.class);
        // super runs after login has been opened, so this page is finished as well.
        super.onBackPressed();
    }
}

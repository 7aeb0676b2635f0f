/*
 * Collects the details for a new store and its person in charge, checks them and submits them with
 * licence photos to create the store. onCreate binds the input rows and wires the region and
 * business-hours pickers, which write their choices straight into the shared request object.
 * commit reads the remaining fields, stops at the first missing or malformed one with a toast,
 * then fills the same request and sends it with the image paths. On success it posts a refresh
 * event and closes the screen.
 */
package com.easy.pony.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.easy.pony.R;
import com.easy.pony.api.EPApiStore;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.model.RoleEntity;
import com.easy.pony.model.req.ReqNewStore;
import com.easy.pony.region.RegionEntity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.util.StringUtils;

public class StoreNewActivity extends BaseWithBackActivity{
    /**
     * One request object is filled in two stages: the pickers set the region codes and hours as
     * soon as they are chosen, and commit sets everything else. Because it is a field, earlier
     * picker choices survive a failed commit attempt.
     */
    ReqNewStore req = new ReqNewStore();
    /**
     * Province, city and district names joined with no separator; commit puts it in front of the
     * street address to form the full store address.
     */
    String mRegionName;
    SelectImageLayout mImageLayout;

    // 门店基本设置
    InputLayout mStoreName;
    InputLayout mShortName;
    InputLayout mStoreRegion;
    InputLayout mStreetAddress;
    InputLayout mReceptionPhone;
    /**
     * The fixed line is entered in two parts, an area code and a number, read from plain EditTexts
     * and never validated.
     */
    EditText mFixedStart;
    EditText mFixedPhone;
    InputLayout mBusinessHours;

    // 门店负责人
    InputLayout mAdminPhone;
    InputLayout mAdminName;
    InputLayout mAdminJob;
    InputLayout mAdminDepart;
    InputLayout mAdminRole;
    /**
     * Roles come from the shared context data.
     */
    List<RoleEntity> staffRoles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_store_new);
        setBaseTitle("新增门店");
        // The admin role field shows the first of these roles, if there is one.
        staffRoles = EPContextData.getInstance().getSelectRoles();

        mStoreName = findViewById(R.id.store_name);
        mShortName = findViewById(R.id.store_short_name);
        mStoreRegion = findViewById(R.id.store_region);
        mStreetAddress = findViewById(R.id.store_address);
        mReceptionPhone = findViewById(R.id.store_mobile);
        mFixedStart = findViewById(R.id.input_start_fixed);
        mFixedPhone = findViewById(R.id.input_end_fixed);
        mBusinessHours = findViewById(R.id.store_open_time);
        mImageLayout = findViewById(R.id.select_image);

        // Picking a region stores the three numeric codes as strings and builds two texts: with
        // names P, C and D the stored name is "PCD" and the row shows "P - C - D".
        mStoreRegion.setOnSelectCallback((pos, value) ->{
            DialogUtil.createSelectRegion(mActivity)
                    .setOnRegionCallback((RegionEntity pro1, RegionEntity sub1, RegionEntity dis1)->{
                        req.setProvinceCode(String.valueOf(pro1.getCode()));
                        req.setCityCode(String.valueOf(sub1.getCode()));
                        req.setDistrictCode(String.valueOf(dis1.getCode()));
                        mRegionName = pro1.getName() + sub1.getName() + dis1.getName();
                        // Only a provisional address; commit replaces it with the region name
                        // followed by the street address.
                        req.setStoreAddress(mRegionName);
                        mStoreRegion.setContent(pro1.getName() + " - " + sub1.getName() + " - " + dis1.getName());
                    }).show();
        });

        // The two picked times are joined with a dash, e.g. 09:00 and 18:00 give "09:00-18:00",
        // and the row shows that same text, which commit later checks for emptiness.
        mBusinessHours.setOnSelectCallback((pos,value)->{
            DialogUtil.createBusinessHours(mActivity)
                    .setOnBusinessHoursCallback((s1,s2)->{
                        req.setBusinessHours(s1 + "-" + s2);
                        mBusinessHours.setContent(req.getBusinessHours());
                    }).show();
        });

        mAdminPhone = findViewById(R.id.admin_phone);
        mAdminName = findViewById(R.id.admin_name);
        mAdminJob = findViewById(R.id.admin_job_name);
        mAdminDepart = findViewById(R.id.admin_department);
        mAdminRole = findViewById(R.id.admin_role);
        // Department shows a "not selected" placeholder and, like the role row, cannot be edited
        // here.
        mAdminDepart.setContent("未选择");
        mAdminDepart.setEditMode(false);
        mAdminRole.setEditMode(false);
        if (!staffRoles.isEmpty()) {
            mAdminRole.setContent(staffRoles.get(0).getRoleName());
        }

        // Every submit goes through commit, which does its own validation.
        findViewById(R.id.bnt_next).setOnClickListener(v->commit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != RESULT_OK)
            return;
        // selected business licence photos
        if (requestCode == 90){
            // Paths are added to whatever images the layout already holds, so repeated picks
            // accumulate.
            ArrayList<String> list = ImageUtil.readPaths(data);
            mImageLayout.addImage(list);
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns, so only one
     * problem is reported per tap. Short name, reception mobile and fixed line are optional and
     * sent as entered.
     */
    private void commit(){
        String name = mStoreName.getContent();
        String brief = mShortName.getContent();
        String region = mStoreRegion.getContent();
        String address = mStreetAddress.getContent();
        String mobile = mReceptionPhone.getContent();
        String fixedStart = readEditText(mFixedStart);
        String fixedPhone = readEditText(mFixedPhone);
        String business = mBusinessHours.getContent();
        List paths = mImageLayout.getPaths();

        String adminMobile = mAdminPhone.getContent();
        String adminName = mAdminName.getContent();
        String adminJob = mAdminJob.getContent();
        if (StringUtils.isEmpty(name)){
            showToast("请输入门店名称"); return;
        }
        if (StringUtils.isEmpty(region)){
            showToast("请选择门店地区"); return;
        }
        if (StringUtils.isEmpty(address)){
            showToast("请输入门店详细地址"); return;
        }
        if (StringUtils.isEmpty(business)){
            showToast("请选择门店营业时间"); return;
        }
        if (CommonUtil.isEmpty(paths)){
            showToast("请上传营业执照"); return;
        }
        if (StringUtils.isEmpty(adminMobile)){
            showToast("输入负责人手机"); return;
        }
        // Format is checked only after the empty check, so an empty phone gets the "enter phone"
        // message rather than the format one.
        if (!StringUtils.isPhone(adminMobile)){
            showToast("负责人手机格式错误"); return;
        }
        if (StringUtils.isEmpty(adminName)){
            showToast("输入负责人姓名"); return;
        }
        if (StringUtils.isEmpty(adminJob)){
            showToast("输入负责人岗位"); return;
        }
        // The region row may show text, but the codes exist only if the region dialog callback
        // ran; this check keeps a request without a province code from being sent.
        if (StringUtils.isEmpty(req.getProvinceCode())){
            showToast("请选择门店地区"); return;
        }
        req.setStoreName(name);
        req.setStoreAbbreviation(brief);
        req.setStreetInfo(address);
        // With region name "PCD" and street "No. 1 Road" the stored address becomes "PCDNo. 1
        // Road".
        req.setStoreAddress(mRegionName + address);
        req.setReceptionCellphoneNumbe(mobile);
        req.setReceptionFixedLineCode(fixedStart);
        req.setReceptionFixedLine(fixedPhone);

        req.setPersonChargeTelephone(adminMobile);
        req.setPersonChargeName(adminName);
        req.setPostName(adminJob);
        req.setOperationType(0);
        // The request and the licence image paths are sent together; the listener created for this
        // activity handles task progress.
        EPApiStore.saveOrUpdateStore(req,paths)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(d->{
                    showToast("创建成功");
                    // Event Refresh_Store_Add is posted before finish() so that subscribers can react
                    // to the new store.
                    EventBus.post(Event.Refresh_Store_Add);
                    finish();
                }).execute();
    }
}

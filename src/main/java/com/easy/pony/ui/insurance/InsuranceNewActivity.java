/*
 * Collects a new insurance order and submits it: plate number, customer phone, name and sex,
 * insurer, start and end dates, compulsory and commercial premiums, remarks, billing staff and up
 * to three photos. Typing a plate or phone triggers lookups that prefill the customer fields and
 * cache the records in the shared AddCarOrCustomerHelper. At submit, commit reads those caches to
 * decide whether a customer or car must be created before the order is sent. The plate scanner,
 * customer search, staff picker and image picker report back through onActivityResult under
 * request codes 160, 167, 162 and 90. The shared req object gets its billing staff early and every
 * other field at submit.
 */
package com.easy.pony.ui.insurance;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiInsurance;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithScrollViewActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.req.ReqNewInsurance;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.ui.common.AddCarOrCustomerHelper;
import com.easy.pony.ui.common.OnQueryCarByCp;
import com.easy.pony.ui.common.OnQueryCustomerByPhone;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class InsuranceNewActivity extends BaseWithScrollViewActivity {
    
    /**
     * Key under which selectStaff is placed in AppMemoryShared before the staff picker opens. The
     * key is passed to the picker, and the result handler for code 162 then reads selectStaff
     * directly rather than the returned intent.
     */
    private static String selectStaffKey = "_select_new_insurance";
    
    private LinearLayout mBxImageLayout;
    private FrameLayout mJqxLayout, mSyxLayout, mOtherLayout;
    
    private HwDateYMDPicker mTimeSelector;
    
    private EditText mKhCpEdit;
    private InputLayout mKhPhone;
    private TextView mKhSelect;
    private EditText mKhName;
    private RadioButton mKhMan, mKhWoman;
    private InputLayout mBxCompany;
    private TextView mBxStartTime, mBxEndTime;
    private InputLayout mBxJqx, mBxSyx;
    private InputLayout mBxDesc;
    
    private InputLayout mOpStaff;
    
    private SelectItemEntity mSelectBxCompany;
    
    /**
     * Records which image slot opened the picker: 1 is compulsory, 2 is commercial, any other
     * value is the "other" slot. The result under request code 90 is routed by this value.
     */
    private int clickType;
    
    /**
     * A null path means the slot shows its placeholder. A non-null path is a picked local image
     * that is displayed in the slot and uploaded at submit.
     */
    private String mJqxPath, mSyxPath, mOtherPath;// 交强险，商业险, 其他
    // 选择的开单人
    private final List<RespDepartStaff> selectStaff = new ArrayList<>();
    /**
     * Null until the insurer field is first tapped. That first tap queries the companies, and
     * later taps reuse this list.
     */
    private List<SelectItemEntity> bxCompanyOptions;
    
    /**
     * Billing staff fields are set in onCreate and after the staff picker returns; commit fills
     * every other field. The same instance is reused if submit is pressed again.
     */
    private ReqNewInsurance req = new ReqNewInsurance();
    
    private int imageWidth;
    
    /**
     * Caches the customer and car records found by lookup or search, so that commit can find them
     * again by phone number and plate.
     */
    private AddCarOrCustomerHelper helper = AddCarOrCustomerHelper.getHelper();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_insurance_new);
        setBaseTitle("新增保险订单");
        
        mTimeSelector = new HwDateYMDPicker(mActivity);
        
        // The shared date picker allows 240 months (20 years) on either side of today.
        Date min = DateUtil.addMonths(new Date(), -240);
        Date max = DateUtil.addMonths(new Date(), 240);
        mTimeSelector.setDateRange(max, min);
        
        // Used as both width and height of every image slot, so all slots are square.
        imageWidth = ResourceUtil.getDimension(R.dimen.dp_88);
        
        View scanCps = findViewById(R.id.scan_car);
        mKhCpEdit = scanCps.findViewById(R.id.input_edit);
        // The scanned plate returns under code 160 as "carNumber" and is written into the plate
        // field, which in turn fires the plate lookup below.
        scanCps.findViewById(R.id.input_bnt_scan).setOnClickListener(v -> {
            NextWriter.with(mActivity).toClass(ScanCarNumActivity.class)
                .requestCode(160)
                .next();
        });
        
        // Each text change in the plate field runs a car lookup; a match fills the customer fields
        // through loadCarInfo.
        mKhCpEdit.addTextChangedListener(new OnQueryCarByCp(mActivity) {
            @Override
            public void queryComplete(RespCarRecord car) {
                loadCarInfo(car);
            }
        });
        
        mKhPhone = findViewById(R.id.kh_phone);
        mKhSelect = findViewById(R.id.select_customer);
        // Underlined so the text reads as a link to the customer search screen.
        mKhSelect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mKhSelect.setOnClickListener(v -> {
            NextWriter.with(mActivity)
                .requestCode(167)
                .toClass(SearchCustomerActivity.class)
                .next();
        });
        
        // Each phone text change runs a customer lookup. On a match the fields are filled and the
        // keyboard is hidden, since input is complete.
        mKhPhone.getEdit().addTextChangedListener(new OnQueryCustomerByPhone(mActivity) {
            @Override
            public void queryComplete(RespCustomerInfo customer) {
                loadCustomerInfo(customer);
                // 隐藏键盘
                Util.hideVirtualKeyPad(mActivity, mKhName);
            }
        });
        
        View kh = findViewById(R.id.kh_sex_layout);
        mKhName = kh.findViewById(R.id.input_edit);
        mKhMan = kh.findViewById(R.id.set_man);
        mKhWoman = kh.findViewById(R.id.set_woman);
        // Male is preselected so one sex is always chosen; commit sends 1 when male is checked and
        // 2 otherwise.
        mKhMan.setChecked(true);
        
        mBxCompany = findViewById(R.id.bx_company);
        mBxStartTime = findViewById(R.id.bx_start_time);
        mBxEndTime = findViewById(R.id.bx_end_time);
        mBxJqx = findViewById(R.id.bx_jqx);
        mBxSyx = findViewById(R.id.bx_syx);
        mBxDesc = findViewById(R.id.bx_desc);
        mBxImageLayout = findViewById(R.id.image_layout);
        
        // The first tap fetches insurers asynchronously and opens the menu in the callback; later
        // taps open it at once from the cached list.
        mBxCompany.setOnSelectCallback((p, t) -> {
            if (bxCompanyOptions == null) {
                EPContextData.getInstance().queryInsuranceCompany(mActivity, true, companies -> {
                   bxCompanyOptions = CommonUtil.toSelectItem(companies);
                   showBxCompany();
                });
            }
            
            else {
                showBxCompany();
            }
        });
        
        mBxStartTime.setOnClickListener(v -> {
            // Both date fields share one picker. Bailing out while it is open keeps a second tap
            // from replacing the callback of the dialog already showing.
            if (mTimeSelector.isShow()) {
                return;
            }
            
            // The callback is reset on every open, so the chosen date lands in the field that
            // opened the picker and not in the one that opened it last.
            mTimeSelector.setOnSelectorDate((year, month, day) -> {
                mBxStartTime.setText(CommonUtil.toTime(year, month, day));
            });
            
            // The picker starts at the date already in the field. It falls back to now when the
            // field is empty or toTimeCode returns null for its text.
            Long timeCode = null;
            String time = mBxStartTime.getText().toString();
            if (!"".equals(time)) {
                timeCode = DateUtil.toTimeCode(time);
            }
            if (timeCode == null) {
                timeCode = System.currentTimeMillis();
            }
            mTimeSelector.onShow("保险开始时间", timeCode);
        });
        
        mBxEndTime.setOnClickListener(v -> {
            // Same guard and callback reset as for the start date, here targeting the end field.
            if (mTimeSelector.isShow()) {
                return;
            }
            
            mTimeSelector.setOnSelectorDate((year, month, day) -> {
                mBxEndTime.setText(CommonUtil.toTime(year, month, day));
            });
            
            Long timeCode = null;
            String time = mBxEndTime.getText().toString();
            if (!"".equals(time)) {
                timeCode = DateUtil.toTimeCode(time);
            }
            if (timeCode == null) {
                timeCode = System.currentTimeMillis();
            }
            mTimeSelector.onShow("保险结束时间", timeCode);
        });
        
        // 开单员工默认自己
        UserEntity staff = EPContext.instance().getUser();
        // The logged-in user is the default billing staff, so selectStaff is non-empty and req has
        // staff details before the picker is ever used.
        selectStaff.add(new RespDepartStaff(staff.getStaffId(), staff.getName()));
        mOpStaff = findViewById(R.id.op_staff);
        mOpStaff.setOnSelectCallback((p, t) -> {
            AppMemoryShared.putObject(selectStaffKey, selectStaff);
            NextWriter.with(mActivity)
                .toClass(SelectStaffActivity.class)
                .requestCode(162)
                .put("_input_select_staff", selectStaffKey)
                .put("_key_select_staff", "1")
                .next();
        });
        // Only the first entry of selectStaff is shown and stored in req, here and after the
        // picker returns.
        mOpStaff.setContent(selectStaff.get(0).getName());
        req.setBillingStaffId(selectStaff.get(0).getId());
        req.setBillingStaffName(selectStaff.get(0).getName());
        
        loadBxImage();
        
        findViewById(R.id.bnt_confirm).setOnClickListener(v -> commit());
    }
    
    /**
     * Builds three square slots in a row (12dp left margin for the first, 8dp for the others).
     * Each slot records its clickType and opens the picker for one image. The slots are then drawn
     * in their initial placeholder state.
     */
    private void loadBxImage() {
        mJqxLayout = new FrameLayout(mActivity);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(imageWidth, imageWidth);
        lp.leftMargin = ResourceUtil.getDimension(R.dimen.dp_12);
        
        mBxImageLayout.addView(mJqxLayout, lp);
        mJqxLayout.setOnClickListener(v -> {
            clickType = 1;
            ImageUtil.selectImages(mActivity, 1);
        });
        
        mSyxLayout = new FrameLayout(mActivity);
        lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        lp.leftMargin = ResourceUtil.getDimension(R.dimen.dp_8);
        
        mBxImageLayout.addView(mSyxLayout, lp);
        mSyxLayout.setOnClickListener(v -> {
            clickType = 2;
            ImageUtil.selectImages(mActivity, 1);
        });
        
        mOtherLayout = new FrameLayout(mActivity);
        lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        lp.leftMargin = ResourceUtil.getDimension(R.dimen.dp_8);
        
        mBxImageLayout.addView(mOtherLayout, lp);
        mOtherLayout.setOnClickListener(v -> {
            clickType = 3;
            ImageUtil.selectImages(mActivity, 1);
        });
        
        loadJqx();
        loadSyx();
        loadMore();
    }
    
    /**
     * Clears the compulsory-insurance slot so it holds one child. It then adds either the
     * placeholder layout or a centre-cropped image of mJqxPath, and is called again after each
     * pick.
     */
    private void loadJqx() {
        mJqxLayout.removeAllViews();
        
        if (mJqxPath == null) {
            View v = mInflater.inflate(R.layout.view_add_image_jqx, null);
            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(imageWidth, imageWidth);
            mJqxLayout.addView(v, lp);
        }
        
        else {
            UltraImageView v = new UltraImageView(mActivity);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(imageWidth, imageWidth);
            mJqxLayout.addView(v, lp);
            
            v.display(mJqxPath);
        }
    }
    
    /**
     * Same redraw as loadJqx for the commercial-insurance slot, using its own placeholder layout.
     */
    private void loadSyx() {
        mSyxLayout.removeAllViews();
        
        if (mSyxPath == null) {
            View v = mInflater.inflate(R.layout.view_add_image_syx, null);
            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(imageWidth, imageWidth);
            mSyxLayout.addView(v, lp);
        }
        
        else {
            UltraImageView v = new UltraImageView(mActivity);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(imageWidth, imageWidth);
            mSyxLayout.addView(v, lp);
            
            v.display(mSyxPath);
        }
        
    }
    
    /**
     * Same redraw for the "other" slot, which uses the generic add-image placeholder.
     */
    private void loadMore() {
        mOtherLayout.removeAllViews();
        
        if (mOtherPath == null) {
            View v = mInflater.inflate(R.layout.view_add_image_0, null);
            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(imageWidth, imageWidth);
            mOtherLayout.addView(v, lp);
        }
        
        else {
            UltraImageView v = new UltraImageView(mActivity);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(imageWidth, imageWidth);
            mOtherLayout.addView(v, lp);
            
            v.display(mOtherPath);            
        }
    }
    
    /**
     * Ignores null results and records with a null id, so a phone number with no saved customer
     * leaves the fields as typed. Sex code 1 checks male and any other value checks female.
     */
    private void loadCustomerInfo(RespCustomerInfo customer) {
        if (customer == null) {
            return;
        }
        
        if (customer.getId() == null) {
            return;
        }
        
        mKhPhone.setContent(customer.getCustomerTelephone());
        mKhName.setText(customer.getCustomerName());
        if (customer.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        }else {
            mKhWoman.setChecked(true);
        }
        // Cached so commit can match this customer by phone number and reuse its id.
        helper.putCustomer(customer);
    }
    
    private void loadCarInfo(RespCarRecord customerCar) {
        if (customerCar == null) {
            return;
        }
        
        // Both the customer part and the car part must be present; otherwise nothing is filled and
        // nothing is cached.
        if (customerCar.getCustomerInfoResDto() == null ||
            customerCar.getCarInfoResDto() == null) {
            return;
        }
        
        RespCarCustomer cs = customerCar.getCustomerInfoResDto();
        mKhPhone.setContent(cs.getCustomerTelephone());
        mKhName.setText(cs.getCustomerName());
        
        if (cs.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        }
        
        else {
            mKhWoman.setChecked(true);
        }
        // The whole record is cached so commit can find it by plate and read the car id.
        helper.putCar(customerCar);
    }
    
    
    private void showBxCompany() {
        if (CommonUtil.isEmpty(bxCompanyOptions)) {
            showToast("没有证件类型选择");
            return;
        }
        
        // The chosen item is kept in mSelectBxCompany; commit sends its value and name as the
        // insurer id and name.
        DialogUtil.createBottomMenu(mActivity,
            bxCompanyOptions, v -> {
            mSelectBxCompany = v;
            mBxCompany.setContent(mSelectBxCompany.getName());
        }).show();
    }
    
    /**
     * Reads every field, then checks them in a fixed order. The first failing check shows a toast
     * and returns, so nothing is sent. The phone format is checked only after phone and name are
     * known to be non-empty.
     */
    private void commit() {
        final String cp = readEditText(mKhCpEdit);
        final String phone = mKhPhone.getContent();
        final String name = readEditText(mKhName);
        final String bxCompany = mBxCompany.getContent();
        final String startTime = mBxStartTime.getText().toString();
        final String endTime = mBxEndTime.getText().toString();
        float jqx = CommonUtil.strToFloat(mBxJqx.getContent());
        float syx = CommonUtil.strToFloat(mBxSyx.getContent());
        final String desc = mBxDesc.getContent();
        
        final int sex;
        if (mKhMan.isChecked()) {
            sex = 1;
        }
        else {
            sex = 2;
        }
        
        if (StringUtils.isEmpty(cp)) {
            showToast("请输入或扫描车牌");
            return;
        }
        
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入客户手机号码");
            return;
        }
        
        if (StringUtils.isEmpty(name)) {
            showToast("请输入客户姓名");
            return;
        }
        
        if (!StringUtils.isPhone(phone)) {
            showToast("客户手机号码格式错误");
            return;
        }
        
        if (StringUtils.isEmpty(bxCompany)) {
            showToast("请选择保险公司");
            return;
        }
        
        if (StringUtils.isEmpty(startTime)) {
            showToast("请选择保险开始时间");
            return;
        }
        
        if (StringUtils.isEmpty(endTime)) {
            showToast("请选择保险结束时间");
            return;
        }
        
        Long startTimeCode = DateUtil.toTimeCode(startTime);
        Long endTimeCode = DateUtil.toTimeCode(endTime);
        
        if (startTimeCode == null || endTimeCode == null) {
            showToast("请选择有效期");
            return;
        }
        
        // Equal dates are rejected: a start and end on the same day give equal time codes, and the
        // <= test fails them.
        if (endTimeCode <= startTimeCode) {
            showToast("保险结束时间必须在开始时间之后");
            return;
        }
        
        // Any premium parsed to zero or below is rejected, so both prices must be positive.
        if (jqx <= 0) {
            showToast("请输入有效的交强险价格");
            return;
        }
        
        if (syx <= 0) {
            showToast("请输入有效的商业险价格");
            return;
        }
        
        if (selectStaff.isEmpty()) {
            showToast("请选择开单员工");
            return;
        }
        
        // Images are listed in slot order (compulsory, commercial, other), with empty slots
        // skipped, giving zero to three paths.
        List<String> commitImages = new ArrayList<>();
        if (mJqxPath != null) {
            commitImages.add(mJqxPath);
        }
        
        if (mSyxPath != null) {
            commitImages.add(mSyxPath);
        }
        
        if (mOtherPath != null) {
            commitImages.add(mOtherPath);
        }
        
        // Looks up the records cached by the lookups or the search screen under the current phone
        // and plate. Editing either field after a match can make these lookups come back null.
        RespCustomerInfo customer = helper.getCustomer(phone);
        RespCarRecord customerCar = helper.getCarRecord(cp);
        
        req.setLicensePlateNumber(cp);
        req.setCustomerName(name);
        req.setCustomerTelephone(phone);
        req.setCustomerSex(sex);
        req.setInsuranceId(mSelectBxCompany.getValue());
        req.setInsuranceName(mSelectBxCompany.getName());
        req.setBeginTime(startTimeCode);
        req.setEndTime(endTimeCode);
        req.setCiPrice(jqx);
        req.setCtiPrice(syx);
        req.setRemarks(desc);
        
        // When the customer, the car record or its car part is missing, the helper creates what is
        // needed, reusing the existing customer id when there is one. A callback without both ids
        // stops silently and sends no order.
        if (customer == null || customerCar == null ||
            customerCar.getCarInfoResDto() == null) {
            helper.addNewCustomerOrCar(customer == null ? null : customer.getId(),
                name, phone, sex, cp, mActivity, (c) -> {
                if (c == null || c.getCarId() == null || c.getCustomerId() == null) {
                    return;
                }
                
                req.setCustomerId(c.getCustomerId());
                req.setCarId(c.getCarId());
                
                requestDoing(commitImages);
            });
        }
        
        else {
            // Both records are known, so their ids go straight into req with no create step.
            req.setCustomerId(customer.getId());
            req.setCarId(customerCar.getCarInfoResDto().getId());
            
            requestDoing(commitImages);
        }
    }
    
    /**
     * Sends req and the image paths, with a progress listener bound to this screen. On success it
     * posts Refresh_Insurance_Add so listeners can reload, shows a toast and closes.
     */
    private void requestDoing(List<String> commitImages) {
        EPApiInsurance.createInsurance(req, commitImages)
            .setTaskListener(EPSyncListener.create(mActivity))
            .setDataCallback(data -> {
                EventBus.post(Event.Refresh_Insurance_Add);
                showToast("提交成功");
                finish();
            })
            .execute();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        
        if (requestCode == 160) {
            String cpn = AppBundleUtil.attach(data).findString("carNumber");
            mKhCpEdit.setText(cpn);
        }
        
        else if (requestCode == 162) {
            // The picker result is read from the shared selectStaff list; the guard keeps an
            // emptied list from being indexed.
            if (selectStaff.size() > 0) {
                mOpStaff.setContent(selectStaff.get(0).getName());
                req.setBillingStaffId(selectStaff.get(0).getId());
                req.setBillingStaffName(selectStaff.get(0).getName());
            }
        }
        
        else if (requestCode == 90) {
            // Only the first path is used, matching the single-image limit set when each slot
            // opened the picker.
            ArrayList<String> paths = ImageUtil.readPaths(data);
            if (CommonUtil.isEmpty(paths)) {
                return;
            }
            
            // Any clickType other than 1 or 2 fills the "other" slot.
            if (clickType == 1) {
                mJqxPath = paths.get(0);
                loadJqx();
            }
            
            else if (clickType == 2) {
                mSyxPath = paths.get(0);
                loadSyx();
            }
            
            else {
                mOtherPath = paths.get(0);
                loadMore();
            }
        }
        
        else if (requestCode == 167) {
            // The search result fills name, phone, sex and plate. Setting the plate text also
            // fires the plate lookup listener.
            RespSearchCustomerItem result = (RespSearchCustomerItem) AppBundleUtil.attach(data)
                .findObject("_cus");
            if (result != null) {
                mKhName.setText(result.getCustomerName());
                mKhPhone.setContent(result.getCustomerTelephone());
                if (result.getCustomerSex() == 1) {
                    mKhMan.setChecked(true);
                }else {
                    mKhWoman.setChecked(true);
                }
                mKhCpEdit.setText(result.getLicensePlateNumber());
                
                // Cached so commit can match this customer and car instead of creating new ones.
                helper.putSearchCustomer(result);
            }
        }
    }
}

/*
 * Collects a car, its owner, insurance and inspection dates, the person bringing it in, remarks
 * and photos, and saves them together as one ReqUpdateCarRecord. onCreate binds the five form
 * sections, then prefills the form from the server when a plate or phone number was passed in. The
 * prefill methods write server ids into the shared req object along with the views. Scanner, staff
 * picker and customer search results come back through onActivityResult by request code. Option
 * lists are fetched on first use and cached in fields that the pickers and prefill callbacks
 * share. next() validates the form, copies every view into req, posts it with the photo paths, and
 * uses the customer id to choose between add and update events.
 */
package com.easy.pony.ui.customers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPApiDiscernCar;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.CarInfoEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewOrderRepair;
import com.easy.pony.model.req.ReqUpdateCar;
import com.easy.pony.model.req.ReqUpdateCarRecord;
import com.easy.pony.model.req.ReqUpdateCustomer;
import com.easy.pony.model.req.ReqUpdateInsurance;
import com.easy.pony.model.resp.RespCarBrand;
import com.easy.pony.model.resp.RespCarBrandType;
import com.easy.pony.model.resp.RespCarBrandTypeConfig;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarInfo;
import com.easy.pony.model.resp.RespCarInsurance;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCarRepair;
import com.easy.pony.model.resp.RespCustomer;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.region.RegionEntity;
import com.easy.pony.ui.common.OnQueryBase;
import com.easy.pony.ui.common.OnRegionCallback;
import com.easy.pony.ui.common.OnSelectCallback;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.order.CarModelActivity;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.ui.scan.ScanCarVinActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.DialogCarSelector;
import com.easy.pony.view.FilterLength;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.DateUtils;
import org.zw.android.framework.util.StringUtils;

/**
 * Each form view gets its own field, looked up once in the load* methods and read back in next().
 * For option rows, the SelectItemEntity fields hold the code value sent to the server, while the
 * InputLayout only displays the entry's name.
 */
public class NewCarActivity extends BaseWithBackActivity {
    InputLayout mCarModel;
    InputLayout mCarPrice;
    InputLayout mCarEngine;
    InputLayout mCarColor;
    HwDateYMDPicker mCarPublishTimeSelector;
    HwDateYMDPicker mBirthdaySelector;
    /**
     * Each picker serves two rows. The 3-year picker serves both policy expiry rows and the
     * 10-year picker serves the inspection and licence expiry rows, so every click rebinds the
     * picker's OnSelectorDate before showing it.
     */
    HwDateYMDPicker m10YearSelector, m3YearSelector;
    InputLayout mCarStore;
    InputLayout mCarXszPublish;
    InputLayout mCarXszJd;
    View mCpLayout;
    EditText mCardVin; // 车架号
    EditText mCardCP; // 车牌
    TextView mCarVinLink;

    InputLayout mKhPhone;
    TextView mKhBinding;
    EditText mKhName;
    RadioButton mKhMan;
    RadioButton mKhWoman;
    InputLayout mKhCounselor;
    InputLayout mKhType;
    /**
     * 单位客户
     */
    InputLayout mKhCompany;
    InputLayout mKhBirthday;
    InputLayout mKhGz;
    InputLayout mKhFrom;
    InputLayout mKhIdType;
    InputLayout mKhIdNo;
    InputLayout mKhRegion;
    RegionEntity mKhRegionBean;
    InputLayout mKhAddress;
    /**
     * Raw customer type code, taken from the type selector's checkResult or from a prefill. "1"
     * hides the company row. next() copies it into the request only when it is not null.
     */
    String mKhTypeValue;

    InputLayout mWxUserPhone;
    EditText mWxUserName;
    RadioButton mWxUserMan;
    RadioButton mWxUserWoman;
    InputLayout mWxUserIdType;
    InputLayout mWxUserIdNo;
    InputLayout mWxUserRegion;
    RegionEntity mWxUserRegionBean;
    InputLayout mWxUserAddress;

    InputLayout mBxCompany;
    InputLayout mBxJqx;
    InputLayout mBxSyx;
    InputLayout mBxNj;
    InputLayout mBxJzDq;
    InputLayout mBxJqxNo;
    InputLayout mBxSyxNo;

    InputLayout mOtherDesc;
    SelectImageLayout mOtherImageLayout;

    /**
     * The option lists are loaded lazily. Null means not fetched yet, so the first click runs a
     * query and later clicks reuse the list. khIdTypeOptions is shared by the customer and
     * repair-person ID type pickers, and every prefill query overwrites it.
     */
    List<SelectItemEntity> colorOptions;
    List<SelectItemEntity> khFromOptions;
    List<SelectItemEntity> khIdTypeOptions;
    List<SelectItemEntity> bxCompanyOptions;
    /**
     * 选择的车颜色
     */
    SelectItemEntity mSelectColorItem;
    /**
     * 客户来源
     */
    SelectItemEntity mSelectKyFrom;
    /**
     * 证件类型
     */
    SelectItemEntity mSelectKyIdKey;
    SelectItemEntity mSelectBxCompany;
    /**
     * 送修人证件类型
     */
    SelectItemEntity mSelectWxIdKey;

    /**
     * Collapsible section bodies. Each is paired with a toggle button below and flipped by the
     * matching updateMoreInfo overload.
     */
    LinearLayout mCardExtendInfo, mKhExtendInfo, mBxExtendInfo, mSxrExtendInfo, mOtherExtendInfo;
    TextView mBntCarInfoExtend, mBntKhInfoExtend, mBntBxInfoExtend;
    ImageView mBntSxrInfoExtend, mBntOtherInfoExtend;

    LinearLayout mKhCompanyLayout;
    /**
     * Customer picked in SearchCustomerActivity under request 167. next() copies its customer id
     * into the request only while the name field still equals this entry's name exactly, so an
     * edited name leaves that id out.
     */
    private RespSearchCustomerItem searchCustomerItem;
    // VIN码查询结果缓存
    Map<String, CarInfoEntity> carInfoMap = new HashMap<>();
    /**
     * Key under which selectStaff is registered in AppMemoryShared. The same key is passed to
     * SelectStaffActivity as _input_select_staff, so the picker can be handed the list by key.
     */
    String selectStaffKey = "_select_new_car";
    /**
     * Counselor selection. Being final keeps the object registered in onCreate the same one that
     * onActivityResult and next() read. Each prefill clears it and adds at most one entry, and
     * next() uses only index 0.
     */
    final List<RespDepartStaff> selectStaff = new ArrayList<>();
    /**
     * One request object for the whole screen. Prefill writes server ids into its nested car,
     * customer, insurance and repair DTOs. next() fills in the remaining fields and submits it,
     * and the save callback reads the customer id back from it.
     */
    ReqUpdateCarRecord req = new ReqUpdateCarRecord();

    /**
     * Returns null for a VIN that has not been looked up yet during this activity's life.
     */
    public CarInfoEntity getCarInfo(String carVin) {
        return carInfoMap.get(carVin);
    }

    /**
     * Returns the previous entry for the key, as HashMap.put does. The callers here discard that
     * value.
     */
    public CarInfoEntity putCarInfo(String key, CarInfoEntity car) {
        return carInfoMap.put(key, car);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_customer_new_car);
        setBaseTitle("新增车辆");
        // At most one prefill query runs: a non-empty plate wins over the phone number when both
        // are given.
        String carCp = (String) mReader.readObject("_car_cp");
        String customerPhone = mReader.readString("_customer_phone");
        // Registered before any picker can open, so the key passed to SelectStaffActivity already
        // maps to this list.
        AppMemoryShared.putObject(selectStaffKey, selectStaff);

        // The load* methods look up the views that the prefill callbacks further down write into,
        // so they must run before those queries start.
        loadCar();
        loadCustomer();
        loadBx();
        loadWx();
        loadOther();

        findViewById(R.id.bnt_next).setOnClickListener(view -> {
            next();
        });
        // The pickers are only used inside click callbacks, so creating them after the load* calls
        // is early enough for every tap.
        mCarPublishTimeSelector = new HwDateYMDPicker(mActivity);
        mBirthdaySelector = new HwDateYMDPicker(mActivity);
        // The birthday picker gets the date 18 years back as its first bound and the date 70 years
        // back as its second. With today in year Y, the bounds fall in Y-18 and Y-70 on today's
        // month and day.
        Date max = DateUtil.addYear(new Date(), -70);
        Date min = DateUtil.addYear(new Date(), -18);
        mBirthdaySelector.setDateRange(min, max);


        // Policy expiry dates use today and the date three years ahead as their bounds; the
        // three-year date is passed first.
        Date JQMax = new Date();
        Date JQMin = DateUtil.addYear(JQMax, 3);
        m3YearSelector = new HwDateYMDPicker(mActivity);
        m3YearSelector.setDateRange(JQMin, JQMax);

        // Inspection and licence expiry dates use today and the date ten years ahead as their
        // bounds; the later date is passed first here as well.
        Date JQMax2 = new Date();
        Date JQMin2 = DateUtil.addYear(JQMax2, 10);
        m10YearSelector = new HwDateYMDPicker(mActivity);
        m10YearSelector.setDateRange(JQMin2, JQMax2);

        // The plate lookup returns the whole record (car, customer, insurance, repair) and fills
        // every section. The phone lookup only returns customer data and fills just that section.
        if (!StringUtils.isEmpty(carCp)) {
            EPApiOrder.queryCarByCp(carCp).setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(new DataCallback<RespCarRecord>() {
                        @Override
                        public void callback(RespCarRecord cars) {
                            loadDefaultByCar(cars);
                        }
                    }).execute();
        } else if (!StringUtils.isEmpty(customerPhone)) {
            EPApiCommon.queryCustomerByPhone(customerPhone).setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(new DataCallback<RespCustomerInfo>() {
                        @Override
                        public void callback(RespCustomerInfo customerInfo) {
                            loadDefaultByCustomer(customerInfo);
                        }
                    }).execute();
        }
    }

    /**
     * Binds the car section. The plate and VIN rows share one scan-input layout, so each row's
     * label, hint, scan button and required marker are set in code.
     */
    private void loadCar() {
        View sc1 = findViewById(R.id.order_1);

        // The no-plate option is hidden on this screen. That matches next(), which refuses plates
        // shorter than 7 characters.
        findViewById(R.id.no_car_cp).setVisibility(View.GONE);
        findViewById(R.id.no_car_cp_label).setVisibility(View.GONE);

        mCardExtendInfo = findViewById(R.id.new_order_card_extend_info);
        mBntCarInfoExtend = findViewById(R.id.bnt_car_extend_info);
        mCarModel = findViewById(R.id.car_type_name);
        mCarPrice = findViewById(R.id.car_price);
        mCarEngine = findViewById(R.id.car_engine);
        mCarColor = findViewById(R.id.car_color);
        mCarXszPublish = findViewById(R.id.car_xsz_publish);
        mCarXszJd = findViewById(R.id.car_xsz_jd);
        mCarStore = findViewById(R.id.car_m_d);

        mCpLayout = sc1.findViewById(R.id.view_scan_1);
        TextView label = mCpLayout.findViewById(R.id.input_label);
        label.setText("车牌号码");
        mCardCP = mCpLayout.findViewById(R.id.input_edit);
        mCardCP.setHint("请输入车牌号码");
        // The plate edit gets a FilterLength built with 8. next() supplies the lower bound by
        // rejecting anything under 7 characters.
        mCardCP.setFilters(new InputFilter[]{new FilterLength(8)});
        mCpLayout.findViewById(R.id.input_bnt_scan).setOnClickListener(v -> {
            // Request 160 returns the recognised plate in the carNumber extra. onActivityResult
            // then looks up the existing record for that plate.
            NextWriter.with(mActivity).toClass(ScanCarNumActivity.class).requestCode(160).next();
        });

        View sc2 = sc1.findViewById(R.id.view_scan_2);
        label = sc2.findViewById(R.id.input_label);
        label.setText("VIN码");
        // The required marker is hidden on the VIN row, and next() does not check the VIN either,
        // so an empty VIN is submitted as is.
        sc2.findViewById(R.id.item_require).setVisibility(View.INVISIBLE);
        mCarVinLink = sc1.findViewById(R.id.view_scan_2_link);
        mCardVin = sc2.findViewById(R.id.input_edit);
        mCardVin.setHint("请输入车辆VIN码");
        sc2.findViewById(R.id.input_bnt_scan).setOnClickListener(v -> {
            // Request 161 returns the VIN in the carVin extra. onActivityResult then queries car
            // details for it and fills the model row in place.
            NextWriter.with(mActivity).toClass(ScanCarVinActivity.class).requestCode(161).next();
        });

        // The details link is shown only while the VIN is exactly 17 characters long. Typing a
        // 16th or 18th character hides it.
        mCardVin.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String query) {
                if (query.length() == 17) {
                    mCarVinLink.setVisibility(View.VISIBLE);
                } else {
                    mCarVinLink.setVisibility(View.GONE);
                }
            }
        });

        mCarVinLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // A VIN already in carInfoMap opens CarModelActivity straight away. Otherwise the VIN is
        // queried first and the result cached before navigating, so a second tap on the same VIN
        // skips the network.
        mCarVinLink.setOnClickListener(view -> {
            final String vin = readEditText(mCardVin);
            if (StringUtils.isEmpty(vin)) {
                showToast("请输入车牌VIN码");
                return;
            }
            CarInfoEntity car = getCarInfo(vin);
            if (car == null) {
                EPApiDiscernCar.queryCarInfoByVin(vin)
                        .setTaskListener(EPSyncListener.create(mActivity, "查询车辆信息..."))
                        .setDataCallback(new DataCallback<CarInfoEntity>() {
                            @Override
                            public void callback(CarInfoEntity car) {
                                putCarInfo(vin, car);
                                NextWriter.with(mActivity).toClass(CarModelActivity.class).put("_car", car).next();
                            }
                        }).execute();
            } else {
                NextWriter.with(mActivity).toClass(CarModelActivity.class).put("_car", car).next();
            }
        });

        mBntCarInfoExtend.setOnClickListener(view -> {
            updateMoreInfo(mBntCarInfoExtend, mCardExtendInfo);
        });

        // One callback serves both the colour row and the licence issue date row, branching on
        // viewId.
        OnSelectCallback callback = new OnSelectCallback() {
            @Override
            public void onSelect(int viewId, String checkResult) {
                if (viewId == R.id.car_color) {
                    // Only a null list triggers a fetch. Whatever toSelectItem returns is kept,
                    // and an empty list makes showColorOptions show a toast instead of a menu.
                    if (colorOptions == null) {
                        EPApiCommon.queryOrderOption("CAR_BODY_COLOR")
                                .setTaskListener(EPSyncListener.create(mActivity))
                                .setDataCallback(new DataCallback<List>() {
                                    @Override
                                    public void callback(List list) {
                                        colorOptions = CommonUtil.toSelectItem(list);
                                        showColorOptions();
                                    }
                                }).execute();
                    } else {
                        showColorOptions();
                    }
                } else if (viewId == R.id.car_xsz_publish) {
                    // The isShow guard keeps a second tap from rebinding the listener and
                    // reopening a picker that is already open.
                    if (!mCarPublishTimeSelector.isShow()) {
                        mCarPublishTimeSelector.setOnSelectorDate(new HwDateYMDPicker.OnSelectorDate() {
                            @Override
                            public void onSelector(int year, int month, int day) {
                                mCarXszPublish.setContent(CommonUtil.toTime(year, month, day));
                            }
                        });
                        mCarPublishTimeSelector.onShow("发证日期");
                    }
                }
            }
        };
        mCarColor.setOnSelectCallback(callback);
        mCarXszPublish.setOnSelectCallback(callback);

        // The record date defaults to today as yyyy-MM-dd, and the store row to the logged-in
        // user's store name, which next() sends as the creating store.
        mCarXszJd.setContent(DateUtils.toDateString(new Date(), "yyyy-MM-dd"));
        mCarXszJd.getUnitView().setVisibility(View.INVISIBLE);
        mCarStore.setContent(EPContext.instance().getUser().getStoreName());
        // The brand name is written straight into req here because no brand view exists to read
        // back in next(). Only the model name and price go into visible rows.
        mCarModel.setOnSelectCallback(new OnSelectCallback() {
            @Override
            public void onSelect(int viewId, String checkResult) {
                DialogUtil.createCarDialog(mActivity).setOnSelectCarType(new DialogCarSelector.OnSelectCarTypeCallback() {
                    @Override
                    public void onSelectCar(RespCarBrand brand, RespCarBrandType.RespCarBrandTypeItem type, RespCarBrandTypeConfig.RespCarBrandTypeConfigItem config) {
                        mCarModel.setContent(config.getName());
                        mCarPrice.setContent(config.getPrice());
                        req.getAddOrUpdateCarReqDto().setCarBrand(brand.getName());
                    }
                }).show();
            }
        });
    }

    /**
     * Binds the customer section and one shared select callback for counselor, type, birthday,
     * source, ID type and region.
     */
    private void loadCustomer() {
        mKhExtendInfo = findViewById(R.id.new_order_kh_extend_info);
        mBntKhInfoExtend = findViewById(R.id.bnt_kh_extend_info);
        mKhCompanyLayout = findViewById(R.id.kh_company_layout);
        mKhPhone = findViewById(R.id.kh_phone);
        mKhBinding = findViewById(R.id.kh_binding);
        View sex = findViewById(R.id.kh_sex);
        mKhName = sex.findViewById(R.id.input_edit);
        mKhMan = sex.findViewById(R.id.set_man);
        mKhWoman = sex.findViewById(R.id.set_woman);
        mKhCounselor = findViewById(R.id.kh_counselor);
        mKhType = findViewById(R.id.kh_type);
        mKhCompany = findViewById(R.id.kh_company);
        mKhBirthday = findViewById(R.id.kh_birthday);
        mKhGz = findViewById(R.id.kh_gz);
        mKhFrom = findViewById(R.id.kh_from);
        mKhIdType = findViewById(R.id.kh_id_type);
        mKhIdNo = findViewById(R.id.kh_id_no);
        mKhRegion = findViewById(R.id.kh_region);
        mKhAddress = findViewById(R.id.kh_address);

        // Man is checked by default. next() turns a checked man into 1 and anything else into 2.
        mKhMan.setChecked(true);

        // The search-and-bind link is shown for manual entry. Both prefill paths hide it again.
        mKhBinding.setVisibility(View.VISIBLE);

        mBntKhInfoExtend.setOnClickListener(view -> {
            updateMoreInfo(mBntKhInfoExtend, mKhExtendInfo);
        });
        mKhBinding.setOnClickListener(v -> {
            // Request 167 returns a RespSearchCustomerItem under _cus, which fills the name, phone
            // and sex rows and is kept for next().
            NextWriter.with(mActivity).requestCode(167).toClass(SearchCustomerActivity.class).next();
        });


        OnSelectCallback callback = new OnSelectCallback() {
            @Override
            public void onSelect(int viewId, String checkResult) {
                // The picker gets the shared list's key, not the list itself. The choice is read
                // back from selectStaff when request 162 returns.
                if (viewId == R.id.kh_counselor) {
                    NextWriter.with(mActivity).toClass(SelectStaffActivity.class).requestCode(162)
                            .put("_input_select_staff", selectStaffKey)
                            .put("_key_select_staff", "1")
                            .next();
                } else if (viewId == R.id.kh_type) {
                    // checkResult is stored unchanged. "1" hides the company row and any other
                    // value shows it.
                    mKhTypeValue = checkResult;
                    if ("1".equals(checkResult)) {
                        mKhCompanyLayout.setVisibility(View.GONE);
                    } else {
                        mKhCompanyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (viewId == R.id.kh_birthday) {
                    if (!mBirthdaySelector.isShow()) {
                        mBirthdaySelector.setOnSelectorDate(new HwDateYMDPicker.OnSelectorDate() {
                            @Override
                            public void onSelector(int year, int month, int day) {
                                mKhBirthday.setContent(CommonUtil.toTime(year, month, day));
                            }
                        });
                        mBirthdaySelector.onShow("客户生日");
                    }
                } else if (viewId == R.id.kh_from) {
                    // The source list is fetched once. After that, each tap reopens the menu from
                    // the cached khFromOptions.
                    if (khFromOptions == null) {
                        EPContextData.getInstance().queryCustomerFrom(mActivity, entries -> {
                            khFromOptions = CommonUtil.toSelectItem(entries);
                            showCounselorFrom();
                        });
                    } else {
                        showCounselorFrom();
                    }
                } else if (viewId == R.id.kh_id_type) {
                    if (khIdTypeOptions == null) {
                        EPContextData.getInstance().queryIdTypes(mActivity, entries -> {
                            khIdTypeOptions = CommonUtil.toSelectItem(entries);
                            // viewId is passed along so showCounselorIdType writes the pick into
                            // the customer fields, not the repair-person fields.
                            showCounselorIdType(viewId);
                        });
                    } else {
                        showCounselorIdType(viewId);
                    }
                } else if (viewId == R.id.kh_region) {
                    // Only the joined text, e.g. "A - B - C" for province A, city B and area C, is
                    // kept in the row. next() sends that string as the location.
                    DialogUtil.createSelectRegion(mActivity).setOnRegionCallback(new OnRegionCallback() {
                        @Override
                        public void onRegionCallback(RegionEntity province, RegionEntity city, RegionEntity area) {
                            mKhRegion.setContent(province.getName() + " - " + city.getName() + " - " + area.getName());
                        }
                    }).show();
                }
            }
        };

        mKhCounselor.setOnSelectCallback(callback);
        mKhType.setOnSelectCallback(callback);
        mKhBirthday.setOnSelectCallback(callback);
        mKhFrom.setOnSelectCallback(callback);
        mKhIdType.setOnSelectCallback(callback);
        mKhRegion.setOnSelectCallback(callback);
    }

    /**
     * Binds the insurance and inspection section. Its four date rows share two pickers through one
     * select callback.
     */
    private void loadBx() {
        View sc3 = findViewById(R.id.order_3);
        mBxExtendInfo = findViewById(R.id.new_order_bx_extend_info);
        mBntBxInfoExtend = findViewById(R.id.bnt_bx_extend_info);
        mBxCompany = sc3.findViewById(R.id.bx_company);
        mBxJqx = sc3.findViewById(R.id.bx_jqx);
        mBxSyx = sc3.findViewById(R.id.bx_syx);
        mBxNj = sc3.findViewById(R.id.bx_nj);
        mBxJzDq = sc3.findViewById(R.id.bx_jz_dq);
        mBxJqxNo = sc3.findViewById(R.id.bx_jqx_no);
        mBxSyxNo = sc3.findViewById(R.id.bx_syx_no);

        mBxJqxNo.setInputEnglish(22);
        mBxSyxNo.setInputEnglish(22);

        mBntBxInfoExtend.setOnClickListener(view -> {
            updateMoreInfo(mBntBxInfoExtend, mBxExtendInfo);
        });

        OnSelectCallback callback = new OnSelectCallback() {
            @Override
            public void onSelect(int viewId, String checkResult) {
                // The insurer list is fetched once and cached in bxCompanyOptions. An empty result
                // shows a toast instead of a menu.
                if (viewId == R.id.bx_company) {
                    if (bxCompanyOptions == null) {
                        EPContextData.getInstance().queryInsuranceCompany(mActivity, true, companies -> {
                            bxCompanyOptions = CommonUtil.toSelectItem(companies);
                            showBxCompany();
                        });
                    } else {
                        showBxCompany();
                    }
                } else if (viewId == R.id.bx_jqx) {
                    // The compulsory and commercial policy rows share m3YearSelector. Each tap
                    // rebinds the listener, so the chosen date lands in the row that was tapped.
                    if (!m3YearSelector.isShow()) {
                        m3YearSelector.setOnSelectorDate(new HwDateYMDPicker.OnSelectorDate() {
                            @Override
                            public void onSelector(int year, int month, int day) {
                                mBxJqx.setContent(CommonUtil.toTime(year, month, day));
                            }
                        });
                        m3YearSelector.onShow("交强险到期");
                    }
                } else if (viewId == R.id.bx_syx) {
                    if (!m3YearSelector.isShow()) {
                        m3YearSelector.setOnSelectorDate(new HwDateYMDPicker.OnSelectorDate() {
                            @Override
                            public void onSelector(int year, int month, int day) {
                                mBxSyx.setContent(CommonUtil.toTime(year, month, day));
                            }
                        });
                        m3YearSelector.onShow("商业险到期");
                    }
                } else if (viewId == R.id.bx_nj) {
                    // The inspection and licence rows share m10YearSelector in the same way as the
                    // policy rows share the three-year picker.
                    if (!m10YearSelector.isShow()) {
                        m10YearSelector.setOnSelectorDate(new HwDateYMDPicker.OnSelectorDate() {
                            @Override
                            public void onSelector(int year, int month, int day) {
                                mBxNj.setContent(CommonUtil.toTime(year, month, day));
                            }
                        });
                        m10YearSelector.onShow("年检到期");
                    }
                } else if (viewId == R.id.bx_jz_dq) {
                    if (!m10YearSelector.isShow()) {
                        m10YearSelector.setOnSelectorDate(new HwDateYMDPicker.OnSelectorDate() {
                            @Override
                            public void onSelector(int year, int month, int day) {
                                // This row builds its text from year, month and day joined by
                                // dashes using toTwo, rather than CommonUtil.toTime as the other
                                // date rows do.
                                mBxJzDq.setContent(year + "-" + CommonUtil.toTwo(month) + "-" + CommonUtil.toTwo(day));
                            }
                        });
                        m10YearSelector.onShow("驾照到期");
                    }
                }
            }
        };

        mBxCompany.setOnSelectCallback(callback);
        mBxJqx.setOnSelectCallback(callback);
        mBxSyx.setOnSelectCallback(callback);
        mBxNj.setOnSelectCallback(callback);
        mBxJzDq.setOnSelectCallback(callback);
    }

    /**
     * Binds the repair-person section, its copy-from-customer button and one select callback for
     * ID type and region.
     */
    private void loadWx() {
        mSxrExtendInfo = findViewById(R.id.new_order_sxr_extend_info);
        mBntSxrInfoExtend = findViewById(R.id.bnt_new_order_sxr);

        mWxUserPhone = findViewById(R.id.sxr_phone);
        View viewSex = findViewById(R.id.sxr_sex);
        mWxUserName = viewSex.findViewById(R.id.input_edit);
        mWxUserMan = viewSex.findViewById(R.id.set_man);
        mWxUserWoman = viewSex.findViewById(R.id.set_woman);
        TextView label2 = viewSex.findViewById(R.id.input_label);
        // The sex row reuses the labelled input layout. Its label is made invisible but still
        // takes up its space.
        label2.setVisibility(View.INVISIBLE);
        mWxUserMan.setChecked(true);

        mWxUserIdType = findViewById(R.id.sxr_id_type);
        mWxUserIdNo = findViewById(R.id.sxr_id_no);
        mWxUserRegion = findViewById(R.id.sxr_region);
        mWxUserAddress = findViewById(R.id.sxr_address);

        // 送修人信息同客户信息
        findViewById(R.id.wx_user_check).setOnClickListener(viewC -> {
            // Copies the customer's current values a single time; later edits to the customer
            // section are not mirrored. If neither customer radio is checked, the woman radio is
            // cleared and the man radio keeps its state.
            mWxUserPhone.setContent(mKhPhone.getContent());
            mWxUserName.setText(mKhName.getText().toString());
            if (mKhMan.isChecked()) {
                mWxUserMan.setChecked(true);
            } else {
                mWxUserWoman.setChecked(mKhWoman.isChecked());
            }
            mWxUserIdType.setContent(mKhIdType.getContent());
            mWxUserIdNo.setContent(mKhIdNo.getContent());
            mWxUserRegion.setContent(mKhRegion.getContent());
            mWxUserAddress.setContent(mKhAddress.getContent());

            // The ID type selection is copied as well as its text, so next() sends the customer's
            // ID type code for the repair person too.
            mWxUserRegionBean = mKhRegionBean;
            mSelectWxIdKey = mSelectKyIdKey;
        });

        mBntSxrInfoExtend.setOnClickListener(view -> {
            updateMoreInfo(mBntSxrInfoExtend, mSxrExtendInfo);
        });

        OnSelectCallback callback = new OnSelectCallback() {
            @Override
            public void onSelect(int viewId, String checkResult) {
                if (viewId == R.id.sxr_id_type) {
                    // Shares the khIdTypeOptions cache with the customer picker, so whichever row
                    // is tapped first loads the list for both.
                    if (khIdTypeOptions == null) {
                        EPContextData.getInstance().queryIdTypes(mActivity, entries -> {
                            khIdTypeOptions = CommonUtil.toSelectItem(entries);
                            showCounselorIdType(viewId);
                        });
                    } else {
                        showCounselorIdType(viewId);
                    }
                } else if (viewId == R.id.sxr_region) {
                    // As for the customer region, only the joined province, city and area names
                    // are kept and later sent as the region string.
                    DialogUtil.createSelectRegion(mActivity).setOnRegionCallback(new OnRegionCallback() {
                        @Override
                        public void onRegionCallback(RegionEntity province, RegionEntity city, RegionEntity area) {
                            mWxUserRegion.setContent(province.getName() + " - " + city.getName() + " - " + area.getName());
                        }
                    }).show();
                }
            }
        };
        mWxUserRegion.setOnSelectCallback(callback);
        mWxUserIdType.setOnSelectCallback(callback);
    }

    /**
     * Binds the remarks and photo section. Photo results come back under request 90 in
     * onActivityResult.
     */
    private void loadOther() {
        mOtherExtendInfo = findViewById(R.id.new_order_other_extend_info);
        mBntOtherInfoExtend = findViewById(R.id.bnt_new_order_other);
        mOtherDesc = findViewById(R.id.other_desc);
        mOtherImageLayout = findViewById(R.id.other_select_image);

        mBntOtherInfoExtend.setOnClickListener(view -> {
            updateMoreInfo(mBntOtherInfoExtend, mOtherExtendInfo);
        });
    }

    /**
     * Prefill from a plate lookup. Along with the views, it writes the car, customer, insurance
     * and repair ids into req, so the saved request refers to the existing records.
     */
    private void loadDefaultByCar(RespCarRecord recordInfo) {
        // Cleared first so that a prefill leaves at most one counselor in the list.
        selectStaff.clear();

        RespCarInfo car = recordInfo.getCarInfoResDto();
        // The car id is stored so the save callback can post Refresh_Car_Update with it.
        req.getAddOrUpdateCarReqDto().setId(car.getId());
        // 车辆信息
        mCardCP.setText(car.getLicensePlateNumber());
        mCardVin.setText(car.getVinNumber());
        mCarModel.setContent(car.getCarModel());
        // The price is shown with a 万 suffix. next() cuts the text at the first 万 before parsing,
        // so "12.5万" is sent as 12.5.
        mCarPrice.setContent(car.getManufacturerGuidancePrice() + "万");
        mCarEngine.setContent(car.getEngineNumber());
        mCarColor.setContent(car.getCarColor());
        mCarXszPublish.setContent(DateUtil.toSampleTime(car.getCertificationTime()));
        mCarXszJd.setContent(DateUtil.toSampleTime(car.getCreateTime()));
        req.getAddOrUpdateCarReqDto().setCarBrand(car.getCarBrand());
        // 客户信息
        RespCarCustomer customer = recordInfo.getCustomerInfoResDto();
        req.getAddOrUpdateCustomerReqDto().setId(customer.getId());
        mKhPhone.setContent(customer.getCustomerTelephone());
        mKhName.setText(customer.getCustomerName());
        // Sex code 1 checks man, and any other code checks woman.
        if (customer.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        } else {
            mKhWoman.setChecked(true);
        }
        // A consultant id of 0 or less counts as none: the list stays empty and the row is
        // blanked.
        if (customer.getExclusiveConsultantStaffId() > 0) {
            selectStaff.add(new RespDepartStaff(customer.getExclusiveConsultantStaffId(), customer.getExclusiveConsultantStaffName()));
            mKhCounselor.setContent(customer.getExclusiveConsultantStaffName());
        } else {
            mKhCounselor.setContent("");
        }
        // Only "1" and "2" are handled. Any other type code is stored in mKhTypeValue but leaves
        // the type row, company row and its visibility as they were.
        mKhTypeValue = String.valueOf(customer.getCustomerType());
        if ("1".equals(mKhTypeValue)) {
            mKhCompanyLayout.setVisibility(View.GONE);
            mKhType.setContent("个人客户");
            mKhCompany.setContent("");
        } else if ("2".equals(mKhTypeValue)) {
            mKhCompanyLayout.setVisibility(View.VISIBLE);
            mKhType.setContent("单位客户");
            mKhCompany.setContent(customer.getCustomerOrganizationName());
        }
        final String ky = customer.getCustomerSource();
        // The source code is matched against option values when the list arrives. The matched
        // entry, not the row text, is what next() sends; no match leaves both unchanged.
        EPContextData.getInstance().queryCustomerFrom(mActivity, false, entries -> {
            khFromOptions = CommonUtil.toSelectItem(entries);
            if (khFromOptions == null) {
                return;
            }
            for (SelectItemEntity value : khFromOptions) {
                if (value.getValue().equals(ky)) {
                    mSelectKyFrom = value;
                    mKhFrom.setContent(value.getName());
                    break;
                }
            }
        });
        final String khIdType = customer.getCertificatesType();
        // The ID number is filled only when the stored type code matches an option. With no match,
        // both the type row and the number row stay empty.
        EPContextData.getInstance().queryIdTypes(mActivity, false, entries -> {
            khIdTypeOptions = CommonUtil.toSelectItem(entries);
            if (khIdTypeOptions == null) {
                return;
            }
            for (SelectItemEntity id : khIdTypeOptions) {
                if (id.getValue().equals(khIdType)) {
                    mSelectKyIdKey = id;
                    mKhIdType.setContent(id.getName());
                    mKhIdNo.setContent(customer.getCertificatesCode());
                    break;
                }
            }
        });
        // The birthday is shown as received. next() converts it with DateUtil.toTimeCode, but only
        // when the row is not empty.
        mKhBirthday.setContent(customer.getCustomerBirthday());
        // The balance is shown with String.valueOf and parsed back in next() with
        // CommonUtil.strToFloat.
        mKhGz.setContent(String.valueOf(customer.getCustomerAccountMoney()));
        mKhRegion.setContent(customer.getLocation());
        mKhAddress.setContent(customer.getAddress());

        // 通过车辆查询需要隐藏
        mKhBinding.setVisibility(View.INVISIBLE);


        // 交强险信息
        RespCarInsurance insurance = recordInfo.getInsuranceExaminationInfoResDto();
        // The insurance DTO is fetched even when the record has no insurance, but its id is only
        // set when insurance data exists.
        ReqUpdateInsurance updateInsurance = req.getAddOrUpdateInsuranceExaminationReqDto();
        if (insurance != null) {
            updateInsurance.setId(insurance.getId());
            mBxCompany.setContent(insurance.getInsuranceCompany());
            // Each expiry time is turned into display text with toSampleTime. next() converts
            // non-empty rows back with toTimeCode, and empty rows are not written into the
            // request.
            mBxJqx.setContent(DateUtil.toSampleTime(insurance.getCtiExpireTime()));
            mBxSyx.setContent(DateUtil.toSampleTime(insurance.getCiExpireTime()));
            mBxNj.setContent(DateUtil.toSampleTime(insurance.getYiExpireTime()));
            mBxJzDq.setContent(DateUtil.toSampleTime(insurance.getDlExpireTime()));
            mBxJqxNo.setContent(insurance.getCtiOrderNumber());
            mBxSyxNo.setContent(insurance.getCiOrderNumber());
        }
        // 送修人信息
        RespCarRepair repair = recordInfo.getDeliverRepairPeopleInfoResDto();
        // Without repair data, the repair DTO keeps no id and the repair rows keep their defaults.
        if (repair != null) {
            ReqNewOrderRepair updateRepair = req.getAddOrUpdateDeliverRepairPeopleInfoReqDto();
            updateRepair.setId(repair.getId());
            updateRepair.setCarId(repair.getCarId());
            mWxUserPhone.setContent(repair.getTelephone());
            mWxUserName.setText(repair.getName());
            if (repair.getSex() == 1) {
                mWxUserMan.setChecked(true);
            } else {
                mWxUserWoman.setChecked(true);
            }
            // The repair record stores the ID type as a number, so it is turned into text for
            // matching against option values. next() converts it back with strToInt.
            String wxIdType = String.valueOf(repair.getCertificatesType());
            // The ID-type options are queried here as well, so the repair person's ID type is
            // matched once they have arrived. The number below is set either way.
            EPContextData.getInstance().queryIdTypes(mActivity, false, entries -> {
                khIdTypeOptions = CommonUtil.toSelectItem(entries);
                if (khIdTypeOptions == null) {
                    return;
                }
                for (SelectItemEntity value : khIdTypeOptions) {
                    if (value.getValue().equals(wxIdType)) {
                        mSelectWxIdKey = value;
                        mWxUserIdType.setContent(value.getName());
                        mWxUserIdNo.setContent(repair.getCertificatesNumber());
                        break;
                    }
                }
            });
            mWxUserIdNo.setContent(repair.getCertificatesNumber());
            mWxUserRegion.setContent(repair.getRegion());
            mWxUserAddress.setContent(repair.getAddress());
        }
        // 其它
        if (!CommonUtil.isEmpty(car.getCarPictures())) {
            mOtherImageLayout.addImage(AliYunUploader.wrappingImages(car.getCarPictures()));
        }
        // Remarks are read from the car data, and next() writes them back into the car DTO.
        mOtherDesc.setContent(car.getCarRemarks());
    }

    /**
     * Prefill from a phone lookup. Only the customer rows and the customer id are filled. The
     * request carries no car id, and the car, insurance and repair rows keep their defaults.
     */
    private void loadDefaultByCustomer(RespCustomerInfo customer) {
        // Cleared so that a consultant from this record replaces any earlier pick rather than
        // being added after it.
        selectStaff.clear();

        req.getAddOrUpdateCustomerReqDto().setId(customer.getId());
        mKhPhone.setContent(customer.getCustomerTelephone());
        mKhName.setText(customer.getCustomerName());
        if (customer.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        } else {
            mKhWoman.setChecked(true);
        }
        if (customer.getExclusiveConsultantStaffId() > 0) {
            selectStaff.add(new RespDepartStaff(customer.getExclusiveConsultantStaffId(), customer.getExclusiveConsultantStaffName()));
            mKhCounselor.setContent(customer.getExclusiveConsultantStaffName());
        } else {
            mKhCounselor.setContent("");
        }
        // Same type handling as the plate prefill: "1" hides the company row, "2" shows it with
        // the organisation name.
        mKhTypeValue = String.valueOf(customer.getCustomerType());
        if ("1".equals(mKhTypeValue)) {
            mKhCompanyLayout.setVisibility(View.GONE);
            mKhType.setContent("个人客户");
            mKhCompany.setContent("");
        } else if ("2".equals(mKhTypeValue)) {
            mKhCompanyLayout.setVisibility(View.VISIBLE);
            mKhType.setContent("单位客户");
            mKhCompany.setContent(customer.getCustomerOrganizationName());
        }
        final String ky = customer.getCustomerSource();
        // Same asynchronous source match as the plate prefill. mSelectKyFrom keeps its previous
        // value until a match arrives.
        EPContextData.getInstance().queryCustomerFrom(mActivity, false, entries -> {
            khFromOptions = CommonUtil.toSelectItem(entries);
            if (khFromOptions == null) {
                return;
            }
            for (SelectItemEntity value : khFromOptions) {
                if (value.getValue().equals(ky)) {
                    mSelectKyFrom = value;
                    mKhFrom.setContent(value.getName());
                    break;
                }
            }
        });
        final String khIdType = customer.getCertificatesType();
        EPContextData.getInstance().queryIdTypes(mActivity, false, entries -> {
            khIdTypeOptions = CommonUtil.toSelectItem(entries);
            if (khIdTypeOptions == null) {
                return;
            }
            for (SelectItemEntity id : khIdTypeOptions) {
                if (id.getValue().equals(khIdType)) {
                    mSelectKyIdKey = id;
                    mKhIdType.setContent(id.getName());
                    mKhIdNo.setContent(customer.getCertificatesCode());
                    break;
                }
            }
        });
        mKhBirthday.setContent(customer.getCustomerBirthday());
        mKhGz.setContent(String.valueOf(customer.getCustomerAccountMoney()));
        mKhRegion.setContent(customer.getLocation());
        mKhAddress.setContent(customer.getAddress());

        // Hidden because the customer is already identified by the phone lookup.
        mKhBinding.setVisibility(View.INVISIBLE);
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so the tap expands
     * the section and shows the close icon.
     */
    private void updateMoreInfo(TextView btn, LinearLayout view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_new_order_more, 0);
        } else {
            view.setVisibility(View.VISIBLE);
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_new_order_more_close, 0);
        }
    }

    /**
     * ImageView variant used by the repair-person and other sections. The toggle logic is the
     * same, but the icon is swapped with setImageResource.
     */
    private void updateMoreInfo(ImageView btn, LinearLayout view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            btn.setImageResource(R.mipmap.ic_new_order_open);
        } else {
            view.setVisibility(View.VISIBLE);
            btn.setImageResource(R.mipmap.ic_new_order_close);
        }
    }

    /**
     * A null or empty list shows a toast instead of an empty menu. The picked entry goes into
     * mSelectColorItem, but next() sends the displayed name from mCarColor.
     */
    private void showColorOptions() {
        if (CommonUtil.isEmpty(colorOptions)) {
            showToast("没有可选的颜色");
            return;
        }
        DialogUtil.createBottomMenu(mActivity, colorOptions, new DialogUtil.OnSelectItemCallback() {
            @Override
            public void onSelectItem(SelectItemEntity value) {
                mSelectColorItem = value;
                mCarColor.setContent(value.getName());
            }
        }).show();
    }

    /**
     * The picked entry's value is what next() sends as the customer source, and its name is what
     * the row shows.
     */
    private void showCounselorFrom() {
        if (CommonUtil.isEmpty(khFromOptions)) {
            showToast("没有客户类型可以选择");
            return;
        }
        DialogUtil.createBottomMenu(mActivity, khFromOptions, new DialogUtil.OnSelectItemCallback() {
            @Override
            public void onSelectItem(SelectItemEntity value) {
                mSelectKyFrom = value;
                mKhFrom.setContent(value.getName());
            }
        }).show();
    }

    /**
     * The menu callback captures viewId. Any id other than kh_id_type writes into the
     * repair-person selection and row.
     */
    private void showCounselorIdType(int viewId) {
        if (CommonUtil.isEmpty(khIdTypeOptions)) {
            showToast("没有证件类型选择");
            return;
        }
        DialogUtil.createBottomMenu(mActivity, khIdTypeOptions, new DialogUtil.OnSelectItemCallback() {
            @Override
            public void onSelectItem(SelectItemEntity value) {
                if (viewId == R.id.kh_id_type) {
                    mSelectKyIdKey = value;
                    mKhIdType.setContent(value.getName());
                } else {
                    mSelectWxIdKey = value;
                    mWxUserIdType.setContent(value.getName());
                }
            }
        }).show();
    }

    /**
     * The picked insurer's name is shown in mBxCompany, and next() sends that displayed name as
     * the insurance company.
     */
    private void showBxCompany() {
        if (CommonUtil.isEmpty(bxCompanyOptions)) {
            showToast("没有证件类型选择");
            return;
        }
        DialogUtil.createBottomMenu(mActivity, bxCompanyOptions, new DialogUtil.OnSelectItemCallback() {
            @Override
            public void onSelectItem(SelectItemEntity value) {
                mSelectBxCompany = value;
                mBxCompany.setContent(value.getName());
            }
        }).show();
    }

    /**
     * Scan path for a VIN. It queries without checking carInfoMap, caches the result, and fills
     * the model, price and brand in place instead of opening CarModelActivity.
     */
    private void queryCarInfoByVin(final String vin) {
        EPApiDiscernCar.queryCarInfoByVin(vin)
                .setTaskListener(EPSyncListener.create(mActivity, "查询车辆信息..."))
                .setDataCallback(new DataCallback<CarInfoEntity>() {
                    @Override
                    public void callback(CarInfoEntity car) {
                        putCarInfo(vin, car);
                        loadCarInfo(car);
                    }
                }).execute();
    }

    /**
     * Fills the same two rows and brand field that the car-type dialog fills, but from the VIN
     * query result.
     */
    private void loadCarInfo(CarInfoEntity car) {
        mCarModel.setContent(car.getName());
        mCarPrice.setContent(car.getPrice());
        req.getAddOrUpdateCarReqDto().setCarBrand(car.getBrand());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code, so a cancelled scan
        // or picker leaves the form untouched.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 160) {
            String carNum = AppBundleUtil.attach(data).findString("carNumber");
            mCardCP.setText(carNum);
            // After a plate scan, type 1 looks up the existing record for that plate and fills the
            // form from it.
            queryCarInfo(1, carNum);
        } else if (requestCode == 161) { // 车架号扫描回调
            final String vin = AppBundleUtil.attach(data).findString("carVin");
            mCardVin.setText(vin);
            // The VIN query is posted to the UI thread 200 ms later instead of running inline,
            // after the scanned VIN has been set into the edit.
            EPExecutors.postUIDelayed(new Runnable() {
                @Override
                public void run() {
                    queryCarInfoByVin(vin);
                }
            }, 200L);
        } else if (requestCode == 162) {
            // An empty list leaves the counselor row as it was, so backing out of the picker with
            // OK but no pick changes nothing.
            if (selectStaff.size() > 0) {
                mKhCounselor.setContent(selectStaff.get(0).getName());
            }
        } else if (requestCode == 90) {
            // Image paths returned under request 90 are appended to the photo layout. next() later
            // reads them back with getPaths.
            ArrayList<String> filePaths = ImageUtil.readPaths(data);
            mOtherImageLayout.addImage(filePaths);
        } else if (requestCode == 167) {
            // A missing _cus object leaves the form unchanged, but searchCustomerItem is still
            // replaced with null.
            searchCustomerItem = (RespSearchCustomerItem) AppBundleUtil.attach(data).findObject("_cus");
            if (searchCustomerItem != null) {
                mKhName.setText(searchCustomerItem.getCustomerName());
                mKhPhone.setContent(searchCustomerItem.getCustomerTelephone());
                if (searchCustomerItem.getCustomerSex() == 1) {
                    mKhMan.setChecked(true);
                } else {
                    mKhWoman.setChecked(true);
                }
            }
        }
    }

    /**
     * Only type 1, the plate lookup, is handled. Any other type does nothing.
     */
    private void queryCarInfo(int type, String carNum) {
        if (type == 1) {
            EPApiOrder.queryCarByCp(carNum)
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(new DataCallback<RespCarRecord>() {
                        @Override
                        public void callback(RespCarRecord recordInfo) {
                            loadCardInfo(recordInfo);
                        }
                    }).execute();
        }
    }

    /**
     * Fills the car, customer and insurance rows from a scanned plate's record. It writes no ids
     * into req and leaves the repair rows and the binding link untouched.
     */
    private void loadCardInfo(RespCarRecord recordInfo) {
        // Cleared so a consultant from the scanned record replaces any counselor picked earlier.
        selectStaff.clear();

        RespCarInfo car = recordInfo.getCarInfoResDto();
        mCardCP.setText(car.getLicensePlateNumber());
        mCardVin.setText(car.getVinNumber());
        mCarModel.setContent(car.getCarModel());
        // Same 万 suffix as the plate prefill. next() strips it again before parsing the price.
        mCarPrice.setContent(car.getManufacturerGuidancePrice() + "万");
        mCarEngine.setContent(car.getEngineNumber());
        mCarColor.setContent(car.getCarColor());
        mCarXszPublish.setContent(DateUtil.toSampleTime(car.getCertificationTime()));
        mCarXszJd.setContent(DateUtil.toSampleTime(car.getCreateTime()));

        RespCarCustomer customer = recordInfo.getCustomerInfoResDto();
        mKhPhone.setContent(customer.getCustomerTelephone());
        mKhName.setText(customer.getCustomerName());
        if (customer.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        } else {
            mKhWoman.setChecked(true);
        }
        if (customer.getExclusiveConsultantStaffId() > 0) {
            selectStaff.add(new RespDepartStaff(customer.getExclusiveConsultantStaffId(), customer.getExclusiveConsultantStaffName()));
            mKhCounselor.setContent(customer.getExclusiveConsultantStaffName());
        } else {
            mKhCounselor.setContent("");
        }
        mKhTypeValue = String.valueOf(customer.getCustomerType());
        if ("1".equals(mKhTypeValue)) {
            mKhCompanyLayout.setVisibility(View.GONE);
            mKhType.setContent("个人客户");
            mKhCompany.setContent("");
        } else if ("2".equals(mKhTypeValue)) {
            mKhCompanyLayout.setVisibility(View.VISIBLE);
            mKhType.setContent("单位客户");
            mKhCompany.setContent(customer.getCustomerOrganizationName());
        }

        final String ky = customer.getCustomerSource();
        // Source and ID type are matched asynchronously as in the prefill methods, so the
        // selections update when the option lists arrive.
        EPContextData.getInstance().queryCustomerFrom(mActivity, false, entries -> {
            khFromOptions = CommonUtil.toSelectItem(entries);
            if (khFromOptions == null) {
                return;
            }
            for (SelectItemEntity value : khFromOptions) {
                if (value.getValue().equals(ky)) {
                    mSelectKyFrom = value;
                    mKhFrom.setContent(value.getName());
                    break;
                }
            }
        });
        final String khIdType = customer.getCertificatesType();
        EPContextData.getInstance().queryIdTypes(mActivity, false, entries -> {
            khIdTypeOptions = CommonUtil.toSelectItem(entries);
            if (khIdTypeOptions == null) {
                return;
            }
            for (SelectItemEntity id : khIdTypeOptions) {
                if (id.getValue().equals(khIdType)) {
                    mSelectKyIdKey = id;
                    mKhIdType.setContent(id.getName());
                    mKhIdNo.setContent(customer.getCertificatesCode());
                    break;
                }
            }
        });
        mKhBirthday.setContent(customer.getCustomerBirthday());
        mKhGz.setContent(String.valueOf(customer.getCustomerAccountMoney()));
        mKhRegion.setContent(customer.getLocation());
        mKhAddress.setContent(customer.getAddress());

        // 交强险信息
        RespCarInsurance insurance = recordInfo.getInsuranceExaminationInfoResDto();
        if (insurance != null) {
            mBxCompany.setContent(insurance.getInsuranceCompany());
            mBxJqx.setContent(DateUtil.toSampleTime(insurance.getCtiExpireTime()));
            mBxSyx.setContent(DateUtil.toSampleTime(insurance.getCiExpireTime()));
            mBxNj.setContent(DateUtil.toSampleTime(insurance.getYiExpireTime()));
            mBxJzDq.setContent(DateUtil.toSampleTime(insurance.getDlExpireTime()));
            mBxJqxNo.setContent(insurance.getCtiOrderNumber());
            mBxSyxNo.setContent(insurance.getCiOrderNumber());
        }
    }

    /**
     * Reads every view, checks the plate length and then the phone, and copies the values into the
     * DTOs inside req. The request is posted only once both checks pass.
     */
    private void next() {
        String carEngine, carColor, carModel, vin, carCp, carTime, carPrice, carStore, khPhone, khName,
                khType, khCompany, khBirthday, khFrom, khRegion, khAddress, khIdNo,
                bxCompany, bxSyx, bxJqx, bxNj, bxJzDq, bxJqxNo, bxSyxNo,
                wxPhone, wxName, wxIdNo, wxRegion, wxAddress;
        carCp = readEditText(mCardCP);
        vin = readEditText(mCardVin);
        carModel = mCarModel.getContent();
        carPrice = mCarPrice.getContent();
        carEngine = mCarEngine.getContent();
        carColor = mCarColor.getContent();
        carTime = mCarXszPublish.getContent();
        carStore = mCarStore.getContent();

        boolean sex = mKhMan.isChecked();
        // Checked man maps to 1 and anything else to 2, the same codes the prefills read back.
        int customerSex = sex ? 1 : 2;
        khPhone = mKhPhone.getContent();
        khName = readEditText(mKhName);
        khCompany = mKhCompany.getContent();
        String counselor = mKhCounselor.getContent();
        khType = mKhType.getContent();
        khBirthday = mKhBirthday.getContent();
        // The balance is parsed before validation. Whatever strToFloat returns for text that is
        // not a number is what the request carries.
        float gz = CommonUtil.strToFloat(mKhGz.getContent());
        khFrom = mKhFrom.getContent();
        String khIdType = mKhIdType.getContent();
        khIdNo = mKhIdNo.getContent();
        khRegion = mKhRegion.getContent();
        khAddress = mKhAddress.getContent();

        // Only the length is checked: 7 characters pass and 6 fail. The FilterLength set in
        // loadCar governs the upper side.
        if (carCp.length() < 7) {
            showToast("请输入7位或8位车牌");
            return;
        }
        // Car fields are written into req before the phone check. A failed phone check leaves them
        // there, and the next attempt overwrites them.
        ReqUpdateCar updateCar = req.getAddOrUpdateCarReqDto();
        updateCar.setLicensePlateNumber(carCp);
        updateCar.setVinNumber(vin);
        updateCar.setCarModel(carModel);
        if (!StringUtils.isEmpty(carPrice)) {
            // The price is cut at the first 万 only when that is not the first character. "12.5万"
            // becomes 12.5, and text without 万 is parsed as is.
            int findPrice = carPrice.indexOf("万");
            carPrice = findPrice > 0 ? carPrice.substring(0, findPrice) : carPrice;
            updateCar.setManufacturerGuidancePrice(CommonUtil.strToFloat(carPrice));
        }
        updateCar.setEngineNumber(carEngine);
        updateCar.setCarColor(carColor);
        // An empty issue date is not written, so the car DTO keeps any earlier value.
        if (!StringUtils.isEmpty(carTime)) {
            updateCar.setCertificationTime(DateUtil.toTimeCode(carTime));
        }
        updateCar.setCreateStore(carStore);
        if (StringUtils.isEmpty(khPhone)) {
            showToast("请输入客户手机号码");
            return;
        }
        // The phone is checked for emptiness first and then for format with StringUtils.isPhone,
        // each case with its own toast.
        if (!StringUtils.isPhone(khPhone)) {
            showToast("手机号码格式错误");
            return;
        }

        ReqUpdateCustomer updateCustomer = req.getAddOrUpdateCustomerReqDto();
        updateCustomer.setCustomerTelephone(khPhone);
        updateCustomer.setCustomerName(khName);
        updateCustomer.setCustomerSex(customerSex);
        // Only the first selected staff member is sent. With an empty list, the consultant fields
        // keep whatever req already held.
        if (selectStaff.size() > 0) {
            updateCustomer.setExclusiveConsultantStaffId(selectStaff.get(0).getId()); // 客户专属顾问
            updateCustomer.setExclusiveConsultantStaffName(selectStaff.get(0).getName()); // 客户专属顾问
        }
        // A null type, meaning no pick and no prefill, keeps the type out of the request.
        if (mKhTypeValue != null) {
            updateCustomer.setCustomerType(mKhTypeValue);
        }
        updateCustomer.setCustomerOrganizationName(khCompany);
        if (!StringUtils.isEmpty(khBirthday)) {
            updateCustomer.setCustomerBirthday(DateUtil.toTimeCode(khBirthday));
        }
        // Source and ID type codes come only from selected entries. Text alone in those rows sends
        // no code.
        if (mSelectKyFrom != null) {
            updateCustomer.setCustomerSource(mSelectKyFrom.getValue());
        }
        if (mSelectKyIdKey != null) {
            updateCustomer.setCertificatesType(mSelectKyIdKey.getValue());
        }
        updateCustomer.setCustomerAccountMoney(gz);
        updateCustomer.setCertificatesCode(khIdNo);
        updateCustomer.setLocation(khRegion);
        updateCustomer.setAddress(khAddress);
        // The search pick's id is set only when its name equals the current name exactly.
        // Otherwise any id written by a prefill stays in place.
        if (searchCustomerItem != null) {
            if (searchCustomerItem.getCustomerName().equals(khName)) {
                updateCustomer.setId(searchCustomerItem.getCustomerId());
            }
        }

        bxCompany = mBxCompany.getContent();
        bxJqx = mBxJqx.getContent();
        bxSyx = mBxSyx.getContent();
        bxNj = mBxNj.getContent();
        bxJzDq = mBxJzDq.getContent();
        bxJqxNo = mBxJqxNo.getContent();
        bxSyxNo = mBxSyxNo.getContent();

        // The insurer and policy numbers are always written, even when empty. The expiry dates
        // below are written only when their rows are filled.
        ReqUpdateInsurance updateInsurance = req.getAddOrUpdateInsuranceExaminationReqDto();
        updateInsurance.setInsuranceCompany(bxCompany);
        // Each expiry row is converted with DateUtil.toTimeCode only when not empty, so a cleared
        // row keeps any earlier value in the DTO.
        if (!StringUtils.isEmpty(bxJqx)) {
            updateInsurance.setCtiExpireTime(DateUtil.toTimeCode(bxJqx));
        }
        if (!StringUtils.isEmpty(bxSyx)) {
            updateInsurance.setCiExpireTime(DateUtil.toTimeCode(bxSyx));
        }
        if (!StringUtils.isEmpty(bxNj)) {
            updateInsurance.setYiExpireTime(DateUtil.toTimeCode(bxNj));
        }
        if (!StringUtils.isEmpty(bxJzDq)) {
            updateInsurance.setDlExpireTime(DateUtil.toTimeCode(bxJzDq));
        }
        updateInsurance.setCtiOrderNumber(bxJqxNo);
        updateInsurance.setCiOrderNumber(bxSyxNo);


        // Repair-person fields are copied without validation. The ID and copy button only change
        // which values get here.
        ReqNewOrderRepair updateRepair = req.getAddOrUpdateDeliverRepairPeopleInfoReqDto();
        wxPhone = mWxUserPhone.getContent();
        wxName = readEditText(mWxUserName);
        int wxSex = mWxUserMan.isChecked() ? 1 : 2;
        wxIdNo = mWxUserIdNo.getContent();
        wxRegion = mWxUserRegion.getContent();
        wxAddress = mWxUserAddress.getContent();
        updateRepair.setTelephone(wxPhone);
        updateRepair.setName(wxName);
        updateRepair.setSex(wxSex);
        // The ID number is sent only together with a selected ID type. A number typed without
        // choosing a type is left out.
        if(mSelectWxIdKey != null) {
            updateRepair.setCertificatesType(CommonUtil.strToInt(mSelectWxIdKey.getValue()));
            updateRepair.setCertificatesNumber(wxIdNo);
        }
        updateRepair.setRegion(wxRegion);
        updateRepair.setAddress(wxAddress);

        // Remarks go into the car DTO. The photo paths travel beside req as a separate argument to
        // saveOrUpdateCarInfo.
        updateCar.setCarRemarks(mOtherDesc.getContent());
        List<String> paths = mOtherImageLayout.getPaths();
        EPApiOrder.saveOrUpdateCarInfo(req, paths).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(new DataCallback<RespCustomer>() {
                    @Override
                    public void callback(RespCustomer customer) {
                        // The customer id decides which events are posted and which toast is shown. It
                        // comes from a prefill or from a search pick whose name still matches. With no
                        // id, Refresh_Car_Add is posted. With an id, Refresh_Car_Update carries the car
                        // id (CarInfoActivity reloads on it) and Refresh_Customer_Update the customer
                        // id.
                        if (req.getAddOrUpdateCustomerReqDto().getId() == null) {
                            EventBus.post(Event.Refresh_Car_Add);
                            showToast("添加成功");
                        } else {
                            EventBus.post(Event.Refresh_Car_Update, req.getAddOrUpdateCarReqDto().getId());
                            EventBus.post(Event.Refresh_Customer_Update, req.getAddOrUpdateCustomerReqDto().getId());
                            showToast("修改成功");
                        }
                        // finish runs only inside this data callback, so the screen stays open
                        // when the save does not deliver a result.
                        finish();
                    }
                }).execute();
    }
}

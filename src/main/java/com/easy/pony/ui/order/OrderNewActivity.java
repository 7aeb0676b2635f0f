/*
 * Runs a quick order-opening form that collects vehicle, customer, delivering-person, insurance
 * and other details into one ReqUpdateCarRecord and submits it. onCreate reads intent extras, sets
 * up each section through the load methods, builds the date pickers and may then prefill the plate
 * or VIN, which can start lookups. Text watchers on the plate, VIN and customer phone fields query
 * the server. A plate that matches an existing car jumps straight to OrderNewContentActivity,
 * while VIN and phone matches fill fields and are cached in AddCarOrCustomerHelper. Picked options
 * stay in fields such as mSelectKyFrom and selectStaff and are copied into req only when next()
 * passes its checks and saves.
 */
package com.easy.pony.ui.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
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
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarInfo;
import com.easy.pony.model.resp.RespCarInsurance;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCarRepair;
import com.easy.pony.model.resp.RespCustomer;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.region.RegionEntity;
import com.easy.pony.ui.common.AddCarOrCustomerHelper;
import com.easy.pony.ui.common.OnQueryBase;
import com.easy.pony.ui.common.OnQueryCarByCp;
import com.easy.pony.ui.common.OnQueryCustomerByPhone;
import com.easy.pony.ui.common.OnSelectCallback;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.ui.scan.ScanCarVinActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.util.ToastUtil;
import com.easy.pony.view.FilterLength;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.DateUtils;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

/**
 * 快捷开单页面
 */
public class OrderNewActivity extends BaseWithBackActivity {

    /**
     * Key under which onCreate registers selectStaff in AppMemoryShared. The same key is passed to
     * SelectStaffActivity as "_input_select_staff", and the 162 result then reads this list.
     */
    String selectStaffKey = "_select_new_order" ;
    /**
     * Final, so the object registered under selectStaffKey keeps its identity for the whole
     * screen. onActivityResult (162) and next() read only element 0, and loadCardInfo clears the
     * list before adding a record's consultant.
     */
    final List<RespDepartStaff> selectStaff = new ArrayList<>() ;
    /**
     * Picked option items whose getValue() next() sends: mSelectKyIdKey for the customer
     * certificate type, mSelectKyFrom for the customer source, mSelectWxIdKey for the delivering
     * person's certificate type. While one is null, next() leaves the matching request field as it
     * is.
     */
    SelectItemEntity mSelectKyIdKey , mSelectKyFrom , mSelectWxIdKey ;
    /**
     * Set by the colour menu. next() sends the colour field's displayed text, not this item.
     */
    SelectItemEntity mSelectColorItem ;
    RegionEntity mWxUserRegionBean ;
    RegionEntity mKhRegionBean ;
    /**
     * Last item picked from the insurance company menu. next() sends mBxCompany's displayed text
     * instead.
     */
    SelectItemEntity mSelectBxCompany;
    /**
     * Option lists are fetched lazily. Null means not loaded yet, so a select callback fetches
     * once and later taps reuse the list. khIdTypeOptions serves both the customer and the
     * delivering-person certificate-type menus, and the prefill lookups also overwrite it.
     */
    List<SelectItemEntity> colorOptions ;
    List<SelectItemEntity> bxCompanyOptions ;
    List<SelectItemEntity> khIdTypeOptions ;
    List<SelectItemEntity> khFromOptions ;

    /**
     * Shown only when the customer type is not "1". It holds mKhCompany.
     */
    LinearLayout mKhCompanyLayout ;
    /**
     * Plate and VIN edit texts sit inside the shared scan layouts view_scan_1 and view_scan_2,
     * which loadCar looks up.
     */
    EditText mCardCP , mCardVin ;
    /**
     * Underlined link, visible only while the VIN text is exactly 17 characters long. Tapping it
     * looks up the VIN and also opens CarModelActivity.
     */
    TextView mCarVinLink ;
    /**
     * Hidden while the no-plate switch is checked.
     */
    View mCpLayout ;
    // 车辆信息
    InputLayout mCarModel, mCarPrice, mCarEngine ;
    /**
     * mCarXszJd starts with today's date and mCarStore with the logged-in user's store name, both
     * set in loadCar.
     */
    InputLayout mCarColor, mCarXszPublish, mCarXszJd, mCarStore ;
    TextView mBntCarInfoExtend ;
    LinearLayout mCardExtendInfo ;
    /**
     * When checked, the plate row hides and a plate number from EPApiOrder.queryCarNoCp fills
     * mCardCP. next() then skips its plate-required check.
     */
    Switch mCardNoCp ;
    // 客户信息
    EditText mKhName ;
    /**
     * next() maps a checked mKhMan to sex 1 and anything else to 2.
     */
    RadioButton mKhMan , mKhWoman ;
    InputLayout mKhPhone,  mKhCounselor, mKhType, mKhCompany, mKhBirthday, mKhGz, mKhFrom ;
    InputLayout mKhIdType, mKhIdNo, mKhRegion, mKhAddress ;

    LinearLayout mKhExtendInfo ;
    TextView mBntKhInfoExtend ;
    // 送修人
    EditText mWxUserName ;
    /**
     * Same 1/2 mapping as the customer radio buttons, read in next().
     */
    RadioButton mWxUserMan , mWxUserWoman ;
    InputLayout mWxUserPhone, mWxUserIdType, mWxUserIdNo ;
    InputLayout mWxUserRegion, mWxUserAddress ;
    LinearLayout mSxrExtendInfo ;
    ImageView mBntSxrInfoExtend ;
    // 保险信息
    InputLayout mBxJqx, mBxSyx, mBxNj, mBxJzDq ;
    InputLayout mBxCompany, mBxJqxNo, mBxSyxNo ;
    LinearLayout mBxExtendInfo ;
    TextView mBntBxInfoExtend ;
    // 其他信息
    ImageView mBntOtherInfoExtend ;
    InputLayout mOtherDesc ;
    LinearLayout mOtherExtendInfo ;
    SelectImageLayout mOtherImageLayout ;
    // 这中间是闪现过来的数据
    String hasCp, cpNo, vinNo ;
    /**
     * Raw customer type value, set by the type selector or by loadCardInfo. It stays null until
     * one of those runs, and next() sends it only when non-null.
     */
    String mKhTypeValue ;
    /**
     * Created in onCreate after the sections are wired. The select callbacks read these fields
     * only when tapped, so they exist by then. m3YearSelector is shared by the four insurance date
     * fields.
     */
    HwDateYMDPicker mCarPublishTimeSelector ;
    HwDateYMDPicker mBirthdaySelector ;
    HwDateYMDPicker m3YearSelector ;
    HwDateYMDPicker m10YearSelector ;
    // 请求参数
    ReqUpdateCarRecord req = new ReqUpdateCarRecord();
    // 客户车辆帮助类
    private AddCarOrCustomerHelper helper = AddCarOrCustomerHelper.getHelper() ;
    // 成员变量
    private OnQueryCarByCp queryCarByCp ;

    /**
     * Order matters here. setContentView must come before the load methods, which look up views.
     * The prefill at the end runs after the text watchers are attached, so setting the plate or
     * VIN text can fire them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_order);
        setBaseTitle("快捷开单");
        // mReader comes from the base activity. Any of these extras may be null.
        hasCp = mReader.readString("_has_cp");
        cpNo = mReader.readString("_cp_no");
        vinNo = mReader.readString("_vin_no");
        // Registers selectStaff under selectStaffKey before any staff pick can start. The staff
        // picker is launched with the same key, and result 162 reads this list.
        AppMemoryShared.putObject(selectStaffKey,selectStaff);
        loadCar();
        loadCustomer();
        loadBx();
        loadWx();
        loadOther();
        // The submit button is shown and wired to next() only when MenuUtil.checkQuickOrderNext()
        // passes. Otherwise it is removed from the layout and the form cannot be submitted from
        // this screen.
        if(MenuUtil.checkQuickOrderNext()){
            findViewById(R.id.bnt_next).setVisibility(View.VISIBLE);
            findViewById(R.id.bnt_next).setOnClickListener(v -> next());
        }else {
            findViewById(R.id.bnt_next).setVisibility(View.GONE);
        }
        // ----------------------------------- 下面是日期组件 --------------------------------------
        mCarPublishTimeSelector = new HwDateYMDPicker(mActivity);
        mBirthdaySelector = new HwDateYMDPicker(mActivity);
        // Birthday picker range runs from 60 years ago to 18 years ago. Every setDateRange call in
        // this method passes the later date first.
        Date mBirthOldest = DateUtil.addYear(new Date(), -60);
        Date mBirthYoundest = DateUtil.addYear(new Date(), -18);
        mBirthdaySelector.setDateRange(mBirthYoundest, mBirthOldest);
        // Shared insurance-date picker spans from 20 years back to 30 years ahead of now.
        Date mMinDate = DateUtil.addYear(new Date(), -20);
        Date mMaxDate = DateUtil.addYear(new Date(), 30);
        m3YearSelector = new HwDateYMDPicker(mActivity);
        m3YearSelector.setDateRange(mMaxDate, mMinDate);
        // This picker covers today through ten years ahead.
        Date todayDate = new Date();
        Date m10YearDate = DateUtil.addYear(todayDate, 10);
        m10YearSelector = new HwDateYMDPicker(mActivity);
        m10YearSelector.setDateRange(m10YearDate, todayDate);

        // Prefill runs only when hasCp is present, and cpNo is then always written to the plate
        // field. With hasCp "1", an empty plate and a non-null VIN, the VIN is written and
        // fetched; for example hasCp "1", cpNo "" and a 17-character vinNo fill model and price
        // from the lookup. Any other hasCp checks the switch, whose listener hides the plate row
        // and fetches a plate number.
        if (hasCp != null) {
            mCardCP.setText(this.cpNo);
            if (hasCp.equals("1")) {
                if(cpNo == null || cpNo.length() <= 0){
                    if(vinNo != null){
                        mCardVin.setText(vinNo);
                        this.queryCarInfoByVin(this.vinNo);
                    }
                }
            }else {
                mCardNoCp.setChecked(true);
            }
        }

    }

    /**
     * Sets up the vehicle section: the plate row with scan and existing-car lookup, the VIN row
     * with scan and a length-triggered model lookup, the expand toggle, and selectors for colour,
     * certificate date and car model.
     */
    private void loadCar() {
        View llCar = findViewById(R.id.order_1) ;
        mCardNoCp = findViewById(R.id.no_car_cp);
        mCardExtendInfo = findViewById(R.id.new_order_card_extend_info);
        mBntCarInfoExtend = findViewById(R.id.bnt_car_extend_info);
        mCarModel = findViewById(R.id.car_type_name);
        mCarPrice = findViewById(R.id.car_price);
        mCarEngine = findViewById(R.id.car_engine);
        mCarColor = findViewById(R.id.car_color);
        mCarXszPublish = findViewById(R.id.car_xsz_publish);
        mCarXszJd = findViewById(R.id.car_xsz_jd);
        mCarStore = findViewById(R.id.car_m_d);
        mCarEngine.setInputEnglish(32);

        // 扫一扫组件
        mCpLayout = llCar.findViewById(R.id.view_scan_1);
        // The scan view is a shared layout, so its label, hint and length filter are set here for
        // plate use.
        TextView header = mCpLayout.findViewById(R.id.input_label);
        header.setText("车牌号码");
        mCardCP = mCpLayout.findViewById(R.id.input_edit);
        mCardCP.setHint("请输入车牌号码");
        mCardCP.setFilters(new InputFilter[]{new FilterLength(8)});
        // Each plate change runs a query. When the response carries car info, the car already
        // exists, so the screen passes its plate as "_car_number" to OrderNewContentActivity and
        // finishes instead of filling this form. A null or car-less response leaves the form
        // untouched.
        queryCarByCp = new OnQueryCarByCp(mActivity) {
            @Override
            public void queryComplete(RespCarRecord resp) {
                if (resp != null && resp.getCarInfoResDto() != null) {
                    NextWriter.with(mActivity)
                            .put("_car_number", resp.getCarInfoResDto().getLicensePlateNumber())
                            .toClass(OrderNewContentActivity.class)
                            .next();
                    finish();
                }
            }
        };
        mCardCP.addTextChangedListener(queryCarByCp);
        // Scanning needs MenuUtil.checkScanCp(). The scanned plate comes back in onActivityResult
        // under request code 160.
        mCpLayout.findViewById(R.id.input_bnt_scan).setOnClickListener(v -> {
            if (MenuUtil.checkScanCp()) {
                NextWriter.with(mActivity)
                        .toClass(ScanCarNumActivity.class)
                        .requestCode(160)
                        .next();
            } else {
                ToastUtil.showText("您没有扫一扫的权限,请联系管理员");
            }
        });

        // Visibility follows the switch. Checking hides the row and fetches a number from
        // queryCarNoCp; unchecking shows the row and clears the text. Both setText calls also pass
        // through queryCarByCp.
        mCardNoCp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mCpLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            if (mCpLayout.getVisibility() == View.GONE) {
                // 隐藏时，直接加载车牌信息
                EPApiOrder.queryCarNoCp()
                        .setTaskListener(EPSyncListener.create(mActivity))
                        .setDataCallback((DataCallback<String>) resp -> {
                            mCardCP.setText(resp);
                        })
                        .execute();
            } else {
                mCardCP.setText("");
            }
        });

        View view2 = llCar.findViewById(R.id.view_scan_2);
        mCarVinLink = llCar.findViewById(R.id.view_scan_2_link);
        TextView headerByVin = view2.findViewById(R.id.input_label);
        headerByVin.setText("VIN码");
        // The VIN is optional, so its required marker is hidden with INVISIBLE, which keeps the
        // label alignment.
        view2.findViewById(R.id.item_require).setVisibility(View.INVISIBLE);
        mCardVin = view2.findViewById(R.id.input_edit);
        mCardVin.setHint("请输入车辆VIN码");
        // Restricts typed characters to ResourceUtil.getEnglishChars() and reports
        // TYPE_TEXT_VARIATION_PASSWORD as the input type to the keyboard.
        mCardVin.setKeyListener(new DigitsKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                return ResourceUtil.getEnglishChars();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        // 17 matches the exact length the VIN watcher below waits for.
        mCardVin.setFilters(new InputFilter[]{new FilterLength(17)});
        // 扫一扫事件
        view2.findViewById(R.id.input_bnt_scan).setOnClickListener(v -> {
            if (MenuUtil.checkScanCp()) {
                NextWriter.with(mActivity)
                        .toClass(ScanCarVinActivity.class)
                        .requestCode(161)
                        .next();
            } else {
                ToastUtil.showText("您没有扫一扫的权限,请联系管理员");
            }
        });
        // 输入联想事件
        mCardVin.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String queryText) {
                // Only an entry of exactly 17 characters does work: the link appears and a silent
                // lookup runs without opening CarModelActivity. Deleting one character hides the
                // link again, and no query runs.
                if (queryText.length() == 17) {
                    mCarVinLink.setVisibility(View.VISIBLE);
                    // 自动查询
                    queryCarModelByVin(false);
                } else {
                    mCarVinLink.setVisibility(View.GONE);
                }
            }
        });
        mCarVinLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Explicit tap: looks up the VIN again, using the cache when filled, and opens
        // CarModelActivity.
        mCarVinLink.setOnClickListener(v -> {
            queryCarModelByVin(true);
        });

        // --------------------------------------车辆品牌型号----------------------------------------
        mBntCarInfoExtend.setOnClickListener(v -> {
            updateMoreInfo(mBntCarInfoExtend, mCardExtendInfo);
        });
        // 车辆颜色、行驶证发证时间选择
        OnSelectCallback mCarCallback = (viewId, selectValue) -> {
            if (viewId == R.id.car_color) {
                if (colorOptions == null) {
                    EPApiCommon.queryOrderOption("CAR_BODY_COLOR")
                            .setTaskListener(EPSyncListener.create(mActivity))
                            .setDataCallback((DataCallback<List>) response -> {
                                colorOptions = CommonUtil.toSelectItem(response);
                                showColorOptions();
                            }).execute();
                } else {
                    showColorOptions();
                }

            } else if (viewId == R.id.car_xsz_publish) {
                // The isShow guard stops a second tap from re-registering the listener while the
                // picker is already open.
                if (!mCarPublishTimeSelector.isShow()) {
                    mCarPublishTimeSelector.setOnSelectorDate((year, month, day) -> {
                        mCarXszPublish.setContent(CommonUtil.toTime(year, month, day));
                    });
                    mCarPublishTimeSelector.onShow("发证日期");
                }
            }
        };
        mCarColor.setOnSelectCallback(mCarCallback);
        mCarXszPublish.setOnSelectCallback(mCarCallback);
        // Defaults to today in yyyy-MM-dd form. The unit view beside it is hidden.
        mCarXszJd.setContent(DateUtils.toDateString(new Date(),"yyyy-MM-dd"));
        mCarXszJd.getUnitView().setVisibility(View.INVISIBLE);
        mCarStore.setContent(EPContext.instance().getUser().getStoreName());
        // Picking from the car dialog fills model name and price and writes the brand name into
        // req's car DTO. next() may later replace that brand with one cached for the VIN.
        mCarModel.setOnSelectCallback((viewId, selectValue) -> {
            DialogUtil.createCarDialog(mActivity).setOnSelectCarType((brand, carModelName, mCarInfo) -> {
                mCarModel.setContent(mCarInfo.getName());
                mCarPrice.setContent(mCarInfo.getPrice());
                req.getAddOrUpdateCarReqDto().setCarBrand(brand.getName());
            }).show();
        });
    }

    /**
     * Fills model, price and brand for the typed VIN, checking the AddCarOrCustomerHelper cache
     * before the network. On a miss it fetches with a progress listener and caches the result
     * before filling. When isOpenDialog is true, both paths also open CarModelActivity with the
     * entity under "_car", so callers see the same effect either way.
     */
    private void queryCarModelByVin(boolean isOpenDialog) {
        String queryVin = readEditText(mCardVin);
        // An empty VIN stops here with a toast, before any lookup or navigation.
        if (StringUtils.isEmpty(queryVin)) {
            showToast("请输入车牌VIN码");
            return;
        }
        // A cache hit skips the network request entirely.
        CarInfoEntity find = AddCarOrCustomerHelper.findCarInfo(queryVin);
        if (find == null) {
            EPApiDiscernCar.queryCarInfoByVin(queryVin)
                    .setTaskListener(EPSyncListener.create(mActivity, "查询车辆信息..."))
                    .setDataCallback((DataCallback<CarInfoEntity>) response -> {
                        AddCarOrCustomerHelper.putCarInfo(queryVin, response);
                        // 加载车辆信息
                        loadCarInfo(response);
                        if (isOpenDialog) {
                            NextWriter.with(mActivity)
                                    .toClass(CarModelActivity.class)
                                    .put("_car", response)
                                    .next();
                        }
                    })
                    .execute();
        } else {
            loadCarInfo(find);
            if (isOpenDialog) {
                NextWriter.with(mActivity)
                        .toClass(CarModelActivity.class)
                        .put("_car", find)
                        .next();
            }
        }
    }

    /**
     * Fills the customer fields from a phone lookup. It needs a non-null resp with a non-null id;
     * otherwise nothing changes, so a phone that matches no customer keeps what was typed.
     */
    private void loadInfoByCustomer(RespCustomerInfo resp) {
        if (resp != null && resp.getId() != null) {
            mKhName.setText(resp.getCustomerName());
            // Sex 1 checks the man button; any other value checks the woman button.
            if (resp.getCustomerSex() == 1) {
                mKhMan.setChecked(true);
            } else {
                mKhWoman.setChecked(true);
            }
            mKhCounselor.setContent(resp.getExclusiveConsultantStaffName());
            // 加载客户类型 1 个人客户 2 单位客户
            if ("1".equals(String.valueOf(resp.getCustomerType()))) {
                mKhCompanyLayout.setVisibility(View.GONE);
                mKhType.setContent("个人客户");
            } else {
                mKhType.setContent("单位客户");
                mKhCompanyLayout.setVisibility(View.VISIBLE);
                mKhCompany.setContent(resp.getCustomerOrganizationName());
            }

            String from = resp.getCustomerSource();
            // 客户来源
            EPContextData.getInstance().queryCustomerFrom(mActivity, false, response -> {
                if (CommonUtil.isEmpty(response)) return;
                khFromOptions = CommonUtil.toSelectItem(response);
                for (SelectItemEntity item : khFromOptions) {
                    if (item.getValue().equals(from)) {
                        mSelectKyFrom = item;
                        mKhFrom.setContent(item.getName());
                        break;
                    }
                }
            });
            // 证件类型
            String idType = resp.getCertificatesType();
            EPContextData.getInstance().queryIdTypes(mActivity, false, response -> {
                if (CommonUtil.isEmpty(response)) return;
                khIdTypeOptions = CommonUtil.toSelectItem(response);
                for (SelectItemEntity item : khIdTypeOptions) {
                    if (item.getValue().equals(idType)) {
                        mSelectKyIdKey = item;
                        mKhIdType.setContent(item.getName());
                        break;
                    }
                }
            });
            // Remaining fields are copied straight across. Account money is shown as its
            // String.valueOf text and read back with strToFloat in next().
            mKhBirthday.setContent(resp.getCustomerBirthday());
            mKhGz.setContent(String.valueOf(resp.getCustomerAccountMoney()));
            mKhIdNo.setContent(resp.getCertificatesCode());
            mKhRegion.setContent(resp.getLocation());
            mKhAddress.setContent(resp.getAddress());

            // 加入缓存
            helper.putCustomer(resp);
        }
    }

    /**
     * Looks up the customer views, defaults sex to man, attaches the phone watcher and the expand
     * toggle, and wires six selectors to one shared callback.
     */
    private void loadCustomer() {
        mKhExtendInfo = findViewById(R.id.new_order_kh_extend_info);
        mBntKhInfoExtend = findViewById(R.id.bnt_kh_extend_info);

        mKhCompanyLayout = findViewById(R.id.kh_company_layout);
        mKhPhone = findViewById(R.id.kh_phone);
        View mKhSex = findViewById(R.id.kh_sex);
        mKhName = mKhSex.findViewById(R.id.input_edit);
        mKhMan = mKhSex.findViewById(R.id.set_man);
        mKhWoman = mKhSex.findViewById(R.id.set_woman);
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
        mKhIdNo.setInputID(22);
        mKhMan.setChecked(true);

        // 监听客户信息
        mKhPhone.getEdit().addTextChangedListener(new OnQueryCustomerByPhone(mActivity) {
            @Override
            public void queryComplete(RespCustomerInfo resp) {
                // 加载客户信息
                loadInfoByCustomer(resp);
                Util.hideVirtualKeyPad(mActivity, mKhName);
            }

        });
        mBntKhInfoExtend.setOnClickListener(v -> {
            updateMoreInfo(mBntKhInfoExtend, mKhExtendInfo);
        });
        // Shared by six InputLayouts and dispatched on viewId. Region, birthday and type update
        // their fields directly; the others open a menu or another screen.
        OnSelectCallback mCallback = (viewId, selectValue) -> {
            // The consultant pick goes to SelectStaffActivity with request code 162 and the shared
            // key. The chosen staff is later read from selectStaff.
            if (viewId == R.id.kh_counselor) {
                // 选择责任顾问
                NextWriter.with(mActivity)
                        .toClass(SelectStaffActivity.class)
                        .requestCode(162)
                        .put("_input_select_staff", selectStaffKey)
                        .put("_key_select_staff", "1")
                        .next();
            } else if (viewId == R.id.kh_type) {
                // The raw selectValue is kept for next(). Only "1" hides the company row; any
                // other value shows it.
                mKhTypeValue = selectValue ;
                if ("1".equals(selectValue)) {
                    mKhCompanyLayout.setVisibility(View.GONE);
                } else {
                    mKhCompanyLayout.setVisibility(View.VISIBLE);
                }
            } else if (viewId == R.id.kh_birthday) {
                // Same isShow guard as the other pickers, so an open picker keeps its first
                // listener.
                if (!mBirthdaySelector.isShow()) {
                    mBirthdaySelector.setOnSelectorDate((year, month, day) -> {
                        mKhBirthday.setContent(CommonUtil.toTime(year, month, day));
                    });
                    mBirthdaySelector.onShow("客户生日");
                }
            } else if (viewId == R.id.kh_from) {
                // Lazy fetch. The callback stores the list and then opens the menu, so the first
                // tap both loads and shows it.
                if (khFromOptions == null) {
                    EPContextData.getInstance().queryCustomerFrom(mActivity, response -> {
                        khFromOptions = CommonUtil.toSelectItem(response);
                        showCounselorFrom();
                    });
                } else {
                    showCounselorFrom();
                }
            } else if (viewId == R.id.kh_id_type) {
                // Passes viewId so showCounselorIdType writes the pick into the customer fields.
                if (khIdTypeOptions == null) {
                    EPContextData.getInstance().queryIdTypes(mActivity, response -> {
                        khIdTypeOptions = CommonUtil.toSelectItem(response);
                        showCounselorIdType(viewId);
                    });
                } else {
                    showCounselorIdType(viewId);
                }
            } else if (viewId == R.id.kh_region) {
                // Region text joins province, city and county names with " - ", for example "A - B
                // - C".
                DialogUtil.createSelectRegion(mActivity).setOnRegionCallback((mProvince, mCity, mCounty) -> {
                    mKhRegion.setContent(mProvince.getName() + " - " + mCity.getName() + " - " + mCounty.getName());
                }).show();
            }
        };
        mKhCounselor.setOnSelectCallback(mCallback);
        mKhType.setOnSelectCallback(mCallback);
        mKhBirthday.setOnSelectCallback(mCallback);
        mKhFrom.setOnSelectCallback(mCallback);
        mKhIdType.setOnSelectCallback(mCallback);
        mKhRegion.setOnSelectCallback(mCallback);

    }

    /**
     * Sets up the insurance section: finds its views, attaches the expand toggle, and routes the
     * company selector and four date fields through one callback.
     */
    private void loadBx() {
        View llBx = findViewById(R.id.order_3);
        mBxExtendInfo = findViewById(R.id.new_order_bx_extend_info);
        mBntBxInfoExtend = findViewById(R.id.bnt_bx_extend_info);
        mBxCompany = llBx.findViewById(R.id.bx_company);
        mBxJqx = llBx.findViewById(R.id.bx_jqx);
        mBxSyx = llBx.findViewById(R.id.bx_syx);
        mBxNj = llBx.findViewById(R.id.bx_nj);
        mBxJzDq = llBx.findViewById(R.id.bx_jz_dq);
        mBxJqxNo = llBx.findViewById(R.id.bx_jqx_no);
        mBxSyxNo = llBx.findViewById(R.id.bx_syx_no);

        mBxJqxNo.setInputEnglish(22);
        mBxSyxNo.setInputEnglish(22);

        // 保险信息展开
        mBntBxInfoExtend.setOnClickListener(v -> {
            updateMoreInfo(mBntBxInfoExtend, mBxExtendInfo);
        });

        // The four date fields share m3YearSelector. Each tap re-registers the date listener so
        // the picked date lands in the tapped field, and the isShow guard stops a second tap from
        // redirecting a picker that is still open.
        OnSelectCallback mCallback = (viewId, selectValue) -> {
            if (viewId == R.id.bx_company) {
                if (bxCompanyOptions == null) {
                    // The company list is fetched once, with flag true, and kept in
                    // bxCompanyOptions for later taps.
                    EPContextData.getInstance().queryInsuranceCompany(mActivity, true, response -> {
                        bxCompanyOptions = CommonUtil.toSelectItem(response);
                        showBxCompany();
                    });
                } else {
                    showBxCompany();
                }
            } else if (viewId == R.id.bx_jqx) {
                if (!m3YearSelector.isShow()) {
                    m3YearSelector.setOnSelectorDate((year, month, day) -> {
                        mBxJqx.setContent(CommonUtil.toTime(year, month, day));
                    });
                    // The picker opens at the field's current date when there is one, parsed by
                    // DateUtil.toTimeCode; otherwise it opens at the current time.
                    String value = mBxJqx.getContent();
                    long milliSecond = System.currentTimeMillis();
                    if (!StringUtils.isEmpty(value)) {
                        milliSecond = DateUtil.toTimeCode(value);
                    }
                    m3YearSelector.onShow("交强险到期", milliSecond);
                }
            } else if (viewId == R.id.bx_syx) {
                if (!m3YearSelector.isShow()) {
                    m3YearSelector.setOnSelectorDate((year, month, day) -> {
                        mBxSyx.setContent(CommonUtil.toTime(year, month, day));
                    });
                    String value = mBxSyx.getContent();
                    long milliSecond = System.currentTimeMillis();
                    if (!StringUtils.isEmpty(value)) {
                        milliSecond = DateUtil.toTimeCode(value);
                    }
                    m3YearSelector.onShow("商业险到期", milliSecond);
                }
            } else if (viewId == R.id.bx_nj) {
                if (!m3YearSelector.isShow()) {
                    m3YearSelector.setOnSelectorDate((year, month, day) -> {
                        mBxNj.setContent(CommonUtil.toTime(year, month, day));
                    });
                    String value = mBxNj.getContent();
                    long milliSecond = System.currentTimeMillis();
                    if (!StringUtils.isEmpty(value)) {
                        milliSecond = DateUtil.toTimeCode(value);
                    }
                    m3YearSelector.onShow("年检到期", milliSecond);
                }
            } else if (viewId == R.id.bx_jz_dq) {
                if (!m3YearSelector.isShow()) {
                    m3YearSelector.setOnSelectorDate((year, month, day) -> {
                        // This field joins year, "-", toTwo(month), "-" and toTwo(day) itself
                        // instead of calling CommonUtil.toTime like the other three.
                        mBxJzDq.setContent(year + "-" + CommonUtil.toTwo(month) + "-" + CommonUtil.toTwo(day));
                    });
                    String value = mBxJzDq.getContent();
                    long milliSecond = System.currentTimeMillis();
                    if (!StringUtils.isEmpty(value)) {
                        milliSecond = DateUtil.toTimeCode(value);
                    }
                    m3YearSelector.onShow("驾照到期", milliSecond);
                }
            }
        };
        mBxCompany.setOnSelectCallback(mCallback);
        mBxJqx.setOnSelectCallback(mCallback);
        mBxSyx.setOnSelectCallback(mCallback);
        mBxNj.setOnSelectCallback(mCallback);
        mBxJzDq.setOnSelectCallback(mCallback);

    }

    /**
     * Sets up the delivering-person section: finds its views, defaults sex to man, hides the label
     * beside the name, and wires the copy-from-customer button, the expand toggle and two
     * selectors.
     */
    private void loadWx() {
        mSxrExtendInfo = findViewById(R.id.new_order_sxr_extend_info);
        mBntSxrInfoExtend = findViewById(R.id.bnt_new_order_sxr);
        mWxUserPhone = findViewById(R.id.sxr_phone);
        View mWxSex = findViewById(R.id.sxr_sex);
        mWxUserName = mWxSex.findViewById(R.id.input_edit);
        mWxUserMan = mWxSex.findViewById(R.id.set_man);
        mWxUserWoman = mWxSex.findViewById(R.id.set_woman);
        mWxSex.findViewById(R.id.input_label).setVisibility(View.INVISIBLE);
        mWxUserMan.setChecked(true);
        mWxUserIdType = findViewById(R.id.sxr_id_type);
        mWxUserIdNo = findViewById(R.id.sxr_id_no);
        mWxUserRegion = findViewById(R.id.sxr_region);
        mWxUserAddress = findViewById(R.id.sxr_address);
        mWxUserIdNo.setInputID(22);

        // 复制客户信息到送修人
        findViewById(R.id.wx_user_check).setOnClickListener(v -> {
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
            mWxUserRegionBean = mKhRegionBean;
            mSelectWxIdKey = mSelectKyIdKey;
        });

        // 扩展信息展开-----------------------------------------------------------------------------
        mBntSxrInfoExtend.setOnClickListener(v -> {
            updateMoreInfo(mBntSxrInfoExtend, mSxrExtendInfo);
        });
        // Only certificate type and region have callbacks here. Certificate type reuses
        // khIdTypeOptions, and showCounselorIdType routes by viewId to the delivering-person
        // fields.
        OnSelectCallback mCallback = (viewId, selectValue) -> {
            if (viewId == R.id.sxr_id_type) {
                if (khIdTypeOptions == null) {
                    EPContextData.getInstance().queryIdTypes(mActivity, response -> {
                        khIdTypeOptions = CommonUtil.toSelectItem(response);
                        showCounselorIdType(viewId);
                    });
                } else {
                    showCounselorIdType(viewId);
                }
            } else if (viewId == R.id.sxr_region) {
                // 送修人所在城市
                DialogUtil.createSelectRegion(mActivity).setOnRegionCallback((mProvince, mCity, mCounty) -> {
                    mWxUserRegion.setContent(mProvince.getName() + " - " + mCity.getName() + " - " + mCounty.getName());
                }).show();
            }
        };
        mWxUserRegion.setOnSelectCallback(mCallback);
        mWxUserIdType.setOnSelectCallback(mCallback);

    }

    /**
     * Sets up the other-info section. next() reads its description and image paths, and images
     * arrive through request code 90.
     */
    private void loadOther() {
        mOtherExtendInfo = findViewById(R.id.new_order_other_extend_info);
        mBntOtherInfoExtend = findViewById(R.id.bnt_new_order_other);
        mOtherDesc = findViewById(R.id.other_desc);
        mOtherImageLayout = findViewById(R.id.other_select_image);
        mBntOtherInfoExtend.setOnClickListener(v -> {
            updateMoreInfo(mBntOtherInfoExtend, mOtherExtendInfo);
        });
    }

    /**
     * 展开收起事件
     */
    private void updateMoreInfo(TextView mBnt, LinearLayout mViewGroup) {
        // Any state other than VISIBLE, GONE or INVISIBLE, expands the group. The right-hand
        // drawable switches between ic_new_order_more when collapsed and ic_new_order_more_close
        // when expanded.
        if (mViewGroup.getVisibility() == View.VISIBLE) {
            mViewGroup.setVisibility(View.GONE);
            mBnt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_new_order_more, 0);
        } else {
            mViewGroup.setVisibility(View.VISIBLE);
            mBnt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_new_order_more_close, 0);
        }
    }

    /**
     * ImageView variant of the same toggle, swapping the ic_new_order_open and ic_new_order_close
     * images.
     */
    private void updateMoreInfo(ImageView mBnt, LinearLayout mViewGroup) {
        if (mViewGroup.getVisibility() == View.VISIBLE) {
            mViewGroup.setVisibility(View.GONE);
            mBnt.setImageResource(R.mipmap.ic_new_order_open);
        } else {
            mViewGroup.setVisibility(View.VISIBLE);
            mBnt.setImageResource(R.mipmap.ic_new_order_close);
        }
    }

    /**
     * 显示车辆颜色
     */
    private void showColorOptions() {
        // A null or empty list only shows a toast. A pick stores the item and shows its name.
        if (CommonUtil.isEmpty(colorOptions)) {
            showToast("没有可选的颜色");
        } else {
            DialogUtil.createBottomMenu(mActivity, colorOptions, mResp -> {
                mSelectColorItem = mResp;
                mCarColor.setContent(mResp.getName());
            }).show();
        }
    }

    /**
     * 客户来源
     */
    private void showCounselorFrom() {
        // Same pattern for customer source: toast on empty, otherwise the pick sets mSelectKyFrom
        // and the field text.
        if (CommonUtil.isEmpty(khFromOptions)) {
            showToast("没有客户类型可以选择");
        } else {
            DialogUtil.createBottomMenu(mActivity, khFromOptions, mResp -> {
                mSelectKyFrom = mResp;
                mKhFrom.setContent(mResp.getName());
            }).show();
        }
    }


    /**
     * 证件类型
     */
    private void showCounselorIdType(int viewId) {
        // viewId picks the target: kh_id_type updates the customer selection and field, and any
        // other id, here sxr_id_type, updates the delivering person's.
        if (CommonUtil.isEmpty(khIdTypeOptions)) {
            showToast("没有证件类型选择");
        } else {
            DialogUtil.createBottomMenu(mActivity, khIdTypeOptions, mResp -> {
                if (viewId == R.id.kh_id_type) {
                    mSelectKyIdKey = mResp;
                    mKhIdType.setContent(mResp.getName());
                } else {
                    mSelectWxIdKey = mResp;
                    mWxUserIdType.setContent(mResp.getName());
                }
            }).show();
        }
    }

    /**
     * 保险公司
     */
    private void showBxCompany() {
        // A null or empty list shows a toast. A pick stores the item and shows the company name.
        if (CommonUtil.isEmpty(bxCompanyOptions)) {
            showToast("没有证件类型选择");
        } else {
            DialogUtil.createBottomMenu(mActivity, bxCompanyOptions, mResp -> {
                mSelectBxCompany = mResp;
                mBxCompany.setContent(mResp.getName());
            }).show();
        }
    }

    /**
     * Always fetches, unlike queryCarModelByVin, which reads the cache first. The result is still
     * cached and shown. onCreate prefill and scan result 161 use it.
     */
    private void queryCarInfoByVin(String vin) {
        EPApiDiscernCar.queryCarInfoByVin(vin)
                .setTaskListener(EPSyncListener.create(mActivity, "查询车辆信息..."))
                .setDataCallback((DataCallback<CarInfoEntity>) response -> {
                    AddCarOrCustomerHelper.putCarInfo(vin, response);
                    // 加载车辆信息
                    loadCarInfo(response);
                }).execute();
    }

    /**
     * Expects a non-null entity, since it is dereferenced directly. The brand goes straight into
     * req's car DTO.
     */
    private void loadCarInfo(CarInfoEntity entity) {
        mCarModel.setContent(entity.getName());
        mCarPrice.setContent(entity.getPrice());
        req.getAddOrUpdateCarReqDto().setCarBrand(entity.getBrand());
    }

    /**
     * Only RESULT_OK is handled, so a cancelled scan, staff pick or image pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Setting the scanned plate fires queryCarByCp, which may leave this screen if the
                // car exists.
                case 160:
                    // 获取车牌号码
                    String carNumber = AppBundleUtil.attach(data).findString("carNumber");
                    mCardCP.setText(carNumber);
                    break;
                // The VIN lookup is posted 200 ms later on the UI thread, after the text has been
                // set.
                case 161:
                    // 获取车牌VIN码
                    String carVin = AppBundleUtil.attach(data).findString("carVin");
                    mCardVin.setText(carVin);
                    EPExecutors.postUIDelayed(()->{
                        this.queryCarInfoByVin(carVin);
                    },200L);
                    break;
                // Only the first selected staff is used. An empty list leaves the consultant field
                // as it was.
                case 162:
                    // 设置专属顾问
                    if (selectStaff.size() > 0) {
                        mKhCounselor.setContent(selectStaff.get(0).getName());
                    }
                    break;
                // Image paths read by ImageUtil.readPaths are appended to the image layout. next()
                // uploads them from there.
                case 90:
                    // 图片
                    ArrayList<String> paths = ImageUtil.readPaths(data);
                    mOtherImageLayout.addImage(paths);
                    break;
            }
        }
    }

    /**
     * Fills the whole form from a RespCarRecord and copies the car, customer, delivering-person
     * and insurance ids into req's DTOs. The car, customer and insurance parts are dereferenced
     * without checks, while the delivering-person part may be null.
     */
    private void loadCardInfo(RespCarRecord resp) {
        // Cleared first so a consultant from an earlier fill cannot carry over to this record.
        selectStaff.clear();
        // 车辆信息
        RespCarInfo respCarInfo = resp.getCarInfoResDto();
        ReqUpdateCar mCarReq = req.getAddOrUpdateCarReqDto();
        mCarReq.setId(respCarInfo.getId());
        mCarReq.setCarBrand(respCarInfo.getCarBrand());
        mCarReq.setCarIcon(respCarInfo.getCarIcon());
        mCarReq.setCarModel(respCarInfo.getCarModel());
        // 主要信息
        mCardCP.setText(respCarInfo.getLicensePlateNumber());
        mCardVin.setText(respCarInfo.getVinNumber());
        mCarModel.setContent(respCarInfo.getCarModel());
        // The "万" suffix added here is stripped again in next(): price 12.5 shows as "12.5万" and
        // is sent back as 12.5.
        mCarPrice.setContent(respCarInfo.getManufacturerGuidancePrice() + "万");
        mCarEngine.setContent(respCarInfo.getEngineNumber());
        mCarColor.setContent(respCarInfo.getCarColor());
        mCarXszPublish.setContent(DateUtil.toSampleTime(respCarInfo.getCertificationTime()));
        mCarXszJd.setContent(DateUtil.toSampleTime(respCarInfo.getCreateTime()));

        // 客户信息
        RespCarCustomer respCarCustomer = resp.getCustomerInfoResDto();
        req.getAddOrUpdateCustomerReqDto().setId(respCarCustomer.getId());
        mKhPhone.setContent(respCarCustomer.getCustomerTelephone());
        mKhName.setText(respCarCustomer.getCustomerName());
        if (respCarCustomer.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        } else {
            mKhWoman.setChecked(true);
        }
        // A staff id above 0 means there is a consultant, who is added as the only selectStaff
        // entry. Otherwise the field is cleared and the list stays empty, so next() sends no
        // consultant.
        if (respCarCustomer.getExclusiveConsultantStaffId() > 0) {
            selectStaff.add(new RespDepartStaff(respCarCustomer.getExclusiveConsultantStaffId(), respCarCustomer.getExclusiveConsultantStaffName()));
            mKhCounselor.setContent(respCarCustomer.getExclusiveConsultantStaffName());
        } else {
            mKhCounselor.setContent("");
        }

        // 加载客户类型 1 个人客户 2 单位客户
        mKhTypeValue = String.valueOf(respCarCustomer.getCustomerType());
        // Only "1" and "2" are handled. Any other value still sets mKhTypeValue but leaves the
        // type row and company as they were.
        if ("1".equals(mKhTypeValue)) {
            mKhCompanyLayout.setVisibility(View.GONE);
            mKhType.setContent("个人客户");
            mKhCompany.setContent("");
        } else if ("2".equals(mKhTypeValue)) {
            mKhCompanyLayout.setVisibility(View.VISIBLE);
            mKhType.setContent("单位客户");
            mKhCompany.setContent(respCarCustomer.getCustomerOrganizationName());
        }

        String from = respCarCustomer.getCustomerSource();
        // 客户来源
        EPContextData.getInstance().queryCustomerFrom(mActivity, false, response -> {
            khFromOptions = CommonUtil.toSelectItem(response);
            if (khFromOptions == null) return;
            for (SelectItemEntity item : khFromOptions) {
                if (item.getValue().equals(from)) {
                    mSelectKyFrom = item;
                    mKhFrom.setContent(item.getName());
                    break;
                }
            }
        });
        // 证件类型
        String idType = respCarCustomer.getCertificatesType();
        EPContextData.getInstance().queryIdTypes(mActivity, false, response -> {
            khIdTypeOptions = CommonUtil.toSelectItem(response);
            if (khIdTypeOptions == null) return;
            for (SelectItemEntity item : khIdTypeOptions) {
                if (item.getValue().equals(idType)) {
                    mSelectKyIdKey = item;
                    mKhIdType.setContent(item.getName());
                    mKhIdNo.setContent(respCarCustomer.getCertificatesCode());
                    break;
                }
            }
        });

        mKhBirthday.setContent(respCarCustomer.getCustomerBirthday());
        mKhGz.setContent(String.valueOf(respCarCustomer.getCustomerAccountMoney()));
        mKhRegion.setContent(respCarCustomer.getLocation());
        mKhAddress.setContent(respCarCustomer.getAddress());

        // 送修人
        RespCarRepair respCarRepair = resp.getDeliverRepairPeopleInfoResDto();
        // With no delivering-person data, those fields and the DTO ids keep their current values.
        if (respCarRepair != null) {
            mWxUserPhone.setContent(respCarRepair.getTelephone());
            mWxUserName.setText(respCarRepair.getName());
            if (respCarRepair.getSex() == 1) {
                mWxUserMan.setChecked(true);
            } else {
                mWxUserWoman.setChecked(true);
            }
            String type = String.valueOf(respCarRepair.getCertificatesType());
            // Matches the delivering person's certificate type by its string form and keeps the
            // picked item in mSelectWxIdKey.
            EPContextData.getInstance().queryIdTypes(mActivity, false, response -> {
                if (CommonUtil.isEmpty(response)) return;
                khIdTypeOptions = CommonUtil.toSelectItem(response);
                for (SelectItemEntity item : khIdTypeOptions) {
                    if (item.getValue().equals(type)) {
                        mSelectWxIdKey = item ;
                        mWxUserIdType.setContent(item.getName());
                        mWxUserIdNo.setContent(respCarRepair.getCertificatesNumber());
                        break;
                    }
                }
            });
            // Also set outside the callback, so the number appears even when no certificate type
            // matches.
            mWxUserIdNo.setContent(respCarRepair.getCertificatesNumber());
            mWxUserRegion.setContent(respCarRepair.getRegion());
            mWxUserAddress.setContent(respCarRepair.getAddress());
            req.getAddOrUpdateDeliverRepairPeopleInfoReqDto().setId(respCarRepair.getId());
            req.getAddOrUpdateDeliverRepairPeopleInfoReqDto().setCarId(respCarRepair.getCarId());

        }

        // 保险
        RespCarInsurance mBxInfo = resp.getInsuranceExaminationInfoResDto();
        // Ids copied into the DTOs tell the save call which records to update.
        req.getAddOrUpdateInsuranceExaminationReqDto().setId(mBxInfo.getId());
        mBxCompany.setContent(mBxInfo.getInsuranceCompany());
        mBxJqx.setContent(DateUtil.toSampleTime(mBxInfo.getCtiExpireTime()));
        mBxSyx.setContent(DateUtil.toSampleTime(mBxInfo.getCiExpireTime()));
        mBxNj.setContent(DateUtil.toSampleTime(mBxInfo.getYiExpireTime()));
        mBxJzDq.setContent(DateUtil.toSampleTime(mBxInfo.getDlExpireTime()));
        mBxJqxNo.setContent(mBxInfo.getCtiOrderNumber());
        mBxSyxNo.setContent(mBxInfo.getCiOrderNumber());
    }

    /**
     * Checks the form, copies field values into req and submits. Plate and customer phone are
     * required, except that the plate check is skipped while the no-plate switch is checked. req
     * is a field, so values written by loadCardInfo or by earlier taps stay wherever a field here
     * is blank.
     */
    private void next() {
        // 车辆信息
        String mCarCp = readEditText(mCardCP);
        String mCarVin = readEditText(mCardVin);
        String mCarModelName = mCarModel.getContent();
        String mCarMsrp = mCarPrice.getContent();
        String mCarEngineNo = mCarEngine.getContent();
        String mCarColorName = mCarColor.getContent();
        String mCarXszTime = mCarXszPublish.getContent();
        String mCarStoreUser = mCarStore.getContent();
        // The plate check runs first. The car DTO is written before the phone check, so a failed
        // phone check leaves those car values in req until the next tap writes them again.
        if (!mCardNoCp.isChecked() && StringUtils.isEmpty(mCarCp)) {
            showToast("请输入车牌号码");
            return;
        }
        ReqUpdateCar mCarReq = req.getAddOrUpdateCarReqDto();
        mCarReq.setLicensePlateNumber(mCarCp.toUpperCase());
        mCarReq.setVinNumber(mCarVin);
        mCarReq.setCarModel(mCarModelName);
        // Example: "12.5万" has "万" at index 4 and becomes "12.5". Text without "万" (index -1) or
        // starting with it (index 0) is parsed whole.
        if (!StringUtils.isEmpty(mCarMsrp)) {
            int index = mCarMsrp.indexOf("万");
            String value = index > 0 ? mCarMsrp.substring(0, index) : mCarMsrp;
            mCarReq.setManufacturerGuidancePrice(CommonUtil.strToFloat(value));
        }
        mCarReq.setEngineNumber(mCarEngineNo);
        mCarReq.setCarColor(mCarColorName);
        // Blank dates are skipped, so any earlier certificate time in the DTO remains.
        if (!StringUtils.isEmpty(mCarXszTime)) {
            mCarReq.setCertificationTime(DateUtil.toTimeCode(mCarXszTime));
        }
        mCarReq.setCreateStore(mCarStoreUser);
        // 客户信息
        String mKhPhone = this.mKhPhone.getContent();
        String mKhName = readEditText(this.mKhName);
        int mKhSex = this.mKhMan.isChecked() ? 1 : 2;
        String mKhCompanyName = this.mKhCompany.getContent();
        String mKhBirthdayText = this.mKhBirthday.getContent();
        // Negative parsed amounts are sent as zero further down; for example "-3" becomes 0f.
        float mKhGz = CommonUtil.strToFloat(this.mKhGz.getContent());
        String mKhIdNumber = this.mKhIdNo.getContent();

        String mKhRegionName = this.mKhRegion.getContent();
        String mKhAddressName = this.mKhAddress.getContent();
        // 检查
        if(StringUtils.isEmpty(mKhPhone)){
            showToast("请输入客户手机号码");
            return ;
        }

        // A VIN cached by an earlier lookup replaces the brand set by the model dialog.
        CarInfoEntity mCarInfo = AddCarOrCustomerHelper.findCarInfo(mCarVin);
        if (mCarInfo != null) {
            mCarReq.setCarBrand(mCarInfo.getBrand());
        }
        // A customer cached by the phone lookup supplies the id, so the save targets that
        // customer.
        RespCustomerInfo mCustomer = helper.getCustomer(mKhPhone);
        ReqUpdateCustomer mKhReq = req.getAddOrUpdateCustomerReqDto();
        if (mCustomer != null) {
            mKhReq.setId(mCustomer.getId());
        }
        mKhReq.setCustomerTelephone(mKhPhone);
        mKhReq.setCustomerName(mKhName);
        mKhReq.setCustomerSex(mKhSex);
        if (selectStaff.size() > 0) {
            mKhReq.setExclusiveConsultantStaffId(selectStaff.get(0).getId());
            mKhReq.setExclusiveConsultantStaffName(selectStaff.get(0).getName());
        }
        if (mKhTypeValue != null) {
            mKhReq.setCustomerType(mKhTypeValue);
        }
        mKhReq.setCustomerOrganizationName(mKhCompanyName);
        if (!StringUtils.isEmpty(mKhBirthdayText)) {
            mKhReq.setCustomerBirthday(DateUtil.toTimeCode(mKhBirthdayText));
        }
        if (mSelectKyFrom != null)
            mKhReq.setCustomerSource(mSelectKyFrom.getValue());
        if (mSelectKyIdKey != null)
            mKhReq.setCertificatesType(mSelectKyIdKey.getValue());
        mKhReq.setCustomerAccountMoney(mKhGz > 0 ? mKhGz : 0f);
        mKhReq.setCertificatesCode(mKhIdNumber);
        mKhReq.setLocation(mKhRegionName);
        mKhReq.setAddress(mKhAddressName);

        // 保险信息
        String mBxCompanyName = this.mBxCompany.getContent();
        String mBxJqxTime = this.mBxJqx.getContent();
        String mBxSyxTime = this.mBxSyx.getContent();
        String mBxNjTime = this.mBxNj.getContent();
        String mBxJZDQTime = this.mBxJzDq.getContent();
        String mBxJqxTextNo = this.mBxJqxNo.getContent();
        String mBxSyxTextNo = this.mBxSyxNo.getContent();

        ReqUpdateInsurance mBxReq = req.getAddOrUpdateInsuranceExaminationReqDto();
        // Each insurance value is written only when non-empty, so blank fields keep whatever the
        // DTO already holds.
        if (!StringUtils.isEmpty(mBxCompanyName))
            mBxReq.setInsuranceCompany(mBxCompanyName);
        if (!StringUtils.isEmpty(mBxJqxTime))
            mBxReq.setCtiExpireTime(DateUtil.toTimeCode(mBxJqxTime));
        if (!StringUtils.isEmpty(mBxSyxTime))
            mBxReq.setCiExpireTime(DateUtil.toTimeCode(mBxSyxTime));
        if (!StringUtils.isEmpty(mBxNjTime))
            mBxReq.setYiExpireTime(DateUtil.toTimeCode(mBxNjTime));
        if (!StringUtils.isEmpty(mBxJZDQTime))
            mBxReq.setDlExpireTime(DateUtil.toTimeCode(mBxJZDQTime));
        if (!StringUtils.isEmpty(mBxJqxTextNo))
            mBxReq.setCtiOrderNumber(mBxJqxTextNo);
        if (!StringUtils.isEmpty(mBxSyxTextNo))
            mBxReq.setCiOrderNumber(mBxSyxTextNo);

        // 送修人
        ReqNewOrderRepair mWxReq = req.getAddOrUpdateDeliverRepairPeopleInfoReqDto();
        String mWxUserPhoneText = this.mWxUserPhone.getContent();
        String mWxUserNameText = readEditText(this.mWxUserName);
        int mWxUserSex = this.mWxUserMan.isChecked() ? 1 : 2;
        String mWxUserIdNumberText = this.mWxUserIdNo.getContent();
        String mWxUserRegionText = this.mWxUserRegion.getContent();
        String mWxUserAddressText = this.mWxUserAddress.getContent();
        if (!StringUtils.isEmpty(mWxUserPhoneText)) {
            mWxReq.setTelephone(mWxUserPhoneText);
        }
        // Sex is sent only together with a non-empty name.
        if (!StringUtils.isEmpty(mWxUserNameText)) {
            mWxReq.setName(mWxUserNameText);
            mWxReq.setSex(mWxUserSex);
        }
        // The picked value is text and is converted with CommonUtil.strToInt for this request.
        if (mSelectWxIdKey != null) {
            mWxReq.setCertificatesType(CommonUtil.strToInt(mSelectWxIdKey.getValue()));
        }
        if (!StringUtils.isEmpty(mWxUserIdNumberText)) {
            mWxReq.setCertificatesNumber(mWxUserIdNumberText);
        }
        if (!StringUtils.isEmpty(mWxUserRegionText)) {
            mWxReq.setRegion(mWxUserRegionText);
        }
        if (!StringUtils.isEmpty(mWxUserAddressText)) {
            mWxReq.setAddress(mWxUserAddressText);
        }
        // 其他信息
        String mOtherDescText = this.mOtherDesc.getContent();
        // The description is stored as the car's remarks, not on the customer.
        if (!StringUtils.isEmpty(mOtherDescText))
            mCarReq.setCarRemarks(mOtherDescText);
        List<String> paths = mOtherImageLayout.getPaths();
        // On success it opens OrderNewContentActivity with the plate text as read from the field,
        // not the upper-cased copy, and then finishes this screen.
        EPApiOrder.saveOrUpdateCarInfo(req, paths)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespCustomer>) response -> {
                    NextWriter.with(mActivity)
                            .put("_car_number", mCarCp)
                            .toClass(OrderNewContentActivity.class)
                            .next();
                    finish();
                }).execute();

    }

}

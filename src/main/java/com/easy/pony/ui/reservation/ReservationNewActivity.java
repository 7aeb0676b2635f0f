/*
 * Collects a new reservation's plate, customer phone, name, sex, time and description, and submits
 * it. Typing a plate or phone, scanning a plate or picking a customer from search pre-fills the
 * other fields and stores the matched record in the shared AddCarOrCustomerHelper. On confirm,
 * commit validates the input and takes the customer and car ids from the helper, or creates the
 * missing records first. requestDoing then sends the request, posts a refresh event and closes the
 * screen.
 */
package com.easy.pony.ui.reservation;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiReservation;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqNewReservation;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.ui.common.AddCarOrCustomerHelper;
import com.easy.pony.ui.common.OnQueryCarByCp;
import com.easy.pony.ui.common.OnQueryCustomerByPhone;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.HwDatePickerSelector;
import com.easy.pony.view.InputLayout;

import java.util.Date;

import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

/**
 * 新建预约
 */
public class ReservationNewActivity extends BaseWithBackActivity {
    private TextView mKhSelect;
    private InputLayout mKhPhone;
    private EditText mKhCpEdit;
    private EditText mKhName;
    private RadioButton mKhMan, mKhWoman;
    private InputLayout mReservationTime;
    private InputLayout mReservationDesc;

    private HwDatePickerSelector mNextSelector;
    /**
     * Filled in by commit and sent by requestDoing; the customer and car ids are set only once
     * both are known.
     */
    private ReqNewReservation req = new ReqNewReservation();
    private OnQueryCarByCp mOnQuery;
    /**
     * Holds the matched customers and cars that the load methods and onActivityResult store, and
     * that commit reads back by phone and plate.
     */
    private AddCarOrCustomerHelper helper = AddCarOrCustomerHelper.getHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reservation_new);
        setBaseTitle("新增预约记录");

        mNextSelector = new HwDatePickerSelector(mActivity);
        // The picker is bounded from 30 minutes after the screen opens to 72 months (six years)
        // after that. The bound is fixed here, so commit checks the chosen time against the clock
        // again.
        Date maxDate = DateUtil.addMinutes(new Date(), 30);
        Date lastDate = DateUtil.addMonths(maxDate, 72);
        mNextSelector.setDateRange(lastDate, maxDate);

        View v = findViewById(R.id.scan_car);
        mKhCpEdit = (EditText) v.findViewById(R.id.input_edit);
        v.findViewById(R.id.input_bnt_scan).setOnClickListener(v1 -> {
            // Request code 160 marks the plate scan result in onActivityResult.
            NextWriter.with(mActivity).toClass(ScanCarNumActivity.class).requestCode(160).next();
        });
        // The listener is also kept in mOnQuery so that onActivityResult can switch its query flag
        // around plate changes it makes itself.
        mKhCpEdit.addTextChangedListener(mOnQuery = new OnQueryCarByCp(mActivity) {
            @Override
            public void queryComplete(RespCarRecord car) {
                loadInfoByCar(car);
            }

        });

        mKhPhone = (InputLayout) findViewById(R.id.kh_phone);
        mKhSelect = (TextView) findViewById(R.id.select_customer);
        mKhSelect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mKhSelect.setOnClickListener(v1 -> {
            NextWriter.with(mActivity).requestCode(167).toClass(SearchCustomerActivity.class).next();
        });
        mKhPhone.getEdit().addTextChangedListener(new OnQueryCustomerByPhone(mActivity) {
            @Override
            public void queryComplete(RespCustomerInfo customer) {
                loadInfoByCustomer(customer);
                // Runs after the fields are filled, so the keyboard opened for typing the phone
                // closes once a match is found.
                Util.hideVirtualKeyPad(mActivity, mKhName);
            }
        });

        View v1 = findViewById(R.id.kh_sex_layout);
        mKhName = (EditText) v1.findViewById(R.id.input_edit);
        mKhMan = (RadioButton) v1.findViewById(R.id.set_man);
        mKhWoman = (RadioButton) v1.findViewById(R.id.set_woman);
        mKhMan.setChecked(true);

        mReservationTime = (InputLayout) findViewById(R.id.reservation_time);
        mReservationDesc = (InputLayout) findViewById(R.id.reservation_desc);

        mReservationTime.setOnSelectCallback((index, value) -> {
            // Ignored while the picker is already showing, so repeated taps do not open it twice;
            // the time callback is set again before each show.
            if (!mNextSelector.isShow()) {
                mNextSelector.setOnTimePickerCallback(date -> {
                    mReservationTime.setContent(toTime(date));
                });
                mNextSelector.onShow("预约时间");
            }
        });

        findViewById(R.id.bnt_confirm).setOnClickListener(v1a -> commit());

    }

    private void loadInfoByCustomer(RespCustomerInfo customer) {
        // A customer without an id is ignored and the form stays as it is. Sex 1 selects man and
        // any other value selects woman. Only the first plate in the customer's list is copied,
        // and only when that list is non-empty.
        if (customer != null && customer.getId() != null) {
            mKhPhone.setContent(customer.getCustomerTelephone());
            mKhName.setText(customer.getCustomerName());
            if (customer.getCustomerSex() == 1) {
                mKhMan.setChecked(true);
            } else {
                mKhWoman.setChecked(true);
            }
            if (!CommonUtil.isEmpty(customer.getLicensePlateNumbers())) {
                RespCustomerCar respCustomerCar = customer.getLicensePlateNumbers().get(0);
                mKhCpEdit.setText(respCustomerCar.getLicensePlateNumber());
            }
            helper.putCustomer(customer);
        }
    }

    private void loadInfoByCar(RespCarRecord car) {
        // Fills the form only when the record has both a car part and a customer part; the plate
        // field is left alone because the lookup started from it.
        if (car != null && car.getCarInfoResDto() != null && car.getCustomerInfoResDto() != null) {
            RespCarCustomer rc = car.getCustomerInfoResDto();
            mKhPhone.setContent(rc.getCustomerTelephone());
            mKhName.setText(rc.getCustomerName());
            if (rc.getCustomerSex() == 1) {
                mKhMan.setChecked(true);
            } else {
                mKhWoman.setChecked(true);
            }
            helper.putCar(car);
        }
    }

    /**
     * Checks run in this order and stop at the first failure: plate, phone, name, phone format,
     * time, then time in the future. For example, an empty plate with an empty phone reports only
     * the plate.
     */
    private void commit() {
        String carNum = readEditText(mKhCpEdit);
        String phone = mKhPhone.getContent();
        String userName = readEditText(mKhName);
        String time = mReservationTime.getContent();
        // Sex is sent as 1 for man and 2 for woman, matching the code 1 that the load methods read
        // as man.
        int sex = mKhMan.isChecked() ? 1 : 2;

        if (StringUtils.isEmpty(carNum)) {
            showToast("请输入或扫描车牌");
            return;
        }

        if (StringUtils.isEmpty(phone)) {
            showToast("请输入客户手机号码");
            return;
        }

        if (StringUtils.isEmpty(userName)) {
            showToast("请输入客户姓名");
            return;
        }

        if (!StringUtils.isPhone(phone)) {
            showToast("客户手机号码格式错误");
            return;
        }

        if (StringUtils.isEmpty(time)) {
            showToast("请选择预约时间");
            return;
        }

        // The chosen time text is parsed to milliseconds and must be strictly later than now; a
        // time equal to the current moment is rejected.
        long appointmentTime = DateUtil.toTimeCode2(time);
        if (appointmentTime <= System.currentTimeMillis()) {
            showToast("预约时间必须大于当前时间");
            return;
        }

        req.setLicensePlateNumber(carNum);
        req.setCustomerName(userName);
        req.setCustomerTelephone(phone);
        req.setCustomerSex(sex);
        req.setAppointmentTime(appointmentTime);
        req.setAppointmentContent(mReservationDesc.getContent());

        RespCustomerInfo customer = helper.getCustomer(phone);
        RespCarRecord car = helper.getCarRecord(carNum);
        // Ids are taken straight from the helper only when it holds both the customer for this
        // phone and a car record with car details for this plate. Otherwise the missing records
        // are created, passing the known customer id or null. The reservation is then sent only if
        // the result carries both ids; if not, nothing more happens.
        if (customer == null || car == null || car.getCarInfoResDto() == null) {
            helper.addNewCustomerOrCar(customer != null ? customer.getId() : null, userName, phone, sex, carNum, mActivity, result -> {
                if (result != null && result.getCarId() != null && result.getCustomerId() != null) {
                    req.setCustomerId(result.getCustomerId());
                    req.setCarId(result.getCarId());
                    requestDoing();
                }
            });
        } else {
            req.setCustomerId(customer.getId());
            req.setCarId(car.getCarInfoResDto().getId());
            requestDoing();
        }
    }

    private void requestDoing() {
        EPApiReservation.createReservation(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(d -> {
                    // Tag Refresh_Reservation_Add makes ReservationActivity reload all four tabs.
                    EventBus.post(Event.Refresh_Reservation_Add);
                    // The event is posted before the toast and finish, so the list screen reloads
                    // as this one closes.
                    showToast("新增预约记录成功");
                    finish();
                }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or search returns here and leaves the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (160 == requestCode) {
            String carNum = AppBundleUtil.attach(data).findString("carNumber");
            // The query flag is switched on before the scanned plate is written, so this text
            // change can look up its car.
            mOnQuery.setNeedQuery(true);
            mKhCpEdit.setText(carNum);
        } else if (167 == requestCode) {
            RespSearchCustomerItem customer = (RespSearchCustomerItem) AppBundleUtil.attach(data).findObject("_cus");
            if (customer != null) {
                mKhName.setText(customer.getCustomerName());
                mKhPhone.setContent(customer.getCustomerTelephone());
                if (customer.getCustomerSex() == 1) {
                    mKhMan.setChecked(true);
                } else {
                    mKhWoman.setChecked(true);
                }
                // The flag is off only while the chosen customer's plate is written in, then on
                // again for later typing. The search item is stored in the helper so that commit
                // can find it.
                mOnQuery.setNeedQuery(false);
                mKhCpEdit.setText(customer.getLicensePlateNumber());
                mOnQuery.setNeedQuery(true);
                helper.putSearchCustomer(customer);
            }
        }

    }
}

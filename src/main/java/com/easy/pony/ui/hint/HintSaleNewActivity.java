/*
 * Collects a customer, a car plate and sales notes, and submits them as a new sale track. Customer
 * and car ids are gathered into the shared req object from three sources: lookups fired as the
 * phone or plate is typed, a customer picked on the search screen, and a scanned plate. Each
 * lookup that fills in other fields re-enables both text-triggered lookups 200 ms later. commit
 * validates the fields, copies them into req and posts it; on success it broadcasts the add event
 * and closes.
 */
package com.easy.pony.ui.hint;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiHint;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqNewHintSale;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarInfo;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.ui.common.OnQueryBase;
import com.easy.pony.ui.common.OnQueryCarByCp;
import com.easy.pony.ui.common.OnQueryCustomerByPhone;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.InputLayout;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class HintSaleNewActivity extends BaseWithBackActivity {

    private InputLayout mKhPhone;
    private EditText mKhName;
    private EditText mCardCP;
    private TextView mKhSelect;
    private EditText mEdit;
    private TextView mContentCount;

    private OnQueryCustomerByPhone queryCustomer;
    private OnQueryCarByCp queryCar;
    /**
     * Built once per screen and kept across failed commits. customerId and carId are set or
     * cleared by the lookups, while the text fields are copied in only by commit.
     */
    private ReqNewHintSale req = new ReqNewHintSale();
    private RadioButton mKhMan;
    private RadioButton mKhWoman;
    private RespSearchCustomerItem searchCustomerItem;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.ac_hint_sale_new);
        setBaseTitle("新增销售跟踪");

        mKhPhone = findViewById(R.id.kh_phone);
        mKhSelect = findViewById(R.id.select_customer);
        mKhSelect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Request code 167 routes the search screen's result to the matching branch in
        // onActivityResult.
        mKhSelect.setOnClickListener(v -> {
            NextWriter.with(mActivity)
                .requestCode(167)
                .toClass(SearchCustomerActivity.class)
                .next();
        });

        mKhPhone.getEdit().addTextChangedListener(queryCustomer = new OnQueryCustomerByPhone(mActivity) {
            @Override
            public void queryComplete(RespCustomerInfo respond) {
                updateCustomer(respond);
                Util.hideVirtualKeyPad(HintSaleNewActivity.this.mActivity, mKhName);
                EPExecutors.postUIDelayed(() -> {
                    queryCustomer.setNeedQuery(true);
                    queryCar.setNeedQuery(true);
                }, 200);
            }
        });

        View kh_sex_layout = findViewById(R.id.kh_sex_layout);
        mKhName = kh_sex_layout.findViewById(R.id.input_edit);
        mKhMan = kh_sex_layout.findViewById(R.id.set_man);
        mKhWoman = kh_sex_layout.findViewById(R.id.set_woman);

        // Male is checked by default, so a form left untouched is sent as sex 1.
        mKhMan.setChecked(true);

        View view_scan_2 = findViewById(R.id.view_scan_2);
        TextView label = view_scan_2.findViewById(R.id.input_label);
        label.setText("车牌号码");
        mCardCP = view_scan_2.findViewById(R.id.input_edit);
        mCardCP.setHint("请输入车牌号码");
        mCardCP.addTextChangedListener(queryCar = new OnQueryCarByCp(mActivity) {
            @Override
            public void onQuery(String kw) {
                req.setCarId(null);
                super.onQuery(kw);
            }

            @Override
            public void queryComplete(RespCarRecord respond) {
                if (respond == null) return;
                RespCarInfo carInfo = respond.getCarInfoResDto();
                RespCarCustomer customerInfo = respond.getCustomerInfoResDto();
                // A found customer overwrites phone, name and sex, with the phone listener's flag
                // cleared before the phone is written. Sex 1 checks male and any other value
                // checks female.
                if (customerInfo != null) {
                    queryCustomer.setNeedQuery(false);
                    mKhPhone.setContent(customerInfo.getCustomerTelephone());
                    mKhName.setText(customerInfo.getCustomerName());
                    if (customerInfo.getCustomerSex() == 1) {
                        mKhMan.setChecked(true);
                    } else {
                        mKhWoman.setChecked(true);
                    }
                    req.setCustomerId(customerInfo.getId());
                }
                if (carInfo != null) {
                    mCardCP.setText(carInfo.getLicensePlateNumber());
                    req.setCarId(carInfo.getId());
                }
                EPExecutors.postUIDelayed(() -> {
                    queryCustomer.setNeedQuery(true);
                    queryCar.setNeedQuery(true);
                }, 200);
            }
        });

        // Request code 160 routes the scanned plate back to onActivityResult.
        view_scan_2.findViewById(R.id.input_bnt_scan).setOnClickListener(v -> {
            NextWriter.with(mActivity).toClass(ScanCarNumActivity.class).requestCode(160).next();
        });

        mEdit = findViewById(R.id.sale_input);
        mContentCount = findViewById(R.id.sale_input_count);

        mEdit.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String content) {
                // Shows the typed length against 120; for example, 15 characters display as
                // "15/120".
                mContentCount.setText(content.length() + "/" + 120);
            }
        });

        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            commit();
        });


    }


    /**
     * Fills the form from a phone lookup and returns whether a customer was found. A null result,
     * or one without an id, clears only customerId and leaves the fields and carId as they were.
     * Otherwise phone, name, sex and customerId come from the result. If the customer has plates,
     * the first entry fills the plate and carId, with the car listener's flag cleared beforehand;
     * a null first entry is skipped.
     */
    private boolean updateCustomer(RespCustomerInfo customer) {
        if (customer == null || customer.getId() == null) {
            req.setCustomerId(null);
            return false;
        }
        mKhPhone.setContent(customer.getCustomerTelephone());
        mKhName.setText(customer.getCustomerName());
        if (customer.getCustomerSex() == 1) {
            mKhMan.setChecked(true);
        } else {
            mKhWoman.setChecked(true);
        }
        req.setCustomerId(customer.getId());

        if (!CommonUtil.isEmpty(customer.getLicensePlateNumbers())) {
            RespCustomerCar car = customer.getLicensePlateNumbers().get(0);
            if (car != null) {
                queryCar.setNeedQuery(false);
                mCardCP.setText(car.getLicensePlateNumber());
                req.setCarId(car.getId());
            }
        }
        return true;
    }


    /**
     * Looks up a scanned plate, with the EPSyncListener bound to this activity, and hands the
     * result to loadCardInfo.
     */
    private void queryCarInfo(String cp) {
        EPApiOrder.queryCarByCp(cp)
            .setTaskListener(EPSyncListener.create(mActivity))
            .setDataCallback((DataCallback<RespCarRecord>) result -> {
                loadCardInfo(result);
            })
            .execute();
    }


    /**
     * Only carId is taken from the result; a null result or missing car info leaves req unchanged.
     */
    private void loadCardInfo(RespCarRecord result) {
        if (result == null) return;
        RespCarInfo carInfo = result.getCarInfoResDto();
        if (carInfo != null) {
            req.setCarId(carInfo.getId());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 160) {
            // The plate is both shown in the field and looked up directly through queryCarInfo,
            // which sets carId.
            String number = AppBundleUtil.attach(data).findString("carNumber");
            mCardCP.setText(number);
            queryCarInfo(number);
        } else if (requestCode == 167) {
            // A null item leaves the form as it was; otherwise name, phone, sex, plate and carId
            // are taken from it.
            searchCustomerItem = (RespSearchCustomerItem) AppBundleUtil.attach(data).findObject("_cus");
            if (searchCustomerItem != null) {
                mKhName.setText(searchCustomerItem.getCustomerName());
                mKhPhone.setContent(searchCustomerItem.getCustomerTelephone());
                if (searchCustomerItem.getCustomerSex() == 1) {
                    mKhMan.setChecked(true);
                } else {
                    mKhWoman.setChecked(true);
                }
                mCardCP.setText(searchCustomerItem.getLicensePlateNumber());
                req.setCarId(searchCustomerItem.getCarId());
            }
        }
    }


    /**
     * Checks, in order, that the phone is present and valid and that the name and plate are
     * present, stopping with a toast at the first failure; the sales content may be empty. Only
     * then are the text fields and sex written into req, whose ids came from the earlier lookups.
     */
    private void commit() {
        String phone = mKhPhone.getContent();
        String name = readEditText(mKhName);
        String cp = readEditText(mCardCP);
        String content = readEditText(mEdit);

        if (StringUtils.isEmpty(phone)) {
            showToast("请输入客户手机号码");
            return;
        }
        if (!StringUtils.isPhone(phone)) {
            showToast("手机号码格式错误");
            return;
        }
        if (StringUtils.isEmpty(name)) {
            showToast("请输入客户姓名");
            return;
        }
        if (StringUtils.isEmpty(cp)) {
            showToast("请输车牌号码");
            return;
        }

        req.setCustomerName(name);
        req.setCustomerTelephone(phone);
        req.setLicensePlateNumber(cp);
        req.setCustomerSex(mKhMan.isChecked() ? 1 : 2);
        req.setSalesContent(content);

        // The toast, the event and finish are reached only through the data callback.
        EPApiHint.newSaleTrack(req)
            .setTaskListener(EPSyncListener.create(mActivity))
            .setDataCallback(data -> {
                showToast("添加成功");
                // Tag Refresh_SaleHint_Add makes HintSaleActivity reload its lists before this screen
                // closes.
                EventBus.post(Event.Refresh_SaleHint_Add);
                finish();
            })
            .execute();
    }

}

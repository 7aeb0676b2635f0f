/*
 * A form screen for creating a service reminder. It collects the customer's phone, name and sex, a
 * licence plate, a service type and an expiry date into the shared `req` object, and submits it.
 * The phone and plate fields carry lookup watchers whose results fill in the other fields.
 * Whichever watcher writes into the other's field first calls `setNeedQuery(false)` on that
 * watcher, and both are set back to true 200 ms later. The customer-search screen (request code
 * 167) and the plate scanner (160) report back through `onActivityResult`. `commit` validates the
 * form, fills the rest of `req` and closes the screen on success.
 */
package com.easy.pony.ui.hint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiHint;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewHintService;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarInfo;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.ui.common.OnQueryCarByCp;
import com.easy.pony.ui.common.OnQueryCustomerByPhone;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

/**
 * 新增服务提醒
 */
public class HintServiceNewActivity extends BaseWithBackActivity {

    private InputLayout mKhPhone;
    private EditText mKhName,mCardCP;
    private RadioButton mKhMan,mKhWoman;
    /**
     * The last customer returned by the search screen; it is only read inside `onActivityResult`.
     */
    private RespSearchCustomerItem searchCustomerItem;
    private TextView mKhSelect;
    private InputLayout mServiceType,mServiceExpire;
    /**
     * The chosen service type. It stays null until a menu item is picked, and `commit` refuses to
     * submit while it is null.
     */
    private SelectItemEntity selectItem;
    private List<SelectItemEntity> mAllTypes = new ArrayList<>();

    private OnQueryCustomerByPhone queryCustomer;
    private OnQueryCarByCp queryCar;

    /**
     * Built up over the screen's life: lookups, search and scan results set `customerId` and
     * `carId` on it, and `commit` adds the typed fields just before sending.
     */
    private ReqNewHintService req = new ReqNewHintService();

    private HwDateYMDPicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_hint_service_new);
        setBaseTitle("新增服务提醒");

        datePicker = new HwDateYMDPicker(mActivity);
        Date now = new Date();
        // `start` is 60 months after today and is passed first, with today second, so the picker
        // is bounded by the two dates.
        Date start = DateUtil.addMonths(now,60);
        datePicker.setDateRange(start, now);

        mKhPhone = findViewById(R.id.kh_phone);
        mKhSelect = findViewById(R.id.select_customer);
        mKhSelect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mKhSelect.setOnClickListener(v->{
            // The result comes back through `onActivityResult` under request code 167.
            NextWriter.with(mActivity).requestCode(167).toClass(SearchCustomerActivity.class).next();
        });

        queryCustomer = new OnQueryCustomerByPhone(mActivity) {
            @Override
            public void queryComplete(RespCustomerInfo resInfo) {
                updateCustomer(resInfo);

                // After a phone lookup fills the form, the keypad is hidden, and both watchers are
                // re-armed 200 ms later for further typing.
                Util.hideVirtualKeyPad(mActivity,mKhName);
                EPExecutors.postUIDelayed(()->{
                    queryCustomer.setNeedQuery(true);
                    queryCar.setNeedQuery(true);
                },200);
            }
        };
        mKhPhone.getEdit().addTextChangedListener(queryCustomer);

        View khSexLayout = findViewById(R.id.kh_sex_layout);
        mKhName = khSexLayout.findViewById(R.id.input_edit);
        mKhMan = khSexLayout.findViewById(R.id.set_man);
        mKhWoman = khSexLayout.findViewById(R.id.set_woman);
        mKhMan.setChecked(true);

        View carNumLayout = findViewById(R.id.view_scan_2);
        ((TextView)carNumLayout.findViewById(R.id.input_label)).setText("车牌号码");
        mCardCP = carNumLayout.findViewById(R.id.input_edit);
        mCardCP.setHint("请输入车牌号码");

        queryCar = new OnQueryCarByCp(mActivity) {
            @Override
            public void onQuery(String kw) {
                // Clearing `carId` before each plate lookup means a plate that finds no car is not
                // sent with the id of a previously matched car.
                req.setCarId(null);
                super.onQuery(kw);
            }

            @Override
            public void queryComplete(RespCarRecord resInfo) {
                // A null result returns before the delayed re-enable, so both watchers' query
                // flags stay as they were.
                if(resInfo == null) return;

                RespCarInfo carRes = resInfo.getCarInfoResDto();
                RespCarCustomer cusRes = resInfo.getCustomerInfoResDto();

                if(cusRes != null){
                    // The phone watcher's query is switched off before its field is overwritten
                    // here; it is re-enabled after the 200 ms delay below.
                    queryCustomer.setNeedQuery(false);

                    mKhPhone.setContent(cusRes.getCustomerTelephone());
                    mKhName.setText(cusRes.getCustomerName());
                    // Sex code 1 checks the man button; any other value, including 0, checks the
                    // woman button.
                    if(cusRes.getCustomerSex() == 1){
                        mKhMan.setChecked(true);
                    }
                    else{
                        mKhWoman.setChecked(true);
                    }
                    req.setCustomerId(cusRes.getId());
                }

                if(carRes != null){
                    mCardCP.setText(carRes.getLicensePlateNumber());
                    req.setCarId(carRes.getId());
                }

                EPExecutors.postUIDelayed(()->{
                    queryCustomer.setNeedQuery(true);
                    queryCar.setNeedQuery(true);
                },200);
            }
        };
        mCardCP.addTextChangedListener(queryCar);
        carNumLayout.findViewById(R.id.input_bnt_scan).setOnClickListener(v->{
            NextWriter.with(mActivity).toClass(ScanCarNumActivity.class).requestCode(160).next();
        });

        List<SelectItemEntity> list = EPContextData.getInstance().getServiceType();
        mAllTypes = new ArrayList<>();
        // The first entry of the shared service-type list is dropped; for example, [X, A, B]
        // becomes [A, B]. The list needs at least one element, or `subList(1, size)` throws.
        mAllTypes.addAll(list.subList(1,list.size()));

        mServiceType = findViewById(R.id.hint_type);
        mServiceType.setOnSelectCallback((view, content) -> {
            DialogUtil.createBottomMenu(mActivity, mAllTypes, item -> {
                // This is a reference comparison, so choosing the already selected item leaves the
                // field untouched.
                if(selectItem != item){
                    selectItem = item;
                    mServiceType.setContent(item.getName());
                }
            }).show();
        });

        mServiceExpire = findViewById(R.id.hint_expire);
        mServiceExpire.setOnSelectCallback((view, content) -> {
            // The date listener is replaced on each open, and the guard stops the picker from
            // being shown twice while it is visible.
            if(!datePicker.isShow()){
                datePicker.setOnSelectorDate((year, month, day) -> {
                    String time = CommonUtil.toTime(year,month,day);
                    mServiceExpire.setContent(time);
                });
                datePicker.onShow("选择服务过期时间");
            }
        });

        findViewById(R.id.bnt_next).setOnClickListener(v->commit());
    }

    /**
     * Applies a phone-lookup result to the form. With no result or a null id it clears
     * `customerId` and returns false. Otherwise it fills phone, name and sex, sets `customerId`,
     * and, if the customer has plates, fills the plate field and `carId` from the first entry
     * only, then returns true.
     */
    private boolean updateCustomer(RespCustomerInfo resInfo) {
        if(resInfo == null || resInfo.getId() == null){
            req.setCustomerId(null);
            return false;
        }

        mKhPhone.setContent(resInfo.getCustomerTelephone());
        mKhName.setText(resInfo.getCustomerName());
        if(resInfo.getCustomerSex() == 1){
            mKhMan.setChecked(true);
        }
        else{
            mKhWoman.setChecked(true);
        }

        req.setCustomerId(resInfo.getId());

        if(!CommonUtil.isEmpty(resInfo.getLicensePlateNumbers())){
            RespCustomerCar carRes = resInfo.getLicensePlateNumbers().get(0);
            if(carRes != null){
                // The car watcher is switched off before the plate text changes, so writing the
                // customer's own plate does not go through it as a plate query.
                queryCar.setNeedQuery(false);
                mCardCP.setText(carRes.getLicensePlateNumber());
                req.setCarId(carRes.getId());
            }
        }

        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either launched screen are ignored.
        if(resultCode != Activity.RESULT_OK) return;

        if(requestCode == 160){
            String carNumber = AppBundleUtil.attach(data).findString("carNumber");
            // Querying is switched on before the scanned plate is written, so the plate watcher
            // sees this text change as a query.
            queryCar.setNeedQuery(true);
            mCardCP.setText(carNumber);
        }
        else if(requestCode == 167){

            // The search screen returns its pick under the key "_cus". This branch sets `carId`
            // but not `customerId`.
            searchCustomerItem = (RespSearchCustomerItem) AppBundleUtil.attach(data).findObject("_cus");
            if(searchCustomerItem != null){
                mKhName.setText(searchCustomerItem.getCustomerName());
                mKhPhone.setContent(searchCustomerItem.getCustomerTelephone());
                if(searchCustomerItem.getCustomerSex() == 1){
                    mKhMan.setChecked(true);
                }
                else{
                    mKhWoman.setChecked(true);
                }
                mCardCP.setText(searchCustomerItem.getLicensePlateNumber());
                req.setCarId(searchCustomerItem.getCarId());
            }
        }
    }

    /**
     * Checks run in a fixed order: phone present, phone format, name, plate, service type, expiry.
     * The first failure shows a toast and stops without sending.
     */
    private void commit(){
        String mPhoneStr = mKhPhone.getContent();
        String mNameStr = readEditText(mKhName);
        String carNumer = readEditText(mCardCP);
        String expireTime = mServiceExpire.getContent();

        if(StringUtils.isEmpty(mPhoneStr)){
            showToast("请输入客户手机号码");
            return;
        }
        if(!StringUtils.isPhone(mPhoneStr)){
            showToast("手机号码格式错误");
            return;
        }
        if(StringUtils.isEmpty(mNameStr)){
            showToast("请输入客户姓名");
            return;
        }
        if(StringUtils.isEmpty(carNumer)){
            showToast("请输车牌号码");
            return;
        }
        if(selectItem == null){
            showToast("请选择服务类型");
            return;
        }
        if(StringUtils.isEmpty(expireTime)){
            showToast("请选择服务过期时间");
            return;
        }

        req.setCustomerName(mNameStr);
        req.setCustomerTelephone(mPhoneStr);
        req.setLicensePlateNumber(carNumer);
        // Sex is sent as 1 when the man button is checked, otherwise 2.
        req.setCustomerSex(mKhMan.isChecked() ? 1 : 2);
        // The selected item's value string is converted with `strToInt` to give the reminder type
        // code.
        req.setRemindType(CommonUtil.strToInt(selectItem.getValue()));

        if(!StringUtils.isEmpty(expireTime)){
            req.setExpireTime(DateUtil.toTimeCode(expireTime));
        }

        // The success callback runs only after the request succeeds, so a failed request leaves
        // the screen open with its input intact.
        EPApiHint.newServiceHint(req).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(data -> {
            showToast("添加成功");
            // Event Refresh_ServiceHint_Add is posted before finish so listeners hear of the new reminder.
            EventBus.post(Event.Refresh_ServiceHint_Add);
            finish();
        }).execute();
    }
}

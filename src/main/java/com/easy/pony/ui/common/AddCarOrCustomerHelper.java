/*
 * Caches customers by telephone and car records by plate so later screens can look them up with
 * getCustomer and getCarRecord. The caches are filled from three response shapes: a full customer,
 * a car record with a nested customer, or a flat search item. A single instance is created on the
 * first getHelper call, and reset empties both caches. addNewCustomerOrCar validates the form
 * fields, builds a combined car-and-customer save request and posts it through EPApiOrder. A
 * separate static map keyed by car id holds CarInfoEntity values; it is independent of the
 * instance and reset does not touch it.
 */
package com.easy.pony.ui.common;

import android.content.Context;

import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.EPContext;
import com.easy.pony.model.CarInfoEntity;
import com.easy.pony.model.req.ReqUpdateCar;
import com.easy.pony.model.req.ReqUpdateCarRecord;
import com.easy.pony.model.req.ReqUpdateCustomer;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarInfo;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespCustomer;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.model.resp.RespCustomerInfo;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;

/**
 * 用来记录 新增用户 记录新增车辆 信息
 */
public final class AddCarOrCustomerHelper {
    private static AddCarOrCustomerHelper _instance;
    /**
     * Keyed by customer telephone, so a later put with the same phone replaces the earlier entry.
     */
    private Map<String, RespCustomerInfo> mapCustomer;
    private Map<String, RespCarRecord> mapCar;//key:车牌号

    private AddCarOrCustomerHelper() {
        mapCustomer = new HashMap<>();
        mapCar = new HashMap<>();
    }

    public static AddCarOrCustomerHelper getHelper() {
        if (_instance == null) {
            _instance = new AddCarOrCustomerHelper();
        }
        return _instance;
    }

    public void reset() {
        mapCustomer.clear();
        mapCar.clear();
    }

    /**
     * The customer is stored as given. Only the first entry of its plate list becomes a minimal
     * car record holding the car id, customer id and plate; any further plates are not cached.
     */
    public void putCustomer(RespCustomerInfo customer) {
        if (customer == null)
            return;
        mapCustomer.put(customer.getCustomerTelephone(), customer);
        if (!CommonUtil.isEmpty(customer.getLicensePlateNumbers())) {
            RespCustomerCar car = customer.getLicensePlateNumbers().get(0);
            RespCarRecord carRecord = new RespCarRecord();
            carRecord.setCarInfoResDto(new RespCarInfo());
            carRecord.getCarInfoResDto().setId(car.getId());
            carRecord.getCarInfoResDto().setCustomerId(customer.getId());
            carRecord.getCarInfoResDto().setLicensePlateNumber(car.getLicensePlateNumber());
            mapCar.put(car.getLicensePlateNumber(), carRecord);
        }
    }

    /**
     * Stores the car record unchanged under its plate. The customer entry is rebuilt from the
     * nested customer with only id, name, phone and sex, so both nested objects are expected to be
     * present.
     */
    public void putCar(RespCarRecord car) {
        if (car == null)
            return;
        RespCarCustomer customer = car.getCustomerInfoResDto();
        RespCustomerInfo customerInfo = new RespCustomerInfo();
        customerInfo.setId(customer.getId());
        customerInfo.setCustomerName(customer.getCustomerName());
        customerInfo.setCustomerTelephone(customer.getCustomerTelephone());
        customerInfo.setCustomerSex(customer.getCustomerSex());
        mapCustomer.put(customer.getCustomerTelephone(), customerInfo);
        RespCarInfo carInfoResDto = car.getCarInfoResDto();
        mapCar.put(carInfoResDto.getLicensePlateNumber(), car);
    }


    /**
     * Splits one flat search item into both a customer entry and a minimal car entry. The car
     * entry is stored even when the item carries no plate.
     */
    public void putSearchCustomer(RespSearchCustomerItem customer) {
        if (customer == null)
            return;
        RespCustomerInfo customerInfo = new RespCustomerInfo();
        customerInfo.setId(customer.getCustomerId());
        customerInfo.setCustomerName(customer.getCustomerName());
        customerInfo.setCustomerTelephone(customer.getCustomerTelephone());
        customerInfo.setCustomerSex(customer.getCustomerSex());
        mapCustomer.put(customer.getCustomerTelephone(), customerInfo);
        RespCarRecord carRecord = new RespCarRecord();
        carRecord.setCarInfoResDto(new RespCarInfo());
        carRecord.getCarInfoResDto().setId(customer.getCarId());
        carRecord.getCarInfoResDto().setCustomerId(customer.getCustomerId());
        carRecord.getCarInfoResDto().setLicensePlateNumber(customer.getLicensePlateNumber());
        mapCar.put(customer.getLicensePlateNumber(), carRecord);
    }

    /**
     * Returns null when no customer with that phone has been cached since the last reset.
     */
    public RespCustomerInfo getCustomer(String phone) {
        return mapCustomer.get(phone);
    }

    public RespCarRecord getCarRecord(String cp) {
        return mapCar.get(cp);
    }

    /**
     * 新增车牌 以及用户信息
     *
     * @param BlendCarCustomerId 车和用户关联的id
     * @param customername       用户姓名
     * @param customerphone      用户手机号
     * @param customersex        用户性别
     * @param carlicensenumber   车牌号
     * @param context            上下文参数
     * @param callback           成功回调
     */
    public void addNewCustomerOrCar(Integer BlendCarCustomerId, String customername, String customerphone,
                                    int customersex, String carlicensenumber, Context context,
                                    DataCallback<RespCustomer> callback) {
        // Checks run in order: plate, name, phone present, phone format. A missing plate returns
        // silently, while each of the other failures shows a toast; in every failure case no
        // request is sent and the callback is never invoked.
        if (StringUtils.isEmpty(carlicensenumber)) {
            return;
        }
        if (StringUtils.isEmpty(customername)) {
            ToastUtil.showText("客户姓名不能为空");
            return;
        }
        if (StringUtils.isEmpty(customerphone)) {
            ToastUtil.showText("客户手机号不能为空");
            return;
        }
        if(!StringUtils.isPhone(customerphone)){
            ToastUtil.showText("客户手机号格式错误");
            return;
        }
        // The car and customer DTOs obtained from the request object are filled in place, so
        // whatever is set on them is what gets sent.
        ReqUpdateCarRecord carRecord = new ReqUpdateCarRecord();
        ReqUpdateCar car = carRecord.getAddOrUpdateCarReqDto();
        ReqUpdateCustomer customer = carRecord.getAddOrUpdateCustomerReqDto();
        car.setLicensePlateNumber(carlicensenumber);
        car.setCustomerName(customername);
        // A null id means a new customer, so the customer DTO is filled. Otherwise only the car's
        // customer id is set and the customer DTO keeps its defaults.
        if (BlendCarCustomerId == null) {//新用户
            customer.setId(null);
            customer.setCustomerName(customername);
            customer.setCustomerTelephone(customerphone);
            customer.setCustomerSex(customersex);
        } else {
            car.setCustomerId(BlendCarCustomerId);
        }
        // In both branches the car id is cleared and the phone and the current user's store name
        // are set on the car.
        car.setId(null);
        car.setLicensePlateNumber(carlicensenumber);
        car.setCustomerTelephone(customerphone);
        car.setCreateStore(EPContext.instance().getUser().getStoreName());
        // The sync listener is tied to the given context, and the caller's callback is attached
        // unchanged as the data callback.
        EPApiOrder.saveOrUpdateCarInfo(carRecord, null).setTaskListener(EPSyncListener.create(context))
                .setDataCallback(callback).execute();
    }



    /**
     * Static and process-wide, keyed by car id as a string; reset does not clear it.
     */
    private static final Map<String, CarInfoEntity> carInfo = new HashMap<>();

    public static CarInfoEntity findCarInfo(String carId) {
        return carInfo.get(carId);
    }

    /**
     * Returns the entry previously stored for that id, or null, as Map.put does.
     */
    public static CarInfoEntity putCarInfo(String carId, CarInfoEntity info) {
        return carInfo.put(carId, info);
    }
}

/*
 * Process-wide singleton that caches lookup data loaded from the server: staff roles, menu info
 * per role, departments, many dropdown option lists, option items per group, and car brands with
 * their types and configs. It also holds two fixed tables built in the constructor, service types
 * and payment types. Most query methods follow one pattern. If the cache is empty or the key is
 * missing, they send a request, fill the cache from a non-null result and then call back.
 * Otherwise they call back at once with the cached value. The caches are mutable lists and maps
 * filled in place, and they stay until reset() clears some of them or the process ends.
 */
package com.easy.pony.component;

import android.content.Context;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPApiDepartment;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPApiRoleAndUser;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.model.DepartmentEntity;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.OrderOptionItemEntity;
import com.easy.pony.model.RoleEntity;
import com.easy.pony.model.RoleInfoEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.resp.RespCarBrand;
import com.easy.pony.model.resp.RespCarBrandType;
import com.easy.pony.model.resp.RespCarBrandTypeConfig;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespMyInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.IDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;

/**
 * 数据上下文
 */
public final class EPContextData implements IDefine {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null and every caller
     * shares the same caches.
     */
    private static EPContextData _instance = new EPContextData();

    private List<RoleEntity> staffRoles = new ArrayList<>();
    /**
     * Menu info cache keyed by role id, filled one role at a time by queryRoleMenuInfo.
     */
    private Map<Integer, RoleInfoEntity> RoleInfo = new HashMap<>();

    private List<DepartmentEntity> departments = new ArrayList<>();
    private List<OrderOptionEntity> partSystemGroup = new ArrayList<>();
    /**
     * Item lists keyed by the part group's value string; checkCarItems below is keyed the same way
     * for check-car groups.
     */
    private Map<String, List<OrderOptionItemEntity>> partSystemGroupItem = new HashMap<>();
    private List<OrderOptionEntity> projectTypes = new ArrayList<>();
    private List<OrderOptionEntity> cultureLevel = new ArrayList<>();
    private List<OrderOptionEntity> customerFrom = new ArrayList<>();
    private List<OrderOptionEntity> insuranceCompany = new ArrayList<>();
    private List<OrderOptionEntity> idTypes = new ArrayList<>();
    private List<OrderOptionEntity> deductType = new ArrayList<>();
    private List<OrderOptionEntity> partUnit = new ArrayList<>();
    private List<OrderOptionEntity> manufacturerType = new ArrayList<>();
    private List<OrderOptionEntity> orderTypes = new ArrayList<>();
    private List<OrderOptionEntity> checkCars = new ArrayList<>();
    private Map<String, List<OrderOptionItemEntity>> checkCarItems = new HashMap<>();

    private List<OrderOptionEntity> providerSettle = new ArrayList<>();
    private List<OrderOptionEntity> cashierPayment = new ArrayList<>();
    private List<OrderOptionEntity> financePayment = new ArrayList<>();
    private List<OrderOptionEntity> expenditureType = new ArrayList<>();
    private List<SelectItemEntity> serviceType = new ArrayList<>();
    private List<RespDepartStaff> selectStaff = new ArrayList<>();

    private List<OrderOptionEntity> oilList = new ArrayList<>();

    private List<OrderOptionEntity> rechargeType = new ArrayList<>();

    private List<RespCarBrand> carBrands = new ArrayList<>();
    /**
     * Brand types and brand configs are both keyed by brand id, and only non-null server results
     * are stored in them.
     */
    private Map<Integer, List<RespCarBrandType>> carBrandTypes = new HashMap<>();
    private Map<Integer, RespCarBrandTypeConfig> carBrandConfigs = new HashMap<>();

    /**
     * Payment display data keyed by payment id string. It is built once in the constructor and not
     * changed by any method here.
     */
    private Map<String, PaymentType> paymentResMap = new HashMap<>();

    private EPContextData() {
        // Fixed filter list that is not loaded from the server; the 全部 entry uses value "-1" and
        // the others use "0" to "3".
        serviceType.add(new SelectItemEntity("全部", "-1"));
        serviceType.add(new SelectItemEntity("保养", "0"));
        serviceType.add(new SelectItemEntity("美容", "1"));
        serviceType.add(new SelectItemEntity("保险", "2"));
        serviceType.add(new SelectItemEntity("年审", "3"));
        // Each key equals the id passed as the third PaymentType argument, so getPayment("2")
        // returns the entry whose id is also "2".
        paymentResMap.put("1", new PaymentType("会员卡", "VIP", "1", R.mipmap.ic_check_card_pre, R.mipmap.ic_check_card_nor, R.mipmap.ic_check_card_s));
        paymentResMap.put("2", new PaymentType("微信", "WeChat", "2", R.mipmap.ic_check_wx_pre, R.mipmap.ic_check_wx_nor, R.mipmap.ic_check_wx));
        paymentResMap.put("3", new PaymentType("支付宝", "Alipay", "3", R.mipmap.ic_check_zfb_pre, R.mipmap.ic_check_zfb_nor, R.mipmap.ic_check_zfb_s));
        paymentResMap.put("4", new PaymentType("现金", "Cash", "4", R.mipmap.ic_check_xj_pre, R.mipmap.ic_check_xj_nor, R.mipmap.ic_check_cash_s));
        paymentResMap.put("5", new PaymentType("银行卡", "Bank Card", "5", R.mipmap.ic_check_yhk_pre, R.mipmap.ic_check_yhk_nor, R.mipmap.ic_check_bankcard_s));
        paymentResMap.put("6", new PaymentType("挂账", "On account", "6", R.mipmap.ic_check_gz_pre, R.mipmap.ic_check_gz_nor, R.mipmap.ic_check_account_s));
    }

    public static EPContextData getInstance() {
        return _instance;
    }

    /**
     * Plain map lookup, so any id other than "1" to "6", including null, yields null and callers
     * must check the result.
     */
    public PaymentType getPayment(String paymentId) {
        return paymentResMap.get(paymentId);
    }

    /**
     * Fires both requests back to back without waiting. Each target is filled when its own
     * response arrives, in whatever order the responses return.
     */
    public void init() {
        loadRole();
        loadMyInfo();
    }

    public List<SelectItemEntity> getServiceType() {
        return serviceType;
    }

    public List<RespDepartStaff> getSelectStaff() {
        return selectStaff;
    }

    public void loadRole() {
        EPApiRoleAndUser.queryRoles().setDataCallback(new DataCallback<List<RoleEntity>>() {
            @Override
            public void callback(List<RoleEntity> data) {
                // A null response keeps the previous roles. A non-null one replaces the contents
                // in place, so a list already handed out by getAllRoles sees the new roles.
                if (data != null) {
                    staffRoles.clear();
                    staffRoles.addAll(data);
                }
            }
        }).execute();
    }

    public void loadMyInfo() {
        EPApiMy.queryMyInfo().setDataCallback(new DataCallback<RespMyInfo>() {
            @Override
            public void callback(RespMyInfo data) {
                // The result is passed to EPContext as received, with no null check here.
                EPContext.instance().saveMyInfo(data);
            }
        }).execute();
    }

    /**
     * Only departments, part groups, part group items and project types are cleared, so only those
     * go back to the server on their next query. Roles, role menu info, car data and the other
     * option lists stay cached.
     */
    public void reset() {
        departments.clear();
        partSystemGroup.clear();
        partSystemGroupItem.clear();
        projectTypes.clear();
    }

    public List<RoleEntity> getAllRoles() {
        return staffRoles;
    }

    public List<RoleEntity> getSelectRoles() {
        // Returns a view of staffRoles that skips the first two roles. With fewer than two
        // loaded roles the view is empty. Later changes to staffRoles
        // show through the view.
        return staffRoles.subList(Math.min(2, staffRoles.size()), staffRoles.size());
    }

    public void queryRoleMenuInfo(int role, Context context, DataCallback<RoleInfoEntity> callback) {
        if (callback == null) {
            return;
        }
        // A hit answers synchronously on the calling thread. A miss answers later from the
        // request's callback, after storing the result. A stored null still counts as a miss
        // because get returns null, so the next call for that role queries again.
        RoleInfoEntity cache = RoleInfo.get(role);
        if (cache == null) {
            EPApiRoleAndUser.queryRoleInfo(role).setTaskListener(EPErrorListener.create(context)).setDataCallback(new DataCallback<RoleInfoEntity>() {
                @Override
                public void callback(RoleInfoEntity data) {
                    RoleInfo.put(role, data);
                    callback.callback(data);
                }
            }).execute();
        } else callback.callback(cache);
    }

    public void queryDepartment(Context context, DataCallback<List<DepartmentEntity>> callback) {
        if (callback == null) {
            return;
        }
        // Emptiness is the cache test, so if the server returns an empty list, every later call
        // repeats the request.
        if (departments.isEmpty()) {
            EPApiDepartment.queryDepartments().setTaskListener(EPSyncListener.create(context)).setDataCallback(new DataCallback<List<DepartmentEntity>>() {
                @Override
                public void callback(List<DepartmentEntity> data) {
                    if (data != null) {
                        departments.clear();
                        departments.addAll(data);
                    }
                    // Hands over the cache list rather than data, so a null response still gives
                    // the caller a list: empty on first load, or the previous departments.
                    callback.callback(departments);
                }
            }).execute();
        } else {
            callback.callback(departments);
        }
    }

    public void querySystemPartGroup(Context context, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "PARTS_TYPE", partSystemGroup, true, callback);
    }

    public void querySystemPartGroupItem(Context context, OrderOptionEntity group, DataCallback<List<OrderOptionItemEntity>> callback) {
        // group must be non-null because its value is read at once to pick the cache entry.
        final List<OrderOptionItemEntity> cache = partSystemGroupItem.get(group.getValue());
        if (CommonUtil.isEmpty(cache)) {
            // A fresh empty list is passed as the helper's cache, so the helper always sends a
            // request, and the real cache is the map filled below. Example: the first call for a
            // group with value "A" requests PARTS_TYPE / "A" and stores the result under "A"; a
            // second call for "A" is answered from the map without a request.
            final List<OrderOptionItemEntity> items = new ArrayList<>();
            queryCommonOptionItem(context, "PARTS_TYPE", group.getValue(), items, true, new DataCallback<List<OrderOptionItemEntity>>() {
                @Override
                public void callback(List<OrderOptionItemEntity> data) {
                    // The raw server result is stored and passed on as is, even when it is null.
                    partSystemGroupItem.put(group.getValue(), data);
                    callback.callback(data);
                }
            });
        } else callback.callback(cache);
    }

    public void queryCarBrands(Context context, DataCallback<List<RespCarBrand>> callback) {
        // Like the option lists, a non-null result replaces the cached brands. The callback
        // always receives carBrands, never null, even when the server returns null.
        if (CommonUtil.isEmpty(carBrands)) {
            EPApiCommon.queryCarBrand().setTaskListener(EPSyncListener.create(context).enableProgress(false)).setDataCallback(new DataCallback<List<RespCarBrand>>() {
                @Override
                public void callback(List<RespCarBrand> data) {
                    if (data != null) {
                        carBrands.clear();
                        carBrands.addAll(data);
                    }
                    callback.callback(carBrands);
                }
            }).execute();
        } else callback.callback(carBrands);
    }

    public void queryCarBrandTypes(Context context, final int brandId, DataCallback<List<RespCarBrandType>> callback) {
        List<RespCarBrandType> cacheList = carBrandTypes.get(brandId);
        if (CommonUtil.isEmpty(cacheList)) {
            EPApiCommon.queryCarBrandType(brandId).setTaskListener(EPSyncListener.create(context).enableProgress(false)).setDataCallback(new DataCallback<List<RespCarBrandType>>() {
                @Override
                public void callback(List<RespCarBrandType> data) {
                    if (data != null) {
                        carBrandTypes.put(brandId, data);
                    }
                    // Unlike queryCarBrands, the caller gets the raw data, which may be null, and
                    // only a non-null list is cached under brandId.
                    callback.callback(data);
                }
            }).execute();
        } else callback.callback(cacheList);
    }

    public void queryCarBrandTypeConfig(Context context, final int brandId, final DataCallback<RespCarBrandTypeConfig> callback) {
        RespCarBrandTypeConfig config = carBrandConfigs.get(brandId);
        if (config == null) {
            EPApiCommon.queryCarBrandTypeConfig(brandId).setTaskListener(EPSyncListener.create(context).enableProgress(false)).setDataCallback(new DataCallback<RespCarBrandTypeConfig>() {
                @Override
                public void callback(RespCarBrandTypeConfig data) {
                    // The callback runs only for a non-null config, so after a null result the
                    // caller is not called back from here.
                    if (data != null) {
                        carBrandConfigs.put(brandId, data);
                        callback.callback(data);
                    }
                }
            }).execute();
        } else callback.callback(config);
    }

    public void queryCheckCar(Context context, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "CHECK_CAR_CONTENT_TYPE", checkCars, true, callback);
    }

    /**
     * children query by entity
     */
    public void queryCheckCarItems(Context context, OrderOptionEntity group, DataCallback<List<OrderOptionItemEntity>> callback) {
        final List<OrderOptionItemEntity> cache = checkCarItems.get(group.getValue());
        if (CommonUtil.isEmpty(cache)) {
            final List<OrderOptionItemEntity> items = new ArrayList<>();
            // Same flow as querySystemPartGroupItem, but with group type CHECK_CAR_CONTENT_TYPE
            // and the progress flag off.
            queryCommonOptionItem(context, "CHECK_CAR_CONTENT_TYPE", group.getValue(), items, false, new DataCallback<List<OrderOptionItemEntity>>() {
                @Override
                public void callback(List<OrderOptionItemEntity> data) {
                    checkCarItems.put(group.getValue(), data);
                    callback.callback(data);
                }
            });
        } else callback.callback(cache);
    }


    /**
     * The overloads without enableProgress pass true.
     */
    public void queryPartUnit(Context context, DataCallback<List<OrderOptionEntity>> callback) {
        queryPartUnit(context, true, callback);
    }

    public void queryPartUnit(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "UNIT_MEASUREMENT", partUnit, enableProgress, callback);
    }

    public void queryOrderTypes(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "ORDER_TYPE", orderTypes, enableProgress, callback);
    }

    public void queryOilReading(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "OIL_GAUGE_READING", oilList, enableProgress, callback);
    }

    public void queryManufacturerType(Context context, DataCallback<List<OrderOptionEntity>> callback) {
        queryManufacturerType(context, true, callback);
    }

    public void queryManufacturerType(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "MANUFACTURER_TYPE", manufacturerType, enableProgress, callback);
    }

    public void queryCultureLevel(Context context, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "EDUCATION_LEVELS", cultureLevel, true, callback);
    }

    public void queryProjectTypes(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "PROJECT_TYPE", projectTypes, enableProgress, callback);
    }

    public void queryIdTypes(Context context, DataCallback<List<OrderOptionEntity>> callback) {
        queryIdTypes(context, true, callback);
    }

    public void queryIdTypes(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "ID_TYPE", idTypes, enableProgress, callback);
    }

    public void queryCustomerFrom(Context context, DataCallback<List<OrderOptionEntity>> callback) {
        queryCustomerFrom(context, true, callback);
    }

    public void queryCustomerFrom(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "CUSTOMER_SOURCE", customerFrom, enableProgress, callback);
    }

    public void queryInsuranceCompany(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "INSURANCE_COMPANY", insuranceCompany, enableProgress, callback);
    }

    public void queryRechargeType(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "RECHARGE_COMMISSION_WAY", rechargeType, enableProgress, callback);
    }

    public void queryDeductType(Context context, DataCallback<List<OrderOptionEntity>> callback) {
        queryDeductType(context, true, callback);
    }

    public void queryDeductType(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "PROJECT_COMMISSION_WAY", deductType, enableProgress, callback);
    }

    public void queryProviderSettle(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "SUPPLIER_SETTLEMENT_WAY", providerSettle, enableProgress, callback);
    }

    public void queryFinancePayment(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "FINANCE_PAYMENT_WAY", financePayment, enableProgress, callback);
    }


    public void queryExpenditure(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "EXPENDITURE_TYPE", expenditureType, enableProgress, callback);
    }

    public void queryCashierPayment(Context context, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        queryCommonOption(context, "CASHIER_PAYMENT_WAY", cashierPayment, enableProgress, callback);
    }

    /**
     * Shared loader behind every option list. type names the option group on the server, and
     * cacheList is the field that caches it. The list is filled in place rather than replaced, so
     * the field keeps pointing at the same list that earlier callers received.
     */
    private void queryCommonOption(Context context, String type, final List<OrderOptionEntity> cacheList, boolean enableProgress, DataCallback<List<OrderOptionEntity>> callback) {
        if (callback == null) {
            return;
        }
        // An empty cache triggers a request, so a group the server returns empty is requested
        // again on every call. Two calls made before the first response arrives both send
        // requests.
        if (cacheList.isEmpty()) {
            EPApiCommon.queryOrderOption(type).setTaskListener(EPSyncListener.create(context).enableProgress(enableProgress)).setDataCallback(new DataCallback<List<OrderOptionEntity>>() {
                @Override
                public void callback(List<OrderOptionEntity> data) {
                    if (data != null) {
                        cacheList.clear();
                        cacheList.addAll(data);
                    }
                    // On a miss the caller gets the server's list, which may be null; on a hit it
                    // gets the cache list itself. After a non-null load both hold the same items.
                    callback.callback(data);
                }
            }).execute();
        } else {
            callback.callback(cacheList);
        }
    }

    /**
     * Item-level twin of queryCommonOption: groupType selects the option group and type the entry
     * within it. Both callers in this class pass a new empty list, so here every call is a miss.
     */
    private void queryCommonOptionItem(Context context, String groupType, String type, List<OrderOptionItemEntity> cacheList, boolean enableProgress, DataCallback<List<OrderOptionItemEntity>> callback) {
        if (callback == null) {
            return;
        }
        if (cacheList.isEmpty()) {
            EPApiCommon.queryOrderOptionItem(groupType, type).setTaskListener(EPSyncListener.create(context).enableProgress(enableProgress)).setDataCallback(new DataCallback<List<OrderOptionItemEntity>>() {
                @Override
                public void callback(List<OrderOptionItemEntity> data) {
                    if (data != null) {
                        cacheList.clear();
                        cacheList.addAll(data);
                    }
                    callback.callback(data);
                }
            }).execute();
        } else {
            callback.callback(cacheList);
        }
    }
}

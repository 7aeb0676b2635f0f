/*
 * Builds and submits a new work order for one car, looked up by the plate number that arrives
 * under "_car_number". Once the car record comes back, loadCarRecord fills the car header, the
 * member and package card summary and the basic order form. It also seeds the consultant list and
 * shares the item list that updateProjectOrPart renders. Sub-screens for consultant, items,
 * assignment and images report back through onActivityResult, and the shared lists and fields hold
 * the selections. commit checks those selections, copies them into the single newOrder request and
 * sends it, then opens either the success screen or checkout.
 */
package com.easy.pony.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.req.ReqNewOrder;
import com.easy.pony.model.req.ReqNewOrderBase;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.model.resp.RespCarCards;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarInfo;
import com.easy.pony.model.resp.RespCarMealCard;
import com.easy.pony.model.resp.RespCarMemberCard;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespPartOrProjectInfoDiscount;
import com.easy.pony.ui.car.CheckCarNew2Activity;
import com.easy.pony.ui.card.RechargeCardActivity;
import com.easy.pony.ui.customers.CarInfoActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.DialogPartConfigSelector;
import com.easy.pony.view.HwDatePickerSelector;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputSelectLayout;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;

/**
 * The screen lives in two phases: the empty layout from onCreate, then a filled form after the car
 * query succeeds. Every field that loadCarRecord assigns, such as carRecord, user, discounts and
 * the date pickers, stays null until that callback runs.
 */
public class OrderNewContentActivity extends BaseWithBackActivity {
    TextView buyCard;
    LinearLayout discountLayout;
    TextView mCarCz, mCarType;
    EditText mDescEd;
    SelectImageLayout mImageSelector;
    UltraImageView mCarIcon;
    TextView mCarNo;
    ViewGroup memberCardLayout, carMealCardLayout;
    InputSelectLayout mOrderCounselor, mOrderType, mOrderEnterTime, mOrderDeliveryTime, mOrderMileage, mOrderMileageNext, mOrderNextTime, mOrderOil, mOrderClaimCompany, mOrderClaimNo;
    LinearLayout mClaimLayout;
    TextView mAllItemTv, mAllPriceTv;

    private UserEntity user;
    private RespCarRecord carRecord;

    HwDatePickerSelector mEnterSelector, mDeliverySelector;
    HwDateYMDPicker mNextSelector;
    /**
     * The key under which selectStaff is stored in AppMemoryShared and which is passed to
     * SelectStaffActivity. The consultant shown and submitted is always element 0 of that list.
     */
    String selectStaffKey = "_select_order_content";
    /**
     * The list is final and is handed out by reference, so it must be changed in place and never
     * replaced, or the copy stored under selectStaffKey would no longer match.
     */
    final List<RespDepartStaff> selectStaff = new ArrayList<>();

    String enterTime, deliveryTime, nextTime;
    OrderOptionEntity selectOrderType, selectOil;
    SelectItemEntity mSelectBxCompany;

    /**
     * One request object is kept for the screen's whole life and reused by every commit call.
     * Fields filled on one attempt therefore remain on it for the next attempt.
     */
    private final ReqNewOrder newOrder = new ReqNewOrder();
    List<OrderOptionEntity> orderTypes, oilReading;
    List<SelectItemEntity> bxCompanyOptions;
    private String carNumber;
    /**
     * The same list instance as newOrder.getWorkOrderContentReqDtoList(). Editing it here edits
     * the items that will be submitted, with no copy step.
     */
    List<ReqNewOrderDiscount> discounts;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.ac_new_order_content);
        setBaseTitle("开单内容");
        // Without a plate number there is nothing to look up, so the screen closes at once and
        // none of the later setup runs.
        carNumber = mReader.readString("_car_number");
        if(StringUtils.isEmpty(carNumber)) {
            showToast("没有车辆信息");
            finish();
            return;
        }

        // The form is built only inside this callback. If the response is missing, or has no car
        // info, the activity finishes, which avoids null dereferences in loadCarInfo and commit.
        EPApiOrder.queryCarByCp(carNumber)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespCarRecord>) data -> {
                    if(data == null || data.getCarInfoResDto() == null) {
                        showToast("没有查询到车辆信息");
                        finish();
                        return;
                    }
                    loadCarRecord(data);
                }).execute();
    }

    private void loadCarRecord(RespCarRecord carRecord) {
        this.carRecord = carRecord;
        // The logged-in user comes from the global context. It supplies the default consultant and
        // decides whether the official-account entry is shown.
        user = EPContext.instance().getUser();

        // ======================================= 公众号
        if(user.isOfficialAccountConfigured()) {
            findViewById(R.id.gzh_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.gzh_layout).setOnClickListener((v) -> DialogUtil.createQRCodeDialog(mActivity).show());
        }else {
            findViewById(R.id.gzh_layout).setVisibility(View.INVISIBLE);
        }

        // The order's own content list is stored under "_new_order_content" alongside the staff
        // list. The screen reads it back only through the discounts field.
        discounts = newOrder.getWorkOrderContentReqDtoList();
        selectStaff.add(new RespDepartStaff(user.getStaffId(), user.getName()));
        AppMemoryShared.putObject(selectStaffKey, selectStaff);
        AppMemoryShared.putObject("_new_order_content", discounts);

        // The argument order passed is (later bound, earlier bound). The entry time can be chosen
        // from 180 days ago up to now. The delivery time can range from 180 days ago to 180 days
        // ahead.
        mEnterSelector = new HwDatePickerSelector(mActivity);
        mDeliverySelector = new HwDatePickerSelector(mActivity);
        Date nowDate = new Date();
        Date secDate = DateUtil.addDays(nowDate, -180);
        mEnterSelector.setDateRange(nowDate, secDate);
        Date oneDate = DateUtil.addDays(nowDate, 180);
        mDeliverySelector.setDateRange(oneDate, secDate);

        // The next-maintenance picker is limited to dates from today to 20 years ahead.
        mNextSelector = new HwDateYMDPicker(mActivity);
        Date today = new Date();
        Date nextYear = DateUtil.addYear(today, 20);
        mNextSelector.setDateRange(nextYear, today);

        // Order matters here: loadCarInfo and loadCardInfo both read this.carRecord, which was set
        // at the top of this method, and loadBase needs user for the consultant name.
        loadCarInfo();
        loadCardInfo();
        loadBase();
        // ======================================= 项目与配件
        discountLayout = findViewById(R.id.car_project_part_layout);
        mAllItemTv = findViewById(R.id.all_items);
        mAllPriceTv = findViewById(R.id.all_price);

        // The check-car screen receives the whole car record object. The item picker below
        // receives only the car and customer ids.
        findViewById(R.id.check_car_layout).setOnClickListener(v ->
                NextWriter.with(mActivity).put("_car_record", carRecord).toClass(CheckCarNew2Activity.class).next());

        // Request code 175 is handled in onActivityResult by re-rendering from discounts only; no
        // data is read from the returned Intent.
        findViewById(R.id.add_layout).setOnClickListener(v ->
                NextWriter.with(mActivity)
                        .put("_car_id", carRecord.getCarInfoResDto().getId())
                        .put("_customer_id", carRecord.getCustomerInfoResDto().getId())
                        .requestCode(175)
                        .toClass(SelectProjectOrPartActivity.class)
                        .next());

        // ==================== 提交
        findViewById(R.id.bnt_settle).setOnClickListener(v -> commit(2)); // 开单结算
        // Both buttons route to commit: 1 means open the order only, 2 means open it and go
        // straight to checkout. Each button is shown only when the matching permission check
        // returns true.
        findViewById(R.id.bnt_confirm).setOnClickListener(v -> commit(1));
        if(MenuUtil.checkCreateOrder()) {
            findViewById(R.id.bnt_confirm).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.bnt_confirm).setVisibility(View.GONE);
        }

        if(MenuUtil.checkSettleOrder()) {
            findViewById(R.id.bnt_settle).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.bnt_settle).setVisibility(View.GONE);
        }

        // Tapping the car header opens the car details screen for this car id.
        findViewById(R.id.car_root_layout).setOnClickListener(v -> NextWriter.with(mActivity).put("_car_id", carRecord.getCarInfoResDto().getId()).toClass(CarInfoActivity.class).next());
    }

    /** 车辆信息 */
    private void loadCarInfo() {
        mCarIcon = findViewById(R.id.car_icon);
        mCarNo = findViewById(R.id.car_no);
        mCarCz = findViewById(R.id.car_cz);
        mCarType = findViewById(R.id.car_type);
        mDescEd = findViewById(R.id.desc_ed);
        mImageSelector = findViewById(R.id.car_select_image);

        // The car and customer DTOs are used without null checks. Car info was checked in
        // onCreate; customer info is assumed present.
        RespCarInfo carInfoResDto = carRecord.getCarInfoResDto();
        RespCarCustomer customerInfoResDto = carRecord.getCustomerInfoResDto();
        mCarNo.setText(carInfoResDto.getLicensePlateNumber());
        mCarCz.setText("车主: " + customerInfoResDto.getCustomerName());
        mCarType.setText(carInfoResDto.getCarModel());
        ImageUtil.displayCornersCarIcon(mCarIcon, carInfoResDto.getCarIcon());
    }

    // 会员卡&套餐卡
    private void loadCardInfo() {
        // Both card rows are reset to placeholder text and hidden before the query. checkNotCard
        // relies on them being GONE when no card data comes back.
        buyCard = findViewById(R.id.recommend_buy_card);
        memberCardLayout = findViewById(R.id.item_card_layout);
        TextView memberCardName = memberCardLayout.findViewById(R.id.item_label);
        TextView memberCardBalance = memberCardLayout.findViewById(R.id.item_content);
        TextView memberCardBalanceLabel = memberCardLayout.findViewById(R.id.item_content_label);
        memberCardName.setText("会员卡名称");
        memberCardBalanceLabel.setText("余额: ");
        memberCardBalance.setText("￥0.0元");
        memberCardLayout.setVisibility(View.GONE);

        carMealCardLayout = findViewById(R.id.item_meal_card_layout);
        TextView mealCardName = carMealCardLayout.findViewById(R.id.item_label);
        TextView mealCardTimes = carMealCardLayout.findViewById(R.id.item_content);
        TextView mealCardTimesLabel = carMealCardLayout.findViewById(R.id.item_content_label);
        mealCardName.setText("套餐卡名称");
        mealCardTimesLabel.setText("剩余次数: ");
        mealCardTimes.setText("0");
        carMealCardLayout.setVisibility(View.GONE);

        // An error listener is used instead of the sync listener, so a failure here does not block
        // the rest of the form. The rows simply stay hidden.
        EPApiOrder.queryCardOfCar(carRecord.getCarInfoResDto().getId(), carRecord.getCustomerInfoResDto().getId())
                .setTaskListener(EPErrorListener.create(mActivity))
                .setDataCallback((DataCallback<RespCarCards>) data -> {
            // The buy-card prompt appears only when there is no response or neither card exists.
            // If only one card exists, the other row is hidden and no prompt is shown.
            if(data == null || (data.getCustomerMemberCardResDto() == null && data.getCarSetMealCardResDto() == null)) {
                checkNotCard();
                return;
            }

            // 设置会员卡信息
            if(data.getCustomerMemberCardResDto() != null) {
                // The balance is shown with string concatenation, not CommonUtil.big2. A balance
                // of 12.5 shows as "￥12.5元".
                RespCarMemberCard memberCardResDto = data.getCustomerMemberCardResDto();
                memberCardName.setText(memberCardResDto.getCardName());
                memberCardBalance.setText("￥" + memberCardResDto.getBalance() + "元");
                memberCardLayout.setVisibility(View.VISIBLE);
            }else {
                memberCardLayout.setVisibility(View.GONE);
            }

            // 设置套餐信息
            if(data.getCarSetMealCardResDto() != null) {
                RespCarMealCard carMealCard = data.getCarSetMealCardResDto();
                mealCardName.setText(carMealCard.getCardName());
                mealCardTimes.setText(String.valueOf(carMealCard.getSurplusNumber()));
                carMealCardLayout.setVisibility(View.VISIBLE);
            }else {
                carMealCardLayout.setVisibility(View.GONE);
            }
        }).execute();
    }

    /**
     * Both rows are checked again before showing the prompt, which opens the recharge screen with
     * the customer's phone number.
     */
    private void checkNotCard() {
        if(memberCardLayout.getVisibility() == View.GONE && carMealCardLayout.getVisibility() == View.GONE) {
            buyCard.setVisibility(View.VISIBLE);
            buyCard.setOnClickListener(v -> NextWriter.with(mActivity)
                    .put("_phone", carRecord.getCustomerInfoResDto().getCustomerTelephone())
                    .toClass(RechargeCardActivity.class)
                    .next());
        }
    }

    /** 基本信息 */
    private void loadBase() {
        // All form widgets are bound here. The claim company and claim number rows sit inside
        // mClaimLayout, and showOrderType toggles that layout.
        mOrderType = findViewById(R.id.order_type);
        mOrderCounselor = findViewById(R.id.order_counselor);
        mOrderEnterTime = findViewById(R.id.order_enter_time);
        mOrderDeliveryTime = findViewById(R.id.order_delivery_time);
        mOrderMileage = findViewById(R.id.order_mileage);
        mOrderMileageNext = findViewById(R.id.order_mileage_next);
        mOrderNextTime = findViewById(R.id.order_mileage_next_time);
        mOrderOil = findViewById(R.id.order_oil);
        mClaimLayout = findViewById(R.id.order_claim_layout);
        mOrderClaimCompany = findViewById(R.id.order_claim_company);
        mOrderClaimNo = findViewById(R.id.order_claim_no);
        mOrderClaimNo.setInputEnglish(22);

        // ==================== 开单类型
        mOrderType.setOnSelectCallback((pos, title) -> {
            // Order types load lazily on the first tap and are cached in orderTypes. Later taps
            // reuse the cache without another query.
            if(CommonUtil.isEmpty(orderTypes)) {
                EPContextData.getInstance().queryOrderTypes(mActivity, true, (List<OrderOptionEntity> types) -> {
                    // Only the first three returned order types are offered. Fewer than three
                    // are offered as they come back.
                    orderTypes = types.subList(0, Math.min(3, types.size()));
                    showOrderType();
                });
            }else {
                showOrderType();
            }
        });

        // ==================== 服务顾问
        mOrderCounselor.setOnSelectCallback((pos, title) ->
                NextWriter.with(mActivity)
                .toClass(SelectStaffActivity.class)
                .requestCode(162)
                .put("_input_select_staff", selectStaffKey)
                .put("_key_select_staff", "1")
                .next());
        // Shows the name of the seeded default consultant, the current user.
        mOrderCounselor.setContent(user.getName());

        // ==================== 保险公司
        mOrderClaimCompany.setOnSelectCallback((pos, title) -> {
            // Insurance companies are loaded lazily and converted to select items once. If the
            // result is empty, showBxCompany shows a toast instead of a menu.
            if(CommonUtil.isEmpty(bxCompanyOptions)) {
                EPContextData.getInstance().queryInsuranceCompany(mActivity, true, (bx) -> {
                    bxCompanyOptions = CommonUtil.toSelectItem(bx);
                    showBxCompany();
                });
            }else {
                showBxCompany();
            }
        });

        // ==================== 进厂时间
        mOrderEnterTime.setContent(enterTime = DateUtil.currentTime());
        // enterTime is filled with the current time when the form is built, so an order always has
        // an entry time even if the picker is never opened.
        mOrderEnterTime.setOnSelectCallback((pos, title) -> {
            // The isShow guard stops a second tap from opening the picker again while it is
            // already visible.
            if(mEnterSelector.isShow()) {
                return;
            }
            String text = "进厂时间";
            // The callback is set again on each open. It writes both the display text and the
            // enterTime field that commit converts to a timestamp.
            mEnterSelector.setOnTimePickerCallback((date) -> mOrderEnterTime.setContent(enterTime = toTime(date)));
            mEnterSelector.onShow(text);
        });

        // ==================== 交付时间
        mOrderDeliveryTime.setOnSelectCallback((pos, title) -> {
            if(mDeliverySelector.isShow()) {
                return;
            }
            String text = "交付时间";
            mDeliverySelector.setOnTimePickerCallback((date) -> mOrderDeliveryTime.setContent(deliveryTime = toTime(date)));
            mDeliverySelector.onShow(text);
        });

        // ==================== 下次保养时间
        mOrderNextTime.setOnSelectCallback((pos, title) -> {
            if(mNextSelector.isShow()) {
                return;
            }
            String text = "下次保养时间";
            // The year, month and day are formatted by CommonUtil.toTime into nextTime, which
            // commit later converts with toTimeCode rather than toTimeCode2.
            mNextSelector.setOnSelectorDate((year, month, day) -> {
                mOrderNextTime.setContent(nextTime = CommonUtil.toTime(year, month, day));
            });
            mNextSelector.onShow(text);
        });

        // Oil readings are loaded lazily like the order types. The lambda parameter shadows the
        // field, so the field is assigned through this.
        mOrderOil.setOnSelectCallback((pos, title) -> {
            if(CommonUtil.isEmpty(oilReading)) {
                EPContextData.getInstance().queryOilReading(mActivity, true, oilReading -> {
                    this.oilReading = oilReading;
                    showOil();
                });
            }else {
                showOil();
            }
        });
    }

    /**
     * Each option becomes a select item with its name, its value as a string and the option itself
     * as the tag. The tag is read back as selectOrderType when one is picked.
     */
    private void showOrderType() {
        if(CommonUtil.isEmpty(orderTypes)) {
            return;
        }

        List<SelectItemEntity> items = new ArrayList<>();
        for(OrderOptionEntity opt : orderTypes) {
            items.add(new SelectItemEntity(opt.getName(), String.valueOf(opt.getValue()), opt));
        }

        DialogUtil.createBottomMenu(mActivity, items, (menu) -> {
            selectOrderType = menu.getTag();
            mOrderType.setContent(menu.getName());
            // The claim fields appear only for order type names starting with "理赔". Choosing any
            // other type hides them, which makes commit clear the insurance fields and require at
            // least one item.
            if(menu.getName().startsWith("理赔")) {
                mClaimLayout.setVisibility(View.VISIBLE);
            }else {
                mClaimLayout.setVisibility(View.GONE);
            }
        }).show();
    }

    /**
     * Returns without feedback if no oil readings are loaded. The chosen value is sent as an
     * integer in commit.
     */
    private void showOil() {
        if(CommonUtil.isEmpty(oilReading)) {
            return;
        }

        List<SelectItemEntity> items = new ArrayList<>();
        for(OrderOptionEntity opt : oilReading) {
            items.add(new SelectItemEntity(opt.getName(), String.valueOf(opt.getValue()), opt));
        }

        DialogUtil.createBottomMenu(mActivity, items, (menu) -> {
            selectOil = menu.getTag();
            mOrderOil.setContent(menu.getName());
        }).show();
    }

    /**
     * Unlike the other pickers, an empty list here tells the user with a toast instead of
     * returning silently.
     */
    private void showBxCompany() {
        if(CommonUtil.isEmpty(bxCompanyOptions)) {
            showToast("没有保险公司选择");
            return;
        }

        // The select item itself is kept. commit sends its value as the insurance company id.
        DialogUtil.createBottomMenu(mActivity, bxCompanyOptions, item -> {
            mSelectBxCompany = item;
            mOrderClaimCompany.setContent(item.getName());
        }).show();
    }

    /**
     * type 1 opens the order and shows the success screen. type 2 opens the order and then starts
     * checkout.
     */
    private void commit(final int type) {
        // Fields set on this request before a validation return stay set. The entry time, delivery
        // time and mileage are written before their comparisons run.
        ReqNewOrderBase reqWorkOrder = newOrder.getWorkOrderReqDto();

        String mileage = mOrderMileage.getContent();
        String mileageNext = mOrderMileageNext.getContent();

        String desc = readEditText(mDescEd);
        // Checks run in a fixed order: order type, consultant, time order, mileage order, then
        // items. The first failure shows a toast and stops.
        if(selectOrderType == null) {
            showToast("请选择订单类型");
            return;
        }

        if(selectStaff.isEmpty()) {
            showToast("请选择服务顾问");
            return;
        }

        // With the claim fields visible, the company and claim number are set only if given. A
        // value from an earlier attempt remains if the field is later left empty.
        if(mClaimLayout.getVisibility() == View.VISIBLE) {
            String claim = mOrderClaimNo.getContent();
            if(mSelectBxCompany != null) {
                reqWorkOrder.setInsuranceCompany(mSelectBxCompany.getValue());
            }
            if(!StringUtils.isEmpty(claim)) {
                reqWorkOrder.setSettlementClaimsOrderNumber(claim); // 结算理赔单号
            }
        }else {
            // Hidden claim fields are cleared to null, so switching away from a claim type removes
            // values set on an earlier attempt.
            reqWorkOrder.setInsuranceCompany(null); // 保险公司ID
            reqWorkOrder.setSettlementClaimsOrderNumber(null); // 结算理赔单号
        }

        // The customer id is taken from the car DTO, while the customer name comes from the
        // customer DTO.
        RespCarInfo carInfoResDto = carRecord.getCarInfoResDto();
        reqWorkOrder.setCarId(carInfoResDto.getId()); // 车ID
        reqWorkOrder.setCustomerId(carInfoResDto.getCustomerId()); // 车主id
        RespCarCustomer customerInfoResDto = carRecord.getCustomerInfoResDto();
        reqWorkOrder.setCustomerName(customerInfoResDto.getCustomerName());
        // The order type's string value is parsed back to an integer with CommonUtil.strToInt.
        reqWorkOrder.setWorkOrderType(CommonUtil.strToInt(selectOrderType.getValue())); // 工单类型
        // Only the first selected staff member becomes the exclusive consultant.
        reqWorkOrder.setExclusiveConsultantStaffId(selectStaff.get(0).getId()); // 专属顾问
        reqWorkOrder.setExclusiveConsultantName(selectStaff.get(0).getName());

        // Both times go through DateUtil.toTimeCode2 into timestamps, so the check below compares
        // numbers, not strings.
        if(!StringUtils.isEmpty(enterTime)) {
            reqWorkOrder.setEntryFactoryTime(DateUtil.toTimeCode2(enterTime)); // 进厂时间,时间戳
        }

        if(!StringUtils.isEmpty(deliveryTime)) {
            reqWorkOrder.setEstimateDeliveryTime(DateUtil.toTimeCode2(deliveryTime)); // 预计交车时间,时间戳
        }

        if(!StringUtils.isEmpty(mileage)) {
            reqWorkOrder.setCurrentMileage(CommonUtil.strToInt(mileage));  // 当前里程
        }

        // Equal times are rejected. An entry and a delivery both at the same minute convert to the
        // same timestamp, so delivery <= entry holds and the toast shows.
        if(reqWorkOrder.getEntryFactoryTime() != null && reqWorkOrder.getEstimateDeliveryTime() != null) {
            // Only applied when both timestamps exist. With no delivery time chosen, no order
            // check runs.
            if(reqWorkOrder.getEstimateDeliveryTime() <= reqWorkOrder.getEntryFactoryTime()) {
                showToast("交付时间必须大于进厂时间");
                return;
            }
        }

        if(!StringUtils.isEmpty(nextTime)) {
            reqWorkOrder.setNextMaintainTime(DateUtil.toTimeCode(nextTime)); // 下一次保养时间
        }

        if(!StringUtils.isEmpty(mileageNext)) {
            reqWorkOrder.setNextMaintainMileage(CommonUtil.strToInt(mileageNext)); // 下一次保养里程
        }

        // Equal values fail too. Current mileage 50000 with next 50000 is rejected, while next
        // 55000 passes.
        if(reqWorkOrder.getCurrentMileage() != null && reqWorkOrder.getNextMaintainMileage() != null) {
            if(reqWorkOrder.getNextMaintainMileage() <= reqWorkOrder.getCurrentMileage()) {
                showToast("下次里程必须大于当前里程");
                return;
            }
        }

        // Oil reading is optional. If none is picked, the request field is left as it is.
        if(selectOil != null) {
            reqWorkOrder.setOilMeterReading(CommonUtil.strToInt(selectOil.getValue())); // 油表阅读
        }

        // =========================================== 内容
        reqWorkOrder.setCustomerEnjoin(desc); // 客户嘱咐

        // Image paths are read before the item check but are sent only with a successful request.
        List<String> paths = mImageSelector.getPaths();
        // An empty item list is allowed only while the claim fields are visible. Any other order
        // type needs at least one item.
        if(mClaimLayout.getVisibility() == View.GONE && discounts.isEmpty()) {
            showToast("请添加项目/配件");
            return;
        }

        for(ReqNewOrderDiscount ditem : discounts) {
            if(ditem.getSaleStaffName() != null && ditem.getConstructionStaffName() != null) {
                ditem.getQualityTestingStaffName();
            }
        }

        // On success a Refresh_Order_Add event is posted before branching, so other screens are
        // told of the new order in both modes.
        EPApiOrder.newOrder(newOrder, paths).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback((DataCallback<String>) (orderNumber) -> {
            EventBus.post(Event.Refresh_Order_Add);
            // Mode 1 opens the success screen and then finishes every other activity except that
            // one, which also closes this screen.
            if(type == 1) {
                showToast("开单成功");

                NextWriter.with(mActivity).toClass(OrderSucceed2Activity.class).next();
                NsActivityManager.finishOtherActivity(OrderSucceed2Activity.class);
            }else {
                // Mode 2 reads the customer and car ids back from the request just sent and passes
                // them, with the order type value and the returned order number, to normal
                // checkout.
                int customer = newOrder.getWorkOrderReqDto().getCustomerId();
                int car = newOrder.getWorkOrderReqDto().getCarId();
                EPApiCheckout.toNormalCheckout(mActivity, selectOrderType.getValue(), orderNumber, customer, car);
            }
        }).execute();
    }

    /** 更新项目/配件 */
    final void updateProjectOrPart() {
        // The list is rebuilt from scratch on every call. It runs after item selection,
        // assignment, discount changes and edit-dialog callbacks.
        discountLayout.removeAllViews();
        // With no items the section is hidden and the totals reset to zero.
        if(CommonUtil.isEmpty(discounts)) {
            discountLayout.setVisibility(View.GONE);
            mAllItemTv.setText("共0项, 合计: ");
            mAllPriceTv.setText("￥0.0元");
            return;
        }

        // 指派
        MenuEntity assignMenu = MenuUtil.findMenuByPerm("home:rece:quickOrder:editDispatch");
        // totalCnt adds up quantities, not rows. Two items with quantities 2 and 3 show "共5项".
        double totalPrice = 0;
        int totalCnt = 0;
        for(ReqNewOrderDiscount discount : discounts) {
            // Each item gets a freshly inflated row, so listeners attached here refer to that
            // row's own discount object.
            View itemView = mInflater.inflate(R.layout.view_new_order_pp, null);
            TextView label = itemView.findViewById(R.id.label);
            TextView itemName = itemView.findViewById(R.id.item_name);
            TextView itemPrice = itemView.findViewById(R.id.item_price);
            TextView itemNumber = itemView.findViewById(R.id.item_number);
            TextView totalPriceView = itemView.findViewById(R.id.item_price_all);
            LinearLayout assignLayout = itemView.findViewById(R.id.item_assign_layout);
            LinearLayout recommendLayout = itemView.findViewById(R.id.recommend_card_layout);
            TextView discountText = itemView.findViewById(R.id.recommend_card_tv);

            // contentType 0 is labeled "配". Any other value is labeled "项".
            label.setText(discount.getContentType() == 0 ? "配" : "项");
            itemName.setText(discount.getContentName());
            itemNumber.setText("x" + discount.getContentNumber());
            // The edit dialog works on the same object held in discounts, so its changes need only
            // a re-render.
            itemView.findViewById(R.id.bnt_edit).setOnClickListener(v -> {
                DialogUtil.createPartConfigDialog(mActivity, discount)
                        .setOnPartConfigCallback(new DialogPartConfigSelector.OnPartConfigCallback() {
                    @Override
                    public void onRemove() {
                        // Removing from discounts also removes the item from newOrder, since they
                        // are the same list.
                        discounts.remove(discount);
                        updateProjectOrPart();
                    }

                    @Override
                    public void onConfigChange() {
                        updateProjectOrPart();
                    }
                }).show();
            });

            // When the permission lookup finds no menu, the assign button is hidden. Otherwise the
            // item is placed in AppMemoryShared under "_assign" and the result comes back as
            // request 166.
            if(assignMenu == null) {
                itemView.findViewById(R.id.item_assign).setVisibility(View.GONE);
            }else {
                itemView.findViewById(R.id.item_assign).setOnClickListener(v -> {
                    AppMemoryShared.putObject("_assign", discount);
                    NextWriter.with(mActivity).requestCode(166).toClass(OrderAssignActivity.class).next();
                });
            }

            // The price shown starts as the unit price and is replaced by the discounted price
            // only when that is above zero. Whether the discount selector row shows does not
            // change this rule.
            double price = discount.getUnitPrice();
            if(discount.showDiscount()) {
                recommendLayout.setVisibility(View.VISIBLE);
                recommendLayout.setOnClickListener(v -> {
                    DialogUtil.createSelectDiscount(mActivity, discount)
                            .setCallback(o -> updateProjectOrPart()).show();
                });

                RespPartOrProjectInfoDiscount pitem = discount.getDiscountInfo();
                if(pitem != null) {
                    discountText.setText(RespPartOrProjectInfoDiscount.getDesc(pitem, discount.getUnitPrice()));
                    // A unit price of 100 with a discounted price of 80 shows 80. A discounted
                    // price of 0 falls back to 100.
                    price = pitem.getDiscountedPrice() > 0 ? pitem.getDiscountedPrice() : discount.getUnitPrice(); // 展示折后价
                }
            }else {
                recommendLayout.setVisibility(View.GONE);
                RespPartOrProjectInfoDiscount pitem = discount.getDiscountInfo();
                if(pitem != null) {
                    price = pitem.getDiscountedPrice() > 0 ? pitem.getDiscountedPrice() : discount.getUnitPrice(); // 展示折后价
                }
            }
            // CommonUtil.big2 formats both the unit price and the line total for display.
            itemPrice.setText(CommonUtil.big2(price));

            // Line total = quantity × chosen price. For 3 × 80 the row shows 240, and 240 is added
            // to the overall total.
            double cp = discount.getContentNumber() * price;
            totalPriceView.setText("￥ " + CommonUtil.big2(cp) + "元");
            totalCnt += discount.getContentNumber();
            totalPrice += cp;

            // Staff tags are added only for roles that have a name, and the assignment row is
            // hidden when none do.
            assignLayout.removeAllViews();
            if(discount.getSaleStaffName() != null) {
                TextView assignTv = (TextView) mInflater.inflate(R.layout.view_assign_item, null);
                assignTv.setText("销售: " + discount.getSaleStaffName());
                assignLayout.addView(assignTv);
            }

            if(discount.getConstructionStaffName() != null) {
                TextView assignTv = (TextView) mInflater.inflate(R.layout.view_assign_item, null);
                assignTv.setText("施工: " + discount.getConstructionStaffName());
                assignLayout.addView(assignTv);
            }

            if(discount.getQualityTestingStaffName() != null) {
                TextView assignTv = (TextView) mInflater.inflate(R.layout.view_assign_item, null);
                assignTv.setText("质检: " + discount.getQualityTestingStaffName());
                assignLayout.addView(assignTv);
            }

            if(assignLayout.getChildCount() > 0) {
                assignLayout.setVisibility(View.VISIBLE);
            }else {
                assignLayout.setVisibility(View.GONE);
            }

            // Rows are added in list order, so the screen shows items in the order discounts holds
            // them.
            discountLayout.addView(itemView);
        }

        // The totals are written only after every row has been built, from the sums collected in
        // the loop.
        mAllItemTv.setText("共" + totalCnt + "项, 合计: ");
        mAllPriceTv.setText("￥" + CommonUtil.big2(totalPrice) + "元");
        discountLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so cancelled sub-screens leave the current
        // selections as they are.
        if(resultCode != RESULT_OK) {
            return;
        }

        // SelectStaffActivity edits the shared selectStaff list itself. Here the label is only
        // refreshed from its first element.
        if(requestCode == 162) { // 选择服务顾问
            if(selectStaff.size() > 0) {
                mOrderCounselor.setContent(selectStaff.get(0).getName());
            }
        }else if(requestCode == 90) {
            // Returned image paths are appended to the selector and are sent with the order in
            // commit.
            ArrayList<String> paths = ImageUtil.readPaths(data);
            mImageSelector.addImage(paths);
        }else if(requestCode == 166) {
            // The returned item carries the chosen staff, and each flag says which role to copy.
            AppBundleUtil reader = AppBundleUtil.attach(data);
            ReqNewOrderDiscount other = (ReqNewOrderDiscount) reader.findObject("_item");
            boolean markSale = reader.findBoolean("_mark_sale");
            boolean markExec = reader.findBoolean("_mark_exec");
            boolean markCheck = reader.findBoolean("_mark_check");

            // Each marked role is copied onto every item in the list, not only the one whose
            // assign button was tapped.
            if(!CommonUtil.isEmpty(discounts)) {
                for(ReqNewOrderDiscount discount : discounts) {
                    if(markSale) {
                        discount.setSaleStaffId(other.getSaleStaffId());
                        discount.setSaleStaffName(other.getSaleStaffName());
                    }

                    if(markExec) {
                        discount.setConstructionStaffId(other.getConstructionStaffId());
                        discount.setConstructionStaffName(other.getConstructionStaffName());
                    }

                    if(markCheck) {
                        discount.setQualityTestingStaffId(other.getQualityTestingStaffId());
                        discount.setQualityTestingStaffName(other.getQualityTestingStaffName());
                    }
                }
            }

            // Re-rendering shows the new staff tags on each row.
            updateProjectOrPart();
        }else if(requestCode == 175) {
            // Returning from item selection re-renders the list; the result Intent is not read.
            updateProjectOrPart();
        }
    }
}

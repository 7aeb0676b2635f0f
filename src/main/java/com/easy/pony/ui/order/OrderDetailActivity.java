/*
 * Shows one work order passed in under "_order" and lets the user edit it while it is unpaid, then
 * resubmit it or send it to checkout. onCreate takes the work order info, car info and amounts
 * from the RespOrder. copyObject then copies every content line into the ReqUpdateOrder held in
 * req, and a layout is chosen from the order type and pay state. For most types, loadOrder fills
 * the info form, loadDefaultStaffInfo builds assignMap and loadOrderContent draws the lines and
 * totals; card types "4" and "5" go through loadCard instead. Child screens report back through
 * onActivityResult with request codes 175, 166, 162 and 90, and confirm either sends req to
 * EPApiOrder.updateOrder or hands off to EPApiCheckout.
 */
package com.easy.pony.ui.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCheckout;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.model.req.ReqUpdateOrder;
import com.easy.pony.model.req.ReqUpdateWorkOrder;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespOrder;
import com.easy.pony.model.resp.RespOrderAmount;
import com.easy.pony.model.resp.RespOrderBase;
import com.easy.pony.model.resp.RespOrderCar;
import com.easy.pony.model.resp.RespOrderContentItem;
import com.easy.pony.model.resp.RespOrderDealFlow;
import com.easy.pony.model.resp.RespPartOrProjectInfoDiscount;
import com.easy.pony.ui.customers.CarInfoActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.DialogPartConfigSelector;
import com.easy.pony.view.HwDatePickerSelector;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputSelectLayout;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsActivityManager;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.StringUtils;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseWithBackActivity {

    TextView mOrderNo;

    TextView mOrderStatus;

    FrameLayout mInfoLayout;

    UltraImageView mCarIcon;

    TextView mCarCp;

    TextView mCarCz;

    TextView mCarType;

    LinearLayout mOrderContentLayout;

    TextView mOrderItems;

    TextView mOrderPrice;

    LinearLayout mOrderDealLayout;

    InputSelectLayout mOrderType;

    InputSelectLayout mOrderCounselor;

    LinearLayout mClaimLayout;

    InputSelectLayout mOrderClaimCompany;

    InputSelectLayout mOrderClaimNo;

    InputSelectLayout mOrderEnterTime;

    InputSelectLayout mOrderDeliveryTime;

    InputSelectLayout mOrderMileage;

    InputSelectLayout mOrderMileageNext;

    InputSelectLayout mOrderNextTime;

    InputSelectLayout mOrderOil;

    EditText mDescEd;

    SelectImageLayout mImageLayout;

    /**
     * These pickers are built only in loadOrderEdit. They stay null on screens that are not
     * editable, which is fine because the callbacks that open them are installed in that same
     * method.
     */
    HwDatePickerSelector mEnterSelector;
    HwDatePickerSelector mDeliverySelector;
    HwDateYMDPicker mNextSelector;

    /**
     * The three times are kept as display text. enterTime and deliveryTime come from
     * DateUtil.toSampleTime2 or toTime, and nextTime comes from toSampleTime or CommonUtil.toTime.
     * confirm parses them back with toTimeCode2 and toTimeCode, so the format written here must
     * stay readable by those parsers.
     */
    String enterTime;
    String deliveryTime;
    String nextTime;

    /**
     * selectStaff is placed in AppMemoryShared under this key and the key is passed to
     * SelectStaffActivity with request 162. After that request, onActivityResult reads selectStaff
     * directly, so a new consultant reaches this screen only through this shared list, and index 0
     * is treated as the consultant.
     */
    String selectStaffKey = "_select_order_detail";
    final List<RespDepartStaff> selectStaff = new ArrayList<>();

    /**
     * Set in copyObject from req's content list, which then gets one entry per order line. Every
     * loader, the pricing loop, the add-item flow and the assign-result handler read or change
     * this list.
     */
    List<ReqNewOrderDiscount> orderContentItems;

    /**
     * orderTypes keeps only the first three options returned, and it is left unset when fewer than
     * three come back. bxCompanyOptions and oilReading are filled lazily by the query callbacks
     * and reused after that.
     */
    List<OrderOptionEntity> orderTypes;
    List<SelectItemEntity> bxCompanyOptions;
    List<OrderOptionEntity> oilReading;

    /**
     * Read from the "_order_id" extra. It becomes the update request's id and part of the
     * assignMap keys, while confirm uses the work order's own id for checkout.
     */
    private int orderId;

    private RespOrder order;
    private RespOrderCar carInfo;
    private RespOrderBase workOrder;
    private RespOrderAmount orderAmount;

    /**
     * The type and pay state are copied from the work order once in onCreate. Pay state -1 means
     * unpaid and editable; 1 and 2 show the payment flow; any other value shows only the bottom
     * bar with settle.
     */
    private int orderState;

    private String orderType;

    private int orderPayState;

    /**
     * The request body that confirm sends. copyObject fills its id and content list, and confirm
     * fills the work-order part just before sending.
     */
    private ReqUpdateOrder req = new ReqUpdateOrder();

    /**
     * Menu permissions from MenuUtil. createOrder gates the add button and the confirm listener,
     * and settleOrder gates the settle listener.
     */
    private boolean createOrder;
    private boolean settleOrder;

    /**
     * Holds staff assignments per content line and role. The key is contentType + "_" + orderId +
     * contentId with "_s", "_c" or "_q" appended; for example, type 1, orderId 88 and contentId 5
     * give "1_885_s" for sales.
     */
    private Map<String, List<StaffInfo>> assignMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_detail);
        setBaseTitle("订单详情");
        // Both extras are read before any view work. A missing order shows a toast and closes the
        // screen before any view is touched.
        order = mReader.readObject("_order");
        orderId = mReader.readObject("_order_id");
        if (order == null) {
            showToast("订单数据错误");
            finish();
            return;
        }
        workOrder = order.getWorkOrderInfo();
        carInfo = order.getCarInfo();
        orderAmount = order.getWorkOrderTransactionAmount();

        // Work order info and amounts are needed by almost every branch below, so their absence
        // also ends the screen. Car info may be null; loadCardInfo and confirm handle that case.
        if (workOrder == null || orderAmount == null) {
            showToast("订单数据错误");
            finish();
            return;
        }
        // The QR-code entry is shown only when the user's official account is configured.
        // Otherwise it is made INVISIBLE, which keeps its space in the layout.
        if (EPContext.instance().getUser().isOfficialAccountConfigured()) {
            findViewById(R.id.gzh_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.gzh_layout).setOnClickListener(v -> {
                DialogUtil.createQRCodeDialog(mActivity).show();
            });
        } else {
            findViewById(R.id.gzh_layout).setVisibility(View.INVISIBLE);
        }

        // The permissions are read once; they only decide which click listeners get attached
        // further down.
        createOrder = MenuUtil.checkCreateOrder();
        settleOrder = MenuUtil.checkSettleOrder();

        // Must run before the loaders, since loadCard, loadDefaultStaffInfo and loadOrderContent
        // all walk orderContentItems, which copyObject fills.
        copyObject();

        orderState = workOrder.getState();
        orderType = workOrder.getWorkOrderType();
        orderPayState = workOrder.getPayState();

        mOrderNo = findViewById(R.id.order_no);
        mOrderStatus = findViewById(R.id.order_status);
        mOrderNo.setText("单号: " + workOrder.getWorkOrderNumber());
        mOrderStatus.setText(CommonUtil.toStateStr(orderState));

        mOrderItems = findViewById(R.id.all_items);
        mOrderPrice = findViewById(R.id.all_price);
        mInfoLayout = findViewById(R.id.add_info_layout);
        mOrderContentLayout = findViewById(R.id.order_content_layout);
        loadCardInfo();

        // Types "4" and "5" are drawn as card rows by loadCard and never get the info form, so the
        // form fields stay null for them. Every other type gets the info form, the staff map and
        // the priced content list.
        if ("5".equals(orderType) || "4".equals(orderType)) {
            loadCard();
        } else {
            loadOrder();
            loadDefaultStaffInfo();
            loadOrderContent();
        }

        // -1: 未支付, 可修改
        if (orderPayState == -1) {
            findViewById(R.id.order_flow_layout).setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            // For non-card orders, loadOrderContent has already written a locally computed total.
            // This call replaces it with the server's total amount until the next redraw.
            updateOrderMoney(orderAmount.getTotalAmount());
            // Only types "1", "2" and "3" become editable. For them, loadOrderEdit enables the
            // form, and with create permission the add button opens SelectProjectOrPartActivity.
            if ("1".equals(orderType) || "2".equals(orderType) || "3".equals(orderType)) {
                loadOrderEdit();
                if (createOrder) {
                    findViewById(R.id.add_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_layout).setOnClickListener(v -> {
                        // Without a car id or customer id the tap does nothing. Otherwise the
                        // current line list is shared under "_new_order_content", and the result
                        // comes back as request 175.
                        if (workOrder.getCarId() == null || workOrder.getCustomerId() == null) return;
                        AppMemoryShared.putObject("_new_order_content", orderContentItems);
                        NextWriter.with(mActivity)
                                .put("_car_id", workOrder.getCarId())
                                .put("_customer_id", workOrder.getCustomerId())
                                .requestCode(175)
                                .toClass(SelectProjectOrPartActivity.class)
                                .next();
                    });
                } else {
                    findViewById(R.id.add_layout).setVisibility(View.GONE);
                }
            } else {
                // Unpaid orders of other types, including card types, stay read-only: both add and
                // confirm are hidden, leaving only settle.
                findViewById(R.id.add_layout).setVisibility(View.GONE);
                findViewById(R.id.bnt_confirm).setVisibility(View.GONE);
            }
        } else {
            //加载订单金额数据
            updateOrderMoney(orderAmount.getTotalAmount());
            // Paid or partly paid orders can never gain lines, so add is hidden in all three cases
            // below.
            findViewById(R.id.add_layout).setVisibility(View.GONE);
            // State 2 shows the full amount breakdown and the payment flow and hides the bottom
            // bar. State 1 shows the flow but keeps the bottom bar with settle only. Any other
            // state shows no flow and also keeps settle only.
            if (orderPayState == 2) {
                loadOrderMoney();
                loadDealFlow();
                findViewById(R.id.order_flow_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            } else if (orderPayState == 1) {
                findViewById(R.id.order_flow_layout).setVisibility(View.VISIBLE);
                loadDealFlow();
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bnt_confirm).setVisibility(View.GONE);
            } else {
                findViewById(R.id.order_flow_layout).setVisibility(View.GONE);
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bnt_confirm).setVisibility(View.GONE);
            }
        }

        // Without permission no listener is attached, so a visible button does nothing when
        // tapped.
        if (createOrder)
            findViewById(R.id.bnt_confirm).setOnClickListener(v -> confirm(R.id.bnt_confirm));
        if (settleOrder)
            findViewById(R.id.bnt_settle).setOnClickListener(v -> confirm(R.id.bnt_settle));

        // Tapping the car header opens the car details for this work order's car id, whatever the
        // order's pay state.
        findViewById(R.id.car_info_layout).setOnClickListener(v -> NextWriter.with(mActivity)
                .put("_car_id", workOrder.getCarId()).toClass(CarInfoActivity.class).next());
    }

    /**
     * True only for pay state -1. loadOrderContent also uses a broader local test, "neither 1 nor
     * 2", for pricing and listeners, and uses this method only to hide the edit and assign
     * controls. For example, pay state 0 gets discount pricing and listeners, but their buttons
     * are hidden.
     */
    private boolean isModify() {
        return orderPayState == -1;
    }

    /**
     * Sets the update id, then turns each server content line into a ReqNewOrderDiscount field by
     * field: price, discount, hours, the three staff roles as comma strings with their
     * commissions, and the set-meal flag. It appends to the list, so calling it a second time
     * would duplicate every line.
     */
    private void copyObject() {
        req.getUpdateWorkOrderReqDtoNew().setId(orderId);

        orderContentItems = req.getWorkOrderContentReqDtoList();

        for (RespOrderContentItem workOrderContentInfo : order.getWorkOrderContentInfos()) {
            ReqNewOrderDiscount d = new ReqNewOrderDiscount();

            d.setContentId(workOrderContentInfo.getContentId());
            d.setContentName(workOrderContentInfo.getContentName());
            d.setContentType(workOrderContentInfo.getContentType());
            d.setContentNumber(workOrderContentInfo.getContentNumber());
            d.setUnitPrice(workOrderContentInfo.getUnitPrice());
            d.setDiscount(workOrderContentInfo.getDiscount());
            d.setWorkHours(workOrderContentInfo.getWorkHours());
            d.setSaleStaffId(workOrderContentInfo.getSaleStaffId());
            d.setSaleStaffName(workOrderContentInfo.getSaleStaffName());
            d.setSaleStaffCommissionMoney(workOrderContentInfo.getSaleStaffCommissionMoney());
            d.setConstructionStaffId(workOrderContentInfo.getConstructionStaffId());
            d.setConstructionStaffName(workOrderContentInfo.getConstructionStaffName());
            d.setConstructionStaffCommissionMoney(workOrderContentInfo.getConstructionStaffCommissionMoney());
            d.setQualityTestingStaffId(workOrderContentInfo.getQualityTestingStaffId());
            d.setQualityTestingStaffName(workOrderContentInfo.getQualityTestingStaffName());

            // Carries the server's discount options onto the request item; loadOrderContent later
            // reads discount data back from this item for the chooser and the price.
            d.setDiscountList(workOrderContentInfo.getProjectPartsDiscountInfoResDtoList());
            d.setIsSetMealCard(workOrderContentInfo.getIsSetMealCard());

            orderContentItems.add(d);
        }
    }

    /**
     * Linear search of the original server lines by content type and id. It returns null for an
     * empty list or no match. loadOrderContent treats a hit as "this line was already on the
     * order", as opposed to one added in this session.
     */
    private RespOrderContentItem findOrderContentItem(int contentType, int contentId) {
        List<RespOrderContentItem> workOrderContentInfos = order.getWorkOrderContentInfos();
        if (CommonUtil.isEmpty(workOrderContentInfos))
            return null;
        for (RespOrderContentItem workOrderContentInfo : workOrderContentInfos) {
            if (workOrderContentInfo.getContentType() == contentType && workOrderContentInfo.getContentId() == contentId) {
                return workOrderContentInfo;
            }
        }
        return null;
    }

    /**
     * Binds the car header. With no car info the three texts are cleared and the icon is left
     * untouched.
     */
    private void loadCardInfo() {
        mCarIcon = findViewById(R.id.car_icon);
        mCarCp = findViewById(R.id.car_cp);
        mCarCz = findViewById(R.id.car_cz);
        mCarType = findViewById(R.id.car_type);

        if (carInfo == null) {
            mCarCp.setText("");
            mCarCz.setText("");
            mCarType.setText("");
            return;
        }
        mCarCp.setText(carInfo.getLicensePlateNumber());
        mCarCz.setText("车主: " + carInfo.getCustomerName());
        mCarType.setText(carInfo.getCarModel());

        ImageUtil.displayCornersCarIcon(mCarIcon, carInfo.getCarIcon());
    }

    /**
     * Inflates the read-only info form into mInfoLayout and fills it from the work order.
     * loadOrderEdit later enables the same widgets for editable orders, so it must run after this
     * method.
     */
    private void loadOrder() {
        View orderInfo = mInflater.inflate(R.layout.view_order_detail_info, null);
        mOrderType = orderInfo.findViewById(R.id.order_type);
        mOrderCounselor = orderInfo.findViewById(R.id.order_counselor);
        mClaimLayout = orderInfo.findViewById(R.id.order_claim_layout);
        mOrderClaimCompany = orderInfo.findViewById(R.id.order_claim_company);
        mOrderClaimNo = orderInfo.findViewById(R.id.order_claim_no);

        mOrderEnterTime = orderInfo.findViewById(R.id.order_enter_time);
        mOrderDeliveryTime = orderInfo.findViewById(R.id.order_delivery_time);
        mOrderMileage = orderInfo.findViewById(R.id.order_mileage);
        mOrderMileageNext = orderInfo.findViewById(R.id.order_mileage_next);
        mOrderNextTime = orderInfo.findViewById(R.id.order_mileage_next_time);
        mOrderOil = orderInfo.findViewById(R.id.order_oil);
        mInfoLayout.addView(orderInfo);

        //订单类型
        EPContextData.getInstance().queryOrderTypes(mActivity, false, data -> {
            // The order types arrive in a callback. Fewer than three options leaves orderTypes
            // unset and the type field empty.
            if (CommonUtil.isEmpty(data) || data.size() < 3) return;
            // The search for the order's current type runs over all returned options, not only the
            // first three kept for the menu. That way an order whose type is outside those three
            // still shows its name and gets a selectOrderType.
            orderTypes = data.subList(0, 3);
            String value = String.valueOf(workOrder.getWorkOrderType());
            for (OrderOptionEntity t : data) {
                if (t.getValue().equals(value)) {
                    selectOrderType = t;
                    mOrderType.setContent(t.getName());
                    break;
                }
            }
            // The claim section is chosen by the displayed type name starting with "理赔", not by
            // its value; showOrderType uses the same rule when the user picks a type.
            if (mOrderType.getContent().startsWith("理赔")) {
                mClaimLayout.setVisibility(View.VISIBLE);
                mOrderClaimNo.setContent(workOrder.getSettlementClaimsOrderNumber());
                EPContextData.getInstance().queryInsuranceCompany(mActivity, false, list -> {
                    if (CommonUtil.isEmpty(list)) return;
                    bxCompanyOptions = CommonUtil.toSelectItem(list);
                    // The insurance company is matched by value only for display. mSelectBxCompany
                    // stays null here, so confirm falls back to the work order's own company
                    // unless the user picks a new one.
                    String value1 = workOrder.getInsuranceCompany();
                    for (OrderOptionEntity t : list) {
                        if (t.getValue().equals(value1)) {
                            mOrderClaimCompany.setContent(t.getName());
                            break;
                        }
                    }
                });
            } else {
                mClaimLayout.setVisibility(View.GONE);
            }
        });
        //专属顾问
        mOrderCounselor.setContent(workOrder.getExclusiveConsultantName());

        //时间
        enterTime = DateUtil.toSampleTime2(workOrder.getEntryFactoryTime());
        mOrderEnterTime.setContent(enterTime);
        deliveryTime = DateUtil.toSampleTime2(workOrder.getEstimateDeliveryTime());
        mOrderDeliveryTime.setContent(deliveryTime);

        //mileage
        if (workOrder.getCurrentMileage() > 0)
            mOrderMileage.setContent(String.valueOf(workOrder.getCurrentMileage()));
        if (workOrder.getNextMaintainMileage() > 0)
            mOrderMileageNext.setContent(String.valueOf(workOrder.getNextMaintainMileage()));
        nextTime = DateUtil.toSampleTime(workOrder.getNextMaintainTime());
        mOrderNextTime.setContent(nextTime);

        //油表
        if (workOrder.getOilMeterReading() > 0) {
            EPContextData.getInstance().queryOilReading(mActivity, false, list -> {
                if (CommonUtil.isEmpty(list)) return;
                oilReading = list;
                String value = String.valueOf(workOrder.getOilMeterReading());
                for (OrderOptionEntity t : list) {
                    if (t.getValue().equals(value)) {
                        selectOil = t;
                        mOrderOil.setContent(t.getName());
                        break;
                    }
                }
            });
        }
        //desc
        mDescEd = findViewById(R.id.desc_ed);
        mDescEd.setText(workOrder.getCustomerEnjoin());
        mDescEd.setEnabled(false);
        //images
        mImageLayout = findViewById(R.id.car_select_image);
        mImageLayout.setEditMode(false);
        // The stored car pictures are converted by AliYunUploader.wrappingImages before being
        // shown.
        mImageLayout.addImage(AliYunUploader.wrappingImages(workOrder.getCarPicture()));
    }

    private void loadOrderEdit() {
        // Seeds selectStaff with the current consultant, so confirm passes its consultant check
        // without a new pick, and shares the list for SelectStaffActivity.
        selectStaff.add(new RespDepartStaff(workOrder.getExclusiveConsultantStaffId(), workOrder.getExclusiveConsultantName()));
        AppMemoryShared.putObject(selectStaffKey, selectStaff);
        //选择进厂、交付时间、下次保养时间
        mEnterSelector = new HwDatePickerSelector(mActivity);
        mDeliverySelector = new HwDatePickerSelector(mActivity);
        // Entry time may range from 180 days before now up to now. Delivery may range from 180
        // days back to 180 days ahead. Next maintenance may range from now to 20 years ahead.
        Date now = new Date();
        Date firstDate = DateUtil.addDays(now, -180);
        mEnterSelector.setDateRange(now, firstDate);
        Date lastDate = DateUtil.addDays(now, +180);
        mDeliverySelector.setDateRange(lastDate, firstDate);
        mNextSelector = new HwDateYMDPicker(mActivity);
        now = new Date();
        firstDate = DateUtil.addYear(now, 20);
        mNextSelector.setDateRange(firstDate, now);

        // Every form field becomes editable, including the claim fields, which stay hidden unless
        // a claim type is shown.
        mOrderType.enableEdit(true);
        mOrderCounselor.enableEdit(true);
        mOrderClaimCompany.enableEdit(true);
        mOrderClaimNo.enableEdit(true);
        mOrderEnterTime.enableEdit(true);
        mOrderDeliveryTime.enableEdit(true);
        mOrderMileage.enableEdit(true);
        mOrderMileageNext.enableEdit(true);
        mOrderNextTime.enableEdit(true);
        mOrderOil.enableEdit(true);

        mOrderClaimNo.setInputEnglish(22);

        mDescEd.setEnabled(true);
        mImageLayout.setEditMode(true);

        //event
        mOrderType.setOnSelectCallback((where, content) -> {
            if (CommonUtil.isEmpty(orderTypes)) {
                EPContextData.getInstance().queryOrderTypes(mActivity, true, data -> {
                    if (CommonUtil.isEmpty(data) || data.size() < 3) return;
                    orderTypes = data.subList(0, 3);
                    showOrderType();
                });
            } else {
                showOrderType();
            }
        });
        // Opens the staff picker with the shared-list key. Its result comes back as request 162
        // and is read from selectStaff.
        mOrderCounselor.setOnSelectCallback((where, content) -> NextWriter.with(mActivity).toClass(SelectStaffActivity.class)
                .requestCode(162)
                .put("_input_select_staff", selectStaffKey)
                .put("_key_select_staff", "1")
                .next());
        // When the company list is missing, it is re-queried. An empty result reaches
        // showBxCompany, which only shows a toast.
        mOrderClaimCompany.setOnSelectCallback((where, content) -> {
            if (CommonUtil.isEmpty(bxCompanyOptions)) {
                EPContextData.getInstance().queryInsuranceCompany(mActivity, true, list -> {
                    bxCompanyOptions = CommonUtil.toSelectItem(list);
                    showBxCompany();
                });
            } else {
                showBxCompany();
            }
        });
        // The isShow check keeps a second tap from reopening a picker that is already open. The
        // callback is replaced before each opening, so the field and its text variable always
        // change together.
        mOrderEnterTime.setOnSelectCallback((where, content) -> {
            if (!mEnterSelector.isShow()) {
                mEnterSelector.setOnTimePickerCallback(time -> {
                    enterTime = toTime(time);
                    mOrderEnterTime.setContent(enterTime);
                });
                mEnterSelector.onShow("进厂时间");
            }
        });
        mOrderDeliveryTime.setOnSelectCallback((where, content) -> {
            if (!mDeliverySelector.isShow()) {
                mDeliverySelector.setOnTimePickerCallback(time -> {
                    deliveryTime = toTime(time);
                    mOrderDeliveryTime.setContent(deliveryTime);
                });
                mDeliverySelector.onShow("交付时间");
            }
        });
        // The year, month and day from the picker are formatted by CommonUtil.toTime, which must
        // produce the same format that DateUtil.toTimeCode reads in confirm.
        mOrderNextTime.setOnSelectCallback((where, content) -> {
            if (!mNextSelector.isShow()) {
                mNextSelector.setOnSelectorDate((year, month, day) -> {
                    nextTime = CommonUtil.toTime(year, month, day);
                    mOrderNextTime.setContent(nextTime);
                });
                mNextSelector.onShow("下次保养时间");
            }
        });
        // Oil options are fetched the first time they are needed, for example when the stored
        // reading was zero.
        mOrderOil.setOnSelectCallback((where, content) -> {
            if (CommonUtil.isEmpty(oilReading)) {
                EPContextData.getInstance().queryOilReading(mActivity, true, list -> {
                    oilReading = list;
                    showOil();
                });
            } else {
                showOil();
            }
        });
    }

    /**
     * Wraps each option in a SelectItemEntity whose tag is the option itself. Picking one sets
     * selectOrderType from that tag, and the claim section opens or closes by the "理赔" name
     * prefix.
     */
    private void showOrderType() {
        //展示
        if (CommonUtil.isEmpty(orderTypes)) return;
        List<SelectItemEntity> datas = new ArrayList<>();
        for (OrderOptionEntity orderType : orderTypes) {
            datas.add(new SelectItemEntity(orderType.getName(), String.valueOf(orderType.getValue()), orderType));
        }
        DialogUtil.createBottomMenu(mActivity, datas, item -> {
            selectOrderType = item.getTag();
            mOrderType.setContent(item.getName());
            if (item.getName().startsWith("理赔")) {
                mClaimLayout.setVisibility(View.VISIBLE);
            } else {
                mClaimLayout.setVisibility(View.GONE);
            }
        }).show();
    }

    /**
     * An empty list only shows a toast. A pick stores the whole item, and confirm sends that
     * item's value as the insurance company.
     */
    private void showBxCompany() {
        if (CommonUtil.isEmpty(bxCompanyOptions)) {
            showToast("没有保险公司选择");
        } else {
            DialogUtil.createBottomMenu(mActivity, bxCompanyOptions, item -> {
                mSelectBxCompany = item;
                mOrderClaimCompany.setContent(item.getName());
            }).show();
        }
    }

    /**
     * Same menu pattern as the type menu. The picked option becomes selectOil, and confirm sends
     * its value as the oil reading.
     */
    private void showOil() {
        if (CommonUtil.isEmpty(oilReading)) return;
        List<SelectItemEntity> datas = new ArrayList<>();
        for (OrderOptionEntity orderType : oilReading) {
            datas.add(new SelectItemEntity(orderType.getName(), String.valueOf(orderType.getValue()), orderType));
        }
        DialogUtil.createBottomMenu(mActivity, datas, item -> {
            selectOil = item.getTag();
            mOrderOil.setContent(item.getName());
        }).show();
    }

    /**
     * The user's choices read by confirm. Null means nothing chosen: a null type blocks saving,
     * while a null company or oil falls back or leaves the value unset.
     */
    SelectItemEntity mSelectBxCompany;
    OrderOptionEntity selectOrderType;
    OrderOptionEntity selectOil;

    //======================================卡券======================================

    private void loadCard() {
        mOrderContentLayout.removeAllViews();
        if (orderContentItems == null) return;
        for (ReqNewOrderDiscount item : orderContentItems) {
            View v = mInflater.inflate(R.layout.view_order_detail_card, null);
            TextView mItemType = v.findViewById(R.id.item_type);
            TextView mItemMoney = v.findViewById(R.id.item_money);
            TextView mItemNumber = v.findViewById(R.id.item_number);
            TextView mItemMoneyTotal = v.findViewById(R.id.item_money_total);
            LinearLayout mAssignLayout = v.findViewById(R.id.item_assign_layout);
            mItemType.setText(item.getContentName());
            mItemMoney.setText(CommonUtil.big2(item.getUnitPrice()));
            mItemNumber.setText("x" + item.getContentNumber());
            mItemMoneyTotal.setText(CommonUtil.big2(item.getReceivable()));
            if (item.getSaleStaffName() != null) {
                mAssignLayout.setVisibility(View.VISIBLE);
                View w = mInflater.inflate(R.layout.view_order_content_assign, null);
                TextView aType = w.findViewById(R.id.assign_type);
                TextView aName = w.findViewById(R.id.assign_user_name);
                TextView aNumber = w.findViewById(R.id.assign_user_money);
                aType.setText("销售: ");
                aName.setText(item.getSaleStaffName());
                // The sales commission is joined to the symbol as raw text, with no big2
                // formatting as on the other rows.
                aNumber.setText("￥ " + item.getSaleStaffCommissionMoney());
                mAssignLayout.addView(w);
            }
            mInfoLayout.addView(v);
        }
    }

    //======================================项目/配件======================================

    private void loadDefaultStaffInfo() {
        assignMap.clear();
        if (!CommonUtil.isEmpty(orderContentItems)) {
            for (int i = 0; i < orderContentItems.size(); i++) {
                ReqNewOrderDiscount d = orderContentItems.get(i);
                // The key must match the one loadOrderContent builds, or the saved assignments
                // would never be found again.
                String key = d.getContentType() + "_" + orderId + d.getContentId();
                String k1 = key + "_s";
                String k2 = key + "_c";
                String k3 = key + "_q";

                List<String> ids = CommonUtil.split(d.getSaleStaffId());
                List<String> names = CommonUtil.split(d.getSaleStaffName());
                List<StaffInfo> staffInfos = new ArrayList<>();
                if (!CommonUtil.isEmpty(ids) && !CommonUtil.isEmpty(names) && ids.size() == names.size()) {
                    for (int j = 0; j < ids.size(); j++) {
                        staffInfos.add(new StaffInfo(ids.get(j), names.get(j)));
                    }
                    assignMap.put(k1, staffInfos);
                }
                ids = CommonUtil.split(d.getConstructionStaffId());
                names = CommonUtil.split(d.getConstructionStaffName());
                staffInfos = new ArrayList<>();
                if (!CommonUtil.isEmpty(ids) && !CommonUtil.isEmpty(names) && ids.size() == names.size()) {
                    for (int j = 0; j < ids.size(); j++) {
                        staffInfos.add(new StaffInfo(ids.get(j), names.get(j)));
                    }
                    assignMap.put(k2, staffInfos);
                }
                ids = CommonUtil.split(d.getQualityTestingStaffId());
                names = CommonUtil.split(d.getQualityTestingStaffName());
                staffInfos = new ArrayList<>();
                if (!CommonUtil.isEmpty(ids) && !CommonUtil.isEmpty(names) && ids.size() == names.size()) {
                    for (int j = 0; j < ids.size(); j++) {
                        staffInfos.add(new StaffInfo(ids.get(j), names.get(j)));
                    }
                    assignMap.put(k3, staffInfos);
                }
            }
        }
    }

    /**
     * Full redraw of the editable content list, and the single place where the local total is
     * summed. It is called again after every change: a discount pick, an edit, a removal, a new
     * line or an assignment.
     */
    final void loadOrderContent() {
        mOrderContentLayout.removeAllViews();
        double price = 0;
        int p = ResourceUtil.getDimension(R.dimen.dp_10);
        int p2 = ResourceUtil.getDimension(R.dimen.dp_12);
        if (orderContentItems != null) {
            for (int i = 0; i < orderContentItems.size(); i++) {
                ReqNewOrderDiscount item = orderContentItems.get(i);
                String key = item.getContentType() + "_" + orderId + item.getContentId();
                String k1 = key + "_s";
                String k2 = key + "_c";
                String k3 = key + "_q";
                // Only a role whose id is blank is refilled from assignMap. When the map has no
                // entry either, toIds and toNames return null and the role stays empty.
                if (StringUtils.isEmpty(item.getSaleStaffId())) {
                    List<StaffInfo> info = assignMap.get(k1);
                    item.setSaleStaffId(toIds(info));
                    item.setSaleStaffName(toNames(info));
                }
                if (StringUtils.isEmpty(item.getConstructionStaffId())) {
                    List<StaffInfo> info = assignMap.get(k2);
                    item.setConstructionStaffId(toIds(info));
                    item.setConstructionStaffName(toNames(info));
                }
                if (StringUtils.isEmpty(item.getQualityTestingStaffId())) {
                    List<StaffInfo> info = assignMap.get(k3);
                    item.setQualityTestingStaffId(toIds(info));
                    item.setQualityTestingStaffName(toNames(info));
                }
                View v = mInflater.inflate(R.layout.view_order_content_item, null);
                TextView mItemType = v.findViewById(R.id.item_type);
                TextView mItemMoney = v.findViewById(R.id.item_money);
                TextView mItemNumber = v.findViewById(R.id.item_number);
                TextView mItemMoneyTotal = v.findViewById(R.id.item_money_total);
                ImageView mBntEdit = v.findViewById(R.id.bnt_edit);
                TextView mItemAssign = v.findViewById(R.id.item_assign);
                LinearLayout mAssignLayout = v.findViewById(R.id.item_assign_layout);
                LinearLayout mRecommendLayout = v.findViewById(R.id.recommend_card_layout);
                TextView mRecommendName = v.findViewById(R.id.recommend_card_tv);
                double money;
                // Lines count as modifiable for pricing and listeners whenever the order is
                // neither partly nor fully paid. This is wider than isModify(), which decides only
                // whether the controls stay visible.
                boolean isModify = orderPayState != 2 && orderPayState != 1;
                mItemType.setText(item.getContentName());
                // On modifiable orders, type 1 lines get the "x" icon and all other types the "p"
                // icon. Non-modifiable orders always use the "p" icon.
                if (isModify) {
                    if (item.getContentType() == 1)
                        mItemType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_order_content_x, 0, 0, 0);
                    else
                        mItemType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_order_content_p, 0, 0, 0);
                } else {
                    mItemType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_order_content_p, 0, 0, 0);
                }
                // The unit price is the default and is replaced only in the cases below. For
                // example, a unit price of 100 with a chosen discounted price of 80 and a count of
                // 2 gives a line total of 160.
                money = item.getUnitPrice();
                if (isModify) {
                    if (item.showDiscount()) {
                        mRecommendLayout.setVisibility(View.VISIBLE);
                        // Choosing a discount in the dialog changes the item and redraws the whole
                        // list, which also updates the total.
                        mRecommendLayout.setOnClickListener(v1 -> DialogUtil.createSelectDiscount(mActivity, item)
                                .setCallback(data -> loadOrderContent()).show());
                        RespPartOrProjectInfoDiscount selected = item.getDiscountInfo();
                        if (selected != null) {
                            String desc = RespPartOrProjectInfoDiscount.getDesc(selected, item.getUnitPrice());
                            mRecommendName.setText(desc);
                            // A discounted price of zero or less is treated as "no discount
                            // price", so the line stays at its unit price.
                            if (selected.getDiscountedPrice() > 0) {
                                money = selected.getDiscountedPrice();
                            } else {
                                money = item.getUnitPrice();
                            }
                        }
                    } else {
                        mRecommendLayout.setVisibility(View.GONE);
                        // 套餐卡项目不计价
                        if (item.getIsSetMealCard() == 1) {
                            money = 0;
                        } else {
                            RespPartOrProjectInfoDiscount selected = item.getDiscountInfo();
                            if (selected != null) {
                                if (selected.getDiscountedPrice() > 0) {
                                    money = selected.getDiscountedPrice();
                                } else {
                                    money = item.getUnitPrice();
                                }
                            }
                        }
                    }
                    // Removing a line drops it from orderContentItems, which is also the list sent
                    // by confirm, and then redraws. A change to the line's config just redraws.
                    mBntEdit.setOnClickListener(v1 -> DialogUtil.createPartConfigDialog(mActivity, item)
                            .setOnPartConfigCallback(new DialogPartConfigSelector.OnPartConfigCallback() {
                                @Override
                                public void onRemove() {
                                    orderContentItems.remove(item);
                                    loadOrderContent();
                                }

                                @Override
                                public void onConfigChange() {
                                    loadOrderContent();
                                }
                            }).show());
                    // The line is shared under "_assign" and OrderAssignActivity opens with
                    // request 166, whose result is handled in onActivityResult.
                    mItemAssign.setVisibility(View.VISIBLE);
                    mItemAssign.setOnClickListener(v1 -> {
                        AppMemoryShared.putObject("_assign", item);
                        NextWriter.with(mActivity)
                                .requestCode(166)
                                .toClass(OrderAssignActivity.class)
                                .next();
                    });
                } else {
                    mRecommendLayout.setVisibility(View.GONE);
                }
                // The total uses the effective price chosen above, not the server's receivable,
                // and is added to the running order sum.
                double total = item.getContentNumber() * money;
                mItemMoney.setText(CommonUtil.big2(money));
                mItemNumber.setText("x" + item.getContentNumber());
                mItemMoneyTotal.setText(CommonUtil.big2(total));
                price += total;

                // Lines that were already on the order always show three rows: sales and
                // construction with their commissions, and quality check with no commission.
                if (findOrderContentItem(item.getContentType(), item.getContentId()) != null) {
                    mAssignLayout.setVisibility(View.VISIBLE);
                    View v1 = mInflater.inflate(R.layout.view_order_content_assign, null);
                    TextView aType = v1.findViewById(R.id.assign_type);
                    TextView aName = v1.findViewById(R.id.assign_user_name);
                    TextView aNumber = v1.findViewById(R.id.assign_user_money);
                    aType.setText("销售: ");
                    aName.setText(CommonUtil.notNull(item.getSaleStaffName()));
                    aNumber.setText(CommonUtil.toPriceBy(item.getSaleStaffCommissionMoney()));
                    mAssignLayout.addView(v1);
                    View v2 = mInflater.inflate(R.layout.view_order_content_assign, null);
                    TextView aType2 = v2.findViewById(R.id.assign_type);
                    TextView aName2 = v2.findViewById(R.id.assign_user_name);
                    TextView aNumber2 = v2.findViewById(R.id.assign_user_money);
                    aType2.setText("施工: ");
                    aName2.setText(CommonUtil.notNull(item.getConstructionStaffName()));
                    aNumber2.setText(CommonUtil.toPriceBy(item.getConstructionStaffCommissionMoney()));
                    mAssignLayout.addView(v2);
                    View v3 = mInflater.inflate(R.layout.view_order_content_assign, null);
                    TextView aType3 = v3.findViewById(R.id.assign_type);
                    TextView aName3 = v3.findViewById(R.id.assign_user_name);
                    TextView aNumber3 = v3.findViewById(R.id.assign_user_money);
                    aType3.setText("质检: ");
                    aName3.setText(CommonUtil.notNull(item.getQualityTestingStaffName()));
                    aNumber3.setText("");
                    mAssignLayout.addView(v3);
                } else {
                    mAssignLayout.setVisibility(View.GONE);
                    mItemAssign.setVisibility(View.VISIBLE);
                    mItemAssign.setOnClickListener(v1 -> {
                        AppMemoryShared.putObject("_assign", item);
                        NextWriter.with(mActivity)
                                .requestCode(166)
                                .toClass(OrderAssignActivity.class)
                                .next();
                    });
                    if (item.getSaleStaffName() != null) {
                        TextView view = (TextView) mInflater.inflate(R.layout.view_assign_item, null);
                        view.setText("销售: " + item.getSaleStaffName());
                        mAssignLayout.addView(view);
                    }
                    if (item.getConstructionStaffName() != null) {
                        TextView view = (TextView) mInflater.inflate(R.layout.view_assign_item, null);
                        view.setText("施工: " + item.getConstructionStaffName());
                        mAssignLayout.addView(view);
                    }
                    if (item.getQualityTestingStaffName() != null) {
                        TextView view = (TextView) mInflater.inflate(R.layout.view_assign_item, null);
                        view.setText("质检: " + item.getQualityTestingStaffName());
                        mAssignLayout.addView(view);
                    }
                    mAssignLayout.setVisibility(mAssignLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                }
                // When the order is not in pay state -1, the edit and assign controls are hidden,
                // even on lines that got their listeners above.
                if (!isModify()) {
                    mBntEdit.setVisibility(View.INVISIBLE);
                    mItemAssign.setVisibility(View.GONE);
                }

                // Each line gets a top margin of dp_10 and side margins of dp_12.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = p;
                params.leftMargin = p2;
                params.rightMargin = p2;
                mOrderContentLayout.addView(v, params);
            }
        }
        // The item count shown in the summary comes from the list size, not from the number of
        // rows drawn.
        updateOrderMoney(price);
    }

    /**
     * Writes the line count and the given price, formatted by big2, into the summary bar.
     */
    private void updateOrderMoney(double price) {
        mOrderItems.setText("共" + orderContentItems.size() + "项, 合计:");
        mOrderPrice.setText("￥" + CommonUtil.big2(price) + "元");
    }

    /**
     * Called only for fully paid orders (pay state 2). It fills five label and value rows from the
     * server amounts: total, discount, received, credit amount and credit state. Then it reveals
     * their section.
     */
    private void loadOrderMoney() {
        View v1 = findViewById(R.id.order_je);
        TextView mInfoLabel = v1.findViewById(R.id.info_label);
        TextView mInfoContent = v1.findViewById(R.id.info_content);
        mInfoLabel.setText("订单统计:");
        mInfoContent.setText("￥ " + CommonUtil.big2(orderAmount.getTotalAmount()));

        v1 = findViewById(R.id.order_yh_je);
        mInfoLabel = v1.findViewById(R.id.info_label);
        mInfoContent = v1.findViewById(R.id.info_content);
        mInfoLabel.setText("优惠金额:");
        mInfoContent.setText("￥ " + CommonUtil.big2(orderAmount.getDiscountAmount()));

        v1 = findViewById(R.id.order_ys_je);
        mInfoLabel = v1.findViewById(R.id.info_label);
        mInfoContent = v1.findViewById(R.id.info_content);
        mInfoLabel.setText("实收金额:");
        mInfoContent.setText("￥ " + CommonUtil.big2(orderAmount.getReceivableAmount()));

        v1 = findViewById(R.id.order_gz_je);
        mInfoLabel = v1.findViewById(R.id.info_label);
        mInfoContent = v1.findViewById(R.id.info_content);
        mInfoLabel.setText("挂账金额:");
        mInfoContent.setText("￥ " + CommonUtil.big2(orderAmount.getCreditAccountMoney()));

        v1 = findViewById(R.id.order_gz_status);
        mInfoLabel = v1.findViewById(R.id.info_label);
        mInfoContent = v1.findViewById(R.id.info_content);
        mInfoLabel.setText("挂账状态:");
        mInfoContent.setText(orderAmount.getState());

        findViewById(R.id.order_jr_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when there are no payment flows. Otherwise the operator shown is taken from the
     * first flow only, and each flow becomes a card with method, time and amount rows separated by
     * 1-pixel lines.
     */
    private void loadDealFlow() {
        List<RespOrderDealFlow> workOrderTransactionFlows = order.getWorkOrderTransactionFlows();
        if (CommonUtil.isEmpty(workOrderTransactionFlows)) return;

        View v1 = findViewById(R.id.order_op_user);
        TextView mInfoLabel = v1.findViewById(R.id.info_label);
        TextView mInfoContent = v1.findViewById(R.id.info_content);
        mInfoLabel.setText("操作员工");
        mInfoLabel.setTextColor(ResourceUtil.getColor(R.color.colorTextBlack1));
        mInfoContent.setText(workOrderTransactionFlows.get(0).getOperationStaffName());

        mOrderDealLayout = findViewById(R.id.order_deal_layout);
        mOrderDealLayout.removeAllViews();

        for (int i = 0; i < workOrderTransactionFlows.size(); i++) {
            RespOrderDealFlow payFlow = workOrderTransactionFlows.get(i);
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.bg_corner_assign);

            //TYPE
            View v2 = mInflater.inflate(R.layout.view_order_info_item_s, null);
            TextView label = v2.findViewById(R.id.info_label);
            TextView content = v2.findViewById(R.id.info_content);
            label.setText("支付方式");
            content.setTypeface(Typeface.DEFAULT_BOLD);
            content.setText(payFlow.getPaymentMethodName());
            layout.addView(v2);

            //TIME
            v2 = mInflater.inflate(R.layout.view_order_info_item_s, null);
            label = v2.findViewById(R.id.info_label);
            content = v2.findViewById(R.id.info_content);
            label.setText("支付时间");
            content.setTypeface(Typeface.DEFAULT_BOLD);
            content.setText(payFlow.getCreateTime());

            // The separator line is added before the time row, so each card reads method, line,
            // time, line, amount.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layout.addView(createLine(), p);
            layout.addView(v2);

            //金额
            v2 = mInflater.inflate(R.layout.view_order_info_item_s, null);
            label = v2.findViewById(R.id.info_label);
            content = v2.findViewById(R.id.info_content);
            label.setText("支付金额");
            content.setTypeface(Typeface.DEFAULT_BOLD);
            content.setText("￥" + CommonUtil.big2(payFlow.getMoney()));

            p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layout.addView(createLine(), p);
            layout.addView(v2);

            p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only cards after the first get a top gap, so the first card sits flush with the
            // section header.
            p.topMargin = i > 0 ? ResourceUtil.getDimension(R.dimen.dp_8) : 0;
            p.leftMargin = p.rightMargin = ResourceUtil.getDimension(R.dimen.dp_12);
            mOrderDealLayout.addView(layout, p);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the order unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 175) {
            // The project or part picker was given orderContentItems through AppMemoryShared. This
            // branch only redraws, so any new lines must already be in that list.
            loadOrderContent();
        } else if (requestCode == 166) {
            // The assign screen returns an item and three flags. Each flagged role is copied from
            // that item to every line; for example, only "_mark_sale" set gives every line the
            // same sales staff. Lines change here only when a flag is set.
            AppBundleUtil res = AppBundleUtil.attach(data);
            ReqNewOrderDiscount item = res.findObject("_item");
            boolean key1 = res.findBoolean("_mark_sale");
            boolean key2 = res.findBoolean("_mark_exec");
            boolean key3 = res.findBoolean("_mark_check");
            if (!CommonUtil.isEmpty(orderContentItems)) {
                for (ReqNewOrderDiscount orderContentItem : orderContentItems) {
                    if (key1) {
                        orderContentItem.setSaleStaffId(item.getSaleStaffId());
                        orderContentItem.setSaleStaffName(item.getSaleStaffName());
                    }
                    if (key2) {
                        orderContentItem.setConstructionStaffId(item.getConstructionStaffId());
                        orderContentItem.setConstructionStaffName(item.getConstructionStaffName());
                    }
                    if (key3) {
                        orderContentItem.setQualityTestingStaffId(item.getQualityTestingStaffId());
                        orderContentItem.setQualityTestingStaffName(item.getQualityTestingStaffName());
                    }
                }
            }
            // The map is rebuilt before the redraw so that loadOrderContent's refill step sees the
            // new assignments.
            loadDefaultStaffInfo();
            loadOrderContent();
        } else if (requestCode == 162) {
            // The picker's choice is read from the shared list, and only its first entry is used.
            if (selectStaff.size() > 0) {
                mOrderCounselor.setContent(selectStaff.get(0).getName());
            }
        } else if (requestCode == 90) {
            // The returned image paths are added to the editable photo grid, and confirm uploads
            // them.
            ArrayList<String> paths = ImageUtil.readPaths(data);
            mImageLayout.addImage(paths);
        }
    }

    private void confirm(int vid) {
        // Checkout uses the work order's own id, while the update request uses the id from the
        // "_order_id" extra.
        int orderId = order.getWorkOrderInfo().getId();
        if (vid == R.id.bnt_confirm) {
            ReqUpdateWorkOrder da = req.getUpdateWorkOrderReqDtoNew();
            String o1 = mOrderMileage.getContent();
            String o2 = mOrderMileageNext.getContent();
            String desc = readEditText(mDescEd);
            // The checks run in this order: type, consultant, claim fields, times, mileage, then
            // lines. Each failing check shows a toast and returns before any request is sent.
            if (selectOrderType == null) {
                showToast("请选择订单类型");
                return;
            }
            if (selectStaff.isEmpty()) {
                showToast("请选择服务顾问");
                return;
            }

            // With the claim section visible, the company is the new pick or the original one, and
            // the claim number is set only when it is non-empty. With the section hidden, both are
            // cleared so a non-claim order sends neither.
            if (mClaimLayout.getVisibility() == View.VISIBLE) {
                String option5 = mOrderClaimNo.getContent();
                if (mSelectBxCompany != null) da.setInsuranceCompany(mSelectBxCompany.getValue());
                else da.setInsuranceCompany(workOrder.getInsuranceCompany());
                if (!StringUtils.isEmpty(option5)) da.setSettlementClaimsOrderNumber(option5);
            } else {
                da.setInsuranceCompany(null);
                da.setSettlementClaimsOrderNumber(null);
            }

            da.setCarId(order.getWorkOrderInfo().getCarId());
            da.setCustomerId(order.getWorkOrderInfo().getCustomerId());
            // A missing car record sends a null customer name rather than failing.
            da.setCustomerName(carInfo == null ? null : carInfo.getCustomerName());

            // The type and consultant come from the current selections; selectStaff was checked
            // non-empty just above.
            da.setWorkOrderType(CommonUtil.strToInt(selectOrderType.getValue()));
            da.setExclusiveConsultantStaffId(selectStaff.get(0).getId());
            da.setExclusiveConsultantName(selectStaff.get(0).getName());

            // Blank times are skipped and keep whatever the request already held.
            if (!StringUtils.isEmpty(enterTime))
                da.setEntryFactoryTime(DateUtil.toTimeCode2(enterTime));
            if (!StringUtils.isEmpty(deliveryTime))
                da.setEstimateDeliveryTime(DateUtil.toTimeCode2(deliveryTime));

            if (o1 != null) {
                da.setCurrentMileage(CommonUtil.strToInt(o1));
            }
            // Delivery must be strictly later than entry, and the check runs only when both are
            // set. Equal times, for example both picked as the same minute, are rejected.
            if (da.getEntryFactoryTime() != null && da.getEstimateDeliveryTime() != null && da.getEstimateDeliveryTime() <= da.getEntryFactoryTime()) {
                showToast("交付时间必须大于进厂时间");
                return;
            }
            if (!StringUtils.isEmpty(nextTime))
                da.setNextMaintainTime(DateUtil.toTimeCode(nextTime));
            // The next mileage must be greater than the current one, but only when both are
            // positive. For example, 12000 and 12000 is rejected, while a current mileage of 0
            // skips the check.
            if (o2 != null) {
                da.setNextMaintainMileage(CommonUtil.strToInt(o2));
                if (da.getCurrentMileage() > 0 && da.getNextMaintainMileage() > 0 && da.getNextMaintainMileage() <= da.getCurrentMileage()) {
                    showToast("下次里程必须大于当前里程");
                    return;
                }
            }
            // The oil reading is sent only when an option is selected.
            if (selectOil != null) {
                da.setOilMeterReading(CommonUtil.strToInt(selectOil.getValue()));
            }
            da.setCustomerEnjoin(desc);

            List<String> paths = mImageLayout.getPaths();

            // Claim orders may be saved with no lines. Every other order needs at least one
            // project or part.
            if (mClaimLayout.getVisibility() == View.GONE) {
                if (orderContentItems == null || orderContentItems.isEmpty()) {
                    showToast("请添加项目/配件");
                    return;
                }
            }

            // On success it shows a toast, posts an order-update refresh event, opens the success
            // screen and closes every other activity but that one.
            EPApiOrder.updateOrder(req, paths)
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback((DataCallback<String>) o -> {
                        showToast("重新开单成功");
                        EventBus.post(Event.Refresh_Order_Update);
                        NextWriter.with(mActivity).toClass(OrderSucceed2Activity.class).next();
                        NsActivityManager.finishOtherActivity(OrderSucceed2Activity.class);
                    }).execute();
        } else {
            // Settle hands this single order to checkout with its type, customer and car, then
            // closes this screen without saving any form edits.
            EPApiCheckout.controlPaymentUI(mActivity,
                    0,
                    orderType,
                    Arrays.asList(orderId),
                    workOrder.getCustomerId(),
                    workOrder.getCarId());
            finish();
        }
    }

    /**
     * Joins the staff ids with commas and returns null for a null or empty list; for example, ids
     * "3" and "7" give "3,7".
     */
    private static String toIds(List<StaffInfo> list) {
        if (CommonUtil.isEmpty(list)) return null;
        StringBuilder sb = new StringBuilder();
        for (StaffInfo info : list) {
            if (sb.length() > 0) sb.append(",");
            sb.append(info.id);
        }
        return sb.toString();
    }

    /**
     * Same joining as toIds but for names, keeping the same order so the ids and names stay paired
     * by position.
     */
    private static String toNames(List<StaffInfo> list) {
        if (CommonUtil.isEmpty(list)) return null;
        StringBuilder sb = new StringBuilder();
        for (StaffInfo info : list) {
            if (sb.length() > 0) sb.append(",");
            sb.append(info.name);
        }
        return sb.toString();
    }

    /**
     * An id and name pair for one assigned staff member, built from the split strings and joined
     * back by toIds and toNames.
     */
    private class StaffInfo {
        String id;
        String name;

        public StaffInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}

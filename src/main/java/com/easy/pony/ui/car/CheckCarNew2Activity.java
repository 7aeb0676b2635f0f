/*
 * Builds a screen for creating a vehicle inspection order from a car record handed over by the
 * caller. onCreate fills the owner and car header and sets up the time and staff pickers. It then
 * loads the inspection categories asynchronously, and for each category its items; loadCheckItem
 * turns each item into a request entry plus a row view. Row callbacks and onActivityResult change
 * those entries and then call updateIssue, which recounts failed, passed and unchecked items per
 * category and shows a summary through setWarning. commit validates the customer, staff and
 * content, fills the request, submits it and finishes the screen on success.
 */
package com.easy.pony.ui.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCheckCar;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithScrollViewActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.OrderOptionItemEntity;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.req.ReqCheckCar;
import com.easy.pony.model.req.ReqCheckCarItem;
import com.easy.pony.model.resp.RespCarCustomer;
import com.easy.pony.model.resp.RespCarInfo;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.ui.common.OnCheckCarCallback;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.RepairUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.CheckCarItemLayout;
import com.easy.pony.view.HwDatePickerSelector;
import com.easy.pony.view.InputSelectLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.DateUtils;
import org.zw.android.framework.util.StringUtils;

public class CheckCarNew2Activity extends BaseWithScrollViewActivity {

    InputSelectLayout mCheckTime, mCheckUser;
    /**
     * Key under which selectStaff is put in shared memory; the same key is passed to the staff
     * picker.
     */
    static final String selectStaffKey = "_select_check_car";

    UltraImageView mKhCarIcon;
    TextView mKhCpTv, mKhName, mKhCarModel;
    private LinearLayout wgLayout, jxLayout, jyLayout;
    private TextView wgTv, jxTv, sjTv;
    private List<OrderOptionEntity> parents = new ArrayList<>();
    /**
     * Option lists for each category stay null until that category's items arrive. updateIssue
     * writes no summary for a null list.
     */
    private List<OrderOptionItemEntity> wgOptionItems, jxOptionItems, sjOptionItems;
    private final List<RespDepartStaff> selectStaff = new ArrayList<>();
    private HwDatePickerSelector mCheckTimeSelector;
    private String checkTime;

    private ReqCheckCar req = new ReqCheckCar();
    private List<ReqCheckCarItem> checkCarItems;

    private RespCarRecord carRecord;
    private RespCarInfo carInfo;
    private RespCarCustomer customerInfo;
    /**
     * Holds every row built by loadCheckItem. updateIssue walks this list and reads each row's
     * request entry from its tag.
     */
    private List<CheckCarItemLayout> checkItemViews = new ArrayList<>();
    private UserEntity user = EPContext.instance().getUser();
    /**
     * The entry currently open in the issue screen, and its qualified value from before it was
     * forced to 0, so a cancelled edit can be rolled back.
     */
    private ReqCheckCarItem pendingItem;
    private Integer pendingQualified;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_car_new_2);
        setBaseTitle("新增检车单");

        // Stops before anything else, because every later step dereferences the record.
        carRecord = (RespCarRecord) mReader.readObject("_car_record");
        if (carRecord == null) {
            showToast("数据错误");
            finish();
            return;
        }
        if (user.isOfficialAccountConfigured()) {
            findViewById(R.id.gzh_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.gzh_layout).setOnClickListener(v -> {
                DialogUtil.createQRCodeDialog(mActivity).show();
            });
        } else {
            findViewById(R.id.gzh_layout).setVisibility(View.INVISIBLE);
        }

        // Rows append their entries to this list. commit later scans the request's list for at
        // least one checked entry.
        this.checkCarItems = req.getAddInsuranceOrderContentReqDtoList();
        // 检测人员
        AppMemoryShared.putObject(selectStaffKey, selectStaff);

        // 车主信息
        carInfo = carRecord.getCarInfoResDto();
        customerInfo = carRecord.getCustomerInfoResDto();

        mKhCpTv = findViewById(R.id.car_no);
        mKhCarIcon = findViewById(R.id.car_icon);
        mKhName = findViewById(R.id.car_cz);
        mKhCarModel = findViewById(R.id.car_type);

        mKhCpTv.setText(carInfo.getLicensePlateNumber());
        mKhName.setText("车主: " + customerInfo.getCustomerName());
        mKhCarModel.setText(carInfo.getCarModel());
        ImageUtil.displayCornersCarIcon(mKhCarIcon, carInfo.getCarIcon());

        // 检测时间
        mCheckTimeSelector = new HwDatePickerSelector(mActivity);
        // Allowed inspection times run from ten days ago up to now.
        Date min = DateUtil.addDays(new Date(), -10);
        Date max = new Date();
        mCheckTimeSelector.setDateRange(max, min);

        mCheckTime = findViewById(R.id.kh_check_time);
        mCheckUser = findViewById(R.id.kh_check_user);
        mCheckTime.setOnSelectCallback((position, model) -> {
            // Skips the tap while the picker is already showing. The time callback is set again
            // before each show.
            if (!mCheckTimeSelector.isShow()) {
                mCheckTimeSelector.setOnTimePickerCallback(time -> {
                    checkTime = toTime(time);
                    mCheckTime.setContent(checkTime);
                });
                mCheckTimeSelector.onShow("检测时间");
            }
        });
        // 默认当前时间
        checkTime = DateUtils.toDateString(new Date(), "yyyy-MM-dd HH:mm");
        mCheckTime.setContent(checkTime);

        // 选择操作人员
        mCheckUser.setOnSelectCallback((position, model) -> {
            // Request code 162 is matched in onActivityResult to display the chosen staff member.
            NextWriter.with(mActivity).toClass(SelectStaffActivity.class)
                    .requestCode(162)
                    .put("_input_select_staff", selectStaffKey)
                    .put("_key_select_staff", "1").next();
        });

        // 检查布局
        wgLayout = findViewById(R.id.wg_layout);
        jxLayout = findViewById(R.id.jx_layout);
        jyLayout = findViewById(R.id.jy_layout);

        wgTv = findViewById(R.id.check_car_issue_tv);
        jxTv = findViewById(R.id.check_car_suggest_tv);
        sjTv = findViewById(R.id.check_car_update_tv);

        // 查询项目类型
        EPContextData.getInstance().queryCheckCar(mActivity, list -> {
            parents.clear();
            parents.addAll(list);
            for (OrderOptionEntity item : parents) {
                queryCheckCarItem(item);
            }
        });

        findViewById(R.id.bnt_confirm).setOnClickListener(v -> commit());
    }

    private void queryCheckCarItem(OrderOptionEntity parent) {
        EPContextData.getInstance().queryCheckCarItems(mActivity, parent, items -> {
            // On an empty reply the category's option list stays null, and no summary is shown for
            // it.
            if (CommonUtil.isEmpty(items)) {
                return;
            }
            // Routes by category name: 外观 goes to wgLayout, 机修 goes to jxLayout, and any other
            // name goes to jyLayout with the sj list.
            if (parent.getName().equals("外观")) {
                wgOptionItems = items;
                loadCheckItem(wgLayout, parent, items);
            } else if (parent.getName().equals("机修")) {
                jxOptionItems = items;
                loadCheckItem(jxLayout, parent, items);
            } else {
                sjOptionItems = items;
                loadCheckItem(jyLayout, parent, items);
            }
        });
    }

    /**
     * Rebuilds one category's rows. Each option becomes a request entry that is appended to
     * checkCarItems and attached as the tag of a new row.
     */
    private void loadCheckItem(LinearLayout parent, OrderOptionEntity parentItem,
            List<OrderOptionItemEntity> items) {
        // Clears previous rows in this layout before adding new ones.
        parent.removeAllViews();

        int margin = ResourceUtil.getDimension(R.dimen.dp_12);

        for (int i = 0; i < items.size(); i++) {
            OrderOptionItemEntity item = items.get(i);

            // One entry object is shared by the row tag, the request list and both callbacks, so a
            // change made through any of them is seen by the others.
            ReqCheckCarItem checkItem = RepairUtil.toCarItem(item);

            checkCarItems.add(checkItem);

            CheckCarItemLayout layout = new CheckCarItemLayout(mActivity);
            layout.setLabel(item.getName());
            layout.setTag(checkItem);
            layout.setOnCheckCarCallback(new OnCheckCarCallback() {
                @Override
                public boolean onCheckCarYes() {
                    checkItem.setIsQualified(1);
                    checkItem.clear();
                    checkItem.setRemarks(null);
                    updateIssue();
                    return true;
                }

                @Override
                public boolean onCheckCarNo() {
                    // Remembers the entry and its previous state, marks it failed, puts it in
                    // shared memory for the issue screen and opens that screen with request code
                    // 168.
                    pendingItem = checkItem;
                    pendingQualified = checkItem.getIsQualified();
                    checkItem.setIsQualified(0);
                    AppMemoryShared.putObject("_check_car_item", checkItem);
                    NextWriter.with(mActivity).toClass(CheckCarIssueActivity.class)
                            .put("_parent_name", parentItem.getName())
                            .requestCode(168)
                            .next();
                    // Reports whether the entry already has an issue when the screen opens. The
                    // outcome of the issue screen is handled later in onActivityResult.
                    return checkItem.hasIssue();
                }
            });

            // Each row, including the first, is preceded by a 1px divider with side margins of
            // dp_12.
            View sepView = new View(mActivity);
            sepView.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
            LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            sepParams.rightMargin = margin;
            sepParams.leftMargin = margin;

            parent.addView(sepView, sepParams);
            parent.addView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            checkItemViews.add(layout);
        }
        // Recounts once, after all rows of this category are in place.
        updateIssue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for 162 shows the first selected staff member, and an OK result for 168
        // recounts. Any other result for 168 restores the pending value. Example: an item at 1 is
        // tapped No, becomes 0, then the user backs out, and it returns to 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == 162) {
                if (selectStaff.size() > 0) {
                    mCheckUser.setContent(selectStaff.get(0).getName());
                }
            } else if (requestCode == 168) {
                updateIssue();
            }
        } else if (requestCode == 168 && pendingItem != null) {
            pendingItem.setIsQualified(pendingQualified);
            updateIssue();
        }
    }

    /**
     * Sorts every row's entry into passed (qualified == 1) or failed (not qualified and hasIssue).
     * Entries that are neither count as unchecked. Example: 5 options with 3 passed and 0 failed
     * give "2 项未检测".
     */
    private void updateIssue() {
        List<ReqCheckCarItem> wgIssues = new ArrayList<>();
        List<ReqCheckCarItem> wgRights = new ArrayList<>();
        List<ReqCheckCarItem> jxIssues = new ArrayList<>();
        List<ReqCheckCarItem> jxRights = new ArrayList<>();
        List<ReqCheckCarItem> sjIssues = new ArrayList<>();
        List<ReqCheckCarItem> sjRights = new ArrayList<>();

        for (CheckCarItemLayout layout : checkItemViews) {
            ReqCheckCarItem item = (ReqCheckCarItem) layout.getTag();
            String parentId = item.getContentTypeParent();
            // Refreshes the row's display from its entry before counting.
            layout.updateCheckItem(item);
            // Groups entries by content type parent: "1", "2", or anything else.
            if ("1".equals(parentId)) {
                if (item.getIsQualified() == 1) {
                    wgRights.add(item);
                } else if (item.hasIssue()) {
                    wgIssues.add(item);
                }
            } else if ("2".equals(parentId)) {
                if (item.getIsQualified() == 1) {
                    jxRights.add(item);
                } else if (item.hasIssue()) {
                    jxIssues.add(item);
                }
            } else {
                if (item.getIsQualified() == 1) {
                    sjRights.add(item);
                } else if (item.hasIssue()) {
                    sjIssues.add(item);
                }
            }
        }

        // The category total is the size of its option list, not the number of rows counted.
        if (wgOptionItems != null) {
            setWarning(wgTv, wgIssues.size(), wgRights.size(), wgOptionItems.size());
        }

        if (jxOptionItems != null) {
            setWarning(jxTv, jxIssues.size(), jxRights.size(), jxOptionItems.size());
        }

        if (sjOptionItems != null) {
            setWarning(sjTv, sjIssues.size(), sjRights.size(), sjOptionItems.size());
        }
    }

    /**
     * A failure count above zero takes priority and shows the count with the warning icon,
     * whatever the passed count is. Otherwise the label shows how many items are unchecked, or
     * becomes empty once every item has passed.
     */
    private void setWarning(TextView wgTv, int wgIssueCount, int wgRightCount, int wgItemCount) {
        if (wgIssueCount > 0) {
            wgTv.setText(wgIssueCount + " 项不合格");
            wgTv.setTextColor(Color.parseColor("#FF2A28"));
            wgTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_car_warning, 0, 0, 0);
        } else {
            if (wgRightCount < wgItemCount) {
                wgTv.setText((wgItemCount - wgRightCount) + " 项未检测");
                wgTv.setTextColor(Color.parseColor("#FF8F2C"));
            } else {
                wgTv.setText("");
                wgTv.setTextColor(Color.parseColor("#333333"));
            }
            wgTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Validates the fields in order and stops at the first failure with a toast. Only after all
     * checks pass is the request filled and sent.
     */
    private void commit() {

        String khCp = mKhCpTv.getText().toString();
        String khPhone = customerInfo.getCustomerTelephone();
        String khName = customerInfo.getCustomerName();

        if (StringUtils.isEmpty(khCp)) {
            showToast("请输入客户车牌");
            return;
        }

        if (StringUtils.isEmpty(khPhone)) {
            showToast("请输入客户手机号码");
            return;
        }

        if (!StringUtils.isPhone(khPhone)) {
            showToast("手机号码格式错误");
            return;
        }

        if (StringUtils.isEmpty(khName)) {
            showToast("请输入客户姓名");
            return;
        }

        if (selectStaff.isEmpty()) {
            showToast("请选择检车员工");
            return;
        }

        // The request needs at least one checked entry. A list where no entry is checked is
        // rejected.
        boolean emptyContent = true;
        for (ReqCheckCarItem item : req.getAddInsuranceOrderContentReqDtoList()) {
            if (item.isChecked()) {
                emptyContent = false;
                break;
            }
        }
        if (emptyContent) {
            showToast("检车内容不能为空");
            return;
        }

        req.setCarId(carInfo.getId());
        req.setLicensePlateNumber(khCp);
        req.setCustomerId(customerInfo.getId());
        req.setCustomerTelephone(khPhone);
        req.setCustomerName(khName);
        // The time is converted only when present. The default set in onCreate normally ensures it
        // is.
        if (!StringUtils.isEmpty(checkTime)) {
            req.setInspectionTime(DateUtil.toTimeCode2(checkTime));
        }
        // Only the first selected staff member is sent.
        req.setInspectionStaffId(selectStaff.get(0).getId());
        req.setInspectionStaffName(selectStaff.get(0).getName());

        // On success it shows a toast, posts the refresh event and closes the screen.
        EPApiCheckCar.newCheckCar(req).setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(s -> {
                    showToast("开单完成");
                    EventBus.post(Event.Refresh_CheckCar_Add);
                    finish();
                }).execute();

    }

}

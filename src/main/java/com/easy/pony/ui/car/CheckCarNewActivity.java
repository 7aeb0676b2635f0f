/*
 * Registers a new car inspection: the user enters a plate (typed or scanned), customer phone, name
 * and sex, an inspection time and an inspector, then marks each inspection item as passed or
 * failed. Typing a plate starts a lookup, and a record holding both car and customer data hands
 * off to CheckCarNew2Activity and closes this screen. Categories are fetched first, then each
 * category's items; every item becomes a ReqCheckCarItem appended to the request's own list and
 * shown as a CheckCarItemLayout row tagged with that object. Sub-screens report back through
 * onActivityResult by request code, updateIssue rebuilds the per-category summaries from the
 * tagged items, and commit validates the form and sends the request.
 */
package com.easy.pony.ui.car;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCheckCar;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithScrollViewActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.OrderOptionItemEntity;
import com.easy.pony.model.req.ReqCheckCar;
import com.easy.pony.model.req.ReqCheckCarItem;
import com.easy.pony.model.resp.RespCarRecord;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.ui.common.OnCheckCarCallback;
import com.easy.pony.ui.common.OnQueryCarByCp;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.RepairUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.CheckCarItemLayout;
import com.easy.pony.view.HwDatePickerSelector;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.InputSelectLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.DateUtils;
import org.zw.android.framework.util.StringUtils;

/**
 * 开 单—新检车 登记，输入（车牌），成功后到完整表单
 */
public class CheckCarNewActivity extends BaseWithScrollViewActivity {
    EditText mKhCpEdit;
    InputLayout mKhPhone;
    TextView mKhSelect;

    EditText mKhName;
    RadioButton mKhMan;
    RadioButton mKhWoman;

    InputSelectLayout mCheckTime;
    InputSelectLayout mCheckUser;
    private HwDatePickerSelector mCheckTimeSelector;// 检测时间选择器
    /**
     * Time text in "yyyy-MM-dd HH:mm" form, shown in mCheckTime and read again by commit.
     */
    private String checkTime;

    private LinearLayout wgLayout, jxLayout, jyLayout;
    private TextView wgTv, jxTv, sjTv;

    /**
     * Categories from queryCheckCar; each entry starts its own item query.
     */
    private List<OrderOptionEntity> parents = new ArrayList<>();
    /**
     * Item lists per category; each stays null until its items arrive, and updateIssue skips a
     * null list.
     */
    private List<OrderOptionItemEntity> wgOptionItems, jxOptionItems, sjOptionItems;

    /**
     * Key under which selectStaff is shared through AppMemoryShared; SelectStaffActivity gets the
     * key so it can fill this same list, and only its first entry is used.
     */
    static final String selectStaffKey = "_select_check_car";
    private final List<RespDepartStaff> selectStaff = new ArrayList<>();
    private ReqCheckCar req = new ReqCheckCar();
    /**
     * Same list object as the request's item list (set in onCreate), so adding here fills the
     * request that commit sends.
     */
    private List<ReqCheckCarItem> checkCarItems;
    /**
     * Every item row across all categories, in creation order; updateIssue walks this list.
     */
    private List<CheckCarItemLayout> checkItemViews = new ArrayList<>();
    /**
     * Item whose issue screen is open, plus its qualification from before that screen set it to 0,
     * so a cancelled screen can restore it.
     */
    private ReqCheckCarItem pendingItem;
    private Integer pendingQualified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_car_new);
        setBaseTitle("新增检车单");
        // Must run before any items load, since loadCheckItem appends through this reference.
        checkCarItems = req.getAddInsuranceOrderContentReqDtoList();
        // Registered before any staff screen can open, so selections land in selectStaff.
        AppMemoryShared.putObject(selectStaffKey, selectStaff);
        View carView = findViewById(R.id.scan_car);
        mKhCpEdit = carView.findViewById(R.id.input_edit);
        // The scan result comes back under request code 160 and is written into the plate field.
        carView.findViewById(R.id.input_bnt_scan).setOnClickListener(v ->
                NextWriter.with(mActivity).toClass(ScanCarNumActivity.class).requestCode(160).next());

        // The lookup runs on plate text changes; a record missing its car or customer part keeps
        // the user on this screen.
        mKhCpEdit.addTextChangedListener(new OnQueryCarByCp(mActivity) {
            @Override
            public void queryComplete(RespCarRecord obj) {
                // 已有车辆和客户信息时直接进入完整表单
                if (obj != null && obj.getCarInfoResDto() != null && obj.getCustomerInfoResDto() != null) {
                    NextWriter.with(mActivity)
                            .put("_car_record", obj)
                            .finishCurrent(true)
                            .toClass(CheckCarNew2Activity.class)
                            .next();
                }
            }
        });
        mKhPhone = findViewById(R.id.kh_phone);
        mKhSelect = findViewById(R.id.ke_select);
        mKhSelect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The chosen customer comes back under request code 167 and fills name, phone, plate and
        // sex.
        mKhSelect.setOnClickListener(v -> NextWriter.with(mActivity)
                .requestCode(167)
                .toClass(SearchCustomerActivity.class).next());

        View view = findViewById(R.id.kh_sex_layout);
        mKhName = view.findViewById(R.id.input_edit);
        mKhMan = view.findViewById(R.id.set_man);
        mKhWoman = view.findViewById(R.id.set_woman);
        // Male is preselected, so the form always has a sex chosen.
        mKhMan.setChecked(true);

        mCheckTimeSelector = new HwDatePickerSelector(mActivity);
        // The picker's range is built from today and the date ten days earlier; opened on the
        // 20th, that is the 10th to the 20th.
        Date afterDate = DateUtil.addDays(new Date(), -10);
        Date beforeDate = new Date();
        mCheckTimeSelector.setDateRange(beforeDate, afterDate);
        mCheckTime = findViewById(R.id.kh_check_time);
        mCheckUser = findViewById(R.id.kh_check_user);
        mCheckTime.setOnSelectCallback((index, data) -> {
            // Guard so a second tap does not reopen a picker that is already showing.
            if (!mCheckTimeSelector.isShow()) {
                mCheckTimeSelector.setOnTimePickerCallback(this::onCheckTimeChange);
                mCheckTimeSelector.onShow("检测时间");
            }
        });
        // Defaults to the current time, so commit has a time even if the picker is never used.
        checkTime = DateUtils.toDateString(new Date(), "yyyy-MM-dd HH:mm");
        // 显示当前时间
        mCheckTime.setContent(checkTime);
        // The chosen staff come back under request code 162 through the shared list.
        mCheckUser.setOnSelectCallback((index, data) -> {
            NextWriter.with(mActivity)
                    .toClass(SelectStaffActivity.class)
                    .requestCode(162)
                    .put("_input_select_staff", selectStaffKey)
                    .put("_key_select_staff", "1")
                    .next();
        });

        wgLayout = findViewById(R.id.wg_layout);
        jxLayout = findViewById(R.id.jx_layout);
        jyLayout = findViewById(R.id.jy_layout);
        wgTv = findViewById(R.id.check_car_issue_tv);
        jxTv = findViewById(R.id.check_car_suggest_tv);
        sjTv = findViewById(R.id.check_car_update_tv);

        // One item query per category; each reply fills its own section independently.
        EPContextData.getInstance().queryCheckCar(mActivity, datas -> {
            parents.clear();
            parents.addAll(datas);
            for (OrderOptionEntity parent : parents) {
                queryCheckCarItem(parent);
            }
        });

        // Without this permission the confirm button is hidden and commit cannot be reached.
        if (MenuUtil.checkCheckCarNew()) {
            findViewById(R.id.bnt_confirm).setVisibility(View.VISIBLE);
            findViewById(R.id.bnt_confirm).setOnClickListener(v -> commit());
        } else {
            findViewById(R.id.bnt_confirm).setVisibility(View.GONE);
        }
    }

    /**
     * Routes by category name: "外观" goes to the wg section, "机修" to jx, and any other name to the
     * jy layout and sj lists. An empty result leaves that section blank and its list null.
     */
    private void queryCheckCarItem(OrderOptionEntity parent) {
        EPContextData.getInstance().queryCheckCarItems(mActivity, parent, datas -> {
            if (CommonUtil.isEmpty(datas))
                return;
            if (parent.getName().equals("外观")) {
                wgOptionItems = datas;
                loadCheckItem(wgLayout, parent, datas);
            } else if (parent.getName().equals("机修")) {
                jxOptionItems = datas;
                loadCheckItem(jxLayout, parent, datas);
            } else {
                sjOptionItems = datas;
                loadCheckItem(jyLayout, parent, datas);
            }
        });
    }

    /**
     * For each item, builds a request item and appends it to the request, then adds a one-pixel
     * divider with dp_12 side margins followed by the row, which carries the request item as its
     * tag.
     */
    private void loadCheckItem(LinearLayout layout, OrderOptionEntity parent, List<OrderOptionItemEntity> datas) {
        layout.removeAllViews();
        int dp = ResourceUtil.getDimension(R.dimen.dp_12);
        for (int i = 0; i < datas.size(); i++) {
            OrderOptionItemEntity item = datas.get(i);
            ReqCheckCarItem checkItem = RepairUtil.toCarItem(item);
            checkCarItems.add(checkItem);
            CheckCarItemLayout model = new CheckCarItemLayout(mActivity);
            model.setLabel(item.getName());
            model.setTag(checkItem);
            model.setOnCheckCarCallback(new OnCheckCarCallback() {
                @Override
                public boolean onCheckCarNo() {
                    pendingItem = checkItem;
                    pendingQualified = checkItem.getIsQualified();
                    checkItem.setIsQualified(0);
                    AppMemoryShared.putObject("_check_car_item", checkItem);
                    NextWriter.with(mActivity).toClass(CheckCarIssueActivity.class)
                            .put("_parent_name", parent.getName())
                            .requestCode(168)
                            .next();
                    return checkItem.hasIssue();
                }

                @Override
                public boolean onCheckCarYes() {
                    checkItem.setIsQualified(1);
                    checkItem.clear();
                    updateIssue();
                    return true;
                }
            });

            View lineView = new View(mActivity);
            lineView.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.rightMargin = dp;
            params.leftMargin = dp;
            layout.addView(lineView, params);

            layout.addView(model, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkItemViews.add(model);
        }
        // Runs once per loaded category so its summary appears as soon as its rows exist.
        updateIssue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing; a cancelled issue screen restores the item's state.
        if (resultCode != RESULT_OK) {
            if (requestCode == 168 && pendingItem != null) {
                pendingItem.setIsQualified(pendingQualified);
                updateIssue();
            }
            return;
        }
        if (requestCode == 160) {
            String carNumber = AppBundleUtil.attach(data).findString("carNumber");
            mKhCpEdit.setText(carNumber);
        } else if (requestCode == 162) {
            // Only the first selected staff member is shown and later submitted.
            if (selectStaff.size() > 0)
                mCheckUser.setContent(selectStaff.get(0).getName());
        } else if (requestCode == 167) {
            AppBundleUtil bundle = AppBundleUtil.attach(data);
            RespSearchCustomerItem obj = (RespSearchCustomerItem) bundle.findObject("_cus");
            if (obj != null) {
                mKhName.setText(obj.getCustomerName());
                mKhPhone.setContent(obj.getCustomerTelephone());
                mKhCpEdit.setText(obj.getLicensePlateNumber());
                // A sex value of 1 selects male; any other value selects female.
                if (obj.getCustomerSex() == 1) {
                    mKhMan.setChecked(true);
                } else {
                    mKhWoman.setChecked(true);
                }
                mKhCpEdit.setText(obj.getLicensePlateNumber());
            }

        } else if (requestCode == 168) {
            // The issue screen already edited the shared item object, so only the display needs
            // refreshing.
            updateIssue();
        }
    }

    /**
     * Refreshes every row from its item, then sorts items by getContentTypeParent: "1" into
     * wife/uwife, "2" into jxye/ujxye, anything else into juto/ujuto. An item qualified as 1
     * counts as passed; any other value counts as failed only when hasIssue is true. A failed item
     * without issue details falls into neither list and still counts as unchecked.
     */
    private void updateIssue() {
        List<ReqCheckCarItem> wife = new ArrayList<>();
        List<ReqCheckCarItem> uwife = new ArrayList<>();

        List<ReqCheckCarItem> jxye = new ArrayList<>();
        List<ReqCheckCarItem> ujxye = new ArrayList<>();

        List<ReqCheckCarItem> juto = new ArrayList<>();
        List<ReqCheckCarItem> ujuto = new ArrayList<>();

        for (CheckCarItemLayout layout : checkItemViews) {
            ReqCheckCarItem item = (ReqCheckCarItem) layout.getTag();
            final String topId = item.getContentTypeParent();
            layout.updateCheckItem(item);

            if ("1".equals(topId)) {
                if (item.getIsQualified() == 1) {
                    uwife.add(item);
                } else {
                    if (item.hasIssue()) {
                        wife.add(item);
                    }
                }
            } else if ("2".equals(topId)) {
                if (item.getIsQualified() == 1) {
                    ujxye.add(item);
                } else {
                    if (item.hasIssue()) {
                        jxye.add(item);
                    }
                }
            } else {
                if (item.getIsQualified() == 1) {
                    ujuto.add(item);
                } else {
                    if (item.hasIssue()) {
                        juto.add(item);
                    }
                }
            }
        }

        if (wgOptionItems != null) {
            setWarning(wgTv, wife.size(), uwife.size(), wgOptionItems.size());
        }

        if (jxOptionItems != null) {
            setWarning(jxTv, jxye.size(), ujxye.size(), jxOptionItems.size());
        }

        if (sjOptionItems != null) {
            setWarning(sjTv, juto.size(), ujuto.size(), sjOptionItems.size());
        }
    }

    /**
     * a is the failed count, b the passed count, c the category total. Failures take priority: a=2
     * shows "2 项不合格" with the warning icon whatever b is. With a=0, b=3 and c=5 the text reads "2
     * 项未检测"; with b equal to c the text is cleared.
     */
    private void setWarning(TextView textView, int a, int b, int c) {
        // 有问题
        if (a > 0) {
            textView.setText(a + " 项不合格");
            textView.setTextColor(Color.parseColor("#FF2A28"));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_car_warning, 0, 0, 0);
        } else {
            // 没有问题但，没有全部检测
            if (b < c) {
                textView.setText((c - b) + " 项未检测");
                textView.setTextColor(Color.parseColor("#FF8F2C"));
            } else {
                // 全部合格
                textView.setText("");
                textView.setTextColor(Color.parseColor("#333333"));
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void onCheckTimeChange(String date) {
        // The picker's string passes through toTime before it is stored and shown.
        checkTime = toTime(date);
        mCheckTime.setContent(checkTime);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: plate, phone present, phone
     * format, name, inspector, then at least one checked item.
     */
    private void commit() {
        String carCode = readEditText(mKhCpEdit);

        String phone = mKhPhone.getContent();
        String name = readEditText(mKhName);

        if (StringUtils.isEmpty(carCode)) {
            showToast("请输入客户车牌");
            return;
        }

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

        if (selectStaff.isEmpty()) {
            showToast("请选择检车员工");
            return;
        }

        // At least one item must report isChecked, whatever its pass or fail state.
        boolean isEmpty = true;
        for (ReqCheckCarItem item : req.getAddInsuranceOrderContentReqDtoList()) {
            if (item.isChecked()) {
                isEmpty = false;
                break;
            }
        }

        if (isEmpty) {
            showToast("检车内容不能为空");
            return;
        }

        // Fields are copied into the request only after every check passes.
        req.setLicensePlateNumber(carCode);
        req.setCustomerTelephone(phone);
        req.setCustomerName(name);
        // checkTime is set in onCreate, so this normally runs; an empty value leaves the request's
        // time unset.
        if (!StringUtils.isEmpty(checkTime)) {
            req.setInspectionTime(DateUtil.toTimeCode2(checkTime));
        }
        req.setInspectionStaffId(selectStaff.get(0).getId());
        req.setInspectionStaffName(selectStaff.get(0).getName());
        // On success a toast is shown, then the refresh event is posted, and then the screen
        // closes.
        EPApiCheckCar.newCheckCar(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(element -> {
                    showToast("开单完成");
                    // Event Refresh_CheckCar_Add is posted before the screen closes.
                    EventBus.post(Event.Refresh_CheckCar_Add);
                    finish();
                }).execute();
    }
}

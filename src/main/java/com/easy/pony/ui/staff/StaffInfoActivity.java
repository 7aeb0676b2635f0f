/*
 * Shows one staff member's record for viewing and editing, and saves the changes back to the
 * server. onCreate reads a RespStaffInfo passed in by the caller, then fills three areas in order:
 * basic details, work details, and a permission area that builds grouped menu switches from the
 * menus that StaffMenuProxy returns. StaffMenuProxy is called through static methods and is shared
 * state: switches add or remove menu ids there, checkRoleView, checkHint and checkRec read it back
 * to set switch states, and commit sends its ids with the update request. Choosing a different
 * role resets that state and reloads it from the role's menu list. Edit rights come from MenuUtil
 * checks, and roles whose value is "1" or "2" get switches that cannot be clicked.
 */
package com.easy.pony.ui.staff;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiDepartment;
import com.easy.pony.api.EPApiRoleAndUser;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.DepartmentEntity;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.RoleEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqUpdateStaff;
import com.easy.pony.model.resp.RespStaffInfo;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.CustomSwitch;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;

public class StaffInfoActivity extends BaseWithBackActivity {

    //是否可编辑
    boolean editRole;

    /**
     * Staff record read from the "_obj" extra; onCreate finishes the screen when it is null, so
     * every later method can use it without a null check.
     */
    private RespStaffInfo staffInfo;

    Switch hintSwitch;
    Switch recSwitch;
    /**
     * The two section listeners are kept so checkHint and checkRec can detach them while they set
     * the section switch from code, then attach them again.
     */
    CompoundButton.OnCheckedChangeListener hintSwitchListener;
    CompoundButton.OnCheckedChangeListener recSwitchListener;
    LinearLayout orderLayout;
    LinearLayout myLayout;
    LinearLayout homeLayout;
    LinearLayout hintLayout;
    LinearLayout recLayout;
    View new3Layout;

    /**
     * One date picker serves both the birthday and entry-date fields; each tap replaces its
     * selection callback, so a picked date goes to the field that opened it.
     */
    HwDateYMDPicker mTimeSelector;
    List<SelectItemEntity> khCultureOptions;
    List<SelectItemEntity> khIdTypeOptions;
    SelectItemEntity mSelectCulture;

    /**
     * Chosen ID type; it is preset from the staff record once the ID types load, and commit sends
     * 0 when it stays null.
     */
    SelectItemEntity mSelectKyIdKey;

    EditText staffName;
    InputLayout staffPhone;

    private CustomSwitch staffOnline;

    RadioButton staffManSex;
    RadioButton staffWomanSex;
    InputLayout staffBirthday;
    InputLayout staffAddress;
    InputLayout staffNativeAddress;
    InputLayout staffCulture;
    InputLayout staffIdType;
    InputLayout staffIdNumber;
    InputLayout staffBankNumber;
    InputLayout staffBankName;
    InputLayout staffUrgencyName;
    InputLayout staffUrgencyPhone;
    UltraImageView staffHeader;
    List<DepartmentEntity> mDepartments;

    //组按钮组
    List<View> roleTwoGroupView = new ArrayList<>();

    TextView staffExtendBnt;
    LinearLayout staffExtendInfo;

    TextView staffExtendWorkBnt;
    LinearLayout staffExtendWork;

    InputLayout staffNo;
    InputLayout staffDepartment;
    InputLayout staffJob;
    InputLayout staffEnterTime;
    InputLayout staffRole;
    List<RoleEntity> staffRoles;

    /**
     * One request object is reused for the life of the screen; the department id is set on it
     * before commit, first from the record and then from the department picker.
     */
    ReqUpdateStaff req = new ReqUpdateStaff();
    /**
     * Starts as the stored avatar wrapped by AliYunUploader, becomes the local path after a new
     * image is picked, and is passed with the request to updateStaff.
     */
    private String iconPath;

    /**
     * Role shown in the role field; isManager, every permission switch and commit read it, and the
     * switches refuse changes while it is null.
     */
    SelectItemEntity mSelectRole;

    /**
     * Setup order matters: the record and role list must be valid first, the view fields are
     * assigned by loadBaseInfo and loadWorkInfo before they can be disabled, and editRole must be
     * set before loadOpInfo builds the switches that read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_staff_info);
        setBaseTitle("员工信息");


        // The current role is found by matching the record's role id in the full role list; with
        // no match mSelectRole stays null and the role field starts empty.
        staffInfo = (RespStaffInfo) mReader.readObject("_obj");
        if (staffInfo == null) {
            showToast("无效员工信息");
            finish();
            return;
        }

        for (RoleEntity r : EPContextData.getInstance().getAllRoles()) {
            if (r.getId() == staffInfo.getRoleId()) {
                mSelectRole = new SelectItemEntity(r.getRoleName(), String.valueOf(r.getId()));
                break;
            }
        }

        //角色列表
        staffRoles = EPContextData.getInstance().getSelectRoles();
        // With no selectable roles the screen cannot offer a role choice, so it starts a role
        // reload for later and closes.
        if (CommonUtil.isEmpty(staffRoles)) {
            EPContextData.getInstance().loadRole();
            showToast("数据初始化失败");
            finish();
            return;
        }

        //菜单
        StaffMenuProxy.reset();

        // The delete menu appears only when MenuUtil.checkStaffNew allows it and the staff
        // member's role is not one of the manager roles.
        if (MenuUtil.checkStaffNew() && !isManager()) {
            addRightMenu(Arrays.asList("删除"), v -> {
                showRemoveStaff();
            });
        }

        new3Layout = findViewById(R.id.ac_staff_new_3_layout);

        mTimeSelector = new HwDateYMDPicker(mActivity);

        staffOnline = findViewById(R.id.staff_online);
        // A state of 1 turns the switch on; commit writes 1 or 0 back from it.
        staffOnline.setChecked(staffInfo.getState() == 1);

        //加载基础数据
        loadBaseInfo();

        //加载工作模块
        loadWorkInfo();

        //如果没有基础权限
        if (!MenuUtil.checkStaffEditBase()) {
            //头像
            staffHeader.setOnClickListener(null);
            // Without base-edit rights every basic and work field is made read-only, and the
            // avatar tap handler is removed on the line above.
            staffName.setEnabled(false);
            staffOnline.setEnabled(false);
            staffManSex.setEnabled(false);
            staffWomanSex.setEnabled(false);
            staffPhone.setEditMode(false);
            staffBirthday.setEditMode(false);
            staffAddress.setEditMode(false);
            staffNativeAddress.setEditMode(false);
            staffCulture.setEditMode(false);
            staffIdType.setEditMode(false);
            staffIdNumber.setEditMode(false);
            staffBankNumber.setEditMode(false);
            staffBankName.setEditMode(false);
            staffUrgencyName.setEditMode(false);
            staffUrgencyPhone.setEditMode(false);
            staffDepartment.setEditMode(false);
            staffJob.setEditMode(false);
            staffEnterTime.setEditMode(false);
            staffNo.setEditMode(false);
        }

        // Read from MenuUtil here and used by loadOpInfo and addGroupMenu to enable role and menu
        // switches.
        editRole = MenuUtil.checkStaffEditRole();

        loadOpInfo();

        // The staff member's own role menus load in the background; when they arrive they are
        // handed to StaffMenuProxy, the permission area is shown and the switches are synced to
        // the loaded ids.
        EPApiRoleAndUser.queryStaffRoles(staffInfo.getId())
                .setDataCallback((DataCallback<List>) result -> {

                    StaffMenuProxy.fetchRoleMenu(result);

                    new3Layout.setVisibility(View.VISIBLE);
                    checkRoleView();

                }).execute();

        // The confirm button is made visible and runs commit, which checks the form before
        // anything is sent.
        findViewById(R.id.bnt_confirm).setVisibility(View.VISIBLE);
        findViewById(R.id.bnt_confirm).setOnClickListener(v -> {
            commit();
        });
    }

    /**
     * True only when a role is selected and its value is "1" or "2"; used to block deletion and to
     * make permission switches unclickable.
     */
    private boolean isManager() {
        return mSelectRole != null && ("1".equals(mSelectRole.getValue()) || "2".equals(mSelectRole.getValue()));
    }

    /**
     * Resyncs all switches whenever the screen comes back, which covers returning from
     * StaffRoleSwitchActivity after a menu's sub-items were changed there.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkRoleView();
    }

    /**
     * Asks for confirmation first; removeStaff runs only from the dialog's warning callback.
     */
    private void showRemoveStaff() {

        DialogUtil.createWarningDialog(mActivity, "删除员工", "确定要删除该员工？")
                .setOnWarningCallback(this::removeStaff)
                .show();
    }

    /**
     * On success it posts Refresh_Staff_Remove with the staff id so other screens can drop the
     * entry, then closes.
     */
    private void removeStaff() {

        EPApiRoleAndUser.removeStaff(staffInfo.getId())
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(result -> {

                    showToast("删除成功");
                    EventBus.post(Event.Refresh_Staff_Remove, staffInfo.getId());

                    finish();

                }).execute();
    }

    /**
     * Finds the basic-info views, fills them from staffInfo and attaches the pickers for birthday,
     * education level, ID type and avatar.
     */
    private void loadBaseInfo() {

        staffExtendInfo = findViewById(R.id.new_staff_extend_info);

        staffExtendBnt = findViewById(R.id.bnt_staff_extend_info);

        View view = findViewById(R.id.staff_name_view);
        TextView name = view.findViewById(R.id.input_edit_label);
        name.setText("员工姓名");

        staffHeader = findViewById(R.id.ic_header);

        staffPhone = findViewById(R.id.staff_phone);

        // The extended fields are looked up inside the collapsible extended-info layout rather
        // than in the whole screen.
        View subView = staffExtendInfo;

        staffBirthday = subView.findViewById(R.id.staff_birthday);
        staffAddress = subView.findViewById(R.id.staff_address);
        staffNativeAddress = subView.findViewById(R.id.staff_address_native);
        staffCulture = subView.findViewById(R.id.staff_culture);

        staffIdType = subView.findViewById(R.id.staff_id_type);
        staffIdNumber = subView.findViewById(R.id.staff_id_number);
        staffBankNumber = subView.findViewById(R.id.staff_bank_number);
        staffBankName = subView.findViewById(R.id.staff_bank_name);
        staffUrgencyName = subView.findViewById(R.id.staff_urgency_name);
        staffUrgencyPhone = subView.findViewById(R.id.staff_urgency_phone);

        //获取更多

        staffExtendBnt.setOnClickListener(v -> {
            updateMoreInfo(staffExtendBnt, staffExtendInfo);
        });

        //可编辑
        view.findViewById(R.id.input_label).setVisibility(View.VISIBLE);

        staffName = view.findViewById(R.id.input_edit);

        staffManSex = view.findViewById(R.id.set_man);
        staffWomanSex = view.findViewById(R.id.set_woman);

        staffName.setText(staffInfo.getName());
        staffPhone.setContent(staffInfo.getTelephone());
        // A sex value of 1 checks the male button and any other value checks the female one;
        // commit turns this back into 1 or 0.
        if (staffInfo.getSex() == 1) {
            staffManSex.setChecked(true);
        } else {
            staffWomanSex.setChecked(true);
        }

        staffBirthday.setContent(DateUtil.toSampleTime(staffInfo.getBirthday()));
        staffAddress.setContent(staffInfo.getAddress());
        staffNativeAddress.setContent(staffInfo.getNativePlace());
        staffCulture.setContent(staffInfo.getCultureDegree());

        // ID types load right away without a context so the saved type can be shown by name; the
        // loop keeps every option for the picker and presets the one whose numeric value equals
        // the record's certificate type.
        EPContextData.getInstance().queryIdTypes(null, result -> {
            if (result == null) {
                return;
            }

            khIdTypeOptions = new ArrayList<>();

            for (OrderOptionEntity e : result) {

                SelectItemEntity select = new SelectItemEntity(e.getLabel(), e.getValue());
                khIdTypeOptions.add(select);

                if (CommonUtil.strToInt(select.getValue()) == staffInfo.getCertificatesType()) {
                    staffIdType.setContent(select.getName());

                    mSelectKyIdKey = select;
                }
            }
        });

        staffIdNumber.setContent(staffInfo.getCertificatesCode());

        staffBankNumber.setContent(staffInfo.getBankCardNumber());
        staffBankName.setContent(staffInfo.getOpenAccountBank());
        staffUrgencyName.setContent(staffInfo.getUrgentContacts());
        staffUrgencyPhone.setContent(staffInfo.getUrgentContactsTelephone());

        // The birthday field opens the shared picker unless it is already showing.
        staffBirthday.setOnSelectCallback((v, d) -> {

            if (mTimeSelector.isShow()) {
                return;
            }

            // Rebinding the callback on each open makes the picked date land in this field,
            // written as year-month-day joined by hyphens with month and day passed through
            // CommonUtil.toTwo.
            mTimeSelector.setOnSelectorDate((y, m, d2) -> {
                staffBirthday.setContent(y + "-" + CommonUtil.toTwo(m) + "-" + CommonUtil.toTwo(d2));
            });

            // The picker starts at the field's current date; when the field is empty or
            // DateUtil.toTimeCode returns null it starts at the current time.
            Long time = null;
            String c = staffBirthday.getContent();
            if (!"".equals(c)) {
                time = DateUtil.toTimeCode(c);
            }
            if (time == null) {
                time = System.currentTimeMillis();
            }

            mTimeSelector.onShow("员工生日", time);
        });

        // Education levels load on the first tap only and are then reused from khCultureOptions.
        staffCulture.setOnSelectCallback((v, d) -> {

            if (khCultureOptions == null) {
                EPContextData.getInstance().queryCultureLevel(mActivity, oe -> {

                    khCultureOptions = CommonUtil.toSelectItem(oe);

                    showCulture();
                });
            } else {
                showCulture();
            }
        });

        // If the early ID-type load has not filled khIdTypeOptions, the tap loads the types with
        // this activity as context and then opens the picker.
        staffIdType.setOnSelectCallback((v, d) -> {

            if (khIdTypeOptions == null) {
                EPContextData.getInstance().queryIdTypes(mActivity, oe -> {

                    khIdTypeOptions = CommonUtil.toSelectItem(oe);

                    showCounselorIdType();
                });
            } else {
                showCounselorIdType();
            }
        });

        // The saved avatar path is wrapped by AliYunUploader before it is displayed and before it
        // is kept for commit.
        iconPath = AliYunUploader.wrappingImage(staffInfo.getHeadPortrait());

        ImageUtil.displayCircleHeaderByUrl(staffHeader, iconPath);

        // The picked image comes back through onActivityResult.
        staffHeader.setOnClickListener(v -> {
            ImageUtil.selectAvatarImage(mActivity, false);
        });
    }

    /**
     * Finds the work-info views, fills them from staffInfo and attaches the entry-date and
     * department pickers.
     */
    private void loadWorkInfo() {

        staffExtendWork = findViewById(R.id.new_staff_extend_work);
        staffExtendWorkBnt = findViewById(R.id.bnt_staff_extend_work);

        staffDepartment = findViewById(R.id.staff_department);
        staffJob = findViewById(R.id.staff_job);
        staffEnterTime = findViewById(R.id.staff_enter_time);
        staffNo = findViewById(R.id.staff_no);

        //获取更多
        staffExtendWorkBnt.setOnClickListener(v -> {
            updateMoreInfo(staffExtendWorkBnt, staffExtendWork);
        });

        staffDepartment.setContent(staffInfo.getDepartmentName());
        staffJob.setContent(staffInfo.getPostName());
        staffNo.setContent(staffInfo.getJobNumber());
        staffEnterTime.setContent(DateUtil.toSampleTime(staffInfo.getEntryTime()));

        // Sets the department id from the record so a save without opening the department picker
        // keeps the current department.
        req.setDepartmentId(staffInfo.getDepartmentId());

        // Works the same way as the birthday picker, using the shared mTimeSelector and its isShow
        // guard.
        staffEnterTime.setOnSelectCallback((v, d) -> {

            if (mTimeSelector.isShow()) {
                return;
            }

            mTimeSelector.setOnSelectorDate((y, m, d2) -> {
                staffEnterTime.setContent(y + "-" + CommonUtil.toTwo(m) + "-" + CommonUtil.toTwo(d2));
            });

            Long time = null;
            String c = staffEnterTime.getContent();
            if (!"".equals(c)) {
                time = DateUtil.toTimeCode(c);
            }
            if (time == null) {
                time = System.currentTimeMillis();
            }

            mTimeSelector.onShow("入职日期", time);
        });

        // Departments are fetched on the first tap with a progress listener and then reused from
        // mDepartments.
        staffDepartment.setOnSelectCallback((v, d) -> {

            if (mDepartments == null) {
                EPApiDepartment.queryDepartments()
                        .setTaskListener(EPSyncListener.create(mActivity))
                        .setDataCallback((DataCallback<List>) result -> {
                            mDepartments = result;

                            showDepartment();
                        })
                        .execute();
            } else {
                showDepartment();
            }
        });
    }

    /**
     * Builds the permission area: the role field, then the home, hint, pick-up, order and "my"
     * sections, each added through addGroupMenu from menus that StaffMenuProxy finds by name.
     */
    private void loadOpInfo() {

        // Clearing first keeps each group view in the list only once if this method runs again.
        roleTwoGroupView.clear();

        staffRole = findViewById(R.id.staff_role);
        staffRole.setOnSelectCallback((v, d) -> showRole());

        // The role field can be changed only for non-manager roles and only when editRole allows
        // it.
        if (mSelectRole != null) {
            staffRole.setContent(mSelectRole.getName());
        }

        if (mSelectRole != null && ("1".equals(mSelectRole.getValue()) || "2".equals(mSelectRole.getValue()))) {
            staffRole.setEditMode(false);
        } else {
            staffRole.setEditMode(editRole);
        }

        //首页
        homeLayout = findViewById(R.id.home_layout);
        // The home section is assembled by hand; the whole block is skipped when StaffMenuProxy
        // finds no home menu.
        MenuEntity homeMenu = StaffMenuProxy.findMenu("首页");
        if (homeMenu != null) {

            // The basic-functions group is shown as one synthetic group with two items, search and
            // data, picked by permission string from its children.
            MenuEntity homeSubMenu = StaffMenuProxy.findSubMenu(homeMenu, "基础功能");
            //首页
            List<MenuEntity> homePages = new ArrayList<>();
            homePages.addAll(homeSubMenu.getChildList());
            MenuEntity homeMenuHome = MenuUtil.findSubMenuByPerm(homePages, "home:base:search");

            //首页 > 数据
            MenuEntity homeMenuData = MenuUtil.findSubMenuByPerm(homePages, "home:base:data");
            // The data item's own child list is replaced in place with the store and person
            // entries, so its switch and detail page cover just those two.
            homeMenuData.setChildList(new ArrayList<>());
            homeMenuData.getChildList().add(MenuUtil.findSubMenuByPerm(homePages, "home:base:dataStore"));
            homeMenuData.getChildList().add(MenuUtil.findSubMenuByPerm(homePages, "home:base:dataPerson"));

            // A new MenuEntity copies the basic-functions menu's fields, including its id, but
            // carries only the two chosen children; passed as the only child, it gives the group a
            // single row.
            MenuEntity newHomeMenu = new MenuEntity();
            newHomeMenu.setId(homeSubMenu.getId());
            newHomeMenu.setMenuName(homeSubMenu.getMenuName());
            newHomeMenu.setMenuType(homeSubMenu.getMenuType());
            newHomeMenu.setOrderNum(homeSubMenu.getOrderNum());
            newHomeMenu.setParentId(homeSubMenu.getParentId());
            newHomeMenu.setPerms(homeSubMenu.getPerms());
            newHomeMenu.setRouteKey(homeSubMenu.getRouteKey());
            newHomeMenu.setChildList(new ArrayList<>());

            newHomeMenu.getChildList().add(homeMenuHome);
            newHomeMenu.getChildList().add(homeMenuData);

            // The home groups go into roleTwoGroupView so checkRoleView keeps their group switches
            // in step with their items.
            View groupHomeMenu = addGroupMenu(newHomeMenu, "首页", homeLayout, Arrays.asList(newHomeMenu), false);

            roleTwoGroupView.add(groupHomeMenu);

            // The reception, stock, finance and boss sub-menus each become a group preceded by a
            // separator line, with their own children as items.
            MenuEntity arrivalMenu = StaffMenuProxy.findSubMenu(homeMenu, "接待");

            View groupArrivalMenu = addGroupMenu(arrivalMenu, "接待", homeLayout, arrivalMenu.getChildList(), true);

            roleTwoGroupView.add(groupArrivalMenu);

            MenuEntity stockMenu = StaffMenuProxy.findSubMenu(homeMenu, "库存");

            View groupStockMenu = addGroupMenu(stockMenu, "库存", homeLayout, stockMenu.getChildList(), true);

            roleTwoGroupView.add(groupStockMenu);

            MenuEntity financeMenu = StaffMenuProxy.findSubMenu(homeMenu, "财务");

            View groupFinanceMenu = addGroupMenu(financeMenu, "财务", homeLayout, financeMenu.getChildList(), true);

            roleTwoGroupView.add(groupFinanceMenu);

            MenuEntity bossMenu = StaffMenuProxy.findSubMenu(homeMenu, "老板");

            View groupBossMenu = addGroupMenu(bossMenu, "老板", homeLayout, bossMenu.getChildList(), true);

            roleTwoGroupView.add(groupBossMenu);
        }

        //提醒
        MenuEntity hintMenu = StaffMenuProxy.findMenu("提醒");

        // The hint section's menu is stored as the layout tag; its groups are not added to
        // roleTwoGroupView and are synced by checkHint.
        hintLayout = findViewById(R.id.hint_layout);
        hintSwitch = findViewById(R.id.bnt_switch_hint);
        hintLayout.setTag(hintMenu);
        // Each child menu becomes its own group, and every group after the first gets a separator
        // line before it.
        if (hintMenu != null && hintMenu.getChildList() != null) {
            for (int i = 0; i < hintMenu.getChildList().size(); i++) {

                MenuEntity childMenu = hintMenu.getChildList().get(i);

                addGroupMenu(childMenu, childMenu.getMenuName(), hintLayout, childMenu.getChildList(), i > 0);
            }
            // The section switch adds or removes the whole hint menu in StaffMenuProxy, then
            // checkHint resyncs the group switches and the section switch.
            hintSwitch.setOnCheckedChangeListener(hintSwitchListener = (buttonView, isChecked) -> {

                // With no role selected the change is refused with a message, and the section
                // switch's new state is not saved to StaffMenuProxy.
                if (mSelectRole == null) {
                    showToast("请先选择员工角色");
                    return;
                }

                if (isChecked) {
                    StaffMenuProxy.fillMenus(hintMenu);
                } else {
                    StaffMenuProxy.removeMenus(hintMenu);
                }

                checkHint();

            });
        }

        // For manager roles the section switch still shows its state but cannot be clicked.
        if (isManager()) {
            hintSwitch.setClickable(false);
        }

        //接车
        MenuEntity recMenu = StaffMenuProxy.findMenu("接车");

        // The pick-up section mirrors the hint section: one group per child menu, a section switch
        // and a resync through checkRec.
        recLayout = findViewById(R.id.rec_layout);
        recSwitch = findViewById(R.id.bnt_switch_rec);
        recLayout.setTag(recMenu);
        if (recMenu != null && recMenu.getChildList() != null) {
            for (int i = 0; i < recMenu.getChildList().size(); i++) {

                MenuEntity childMenu = recMenu.getChildList().get(i);

                addGroupMenu(childMenu, childMenu.getMenuName(), recLayout, childMenu.getChildList(), i > 0);
            }
            recSwitch.setOnCheckedChangeListener(recSwitchListener = (buttonView, isChecked) -> {

                if (mSelectRole == null) {
                    showToast("请先选择员工角色");
                    return;
                }

                if (isChecked) {
                    StaffMenuProxy.fillMenus(recMenu);
                } else {
                    StaffMenuProxy.removeMenus(recMenu);
                }

                checkRec();

            });
        }

        if (isManager()) {
            recSwitch.setClickable(false);
        }

        //订单
        MenuEntity orderMenu = StaffMenuProxy.findMenu("订单");

        // The order section shows only the order-list sub-menu as a single group with one row.
        orderLayout = findViewById(R.id.order_layout);
        orderLayout.setTag(orderMenu);
        if (orderMenu != null && orderMenu.getChildList() != null) {
            MenuEntity orderSubMenu = StaffMenuProxy.findSubMenu(orderMenu, "订单列表");

            View groupOrderMenu = addGroupMenu(orderSubMenu, "订单", orderLayout, Arrays.asList(orderSubMenu), false);

            roleTwoGroupView.add(groupOrderMenu);
        }

        // The "my" section shows the store-list and wallet sub-menus as two rows in one group; the
        // store-list menu also supplies the group id.
        MenuEntity myMenu = StaffMenuProxy.findMenu("我的");

        myLayout = findViewById(R.id.my_layout);
        myLayout.setTag(myMenu);
        if (myMenu != null && myMenu.getChildList() != null) {
            MenuEntity walletSubMenu = StaffMenuProxy.findSubMenu(myMenu, "我的钱包");
            MenuEntity shopSubMenu = StaffMenuProxy.findSubMenu(myMenu, "门店列表");

            View groupMyMenu = addGroupMenu(shopSubMenu, "我的", myLayout, Arrays.asList(shopSubMenu, walletSubMenu), false);

            roleTwoGroupView.add(groupMyMenu);
        }
    }

    /**
     * 添加组菜单
     *
     * @param groupMenu 组菜单
     */
    private View addGroupMenu(MenuEntity groupMenu, String name, LinearLayout addView, List<MenuEntity> childList, boolean hasLine) {

        // One height-1 separator style is shared by the line before the group and the lines
        // between its items.
        LinearLayout.LayoutParams lineLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

        if (hasLine) {
            View line = new View(mActivity);

            line.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));

            addView.addView(line, lineLayoutParams);
        }

        // Each group is a fresh view_role_group layout with a label, an item container and a group
        // switch.
        View groupLayout = mInflater.inflate(R.layout.view_role_group, null);

        TextView textView = groupLayout.findViewById(R.id.input_label);
        LinearLayout groupMenuLayout = groupLayout.findViewById(R.id.group_menu_layout);
        Switch hintSwitch = groupLayout.findViewById(R.id.bnt_switch_group);

        textView.setText(name);
        // The group switch turns every listed child on or off in StaffMenuProxy, adds or removes
        // the group's own id, and then recounts this group's items.
        hintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Only a user press is acted on; setChecked calls from checkRoleView also fire this
            // listener and must not change the saved menus.
            if (!buttonView.isPressed()) {
                return;
            }

            if (mSelectRole == null) {
                showToast("请先选择员工角色");
                return;
            }

            // With a null child list nothing is added or removed, the group id included.
            if (isChecked) {
                if (childList != null) {
                    for (MenuEntity me : childList) {
                        StaffMenuProxy.fillMenus(me);
                    }

                    StaffMenuProxy.add(groupMenu.getId());
                }
            } else {
                if (childList != null) {
                    for (MenuEntity me : childList) {
                        StaffMenuProxy.removeMenus(me);
                    }
                    StaffMenuProxy.remove(groupMenu.getId());
                }
            }

            checkRoleSubView(groupMenuLayout);
        });

        // Manager roles get an unclickable switch; for other roles editRole decides whether the
        // switch is enabled.
        if (isManager()) {
            hintSwitch.setClickable(false);
        } else {
            hintSwitch.setEnabled(editRole);
        }

        // The tag records the group id, name and child menus, and checkRoleView, checkHint and
        // checkRec read it back.
        StaffNewActivity.GroupMenu groupMenu2 = new StaffNewActivity.GroupMenu();
        groupMenu2.id = groupMenu.getId();
        groupMenu2.name = name;
        // With no children the item container is hidden and the label drops to the default
        // typeface.
        if (!CommonUtil.isEmpty(childList)) {
            groupMenuLayout.setVisibility(View.VISIBLE);

            groupMenu2.menus.addAll(childList);

            for (MenuEntity menu : childList) {

                View menuView = mInflater.inflate(R.layout.view_role_item, null);
                TextView menuName = menuView.findViewById(R.id.input_label);
                TextView menuDesc = menuView.findViewById(R.id.menu_desc);
                Switch menuSwitch = menuView.findViewById(R.id.bnt_switch);
                menuName.setText(menu.getMenuName());

                // A separator goes before every item but the first, so for three items the
                // container holds item, line, item, line, item.
                if (groupMenuLayout.getChildCount() > 0) {
                    View line = new View(mActivity);

                    line.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));

                    groupMenuLayout.addView(line, lineLayoutParams);
                }

                // Items are interactive only for non-manager roles with editRole; in every other
                // case the row only shows state.
                if (isManager()) {
                    menuSwitch.setClickable(false);
                } else if (editRole) {

                    // An item with children opens StaffRoleSwitchActivity with the group name as
                    // title and the menu itself, and onResume resyncs when the user comes back.
                    if (!CommonUtil.isEmpty(menu.getChildList())) {
                        menuView.setOnClickListener(v -> {
                            NextWriter.with(mActivity).toClass(StaffRoleSwitchActivity.class)
                                    .put("_title", name)
                                    .put("_menu", menu)
                                    .next();
                        });

                    } else {
                        // A leaf item swaps its description for a switch; checkRoleSubView relies
                        // on this visibility to choose between text and switch.
                        menuDesc.setVisibility(View.INVISIBLE);
                        menuSwitch.setVisibility(View.VISIBLE);
                        // A leaf switch adds or removes just its own menu id, then recounts its
                        // group and resyncs every group switch.
                        menuSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

                            // Ignores changes made by setChecked from checkRoleSubView, so only
                            // user presses change the saved menus.
                            if (!buttonView.isPressed()) {
                                return;
                            }

                            if (mSelectRole == null) {
                                showToast("请先选择员工角色");
                                return;
                            }

                            if (isChecked) {
                                StaffMenuProxy.add(menu.getId());
                            } else {
                                StaffMenuProxy.remove(menu.getId());
                            }

                            checkRoleSubView(groupMenuLayout);
                            checkRoleView();
                        });
                    }
                }

                // The menu tag marks this view as an item; the separator lines have no tag, so
                // checkRoleSubView skips them.
                menuView.setTag(menu);

                groupMenuLayout.addView(menuView);
            }

        } else {
            groupMenuLayout.setVisibility(View.GONE);

            textView.setTypeface(Typeface.DEFAULT);
        }

        // The group view is returned so callers can keep it in roleTwoGroupView.
        groupLayout.setTag(groupMenu2);

        addView.addView(groupLayout);

        return groupLayout;
    }

    /**
     * Toggles an extended section between shown and gone and switches the button's right-hand icon
     * to match.
     */
    private void updateMoreInfo(TextView bnt, LinearLayout layout) {

        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);

            bnt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.ic_new_order_more, 0);
        } else {
            layout.setVisibility(View.VISIBLE);

            bnt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.ic_new_order_more_close, 0);
        }

    }

    /**
     * Shows a message instead of an empty menu; the chosen level's name is what commit later
     * sends.
     */
    private void showCulture() {

        if (CommonUtil.isEmpty(khCultureOptions)) {
            showToast("没有对应的选项");
            return;
        }

        DialogUtil.createBottomMenu(mActivity, khCultureOptions, v -> {

            mSelectCulture = v;
            staffCulture.setContent(v.getName());

        }).show();
    }

    /**
     * The chosen option's value is what commit sends as the certificate type, converted to an int.
     */
    private void showCounselorIdType() {
        if (CommonUtil.isEmpty(khIdTypeOptions)) {
            showToast("没有证件类型选择");
            return;
        }

        DialogUtil.createBottomMenu(mActivity, khIdTypeOptions, v -> {

            mSelectKyIdKey = v;
            staffIdType.setContent(v.getName());

        }).show();
    }

    /**
     * Department names are shown and each option's value is the department id as text, converted
     * back to an int for the request.
     */
    private void showDepartment() {
        if (CommonUtil.isEmpty(mDepartments)) {
            showToast("没有对应的选项");
            return;
        }

        List<SelectItemEntity> dSources = new ArrayList<>();
        for (DepartmentEntity de : mDepartments) {
            dSources.add(new SelectItemEntity(de.getDepartmentName(), String.valueOf(de.getId())));
        }

        DialogUtil.createBottomMenu(mActivity, dSources, v -> {

            staffDepartment.setContent(v.getName());
            req.setDepartmentId(CommonUtil.strToInt(v.getValue()));

        }).show();
    }

    /**
     * 检查角色信息
     */
    private void checkRoleView() {

        // Each group's switch ends up on when at least one of its items has an enabled menu id,
        // and off otherwise.
        for (View groupLayout : roleTwoGroupView) {

            StaffNewActivity.GroupMenu groupMenu = (StaffNewActivity.GroupMenu) groupLayout.getTag();

            LinearLayout groupMenuLayout = groupLayout.findViewById(R.id.group_menu_layout);
            Switch hintSwitch = groupLayout.findViewById(R.id.bnt_switch_group);

            // Recounting also updates each item's text or switch along the way.
            int enableSubMenuCount = checkRoleSubView(groupMenuLayout);

            if (enableSubMenuCount > 0) {
                hintSwitch.setChecked(true);
            } else {
                hintSwitch.setChecked(false);
            }
        }

        checkHint();
        checkRec();
    }

    /**
     * Counts the items in a group container that have any enabled id and updates how each item is
     * shown; rows without a menu tag are skipped.
     */
    private int checkRoleSubView(LinearLayout layout) {

        int enableSubMenuCount = 0;

        int childCount = layout.getChildCount();

        for (int i = 0; i < childCount; i++) {

            View subView = layout.getChildAt(i);

            MenuEntity subMenuEntity = (MenuEntity) subView.getTag();
            if (subMenuEntity != null) {

                //是否为单个开关
                boolean singleMenu = MenuUtil.isSingleMenu(subMenuEntity);
                // An item counts as its own id plus the ids of its direct children only; deeper
                // levels are not checked.
                List<Integer> menuList = new ArrayList<>();
                menuList.add(subMenuEntity.getId());
                if (subMenuEntity.getChildList() != null) {
                    for (MenuEntity cm : subMenuEntity.getChildList()) {
                        menuList.add(cm.getId());
                    }
                }

                // Example: an item with three children gives four ids; if two are in
                // StaffMenuProxy the row reads partly available, all four read fully available,
                // none reads unavailable.
                List<Integer> enableList = new ArrayList<>();
                for (int menuId : menuList) {
                    if (StaffMenuProxy.contains(menuId)) {
                        enableList.add(menuId);
                    }
                }

                TextView menuDesc = subView.findViewById(R.id.menu_desc);
                Switch menuSwitch = subView.findViewById(R.id.bnt_switch);
                if (enableList.size() > 0) {

                    enableSubMenuCount++;

                    // A single-switch menu, as judged by MenuUtil.isSingleMenu, counts as fully
                    // available once any of its ids is enabled.
                    if (singleMenu || enableList.size() == menuList.size()) {
                        if (menuDesc.getVisibility() == View.VISIBLE) {
                            menuDesc.setText("全部可用");
                        } else {
                            menuSwitch.setChecked(true);
                        }
                    } else {
                        menuDesc.setText("部分可用");
                    }

                } else {
                    // Rows showing the description get text, and leaf rows showing a switch are
                    // set on or off instead.
                    if (menuDesc.getVisibility() == View.VISIBLE) {
                        menuDesc.setText("不可用");
                    } else {
                        menuSwitch.setChecked(false);
                    }
                }
            }
        }

        return enableSubMenuCount;
    }

    /**
     * Sets each hint group's switch from whether its group id is enabled, then turns the section
     * switch on when at least one group is on.
     */
    private void checkHint() {

        MenuEntity hintMenu = (MenuEntity) hintLayout.getTag();

        int childCount = hintLayout.getChildCount();

        int enableCount = 0;

        // The tag on hintLayout is read into a local here but the loop uses only the child views.
        for (int i = 0; i < childCount; i++) {
            View view = hintLayout.getChildAt(i);
            // Separator lines are plain Views, so only group layouts, which carry a GroupMenu tag,
            // pass this check.
            if (!(view instanceof ViewGroup)) {
                continue;
            }

            StaffNewActivity.GroupMenu menuInfo = (StaffNewActivity.GroupMenu) view.getTag();

            Switch hintSwitch = view.findViewById(R.id.bnt_switch_group);

            // Only the group's own id is checked here, not its items' ids.
            if (StaffMenuProxy.contains(menuInfo.id)) {
                hintSwitch.setChecked(true);

                enableCount++;
            } else {
                hintSwitch.setChecked(false);
            }

            if (isManager()) {
                hintSwitch.setClickable(false);
            } else {
                // For non-manager roles the group switch's listener is replaced on every pass, and
                // each change adds or removes the group id and runs checkHint again.
                hintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    if (isChecked) {
                        StaffMenuProxy.add(menuInfo.id);
                    } else {
                        StaffMenuProxy.remove(menuInfo.id);
                    }

                    checkHint();
                });
            }
        }

        // The section listener is detached while the section switch is set, so the change does not
        // fill or clear the whole hint menu.
        hintSwitch.setOnCheckedChangeListener(null);
        hintSwitch.setChecked(enableCount > 0);
        hintSwitch.setOnCheckedChangeListener(hintSwitchListener);
    }

    /**
     * Does for the pick-up section what checkHint does for the hint section, using recLayout,
     * recSwitch and recSwitchListener.
     */
    private void checkRec() {

        MenuEntity recMenu = (MenuEntity) recLayout.getTag();

        int childCount = recLayout.getChildCount();

        int enableCount = 0;

        for (int i = 0; i < childCount; i++) {
            View view = recLayout.getChildAt(i);
            if (!(view instanceof ViewGroup)) {
                continue;
            }

            StaffNewActivity.GroupMenu menuInfo = (StaffNewActivity.GroupMenu) view.getTag();

            Switch recSwitch = view.findViewById(R.id.bnt_switch_group);

            if (StaffMenuProxy.contains(menuInfo.id)) {
                recSwitch.setChecked(true);

                enableCount++;
            } else {
                recSwitch.setChecked(false);
            }

            if (isManager()) {
                recSwitch.setClickable(false);
            } else {
                recSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    if (isChecked) {
                        StaffMenuProxy.add(menuInfo.id);
                    } else {
                        StaffMenuProxy.remove(menuInfo.id);
                    }

                    checkRec();
                });
            }
        }

        recSwitch.setOnCheckedChangeListener(null);
        recSwitch.setChecked(enableCount > 0);
        recSwitch.setOnCheckedChangeListener(recSwitchListener);
    }

    /**
     * Lists the selectable roles; picking the role already shown does nothing, while a different
     * role replaces the shown role and reloads its menus.
     */
    private void showRole() {
        if (CommonUtil.isEmpty(staffRoles)) {
            showToast("数据初始化失败");
            return;
        }

        List<SelectItemEntity> dSources = new ArrayList<>();
        for (RoleEntity de : staffRoles) {
            dSources.add(new SelectItemEntity(de.getRoleName(), String.valueOf(de.getId())));
        }

        DialogUtil.createBottomMenu(mActivity, dSources, v -> {

            if (mSelectRole == null || !mSelectRole.getValue().equals(v.getValue())) {

                mSelectRole = v;
                staffRole.setContent(v.getName());

                // The menu state is cleared before the new role's menus load, so switches do not
                // mix two roles' permissions.
                StaffMenuProxy.reset();

                fillRoleInfo(CommonUtil.strToInt(v.getValue()));
            }


        }).show();
    }

    /**
     * Clears the menu state, loads the role's menu list, fills StaffMenuProxy from it and resyncs
     * every switch.
     */
    private void fillRoleInfo(int roleId) {

        StaffMenuProxy.reset();

        EPContextData.getInstance().queryRoleMenuInfo(roleId, mActivity,
                result -> {
                    StaffMenuProxy.fillByRoleList(result.getMenuList());

                    checkRoleView();
                });
    }

    /**
     * Only a successful result with request code 91 is used; the picked image path replaces
     * iconPath and is shown in the header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 91) {

            String path = ImageUtil.readPath(data);

            iconPath = path;

            staffHeader.displayCircle(iconPath);
        }
    }

    /**
     * Reads every field, stops with a message at the first missing or invalid required value,
     * fills the shared request and sends it with the avatar path.
     */
    private void commit() {

        String name = readEditText(staffName);
        // The male button maps to 1 and anything else to 0, the reverse of the mapping used when
        // loading.
        int sex = staffManSex.isChecked() ? 1 : 0;

        String phone = staffPhone.getContent();
        String birthday = staffBirthday.getContent();
        String address = staffAddress.getContent();
        String nativeAddr = staffNativeAddress.getContent();
        String culture = staffCulture.getContent();

        String idNumber = staffIdNumber.getContent();
        String bankNumber = staffBankNumber.getContent();
        String bankName = staffBankName.getContent();
        String uName = staffUrgencyName.getContent();
        String uPhone = staffUrgencyPhone.getContent();

        String department = staffDepartment.getContent();
        String job = staffJob.getContent();
        String enterTime = staffEnterTime.getContent();
        String jobNumber = staffNo.getContent();

        String roleName = staffRole.getContent();

        // Checks run in this order: name, phone present, phone format, department, job, role; only
        // the first failure is reported.
        if (StringUtils.isEmpty(name)) {
            showToast("请输入员工名称");
            return;
        }

        if (StringUtils.isEmpty(phone)) {
            showToast("请输入员手机号码");
            return;
        }

        if (!StringUtils.isPhone(phone)) {
            showToast("手机号码格式错误");
            return;
        }

        if (StringUtils.isEmpty(department)) {
            showToast("请选择部门");
            return;
        }

        if (StringUtils.isEmpty(job)) {
            showToast("请设置岗位名称");
            return;
        }

        if (StringUtils.isEmpty(roleName)) {
            showToast("请选择员工角色");
            return;
        }

        req.setId(staffInfo.getId());
        req.setName(name);
        req.setTelephone(phone);
        req.setSex(sex);
        // Empty dates are skipped, so the request keeps whatever date value it already held rather
        // than getting an empty one.
        if (!StringUtils.isEmpty(birthday)) {
            req.setBirthday(DateUtil.toTimeCode(birthday));
        }
        req.setAddress(address);
        req.setNativePlace(nativeAddr);
        req.setCultureDegree(culture);
        // With no ID type chosen the certificate type is sent as 0.
        req.setCertificatesType(mSelectKyIdKey != null ? CommonUtil.strToInt(mSelectKyIdKey.getValue()) : 0);
        req.setCertificatesCode(idNumber);
        req.setBankCardNumber(bankNumber);
        req.setOpenAccountBank(bankName);
        req.setUrgentContacts(uName);
        req.setUrgentContactsTelephone(uPhone);
        req.setPostName(job);
        if (!StringUtils.isEmpty(enterTime)) {
            req.setEntryTime(DateUtil.toTimeCode(enterTime));
        }
        req.setJobNumber(jobNumber);
        req.setState(staffOnline.isChecked() ? 1 : 0);

        // The role id goes as the option's text value, or "-1" when no role is selected.
        req.setRoleId(mSelectRole != null ? mSelectRole.getValue() : "-1");
        // The menu ids are cleared before the current ids from StaffMenuProxy are added, so a
        // second commit does not send duplicates.
        req.getMenuIds().clear();
        req.getMenuIds().addAll(StaffMenuProxy.getMenuIds());

        EPApiRoleAndUser.updateStaff(req, iconPath)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(result -> {
                    // On success the screen confirms, posts the update event and closes; no
                    // refresh happens on screen before it closes.
                    showToast("更新成功");
                    // Event Refresh_Staff_Update signals an update; removal posts Refresh_Staff_Remove
                    // with the staff id.
                    EventBus.post(Event.Refresh_Staff_Update);

                    finish();
                })
                .execute();
    }
}

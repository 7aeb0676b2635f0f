/*
 * Builds and submits the form for adding a staff member: personal details, work details, a role
 * and the menu permissions that role starts from. onCreate clears the shared menu selection in
 * StaffMenuProxy and then builds three sections; the third section inflates one switch group per
 * menu category. Choosing a role resets the selection and refills it from that role's menu list,
 * and checkRoleView then redraws every switch and status label from StaffMenuProxy. Every switch
 * change writes to StaffMenuProxy first and redraws afterwards. commit validates the required
 * fields, copies the fields and the selected menu ids into the reused request, uploads it with the
 * avatar path and closes the screen when the call succeeds.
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
import com.easy.pony.api.EPApiRoleAndUser;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.DepartmentEntity;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.RoleEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewStaff;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;

public class StaffNewActivity extends BaseWithBackActivity {

    /**
     * Roles offered in the role picker, read once from EPContextData in onCreate; showRole reports
     * a toast if this is empty.
     */
    List<RoleEntity> staffRoles;
    List<DepartmentEntity> mDepartments;

    LinearLayout staffExtendInfo, staffExtendWork, homeLayout, hintLayout,  orderLayout, myLayout, recLayout;
    InputLayout staffBirthday, staffAddress, staffNativeAddress, staffCulture, staffIdType, staffIdNumber,
            staffBankNumber, staffBankName, staffUrgencyName, staffUrgencyPhone, staffRole,
            staffDepartment, staffJob, staffEnterTime, staffNo;
    UltraImageView staffHeader;
    EditText staffName;
    TextView staffExtendBnt, staffExtendWorkBnt;
    RadioButton staffManSex;
    HwDateYMDPicker mTimeSelector;
    /**
     * Items picked in the bottom-menu dialogs. commit reads the value strings of the id type,
     * department and role items and converts them to numbers; it takes culture from the field
     * text.
     */
    SelectItemEntity mSelectCulture, mSelectKyIdKey, mSelectRole, mSelectDepart;
    InputLayout staffPhone;
    Switch hintSwitch, recSwitch;
    List<SelectItemEntity> khIdTypeOptions, khCultureOptions;

    /**
     * Kept as a field and reused on every commit, which is why commit clears its menu id list
     * before refilling it.
     */
    ReqNewStaff req = new ReqNewStaff();

    /**
     * 头像路径
     */
    String iconPath;

    // 角色二级UI
    List<View> roleTwoGroupView = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StaffMenuProxy is reset before the sections are built, so no selection from an earlier
        // use of the shared proxy carries into this form.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_staff_new);
        setBaseTitle("新增员工");

        // Reset menus
        StaffMenuProxy.reset();

        // Init Role
        staffRoles = EPContextData.getInstance().getSelectRoles();

        // Init TimeSelector
        mTimeSelector = new HwDateYMDPicker(mActivity);

        // The three sections must be built before any switch refresh runs, because checkRoleView,
        // checkHint and checkRec read the layouts, switches and stored listeners assigned here.
        loadBaseInfo();
        loadWorkInfo();
        loadOpInfo();

        // A tap only starts commit; every validation step and the network request happen there.
        findViewById(R.id.bnt_confirm).setOnClickListener(v -> {
            commit();
        });
    }

    @Override
    protected void onResume() {
        // Redraws the switches from StaffMenuProxy each time the screen comes back to the front. A
        // change made to the shared selection while another screen was on top then shows up here.
        super.onResume();

        // Check Role View
        checkRoleView();
    }

    /**
     * 基本信息
     */
    private void loadBaseInfo() {
        // 可选项是否可见
        staffExtendInfo = findViewById(R.id.new_staff_extend_info);
        // The extend layout toggles between shown and hidden through updateMoreInfo. Its optional
        // fields are looked up inside it, so they exist even while it is hidden.
        staffExtendBnt = findViewById(R.id.bnt_staff_extend_info);

        // 员工名占据一行
        View staffNameV = findViewById(R.id.staff_name_view);
        // 设置名称
        ((TextView) staffNameV.findViewById(R.id.input_edit_label)).setText("员工姓名");

        staffHeader = findViewById(R.id.ic_header);
        staffPhone = findViewById(R.id.staff_phone);
        // 可选项
        staffBirthday = staffExtendInfo.findViewById(R.id.staff_birthday);
        staffAddress = staffExtendInfo.findViewById(R.id.staff_address);
        staffNativeAddress = staffExtendInfo.findViewById(R.id.staff_address_native);
        staffCulture = staffExtendInfo.findViewById(R.id.staff_culture);
        staffIdType = staffExtendInfo.findViewById(R.id.staff_id_type);
        staffIdNumber = staffExtendInfo.findViewById(R.id.staff_id_number);
        staffBankNumber = staffExtendInfo.findViewById(R.id.staff_bank_number);
        staffBankName = staffExtendInfo.findViewById(R.id.staff_bank_name);
        staffUrgencyName = staffExtendInfo.findViewById(R.id.staff_urgency_name);
        staffUrgencyPhone = staffExtendInfo.findViewById(R.id.staff_urgency_phone);

        // 点击显示更多详细信息
        staffExtendBnt.setOnClickListener(v -> {
            updateMoreInfo(staffExtendBnt, staffExtendInfo);
        });

        // 设置默认值
        staffHeader.options().withError(R.mipmap.ic_def_user_header).withHolder(R.mipmap.ic_def_user_header);
        staffHeader.setImageResource(R.mipmap.ic_def_user_header);
        ((TextView) staffNameV.findViewById(R.id.input_label)).setVisibility(View.VISIBLE);
        staffName = staffNameV.findViewById(R.id.input_edit);
        staffName.setHint("请输入员工姓名");
        staffManSex = staffNameV.findViewById(R.id.set_man);
        staffManSex.setChecked(true);

        // 时间选择
        staffBirthday.setOnSelectCallback((index, item) -> {
            // The birthday and entry-date fields share one picker. Checking isShow stops a second
            // tap from replacing the date callback while the picker is open.
            if (!mTimeSelector.isShow()) {
                // The callback is set again on every open, so the picked year, month and day go
                // only to the field that opened the picker. They are joined with hyphens, and the
                // month and day go through CommonUtil.toTwo.
                mTimeSelector.setOnSelectorDate((currentYear, currentMonth, currentDay) -> {
                    staffBirthday.setContent(currentYear + "-" + CommonUtil.toTwo(currentMonth) + "-" + CommonUtil.toTwo(currentDay));
                });
                mTimeSelector.onShow("员工生日");
            }
        });
        // 文化程度
        staffCulture.setOnSelectCallback((index, item) -> {
            // Culture options are loaded on the first tap and kept for later taps. If the query
            // returns an empty list, showCulture shows a toast instead of a dialog.
            if (khCultureOptions == null) {
                EPContextData.getInstance().queryCultureLevel(mActivity, result -> {
                    khCultureOptions = CommonUtil.toSelectItem(result);
                    showCulture();
                });
            } else {
                showCulture();
            }
        });
        // 证件类型
        staffIdType.setOnSelectCallback((index, item) -> {
            // Same lazy pattern as culture: the first tap queries the id types and caches them in
            // khIdTypeOptions, and later taps reuse that list.
            if (khIdTypeOptions == null) {
                EPContextData.getInstance().queryIdTypes(mActivity, result -> {
                    khIdTypeOptions = CommonUtil.toSelectItem(result);
                    showCounselorIdType();
                });
            } else {
                showCounselorIdType();
            }
        });

        // The image picked here comes back through onActivityResult, which stores it in iconPath
        // for the upload.
        staffHeader.setOnClickListener(v -> {
            // select image header
            ImageUtil.selectAvatarImage(mActivity, true);
        });
    }

    /**
     * 工作信息
     */
    private void loadWorkInfo() {
        // 可选项是否可见
        staffExtendWork = findViewById(R.id.new_staff_extend_work);
        staffExtendWorkBnt = findViewById(R.id.bnt_staff_extend_work);

        // 属性
        staffDepartment = findViewById(R.id.staff_department);
        staffJob = findViewById(R.id.staff_job);
        staffEnterTime = findViewById(R.id.staff_enter_time);
        staffNo = findViewById(R.id.staff_no);

        // 点击显示更多详细信息
        staffExtendWorkBnt.setOnClickListener(v -> {
            updateMoreInfo(staffExtendWorkBnt, staffExtendWork);
        });

        // 时间选择
        staffEnterTime.setOnSelectCallback((index, item) -> {
            if (!mTimeSelector.isShow()) {
                mTimeSelector.setOnSelectorDate((currentYear, currentMonth, currentDay) -> {
                    staffEnterTime.setContent(currentYear + "-" + CommonUtil.toTwo(currentMonth) + "-" + CommonUtil.toTwo(currentDay));
                });
                mTimeSelector.onShow("入职日期");
            }
        });

        // 部门
        staffDepartment.setOnSelectCallback((index, item) -> {
            // Departments are fetched on the first tap only. The entity list is kept and turned
            // into select items each time showDepartment runs.
            if (mDepartments == null) {
                EPContextData.getInstance().queryDepartment(mActivity, departments -> {
                    mDepartments = departments;
                    showDepartment();
                });
            } else {
                showDepartment();
            }
        });
    }

    /**
     * 操作选项：角色和功能权限
     */
    private void loadOpInfo() {
        // Clearing the list first means only the group views built in this call are refreshed by
        // checkRoleView.
        roleTwoGroupView.clear();
        // 角色
        staffRole = findViewById(R.id.staff_role);
        staffRole.setOnSelectCallback((index, item) -> {
            showRole();
        });
        // 首页
        homeLayout = findViewById(R.id.home_layout);
        // The home category is split into several groups: a rebuilt "基础功能" group followed by the
        // 接待, 库存, 财务 and 老板 groups. Each group view is recorded in roleTwoGroupView.
        MenuEntity mineMenu = StaffMenuProxy.findMenu("首页");
        if (mineMenu != null) {
            MenuEntity serviceMenu = StaffMenuProxy.findSubMenu(mineMenu, "基础功能");
            List<MenuEntity> baseService = new ArrayList<>();
            // The children are copied into a new list before the lookups. The search, data,
            // dataStore and dataPerson entries are all found in this copy by their permission
            // strings.
            baseService.addAll(serviceMenu.getChildList());
            MenuEntity baseSearch = MenuUtil.findSubMenuByPerm(baseService, "home:base:search");
            MenuEntity baseData = MenuUtil.findSubMenuByPerm(baseService, "home:base:data");
            // The data entry's own children are replaced with just the store and person entries,
            // which changes the shared menu entity itself.
            baseData.setChildList(new ArrayList<>());
            baseData.getChildList().add(MenuUtil.findSubMenuByPerm(baseService, "home:base:dataStore"));
            baseData.getChildList().add(MenuUtil.findSubMenuByPerm(baseService, "home:base:dataPerson"));
            // Create new base menu
            MenuEntity baseMenu = new MenuEntity();
            baseMenu.setId(serviceMenu.getId());
            baseMenu.setMenuName(serviceMenu.getMenuName());
            baseMenu.setMenuType(serviceMenu.getMenuType());
            baseMenu.setOrderNum(serviceMenu.getOrderNum());
            baseMenu.setParentId(serviceMenu.getParentId());
            baseMenu.setPerms(serviceMenu.getPerms());
            baseMenu.setRouteKey(serviceMenu.getRouteKey());
            baseMenu.setChildList(new ArrayList<>());
            baseMenu.getChildList().add(baseSearch);
            baseMenu.getChildList().add(baseData);
            // Add to ui
            roleTwoGroupView.add(addGroupMenu(baseMenu, "首页", homeLayout, Arrays.asList(baseMenu), false));


            // 接待
            MenuEntity receiver = StaffMenuProxy.findSubMenu(mineMenu, "接待");
            // For these categories each child menu becomes one row in the group. A row with
            // further children opens the detail screen, and a leaf row gets its own switch.
            roleTwoGroupView.add(addGroupMenu(receiver, "接待", homeLayout, receiver.getChildList(), true));
            // 库存
            MenuEntity store = StaffMenuProxy.findSubMenu(mineMenu, "库存");
            roleTwoGroupView.add(addGroupMenu(store, "库存", homeLayout, store.getChildList(), true));
            // 财务
            MenuEntity finance = StaffMenuProxy.findSubMenu(mineMenu, "财务");
            roleTwoGroupView.add(addGroupMenu(finance, "财务", homeLayout, finance.getChildList(), true));
            // 老板
            MenuEntity boss = StaffMenuProxy.findSubMenu(mineMenu, "老板");
            roleTwoGroupView.add(addGroupMenu(boss, "老板", homeLayout, boss.getChildList(), true));
        }

        // 提醒
        MenuEntity hintMenu = StaffMenuProxy.findMenu("提醒");
        hintLayout = findViewById(R.id.hint_layout);
        hintSwitch = findViewById(R.id.bnt_switch_hint);
        // The top menu is stored as a tag on the layout. checkHint walks the layout's ViewGroup
        // children to count which groups are selected.
        hintLayout.setTag(hintMenu);
        // - 批量添加
        if (hintMenu != null && hintMenu.getChildList() != null) {
            // Every child of the reminder menu becomes a group in its own right, with a divider
            // before all but the first. These groups are not added to roleTwoGroupView; checkHint
            // refreshes them instead.
            for (int i = 0; i < hintMenu.getChildList().size(); i++) {
                MenuEntity menuEntity = hintMenu.getChildList().get(i);
                addGroupMenu(menuEntity, menuEntity.getMenuName(), hintLayout, menuEntity.getChildList(), i > 0);
            }
            // The listener is kept in a field so checkHint can detach it while it sets the master
            // switch and then attach it again.
            hintSwitch.setOnCheckedChangeListener(hintSwitchListener = (buttonView, isChecked) -> {
                if (mSelectRole == null) {
                    showToast("请先选择员工角色");
                    return;
                }
                // Turning the master on passes the whole reminder menu to fillMenus, and turning
                // it off passes it to removeMenus. checkHint then redraws the groups.
                if (isChecked) {
                    StaffMenuProxy.fillMenus(hintMenu);
                } else {
                    StaffMenuProxy.removeMenus(hintMenu);
                }
                checkHint();
            });
        }

        // 接车
        MenuEntity recMenu = StaffMenuProxy.findMenu("接车");
        recLayout = findViewById(R.id.rec_layout);
        recSwitch = findViewById(R.id.bnt_switch_rec);
        recLayout.setTag(recMenu);
        // - 批量添加
        if (recMenu != null && recMenu.getChildList() != null) {
            for (int i = 0; i < recMenu.getChildList().size(); i++) {
                MenuEntity menuEntity = recMenu.getChildList().get(i);
                addGroupMenu(menuEntity, menuEntity.getMenuName(), recLayout, menuEntity.getChildList(), i > 0);
            }
            // Same scheme as the reminder switch, applied to the vehicle-reception menu and
            // refreshed by checkRec.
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

        // 订单
        MenuEntity orderMenu = StaffMenuProxy.findMenu("订单");
        orderLayout = findViewById(R.id.order_layout);
        orderLayout.setTag(orderMenu);
        // - 批量添加
        if (orderMenu != null && orderMenu.getChildList() != null) {
            // The order category shows one group with a single row, the "订单列表" submenu, and the
            // group takes that submenu's id.
            MenuEntity orderList = StaffMenuProxy.findSubMenu(orderMenu, "订单列表");
            roleTwoGroupView.add(addGroupMenu(orderList, "订单", orderLayout, Arrays.asList(orderList), false));
        }

        // 我的
        MenuEntity myMenu = StaffMenuProxy.findMenu("我的");
        myLayout = findViewById(R.id.my_layout);
        myLayout.setTag(myMenu);
        // - 批量添加
        if (myMenu != null && myMenu.getChildList() != null) {
            MenuEntity myWallet = StaffMenuProxy.findSubMenu(myMenu, "我的钱包");
            MenuEntity myShop = StaffMenuProxy.findSubMenu(myMenu, "门店列表");
            // The group takes the store-list menu's id and shows two rows: store list first, then
            // wallet.
            roleTwoGroupView.add(addGroupMenu(myShop, "我的", myLayout, Arrays.asList(myShop, myWallet), false));
        }

    }

    /**
     * 角色分组及其二级列表
     */
    private View addGroupMenu(MenuEntity group, String groupName, LinearLayout groupLayout, List<MenuEntity> groupChildList, boolean addDiv) {
        // 分割线布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Dividers are one pixel high and fill the width. The same layout params object is reused
        // for every divider added in this call.
        if (addDiv) {
            View line = new View(mActivity);
            line.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
            groupLayout.addView(line, layoutParams);
        }

        // Each group view holds a label, a master switch and a layout holding the child rows.
        // Later lookups depend on these ids: input_label, bnt_switch_group and group_menu_layout.
        View groupView = mInflater.inflate(R.layout.view_role_group, null);
        TextView serviceName = groupView.findViewById(R.id.input_label);
        LinearLayout menuLayout = groupView.findViewById(R.id.group_menu_layout);
        Switch switchBreak = groupView.findViewById(R.id.bnt_switch_group);
        serviceName.setText(groupName);

        // switch listener
        switchBreak.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 非点击行为不触发
            if (!buttonView.isPressed()) {
                // Changes that do not come from a press are ignored. This keeps the setChecked
                // calls in checkRoleView from adding or removing menus while they redraw the
                // switches.
                return;
            }
            if (mSelectRole == null) {
                showToast("请先选择员工角色");
                return;
            }
            // 添加功能选项，一级+二级
            if (isChecked) {
                // On switch-on, every child passes through fillMenus and then the group's own id
                // is added; switch-off reverses both steps. With a null child list, neither
                // direction changes anything.
                if (groupChildList != null) {
                    for (MenuEntity menu : groupChildList) {
                        StaffMenuProxy.fillMenus(menu);
                    }
                    StaffMenuProxy.add(group.getId());
                }
            } else {
                if (groupChildList != null) {
                    for (MenuEntity menu : groupChildList) {
                        StaffMenuProxy.removeMenus(menu);
                    }
                    StaffMenuProxy.remove(group.getId());
                }
            }

            // Only this group's rows are redrawn here. The master switch itself is left in the
            // state the user set.
            checkRoleSubView(menuLayout);
        });
        // Carries the group id and name with the view. checkHint and checkRec read the id from the
        // view tag; checkRoleView reads the tag only through a cast.
        GroupMenu groupMenu = new GroupMenu();
        groupMenu.id = group.getId();
        groupMenu.name = groupName;
        // 二级
        if (!CommonUtil.isEmpty(groupChildList)) {
            // The layout is only shown when rows exist; otherwise the else branch hides it and
            // switches the label to the default typeface.
            menuLayout.setVisibility(View.VISIBLE);
            groupMenu.menus.addAll(groupChildList);
            for (MenuEntity groupMenuChild : groupChildList) {
                View serviceView = mInflater.inflate(R.layout.view_role_item, null);
                TextView serviceNameChild = serviceView.findViewById(R.id.input_label);
                TextView menuDesc = serviceView.findViewById(R.id.menu_desc);
                Switch menuSwitch = serviceView.findViewById(R.id.bnt_switch);
                serviceNameChild.setText(groupMenuChild.getMenuName());

                // A divider goes in before every row except the first, so a group of three rows
                // ends up with two dividers.
                if (menuLayout.getChildCount() > 0) {
                    View line = new View(mActivity);
                    line.setBackgroundColor(ResourceUtil.getColor(R.color.colorLine));
                    menuLayout.addView(line, layoutParams);
                }
                // 有子菜单，只能看
                if (!CommonUtil.isEmpty(groupMenuChild.getChildList())) {
                    // A row with children has no switch of its own. Tapping it opens
                    // StaffRoleSwitchActivity with the group name as "_title" and the menu entity
                    // as "_menu", and its description text stays visible.
                    serviceView.setOnClickListener(v -> {
                        NextWriter.with(mActivity).toClass(StaffRoleSwitchActivity.class)
                                .put("_title", groupName).put("_menu", groupMenuChild).next();
                    });
                } else {
                    // Hiding the description of a leaf row matters later: checkRoleSubView uses
                    // description visibility to decide whether to set a switch or write a status
                    // text.
                    menuDesc.setVisibility(View.INVISIBLE);
                    menuSwitch.setVisibility(View.VISIBLE);
                    // 添加功能选项
                    menuSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // 非点击行为不触发
                        if (!buttonView.isPressed()) {
                            // Like the group switch, a leaf switch reacts only to real presses, so
                            // programmatic redraws cannot change the selection.
                            return;
                        }
                        if (mSelectRole == null) {
                            showToast("请先选择员工角色");
                            return;
                        }
                        // 添加分组
                        if (isChecked) {
                            // Only the leaf's own id is added or removed. Afterwards the group
                            // rows are redrawn, and then checkRoleView updates every group's
                            // master switch.
                            StaffMenuProxy.add(groupMenuChild.getId());
                        } else {
                            StaffMenuProxy.remove(groupMenuChild.getId());
                        }
                        // 判断分组的状态
                        checkRoleSubView(menuLayout);
                        // 判断角色的状态
                        checkRoleView();
                    });
                }

                // 添加显示
                serviceView.setTag(groupMenuChild);
                // The MenuEntity tag on each row is what checkRoleSubView reads. Divider views
                // have no tag, so that loop skips them.
                menuLayout.addView(serviceView);
            }
        } else {
            // With no child rows, checkRoleSubView finds no tagged row for this group and returns
            // 0, so checkRoleView turns its master switch off.
            menuLayout.setVisibility(View.GONE);
            serviceName.setTypeface(Typeface.DEFAULT);
        }

        // The tag is a GroupMenu, so checkRoleView, checkHint and checkRec can cast the view tags
        // they read back to that type.
        groupView.setTag(groupMenu);

        groupLayout.addView(groupView);

        // Some callers keep the returned view in roleTwoGroupView; the reminder and reception
        // loops discard it.
        return groupView;
    }

    private void updateMoreInfo(TextView targetTV, LinearLayout targetLayout) {
        // A visible layout is hidden and shows the "more" arrow, while a hidden one is shown and
        // gets the "close" arrow. A tap therefore always flips the current state.
        if (targetLayout.getVisibility() == View.VISIBLE) {
            targetLayout.setVisibility(View.GONE);
            targetTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_new_order_more, 0);
        } else {
            targetLayout.setVisibility(View.VISIBLE);
            targetTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_new_order_more_close, 0);
        }
    }

    /**
     * 证件类型
     */
    private void showCounselorIdType() {
        // With nothing to offer, the dialog is skipped, so mSelectKyIdKey keeps its earlier value
        // (null if nothing was picked). commit then sends 0 as the id type.
        if (CommonUtil.isEmpty(khIdTypeOptions)) {
            showToast("没有证件类型选择");
            return;
        }

        // The picked item is kept for its value and its name is written to the field.
        DialogUtil.createBottomMenu(mActivity, khIdTypeOptions, item -> {
            // 选择
            mSelectKyIdKey = item;

            // 显示
            staffIdType.setContent(item.getName());
        }).show();
    }

    /**
     * 文化程度
     */
    private void showCulture() {
        if (CommonUtil.isEmpty(khCultureOptions)) {
            showToast("没有对应的选项");
            return;
        }

        DialogUtil.createBottomMenu(mActivity, khCultureOptions, item -> {
            // 选择
            mSelectCulture = item;

            // 显示
            staffCulture.setContent(item.getName());
        }).show();
    }

    /**
     * 部门
     */
    private void showDepartment() {
        // An empty department list stops here with a toast. In that case mSelectDepart stays as it
        // was, and commit sends department id 0 while it is null.
        if (CommonUtil.isEmpty(mDepartments)) {
            showToast("没有对应的选项");
            return;
        }

        // Each department becomes a select item showing its name, with its numeric id stored as a
        // string. commit converts that string back with strToInt.
        List<SelectItemEntity> itemProxy = new ArrayList<>();
        for (DepartmentEntity department : mDepartments) {
            itemProxy.add(new SelectItemEntity(department.getDepartmentName(), String.valueOf(department.getId())));
        }

        DialogUtil.createBottomMenu(mActivity, itemProxy, item -> {
            // 选择
            mSelectDepart = item;
            // 显示
            staffDepartment.setContent(item.getName());
        }).show();
    }

    /**
     * 角色
     */
    private void showRole() {
        // Roles come from EPContextData in onCreate. If that list is empty, the picker cannot
        // open.
        if (CommonUtil.isEmpty(staffRoles)) {
            showToast("数据初始化失败");
            return;
        }
        // Role ids are kept as strings. Picking the role that is already selected changes nothing,
        // so the user's manual menu edits survive. Picking a different role resets the selection
        // and reloads it for the new role.
        List<SelectItemEntity> roles = new ArrayList<>();
        for (RoleEntity staffRole : staffRoles) {
            roles.add(new SelectItemEntity(staffRole.getRoleName(), String.valueOf(staffRole.getId())));
        }

        // 显示弹窗
        DialogUtil.createBottomMenu(mActivity, roles, item -> {

            // 选择数据和目标不同才处理
            if (mSelectRole == null || !mSelectRole.getValue().equals(item.getValue())) {
                // 选择
                mSelectRole = item;

                // 显示
                staffRole.setContent(item.getName());

                // 重置
                StaffMenuProxy.reset();

                // Load Role
                fillRoleInfo(CommonUtil.strToInt(item.getValue()));
            }
        }).show();
    }

    /**
     * 加载角色菜单
     */
    private void fillRoleInfo(int roleId) {
        // The selection is reset again before the asynchronous query. The role's menus are then
        // added to an empty selection, and the switches are redrawn once the query result arrives.
        StaffMenuProxy.reset();

        // Query Menus
        EPContextData.getInstance().queryRoleMenuInfo(roleId, mActivity, entity -> {
            // Fill Menus
            StaffMenuProxy.fillByRoleList(entity.getMenuList());

            // Check Role
            checkRoleView();
        });
    }

    /**
     * 更新角色分组
     */
    private void checkRoleView() {
        // 二级
        for (View roleEntity : roleTwoGroupView) {
            // master
            GroupMenu groupMenu = (GroupMenu) roleEntity.getTag();
            // Every recorded group has a row layout and a master switch, both built by
            // addGroupMenu.
            LinearLayout menuLayout = (LinearLayout) roleEntity.findViewById(R.id.group_menu_layout);
            Switch father = roleEntity.findViewById(R.id.bnt_switch_group);

            // 由二级决定父级的状态
            int childC = checkRoleSubView(menuLayout);
            // The master is on when at least one row has any selected id. With rows A and B where
            // only B's child is selected, childC is 1 and the master turns on. These setChecked
            // calls do not trigger selection changes because the group listener ignores changes
            // made without a press.
            if (childC > 0) {
                father.setChecked(true);
            } else {
                father.setChecked(false);
            }
        }

        // 一级
        checkHint();

        // The reminder and reception groups are not in roleTwoGroupView, so they are refreshed
        // here through their own passes.
        checkRec();

    }

    /**
     * 子级状态：三级或者二级
     */
    private int checkRoleSubView(LinearLayout menuLayout) {
        // Counts the rows with any selection and redraws each row: either its switch, or its text
        // for rows that have children.
        int childC = menuLayout.getChildCount();
        int selectNum = 0;
        for (int i = 0; i < childC; i++) {
            View menuLayoutChild = menuLayout.getChildAt(i);

            // Dividers carry no tag and are skipped. Every tagged child of this layout is a row
            // holding its MenuEntity.
            MenuEntity mTintMenu = (MenuEntity) menuLayoutChild.getTag();
            if (mTintMenu != null) {
                // A menu that MenuUtil.isSingleMenu accepts counts as fully available as soon as
                // any one of its ids is selected.
                boolean isSingle = MenuUtil.isSingleMenu(mTintMenu);

                // 判断是否都被选中
                List<Integer> mIntIds = new ArrayList<>();
                // The ids checked for a row are its own id plus those of its direct children.
                // Deeper levels are not included.
                mIntIds.add(mTintMenu.getId());
                if (mTintMenu.getChildList() != null) {
                    for (MenuEntity menuEntity : mTintMenu.getChildList()) {
                        mIntIds.add(menuEntity.getId());
                    }
                }
                // 是否存在于目前已经选择的集合
                List<Integer> currentMenuIds = new ArrayList<>();
                for (int wordId : mIntIds) {
                    if (StaffMenuProxy.contains(wordId)) {
                        currentMenuIds.add(wordId);
                    }
                }

                TextView menuDesc = menuLayoutChild.findViewById(R.id.menu_desc);
                Switch menuSwitch = menuLayoutChild.findViewById(R.id.bnt_switch);

                // 有部分或者所有选择
                if (currentMenuIds.size() > 0) {
                    // Example: a row with id 10 and children 11 and 12 gives the id list [10, 11,
                    // 12]. If only 10 and 11 are selected, 2 of 3 match and the row reads "部分可用".
                    // With all three it reads "全部可用", or a leaf row has its switch set on.
                    if (isSingle || currentMenuIds.size() == mIntIds.size()) {
                        if (menuDesc.getVisibility() == View.VISIBLE) {
                            menuDesc.setText("全部可用");
                        } else {
                            menuSwitch.setChecked(true);
                        }
                    } else {
                        menuDesc.setText("部分可用");
                    }
                    // The row counts as selected whether it is fully or partly available.
                    selectNum++;
                } else {
                    // No matching id means "不可用" for rows with children and a switch set off for
                    // leaf rows.
                    if (menuDesc.getVisibility() == View.VISIBLE) {
                        menuDesc.setText("不可用");
                    } else {
                        menuSwitch.setChecked(false);
                    }
                }
            }
        }
        // checkRoleView treats this count as the on/off state for the group's master switch.
        return selectNum;
    }

    private void checkHint() {
        MenuEntity mineMenu = (MenuEntity) hintLayout.getTag();
        // Only ViewGroup children are treated as groups, so the plain one-pixel divider views are
        // skipped.
        int childC = hintLayout.getChildCount();
        int selectNum = 0;
        for (int i = 0; i < childC; i++) {
            View childView = hintLayout.getChildAt(i);
            if (childView instanceof ViewGroup) {
                GroupMenu groupMenu = (GroupMenu) childView.getTag();
                Switch groupSwitch = childView.findViewById(R.id.bnt_switch_group);

                // 判断是否存在
                if (StaffMenuProxy.contains(groupMenu.id)) {
                    // A reminder group counts as on only when its own group id is selected. Its
                    // rows are not checked in this pass.
                    groupSwitch.setChecked(true);
                    selectNum++;
                } else {
                    groupSwitch.setChecked(false);
                }
                // Each pass installs a new listener on every group switch. It adds or removes the
                // group id and runs this pass again, and unlike the addGroupMenu listeners it has
                // no press check.
                groupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // 增加选项
                    if (isChecked) {
                        StaffMenuProxy.add(groupMenu.id);
                    } else {
                        StaffMenuProxy.remove(groupMenu.id);
                    }
                    checkHint();
                });
            }
        }
        // 更新父级
        hintSwitch.setOnCheckedChangeListener(null);
        // The stored listener is detached while the master switch is set, so setChecked cannot
        // call fillMenus or removeMenus on the whole reminder menu. It is attached again
        // afterwards.
        hintSwitch.setChecked(selectNum > 0);
        hintSwitch.setOnCheckedChangeListener(hintSwitchListener);
    }

    /**
     * Assigned inside loadOpInfo only when the reminder menu has children; otherwise it stays
     * null, and checkHint re-attaches null.
     */
    CompoundButton.OnCheckedChangeListener hintSwitchListener;

    private void checkRec() {
        MenuEntity mineMenu = (MenuEntity) recLayout.getTag();
        int childC = recLayout.getChildCount();
        int selectNum = 0;
        for (int i = 0; i < childC; i++) {
            View childView = recLayout.getChildAt(i);
            if (childView instanceof ViewGroup) {
                GroupMenu groupMenu = (GroupMenu) childView.getTag();
                Switch groupSwitch = childView.findViewById(R.id.bnt_switch_group);

                // 判断是否存在
                if (StaffMenuProxy.contains(groupMenu.id)) {
                    groupSwitch.setChecked(true);
                    selectNum++;
                } else {
                    groupSwitch.setChecked(false);
                }
                groupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // 增加选项
                    if (isChecked) {
                        StaffMenuProxy.add(groupMenu.id);
                    } else {
                        StaffMenuProxy.remove(groupMenu.id);
                    }
                    checkRec();
                });
            }
        }
        // 更新父级
        recSwitch.setOnCheckedChangeListener(null);
        // Same detach, set and reattach step as checkHint, so redrawing the reception master
        // switch does not fill or clear the reception menu.
        recSwitch.setChecked(selectNum > 0);
        recSwitch.setOnCheckedChangeListener(recSwitchListener);
    }

    /**
     * Stays null when the reception menu was not found or has no children.
     */
    CompoundButton.OnCheckedChangeListener recSwitchListener;

    // ============================ 员工角色分组 ============================ //
    public static class GroupMenu {
        /**
         * This is the id that the reminder and reception passes look up in StaffMenuProxy to
         * decide a group switch's state.
         */
        int id;
        String name;
        List<MenuEntity> menus = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any earlier avatar path and image stay in
        // place.
        if (resultCode != RESULT_OK) {
            return;
        }
        // For this request code, the path read from the result is shown as a circular image and
        // kept for the upload in commit.
        if (requestCode == 91) {
            // 文件
            iconPath = ImageUtil.readPath(data);
            staffHeader.displayCircle(iconPath);
        }
    }

    private void commit() {
        // parms collect
        String name = readEditText(staffName);
        // Sex is 1 when the male button is checked and 0 otherwise. Male is preselected in
        // loadBaseInfo.
        int sex = staffManSex.isChecked() ? 1 : 0;
        String phone = staffPhone.getContent();
        String birthday = staffBirthday.getContent();
        String address = staffAddress.getContent();
        String addressNative = staffNativeAddress.getContent();
        String culture = staffCulture.getContent();
        String idType = staffIdType.getContent();
        String idNumber = staffIdNumber.getContent();
        String bankAccount = staffBankNumber.getContent();
        String openBank = staffBankName.getContent();
        String contact = staffUrgencyName.getContent();
        String contactPhone = staffUrgencyPhone.getContent();
        String department = staffDepartment.getContent();
        String postName = staffJob.getContent();
        String entryTime = staffEnterTime.getContent();
        String jobNumber = staffNo.getContent();
        String roleName = staffRole.getContent();

        // check
        if (StringUtils.isEmpty(name)) {
            // The checks run in order and the first failure shows its toast and stops the commit.
            // Only name, phone, department, post and role are required.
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
        // The department and role checks test the text shown in each field; the ids sent come from
        // the stored picker items.
        if (StringUtils.isEmpty(department)) {
            showToast("请选择部门");
            return;
        }
        if (StringUtils.isEmpty(postName)) {
            showToast("请设置岗位名称");
            return;
        }
        if (StringUtils.isEmpty(roleName)) {
            showToast("请选择员工角色");
            return;
        }

        // commit
        req.setName(name);
        // Fields the user left blank are still copied into the request as read from the inputs.
        req.setTelephone(phone);
        req.setSex(sex);
        if (!StringUtils.isEmpty(birthday)) {
            // The two dates are converted only when filled in, so an empty date leaves that field
            // of the reused request as it was.
            req.setBirthday(DateUtil.toTimeCode(birthday));
        }
        req.setAddress(address);
        req.setNativePlace(addressNative);
        req.setCultureDegree(culture);
        // An unpicked id type or department is sent as 0.
        req.setCertificatesType(mSelectKyIdKey != null ? CommonUtil.strToInt(mSelectKyIdKey.getValue()) : 0);
        req.setCertificatesCode(idNumber);
        req.setBankCardNumber(bankAccount);
        req.setOpenAccountBank(openBank);
        req.setUrgentContacts(contact);
        req.setUrgentContactsTelephone(contactPhone);
        req.setDepartmentId(mSelectDepart != null ? CommonUtil.strToInt(mSelectDepart.getValue()) : 0);
        req.setPostName(postName);
        if (!StringUtils.isEmpty(entryTime)) {
            req.setEntryTime(DateUtil.toTimeCode(entryTime));
        }
        req.setJobNumber(jobNumber);
        // An unpicked role is sent as "-1", although the role-name check above already stops a
        // commit while the role field is empty.
        req.setRoleId(mSelectRole != null ? mSelectRole.getValue() : "-1");
        // The request is reused between commits. Clearing first stops a second attempt from
        // sending the ids twice.
        req.getMenuIds().clear();
        req.getMenuIds().addAll(StaffMenuProxy.getMenuIds());

        // request
        EPApiRoleAndUser.addStaff(req, iconPath).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(new DataCallback() {
            @Override
            public void callback(Object data) {
                // The success path runs only after the request returns data: it shows a toast,
                // posts the staff refresh event for any listening list, and then closes the
                // screen.
                showToast("添加成功");

                // 更新列表
                EventBus.post(Event.Refresh_Staff_Online);

                // The screen closes only on success. If the request fails, the form stays open
                // with its inputs.
                finish();
            }
        }).execute();
    }

}

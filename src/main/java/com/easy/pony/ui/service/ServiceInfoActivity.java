/*
 * Shows one project's details, read from "_obj", and lets permitted users edit, share or delete
 * it. Permission checks decide which fields can be edited, whether the cost is masked, and whether
 * the share and save or delete controls appear. Project types and commission types load
 * asynchronously to fill the pickers. Picker choices and those loads write into the shared
 * ReqUpdateProject, and commit adds the typed fields before sending it. A successful update or
 * delete posts a refresh event and closes the screen.
 */
package com.easy.pony.ui.service;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.easy.pony.R;
import com.easy.pony.api.EPApiProject;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqUpdateProject;
import com.easy.pony.model.resp.RespProjectItemInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zw.android.framework.util.StringUtils;

public class ServiceInfoActivity extends BaseWithBackActivity {

    ShareToStoreLayout shareStore;
    InputLayout serviceName, serviceTime, servicePrice, serviceCostPrice, serviceGroup, serviceDeduct, serviceDeductExec, serviceDeductInput, serviceDeductExecInput;
    LinearLayout serviceDeductLayout, serviceDeductExecLayout;
    /**
     * Project passed in by the list screen. It stays null if nothing was passed, and then onCreate
     * stops before binding any views.
     */
    RespProjectItemInfo bean;
    List<OrderOptionEntity> groups, deducts;
    OrderOptionEntity mSelectGroup, mSelectDeduct, mSelectDeductExec;

    /**
     * Filled gradually: type fields and commission modes are set when types load or pickers
     * change, and the rest is set in commit. Values from earlier selections stay until they are
     * overwritten.
     */
    ReqUpdateProject req = new ReqUpdateProject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_service_info);
        setBaseTitle("项目详情");

        bean = (RespProjectItemInfo) mReader.readObject("_obj");

        // Without a project the screen shows a toast and stays blank. No listeners are attached,
        // so commit can never run with a null bean.
        if(bean == null) {
            showToast("没有数据");
            return;
        }

        serviceName = findViewById(R.id.service_name);
        serviceTime = findViewById(R.id.service_time);
        servicePrice = findViewById(R.id.service_price);
        serviceCostPrice = findViewById(R.id.service_cost_price);
        serviceGroup = findViewById(R.id.service_group);
        shareStore = findViewById(R.id.share_store_layout);
        serviceDeductLayout = findViewById(R.id.service_deduct_input_layout);
        serviceDeduct = findViewById(R.id.service_deduct);
        serviceDeductInput = findViewById(R.id.service_deduct_input);
        serviceDeductExecLayout = findViewById(R.id.service_deduct_exec_input_layout);
        serviceDeductExec = findViewById(R.id.service_deduct_exec);
        serviceDeductExecInput = findViewById(R.id.service_deduct_exec_input);

        serviceName.setContent(bean.getProjectName());
        servicePrice.setContent(String.valueOf(bean.getProjectPrice()));
        serviceTime.setContent(String.valueOf(bean.getWorkHours()));

        // Provisional group built from the project's own type. It keeps mSelectGroup non-null even
        // if the type list never loads or has no match.
        mSelectGroup = new OrderOptionEntity();
        mSelectGroup.setLabel(bean.getProjectTypeName());
        mSelectGroup.setValue(String.valueOf(bean.getProjectType()));

        if(!MenuUtil.checkProjectEditBaseInfo()) {
            serviceName.setEditMode(false);
            serviceTime.setEditMode(false);
            servicePrice.setEditMode(false);
            serviceCostPrice.setEditMode(false);
            serviceGroup.setEditMode(false);
        }
        // Without view permission, the cost field is left empty with a masked hint. commit later
        // falls back to the original cost when the field is still empty.
        if(!MenuUtil.checkProjectViewCost()) {
            serviceCostPrice.setContent(null);
            serviceCostPrice.setContentHint("*****");
        } else {
            serviceCostPrice.setContent(String.valueOf(bean.getCostPrice()));
        }
        // Runs after the base-info check, so cost edit permission alone can make the cost field
        // editable again even when the other base fields are locked.
        if(!MenuUtil.checkProjectEditCost()) {
            serviceCostPrice.setEditMode(false);
        } else {
            serviceCostPrice.setEditMode(true);
        }

        if(!MenuUtil.checkProjectEditCommission()) {
            serviceDeduct.setEditMode(false);
            serviceDeductInput.setEditMode(false);
            serviceDeductExec.setEditMode(false);
            serviceDeductExecInput.setEditMode(false);
        }

        shareStore.setSelect(bean.getStoreIds());
        // Sharing is on only when isShare is exactly 1; any other value shows it unchecked.
        shareStore.setChecked(bean.getIsShare() == 1);
        if(!MenuUtil.checkProjectShare()) {
            shareStore.setVisibility(View.GONE);
        }

        // Sale commission opens the picker with opType 1 and construction commission with 2;
        // showDeductType branches on this value.
        serviceDeduct.setOnSelectCallback((view, position) -> loadDeductType(1));
        serviceDeductExec.setOnSelectCallback((view, position) -> loadDeductType(2));

        // Matches the project's type, as a string, against each option value. On the first match
        // it fills the request's type, name and parent and shows the name. With no match the
        // provisional group built from the bean stays.
        EPContextData.getInstance().queryProjectTypes(mActivity, false, rows -> {
            if(CommonUtil.isEmpty(rows)) {
                return;
            }

            groups = rows;
            String strGroup = String.valueOf(bean.getProjectType());

            for(OrderOptionEntity n : groups) {
                if(!strGroup.equals(n.getValue())) {
                    continue;
                }
                mSelectGroup = n;
                req.setProjectType(n.getValue());
                req.setProjectTypeName(mSelectGroup.getName());
                req.setProjectTypeParent(mSelectGroup.getParentCodeKey());
                serviceGroup.setContent(n.getName());
                break;
            }
        });

        // Reuses loaded types when present, or loads them before opening the picker.
        serviceGroup.setOnSelectCallback((view, position) -> {
            if(CommonUtil.isEmpty(groups)) {
                EPContextData.getInstance().queryProjectTypes(mActivity, true, rows -> {
                    groups = rows;
                    showGroup();
                });
            } else {
                showGroup();
            }
        });

        EPContextData.getInstance().queryDeductType(mActivity, false, rows -> {
            deducts = rows;

            // Restores both commission settings from the project. Each mode becomes a string such
            // as "1" and is looked up among the loaded types. When a match is found, the picker,
            // amount, input section and request mode are filled in, and the input is formatted for
            // that mode.
            mSelectDeduct = findDeductType(String.valueOf(bean.getSaleCommissionMode()));
            if(mSelectDeduct != null) {
                serviceDeduct.setContent(mSelectDeduct.getName());
                serviceDeductInput.setContent(String.valueOf(bean.getSaleCommissionProportion()));
                serviceDeductLayout.setVisibility(View.VISIBLE);
                req.setSaleCommissionMode(CommonUtil.strToInt(mSelectDeduct.getValue()));
                updateDeductInput(mSelectDeduct.getValue(), serviceDeductInput);
            }

            mSelectDeductExec = findDeductType(String.valueOf(bean.getConstructionCommissionMode()));
            if(mSelectDeductExec != null) {
                serviceDeductExec.setContent(mSelectDeductExec.getName());
                serviceDeductExecInput.setContent(String.valueOf(bean.getConstructionCommissionProportion()));
                serviceDeductExecLayout.setVisibility(View.VISIBLE);
                req.setConstructionCommissionMode(CommonUtil.strToInt(mSelectDeductExec.getValue()));
                // Passes the same string that findDeductType matched, so the result equals passing
                // mSelectDeductExec.getValue().
                updateDeductInput(String.valueOf(bean.getConstructionCommissionMode()), serviceDeductExecInput);
            }
        });

        // Save and delete are both gated on the project-create permission, not on a separate edit
        // or delete permission.
        if(MenuUtil.checkProjectNew()) {
            findViewById(R.id.bnt_next).setVisibility(View.VISIBLE);
            findViewById(R.id.bnt_next).setOnClickListener(view -> commit());
            addRightMenu(Arrays.asList("删除"), view -> {
                showRemoveDialog();
            });
        } else {
            findViewById(R.id.bnt_next).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null while the list has not loaded or when no option value equals the given string
     * exactly.
     */
    private OrderOptionEntity findDeductType(String type) {
        if(deducts == null) {
            return null;
        }
        for(OrderOptionEntity opt : deducts) {
            if(opt.getValue().equals(type)) {
                return opt;
            }
        }
        return null;
    }

    private void showRemoveDialog() {
        DialogUtil.createWarningDialog(mActivity, "警告!", "确定要删除项目?")
                .setTitleVisibility(View.GONE)
                .setOnWarningCallback(() -> {
                    removeProject();
                })
                .show();
    }

    /**
     * Runs only after the user confirms the warning dialog. The screen closes only on a successful
     * response.
     */
    private void removeProject() {
        EPApiProject.removeProject(bean.getId())
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(resp -> {
                    showToast("删除成功");
                    // Tag Refresh_Project_Remove makes the project list clear its cache and reload.
                    EventBus.post(Event.Refresh_Project_Remove);
                    finish();
                })
                .execute();
    }

    /**
     * Loads the commission types on the first use if the initial load left them empty, then opens
     * the picker.
     */
    private void loadDeductType(int opType) {
        if(CommonUtil.isEmpty(deducts)) {
            EPContextData.getInstance().queryDeductType(mActivity, false, rows -> {
                deducts = rows;
                showDeductType(opType);
            });
        } else {
            showDeductType(opType);
        }
    }

    /**
     * Both commission pickers share this menu. Each option carries its OrderOptionEntity as the
     * tag, so the choice maps straight back to the option.
     */
    private void showDeductType(final int opType) {
        if(CommonUtil.isEmpty(deducts)) {
            return;
        }
        List<SelectItemEntity> list = new ArrayList<>();
        for(OrderOptionEntity entity : deducts) {
            list.add(new SelectItemEntity(entity.getName(), String.valueOf(entity.getValue()), entity));
        }
        DialogUtil.createBottomMenu(mActivity, list, selected -> {
            if(opType == 1) {
                mSelectDeduct = selected.getTag();
                req.setSaleCommissionMode(CommonUtil.strToInt(mSelectDeduct.getValue()));
                serviceDeduct.setContent(selected.getName());
                serviceDeductLayout.setVisibility(View.VISIBLE);
                // Clears the amount because a number typed for one mode (percentage or money)
                // doesn't apply to the other. The input is then reformatted for the new mode.
                serviceDeductInput.setContent("");
                updateDeductInput(mSelectDeduct.getValue(), serviceDeductInput);
            } else {
                mSelectDeductExec = selected.getTag();
                req.setConstructionCommissionMode(CommonUtil.strToInt(mSelectDeductExec.getValue()));
                serviceDeductExecLayout.setVisibility(View.VISIBLE);
                serviceDeductExec.setContent(selected.getName());
                serviceDeductExecInput.setContent("");
                updateDeductInput(mSelectDeductExec.getValue(), serviceDeductExecInput);
            }
        }).show();
    }

    /**
     * Mode "1" sets up a percentage input with unit "%" and float range (2, 2). Any other mode,
     * for example "2", sets up a money input with unit "元" and range (5, 2). Both cases use input
     * type "2" and mark the field as required.
     */
    private void updateDeductInput(String value, InputLayout inputLayout) {
        if("1".equals(value)) {
            inputLayout.setLabel("提成比例");
            inputLayout.setFloatRange(2, 2);
            inputLayout.setInputType("2");
            inputLayout.setUnit("%");
            inputLayout.setHint("请输入提成比例");
        } else {
            inputLayout.setLabel("提成金额");
            inputLayout.setFloatRange(5, 2);
            inputLayout.setInputType("2");
            inputLayout.setUnit("元");
            inputLayout.setHint("请输入提成金额");
        }
        inputLayout.setRequired(true);
    }

    /**
     * Does nothing when no types have loaded, so a tap with an empty list opens no menu.
     */
    private void showGroup() {
        if(CommonUtil.isEmpty(groups)) {
            return;
        }
        List<SelectItemEntity> list = new ArrayList<>();
        for(OrderOptionEntity entity : groups) {
            list.add(new SelectItemEntity(entity.getName(), String.valueOf(entity.getValue()), entity));
        }
        DialogUtil.createBottomMenu(mActivity, list, selected -> {
            mSelectGroup = selected.getTag();
            req.setProjectType(mSelectGroup.getValue());
            req.setProjectTypeName(mSelectGroup.getName());
            req.setProjectTypeParent(mSelectGroup.getParentCodeKey());
            serviceGroup.setContent(selected.getName());
        }).show();
    }

    /**
     * Checks fields in order and stops at the first problem with a toast: name, price, hours,
     * group, then both commission modes, then negative numbers. It fills the request and sends the
     * update.
     */
    private void commit() {
        String strName = serviceName.getContent();
        String strPrice = servicePrice.getContent();
        String strTime = serviceTime.getContent();
        String strCostPrice = serviceCostPrice.getContent();
        // With the cost masked and left blank, the project's stored cost is sent, so saving
        // doesn't change it. A user without view permission who typed a value sends that value
        // instead.
        if(StringUtils.isEmpty(strCostPrice) && !MenuUtil.checkProjectViewCost()) {
            strCostPrice = String.valueOf(bean.getCostPrice());
        }
        String strDeductNum = serviceDeductInput.getContent();
        String strDeductExecNum = serviceDeductExecInput.getContent();

        if(StringUtils.isEmpty(strName)) {
            showToast("请输入项目名称");
            return;
        }

        if(StringUtils.isEmpty(strPrice)) {
            showToast("请输入销售价");
            return;
        }

        if(StringUtils.isEmpty(strTime)) {
            showToast("请输入工时");
            return;
        }

        if(mSelectGroup == null) {
            showToast("请选择所属分类");
            return;
        }

        // Both commission modes must be set, either from the project's saved modes or from a
        // picker choice. If the commission types failed to load, saving stops here.
        if(mSelectDeduct == null) {
            showToast("请选择销售提成");
            return;
        }

        if(mSelectDeductExec == null) {
            showToast("请选择施工提成");
            return;
        }

        // Text is converted with strToFloat, and the checks reject only negative values, so 0
        // passes. For example, a price of "0" is saved as 0.0.
        float price = CommonUtil.strToFloat(strPrice);
        float time = CommonUtil.strToFloat(strTime);
        float costPrice = CommonUtil.strToFloat(strCostPrice);

        if(price < 0) {
            showToast("销售价必须大于或等于0");
            return;
        }

        if(costPrice < 0) {
            showToast("成本价必须大于或等于0");
            return;
        }

        if(time < 0) {
            showToast("工时必须大于0");
            return;
        }

        req.setId(bean.getId());
        req.setProjectName(strName);
        req.setProjectPrice(price);
        req.setWorkHours(time);
        req.setCostPrice(costPrice);
        // The type value and name are set again from mSelectGroup. The parent is set only where a
        // type is matched or picked, so it stays empty when the provisional group is used.
        req.setProjectType(mSelectGroup.getValue());
        req.setProjectTypeName(mSelectGroup.getName());

        // The commission inputs are not checked before converting; whatever strToFloat returns for
        // an empty field is sent as the amount.
        float saleCommission = CommonUtil.strToFloat(strDeductNum);
        float exeCommission = CommonUtil.strToFloat(strDeductExecNum);
        req.setSaleCommissionProportion(saleCommission);
        req.setConstructionCommissionProportion(exeCommission);

        if(shareStore.isChecked()) {
            List<Integer> stores = shareStore.getSelectStore();
            if(CommonUtil.isEmpty(stores)) {
                showToast("请选择需要分享的门店");
                return;
            }
            // Copies the selected store ids into a new list before storing it. With sharing on and
            // no store chosen, saving stops; with sharing off, only isShare is set to 0 and the
            // store list is not touched.
            List<Integer> result = new ArrayList<>();
            result.addAll(stores);
            req.setStoreIds(result);
            req.setIsShare(1);
        } else {
            req.setIsShare(0);
        }

        EPApiProject.updateProject(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(resp -> {
                    showToast("更新成功");
                    // Tag Refresh_Project_Update makes the project list reload with the updated values.
                    EventBus.post(Event.Refresh_Project_Update);
                    finish();
                })
                .execute();
    }
}

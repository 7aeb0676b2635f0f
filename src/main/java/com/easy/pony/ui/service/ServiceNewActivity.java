/*
 * Builds a new service project from a form and submits it after the user confirms. Picking a
 * category or a commission mode writes into the shared req object at once, and commit fills in the
 * remaining fields and runs the checks. The category list and the commission-type list load on the
 * first tap and are then cached in groups and deducts. Both commission pickers share deducts and
 * the same dialog code, and an int type tells them apart.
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
import com.easy.pony.model.req.ReqNewProject;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.util.StringUtils;

public class ServiceNewActivity extends BaseWithBackActivity {

    /**
     * Category options. They stay null or empty until the first tap on serviceGroup. An empty
     * result leaves them empty, so the next tap fetches again.
     */
    List<OrderOptionEntity> groups;
    /**
     * Commission types, loaded once and shared by the sales and construction pickers.
     */
    List<OrderOptionEntity> deducts;

    //项目分类
    OrderOptionEntity mSelectGroup;
    //提成方式
    OrderOptionEntity mSelectDeduct;
    //施工提成方式
    OrderOptionEntity mSelectDeductExec;

    InputLayout serviceName;
    InputLayout servicePrice;
    InputLayout serviceTime;
    InputLayout serviceCostPrice;
    InputLayout serviceGroup;

    ShareToStoreLayout shareStore;

    //销售提成方式布局
    LinearLayout serviceDeductLayout;
    InputLayout serviceDeduct;
    InputLayout serviceDeductInput;

    //施工提成方式布局
    LinearLayout serviceDeductExecLayout;
    InputLayout serviceDeductExec;
    InputLayout serviceDeductExecInput;

    /**
     * One request object for the screen's whole lifetime. Dialog callbacks and commit keep writing
     * into it, so values from an earlier failed commit attempt stay in it.
     */
    ReqNewProject req = new ReqNewProject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_service_new);
        setBaseTitle("新增项目");
        serviceName = findViewById(R.id.service_name);
        servicePrice = findViewById(R.id.service_price);
        serviceTime = findViewById(R.id.service_time);
        serviceCostPrice = findViewById(R.id.service_cost_price);
        serviceGroup = findViewById(R.id.service_group);
        shareStore = findViewById(R.id.share_store_layout);

        serviceDeductLayout = findViewById(R.id.service_deduct_input_layout);
        serviceDeduct = findViewById(R.id.service_deduct);
        serviceDeductInput = findViewById(R.id.service_deduct_input);

        serviceDeductExecLayout = findViewById(R.id.service_deduct_exec_input_layout);
        serviceDeductExec = findViewById(R.id.service_deduct_exec);
        serviceDeductExecInput = findViewById(R.id.service_deduct_exec_input);

        // The index and content arguments are ignored. The first tap loads the project types and
        // opens the menu from the load callback, and later taps open the cached list directly.
        serviceGroup.setOnSelectCallback((index, content) -> {
            if (CommonUtil.isEmpty(groups)) {
                EPContextData.getInstance().queryProjectTypes(mActivity, true, entities -> {
                    groups = entities;
                    showGroup();
                });
            } else {
                showGroup();
            }
        });

        //销售提成方式
        serviceDeduct.setOnSelectCallback((postion, content) -> loadDeductType(1));

        //施工提成方式
        serviceDeductExec.setOnSelectCallback((postion, content) -> loadDeductType(2));

        findViewById(R.id.bnt_next).setOnClickListener(view -> {
            commit();
        });
    }

    /**
     * Returns without showing anything if the list is still empty, so a failed or empty load makes
     * the tap do nothing.
     */
    private void showGroup() {
        if (CommonUtil.isEmpty(groups)) {
            return;
        }

        List<SelectItemEntity> dialogItems = new ArrayList<>();
        for (OrderOptionEntity o : groups) {
            // Each menu item carries its entity as the tag, so the selection callback gets the
            // whole OrderOptionEntity back.
            dialogItems.add(new SelectItemEntity(o.getName(), String.valueOf(o.getValue()), o));
        }

        DialogUtil.createBottomMenu(mActivity, dialogItems, detailDialogItems -> {
            mSelectGroup = detailDialogItems.getTag();
            // Category fields go into req when the user picks them, not at commit, and only a
            // non-null mSelectGroup shows commit that a category was chosen.
            req.setProjectType(mSelectGroup.getValue());
            req.setProjectTypeName(mSelectGroup.getName());
            req.setProjectTypeParent(mSelectGroup.getParentCodeKey());
            serviceGroup.setContent(detailDialogItems.getName());
        }).show();
    }

    /**
     * type 1 means sales commission. Any other value, in practice 2, takes the construction branch
     * in showDeductType.
     */
    private void loadDeductType(final int type) {
        if (CommonUtil.isEmpty(deducts)) {
            //获取提成类型
            EPContextData.getInstance().queryDeductType(mActivity, entities -> {
                deducts = entities;
                showDeductType(type);
            });
        } else {
            showDeductType(type);
        }
    }

    private void showDeductType(final int type) {
        if (CommonUtil.isEmpty(deducts)) {
            return;
        }

        List<SelectItemEntity> dialogItems = new ArrayList<>();
        for (OrderOptionEntity o : deducts) {
            dialogItems.add(new SelectItemEntity(o.getName(), String.valueOf(o.getValue()), o));
        }

        DialogUtil.createBottomMenu(mActivity, dialogItems, item -> {
            if (type == 1) {
                mSelectDeduct = item.getTag();
                // The commission value is a string, so it is converted with strToInt before it is
                // stored as the mode.
                req.setSaleCommissionMode(CommonUtil.strToInt(mSelectDeduct.getValue()));

                serviceDeduct.setContent(item.getName());
                serviceDeductLayout.setVisibility(View.VISIBLE);
                // The old input is cleared before relabelling, so a number typed under the earlier
                // mode (for example 10 as a percent) is not carried over as 10 元.
                serviceDeductInput.setContent("");
                updateDeductInput(mSelectDeduct.getValue(), serviceDeductInput);
            } else {
                mSelectDeductExec = item.getTag();
                req.setConstructionCommissionMode(CommonUtil.strToInt(mSelectDeductExec.getValue()));
                serviceDeductExecLayout.setVisibility(View.VISIBLE);
                serviceDeductExec.setContent(item.getName());
                serviceDeductExecInput.setContent("");
                updateDeductInput(mSelectDeductExec.getValue(), serviceDeductExecInput);
            }
        }).show();
    }

    /**
     * Only the mode string "1" sets up the percentage input. Every other value, null included,
     * gets the amount setup with the wider float range (5, 2).
     */
    private void updateDeductInput(final String mode, InputLayout deductInput) {
        if ("1".equals(mode)) {
            deductInput.setLabel("提成比例");
            deductInput.setFloatRange(2, 2);
            deductInput.setInputType("2");
            deductInput.setUnit("%");
            deductInput.setHint("请输入提成比例");
        } else {
            deductInput.setLabel("提成金额");
            deductInput.setFloatRange(5, 2);
            deductInput.setInputType("2");
            deductInput.setUnit("元");
            deductInput.setHint("请输入提成金额");
        }
        deductInput.setRequired(true);
    }

    /**
     * The checks run in order: name, price, hours, category, sales mode, construction mode, then
     * the numeric ranges. The first failure shows a toast and stops, so the user sees one message
     * at a time. Cost price is not checked for emptiness.
     */
    private void commit() {
        String name = serviceName.getContent();
        String price = servicePrice.getContent();
        String time = serviceTime.getContent();
        String costPrice = serviceCostPrice.getContent();
        String oneKeyContent = serviceDeductInput.getContent();
        String oneKeyContentExec = serviceDeductExecInput.getContent();

        if (StringUtils.isEmpty(name)) {
            showToast("请输入项目名称");
            return;
        }

        if (StringUtils.isEmpty(price)) {
            showToast("请输入销售价");
            return;
        }

        if (StringUtils.isEmpty(time)) {
            showToast("请输入工时");
            return;
        }

        if (mSelectGroup == null) {
            showToast("请选择所属分类");
            return;
        }

        if (mSelectDeduct == null) {
            showToast("请选择销售提成");
            return;
        }

        if (mSelectDeductExec == null) {
            showToast("请选择施工提成");
            return;
        }

        // Text is parsed only after the emptiness checks. What happens with non-numeric text
        // depends on CommonUtil.strToFloat.
        float fPrice = CommonUtil.strToFloat(price);
        float fTime = CommonUtil.strToFloat(time);
        float fCostPrice = CommonUtil.strToFloat(costPrice);
        if (fPrice < 0) {
            showToast("销售价必须大于或等于0");
            return;
        }

        if (fCostPrice < 0) {
            showToast("成本价必须大于或等于0");
            return;
        }

        if (fTime < 0) {
            showToast("工时必须大于0");
            return;
        }

        req.setProjectName(name);
        req.setProjectPrice(fPrice);
        req.setWorkHours(fTime);
        req.setCostPrice(fCostPrice);
        // Both commission inputs are read whatever the mode, so the proportion fields hold either
        // a percent or a 元 amount, matching the mode set earlier.
        req.setSaleCommissionProportion(CommonUtil.strToFloat(oneKeyContent));
        req.setConstructionCommissionProportion(CommonUtil.strToFloat(oneKeyContentExec));

        // With sharing on, at least one store has to be selected. The selected IDs are copied into
        // a new list before they go into req.
        if (shareStore.isChecked()) {
            List<Integer> selectStores = shareStore.getSelectStore();
            if (CommonUtil.isEmpty(selectStores)) {
                showToast("请选择需要分享的门店");
                return;
            } else {
                List<Integer> storeIds = new ArrayList<>();
                storeIds.addAll(selectStores);
                req.setStoreIds(storeIds);
                req.setIsShare(1);
            }
        } else {
            req.setIsShare(0);
        }

        // The request is sent only after the user confirms. On success, event Refresh_Project_Add is posted
        // before the screen closes.
        DialogUtil.createWarningDialog(mActivity, "", "确认新增项目?")
                .setTitleVisibility(View.GONE)
                .setOnWarningCallback(() -> {
                    EPApiProject.addProject(req).setTaskListener(EPSyncListener.create(mActivity)).setDataCallback(o -> {
                        showToast("添加成功");
                        EventBus.post(Event.Refresh_Project_Add);
                        finish();
                    }).execute();
                }).show();
    }
}

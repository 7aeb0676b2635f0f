/*
 * Collects a new part's fields, validates them and submits them through EPApiRepertory.addPart.
 * loadBase and loadOther bind the views and attach pickers. The category comes back from
 * SelectPartGroupActivity through onActivityResult, while unit, manufacturer type and commission
 * modes are fetched from EPContextData on first use and then offered in a bottom menu. Picker
 * choices are written into the shared req object or kept in fields, and commit copies the typed
 * values into req only after every check passes. On success the screen either returns a
 * ReqUpdatePart summary to its caller when _type is 1 or posts Refresh_Part_Add, and then closes.
 */
package com.easy.pony.ui.repertory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.OrderOptionItemEntity;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewPart;
import com.easy.pony.model.req.ReqUpdatePart;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.util.StringUtils;

public class PartNewActivity extends BaseWithBackActivity {
    /**
     * Read from the _type extra; 1 means the caller expects the created part back as an activity
     * result.
     */
    int mType;
    InputLayout partName;//商品名称
    InputLayout partGroup;//商品分类
    InputLayout partNo;//配件編號
    InputLayout partCost;//成本价格
    InputLayout partSalePrice;//銷售价格
    InputLayout partCount;//库存数量
    InputLayout partLimit;//预警数量
    Switch partInMinus;//负库存出库
    Switch partStatus;//商品启用
    InputLayout partSales;//销售提成方式
    InputLayout partSalesInput;//销售提成
    LinearLayout partSalesLayout;
    InputLayout partExec;//施工提成方式
    InputLayout partExecInput;//施工提成
    LinearLayout partExecLayout;
    InputLayout partUnit;//计量单位
    InputLayout partSize;//规格型号
    InputLayout partManufacturer;//制造商类型
    InputLayout partMadeIn;//產地
    InputLayout partBrand;//品牌
    InputLayout partUseCar;//适用车型
    InputLayout partDesc;//备注说明
    ShareToStoreLayout shareStore;//分享门店
    List<OrderOptionEntity> deducts;//提成方式
    List<OrderOptionEntity> partUnitItems;
    List<OrderOptionEntity> manufacturerType;
    /**
     * One request object is filled piece by piece: the pickers set the category, commission modes
     * and applicable model as they are chosen, and commit sets the rest before sending.
     */
    ReqNewPart req = new ReqNewPart();
    /**
     * mSelectSales and mSelectExec stay null until a commission mode is picked, and commit refuses
     * to submit while either one is null.
     */
    OrderOptionEntity mSelectSales;
    OrderOptionEntity mSelectExec;
    OrderOptionEntity partUnitItem;
    OrderOptionEntity selectManufacturer;
    /**
     * Set only from the category picker's result; commit checks this field, not the text shown in
     * partGroup, to decide whether a category was chosen.
     */
    OrderOptionItemEntity partGroupItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_part_new);
        setBaseTitle("新增商品");
        mType = mReader.readInt("_type");
        loadBase();
        loadOther();
        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            commit();
        });
    }

    private void loadBase() {
        partName = findViewById(R.id.part_name);
        partGroup = findViewById(R.id.part_group);
        partCost = findViewById(R.id.part_cost);
        partSalePrice = findViewById(R.id.part_sale_price);
        partCount = findViewById(R.id.part_count);
        partLimit = findViewById(R.id.part_limit);

        View dView = findViewById(R.id.part_sale_in_minus);
        TextView title_1 = dView.findViewById(R.id.input_label);
        TextView content_1 = dView.findViewById(R.id.input_content);
        partInMinus = dView.findViewById(R.id.bnt_switch);

        title_1.setText("负库存出库");
        content_1.setText("启用表示库存为'0'时允许下单");
        // Both switches start checked, so commit sends isNegative and isEnable as 1 unless the
        // user turns them off.
        partInMinus.setChecked(true);

        View dView2 = findViewById(R.id.part_sale_status);
        TextView title_2 = dView2.findViewById(R.id.input_label);
        TextView content_2 = dView2.findViewById(R.id.input_content);
        partStatus = dView2.findViewById(R.id.bnt_switch);
        title_2.setText("启用商品");
        content_2.setText("启用表示可在开单选择商品");
        partStatus.setChecked(true);

        partSalesLayout = findViewById(R.id.part_sale_deduct_layout);
        partSales = findViewById(R.id.part_sale_deduct);
        partSalesInput = findViewById(R.id.part_sale_deduct_input);

        partExecLayout = findViewById(R.id.part_exec_deduct_layout);
        partExec = findViewById(R.id.part_exec_deduct);
        partExecInput = findViewById(R.id.part_exec_deduct_input);

        partGroup.setOnSelectCallback((v, p) -> {
            // Request code 165 links this picker to the matching branch in onActivityResult.
            NextWriter.with(mActivity).toClass(SelectPartGroupActivity.class).requestCode(165).next();
        });
        // The argument tells showDeductType which side the chosen mode belongs to: 1 for sales
        // commission, 2 for construction commission.
        partSales.setOnSelectCallback((v, p) -> loadDeductType(1));
        partExec.setOnSelectCallback((v, p) -> loadDeductType(2));
    }

    private void loadOther() {
        partUnit = findViewById(R.id.part_unit);
        partNo = findViewById(R.id.part_no);
        partSize = findViewById(R.id.part_size);
        partManufacturer = findViewById(R.id.part_manufacturer);
        partMadeIn = findViewById(R.id.part_made_in);
        partBrand = findViewById(R.id.part_brand);
        partUseCar = findViewById(R.id.part_use_car);
        partDesc = findViewById(R.id.part_desc);

        shareStore = findViewById(R.id.share_store_layout);

        partUnit.setOnSelectCallback((v, p) -> {
            // Units are fetched on the first tap and cached in partUnitItems; if the fetch yields
            // an empty list, showPartUnit does nothing and the next tap fetches again.
            if (CommonUtil.isEmpty(partUnitItems)) {
                //门店商品单位
                EPContextData.getInstance().queryPartUnit(mActivity, (result) -> {
                    partUnitItems = result;
                    showPartUnit();
                });
            } else {
                showPartUnit();
            }

        });

        // Uses the same fetch-once pattern as the unit picker, with the result cached in
        // manufacturerType.
        partManufacturer.setOnSelectCallback((v, p) -> {
            if (CommonUtil.isEmpty(manufacturerType)) {
                //制造商类型
                EPContextData.getInstance().queryManufacturerType(mActivity, (result) -> {
                    manufacturerType = result;
                    showManufacturerType();
                });
            } else {
                showManufacturerType();
            }

        });

        partUseCar.setOnSelectCallback((v, p) -> {
            DialogUtil.createCarDialog(mActivity)
                    .setOnSelectCarType((select_brand, select_category, select_model) -> {
                        // Only the model's name is kept, both on screen and in req; the brand and
                        // category passed by the dialog are not used.
                        partUseCar.setContent(select_model.getName());
                        req.setApplyModel(select_model.getName());
                    }).show();
        });
    }

    private void showPartUnit() {
        if (CommonUtil.isEmpty(partUnitItems))
            return;
        List<SelectItemEntity> options = new ArrayList<>();
        for (OrderOptionEntity option : partUnitItems) {
            // Each menu entry carries its source option as its tag, so the callback gets the full
            // OrderOptionEntity back without a lookup.
            options.add(new SelectItemEntity(option.getName(), String.valueOf(option.getValue()), option));
        }
        DialogUtil.createBottomMenu(mActivity, options, (v) -> {
            partUnitItem = v.getTag();
            partUnit.setContent(partUnitItem.getName());
        }).show();
    }

    private void showManufacturerType() {
        if (CommonUtil.isEmpty(manufacturerType))
            return;
        List<SelectItemEntity> options = new ArrayList<>();
        for (OrderOptionEntity option : manufacturerType) {
            options.add(new SelectItemEntity(option.getName(), String.valueOf(option.getValue()), option));
        }
        DialogUtil.createBottomMenu(mActivity, options, (v) -> {
            // Kept for commit, which sends this option's key rather than its value as the
            // manufacturer type.
            selectManufacturer = v.getTag();
            partManufacturer.setContent(selectManufacturer.getName());
        }).show();
    }

    private void loadDeductType(int pos) {
        // Sales and construction share one cached list of modes, so the first call for either side
        // fetches it for both.
        if (CommonUtil.isEmpty(deducts)) {
            //提成方式
            EPContextData.getInstance().queryDeductType(mActivity, (result) -> {
                deducts = result;
                showDeductType(pos);
            });
        } else {
            showDeductType(pos);
        }
    }

    private void showDeductType(int pos) {
        if (CommonUtil.isEmpty(deducts))
            return;
        List<SelectItemEntity> deductTypes = new ArrayList<>();
        for (OrderOptionEntity deduct : deducts) {
            deductTypes.add(new SelectItemEntity(deduct.getName(), String.valueOf(deduct.getValue()), deduct));
        }
        DialogUtil.createBottomMenu(mActivity, deductTypes, (v) -> {
            if (pos == 1) {
                // Choosing a mode stores it, writes its parsed value into req, reveals the input
                // row and clears any earlier figure, because a number typed for a percentage would
                // be wrong as an amount and the other way round.
                mSelectSales = v.getTag();
                req.setSaleCommissionMode(CommonUtil.strToInt(mSelectSales.getValue()));

                partSales.setContent(v.getName());
                partSalesLayout.setVisibility(View.VISIBLE);
                partSalesInput.setContent("");
                updateDeductInput(mSelectSales.getValue(), partSalesInput);
            } else {
                mSelectExec = v.getTag();
                req.setConstructionCommissionMode(CommonUtil.strToInt(mSelectExec.getValue()));

                partExecLayout.setVisibility(View.VISIBLE);
                partExec.setContent(v.getName());
                partExecInput.setContent("");
                updateDeductInput(mSelectExec.getValue(), partExecInput);
            }
        }).show();
    }

    private void updateDeductInput(String value, InputLayout inputLayout) {
        // Mode value "1" turns the field into a percentage input; any other value, null included,
        // makes it a money amount in 元, and setFloatRange gets (5, 2) instead of (2, 2).
        if ("1".equals(value)) {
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
        // Either way the input is marked required, but commit itself only rejects a negative
        // parsed value.
        inputLayout.setRequired(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The chosen category comes back under _obj; its value, its name and its parent's key and
        // name all go into req, and the item is kept so commit can check that a category was
        // chosen.
        if (requestCode == 165) {
            partGroupItem = (OrderOptionItemEntity) AppBundleUtil.attach(data).findObject("_obj");
            partGroup.setContent(partGroupItem.getName());
            req.setPartsType(partGroupItem.getValue());
            req.setPartsTypeName(partGroupItem.getName());
            req.setPartsTypeParent(partGroupItem.getParentCodeKey());
            req.setPartsTypeParentName(partGroupItem.getParentCodeName());
        }
    }

    private void commit() {
        String name = partName.getContent();
        String group = partGroup.getContent();
        // All numbers are parsed with CommonUtil before any check; the checks below then run in a
        // fixed order, and the first failure shows a toast and stops the commit.
        float cost = CommonUtil.strToFloat(partCost.getContent());
        float salePrice = CommonUtil.strToFloat(partSalePrice.getContent());
        int count = CommonUtil.strToInt(partCount.getContent());
        int limit = CommonUtil.strToInt(partLimit.getContent());
        float salesDeduct = CommonUtil.strToFloat(partSalesInput.getContent());
        float execDeduct = CommonUtil.strToFloat(partExecInput.getContent());

        //选填
        String partNo_ = partNo.getContent();
        String size = partSize.getContent();
        String madeIn = partMadeIn.getContent();
        String brand = partBrand.getContent();
        String remark = partDesc.getContent();

        if (StringUtils.isEmpty(name)) {
            showToast("请输入商品名称");
            return;
        }
        if (partGroupItem == null) {
            showToast("请选择商品分类");
            return;
        }
        if (cost < 0) {
            showToast("无效商品成本价格");
            return;
        }
        if (salePrice < 0) {
            showToast("无效商品销售价格");
            return;
        }
        if (count < 0) {
            showToast("请输入有效库存数量");
            return;
        }
        if (limit < 0) {
            showToast("无效预警值");
            return;
        }
        if (mSelectSales == null) {
            showToast("请选择销售提成方式");
            return;
        }
        if (salesDeduct < 0) {
            showToast("无效销售提成值");
            return;
        }
        if (mSelectExec == null) {
            showToast("请选择施工提成方式");
            return;
        }
        if (execDeduct < 0) {
            showToast("无效施工提成值");
            return;
        }

        // Typed values reach req only after every check passes, but the values set earlier by the
        // pickers are already in req.
        req.setPartsName(name);
        req.setCostPrice(cost);
        req.setSalesPrice(salePrice);
        req.setStockNumber(count);
        req.setWarnValue(limit);
        req.setIsNegative(partInMinus.isChecked() ? 1 : 0);
        req.setIsEnable(partStatus.isChecked() ? 1 : 0);
        req.setSaleCommissionProportion(salesDeduct);
        req.setConstructionCommissionProportion(execDeduct);
        // Unit and manufacturer are optional and change req only when picked; the unit sends its
        // value while the manufacturer sends its key.
        if (partUnitItem != null) {
            req.setMeasurementUnit(CommonUtil.strToInt(partUnitItem.getValue()));
        }
        req.setPartsCode(partNo_);
        req.setPartsSpecifications(size);
        if (selectManufacturer != null) {
            req.setManufacturerType(CommonUtil.strToInt(selectManufacturer.getKey()));
        }
        req.setProductionAddress(madeIn);
        req.setBrand(brand);
        req.setRemarks(remark);

        // Sharing needs at least one selected store, and the ids are copied into a new list before
        // they go into req. Returning here leaves the partly filled req in place, and the next
        // commit overwrites those fields.
        if (shareStore.isChecked()) {
            List<Integer> stores = shareStore.getSelectStore();
            if (CommonUtil.isEmpty(stores)) {
                showToast("请选择需要分享的门店");
                return;
            }

            List<Integer> values = new ArrayList<>();
            values.addAll(stores);
            req.setStoreIds(values);
            req.setIsShare(1);
        } else {
            req.setIsShare(0);
        }

        EPApiRepertory.addPart(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<String>) id -> {
                    showToast("添加成功");
                    // In select mode a summary goes back to the caller and no event is broadcast;
                    // otherwise Refresh_Part_Add is posted, which PartManagerActivity handles by
                    // clearing its stock cache and reloading.
                    if (mType == 1) {
                        // This local req shadows the field, hence this.req for the submitted
                        // values; the caller receives the new id, the name and both prices under
                        // _obj.
                        ReqUpdatePart req = new ReqUpdatePart();
                        req.setId(CommonUtil.strToInt(id));
                        req.setPartsName(this.req.getPartsName());
                        req.setSalesPrice(this.req.getSalesPrice());
                        req.setCostPrice(this.req.getCostPrice());
                        Intent intent = new Intent();
                        intent.putExtra("_obj", req);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        //刷新库存
                        EventBus.post(Event.Refresh_Part_Add);
                    }
                    // The screen closes in both cases, and in select mode setResult has already
                    // run, so the caller gets the result.
                    finish();
                })
                .execute();
    }
}

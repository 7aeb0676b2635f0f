/*
 * Shows one stock part, fetched by the id passed in, and lets the user edit its fields and
 * commission settings before sending them back as an update request. onCreate reads the id and
 * calls queryPartInfo. Its callback stores the response in mInfo and runs loadInfo, which binds
 * views through loadBase and loadOther and then applies permission checks. Picks made in dialogs
 * and in the group picker write straight into the shared req object; commit copies the remaining
 * field text into it, validates and submits. The top-right menu opens a bubble with stock loss,
 * stock gain, return and delete actions.
 */
package com.easy.pony.ui.repertory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.easy.pony.model.req.ReqUpdatePart;
import com.easy.pony.model.resp.RespPartInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.view.DialogInputValue;
import com.easy.pony.view.InputLayout;
import com.easy.pony.view.ShareToStoreLayout;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.util.StringUtils;

public class PartInfoActivity extends BaseWithBackActivity {

    /**
     * Part id read in onCreate; a value of zero or below closes the screen before any query is
     * made.
     */
    int partId;
    /**
     * Update request built up over the screen's lifetime: group picks, commission mode picks and
     * the car model choice write into it as they happen, and commit fills in the rest just before
     * sending.
     */
    ReqUpdatePart req = new ReqUpdatePart();
    /**
     * Last loaded part details, null until the first query returns; showMenu returns early while
     * it is null, and each reload replaces it.
     */
    RespPartInfo mInfo;
    /**
     * Bubble menu under the right-hand button, built on first use in showMenu and kept for later
     * taps.
     */
    Dialog bubbleDialog;
    TextView bntOp;

    InputLayout partName, partGroup, partCost, partSalePrice;
    InputLayout partCount, partLimit;
    InputLayout partSales, partSalesInput;
    LinearLayout partSalesLayout;
    InputLayout partExec, partExecInput;
    LinearLayout partExecLayout;

    InputLayout partUnit, partNo, partSize, partManufacturer, partMadeIn, partBrand;
    InputLayout partUseCar, partDesc;
    ShareToStoreLayout shareStore;
    Switch partInMinus;
    Switch partStatus;
    /**
     * Commission mode options shared by both the sales and the construction pickers, filled either
     * by the load in loadBase or by the first picker tap.
     */
    List<OrderOptionEntity> deducts;
    /**
     * Chosen sales and construction commission modes; commit refuses to send while either is null,
     * which is the case when the saved mode matches no option.
     */
    OrderOptionEntity mSelectSales, mSelectExec;

    /**
     * Unit options and the chosen unit; commit sets a unit on req only when one was matched on
     * load or picked.
     */
    List<OrderOptionEntity> partUnitItems;
    OrderOptionEntity partUnitItem;

    /**
     * Manufacturer type options and the chosen type, filled the same way as the unit pair above.
     */
    List<OrderOptionEntity> manufacturerType;
    OrderOptionEntity selectManufacturer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_part_info);
        setBaseTitle("商品详情");
        partId = mReader.readInt("_id");
        // An invalid id gives a toast and finishes; the return keeps the menu and query from being
        // set up on a closing activity.
        if (partId <= 0) {
            showToast("数据错误");
            finish();
            return;
        }
        // Only one menu entry is added, so get(0) is its view, which the bubble menu later uses as
        // its anchor.
        bntOp = addRightMenu(Arrays.asList("操作"), v -> {
            showMenu();
        }).get(0);
        // The first load shows progress; reloads after stock actions pass false.
        queryPartInfo(true);
    }

    /**
     * Fetches the part by partId and, on success, stores it and rebinds every view. It is called
     * again after each stock loss, gain or return so the shown counts follow the server.
     */
    final void queryPartInfo(boolean progress) {
        EPApiRepertory.queryPart(partId)
                .setTaskListener(EPSyncListener.create(mActivity).enableProgress(progress))
                .setDataCallback((DataCallback<RespPartInfo>) info -> {
                    mInfo = info;
                    loadInfo();
                }).execute();
    }

    /**
     * Binds the views from mInfo, then turns fields read-only according to the user's permissions.
     */
    private void loadInfo() {
        loadBase();
        loadOther();
        // Runs after loadBase, so a user without base-info edit rights ends up with a read-only
        // cost field even if loadBase enabled it for cost-edit rights.
        if (!MenuUtil.checkPartEditBaseInfo()) {
            partName.setEditMode(false);
            partGroup.setEditMode(false);
            partCost.setEditMode(false);
            partSalePrice.setEditMode(false);
            // inventory
            partLimit.setEditMode(false);
            partInMinus.setEnabled(false);
            partStatus.setEnabled(false);
            // other
            partUnit.setEditMode(false);
            partNo.setEditMode(false);
            partSize.setEditMode(false);
            partManufacturer.setEditMode(false);
            partMadeIn.setEditMode(false);
            partBrand.setEditMode(false);
            partUseCar.setEditMode(false);
            partDesc.setEditMode(false);
        }
        // Commission pickers and inputs are locked apart from base info, so a user may be able to
        // edit one group but not the other.
        if (!MenuUtil.checkPartEditCommission()) {
            partSales.setEditMode(false);
            partSalesInput.setEditMode(false);
            partExec.setEditMode(false);
            partExecInput.setEditMode(false);
        }

        // Stock count is always read-only here; it changes only through the menu's loss, gain and
        // return actions, and commit sends the loaded number back.
        partCount.setEditMode(false);

        // The save button appears only with the part-create permission; without it commit cannot
        // be reached from this screen.
        if (MenuUtil.checkPartNew()) {
            findViewById(R.id.bnt_next).setVisibility(View.VISIBLE);
            findViewById(R.id.bnt_next).setOnClickListener(v -> {
                commit();
            });
        } else {
            findViewById(R.id.bnt_next).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the base views, wires their pickers and fills them from mInfo. It then starts an
     * asynchronous load of commission modes whose callback matches the part's saved modes.
     */
    private void loadBase() {
        partName = (InputLayout) findViewById(R.id.part_name);

        partGroup = (InputLayout) findViewById(R.id.part_group);

        partCost = (InputLayout) findViewById(R.id.part_cost);
        partSalePrice = (InputLayout) findViewById(R.id.part_sale_price);

        partCount = (InputLayout) findViewById(R.id.part_count);
        partLimit = (InputLayout) findViewById(R.id.part_limit);

        {
            // Both switch rows use the same inner layout, so the label, hint and switch are found
            // inside each included view; the checked default is overwritten from mInfo further
            // down.
            View partInMinusView = findViewById(R.id.part_sale_in_minus);
            TextView label = (TextView) partInMinusView.findViewById(R.id.input_label);
            TextView content = (TextView) partInMinusView.findViewById(R.id.input_content);
            partInMinus = (Switch) partInMinusView.findViewById(R.id.bnt_switch);
            label.setText("负库存出库");
            content.setText("启用表示库存为'0'时允许下单");
            partInMinus.setChecked(true);

            View partStatusView = findViewById(R.id.part_sale_status);
            label = (TextView) partStatusView.findViewById(R.id.input_label);
            content = (TextView) partStatusView.findViewById(R.id.input_content);
            partStatus = (Switch) partStatusView.findViewById(R.id.bnt_switch);
            label.setText("启用商品");
            content.setText("启用表示可在开单选择商品");
            partStatus.setChecked(true);
        }

        partSalesLayout = (LinearLayout) findViewById(R.id.part_sale_deduct_layout);
        partSales = (InputLayout) findViewById(R.id.part_sale_deduct);
        partSalesInput = (InputLayout) findViewById(R.id.part_sale_deduct_input);

        partExecLayout = (LinearLayout) findViewById(R.id.part_exec_deduct_layout);
        partExec = (InputLayout) findViewById(R.id.part_exec_deduct);
        partExecInput = (InputLayout) findViewById(R.id.part_exec_deduct_input);

        // Opens the group picker with request code 165; onActivityResult handles that code and
        // writes the chosen group into req.
        partGroup.setOnSelectCallback((view, position) -> {
            NextWriter.with(mActivity)
                    .toClass(SelectPartGroupActivity.class)
                    .requestCode(165)
                    .next();
        });

        // Type 1 picks the sales commission mode and type 2 the construction mode;
        // selectDeductType branches on this number.
        partSales.setOnSelectCallback((view, position) -> {
            loadDeductType(1);
        });
        partExec.setOnSelectCallback((view, position) -> {
            loadDeductType(2);
        });

        // init
        partName.setContent(mInfo.getPartsName());
        partGroup.setContent(mInfo.getPartsTypeName());
        // The loaded group is copied into req so that saving without a new group pick still sends
        // the current group.
        req.setPartsType(mInfo.getPartsType());
        req.setPartsTypeName(mInfo.getPartsTypeName());
        req.setPartsTypeParent(mInfo.getPartsTypeParent());
        req.setPartsTypeParentName(mInfo.getPartsTypeParentName());

        // Without view permission the cost field is emptied and shows a mask hint; commit then
        // substitutes the loaded cost so the hidden value is not overwritten.
        if (!MenuUtil.checkPartViewCost()) {
            partCost.setContent(null);
            partCost.setContentHint("*****");
        } else {
            partCost.setContent(String.valueOf(mInfo.getCostPrice()));
        }
        if (!MenuUtil.checkPartEditCost()) {
            partCost.setEditMode(false);
        } else {
            partCost.setEditMode(true);
        }

        partSalePrice.setContent(String.valueOf(mInfo.getSalesPrice()));
        // The unit text of the stock row becomes a link to the stock record screen for this part's
        // id.
        partCount.setUnitColor(Color.parseColor("#5395EE"));
        partCount.setUnit("库存记录");
        partCount.getUnitView().setOnClickListener(v -> {
            NextWriter.with(mActivity)
                    .put("stockId", mInfo.getId())
                    .toClass(RecordInfoActivity.class)
                    .next();
        });
        partCount.setContent(String.valueOf(mInfo.getStockNumber()));
        partLimit.setContent(String.valueOf(mInfo.getWarnValue()));
        // Flags arrive as integers and only 1 counts as on, so 0 or any other value leaves the
        // switch off.
        partInMinus.setChecked(mInfo.getIsNegative() == 1);
        partStatus.setChecked(mInfo.getIsEnable() == 1);

        // load deduct
        EPContextData.getInstance().queryDeductType(mActivity, false, list -> {
            // The options arrive asynchronously, so the saved modes are matched here, after
            // deducts has been set.
            deducts = list;

            {
                // The saved mode number is turned into text to compare with option values; for
                // example mode 1 matches the option whose value is "1".
                OrderOptionEntity sale = findOrderOptionEntity(String.valueOf(mInfo.getSaleCommissionMode()));
                mSelectSales = sale;
                // With no match, mSelectSales stays null and the input row is not shown here, so
                // commit will ask the user to pick a mode.
                if (sale != null) {
                    partSales.setContent(sale.getName());
                    partSalesInput.setContent(String.valueOf(mInfo.getSaleCommissionProportion()));
                    partSalesLayout.setVisibility(View.VISIBLE);

                    req.setSaleCommissionMode(CommonUtil.strToInt(mSelectSales.getValue()));
                    // Gives the amount field the label, unit and number range of the matched mode.
                    updateDeductInput(mSelectSales.getValue(), partSalesInput);
                }
            }

            {
                OrderOptionEntity exec = findOrderOptionEntity(String.valueOf(mInfo.getConstructionCommissionMode()));
                mSelectExec = exec;
                if (exec != null) {
                    partExec.setContent(exec.getName());
                    partExecInput.setContent(String.valueOf(mInfo.getConstructionCommissionProportion()));
                    partExecLayout.setVisibility(View.VISIBLE);

                    req.setConstructionCommissionMode(CommonUtil.strToInt(mSelectExec.getValue()));
                    updateDeductInput(mSelectExec.getValue(), partExecInput);
                }
            }
        });
    }

    /**
     * Linear search of deducts by exact string value, returning the first match or null; it relies
     * on deducts having been set, which loadBase's callback does before calling it.
     */
    private OrderOptionEntity findOrderOptionEntity(String val) {
        for (OrderOptionEntity o : deducts) {
            if (o.getValue().equals(val)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Looks up the remaining descriptive views, wires the unit, manufacturer and car model
     * pickers, fills text fields from mInfo, and loads the unit and manufacturer lists to show the
     * saved choices.
     */
    private void loadOther() {
        partUnit = (InputLayout) findViewById(R.id.part_unit);

        partNo = (InputLayout) findViewById(R.id.part_no);
        partSize = (InputLayout) findViewById(R.id.part_size);
        partManufacturer = (InputLayout) findViewById(R.id.part_manufacturer);
        partMadeIn = (InputLayout) findViewById(R.id.part_made_in);
        partBrand = (InputLayout) findViewById(R.id.part_brand);

        partUseCar = (InputLayout) findViewById(R.id.part_use_car);
        partDesc = (InputLayout) findViewById(R.id.part_desc);

        shareStore = (ShareToStoreLayout) findViewById(R.id.share_store_layout);

        // Uses the cached unit list when present; otherwise fetches it and shows the menu from the
        // callback.
        partUnit.setOnSelectCallback((view, position) -> {
            if (CommonUtil.isEmpty(partUnitItems)) {
                EPContextData.getInstance().queryPartUnit(mActivity, list -> {
                    partUnitItems = list;
                    showPartUnit();
                });
            } else {
                showPartUnit();
            }
        });

        partManufacturer.setOnSelectCallback((view, pos) -> {
            if (CommonUtil.isEmpty(manufacturerType)) {
                EPContextData.getInstance().queryManufacturerType(mActivity, list -> {
                    manufacturerType = list;
                    showManufacturerType();
                });
            } else {
                showManufacturerType();
            }
        });
        // The picked car type name goes both to the field and to req; commit later sets req's
        // model from the field text, which holds the same name.
        partUseCar.setOnSelectCallback((v, p) -> {
            DialogUtil.createCarDialog(mActivity)
                    .setOnSelectCarType((brand, series, type) -> {
                        partUseCar.setContent(type.getName());
                        req.setApplyModel(type.getName());
                    }).show();
        });

        // init
        partNo.setContent(mInfo.getPartsCode());
        partSize.setContent(mInfo.getPartsSpecifications());
        partMadeIn.setContent(mInfo.getProductionAddress());
        partBrand.setContent(mInfo.getBrand());
        partDesc.setContent(mInfo.getRemarks());
        partUseCar.setContent(mInfo.getApplyModel());
        shareStore.setSelect(mInfo.getStoreIds());
        shareStore.setChecked(mInfo.getIsShare() == 1);

        // Matches the saved unit by parsing each option value as an int; for example a measurement
        // unit of 3 selects the option with value "3", and the break keeps the first match.
        EPContextData.getInstance().queryPartUnit(mActivity, false, list -> {
            partUnitItems = list;
            for (OrderOptionEntity e : partUnitItems) {
                if (CommonUtil.strToInt(e.getValue()) == mInfo.getMeasurementUnit()) {
                    partUnitItem = e;
                    partUnit.setContent(e.getName());
                    break;
                }
            }
        });

        EPContextData.getInstance().queryManufacturerType(mActivity, false, list -> {
            manufacturerType = list;
            for (OrderOptionEntity e : manufacturerType) {
                if (CommonUtil.strToInt(e.getValue()) == mInfo.getManufacturerType()) {
                    selectManufacturer = e;
                    partManufacturer.setContent(e.getName());
                    break;
                }
            }
        });

        // Sharing controls are hidden without share permission, but commit still reads their
        // checked state.
        if (!MenuUtil.checkPartShareTo()) {
            shareStore.setVisibility(View.GONE);
        } else {
            shareStore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the units as a bottom menu whose entries carry their option as tag, so a pick is
     * stored directly; an empty list shows nothing.
     */
    private void showPartUnit() {
        if (CommonUtil.isEmpty(partUnitItems))
            return;

        List<SelectItemEntity> items = new ArrayList<>();
        for (OrderOptionEntity o : partUnitItems) {
            items.add(new SelectItemEntity(o.getName(), String.valueOf(o.getValue()), o));
        }
        DialogUtil.createBottomMenu(mActivity, items, item -> {
            partUnitItem = item.getTag();
            partUnit.setContent(partUnitItem.getName());
        }).show();
    }

    private void showManufacturerType() {
        if (CommonUtil.isEmpty(manufacturerType))
            return;

        List<SelectItemEntity> items = new ArrayList<>();
        for (OrderOptionEntity o : manufacturerType) {
            items.add(new SelectItemEntity(o.getName(), String.valueOf(o.getValue()), o));
        }
        DialogUtil.createBottomMenu(mActivity, items, item -> {
            selectManufacturer = item.getTag();
            partManufacturer.setContent(selectManufacturer.getName());
        }).show();
    }

    /**
     * Loads the commission options on first use, then shows the picker for the given type.
     */
    private void loadDeductType(int type) {
        if (CommonUtil.isEmpty(deducts)) {
            EPContextData.getInstance().queryDeductType(mActivity, list -> {
                deducts = list;
                showDeductType(type);
            });
        } else {
            showDeductType(type);
        }
    }

    private void showDeductType(int type) {
        if (CommonUtil.isEmpty(deducts))
            return;

        List<SelectItemEntity> items = new ArrayList<>();
        for (OrderOptionEntity o : deducts) {
            items.add(new SelectItemEntity(o.getName(), String.valueOf(o.getValue()), o));
        }
        DialogUtil.createBottomMenu(mActivity, items, item ->
                selectDeductType(type, item.getTag())).show();

    }

    /**
     * Applies a picked mode: stores it, writes its number into req, shows the input row and clears
     * the old amount, because a value typed for one mode, such as a percent, does not carry over
     * to another, such as a money amount.
     */
    private void selectDeductType(int type, OrderOptionEntity o) {
        if (type == 1) {
            mSelectSales = o;
            req.setSaleCommissionMode(CommonUtil.strToInt(mSelectSales.getValue()));
            partSales.setContent(mSelectSales.getName());
            partSalesLayout.setVisibility(View.VISIBLE);
            partSalesInput.setContent("");
            updateDeductInput(mSelectSales.getValue(), partSalesInput);
        } else {
            mSelectExec = o;
            req.setConstructionCommissionMode(CommonUtil.strToInt(mSelectExec.getValue()));
            partExecLayout.setVisibility(View.VISIBLE);
            partExec.setContent(mSelectExec.getName());
            partExecInput.setContent("");
            updateDeductInput(mSelectExec.getValue(), partExecInput);
        }
    }

    /**
     * Mode "1" sets the field up for a percentage with float range (2, 2) and unit %, any other
     * mode value for a money amount with range (5, 2) and unit 元; both make the field required.
     */
    private void updateDeductInput(String value, InputLayout input) {
        if ("1".equals(value)) { // percent
            input.setLabel("提成比例");
            input.setFloatRange(2, 2);
            input.setInputType("2");
            input.setUnit("%");
            input.setHint("请输入提成比例");
        } else { // money
            input.setLabel("提成金额");
            input.setFloatRange(5, 2);
            input.setInputType("2");
            input.setUnit("元");
            input.setHint("请输入提成金额");
        }
        input.setRequired(true);
    }

    /**
     * Builds the bubble menu once and shows it under the menu button unless it is already showing.
     */
    private void showMenu() {
        if (mInfo == null)
            return;

        if (null == bubbleDialog) {
            View inflate = getLayoutInflater().inflate(R.layout.view_pop_part_check, null);
            TextView check1 = (TextView) inflate.findViewById(R.id.bnt_check_1);
            TextView check2 = (TextView) inflate.findViewById(R.id.bnt_check_2);
            TextView check3 = (TextView) inflate.findViewById(R.id.bnt_check_3);
            TextView check4 = (TextView) inflate.findViewById(R.id.bnt_check_4);

            // One listener serves all four buttons and tells them apart by view id; after opening
            // the matching dialog it dismisses the bubble.
            View.OnClickListener onClick = v -> {
                if (v.getId() == R.id.bnt_check_1) {
                    DialogUtil.createNumberDialog(mActivity)
                            .setTitle("请输入盘亏数量")
                            .setHint("请输入数量")
                            .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                                @Override
                                public void onValue(double value) {
                                    // The entered number is truncated to an int, so 2.9 becomes 2
                                    // and 0.5 becomes 0, which is rejected as not positive.
                                    int v = (int) value;
                                    if (v <= 0) {
                                        showToast("无效盘亏数量");
                                        return;
                                    }

                                    // The last argument 0 marks a stock loss; the gain action
                                    // below sends 1 to the same call.
                                    EPApiRepertory.inventoryPart(mInfo.getId(), v, 0)
                                            .setTaskListener(EPSyncListener.create(mActivity))
                                            .setDataCallback(o -> {
                                                // Other screens learn of the change through the
                                                // event bus, and the details reload without progress
                                                // so the new stock count shows.
                                                EventBus.post(Event.Refresh_Part_Update);
                                                DialogUtil.createHintDialog(mActivity)
                                                        .setHint("盘亏成功，库存数量已更新")
                                                        .show();
                                                queryPartInfo(false);
                                            }).execute();
                                }
                            }).show();

                } else if (v.getId() == R.id.bnt_check_2) {
                    DialogUtil.createNumberDialog(mActivity)
                            .setTitle("请输入盘盈数量")
                            .setHint("请输入数量")
                            .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                                @Override
                                public void onValue(double value) {
                                    int v = (int) value;
                                    if (v <= 0) {
                                        showToast("无效盘盈数量");
                                        return;
                                    }

                                    EPApiRepertory.inventoryPart(mInfo.getId(), v, 1)
                                            .setTaskListener(EPSyncListener.create(mActivity))
                                            .setDataCallback(o -> {
                                                EventBus.post(Event.Refresh_Part_Update);
                                                DialogUtil.createHintDialog(mActivity)
                                                        .setHint("盘盈成功，库存数量已更新")
                                                        .show();
                                                queryPartInfo(false);
                                            }).execute();
                                }
                            }).show();

                } else if (v.getId() == R.id.bnt_check_3) {
                    DialogUtil.createRefundPartDialog(mActivity)
                            .setOnRefundPartCallback((price, number) -> {
                                // The dialog callback gives price then number, while the API call
                                // takes id, number and price in that order.
                                EPApiRepertory.refundPart(mInfo.getId(), number, price)
                                        .setTaskListener(EPSyncListener.create(mActivity))
                                        .setDataCallback(o -> {
                                            EventBus.post(Event.Refresh_Part_Update);
                                            DialogUtil.createHintDialog(mActivity)
                                                    .setHint("退货成功，库存数量已更新")
                                                    .show();
                                            queryPartInfo(false);
                                        }).execute();
                            }).show();

                } else if (v.getId() == R.id.bnt_check_4) {
                    // Delete asks for confirmation first; on success it closes the screen instead
                    // of reloading, as the part is gone.
                    DialogUtil.createWarningDialog(mActivity, "警告", "确认删除商品?")
                            .setOnWarningCallback(() -> {
                                EPApiRepertory.removePart(mInfo.getId())
                                        .setTaskListener(EPSyncListener.create(mActivity))
                                        .setDataCallback(o -> {
                                            EventBus.post(Event.Refresh_Part_Update);
                                            showToast("删除成功");
                                            finish();
                                        }).execute();
                            }).show();
                }
                bubbleDialog.dismiss();
            };
            check1.setOnClickListener(onClick);
            check2.setOnClickListener(onClick);
            check3.setOnClickListener(onClick);
            check4.setOnClickListener(onClick);

            // The bubble opens below bntOp, offset by the negative dp_8 dimension.
            bubbleDialog = new BubbleDialog(mActivity)
                    .setBubbleContentView(inflate)
                    .setPosition(BubbleDialog.Position.BOTTOM)
                    .setClickedView(bntOp)
                    .setRelativeOffset(-ResourceUtil.getDimension(R.dimen.dp_8));
        }
        if (!bubbleDialog.isShowing()) {
            bubbleDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        // 165 is the group picker's request code; the chosen group is read from the "_obj" extra,
        // copied into req with its parent, and shown in the group field.
        if (requestCode == 165) {
            AppBundleUtil bundle = AppBundleUtil.attach(data);
            OrderOptionItemEntity partType = (OrderOptionItemEntity) bundle.findObject("_obj");
            req.setPartsType(partType.getValue());
            req.setPartsTypeName(partType.getName());
            req.setPartsTypeParent(partType.getParentCodeKey());
            req.setPartsTypeParentName(partType.getParentCodeName());
            partGroup.setContent(req.getPartsTypeName());
        }
    }

    /**
     * Reads every field, validates in a fixed order and stops at the first failure with a toast,
     * then copies the values into req and sends it; on success it posts a refresh event and
     * closes.
     */
    private void commit() {
        String name = partName.getContent();
        String costText = partCost.getContent();
        // When cost is hidden its field is empty, so the loaded cost is used; otherwise saving
        // would send whatever the empty text parses to.
        if (!MenuUtil.checkPartViewCost() && StringUtils.isEmpty(costText)) {
            costText = String.valueOf(mInfo.getCostPrice());
        }
        float cost = CommonUtil.strToFloat(costText);
        float price = CommonUtil.strToFloat(partSalePrice.getContent());
        // Read from the read-only stock field, so this is the stock number from the latest load.
        int count = CommonUtil.strToInt(partCount.getContent());
        int limit = CommonUtil.strToInt(partLimit.getContent());
        float sales = CommonUtil.strToFloat(partSalesInput.getContent());
        float exec = CommonUtil.strToFloat(partExecInput.getContent());

        String nop = partNo.getContent();
        String size = partSize.getContent();
        String made = partMadeIn.getContent();
        String brand = partBrand.getContent();
        String use = partUseCar.getContent();
        String desc = partDesc.getContent();

        if (StringUtils.isEmpty(name)) {
            showToast("请输入商品名称");
            return;
        }
        if (StringUtils.isEmpty(req.getPartsTypeName())) {
            showToast("请选择商品分类");
            return;
        }
        // Only negatives are rejected; zero passes for cost, price, stock, warning value and both
        // commission values.
        if (cost < 0) {
            showToast("无效商品成本价格");
            return;
        }
        if (price < 0) {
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
        if (sales < 0) {
            showToast("无效销售提成值");
            return;
        }

        if (mSelectExec == null) {
            showToast("请选择施工提成方式");
            return;
        }
        if (exec < 0) {
            showToast("无效施工提成值");
            return;
        }

        // All checks passed, so req is filled from here on; the id comes from the loaded part, not
        // from partId.
        req.setId(mInfo.getId());
        req.setPartsName(name);
        req.setCostPrice(cost);
        req.setSalesPrice(price);
        req.setStockNumber(count);
        req.setWarnValue(limit);
        {
            req.setIsNegative(partInMinus.isChecked() ? 1 : 0);
            req.setIsEnable(partStatus.isChecked() ? 1 : 0);
        }
        req.setSaleCommissionProportion(sales);
        req.setConstructionCommissionProportion(exec);

        // other
        if (partUnitItem != null)
            req.setMeasurementUnit(CommonUtil.strToInt(partUnitItem.getValue()));
        req.setPartsCode(nop);
        req.setPartsSpecifications(size);
        // Like the unit above, the manufacturer is set only when a choice exists; it is sent from
        // the option's key, while loading matched it against the option's value.
        if (selectManufacturer != null)
            req.setManufacturerType(CommonUtil.strToInt(selectManufacturer.getKey()));
        req.setProductionAddress(made);
        req.setBrand(brand);
        req.setApplyModel(use);
        req.setRemarks(desc);
        {
            // Sharing needs at least one store; the check runs after req is partly filled, but a
            // retry fills those fields again, and the selection is copied into a new list before
            // going into req.
            if (shareStore.isChecked()) {
                List<Integer> select = shareStore.getSelectStore();
                if (CommonUtil.isEmpty(select)) {
                    showToast("请选择需要分享的门店");
                    return;
                }
                List<Integer> ids = new ArrayList<>();
                ids.addAll(select);
                req.setStoreIds(ids);
                req.setIsShare(1);
            } else {
                req.setIsShare(0);
            }
        }

        // Sends the filled request; the success callback alone posts the refresh event and closes
        // the screen.
        EPApiRepertory.updatePart(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback(o -> {
                    showToast("修改成功");
                    EventBus.post(Event.Refresh_Part_Update);
                    finish();
                }).execute();
    }
}

/*
 * Builds a new stock-in purchase order and saves it, optionally going straight to payment. Pickers
 * open other screens by request code: 170 for the supplier, 162 for staff, 171 for an existing
 * part and 172 for a new part. onActivityResult copies each result into the form or appends a line
 * to req. updateItem redraws the lines after every change, and its row dialogs edit quantity and
 * price in place. confirm validates the form, fills req and posts it; saving then closes the
 * screen, while settling reloads the order in queryPurchaseInfo and opens
 * PurchaseCheckoutActivity.
 */
package com.easy.pony.ui.repertory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewPurchase;
import com.easy.pony.model.req.ReqNewPurchaseCheckout;
import com.easy.pony.model.req.ReqNewPurchaseItem;
import com.easy.pony.model.req.ReqUpdatePart;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.model.resp.RespPartGroupItem;
import com.easy.pony.model.resp.RespProviderItem;
import com.easy.pony.model.resp.RespPurchaseInfo;
import com.easy.pony.ui.common.SearchProviderActivity;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.DialogInputValue;
import com.easy.pony.view.HwDateYMDPicker;
import com.easy.pony.view.InputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.util.DateUtils;
import org.zw.android.framework.util.StringUtils;

/**
 * @Description: 新增入库
 */
public class PurchaseNewActivity extends BaseWithBackActivity {

    InputLayout mProvider;
    InputLayout mOpUser;
    InputLayout mOpTime;
    InputLayout mFreightPrice;
    InputLayout mDesc;
    LinearLayout itemLayout;
    TextView mAllItemTv;
    TextView mAllPriceTv;
    HwDateYMDPicker timePicker;

    /**
     * Supplier from the search screen; it stays null until a 170 result carries "_provider", and
     * confirm refuses to save while it is null.
     */
    RespProviderItem mSelectProvider;
    String selectStaffKey = "_select_new_purchase";
    /**
     * onCreate stores this list in AppMemoryShared under selectStaffKey and passes that key to
     * SelectStaffActivity, so the chosen staff are read from this list rather than from the result
     * Intent; only the first entry is used.
     */
    final List<RespDepartStaff> selectStaff = new ArrayList<>();
    List<SelectItemEntity> menuItems = new ArrayList<>();
    /**
     * Request built up over the whole screen: lines are appended on results 171 and 172, and the
     * header fields are written only in confirm.
     */
    ReqNewPurchase req = new ReqNewPurchase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_purchase_new);
        setBaseTitle("新增入库");

        AppMemoryShared.putObject(selectStaffKey, selectStaff);

        menuItems.add(new SelectItemEntity("选择现有商品", "1"));
        menuItems.add(new SelectItemEntity("新增商品", "2"));

        mProvider = (InputLayout)findViewById(R.id.p_provider);
        mOpUser = (InputLayout)findViewById(R.id.p_op_user);
        mOpTime = (InputLayout)findViewById(R.id.p_op_time);
        mFreightPrice = (InputLayout)findViewById(R.id.p_freight_price);
        mDesc = (InputLayout)findViewById(R.id.p_desc);
        itemLayout = (LinearLayout)findViewById(R.id.item_layout);
        mAllItemTv = (TextView)findViewById(R.id.all_items);
        mAllPriceTv = (TextView)findViewById(R.id.all_price);

        mProvider.setOnSelectCallback((position, data) -> {
            NextWriter.with(mActivity)
                    .requestCode(170)
                    .toClass(SearchProviderActivity.class).next();
        });

        mOpUser.setOnSelectCallback((p,d) -> {
            NextWriter.with(mActivity)
                    .toClass(SelectStaffActivity.class)
                    .requestCode(162)
                    .put("_input_select_staff", selectStaffKey)
                    .put("_key_select_staff", "1")
                    .next();
        });

        mOpTime.setOnSelectCallback((id, data) -> {
            // The picker is created once and reused; its callback writes the chosen day back into
            // mOpTime, which confirm later parses.
            if (null == timePicker) {
                timePicker = new HwDateYMDPicker(mActivity);
                Date startDate = new Date();
                // The range is bounded by today and a date 240 months (twenty years) earlier.
                Date endDate = DateUtil.addMonths(new Date(), -240);
                timePicker.setDateRange(startDate, endDate);
                timePicker.setOnSelectorDate((year, month, day) -> {
                    mOpTime.setContent(CommonUtil.toTime(year, month, day));
                });
            }
            // Taps are ignored while the picker is open, so it is not shown twice; it opens on the
            // date now in the field, parsed back into a time code.
            if (!timePicker.isShow()) {
                long select = DateUtil.toTimeCode(mOpTime.getContent());
                timePicker.onShow("选择入库时间", select);
            }
        });

        // Defaults the stock-in time to today as yyyy-MM-dd.
        mOpTime.setContent(DateUtils.toDateString(new Date(), "yyyy-MM-dd"));

        findViewById(R.id.bnt_add).setOnClickListener(v -> add());

        // Action 2 only saves and closes; action 1, on the settle button, saves and then goes to
        // payment.
        findViewById(R.id.bnt_ok).setOnClickListener(v -> confirm(2));

        findViewById(R.id.bnt_settle).setOnClickListener(v -> confirm(1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns that are cancelled or failed change nothing; each request code maps to one
        // branch below.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 170) {
                mSelectProvider = (RespProviderItem)AppBundleUtil.attach(data).findObject("_provider");
                if (null != mSelectProvider) {
                    mProvider.setContent(mSelectProvider.getSupplierName());
                }
            } else if (requestCode == 162) {
                // Reads the shared list handed to SelectStaffActivity; if the list is empty, the
                // current name stays.
                if (selectStaff.size() > 0) {
                    mOpUser.setContent(selectStaff.get(0).getName());
                }
            } else if (requestCode == 171) {
                RespPartGroupItem item = (RespPartGroupItem)AppBundleUtil.attach(data).findObject("_item");
                // Both part branches append a line with price and quantity 0, which updateItem
                // shows as hints to fill in; picking the same part twice adds a second line.
                ReqNewPurchaseItem newItem = new ReqNewPurchaseItem();
                newItem.setPartsStockId(item.getId());
                newItem.setPartsStockName(item.getPartsName());
                newItem.setUnitPrice(0);
                newItem.setNumber(0);
                req.getAddPurchaseOrderContentReqDtoList().add(newItem);
                updateItem();
            } else if (requestCode == 172) {
                // A new part arrives as a ReqUpdatePart under "_obj" rather than a
                // RespPartGroupItem under "_item", so its id and name come from different getters.
                ReqUpdatePart part = (ReqUpdatePart)AppBundleUtil.attach(data).findObject("_obj");
                ReqNewPurchaseItem item = new ReqNewPurchaseItem();
                item.setPartsStockId(part.getId());
                item.setPartsStockName(part.getPartsName());
                item.setUnitPrice(0);
                item.setNumber(0);
                req.getAddPurchaseOrderContentReqDtoList().add(item);
                updateItem();
            }
        }
    }

    /**
     * Redraws every line from req on each call and re-attaches the click handlers, so each dialog
     * can just change its item and call this again. Only lines with both quantity and price above
     * 0 are counted and summed: lines (2 × 5.0) and (0 × 3.0) give "共1项" and ￥10.0.
     */
    final void updateItem () {
        itemLayout.removeAllViews();
        int count = 0;
        float allPrice = 0;
        for (ReqNewPurchaseItem p : req.getAddPurchaseOrderContentReqDtoList()) {
            View itemView = mInflater.inflate(R.layout.view_purchase_part_item, null);
            TextView mName = (TextView) itemView.findViewById(R.id.part_item_name);
            TextView mPrice = (TextView) itemView.findViewById(R.id.part_item_price);
            TextView mNumber = (TextView) itemView.findViewById(R.id.part_item_number);
            TextView mAllPrice = (TextView) itemView.findViewById(R.id.part_item_all_price);

            mName.setText(p.getPartsStockName());

            if (p.getNumber() > 0) {
                mNumber.setText(String.valueOf(p.getNumber()));
            } else {
                mNumber.setText("");
                mNumber.setHint("请输入");
            }

            if (p.getUnitPrice() > 0) {
                mPrice.setText("￥" + p.getUnitPrice());
            } else {
                mPrice.setText("");
                mPrice.setHint("请输入");
            }

            if (p.getNumber() > 0 && p.getUnitPrice() > 0) {
                double price = p.getNumber()*p.getUnitPrice();
                mAllPrice.setText("￥" + price);
                count++;
                // The compound assignment narrows the double line total to float.
                allPrice += price;
            } else {
                mAllPrice.setText("￥0.0");
            }

            // Each listener captures its own line p, so the dialog edits that item directly.
            mNumber.setOnClickListener(v -> {
                DialogUtil.createNumberDialog(mActivity)
                        .setTitle("采购数量")
                        .setContent(null)
                        .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                            @Override
                            public void onValue(double value) {
                                // The entered value is cut to an int: 2.7 becomes 2, and 0.5
                                // becomes 0, which is rejected with a toast and leaves the line
                                // unchanged.
                                int amount = (int)value;
                                if (amount <=0) {
                                    showToast("无效盘亏数量");
                                    return;
                                }
                                p.setNumber(amount);
                                updateItem();
                            }
                        }).show();
            });

            mPrice.setOnClickListener(v -> {
                DialogUtil.createMoneyDialog(mActivity)
                        .setTitle("采购单价")
                        .setContent(null)
                        .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                            @Override
                            public void onValue(double value) {
                                // Zero or negative prices are rejected, and the line keeps its old
                                // price.
                                if (value <= 0) {
                                    showToast("无效价格");
                                    return;
                                }
                                p.setUnitPrice(value);
                                updateItem();
                            }
                        }).show();
            });

            itemLayout.addView(itemView);
        }

        mAllItemTv.setText("共" + count + "项,合计:");
        mAllPriceTv.setText("￥" + allPrice);
    }

    /**
     * Menu value "1" opens the existing-part list (result 171); any other value opens the new-part
     * form (result 172); both screens get "_type" 1.
     */
    private void add () {
        DialogUtil.createBottomMenu(mActivity, menuItems, item -> {
            if (item.getValue().equals("1")) {
                NextWriter.with(mActivity)
                        .put("_type", 1)
                        .requestCode(171)
                        .toClass(PartManagerActivity.class).next();
            } else {
                NextWriter.with(mActivity)
                        .put("_type", 1)
                        .requestCode(172)
                        .toClass(PartNewActivity.class).next();
            }
        }).show();
    }

    /**
     * Checks run in a fixed order: supplier, buyer, time, then at least one line; the first
     * failure shows its toast and stops before anything is sent.
     */
    private void confirm (int action) {
        String time = mOpTime.getContent();
        String freight = mFreightPrice.getContent();
        String desc = mDesc.getContent();

        if (null == mSelectProvider) {
            showToast("请选择供应商");
            return;
        }

        if (selectStaff.isEmpty()) {
            showToast("请选择采购人");
            return;
        }

        if (StringUtils.isEmpty(time)) {
            showToast("请选择采购时间");
            return;
        }

        if (CommonUtil.isEmpty(req.getAddPurchaseOrderContentReqDtoList())) {
            showToast("请选择入库商品");
            return;
        }

        // The header fields are copied into req only after validation passes, so a rejected
        // attempt leaves the header as it was.
        req.setSupplierId(mSelectProvider.getSupplierId());
        req.setSupplierName(mSelectProvider.getSupplierName());
        req.setPurchaseStaffId(selectStaff.get(0).getId());
        req.setPurchaseStaffName(selectStaff.get(0).getName());
        if (!StringUtils.isEmpty(time)) {
            req.setPurchaseTime(DateUtil.toTimeCode(time));
        }
        // Freight is parsed as a float and clamped at 0, e.g. "-5" is sent as 0 and "12.5" as
        // 12.5.
        req.setPurchaseFreight(Math.max(0, CommonUtil.strToFloat(freight)));
        req.setPurchaseRemarks(desc);

        EPApiRepertory.addPurchase(req)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<String>) purchaseId -> {
                    // Posted on every successful save, before the action branch.
                    EventBus.post(Event.Refresh_Purchase_Update);

                    if (action == 1) {
                        // The new order id comes back as a string and is converted to an int to
                        // reload the order.
                        queryPurchaseInfo(CommonUtil.strToInt(purchaseId));
                    } else {
                        showToast("入库成功");
                        finish();
                    }

                }).execute();
    }

    /**
     * Reloads the saved order so the amount due is the server's paymentMoney plus freight, the
     * same sum PurchaseInfoActivity uses.
     */
    private void queryPurchaseInfo(int id) {
        EPApiRepertory.queryPurchaseInfo(id)
                .setTaskListener(EPSyncListener.create(mActivity))
                .setDataCallback((DataCallback<RespPurchaseInfo>) resp -> {

                    // This local req shadows the purchase request field, which stays untouched.
                    ReqNewPurchaseCheckout req = new ReqNewPurchaseCheckout();
                    req.setPurchaseOrderId(resp.getId());
                    req.setPaymentMoney(resp.getPaymentMoney() + resp.getPurchaseFreight());

                    NextWriter.with(mActivity)
                            .put("_checkout", req)
                            .toClass(PurchaseCheckoutActivity.class).next();
                    // Finishing after starting checkout removes this form from the back stack, so
                    // going back does not reopen the order that was already saved.
                    finish();
                }).execute();
    }
}

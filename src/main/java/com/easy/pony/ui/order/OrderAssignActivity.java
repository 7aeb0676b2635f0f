/*
 * Lets the user assign sale, construction and quality-check staff to one order item and flag each
 * of the three roles. The item arrives through shared memory under "_assign" and is changed in
 * place. Tapping a role row hands that role's staff list to the staff picker through shared memory
 * and remembers which role was opened in staffMode; when the picker returns OK, onActivityResult
 * rebuilds that role's ids and names from the list. Confirm returns the item and the three flags
 * as the activity result.
 */
package com.easy.pony.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.model.resp.RespDepartStaff;
import com.easy.pony.ui.staff.SelectStaffActivity;
import com.easy.pony.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;

public class OrderAssignActivity extends BaseWithBackActivity {
    /**
     * Modified in place by onActivityResult and returned whole on confirm.
     */
    ReqNewOrderDiscount partItem;
    RelativeLayout saleLayout, execLayout, checkLayout;
    TextView saleTv, execTv, checkTv;
    TextView saleMark, execMark, checkMark;
    /**
     * All three start false; confirm returns them as "_mark_sale", "_mark_exec" and "_mark_check".
     */
    boolean markSale, markExec, markCheck;
    List<RespDepartStaff> saleStaff = new ArrayList<>();
    List<RespDepartStaff> execStaff = new ArrayList<>();
    List<RespDepartStaff> checkStaff = new ArrayList<>();
    /**
     * 1 = sale, 2 = construction, 3 = quality check; 0 until a row is tapped, and then
     * onActivityResult changes no ids or names.
     */
    int staffMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_order_assign);
        setBaseTitle("派工任务");
        partItem = (ReqNewOrderDiscount) AppMemoryShared.findObject("_assign");
        if (partItem == null){
            showToast("没有项目或配件信息");
            finish();
            return;
        }

        // Each list starts from the item's current id and name fields, so the picker opens with
        // the existing assignment.
        saleStaff.addAll(CommonUtil.toDepartStaffs(partItem.getSaleStaffId(),partItem.getSaleStaffName()));
        execStaff.addAll(CommonUtil.toDepartStaffs(partItem.getConstructionStaffId(),partItem.getConstructionStaffName()));
        checkStaff.addAll(CommonUtil.toDepartStaffs(partItem.getQualityTestingStaffId(),partItem.getQualityTestingStaffName()));

        saleLayout = findViewById(R.id.sale_layout);
        saleTv = findViewById(R.id.sale_tv);
        saleMark = findViewById(R.id.sale_mark);

        execLayout = findViewById(R.id.exec_layout);
        execTv = findViewById(R.id.exec_tv);
        execMark = findViewById(R.id.exec_mark);

        checkLayout = findViewById(R.id.check_layout);
        checkTv = findViewById(R.id.check_tv);
        checkMark = findViewById(R.id.check_mark);
        View.OnClickListener listener = v->{
            if (v.getId() == R.id.sale_mark){
               // The assignment inside the call flips the flag first and passes the new value, so
               // the icon always matches the stored flag.
               updateMark(markSale = !markSale, saleMark);
            } else if (v.getId() == R.id.exec_mark){
               updateMark(markExec = !markExec, execMark);
            } else if (v.getId() == R.id.check_mark){
               updateMark(markCheck = !markCheck, checkMark);
            }
        };
        saleMark.setOnClickListener(listener);
        execMark.setOnClickListener(listener);
        checkMark.setOnClickListener(listener);

        // The item and flags go back to the caller with RESULT_OK; leaving any other way returns
        // no data.
        findViewById(R.id.bnt_confirm).setOnClickListener(v->{
            Intent data = new Intent();
            data.putExtra("_item", partItem);
            data.putExtra("_mark_sale", markSale);
            data.putExtra("_mark_exec", markExec);
            data.putExtra("_mark_check", markCheck);
            setResult(RESULT_OK, data);
            finish();
        });

        listener = v->{
            List<RespDepartStaff> list = null;
            // sale staff uses selection mode "1", the others "2"
            String key = "2";
            if (v.getId()== R.id.sale_layout){
                list = saleStaff;
                staffMode = 1;
                key = "1";
            }else if (v.getId()== R.id.exec_layout){
                list = execStaff;
                staffMode = 2;
            }else if (v.getId()== R.id.check_layout){
                list = checkStaff;
                staffMode = 3;
            }
            if (list!=null){
                // The picker receives the list object itself through shared memory, only the key
                // "_mark_staff" is passed in the intent.
                AppMemoryShared.putObject("_mark_staff",list);
                NextWriter.with(mActivity)
                        .toClass(SelectStaffActivity.class)
                        .requestCode(162)
                        .put("_input_select_staff","_mark_staff")
                        .put("_key_select_staff",key).next();
            }
        };
        saleLayout.setOnClickListener(listener);
        execLayout.setOnClickListener(listener);
        checkLayout.setOnClickListener(listener);
        updateStaff();
    }

    /**
     * Shows the checked or unchecked icon on the left of the mark text.
     */
    private void updateMark(boolean mark, TextView markTv){
        if (mark){
            markTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_pre,0,0,0);
        }else {
            markTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_nor,0,0,0);
        }
    }

    /**
     * A null name keeps whatever text the row already shows.
     */
    private void updateStaff(){
        if (partItem.getSaleStaffName()!=null)
            saleTv.setText(partItem.getSaleStaffName());
        if (partItem.getConstructionStaffName()!=null)
            execTv.setText(partItem.getConstructionStaffName());
        if (partItem.getQualityTestingStaffName()!=null)
            checkTv.setText(partItem.getQualityTestingStaffName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // The request code is not checked and no extras are read from data; the branch comes from
        // staffMode and reads the same list object handed to the picker. An empty list leaves the
        // item's previous ids and names unchanged.
        if (staffMode == 1){
            if (saleStaff.size()>0) {
                partItem.setSaleStaffId(CommonUtil.toStaffIds(saleStaff));
                partItem.setSaleStaffName(CommonUtil.toStaffNames(saleStaff));
            }
        }
        else if (staffMode == 2){
            if (execStaff.size()>0) {
                partItem.setConstructionStaffId(CommonUtil.toStaffIds(execStaff));
                partItem.setConstructionStaffName(CommonUtil.toStaffNames(execStaff));
            }
        }
        else if (staffMode == 3){
            if (checkStaff.size()>0) {
                partItem.setQualityTestingStaffId(CommonUtil.toStaffIds(checkStaff));
                partItem.setQualityTestingStaffName(CommonUtil.toStaffNames(checkStaff));
            }
        }
        updateStaff();
    }
}

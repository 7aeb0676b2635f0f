/*
 * Hosts the "记一笔" screen with an income tab and an expense tab, each backed by its own fragment,
 * plus a right menu item that opens ChargeHistoryActivity. It places an empty staff list in
 * AppMemoryShared under selectStaffKey, so code that reads that key works on this same list
 * instance.
 */
package com.easy.pony.ui.finance;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.easy.pony.component.BaseWithViewPagerActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.ChargeExpendFragment;
import com.easy.pony.fragment.ChargeIncomeFragment;
import com.easy.pony.model.resp.RespDepartStaff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zw.android.framework.app.AppMemoryShared;

public class ChargeNewActivity extends BaseWithViewPagerActivity {

    /**
     * Tab titles match the fragments array by index: income first, then expense.
     */
    static final String[] titles = { "收入", "支出" };

    public static String selectStaffKey = "_select_new_bill";

    final Fragment[] fragments = new Fragment[2];
    final List<RespDepartStaff> selectStaff = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("记一笔");

        addRightMenu(Arrays.asList("历史账目"), v -> NextWriter.with(mActivity).toClass(ChargeHistoryActivity.class).next());
        // Stores the list object itself, so later changes to selectStaff can be seen through the
        // shared key.
        AppMemoryShared.putObject(selectStaffKey, selectStaff);

        fragments[0] = new ChargeIncomeFragment();
        fragments[1] = new ChargeExpendFragment();
        setFragment(titles, fragments);
    }
}

/*
 * Shows the wallet's linked bank and usable balance, lets the user type a withdrawal amount, and
 * forwards the wallet info plus that amount to MyWalletWithdrawal2Activity. The wallet info
 * arrives under "_info"; without it the screen closes at once. A text listener rebuilds the
 * balance label on every edit as usable balance minus typed amount. The confirm button repeats the
 * same checks before moving on, because the label only informs.
 */
package com.easy.pony.ui.me;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespMyWalletInfo;
import com.easy.pony.ui.common.OnQueryBase;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.view.FilterFloat;

import org.zalvoria.img.preview.UltraImageView;
import org.zw.android.framework.util.StringUtils;

/**
 * 我的钱包 - 提现
 */
public class MyWalletWithdrawal1Activity extends BaseWithBackActivity {

    /**
     * Wallet snapshot from the previous screen. It supplies the bank name, account number and
     * usable balance, and is forwarded unchanged to the next step.
     */
    RespMyWalletInfo walletInfo;

    UltraImageView mBankIcon;
    TextView mBankName;
    EditText mMoneyEdit;
    TextView mMoneyLabel;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_wallet_withdrawal_1);
        setBaseTitle("提现");
        walletInfo = mReader.readObject("_info");
        // This guard runs before any view lookup, so the early return keeps the rest of onCreate
        // from dereferencing a missing wallet.
        if(walletInfo == null) {
            showToast("数据错误");
            finish();
            return;
        }

        mBankIcon = findViewById(R.id.wallet_bank_icon);
        mBankName = findViewById(R.id.wallet_bank_name);
        mMoneyEdit = findViewById(R.id.money_edit);
        mMoneyLabel = findViewById(R.id.money_label);

        String bankNumber = walletInfo.getBankaccount();
        // The label is the bank name from CommonUtil plus the last four characters of the account.
        // For example, account "6222000012345678" gives a suffix of "(5678)".
        String bankName = CommonUtil.getBankName(walletInfo.getBankname()) + "(" + bankNumber.substring(bankNumber.length() - 4) + ")";
        mBankName.setText(bankName);

        mMoneyEdit.setFilters(new InputFilter[]{new FilterFloat(8, 2)});
        mMoneyEdit.addTextChangedListener(new OnQueryBase() {
            @Override public void onQuery(String content) {
                if(StringUtils.isEmpty(content)) {
                    // Empty input restores the full usable balance, the same text as the initial
                    // label set below.
                    mMoneyLabel.setText("当前余额: " + CommonUtil.toPrice(walletInfo.getUsablebalance()));
                } else {
                    float money = CommonUtil.strToFloat(content);
                    if(money < 0) return;
                    // With a balance of 100.00, input "30.5" leaves 69.5, shown as "69.50". Input
                    // "120" goes negative and shows the insufficient-balance text instead.
                    float remainBalance = walletInfo.getUsablebalance() - money;
                    if(remainBalance >= 0) {
                        mMoneyLabel.setText("当前余额: ￥" + String.format("%.2f", remainBalance));
                    } else {
                        mMoneyLabel.setText("余额不足");
                    }
                }
            }
        });
        // The initial label is needed because the listener only runs once the text changes.
        mMoneyLabel.setText("当前余额: " + CommonUtil.toPrice(walletInfo.getUsablebalance()));

        findViewById(R.id.bnt_confirm).setOnClickListener(v -> {
            // check
            String value = readEditText(mMoneyEdit);
            if(StringUtils.isEmpty(value)) {
                showToast("请输入提现金额");
                return;
            }
            float money = CommonUtil.strToFloat(value);
            // Zero passes the listener's check but is rejected here, so only strictly positive
            // amounts reach step two.
            if(money <= 0) {
                showToast("请输入有效的提现金额");
                return;
            }
            float remainBalance = walletInfo.getUsablebalance() - money;
            if(remainBalance < 0) {
                showToast("余额不足");
                return;
            }

            // The amount travels as String.valueOf(float), so 30.5f becomes "30.5". Step two sends
            // that string as-is.
            NextWriter.with(mActivity).put("_info", walletInfo).put("_money", String.valueOf(money))
                    .toClass(MyWalletWithdrawal2Activity.class).next();
        });
    }
}

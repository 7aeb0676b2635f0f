/*
 * One screen both creates and edits a supplier. When a "_info" record arrives in the extras, it
 * builds an update request carrying that record's id, fills the inputs and shows an arrears or
 * trade amount chosen by "_state". Otherwise it builds a plain new-supplier request. The
 * settlement mode is picked from options fetched through EPContextData and written straight into
 * the request. commit copies the text inputs, checks the required ones, and sends an add or an
 * update, closing the screen on success. The single request object is created in onCreate and
 * shared by the picker, loadInfo and commit.
 */
package com.easy.pony.ui.repertory;

import android.os.Bundle;
import android.view.View;

import com.easy.pony.R;
import com.easy.pony.api.EPApiRepertory;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewProvider;
import com.easy.pony.model.req.ReqUpdateProvider;
import com.easy.pony.model.resp.RespProviderInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.InputLayout;

import java.util.List;

import org.zw.android.framework.util.StringUtils;

public class ProviderNewActivity extends BaseWithBackActivity {

    InputLayout mProvideName;
    InputLayout mSettleMode;
    InputLayout mLinkUser;
    InputLayout mLinkPhone;
    InputLayout mProvideScope;
    InputLayout mAddress;
    InputLayout mDesc;
    InputLayout mBankName;
    InputLayout mBankNo;
    InputLayout mBankOpen;
    InputLayout mMoneyInfo;

    /**
     * Created once in onCreate; commit uses its runtime type (ReqUpdateProvider or not) to choose
     * between the update call and the add call.
     */
    ReqNewProvider req;
    /**
     * Settlement options, cached after the first fetch so that later taps on the picker skip the
     * query.
     */
    List<SelectItemEntity> SettleModes;
    RespProviderInfo info;
    /**
     * Row state from the list: -1 hides the amount line, 0 labels it as arrears, and 1 labels it
     * as trade amount.
     */
    int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_repertory_new_provider);

        mMoneyInfo = findViewById(R.id.money_tv);
        info = (RespProviderInfo) mReader.readObject("_info");
        state = mReader.readInt("_state");
        if (info != null) {
            // The id set here is what tells the server which supplier to change.
            req = new ReqUpdateProvider();
            ((ReqUpdateProvider) req).setId(info.getId());
            setBaseTitle("供应商详情");
            findViewById(R.id.link_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link to the transaction list is wired only in edit mode, because it
                    // needs an existing supplier id.
                    NextWriter.with(mActivity).put("_id", info.getId()).toClass(ProviderOrderActivity.class).next();
                }
            });
            if (state == -1) {
                findViewById(R.id.money_layout).setVisibility(View.GONE);
            } else if (state == 0) {
                findViewById(R.id.money_layout).setVisibility(View.VISIBLE);
                mMoneyInfo.setLabel("欠款金额");
                // States 0 and 1 both show getArrearsMoney; only the label differs.
                mMoneyInfo.setContent(info.getArrearsMoney() + "元");
            } else if (state == 1) {
                findViewById(R.id.money_layout).setVisibility(View.VISIBLE);
                mMoneyInfo.setLabel("交易金额");
                mMoneyInfo.setContent(info.getArrearsMoney() + "元");
            }
        } else {
            req = new ReqNewProvider();
            setBaseTitle("新增供应商");
            findViewById(R.id.money_layout).setVisibility(View.GONE);
        }

        mProvideName = findViewById(R.id.provider_name);
        mSettleMode = findViewById(R.id.provider_settle_mode);
        mLinkUser = findViewById(R.id.provider_link_user);
        mLinkPhone = findViewById(R.id.provider_link_phone);
        mProvideScope = findViewById(R.id.provider_scope);
        mAddress = findViewById(R.id.provider_address);
        mDesc = findViewById(R.id.provider_desc);
        mBankName = findViewById(R.id.provider_bank_name);
        mBankNo = findViewById(R.id.provider_bank_no);
        mBankOpen = findViewById(R.id.provider_bank_open);
        // On the first tap the options are fetched and the menu opens from the callback; later
        // taps reuse the cached SettleModes.
        mSettleMode.setOnSelectCallback((tag, obj) -> {
            if (CommonUtil.isEmpty(SettleModes)) {
                EPContextData.getInstance().queryProviderSettle(mActivity, true, callback -> {
                    SettleModes = CommonUtil.toSelectItem(callback);
                    showSettleMode();
                });
            } else {
                showSettleMode();
            }
        });

        findViewById(R.id.bnt_confirm).setOnClickListener(v -> commit());
        loadInfo();
    }

    private void showSettleMode() {
        // A null or empty option list produces a toast instead of an empty menu.
        if (CommonUtil.isEmpty(SettleModes)) {
            showToast("没有可选的颜色");
        } else {
            DialogUtil.createBottomMenu(mActivity, SettleModes, item1 -> {
                mSettleMode.setContent(item1.getName());
                // The shown name and the numeric mode in the request are set together: commit
                // checks only the shown text, while the request carries the number.
                req.setSettlementMode(CommonUtil.strToInt(item1.getValue()));
            }).show();
        }
    }

    private void loadInfo() {
        // A new supplier has nothing to prefill.
        if (info == null) return;
        mProvideName.setContent(info.getSupplierName());
        mSettleMode = findViewById(R.id.provider_settle_mode);
        mLinkUser.setContent(info.getContactsName());
        mLinkPhone.setContent(info.getContactsTelephone());
        mProvideScope.setContent(info.getBusinessScope());
        mAddress.setContent(info.getAddress());
        mDesc.setContent(info.getRemarks());
        mBankName.setContent(info.getBankAccountName());
        mBankNo.setContent(info.getBankCardNumber());
        mBankOpen.setContent(info.getOpenAccountBank());

        // Fills the option cache and maps the stored settlement code to its display name. For
        // example, an option with value "2" matches getSettlementMode() == 2. If no option
        // matches, the field stays empty, and commit rejects the form until the user picks a mode.
        EPContextData.getInstance().queryProviderSettle(mActivity, false, callback -> {
            SettleModes = CommonUtil.toSelectItem(callback);
            for (SelectItemEntity item : SettleModes) {
                if (CommonUtil.strToInt(item.getValue()) == info.getSettlementMode()) {
                    mSettleMode.setContent(item.getName());
                    req.setSettlementMode(CommonUtil.strToInt(item.getValue()));
                    break;
                }
            }
        });
    }

    private void commit() {
        String provideName = mProvideName.getContent();
        String settleMode = mSettleMode.getContent();
        String linkUser = mLinkUser.getContent();
        String linkPhone = mLinkPhone.getContent();
        String provideScope = mProvideScope.getContent();
        String address = mAddress.getContent();
        String desc = mDesc.getContent();
        String bankName = mBankName.getContent();
        String bankNo = mBankNo.getContent();
        String bankOpen = mBankOpen.getContent();

        // Checks run in order: name, settlement mode, contact, phone present, phone format. The
        // first failure shows its toast and returns, so nothing is sent.
        if (StringUtils.isEmpty(provideName)) {
            showToast("请输入供应商名称");
            return;
        }
        if (StringUtils.isEmpty(settleMode)) {
            showToast("请选择结算方式");
            return;
        }
        if (StringUtils.isEmpty(linkUser)) {
            showToast("请输入联系人");
            return;
        }
        if (StringUtils.isEmpty(linkPhone)) {
            showToast("请输入联系人手机号");
            return;
        }
        if (!StringUtils.isPhone(linkPhone)) {
            showToast("手机号格式错误");
            return;
        }

        // The optional fields are copied exactly as read, even when they are empty.
        req.setSupplierName(provideName);
        req.setContactsName(linkUser);
        req.setContactsTelephone(linkPhone);
        req.setBusinessScope(provideScope);
        req.setAddress(address);
        req.setRemarks(desc);
        req.setBankAccountName(bankName);
        req.setBankCardNumber(bankNo);
        req.setOpenAccountBank(bankOpen);

        // Update posts Refresh_Provider_Update and add posts Refresh_Provider_Add. ProviderActivity
        // reloads on either, so these tags must stay in step with it.
        if (req instanceof ReqUpdateProvider) {
            // The success callback is the only path that posts the event and closes the screen; if
            // the call fails, the screen stays open with the inputs kept.
            EPApiRepertory.updateProvider((ReqUpdateProvider) req).setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(o -> {
                        EventBus.post(Event.Refresh_Provider_Update);
                        showToast("修改成功");
                        finish();
                    })
                    .execute();
        } else {
            EPApiRepertory.addProvider(req).setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(o -> {
                        EventBus.post(Event.Refresh_Provider_Add);
                        showToast("添加成功");
                        finish();
                    })
                    .execute();
        }
    }

}

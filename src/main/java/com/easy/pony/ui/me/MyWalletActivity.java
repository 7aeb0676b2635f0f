/*
 * Shows the user's wallet (bank, card number, usable balance and account-holder details) loaded
 * with EPApiMy.queryMyWallet. If the first load fails, the custom listener finishes the screen. On
 * success loadInfo fills the views and binds the withdraw and withdrawal-record buttons to the
 * loaded RespMyWalletInfo. The activity registers on EventBus right after starting the load and
 * unregisters in onDestroy. A Refresh_Wallet_Update event repeats the query and refills the views.
 */
package com.easy.pony.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespMyWalletInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.view.InputLayout;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class MyWalletActivity extends BaseWithBackActivity{

	View mBaseInfo1;
	UltraImageView mBankIcon;
	TextView mBankName,mBankCardNo,mMyBalance;
	InputLayout mMemberId,mMemberName,mMemberNo;
	InputLayout mMemberAccount,mMemberAccountType,mMemberPhone,mMemberIdentity;

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_wallet);
		setBaseTitle("我的钱包");
		// The text menu on the right of the title bar opens WithdrawalDetailActivity without
		// passing any data.
		addRightMenu(Arrays.asList("交易明细"),v->{
			NextWriter.with(mActivity).toClass(WithdrawalDetailActivity.class).next();
		});

		mBaseInfo1 = findViewById(R.id.base_info_1);
		mBankIcon = findViewById(R.id.wallet_bank_icon);
		mBankName = findViewById(R.id.wallet_bank_name);
		mBankCardNo = findViewById(R.id.wallet_bank_card_no);
		mMyBalance = findViewById(R.id.wallet_balance);

		mMemberId = findViewById(R.id.member_id);
		mMemberName = findViewById(R.id.member_name);
		mMemberNo = findViewById(R.id.member_no);
		mMemberAccount = findViewById(R.id.member_account_name);
		mMemberAccountType = findViewById(R.id.member_account_type);
		mMemberPhone = findViewById(R.id.member_phone);
		mMemberIdentity = findViewById(R.id.member_identity);
		EPApiMy.queryMyWallet()
				.setTaskListener(new EPSyncListener(mActivity){
					@Override public void onError(TransferObject ret){
						super.onError(ret);
						finish();
					}
				})
				.setDataCallback((DataCallback<RespMyWalletInfo>) info->loadInfo(info))
				.execute();
		EventBus.register(this);
	}

	private void loadInfo(RespMyWalletInfo info){
		// Visibility is set here, so this block is shown only after wallet data has arrived.
		mBaseInfo1.setVisibility(View.VISIBLE);
		mBankName.setText(CommonUtil.getBankName(info.getBank()));
		mBankCardNo.setText(CommonUtil.formatBankCard(info.getBankaccount()));
		// The balance is shown with String.valueOf, with no currency or decimal formatting
		// applied.
		mMyBalance.setText(String.valueOf(info.getUsablebalance()));

		mMemberId.setContent(String.valueOf(info.getUserid()));
		mMemberName.setContent(info.getUsername());
		mMemberNo.setContent(info.getUsercode());
		mMemberAccount.setContent(info.getAccountname());
		// Only the string "0" counts as an enterprise account; any other value, null included, is
		// shown as a personal account.
		mMemberAccountType.setContent("0".equals(info.getAccounttype())?"企业账户":"个人账户");
		mMemberPhone.setContent(CommonUtil.formatPhone(info.getMobilephone()));
		mMemberIdentity.setContent(CommonUtil.formatIdentity(info.getIdcardno()));

		// Both listeners are rebound on every load, so after a refresh they pass the newest info
		// instead of the first one.
		findViewById(R.id.bnt_extract).setOnClickListener(v->{
			NextWriter.with(mActivity).put("_info",info)
					.toClass(MyWalletWithdrawal1Activity.class).next();
		});
		findViewById(R.id.bnt_extract_log).setOnClickListener(v->{
			NextWriter.with(mActivity).put("_info",info)
					.toClass(WithdrawalRecordActivity.class).next();
		});
	}

	@Subscribe public void subscribe(Object data){
		// Every object this subscriber receives is cast to Event before its tag is read.
		Event event = (Event) data;
		// Only tag Refresh_Wallet_Update triggers a reload. Unlike the first load, a failed reload does
		// not close the screen.
		if(event.getTag()==Event.Refresh_Wallet_Update){//加载钱包信息
			EPApiMy.queryMyWallet()
					.setTaskListener(EPSyncListener.create(mActivity))
					.setDataCallback((DataCallback<RespMyWalletInfo>) info->loadInfo(info))
					.execute();
		}
	}

	@Override public void onDestroy(){
		super.onDestroy();
		// Matches the register call in onCreate, so the bus stops delivering refresh events to
		// this destroyed activity.
		EventBus.unregister(this);
	}
}

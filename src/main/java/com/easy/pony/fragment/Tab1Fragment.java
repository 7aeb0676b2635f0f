/*
 * Builds and fills a home-screen tab in four parts: a statistics panel, permission-based menu
 * grids, a customer-search entry and an advert banner. onCreateView binds the views, sizes the
 * banner and the menu cells, shows zero placeholders, wires the day/month buttons and requests
 * adverts. loadBase and loadMenu are called from outside with menu entities, so they need
 * onCreateView to have run first. loadBase calls refresh, which picks store or personal statistics
 * through loadDateType and then asks the server. Results come back in callbacks that redraw the
 * panel, and the day/month toggle, kept in statisticsType, only changes which period is requested.
 */
package com.easy.pony.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.resp.RespAdvert;
import com.easy.pony.model.resp.RespHomePersonData;
import com.easy.pony.model.resp.RespHomeStatistics;
import com.easy.pony.model.resp.RespHomeStoreData;
import com.easy.pony.ui.common.SearchCustomerActivity;
import com.easy.pony.ui.common.WebActivity;
import com.easy.pony.upload.AliYunUploader;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.util.ToastUtil;
import com.loonggg.rvbanner.lib.RecyclerViewBanner;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.lib.rxjava.DataCallback;

public class Tab1Fragment extends BaseFragment {
	
	/**
	 * Number of menu cells per grid row; it is also the divisor for the cell width.
	 */
	static final int MenuMaxSize = 5;
	
	private LayoutInflater mInflater;
	private LinearLayout baseLayout;
	private RelativeLayout baseInfoLayout;
	private LinearLayout mDataRow1Layout, mDataRow2Layout;
	private View mInfoDd, mInfoSc, mInfoKh, mInfoSs, mInfoGz, mInfoZc;
	private LinearLayout mReceptionParentLayout, mReceptionLayout;
	private LinearLayout mRepertoryParentLayout, mRepertoryLayout;
	private LinearLayout mFinanceParentLayout, mFinanceLayout;
	private LinearLayout mBossParentLayout, mBossLayout;
	private TextView mSearchTv, mTypeDay, mTypeMonth, mTotalLabel, mTotal1, mTotal2;
	
	/**
	 * statisticsType is the period sent to the server (0 day, 1 month), and loadDateType picks
	 * which part of the response is shown (0 store, 1 personal); both start at 0.
	 */
	private int statisticsType, loadDateType;
	private FrameLayout bannerLayout;
	private List<RespAdvert> adverts = new ArrayList<>();
	private List<String> banners = new ArrayList<>();
	
	/**
	 * Maps a top-level menu permission string to the inner layout that receives its grid; loadMenu
	 * gives no grid to a permission missing from this map.
	 */
	private Map<String, LinearLayout> menuLayout = new HashMap<>();
	private int menuItemWidth;

	/**
	 * Binds every view once; the fields set here are used by all later methods, so none of them
	 * may run before this.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.fg_tab1, null);
		
		baseLayout = view.findViewById(R.id.base_layout);
		baseInfoLayout = view.findViewById(R.id.base_info_layout);
		
		mDataRow1Layout = view.findViewById(R.id.data_row_1_layout);
		mInfoDd = view.findViewById(R.id.home_info_dd);
		mInfoSc = view.findViewById(R.id.home_info_sc);
		mInfoKh = view.findViewById(R.id.home_info_kh);
		
		mDataRow2Layout = view.findViewById(R.id.data_row_2_layout);
		mInfoSs = view.findViewById(R.id.home_info_ss);
		mInfoGz = view.findViewById(R.id.home_info_gz);
		mInfoZc = view.findViewById(R.id.home_info_zc);
		
		mReceptionParentLayout = view.findViewById(R.id.home_receive_parent_layout);
		mReceptionLayout = view.findViewById(R.id.home_receive_layout);
		mRepertoryParentLayout = view.findViewById(R.id.home_repertory_parent_layout);
		mRepertoryLayout = view.findViewById(R.id.home_repertory_layout);
		mFinanceParentLayout = view.findViewById(R.id.home_finance_parent_layout);
		mFinanceLayout = view.findViewById(R.id.home_finance_layout);
		mBossParentLayout = view.findViewById(R.id.home_boss_parent_layout);
		mBossLayout = view.findViewById(R.id.home_boss_layout);
		
		mSearchTv = view.findViewById(R.id.search_customer);
		mTypeDay = view.findViewById(R.id.type_day);
		mTypeMonth = view.findViewById(R.id.type_month);
		mTotalLabel = view.findViewById(R.id.total_label);
		mTotal1 = view.findViewById(R.id.total_amount_1);
		mTotal2 = view.findViewById(R.id.total_amount_2);
		
		bannerLayout = view.findViewById(R.id.banner_layout);
		int srw = ResourceUtil.screenWidth() - 2 * ResourceUtil.getDimension(R.dimen.dp_12);
		// The banner height follows the width minus the side margins; for example a 1000 px width
		// gives (int)(1000 / 2.395) = 417 px.
		int bh = (int)(srw / 2.395);
		bannerLayout.getLayoutParams().height = bh;
		
		menuLayout.put("home:rece", mReceptionLayout);
		menuLayout.put("home:stock", mRepertoryLayout);
		menuLayout.put("home:finance", mFinanceLayout);
		menuLayout.put("home:boss", mBossLayout);
		
		// Splits the usable width evenly over MenuMaxSize cells with integer division; for example
		// (1080 - 2*36 - 2*6) / 5 = 996 / 5 = 199 px, and the remainder stays unused.
		menuItemWidth = (ResourceUtil.screenWidth() -  2 * ResourceUtil.getDimension(R.dimen.dp_12) - 2 * ResourceUtil.getDimension(R.dimen.dp_2)) / MenuMaxSize;
		
		// Placeholder zeros until the first statistics response arrives; setInfo also sets up the
		// explanatory bubble for each tile.
		setInfo(mInfoDd, "0", "到店台次", "车主每到店开单一次");
		setInfo(mInfoSc, "0", "首次到店", "新增的客户数(首次录入客户资料)");
		setInfo(mInfoKh, "0", "客户总数", "门店客户总数量");
		
		setInfo(mInfoSs, "0.0", "预收金额", "充值、购买会员卡、套餐卡的金额总和");
		setInfo(mInfoGz, "0.0", "挂账金额", "挂账订单（待销账状态）金额总和");
		setInfo(mInfoZc, "0.0", "支出金额", "记账支出和供应商结算的金额总和");
		
		mTotal1.setText("0");
		mTotal2.setText(".0");
		
		// One listener serves both buttons: it highlights the one tapped, dims the other, records
		// the period and requests fresh data.
		View.OnClickListener listener = v -> {
			if(v.getId() == R.id.type_day) {
				mTypeDay.setTextColor(Color.parseColor("#ffffff"));
				mTypeDay.setBackgroundResource(R.drawable.bg_button_focus);
				mTypeMonth.setTextColor(Color.parseColor("#aaaaaa"));
				mTypeMonth.setBackgroundResource(R.drawable.bg_button_normal);
				statisticsType = 0;
			} else {
				mTypeMonth.setTextColor(Color.parseColor("#ffffff"));
				mTypeMonth.setBackgroundResource(R.drawable.bg_button_focus);
				mTypeDay.setTextColor(Color.parseColor("#aaaaaa"));
				mTypeDay.setBackgroundResource(R.drawable.bg_button_normal);
				statisticsType = 1;
			}
			queryStatistics();
		};
		mTypeDay.setOnClickListener(listener);
		mTypeMonth.setOnClickListener(listener);
		
		refreshAdvert();
		
		return view;
	}
	
	/**
	 * Asks the server for the current statisticsType period; errors go to the error listener, and
	 * success hands the data to loadStatistics.
	 */
	private void queryStatistics() {
		EPApiCommon.queryStatistics(statisticsType).setTaskListener(EPErrorListener.create(getContext()))
				.setDataCallback((DataCallback<RespHomeStatistics>) statistics -> {
					loadStatistics(statistics);
				}).execute();
	}
	
	/**
	 * Chooses the store or personal section by loadDateType. Any field the server leaves absent is
	 * not guarded against here.
	 */
	private void loadStatistics(RespHomeStatistics statistics) {
		if(loadDateType == 0) {
			RespHomeStoreData storeData = statistics.getStoreData();
			setInfo(mInfoDd, String.valueOf(storeData.getArrivalTimes()), "到店台次", "车主每到店开单一次");
			setInfo(mInfoSc, String.valueOf(storeData.getFirstVisit()), "首次到店", "新增的客户数(首次录入客户资料)");
			setInfo(mInfoKh, String.valueOf(storeData.getCustomersTotal()), "客户总数", "门店客户总数量");
			setInfo(mInfoSs, CommonUtil.big1(storeData.getAdvanceAmount()), "预收金额", "充值、购买会员卡、套餐卡的金额总和");
			setInfo(mInfoGz, String.valueOf(storeData.getOnAccountAmount()), "挂账金额", "挂账订单（待销账状态）金额总和");
			setInfo(mInfoZc, String.valueOf(storeData.getExpenditureAmount()), "支出金额", "记账支出和供应商结算的金额总和");
			// The amount string is split at its first dot so the integer part and the decimal part
			// can be styled separately; for example "1234.50" becomes "1234" and ".50".
			String tstr = CommonUtil.big2(storeData.getTurnoverAmount());
			int idx = tstr.indexOf(".");
			// When the string has no dot, or starts with one, the whole string goes in the first
			// field and ".00" is shown after it.
			if(idx > 0) {
				mTotal1.setText(tstr.substring(0, idx));
				mTotal2.setText(tstr.substring(idx));
			} else {
				mTotal1.setText(tstr);
				mTotal2.setText(".00");
			}
		} else {
			// The personal view fills only the first row of tiles, because loadPersonData hides
			// the second row.
			RespHomePersonData personData = statistics.getPersonData();
			setInfo(mInfoDd, String.valueOf(personData.getServiceStations()), "服务台次", "服务车次总和");
			setInfo(mInfoSc, String.valueOf(personData.getSalesCommission()), "销售提成", "员工的销售提成总额");
			setInfo(mInfoKh, String.valueOf(personData.getConstructionCommission()), "施工提成", "员工的施工提成总额");
			String tstr = CommonUtil.big2(personData.getTotalCommission());
			int idx = tstr.indexOf(".");
			if(idx > 0) {
				mTotal1.setText(tstr.substring(0, idx));
				mTotal2.setText(tstr.substring(idx));
			} else {
				mTotal1.setText(tstr);
				mTotal2.setText(".00");
			}
		}
	}
	
	/**
	 * Hides the whole base section when the menu has no children; otherwise it wires the search
	 * box by permission and starts a statistics refresh.
	 */
	public void loadBase(MenuEntity me) {
		if(me == null || CommonUtil.isEmpty(me.getChildList())) {
			baseLayout.setVisibility(View.GONE);
			baseInfoLayout.setVisibility(View.GONE);
			return;
		}
		//搜索客户
		MenuEntity menu = MenuUtil.findMenuByPerm("home:base:search");
		// Without the search permission the box stays tappable but only shows a toast.
		if(menu != null) {
			mSearchTv.setOnClickListener(v -> {
				NextWriter.with(getActivity()).put("_flag", 1).toClass(SearchCustomerActivity.class).next();
			});
		} else {
			mSearchTv.setOnClickListener(v -> ToastUtil.showText("您没有搜索权限, 请联系管理员"));
		}
		refresh();
	}
	
	/**
	 * With no children, the four section frames are made INVISIBLE, so they keep their space;
	 * later steps use GONE, which frees it.
	 */
	public void loadMenu(MenuEntity me) {
		if(me == null || CommonUtil.isEmpty(me.getChildList())) {
			mReceptionParentLayout.setVisibility(View.INVISIBLE);
			mRepertoryParentLayout.setVisibility(View.INVISIBLE);
			mFinanceParentLayout.setVisibility(View.INVISIBLE);
			mBossParentLayout.setVisibility(View.INVISIBLE);
			return;
		}
		for(MenuEntity m : me.getChildList()) {
			// The inner grid layout is looked up by permission; null means the permission has no
			// section on this screen.
			LinearLayout parent = menuLayout.get(m.getPerms());
			MenuEntity menu = MenuUtil.findMenuByPerm(m.getPerms());
			if(menu == null) {
				// This hides the inner grid, not its frame; the frame's visibility is decided
				// below by the grid's child count.
				if(parent != null) parent.setVisibility(View.GONE);
				continue;
			}
			// Children are passed through MenuUtil.filter before the grid is built, and the grid
			// is rebuilt from scratch on every call.
			if(parent != null && !CommonUtil.isEmpty(m.getChildList())) {
				List<MenuEntity> list = MenuUtil.filter(m.getChildList());
				buildMenuItem(parent, list, menuItemWidth, MenuMaxSize);
			}
		}
		
		//设置对应的父类是否显示
		if(mReceptionLayout.getChildCount() == 0) {
			mReceptionParentLayout.setVisibility(View.GONE);
		} else {
			mReceptionParentLayout.setVisibility(View.VISIBLE);
		}
		
		if(mRepertoryLayout.getChildCount() == 0) {
			mRepertoryParentLayout.setVisibility(View.GONE);
		} else {
			mRepertoryParentLayout.setVisibility(View.VISIBLE);
		}
		
		if(mFinanceLayout.getChildCount() == 0) {
			mFinanceParentLayout.setVisibility(View.GONE);
		} else {
			mFinanceParentLayout.setVisibility(View.VISIBLE);
		}
		
		if(mBossLayout.getChildCount() == 0) {
			mBossParentLayout.setVisibility(View.GONE);
		} else {
			mBossParentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clears the grid, then adds a new horizontal row each time i reaches a multiple of maxSize;
	 * for example 7 children with maxSize 5 give rows of 5 and 2. The item is created when i is 0,
	 * so the non-null path never reaches addView with a null row.
	 */
	private void buildMenuItem(LinearLayout parent, List<MenuEntity> children, int itemWidth, int maxSize) {
		parent.removeAllViews();
		if(CommonUtil.isEmpty(children)) return;
		LinearLayout item = null;
		for(int i = 0; i < children.size(); i++) {
			MenuEntity me = children.get(i);
			MenuEntity menu = MenuUtil.findMenuByPerm(me.getPerms());
			if(i % maxSize == 0) {
				item = new LinearLayout(getContext());
				item.setOrientation(LinearLayout.HORIZONTAL);
				parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			TextView tv = (TextView)mInflater.inflate(R.layout.view_home_menu_item, null);
			tv.setText(me.getMenuName());
			// Entries the user has no permission for are still shown and clickable, but in a faint
			// colour (an ARGB value with partial alpha).
			if(menu == null) {
				tv.setTextColor(Color.parseColor("#4f999999"));
			} else {
				tv.setTextColor(Color.parseColor("#333333"));
			}
			int res = MenuUtil.getMenuIcon(me.getPerms());
			// An icon id of 0 means no icon, so the label is shown without one.
			if(res != 0) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
			}
			tv.setOnClickListener(v -> clickMenu(me));
			item.addView(tv, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Does nothing when no activity is mapped to the permission or MenuUtil.checkPermission fails;
	 * otherwise it opens that activity.
	 */
	private void clickMenu(MenuEntity me) {
		Class<?> c = MenuUtil.getMenuActivity(me.getPerms());
		if(c == null) {
			return;
		}
		if(!MenuUtil.checkPermission(me.getPerms())) {
			return;
		}
		NextWriter.with(getContext()).toClass(c).next();
	}
	
	/**
	 * The view must contain item_info and item_desc children. Each call replaces the tile's click
	 * listener, so the bubble text follows the latest call.
	 */
	private void setInfo(View view, String number, String desc, String pop) {
		TextView tv = view.findViewById(R.id.item_info);
		TextView tv1 = view.findViewById(R.id.item_desc);
		tv.setText(number);
		tv1.setText(desc);
		view.setOnClickListener(v -> {
			clickPop(tv, pop);
		});
	}
	
	/**
	 * Anchors the bubble below the tapped number text rather than the whole tile.
	 */
	private void clickPop(View view, String pop) {
		TextView tv = (TextView)mInflater.inflate(R.layout.view_pop_tv, null);
		tv.setText(pop);
		new BubbleDialog(getActivity()).setBubbleContentView(tv).setPosition(BubbleDialog.Position.BOTTOM).setClickedView(view).setRelativeOffset(-8).show();
	}
	
	/**
	 * Shows both rows of tiles and labels the panel for store revenue.
	 */
	private void loadStoreData() {
		mDataRow1Layout.setVisibility(View.VISIBLE);
		mDataRow2Layout.setVisibility(View.VISIBLE);
		mTotalLabel.setText("营业额(元)");
		mTypeDay.setText("今日营收");
		mTypeMonth.setText("本月营收");
		loadDateType = 0;
	}
	
	private void loadPersonData() {
		mDataRow1Layout.setVisibility(View.VISIBLE);
		mDataRow2Layout.setVisibility(View.GONE);
		mTotalLabel.setText("总提成(元)");
		mTypeDay.setText("今日提成");
		mTypeMonth.setText("本月提成");
		loadDateType = 1;
	}
	
	/**
	 * Store data takes priority when both permissions exist. With neither permission, loadDateType
	 * and the labels stay as they were. The query still runs in every case.
	 */
	public void refresh() {
		MenuEntity menu = MenuUtil.findMenuByPerm("home:base:dataStore");
		if(menu != null) {
			loadStoreData();
		} else {
			menu = MenuUtil.findMenuByPerm("home:base:dataPerson");
			if(menu != null) {
				loadPersonData();
			}
		}
		queryStatistics();
	}
	
	/**
	 * The callback is typed with a raw List and passed straight to loadBannerView.
	 */
	public void refreshAdvert() {
		EPApiCommon.queryAdvert().setTaskListener(EPErrorListener.create(getContext()))
		.setDataCallback((DataCallback<List>) list -> {
			loadBannerView(list);
		}).execute();
	}
	
	/**
	 * A null list keeps the existing banner. Otherwise the old banner view is dropped and rebuilt
	 * with one wrapped image URL per advert, in list order.
	 */
	private void loadBannerView(List<RespAdvert> list) {
		if(list == null) return;
		adverts.clear();
		banners.clear();
		bannerLayout.removeAllViews();
		for(RespAdvert a : list) {
			banners.add(AliYunUploader.wrappingImage(a.getPicture()));
		}
		RecyclerViewBanner rvb = new RecyclerViewBanner(getActivity());
		rvb.setRvBannerData(banners);
		bannerLayout.addView(rvb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Images load lazily, by position, as the banner switches.
		rvb.setOnSwitchRvBannerListener((pos, iv) -> {
			Glide.with(getContext()).load(banners.get(pos)).into(iv);
		});
		// Only links that pass CommonUtil.isHttp open the in-app web page; other links are
		// ignored.
		rvb.setOnRvBannerClickListener(pos -> {
			String link = adverts.get(pos).getForwardUrl();
			if(CommonUtil.isHttp(link)) {
				NextWriter.with(getActivity()).put("_title", "推荐信息").put("_url", link).toClass(WebActivity.class).next();
			}
		});
		// adverts is filled last but before any tap can happen, so it shares positions with
		// banners, which the click listener relies on.
		adverts.addAll(list);
	}
}

/*
 * Hosts the order list tab: a search box, a filter button and a tab strip over four
 * OrderListFragment pages, each built with a type from 1 to 4 and one shared count callback that
 * rewrites the matching title and refreshes the tab text. Search text goes to every page through
 * searchByKey, while the filter popup reads from and writes into the ReqQueryOrder of only the
 * page currently shown and then reloads that page. createPopup builds the popup in onCreateView
 * after the pages exist, and showPopup refills its fields from the current page's request before
 * showing it. Order events from the event bus reload the pages, with registration in onCreateView
 * and removal in onDestroy.
 */
package com.easy.pony.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.component.BaseFragment;
import com.easy.pony.component.EPContextData;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.req.ReqQueryOrder;
import com.easy.pony.ui.common.OnNumberCallback;
import com.easy.pony.ui.common.OnQueryBase;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ResourceUtil;
import com.easy.pony.util.ToastUtil;
import com.easy.pony.view.DialogInputValue;
import com.easy.pony.view.HwDateYMDPicker;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.zw.android.framework.util.StringUtils;

public class Tab4Fragment extends BaseFragment {
    /**
     * Tab titles in page order, each a label with that page's order count in parentheses; the
     * count callback overwrites entries in place. The array is static, so it is shared by every
     * instance of this fragment, and counts set by an earlier instance stay until the new pages
     * report their own.
     */
    final static String[] Titles = new String[]{
            "待施工 (0)",
            "待完工 (0)",
            "待结算 (0)",
            "已完成 (0)"
    };

    private View mContentLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mTopLayout;

    private PopupWindow mPopup;
    private FgViewAdapter mAdapter;
    private TextView mBntFilter;//筛选按钮
    private EditText mSearchInput;//搜索输入框
    private TextView mSearchClear;
    /**
     * Index i holds the page created with type i + 1. Every handler indexes this array by
     * ViewPager position, so its order must match the order given to the adapter.
     */
    final OrderListFragment[] fragments = new OrderListFragment[4];

    private TextView startTimeTv;
    private TextView endTimeTv;

    private TextView startSettleTv;
    private TextView endSettleTv;

    /**
     * Filled by the queryOrderTypes callback in createPopup, so it stays null until that callback
     * runs; showPopup matches saved request values against it.
     */
    private List<OrderOptionEntity> OrderTypes;
    /**
     * Fixed list of two order sources built in createPopup, whose values are the strings "0" and
     * "1".
     */
    private List<OrderOptionEntity> OrderFrom;
    /**
     * Option picked in the popup for each group; null means that group adds no filter to the
     * request.
     */
    private OrderOptionEntity mOrderType;
    private OrderOptionEntity mOrderFrom;
    /**
     * Chip views whose tags hold their OrderOptionEntity, filled by loadOrderType and restyled by
     * updateOrderType.
     */
    private List<View> mOrderTypeViews = new ArrayList<>();
    private List<View> mOrderFromViews = new ArrayList<>();
    /**
     * Gap between filter chips and between chip rows, also used as the inner margin when computing
     * chip width.
     */
    private int mPadding;
    TextView minMoneyTv;
    TextView maxMoneyTv;
    private LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order pages are built anew in onCreateView, so their fragment manager is given no
        // saved state to restore them from: they have no constructor it could call.
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fg_tab4, null);
        mTopLayout = view.findViewById(R.id.top_layout);
        mContentLayout = view.findViewById(R.id.content_layout);
        mSearchInput = (EditText) view.findViewById(R.id.search_key_input);
        mSearchClear = (TextView) view.findViewById(R.id.search_bnt_clear);
        mBntFilter = (TextView) view.findViewById(R.id.bnt_filter);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // mPadding and mInflater must be set before createPopup runs below, because it lays out
        // the order source chips with them straight away.
        mPadding = ResourceUtil.getDimension(R.dimen.dp_6);
        mInflater = LayoutInflater.from(getActivity());

        mBntFilter.setOnClickListener(v->showPopup());
        // Clearing the text resets the search on every page at once; typing only shows the clear
        // button, and the search itself runs from the editor action below.
        mSearchInput.addTextChangedListener(new OnQueryBase() {
            @Override
            public void onQuery(String data) {
                if (StringUtils.isEmpty(data)) {
                    mSearchClear.setVisibility(View.INVISIBLE);
                    for(final OrderListFragment fragment:fragments){
                        fragment.searchByKey(null);
                    }
                } else {
                    mSearchClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchInput.setOnEditorActionListener((v,actionId,event)->{
            // Accepts the keyboard's done or search action, or any key down event. An empty key
            // shows a hint toast and returns false so the action is not consumed; a non-empty key
            // is sent to all four pages and consumed.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        final String key = mSearchInput.getText().toString().trim();
                        if(StringUtils.isEmpty(key)){
                            ToastUtil.showText("输入车牌，手机号，客户姓名查找车辆");
                            return false;
                        }
                        for(OrderListFragment fragment:fragments){
                            fragment.searchByKey(key);
                        }
                        return true;
                    }
                    return false;
        });
        // Empties the box and resets every page's search, the same as clearing the text by hand.
        mSearchClear.setOnClickListener(v -> {
            mSearchInput.setText("");
            for(final OrderListFragment fragment:fragments){
                fragment.searchByKey(null);
            }
        });
        // Type 1 to 4 maps to Titles index type - 1; for example, the type 3 page reporting 7 sets
        // Titles[2] to its label with "(7)". Any other type changes no title but still rewrites
        // the whole tab strip.
        OnNumberCallback callback = (type, number) -> {
            if (type == 1) Titles[0] = "待施工 (" + number + ")";
            else if (type == 2) Titles[1] = "待完工 (" + number + ")";
            else if (type == 3) Titles[2] = "待结算 (" + number + ")";
            else if (type == 4) Titles[3] = "已完成 (" + number + ")";
            CommonUtil.updateTabText(mTabLayout, Titles);
        };
        // Types 1 to 4 are passed in the same order as the titles, so the callback type and the
        // array index stay in step.
        fragments[0] = new OrderListFragment(1, callback);
        fragments[1] = new OrderListFragment(2, callback);
        fragments[2] = new OrderListFragment(3, callback);
        fragments[3] = new OrderListFragment(4, callback);

        mAdapter = new FgViewAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of four keeps every page alive next to the current one, so the search handlers
        // and the event handler can call into all four pages.
        mViewPager.setOffscreenPageLimit(fragments.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each time a page comes into view it reloads its list.
                fragments[position].onReload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // The adapter receives the titles and the pages in the same order as the fragments array.
        mAdapter.load(Titles, fragments);

        createPopup();

        // Without the "order:list" menu permission the list area is hidden and the filter and
        // search are disabled; onResume checks the same visibility before refreshing.
        final MenuEntity menuEntity = MenuUtil.findMenuByPerm("order:list");
        if (menuEntity == null) {
            mContentLayout.setVisibility(View.INVISIBLE);
            mBntFilter.setClickable(false);
            mSearchInput.setEnabled(false);
        } else {
            mContentLayout.setVisibility(View.VISIBLE);
            mBntFilter.setClickable(true);
            mSearchInput.setEnabled(true);
        }
        // Registration pairs with the unregister call in onDestroy.
        EventBus.register(this);
        if (mContentLayout.getVisibility() == View.INVISIBLE) {
            ToastUtil.showText("您没有订单权限，请联系管理员");
        }
        return view;
    }
    @Subscribe
    public void subscribe(Object object) {
        final Event event = (Event) object;
        // Tags Refresh_Order_Add, Refresh_Order_Remove and Refresh_Order_Update reload all four lists.
        if (event.getTag() == Event.Refresh_Order_Add
                || event.getTag() == Event.Refresh_Order_Update
                || event.getTag() == Event.Refresh_Order_Remove) {
            fragments[0].onReload();
            fragments[1].onReload();
            fragments[2].onReload();
            fragments[3].onReload();
        }
        // Tag Refresh_Order_Payment reloads every list except the second one.
        if (event.getTag() == Event.Refresh_Order_Payment) {
            fragments[0].onReload();
            fragments[2].onReload();
            fragments[3].onReload();
        }
    }
    public void loadMenu(MenuEntity menuEntity) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the content is hidden for lack of permission. Otherwise the adapter is told
        // to refresh and the filter icon is reset to its closed form.
        if (mContentLayout.getVisibility() != View.INVISIBLE) {
            mAdapter.notifyDataSetChanged();
            updateFilter(false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
    private void createPopup() {
        // The popup fills the screen height less a fixed top offset. The width below is used only
        // to lay out the chips, not the popup: for a 1080 px wide screen with dp_12 at 36 px it
        // gives 810 - 72 = 738 px.
        int height = ResourceUtil.screenHeight() - ResourceUtil.getDimension(R.dimen.dp_66);
        int width = (int) (ResourceUtil.screenWidth() * 0.75) - ResourceUtil.getDimension(R.dimen.dp_12) * 2;

        final View view = getLayoutInflater().inflate(R.layout.view_tab_4_filter, null);
        startTimeTv = (TextView) view.findViewById(R.id.bnt_start_time);
        endTimeTv = (TextView) view.findViewById(R.id.bnt_end_time);
        startSettleTv = (TextView) view.findViewById(R.id.bnt_settle_time_s);
        endSettleTv = (TextView) view.findViewById(R.id.bnt_settle_time_e);
        minMoneyTv = (TextView) view.findViewById(R.id.bnt_min_money);
        maxMoneyTv = (TextView) view.findViewById(R.id.bnt_max_money);
        mPopup = new PopupWindow(view, ResourceUtil.screenWidth(), height);
        mPopup.setOutsideTouchable(false);
        // However the popup closes, the filter button goes back to its closed icon.
        mPopup.setOnDismissListener(()-> {
            updateFilter(false);
        });
        mPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopup.setAnimationStyle(R.style.PopupTab4Filter);
        // A tap on the empty area below the form closes the popup without applying anything.
        view.findViewById(R.id.empty_view).setOnClickListener(v -> {
            mPopup.dismiss();
            updateFilter(false);
        });
        final LinearLayout orderTypeLayout = (LinearLayout) view.findViewById(R.id.order_type_layout);
        // The order type chips are laid out only when this callback delivers the list, which it
        // also stores in OrderTypes for showPopup.
        EPContextData.getInstance().queryOrderTypes(getActivity(), false, res -> {
            OrderTypes = res;
            loadOrderType(orderTypeLayout, width, res, mOrderTypeViews, 1);
        });
        OrderFrom = new ArrayList<>();
        OrderFrom.add(new OrderOptionEntity("门店", String.valueOf(0)));
        OrderFrom.add(new OrderOptionEntity("公众号", String.valueOf(1)));
        //创建订单来源
        final LinearLayout orderFromLayout = (LinearLayout) view.findViewById(R.id.order_from_layout);
        // Index 2 marks these chips as order sources, so a tap on one sets mOrderFrom instead of
        // mOrderType.
        loadOrderType(orderFromLayout, width, OrderFrom, mOrderFromViews, 2);
        view.findViewById(R.id.bnt_confirm).setOnClickListener(v -> {
            // The filter is written into the current page's own request, so each page keeps its
            // own filter, and showPopup later shows that page's values.
            final ReqQueryOrder req = fragments[mViewPager.getCurrentItem()].getQueryOrder();

            {
                // Both opening dates must be set or both left empty; only one of them aborts with
                // a toast and keeps the popup open. The start is taken at 00:00 and the end at
                // 23:59, so the same day in both fields gives a one day range that passes the end
                // >= start check.
                final String startTime = startTimeTv.getText().toString();
                final String endTime = endTimeTv.getText().toString();
                Long startTimeCode = null, endTimeCode = null;
                if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                    startTimeCode = DateUtil.toTimeCode2(startTime + " 00:00");
                    endTimeCode = DateUtil.toTimeCode2(endTime + " 23:59");
                    //结束时间不能小于开始时间
                    if (endTimeCode < startTimeCode) {
                        ToastUtil.showText("开单结束时间必须大于或等于开始时间");
                        return;
                    }
                    req.setWorkOrderStartTime(startTimeCode);
                    req.setWorkOrderEndTime(endTimeCode);
                } else {
                    if (!StringUtils.isEmpty(startTime) || !StringUtils.isEmpty(endTime)) {
                        ToastUtil.showText("请同时设置开始时间和结束时间");
                        return;
                    } else {
                        req.setWorkOrderStartTime(null);
                        req.setWorkOrderEndTime(null);
                    }
                }
            }
            {
                // Settlement dates follow the same rules as opening dates. A return from this
                // block or the amount block happens after the earlier ranges are already written
                // into the request, but the page is not reloaded.
                final String startTime = startSettleTv.getText().toString();
                final String endTime = endSettleTv.getText().toString();
                Long startTimeCode, endTimeCode;
                if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                    startTimeCode = DateUtil.toTimeCode(startTime + " 00:00");
                    endTimeCode = DateUtil.toTimeCode(endTime + " 23:59");
                    if (endTimeCode < startTimeCode) {
                        ToastUtil.showText("结算结束时间必须大于或等于开始时间");
                        return;
                    }
                    req.setWorkOrderSettlementStartTime(startTimeCode);
                    req.setWorkOrderSettlementEndTime(endTimeCode);
                } else {
                    if (!StringUtils.isEmpty(startTime) || !StringUtils.isEmpty(endTime)) {
                        ToastUtil.showText("请同时设置开始时间和结束时间");
                        return;
                    } else {
                        req.setWorkOrderSettlementStartTime(null);
                        req.setWorkOrderSettlementEndTime(null);
                    }
                }
            }
            {
                // Amounts are parsed as floats, compared, then cut to int, which drops the
                // fraction: "12.9" and "30.5" become 12 and 30.
                final String min = minMoneyTv.getText().toString();
                final String max = maxMoneyTv.getText().toString();
                if (!StringUtils.isEmpty(min) && !StringUtils.isEmpty(max)) {
                    float minValue = CommonUtil.strToFloat(min);
                    float maxValue = CommonUtil.strToFloat(max);
                    if (maxValue < minValue) {
                        ToastUtil.showText("最大金额必须大于或等于最小金额");
                        return;
                    }
                    req.setWorkOrderReceivableMin((int)minValue);
                    req.setWorkOrderReceivableMax((int)maxValue);
                } else {
                    if (!StringUtils.isEmpty(min) || !StringUtils.isEmpty(max)) {
                        ToastUtil.showText("请同时设置订单金额");
                        return;
                    } else {
                        req.setWorkOrderReceivableMin(null);
                        req.setWorkOrderReceivableMax(null);
                    }
                }
            }
            // The single picked option is sent as a one-item list; with nothing picked the field
            // is cleared to null.
            if(mOrderType!=null){
                req.setOrderTypes(Arrays.asList(new String[]{mOrderType.getValue()}));
            }else{
                req.setOrderTypes(null);
            }
            if(mOrderFrom!=null){
                req.setOrderSources(Arrays.asList(new String[]{mOrderFrom.getValue()}));
            }else{
                req.setOrderSources(null);
            }

            // Only the page in view is reloaded with its new request; the other pages keep their
            // own filters.
            fragments[mViewPager.getCurrentItem()].onReload();
            mPopup.dismiss();
            updateFilter(false);
        });
        // Reset clears the form, both chip selections and every filter field of the current page's
        // request, then reloads that page while leaving the popup open.
        view.findViewById(R.id.bnt_reset).setOnClickListener(v -> {
            startTimeTv.setText(null);
            endTimeTv.setText(null);

            startSettleTv.setText(null);
            endSettleTv.setText(null);

            minMoneyTv.setText(null);
            maxMoneyTv.setText(null);
            mOrderType = null;
            mOrderFrom = null;
            updateOrderType(mOrderTypeViews, null);
            updateOrderType(mOrderFromViews, null);
            final ReqQueryOrder req = fragments[mViewPager.getCurrentItem()].getQueryOrder();
            req.setWorkOrderStartTime(null);
            req.setWorkOrderEndTime(null);

            req.setWorkOrderSettlementStartTime(null);
            req.setWorkOrderSettlementEndTime(null);
            req.setWorkOrderReceivableMin(null);
            req.setWorkOrderReceivableMax(null);
            req.setOrderTypes(null);
            req.setOrderSources(null);
            fragments[mViewPager.getCurrentItem()].onReload();
        });
        // One date picker serves all four date fields, bounded by today and the date 24 months
        // earlier.
        final HwDateYMDPicker picker = new HwDateYMDPicker(getActivity());
        {
            final Date date = new Date();
            final Date date1 = DateUtil.addMonths(date, -24);
            picker.setDateRange(date, date1);
        }
        // Each tap points the shared picker's selection callback at the tapped field before
        // showing it. The isShow check stops a second tap from redirecting a pick that is still
        // open.
        View.OnClickListener onDateListener = v -> {
            if (v.getId() == R.id.bnt_start_time) {
                if (!picker.isShow()) {
                    picker.setOnSelectorDate((year, monthOfYear, dayOfMonth) -> startTimeTv.setText(CommonUtil.toTime(year, monthOfYear, dayOfMonth)));
                    // The picker opens on the field's current date, or on the current time when
                    // the field is empty.
                    long timeCode = System.currentTimeMillis();
                    String time = startTimeTv.getText().toString();
                    if (!StringUtils.isEmpty(time)) {
                        timeCode = DateUtil.toTimeCode(time);
                    }
                    picker.onShow("开始时间", timeCode);
                }
            } else if (v.getId() == R.id.bnt_end_time) {
                if (!picker.isShow()) {
                    picker.setOnSelectorDate((year, monthOfYear, dayOfMonth) -> endTimeTv.setText(CommonUtil.toTime(year, monthOfYear, dayOfMonth)));
                    long timeCode = System.currentTimeMillis();
                    String time = endTimeTv.getText().toString();
                    if (!StringUtils.isEmpty(time)) {
                        timeCode = DateUtil.toTimeCode(time);
                    }
                    picker.onShow("结束时间", timeCode);
                }
            } else if (v.getId() == R.id.bnt_settle_time_s) {
                if (!picker.isShow()) {
                    picker.setOnSelectorDate((year, monthOfYear, dayOfMonth) -> startSettleTv.setText(CommonUtil.toTime(year, monthOfYear, dayOfMonth)));
                    long timeCode = System.currentTimeMillis();
                    String time = startSettleTv.getText().toString();
                    if (!StringUtils.isEmpty(time)) {
                        timeCode = DateUtil.toTimeCode(time);
                    }
                    picker.onShow("开始时间", timeCode);
                }
            } else if (v.getId() == R.id.bnt_settle_time_e) {
                if (!picker.isShow()) {
                    picker.setOnSelectorDate((year, monthOfYear, dayOfMonth) -> endSettleTv.setText(CommonUtil.toTime(year, monthOfYear, dayOfMonth)));
                    long timeCode = System.currentTimeMillis();
                    String time = endSettleTv.getText().toString();
                    if (!StringUtils.isEmpty(time)) {
                        timeCode = DateUtil.toTimeCode(time);
                    }
                    picker.onShow("结束时间", timeCode);
                }
            }
        };
        startTimeTv.setOnClickListener(onDateListener);
        endTimeTv.setOnClickListener(onDateListener);

        startSettleTv.setOnClickListener(onDateListener);

        endSettleTv.setOnClickListener(onDateListener);
        // Only the two amount views use this listener, so the else branch always means the
        // maximum. The value is shown through String.valueOf(double), so an entry of 50 reads
        // "50.0" until the confirm handler parses it back.
        View.OnClickListener moneyClick = v -> {
            if (v.getId() == R.id.bnt_min_money) {
                DialogUtil.createMoneyDialog(getActivity())
                        .setTitle("输入金额")
                        .setHint("请输入最小金额")
                        .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                            @Override
                            public void onValue(double money) {
                                minMoneyTv.setText(String.valueOf(money));
                            }
                        })
                        .show();
            } else {
                DialogUtil.createMoneyDialog(getActivity())
                        .setTitle("输入金额")
                        .setHint("请输入最大金额")
                        .setOnInputMoneyCallback(new DialogInputValue.OnInputSample() {
                            @Override
                            public void onValue(double money) {
                                maxMoneyTv.setText(String.valueOf(money));
                            }
                        })
                        .show();
            }
        };
        minMoneyTv.setOnClickListener(moneyClick);
        maxMoneyTv.setOnClickListener(moneyClick);
    }
    private void showPopup() {
        // Guards against a tap on the filter button before createPopup has run.
        if (mPopup == null) return;
        // The button toggles the popup: closed opens it, open closes it.
        if (!mPopup.isShowing()) {

            // The form is refilled from the request of the page in view, so it shows that page's
            // filter rather than whatever was last typed.
            final ReqQueryOrder req = fragments[mViewPager.getCurrentItem()].getQueryOrder();

            startTimeTv.setText(DateUtil.toTimeStr(req.getWorkOrderStartTime()));
            endTimeTv.setText(DateUtil.toTimeStr(req.getWorkOrderEndTime()));

            startSettleTv.setText(DateUtil.toTimeStr(req.getWorkOrderSettlementStartTime()));
            endSettleTv.setText(DateUtil.toTimeStr(req.getWorkOrderSettlementEndTime()));

            minMoneyTv.setText(CommonUtil.intToStr(req.getWorkOrderReceivableMin()));
            maxMoneyTv.setText(CommonUtil.intToStr(req.getWorkOrderReceivableMax()));
            // Only the first saved value is read, and the option whose value string equals it
            // becomes the selection.
            if (req.getOrderSources() != null) {
                String type = req.getOrderSources().get(0);
                for (OrderOptionEntity optionEntity : OrderFrom) {
                    if (optionEntity.getValue().equals(type)) {
                        mOrderFrom = optionEntity;
                        break;
                    }
                }
            } else {
                mOrderFrom = null;
            }
            if (req.getOrderTypes() != null) {
                String type = req.getOrderTypes().get(0);
                for (OrderOptionEntity optionEntity : OrderTypes) {
                    if (optionEntity.getValue().equals(type)) {
                        mOrderType = optionEntity;
                        break;
                    }
                }
            } else {
                mOrderType = null;
            }
            // Selections are matched to list objects above, so updateOrderType's identity check
            // finds the matching chips.
            updateOrderType(mOrderFromViews, mOrderFrom);
            updateOrderType(mOrderTypeViews, mOrderType);

            // Focusable is set just before showing so the popup can take input while it is open.
            mPopup.setFocusable(true);
            mPopup.showAsDropDown(mTopLayout);
            updateFilter(true);
        } else {
            mPopup.dismiss();
            updateFilter(false);
        }
    }
    /**
     * Swaps only the right hand icon of the filter button; true shows the close icon, false the
     * filter icon.
     */
    private void updateFilter(boolean isShowing) {
        if (isShowing)
            mBntFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_order_filter_close, 0);
        else
            mBntFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_order_filter, 0);
    }

    /**
     * Lays options out three to a row. Item width is (width - 2 * mPadding) / 3 and height 45% of
     * that: with width 738 and mPadding 18 that is (738 - 36) / 3 = 234 by 105. The index 1 means
     * order types; any other value means order sources.
     */
    private void loadOrderType(LinearLayout layout, int width, List<OrderOptionEntity> OrderTypes, List<View> viewList, int index) {
        // Clearing both the layout and the list first means a second call replaces the chips
        // instead of adding copies.
        layout.removeAllViews();
        viewList.clear();
        int itemWidth = (width - mPadding * 2) / 3;
        int height = (int) (itemWidth * 0.45);
        LinearLayout rowLayout = null;
        for (int i = 0; i < OrderTypes.size(); i++) {
            final OrderOptionEntity optionEntity = OrderTypes.get(i);
            int rem = (i % 3);
            // A new row starts at every third item; each row after the first gets a top margin,
            // and the second and third items of a row get a left margin.
            if (rem == 0) {
                rowLayout = new LinearLayout(getActivity());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.topMargin = i > 0 ? mPadding : 0;
                layout.addView(rowLayout, param);
            }
            final View itemView = mInflater.inflate(R.layout.view_filter_order_tv, null);
            TextView textView = (TextView) itemView.findViewById(R.id.item_tv);
            textView.setText(optionEntity.getName());
            final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, height);
            param.leftMargin = rem > 0 ? mPadding : 0;
            itemView.setTag(optionEntity);
            viewList.add(itemView);
            // A tap selects that option and restyles its group. Tapping the selected chip again
            // keeps it selected; only reset clears a group.
            itemView.setOnClickListener(v -> {
                if (index == 1) {
                    mOrderType = optionEntity;
                    updateOrderType(mOrderTypeViews, optionEntity);
                } else {
                    mOrderFrom = optionEntity;
                    updateOrderType(mOrderFromViews, optionEntity);
                }
            });
            rowLayout.addView(itemView, param);
        }
    }
    /**
     * Highlights the chip whose tag is the very same object as optionEntity and greys out the
     * rest. Passing null greys out every chip, since no tag is null.
     */
    private void updateOrderType(List<View> viewList, OrderOptionEntity optionEntity) {
        for (View itemView : viewList) {
            OrderOptionEntity orderType = (OrderOptionEntity) itemView.getTag();
            TextView textView = itemView.findViewById(R.id.item_tv);
            if (optionEntity == orderType) {
                textView.setBackgroundResource(R.drawable.bg_filter_pre);
                textView.setTextColor(Color.parseColor("#FF6156"));
            } else {
                textView.setBackgroundResource(R.drawable.bg_filter_nor);
                textView.setTextColor(Color.parseColor("#a1a1a1"));
            }
        }
    }
}

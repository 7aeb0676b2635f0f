/*
 * Lets the user pick projects and parts for a new order. It reads the car and customer ids from
 * its launch data, and a shared list of order lines stored in AppMemoryShared under
 * "_new_order_content". It splits that list into a project list and a part list and shows them on
 * two ViewPager pages. The page fragments, search results and event-bus refreshes all lead to
 * updateSelect, which recounts the tab titles and totals from those two lists. Confirm sends the
 * chosen ids and quantities to a price query and refills the shared list in place, then finishes
 * with RESULT_OK.
 */
package com.easy.pony.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.pony.R;
import com.easy.pony.api.EPApiOrder;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseStackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.fragment.FgViewAdapter;
import com.easy.pony.fragment.PartFragment;
import com.easy.pony.fragment.ProjectFragment;
import com.easy.pony.model.SelectPartOrProjectItem;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.model.req.ReqQueryOrderProjectOrParts;
import com.easy.pony.model.resp.RespPartOrProjectInfo;
import com.easy.pony.ui.common.OnSelectDiscountCallback;
import com.easy.pony.ui.common.SearchPartOrProjectActivity;
import com.easy.pony.ui.repertory.PartNewActivity;
import com.easy.pony.ui.service.ServiceNewActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.util.ToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppMemoryShared;

public class SelectProjectOrPartActivity extends BaseStackActivity {

  /**
   * Tab labels: index 0 is projects and index 1 is parts. The counts in brackets are rewritten in
   * onCreate and updateSelect.
   */
  final String[] Titles = new String[]{"项目 (0)", "配件 (0)"};
  /**
   * Indexed the same as Titles and the ViewPager pages. onActivityResult and subscribe rely on
   * page 0 being a ProjectFragment and page 1 a PartFragment.
   */
  final Fragment[] fragments = new Fragment[2];
  private TabLayout mTabLayout;
  private ViewPager mViewPager;
  private FgViewAdapter mAdapter;

  private TextView mAllCount; //合计条数
  private TextView mAllPrice; //合计费用


  /**
   * These are quantity sums, not line counts: a line with quantity 3 at 20 adds 3 to the number
   * and 60 to the price.
   */
  private int projectNumbers = 0;
  private double projectPrice = 0;

  private int partNumbers = 0;
  private double partPrice = 0;

  private int carId;
  private int customerId;

  private List<ReqNewOrderDiscount> discounts;
  /**
   * updateSelect and confirm read only these two lists, so the totals and the request reflect
   * whatever they hold when those methods run.
   */
  private List<SelectPartOrProjectItem> selectProject = new ArrayList<>();
  private List<SelectPartOrProjectItem> selectPart = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The pages are built anew below, so the fragment manager is given no saved state to restore
    // them from: they have no constructor it could call.
    super.onCreate(null);
    setContentView(R.layout.ac_select_project_part);
    mTabLayout = findViewById(R.id.tab_layout);
    mViewPager = findViewById(R.id.view_pager);
    mAllCount = findViewById(R.id.all_items);
    mAllPrice = findViewById(R.id.all_price);

    carId = mReader.readInt("_car_id");
    customerId = mReader.readInt("_customer_id");
    // The cast is unchecked. The same list object is cleared and refilled by confirm, so anything
    // else holding this reference sees the new lines.
    discounts = (List<ReqNewOrderDiscount>) AppMemoryShared.findObject("_new_order_content");

    // The callback ignores its arguments and recomputes every total from both lists.
    OnSelectDiscountCallback callback = (type, position, price) -> updateSelect();

    for (ReqNewOrderDiscount reqNewOrderDiscount : discounts) {
      // Line total, for example a unit price of 12.5 times a quantity of 4 gives 50.
      double _p = reqNewOrderDiscount.getUnitPrice() * reqNewOrderDiscount.getContentNumber();
      // Content type 0 means a part; any other value is filed as a project. The last constructor
      // argument records 0 or 1 to match.
      if (reqNewOrderDiscount.getContentType() == 0) {
        selectPart.add(new SelectPartOrProjectItem(reqNewOrderDiscount.getContentId(), reqNewOrderDiscount.getContentName(), reqNewOrderDiscount.getUnitPrice(),
            reqNewOrderDiscount.getContentNumber(), 0));
        partNumbers += reqNewOrderDiscount.getContentNumber();
        partPrice += _p;
      } else {
        selectProject.add(new SelectPartOrProjectItem(reqNewOrderDiscount.getContentId(),
            reqNewOrderDiscount.getContentName(), reqNewOrderDiscount.getUnitPrice(),
            reqNewOrderDiscount.getContentNumber(), 1));
        projectNumbers += reqNewOrderDiscount.getContentNumber();
        projectPrice += _p;
      }
    }

    // Set before the adapter loads, so the tabs show the starting counts.
    Titles[0] = "项目 (" + projectNumbers + ")";
    Titles[1] = "配件 (" + partNumbers + ")";

    mAllCount.setText("共计" + (projectNumbers + partNumbers) + "项" + ", 合计:");
    mAllPrice.setText("￥" + CommonUtil.big2(projectPrice + partPrice) + "元");

    fragments[0] = new ProjectFragment(selectProject, callback);
    fragments[1] = new PartFragment(selectPart, callback);

    mAdapter = new FgViewAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(mAdapter);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }


      @Override
      public void onPageSelected(int i) {
      }


      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });
    mTabLayout.setupWithViewPager(mViewPager);
    mAdapter.load(Titles,fragments);

    //是否允许新增的是，判断是否有新增项目配件的权限
    if (MenuUtil.checkAddOrDeletePartOrProject()) {
      findViewById(R.id.bnt_new).setVisibility(View.VISIBLE);
      findViewById(R.id.bnt_new).setOnClickListener(v -> {

        // Page 0 is projects, so the new button opens the service form; otherwise it opens the
        // part form.
        if (mViewPager.getCurrentItem() == 0) {
          //项目新增
          NextWriter.with(mActivity).toClass(ServiceNewActivity.class).next();
        } else {
          //配件新增
          NextWriter.with(mActivity).toClass(PartNewActivity.class).next();
        }

      });
    } else {
      findViewById(R.id.bnt_new).setVisibility(View.GONE);
    }



    //搜索项目或配件
    findViewById(R.id.search_part_service).setOnClickListener(v -> {

      //根据当前选择的tab 设置搜索类型
      int type = 1;
      if (mViewPager.getCurrentItem() == 0) {
        // The list for the current tab is placed in shared memory so the search screen receives
        // the current selection. Request code 177 is what onActivityResult checks to recount.
        AppMemoryShared.putObject("_search_order_item", selectProject);
      } else {
        type = 0;
        AppMemoryShared.putObject("_search_order_item", selectPart);
      }
      NextWriter.with(mActivity).put("_search_type", type) //0=选择配件 1= 选择项目
          .put("_search_mode", 1)
          .requestCode(177)
          .toClass(SearchPartOrProjectActivity.class).next();
    });


    //返回按钮+确定按钮
    findViewById(R.id.bnt_top_back).setOnClickListener(v -> finish());
    findViewById(R.id.bnt_confirm).setOnClickListener(v -> confirm());

    EventBus.register(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //把结果转发给当前页的 Fragment
    if (mViewPager != null && fragments != null) {
      // Only the fragment on the visible page gets the result; the other page is not told.
      int currentItem = mViewPager.getCurrentItem();
      if (currentItem < fragments.length) {
        fragments[currentItem].onActivityResult(requestCode, resultCode, data);
      }
      //搜索完成后，要根据选中的项目ID, 重新规划到对应的项目列表中
      if (requestCode == 177) {
        updateSelect();
      }
    }

  }

  /**
   * The totals are reset to zero before each loop, so repeated calls do not add up twice. It
   * pushes the new titles into the tab views, because changing Titles alone does not change the
   * text shown.
   */
  private void updateSelect() {

    projectNumbers = 0;projectPrice = 0;
    for (SelectPartOrProjectItem partOrProjectItem : selectProject) {
      double _p_ = partOrProjectItem.getNumber() * partOrProjectItem.getPrice();
      projectNumbers += partOrProjectItem.getNumber();
      projectPrice += _p_;
    }
    partNumbers = 0; partPrice = 0;
    for (SelectPartOrProjectItem partOrProjectItem : selectPart) {
      double _p_ = partOrProjectItem.getNumber() * partOrProjectItem.getPrice();
      partNumbers += partOrProjectItem.getNumber();
      partPrice += _p_;
    }

    Titles[0] = "项目 (" + projectNumbers + ")";
    Titles[1] = "配件 (" + partNumbers + ")";
    CommonUtil.updateTabText(mTabLayout, Titles);

    mAllCount.setText("共计" + (projectNumbers + partNumbers) + "项" + ", 合计:");
    mAllPrice.setText("￥" + CommonUtil.big2(projectPrice + partPrice) + "元");
  }

  @Subscribe
  public void subscribe(Object event) {
    // Every object delivered here must be an Event, or this cast fails. Tags Refresh_Part_Add and
    // Refresh_Part_Remove reload the parts page, and Refresh_Project_Add and Refresh_Project_Update
    // reload the projects page.
    Event ev = (Event) event;
    //删除配件或项目刷新, 添加后刷新
    if (ev.getTag() == Event.Refresh_Part_Add || ev.getTag() == Event.Refresh_Part_Remove) {
      ((PartFragment) (fragments[1])).onReload();
    } else if (ev.getTag() == Event.Refresh_Project_Add || ev.getTag()==Event.Refresh_Project_Update) {
      ((ProjectFragment) (fragments[0])).onReload();
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the register call at the end of onCreate.
    EventBus.unregister(this);
  }


  /**
   * Rejects an empty selection, then sends only ids and quantities for each chosen line. Prices,
   * discounts and hours come back from the server. If the response is empty, it shows "add failed"
   * (添加失败) and stays on the screen.
   */
  private void confirm() {
    //1、检查是否有选择的项目或配件
    if (selectPart.isEmpty() && selectProject.isEmpty()) {
      showToast("请选择项目或配件");
      return;
    }
    //2、发送请求，查询价格
    ReqQueryOrderProjectOrParts orParts = new ReqQueryOrderProjectOrParts();
    orParts.setCarId(carId);
    orParts.setCustomerId(customerId);
    List<ReqQueryOrderProjectOrParts.ChoiceProjectItem> choiceProjectReqDtoList = orParts.getChoiceProjectReqDtoList();
    List<ReqQueryOrderProjectOrParts.ChoicePartItem> choicePartsReqDtoList = orParts.getChoicePartsReqDtoList();

    for (SelectPartOrProjectItem item : selectPart) {
      choicePartsReqDtoList.add(new ReqQueryOrderProjectOrParts.ChoicePartItem(item.getId(), item.getNumber()));
    }
    for (SelectPartOrProjectItem item : selectProject) {
      choiceProjectReqDtoList.add(new ReqQueryOrderProjectOrParts.ChoiceProjectItem(item.getId(), item.getNumber()));
    }

    //3、解析并拼接到返回值中
    EPApiOrder.queryOrderProjectOrPart(orParts).setTaskListener(EPSyncListener.create(mActivity))
        .setDataCallback((DataCallback<List>) list -> {
          if (CommonUtil.isEmpty(list)) {
            ToastUtil.showText("添加失败");
            return;
          }
          // 1、保存上次结算的人员信息
          //  ConstructionStaffId 施工人员
          //  SaleStaffId 销售人员
          //QualityTestingStaffId 质检人员
          List<ReqNewOrderDiscount> lastDiscounts = new ArrayList<>();
          // A copy is kept because discounts is cleared next. The copy is the only place the
          // earlier staff assignments survive.
          lastDiscounts.addAll(discounts);
          // 2、清空项目数据
          discounts.clear();
          for (Object item : list) {
            // Each response element is cast to RespPartOrProjectInfo. Although every line starts
            // from createProject, its content type is then overwritten from the response, so parts
            // keep type 0.
            RespPartOrProjectInfo partOrProjectInfo = (RespPartOrProjectInfo) item;
            ReqNewOrderDiscount discount = ReqNewOrderDiscount.createProject();
            discount.setContentName(partOrProjectInfo.getContentName());
            discount.setContentType(partOrProjectInfo.getContentType());
            discount.setContentId(partOrProjectInfo.getContentId());
            discount.setContentNumber(partOrProjectInfo.getContentNumber());
            discount.setDiscountType(partOrProjectInfo.getDiscountType());
            discount.setDiscount(partOrProjectInfo.getDiscount());
            discount.setDiscountedPrice(partOrProjectInfo.getDiscountedPrice());
            discount.setUnitPrice(partOrProjectInfo.getUnitPrice());
            discount.setWorkHours(partOrProjectInfo.getWorkHours());
            discount.setDiscountList(partOrProjectInfo.getProjectPartsDiscountInfoResDtoList());
            // Only a card type of exactly 1 counts as a set-meal card; any other value gives 0.
            discount.setIsSetMealCard(partOrProjectInfo.getCardType() == 1 ? 1 : 0);

            // 3、查看有无上次的数据相同？
            copyAssign(lastDiscounts, discount);

            discounts.add(discount);
          }
          //调用父类的 onActivityResult函数
          setResult(Activity.RESULT_OK);
          finish();
        }).execute();
  }

  /**
   * Copies the sales, construction and quality-testing staff ids and names from the first earlier
   * line with the same content type and id. For example, an earlier part with id 7 gives its staff
   * to the new part with id 7, but not to a project with id 7. If nothing matches, the line keeps
   * its server values.
   */
  private void copyAssign(List<ReqNewOrderDiscount> lastDiscounts, ReqNewOrderDiscount discount) {
    for (ReqNewOrderDiscount lastDiscount : lastDiscounts) {
      if (lastDiscount.getContentType() != discount.getContentType() || lastDiscount.getContentId() != discount.getContentId()) {
        continue;
      }
      discount.setSaleStaffId(lastDiscount.getSaleStaffId());
      discount.setSaleStaffName(lastDiscount.getSaleStaffName());
      discount.setConstructionStaffId(lastDiscount.getConstructionStaffId());
      discount.setConstructionStaffName(lastDiscount.getConstructionStaffName());
      discount.setQualityTestingStaffId(lastDiscount.getQualityTestingStaffId());
      discount.setQualityTestingStaffName(lastDiscount.getQualityTestingStaffName());
      break;
    }
  }

}

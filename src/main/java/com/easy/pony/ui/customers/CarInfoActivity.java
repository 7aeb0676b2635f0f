/*
 * Shows the details of one customer car. It reads the car id from the launch extras, fetches the
 * car's info through EPApiCustomer and binds it into five sections: vehicle, insurance, meal
 * cards, annual inspection and service reminders. Each section's rows open a related screen. While
 * this screen lives, bus events for the same car trigger a fresh query. loadCarInfo rebinds every
 * view and listener on each response, so it serves both the first load and every reload.
 */
package com.easy.pony.ui.customers;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCustomer;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCustomerCarInfo;
import com.easy.pony.model.resp.RespCustomerCarMealCard;
import com.easy.pony.model.resp.RespCustomerCarRemind;
import com.easy.pony.ui.common.ExpenseRecordActivity;
import com.easy.pony.ui.common.SearchCheckCarActivity;
import com.easy.pony.ui.hint.HintServiceActivity;
import com.easy.pony.ui.order.OrderNewContentActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.DateUtil;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.util.MenuUtil;
import com.easy.pony.view.InputInfoLayout;
import com.easy.pony.view.InputLayout;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.StringUtils;

public class CarInfoActivity extends BaseWithBackActivity {

  UltraImageView mCarIcon;
  TextView mCarCp;
  TextView mCarDesc;
  TextView mCarCz;
  TextView mCarCzPhone;

  /**
   * Latest response; every click lambda reads this field at click time, so after a reload the
   * navigation uses the newest values rather than those captured at the first load.
   */
  private RespCustomerCarInfo info;

  InputInfoLayout mCarArriveTime;
  InputInfoLayout mCarExpense;
  InputInfoLayout mCarLc;
  TextView mCarExpenseRecord;

  InputLayout mCarBxCompany;
  InputLayout mCarBxJqx;
  InputLayout mCarBxSyx;
  InputLayout mCarBxNextLc;
  InputLayout mCarBxNextTime;

  LinearLayout mCarCardLayout;
  TextView mCarCardInfo;

  TextView mCarCheckRecord;
  InputInfoLayout mCarCheckTime;
  InputInfoLayout mCarCheckDesc;

  TextView mByHint;
  TextView mByHintTime;
  TextView mBxHint;
  TextView mBxHintTime;
  TextView mNsHint;
  TextView mNsHintTime;
  TextView mMrHint;
  TextView mMrHintTime;

  /**
   * Id of the car shown; besides the first query it filters update events so only changes to this
   * car trigger a reload.
   */
  private int carId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_customer_car_info);
    setBaseTitle("车辆详情");
    carId = mReader.readInt("_car_id");
    // A missing or non-positive id shows a toast and returns before querying or registering on the
    // bus, leaving the layout unfilled.
    if (carId <= 0) {
      showToast("数据错误");
      return;
    }
    queryCarById(carId);
    // Registration comes after the query is started; the response arrives asynchronously through
    // the data callback, not before this line.
    EventBus.register(this);
  }

  /**
   * Reloads only when an event tagged Refresh_Car_Update carries this screen's car id as an Integer.
   * Other tags, other cars and non-Integer data are ignored.
   */
  @Subscribe public void subscribe(Object data) {
    Event event = (Event) data;
    if (event.getTag() == Event.Refresh_Car_Update) {
      Object value = event.getData();
      if (value instanceof Integer) {
        // Unboxing is safe here because the instanceof check above has excluded null and other
        // types.
        int tcid = (int) value;
        if (tcid == carId) {
          queryCarById(carId);
        }
      }
    }
  }

  /**
   * The parameter shadows the field of the same name. A null response is treated as "car not
   * found": it toasts and closes the screen instead of binding empty data.
   */
  private void queryCarById(int carId) {
    EPApiCustomer.queryCarInfo(carId)
        .setTaskListener(EPSyncListener.create(mActivity))
        .setDataCallback((DataCallback<RespCustomerCarInfo>) respCustomerCarInfo -> {
          if (respCustomerCarInfo != null) {
            loadCarInfo(respCustomerCarInfo);
          } else {
            showToast("没有查询到车辆信息");
            finish();
          }
        })
        .execute();
  }

  /**
   * Views are looked up again on every call and each setOnClickListener replaces the previous
   * listener, so repeated reloads do not stack handlers.
   */
  private void loadCarInfo(RespCustomerCarInfo respCustomerCarInfo) {
    info = respCustomerCarInfo;
    // 车辆信息
    mCarIcon = (UltraImageView) findViewById(R.id.icon_layout);
    mCarCp = (TextView) findViewById(R.id.car_cp);
    mCarDesc = (TextView) findViewById(R.id.car_desc);
    mCarCz = (TextView) findViewById(R.id.car_cz);
    mCarCzPhone = (TextView) findViewById(R.id.car_phone);
    mCarCp.setText(info.getLicensePlateNumber());
    mCarDesc.setText(info.getCarModel());
    mCarCz.setText(info.getCustomerName());
    mCarCzPhone.setText(info.getCustomerTelephone());
    findViewById(R.id.car_customer_layout).setOnClickListener(
        v -> NextWriter.with(mActivity)
            .put("_customer_id", info.getCustomerId())
            .toClass(CustomerInfoActivity.class)
            .next());

    ImageUtil.displayCornersCarIcon(mCarIcon, info.getCarIcon());
    findViewById(R.id.bnt_edit).setOnClickListener(
        v -> NextWriter.with(mActivity).put("_car_cp", info.getLicensePlateNumber())
        .toClass(NewCarActivity.class).next());

    mCarArriveTime = (InputInfoLayout) findViewById(R.id.car_arrive_time);
    mCarExpense = (InputInfoLayout) findViewById(R.id.car_grand_expense);
    mCarLc = (InputInfoLayout) findViewById(R.id.car_arrive_store_lc);
    mCarExpenseRecord = (TextView) findViewById(R.id.car_expense_record);
    mCarArriveTime.setText1Color(Color.parseColor("#888888"));
    mCarExpense.setText1Color(Color.parseColor("#888888"));
    mCarLc.setText1Color(Color.parseColor("#888888"));
    mCarArriveTime.setText1(info.getLatelyTime());
    // The amount is concatenated as returned, for example 120.5 renders as "￥120.5元".
    mCarExpense.setText1("￥" + (info.getLatelySpendMoney()) + "元");
    // Negative mileage is clamped to zero: -1 becomes "0公里", 3200 becomes "3200公里".
    mCarLc.setText1(Math.max(info.getLatelyReachStoreMileage(), 0) + "公里");
    mCarExpenseRecord.setText(String.valueOf(info.getConsumptionRecordFrequency()));
    findViewById(R.id.car_expense_layout).setOnClickListener(
        v -> NextWriter.with(mActivity).put("_key", info.getLicensePlateNumber()).toClass(ExpenseRecordActivity.class).next());
    // END

    // 保险信息
    mCarBxCompany = (InputLayout) findViewById(R.id.car_bx_company);
    mCarBxJqx = (InputLayout) findViewById(R.id.car_bx_jqx);
    mCarBxSyx = (InputLayout) findViewById(R.id.car_bx_syx);
    mCarBxNextLc = (InputLayout) findViewById(R.id.car_next_lc);
    mCarBxNextTime = (InputLayout) findViewById(R.id.car_next_time);
    mCarBxCompany.setContent(info.getInsuranceCompany());
    mCarBxJqx.setContent(DateUtil.toSampleTime(info.getCtiExpireTime()));
    mCarBxSyx.setContent(DateUtil.toSampleTime(info.getCiExpireTime()));
    // Same clamp as the arrival mileage, with a "km" suffix: -5 shows "0km".
    mCarBxNextLc.setContent(
        (info.getNextMaintainMileage() <= 0 ? 0 : info.getNextMaintainMileage()) + "km");
    mCarBxNextTime.setContent(DateUtil.toSampleTime(info.getNextMaintainTime()));
    //END

    // 会员卡信息
    mCarCardInfo = (TextView) findViewById(R.id.kh_card_info);
    mCarCardLayout = (LinearLayout) findViewById(R.id.car_meal_card_layout);
    // The count comes from a separate field, not from the list size, so it can differ from the
    // number of rows added below.
    mCarCardInfo.setText(String.valueOf(info.getCarSetMealCardFrequency()));
    // a reload after an update event must not list the cards twice
    mCarCardLayout.removeAllViews();
    // A null list leaves the card area empty; each card adds one row with its name and remaining
    // uses, for example "剩余次数: 3".
    if (info.getCarSetMealCardResDtoList() != null) {
      for (RespCustomerCarMealCard card : info.getCarSetMealCardResDtoList()) {
        InputInfoLayout layout = new InputInfoLayout(mActivity);
        layout.setLabel(card.getSetMealCardName());
        layout.setLabelColor(Color.parseColor("#888888"));
        layout.setText1Color(Color.parseColor("#888888"));
        layout.setText1("剩余次数: " + card.getSetMealCardFrequency());
        mCarCardLayout.addView(layout);
      }
    }
    findViewById(R.id.car_card_layout).setOnClickListener(
        v -> NextWriter.with(mActivity).put("_car_id", info.getCarId()).toClass(CustomerMealCardListActivity.class).next());
    //END

    // 年检信息
    mCarCheckTime = (InputInfoLayout) findViewById(R.id.car_check_time);
    mCarCheckDesc = (InputInfoLayout) findViewById(R.id.car_check_desc);
    mCarCheckRecord = (TextView) findViewById(R.id.car_check_record);
    mCarCheckTime.setText1Color(Color.parseColor("#888888"));
    mCarCheckDesc.setText1Color(Color.parseColor("#888888"));
    mCarCheckTime.setText1(info.getLastInsuranceTime());
    // For example 2 failed and 15 passed items render as "2项不合格, 15项合格".
    mCarCheckDesc.setText1(
        info.getUnqualifiedNumber() + "项不合格, " + info.getQualifiedNumber() + "项合格");
    mCarCheckRecord.setText(String.valueOf(info.getInsuranceFrequency()));
    findViewById(R.id.car_check_layout).setOnClickListener(
        v -> NextWriter.with(mActivity).put("_key", info.getLicensePlateNumber()).toClass(SearchCheckCarActivity.class).next());
    //END

    // 提醒管理
    mByHint = (TextView) findViewById(R.id.car_by_hint);
    mByHintTime = (TextView) findViewById(R.id.car_by_hint_time);
    mBxHint = (TextView) findViewById(R.id.car_bx_hint);
    mBxHintTime = (TextView) findViewById(R.id.car_bx_hint_time);
    mNsHint = (TextView) findViewById(R.id.car_ns_hint);
    mNsHintTime = (TextView) findViewById(R.id.car_ns_hint_time);
    mMrHint = (TextView) findViewById(R.id.car_mr_hint);
    mMrHintTime = (TextView) findViewById(R.id.car_mr_hint_time);
    // One listener is shared by all four reminder rows, so each opens the same reminder screen
    // with the customer and car ids.
    View.OnClickListener l = v ->
        NextWriter.with(mActivity)
            .put("_id", info.getCustomerId())
            .put("_car_id", info.getCarId())
            .toClass(HintServiceActivity.class)
            .next();
    findViewById(R.id.car_by_layout).setOnClickListener(l);
    findViewById(R.id.car_bx_layout).setOnClickListener(l);
    findViewById(R.id.car_ns_layout).setOnClickListener(l);
    findViewById(R.id.car_mr_layout).setOnClickListener(l);

    // 保养
    RespCustomerCarRemind remind = findRemind(0);
    if (remind != null) {
      mByHint.setText(CommonUtil.hintDay(remind.getSurplusDay()));
      mByHintTime.setText("提醒时间: " + DateUtil.toSampleTime(remind.getServerRemindTime()));
    }

    // 美容
    RespCustomerCarRemind mrRemind = findRemind(1);
    if (mrRemind != null) {
      mMrHint.setText(CommonUtil.hintDay(mrRemind.getSurplusDay()));
      mMrHintTime.setText("提醒时间: " + DateUtil.toSampleTime(mrRemind.getServerRemindTime()));
    }

    // 保险
    RespCustomerCarRemind bxRemind = findRemind(2);
    if (bxRemind != null) {
      mBxHint.setText(CommonUtil.hintDay(bxRemind.getSurplusDay()));
      mBxHintTime.setText("提醒时间: " + DateUtil.toSampleTime(bxRemind.getServerRemindTime()));
    }

    // Type 3 fills the ns row, the only reminder block without a section comment.
    RespCustomerCarRemind nsRemind = findRemind(3);
    if (nsRemind != null) {
      mNsHint.setText(CommonUtil.hintDay(nsRemind.getSurplusDay()));
      mNsHintTime.setText("提醒时间: " + DateUtil.toSampleTime(nsRemind.getServerRemindTime()));
    }
    //END

    // 权限
    if (!MenuUtil.checkCustomerEditCard()) {
      findViewById(R.id.bnt_edit).setVisibility(View.GONE);
    } else {
      findViewById(R.id.bnt_edit).setVisibility(View.VISIBLE);
    }
    // The create-order button is only ever made visible here; without the permission its
    // visibility stays as the layout defines it.
    if (MenuUtil.checkCreateOrder()) {
      findViewById(R.id.bnt_next).setVisibility(View.VISIBLE);
      findViewById(R.id.bnt_next).setOnClickListener(
          v -> {
            // The plate is read from the displayed text rather than from info; an empty plate
            // makes the tap do nothing.
            String cp = mCarCp.getText().toString();
            if (StringUtils.isEmpty(cp)) {
              return;
            }
            NextWriter.with(mActivity).put("_car_number", cp).toClass(OrderNewContentActivity.class).next();
          });
    }
    //END
  }

  /**
   * Returns the first reminder whose type matches, so with duplicates the earliest in the list
   * wins; a null or empty list, or no match, yields null.
   */
  private RespCustomerCarRemind findRemind(int type) {
    List<RespCustomerCarRemind> reminds = info.getServerRemindResDtoList();
    if (!CommonUtil.isEmpty(reminds)) {
      for (RespCustomerCarRemind remind : reminds) {
        if (remind.getServerRemindType() == type) {
          return remind;
        }
      }
    }
    return null;
  }

  @Override public void onDestroy() {
    // Unregisters from the bus that onCreate joined when the car id was valid, so no update events
    // reach a destroyed screen.
    super.onDestroy();
    EventBus.unregister(this);
  }
}

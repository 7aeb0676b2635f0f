/*
 * Lets the user enter a discount in one of two modes, a discount ratio or a member price, chosen
 * by tapping the icon. Each tap flips the mode and calls updateDiscountType, which relabels the
 * form and clears the entry. On confirm, an empty entry is rejected with a toast that names the
 * current mode.
 */
package com.easy.pony.ui.order;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;

import org.zw.android.framework.util.StringUtils;

public class SelectDiscountActivity extends BaseWithBackActivity {


  private TextView discountTitle;  //标题
  private ImageView discountIcon;  //图标
  private TextView discountLabel;  //标签
  private EditText discountEdit;  //编辑框
  private TextView discountUnit; //单位


  /**
   * Holds only 0 or 1, because every change goes through the modulo toggle below, and both
   * updateDiscountType and confirm branch on it.
   */
  private int discountType = 0;  //0=折扣比例 1= 会员价

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_select_discount);
    setBaseTitle("选择折扣");
    addRightMenu(R.mipmap.ic_menu_close, v -> finish());

    discountTitle = findViewById(R.id.discount_title);
    discountIcon = findViewById(R.id.discount_icon);
    discountLabel = findViewById(R.id.discount_label);
    discountEdit = findViewById(R.id.discount_edit);
    discountUnit = findViewById(R.id.discount_unit);

    findViewById(R.id.bnt_confirm).setOnClickListener(v -> confirm());
    discountIcon.setOnClickListener(v -> {
      // Flips the mode: 0 becomes 1, and 1 becomes (1 + 1) % 2 = 0.
      discountType = (++discountType) % 2;
      updateDiscountType();
    });

    updateDiscountType();
  }


  /**
   * Sets the icon, label, hint and unit for the current mode and clears the field, so a number
   * typed as a ratio is not kept as a price. onCreate also calls it once to set up the starting
   * ratio mode.
   */
  private void updateDiscountType() {
    if (discountType == 0) {
      discountIcon.setImageResource(R.mipmap.ic_discount_zk);
      discountLabel.setText("折扣比例");
      discountEdit.setText("");
      discountEdit.setHint("请输入折扣比例");
      discountUnit.setText("折");
    } else {
      discountIcon.setImageResource(R.mipmap.ic_discount_hy);
      discountLabel.setText("会员价");
      discountEdit.setText("");
      discountEdit.setHint("请输入会员价");
      discountUnit.setText("元");
    }
  }


  private void confirm() {
    String value = readEditText(discountEdit);
    if (StringUtils.isEmpty(value)) {
      showToast("请输入" + (discountType == 0 ? "折扣比例" : "会员价"));
      return;
    }


  }
}

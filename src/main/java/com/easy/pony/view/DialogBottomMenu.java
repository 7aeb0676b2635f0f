/*
 * Shows a bottom menu with one tappable row per entry and a cancel button. Every row after the
 * first is preceded by a divider. When a callback is given, tapping a row passes that entry to it
 * and then dismisses the dialog. Cancel only dismisses. An empty list yields just the cancel
 * button.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.util.DialogUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.List;

public class DialogBottomMenu extends DialogBaseBottom {
    private LinearLayout menuLayout;

    public DialogBottomMenu(Context mContext, List<SelectItemEntity> itemList, DialogUtil.OnSelectItemCallback callback) {
        // The base constructor gets 0.5f when there are more than seven entries (for example 8)
        // and -1 for seven or fewer.
        super(mContext, itemList.size() > 7 ? 0.5f : -1);
        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        for (int i = 0; i < itemList.size(); i++) {
            SelectItemEntity item = itemList.get(i);
            // A divider goes before every row except the first, so n entries give n-1 dividers,
            // each 2 px high.
            if (i > 0) {
                menuLayout.addView(inflater.inflate(R.layout.view_h_line, null),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            }
            TextView tv = (TextView) inflater.inflate(R.layout.view_bottom_dialog_item, null);
            tv.setText(item.getName());
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimension(R.dimen.dp_48));
            // Only the first row uses its own background selector; every later row shares the
            // other one.
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.selector_bottom_menu_item_0_click);
            } else {
                tv.setBackgroundResource(R.drawable.selector_bottom_menu_item_click);
            }
            menuLayout.addView(tv, pp);
            // With a null callback the rows get no click listener, so tapping them does nothing.
            if (callback != null) {
                tv.setOnClickListener(v -> {
                    callback.onSelectItem(item);
                    // The callback runs before the dismiss, while the dialog is still showing.
                    onDismiss();
                });
            }
        }
        findViewById(R.id.bnt_cancel).setOnClickListener(v -> onDismiss());
    }

    @Override
    public int getSubView() {
        return R.layout.view_bottom_dialog;
    }
}

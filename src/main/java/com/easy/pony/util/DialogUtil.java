/*
 * Factory methods for the app's dialogs. Most construct a dialog class from the view package and
 * preset its title, hint, content or input filter through chained setters. create is the one that
 * builds its own BottomSheetDialog, adding one row per SelectItemEntity and reporting the tapped
 * row through OnSelectItemCallback. None of these methods calls show, so callers show what they
 * receive.
 */
package com.easy.pony.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.model.SelectItemEntity;
import com.easy.pony.model.req.ReqNewOrderDiscount;
import com.easy.pony.view.DialogBottomMenu;
import com.easy.pony.view.DialogBusinessHours;
import com.easy.pony.view.DialogCarSelector;
import com.easy.pony.view.DialogEfficaciousTime;
import com.easy.pony.view.DialogHint;
import com.easy.pony.view.DialogHint2;
import com.easy.pony.view.DialogInputCardNumber;
import com.easy.pony.view.DialogInputDiscount;
import com.easy.pony.view.DialogInputName;
import com.easy.pony.view.DialogInputValue;
import com.easy.pony.view.DialogPartConfigSelector;
import com.easy.pony.view.DialogQrCode;
import com.easy.pony.view.DialogRefundPart;
import com.easy.pony.view.DialogRegionSelector;
import com.easy.pony.view.DialogSelectDiscount;
import com.easy.pony.view.DialogSetDiscount;
import com.easy.pony.view.DialogSetMealDiscount;
import com.easy.pony.view.FilterFloat;
import com.easy.pony.view.FilterLength;
import com.easy.pony.view.WarningDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public final class DialogUtil {


    /**
     * Null or empty items give null, so check the result before showing it. The sheet is not
     * cancelable, so back presses and outside taps do nothing. It closes only through an item tap
     * (when a callback is given) or the cancel button.
     */
    public static BottomSheetDialog create(Activity activity, List<SelectItemEntity> items, OnSelectItemCallback callback){
        if(items == null || items.isEmpty()){
            return null;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View root = inflater.inflate(R.layout.view_bottom_dialog, null);
        dialog.setContentView(root);
        dialog.setCancelable(false);

        LinearLayout menuLayout = (LinearLayout) root.findViewById(R.id.menu_layout);

        for(int i=0; i< items.size(); i++){
            final SelectItemEntity entity = items.get(i);
            // A divider goes before every row except the first, so rows are separated without a
            // leading line.
            if(i > 0){
                View view = inflater.inflate(R.layout.view_h_line, null);
                // -1 is MATCH_PARENT; the divider is 2 pixels tall, inset by 16dp on each side.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 2);
                layoutParams.leftMargin = layoutParams.rightMargin = ResourceUtil.getDimension(R.dimen.dp_16);
                menuLayout.addView(view, layoutParams);
            }
            TextView textView = (TextView) inflater.inflate(R.layout.view_bottom_dialog_item, null);
            textView.setText(entity.getName());
            menuLayout.addView(textView, new LinearLayout.LayoutParams(-1, ResourceUtil.getDimension(R.dimen.dp_48)));
            // Without a callback the rows are still listed, but tapping them neither reports nor
            // closes.
            if(callback != null){
                textView.setOnClickListener(v -> {
                            // The callback runs before dismiss, so it sees the sheet still open.
                            callback.onSelectItem(entity);
                            dialog.dismiss();
                        }
                );
            }
        }

        View buttonCancel = root.findViewById(R.id.bnt_cancel);
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    public static DialogBottomMenu createBottomMenu(Activity activity, List<SelectItemEntity> items, OnSelectItemCallback callback){
      return new DialogBottomMenu(activity, items, callback);
    }

    public static DialogInputDiscount createDiscountDialog(Context context){
        return new DialogInputDiscount(context);
    }

    public static DialogInputCardNumber createCardNumberDialog(Context context){
        return new DialogInputCardNumber(context);
    }

    public static DialogInputName createInputNameDialog(Context context, String title, String hint){
        return new DialogInputName(context).setTitle(title).setHint(hint);
    }

    public static WarningDialog createWarningDialog(Context context, String title, String content){
        return new WarningDialog(context).setTitle(title).setContent(content);
    }

    public static DialogSetDiscount createSetDiscount(Context context, String title){
        return new DialogSetDiscount(context).setTitle(title);
    }

    public static DialogSetMealDiscount createSetMealDiscount(Context context, String title){
        return new DialogSetMealDiscount(context).setTitle(title);
    }

    /**
     * The city and region pickers are the same selector class, told apart only by the 1 or 2
     * passed in.
     */
    public static DialogRegionSelector createSelectCity(Activity activity){
        return new DialogRegionSelector(activity, 1);
    }

    public static DialogRegionSelector createSelectRegion(Activity activity){
        return new DialogRegionSelector(activity, 2);
    }

    public static DialogBusinessHours createBusinessHours(Activity activity){
        return new DialogBusinessHours(activity);
    }

    /**
     * The money and number dialogs share DialogInputValue and differ only in the input filter
     * attached.
     */
    public static DialogInputValue createMoneyDialog(Context context){
        return new DialogInputValue(context).setFilter(new FilterFloat(8, 2));
    }

    public static DialogInputValue createNumberDialog(Activity activity){
        return new DialogInputValue(activity).setFilter(new FilterLength(5));
    }

    public static DialogCarSelector createCarDialog(Activity activity){
        return new DialogCarSelector(activity);
    }

    public static DialogPartConfigSelector createPartConfigDialog(Activity activity, ReqNewOrderDiscount discount){
        return new DialogPartConfigSelector(activity, discount);
    }

    public static DialogEfficaciousTime createEfficaciousTime(Activity activity){
        return new DialogEfficaciousTime(activity);
    }

    public static DialogHint createHintDialog(Activity activity){
        return new DialogHint(activity);
    }

    public static DialogHint2 createHint2Dialog(Activity activity){ return new DialogHint2(activity); }

    public static DialogRefundPart createRefundPartDialog(Activity activity){ return new DialogRefundPart(activity); }

    public static DialogQrCode createQRCodeDialog(Activity activity){return new DialogQrCode(activity);}

    public static DialogSelectDiscount createSelectDiscount(Activity activity, ReqNewOrderDiscount discount){
        return new DialogSelectDiscount(activity, discount);
    }

    /**
     * Receives the tapped entity from create, once per selection, after which the sheet closes.
     */
    public interface OnSelectItemCallback{
        void onSelectItem(SelectItemEntity model);
    }

}

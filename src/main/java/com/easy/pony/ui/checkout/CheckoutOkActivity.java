/*
 * Shows the checkout-success screen: it reads the customer and car ids passed to the activity,
 * displays the current user's official-account picture as a QR code, and fetches service reminders
 * for that customer and car. The query callback collects every returned item into `all` and then
 * calls load, which fills the two reminder texts from the first items of remind types 0 and 1.
 * Tapping either reminder row opens HintServiceActivity.
 */
package com.easy.pony.ui.checkout;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiHint;
import com.easy.pony.api.EPErrorListener;
import com.easy.pony.component.BaseWithScrollViewActivity;
import com.easy.pony.component.EPContext;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespPageInfo;
import com.easy.pony.model.resp.RespServiceHintItem;
import com.easy.pony.ui.hint.HintServiceActivity;
import com.easy.pony.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

public class CheckoutOkActivity extends BaseWithScrollViewActivity {


    private UltraImageView mQrCode;

    private TextView mByTimeTv;
    private TextView mByTv;

    private TextView mMrTimeTv;
    private TextView mMrTv;

    private Integer mCustomerId;
    private Integer mCarId;

    /**
     * Filled only by the query callback in onCreate; load and findHintItem read it after it has
     * been filled.
     */
    private List<RespServiceHintItem> all = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_checkout_ok);
        setBaseTitle("结算成功");

        int customerId = mReader.readInt("_customer_id");
        int carId = mReader.readInt("_car_id");


        // Ids of zero or below are turned into null, so the query never receives a non-positive
        // id.
        mCustomerId = customerId > 0 ? Integer.valueOf(customerId) : null;
        mCarId = carId > 0 ? Integer.valueOf(carId) : null;

        mQrCode = findViewById(R.id.qr_code);

        mByTimeTv = findViewById(R.id.hint_by_time);
        mByTv = findViewById(R.id.hint_by_tv);

        mMrTimeTv = findViewById(R.id.hint_mr_time);
        mMrTv = findViewById(R.id.hint_mr_tv);

        UserEntity user = EPContext.instance().getUser();


        View.OnClickListener toHint = v -> NextWriter.with(mActivity).toClass(HintServiceActivity.class).next();
        findViewById(R.id.kh_by_layout).setOnClickListener(toHint);
        findViewById(R.id.kh_mr_layout).setOnClickListener(toHint);

        mQrCode.display(user.getOfficialAccountPicture());

        // The callback casts each element of the returned page list to RespServiceHintItem before
        // calling load. If the query fails, load never runs and the reminder texts keep their
        // layout values.
        EPApiHint.queryService(mCustomerId, mCarId, 1, 0, Arrays.asList(0, 1))
                .setTaskListener(EPErrorListener.create(mActivity))
                .setDataCallback((DataCallback<RespPageInfo>) info -> {
                    for (Object o: info.getList()) {
                        all.add((RespServiceHintItem) o);
                    }
                    load();
                }).execute();
    }

    private void load() {
        RespServiceHintItem item = findHintItem(0);

        if (item != null) {
            mByTv.setText(CommonUtil.hintDay(item.getDaysRemaining()));
        }

        RespServiceHintItem mrItem = findHintItem(1);
        if(mrItem != null) {
            mMrTv.setText(CommonUtil.hintDay(mrItem.getDaysRemaining()));
        }
    }

    /**
     * Returns the first item whose remind type matches, or null when there is none. With a null
     * result load skips that text view, so it keeps its layout value.
     */
    private RespServiceHintItem findHintItem(int remindType) {
        for (RespServiceHintItem item: all) {
            if (item.getRemindType() == remindType) {
                return item;
            }
        }
        return null;
    }
}

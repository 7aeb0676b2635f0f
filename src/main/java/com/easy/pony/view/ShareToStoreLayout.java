/*
 * Lets the user share with other stores: a switch reveals a list of stores, and tapping a row
 * toggles that store's id in mSelects. The whole view stays hidden until queryStore gets back more
 * than one store. It then builds one row per store, shows itself and paints the rows through
 * updateSelect. updateSelect also reinstalls each row's click handler, and every toggle calls it
 * again to repaint.
 */
package com.easy.pony.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiCommon;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.EPContext;
import com.easy.pony.model.UserEntity;
import com.easy.pony.model.resp.RespStoreInfo;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zalvoria.lib.rxjava.DataCallback;

public class ShareToStoreLayout extends BaseLayout
{
    private LinearLayout mStoreLayout;

    private Switch mSwitch;

    /**
     * Chosen store ids in toggle order; may already hold ids given through setSelect before the
     * stores arrive.
     */
    private List<Integer> mSelects = new ArrayList<>();
    private Context mContext;
    private List<View> mViews = new ArrayList<>();

    public ShareToStoreLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void loadView(Context context, AttributeSet attrs)
    {
        View root = mInflater.inflate(R.layout.view_share_to_store, null);

        mSwitch = root.findViewById(R.id.card_share);
        mStoreLayout = root.findViewById(R.id.store_layout);

        // The switch only shows or hides the store rows; the toast appears when it is turned on
        // before any rows exist.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
            {
                if (mStoreLayout.getChildCount() == 0)
                {
                    ToastUtil.showText("没有门店数据");
                }
                mStoreLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mStoreLayout.setVisibility(View.GONE);
            }
        });
        addView(root);

        setVisibility(View.GONE);
        queryStore();
    }

    /**
     * 获取门店数据
     */
    private void queryStore()
    {
        EPApiCommon.queryStoreList().setTaskListener(EPSyncListener.create(this.mContext)).setDataCallback((DataCallback<List>) data -> {
            // With no stores or a single store the view stays hidden, so isChecked stays false.
            if (CommonUtil.isEmpty(data) || data.size() == 1)
            {
                return;
            }

            mViews.clear();
            mStoreLayout.removeAllViews();

            for (Object item : data)
            {
                // The raw list is cast item by item, so every element must be a RespStoreInfo.
                RespStoreInfo i = (RespStoreInfo) item;
                View v = mInflater.inflate(R.layout.item_share_to_store, null);
                v.setTag(i);

                v.setOnClickListener(v1 -> {

                    if (mSelects.contains(i.getId()))
                    {
                        mSelects.remove(i.getId());
                    }
                    else
                    {
                        mSelects.add(i.getId());
                    }

                    updateSelect();
                });

                mViews.add(v);

                mStoreLayout.addView(v);
            }
            // Rows stay collapsed until the switch is turned on.
            mStoreLayout.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
            updateSelect();
        }).execute();
    }

    private void updateSelect()
    {
        UserEntity user = EPContext.instance().getUser();

        for (View v : mViews)
        {
            RespStoreInfo i = (RespStoreInfo) v.getTag();
            TextView nameTv = v.findViewById(R.id.item_store_name);
            TextView statusTv = v.findViewById(R.id.item_store_status);
            RadioButton rb = v.findViewById(R.id.item_store_rb);

            // The store the user is logged into cannot be picked: it shows a label and no radio
            // button.
            if (user.getStoreId() == i.getId().intValue())
            {
                statusTv.setText("当前登录门店");
                statusTv.setTextColor(Color.parseColor("#2D6DFF"));

                rb.setVisibility(View.INVISIBLE);
            }
            else
            {
                rb.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.INVISIBLE);
            }

            nameTv.setText(i.getStoreName());

            // Checked state comes only from mSelects, so ids added by setSelect appear at the next
            // repaint.
            if (mSelects.contains(i.getId()))
            {
                nameTv.setTextColor(Color.parseColor("#FF8F2C"));
                rb.setChecked(true);
            }
            else
            {
                nameTv.setTextColor(Color.parseColor("#333333"));
                rb.setChecked(false);
            }

            // Replaces the listener set in queryStore. Deselecting removes every occurrence of the id.
            v.setOnClickListener(v1 -> {
                if (mSelects.contains(i.getId()))
                {
                    mSelects.removeAll(Collections.singleton(i.getId()));
                }
                else
                {
                    mSelects.add(i.getId());
                }

                updateSelect();
            });
        }
    }

    public boolean isChecked()
    {
        return getVisibility() == View.VISIBLE && mSwitch.isChecked();
    }

    public void setChecked(boolean check)
    {
        // Turning the switch on also refetches the stores; this rebuilds the rows but keeps
        // mSelects.
        mSwitch.setChecked(check);

        if (check)
        {
            queryStore();
        }
    }

    /**
     * Adds to the current selection rather than replacing it, and does not repaint. The rows show
     * these ids after the next query result or tap.
     */
    public void setSelect(List<Integer> storeIds)
    {
        if (!CommonUtil.isEmpty(storeIds))
        {
            mSelects.addAll(storeIds);
        }
    }

    /**
     * Returns the live list, so later taps change it.
     */
    public List<Integer> getSelectStore()
    {
        return mSelects;
    }

    /**
     * Only locks the switch; passing true does not unlock it.
     */
    public void setEdit(boolean edit)
    {
        if (!edit)
        {
            mSwitch.setClickable(false);
        }
    }
}

/*
 * Shows a customer's licence plates as a grid of tappable tags, two per row, and shows a text
 * field and scan button instead when there are none. Plates enter allCps through addCarNumber or
 * clear, and updateCp rebuilds every row from that list each time. A tap records selectCp, tells
 * the callback and restyles all tags through updateViews. The tag width is worked out once from
 * the measured width of cpLayout, and that triggers a rebuild. Click handlers are attached only
 * while building, so setOnSelectSingleCallback must be called before plates are added.
 */
package com.easy.pony.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.NextWriter;
import com.easy.pony.model.resp.RespCustomerCar;
import com.easy.pony.ui.scan.ScanCarNumActivity;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.util.StringUtils;

/**
 * 选择车牌布局
 */
public class SelectMoreCPLayout extends BaseLayout
{
    private LinearLayout cpLayout;

    /**
     * 一行最多2个
     */
    static final int MaxColumn = 2;

    /**
     * Plates currently shown, with no blank numbers and no entry equal to one already present.
     */
    private List<RespCustomerCar> allCps = new ArrayList<>();
    private TextView labelTv;

    /**
     * Width of one tag in pixels; zero until the first layout pass with a known width.
     */
    private int itemWidth;

    private EditText cpInput;
    private ImageView cpScan;

    private boolean prepared;

    private OnSelectSingleCallback callback;
    /**
     * Plate last tapped; updateViews highlights the tag whose id matches it.
     */
    private RespCustomerCar selectCp;
    private List<TextView> views = new ArrayList<>();
    private int padding = 8;

    public SelectMoreCPLayout(Context context)
    {
        super(context);
    }

    public SelectMoreCPLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void loadView(Context context, AttributeSet attrs)
    {
        View v = mInflater.inflate(R.layout.view_select_more_cp, null);

        addView(v, new FrameLayout.LayoutParams(-1, -2));

        cpLayout = findViewById(R.id.cp_layout);
        labelTv = findViewById(R.id.label);
        cpInput = findViewById(R.id.cp_input);
        cpScan = findViewById(R.id.bnt_scan);

        cpScan.setOnClickListener(view -> {
            NextWriter.with(getContext()).toClass(ScanCarNumActivity.class)
                    .requestCode(160)
                    .next();
        });

        padding = ResourceUtil.getDimension(R.dimen.dp_10);

        // Fires on every layout pass, but prepared lets only the first pass with a positive width
        // act. Its updateCp rebuilds any rows made earlier while itemWidth was still zero.
        cpLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            int width = cpLayout.getWidth();
            if (width > 0 && !prepared)
            {
                // Two columns share the width minus one gap. For example, width 1000 and padding
                // 30 give (1000 + 30 - 60) / 2 = 485 per tag.
                itemWidth = (width + padding - 2 * padding) / 2;
                prepared = true;
                updateCp();
            }
        });
    }

    public void clear()
    {
        allCps.clear();
        updateCp();
    }

    /**
     * Only sets visibility for now; the next updateCp overrides cpInput, showing it when the list
     * is empty and hiding it otherwise.
     */
    public void setEnableEdit(boolean enableEdit)
    {
        if (enableEdit)
        {
            labelTv.setVisibility(View.VISIBLE);
            cpInput.setVisibility(View.VISIBLE);
        }
        else
        {
            labelTv.setVisibility(View.GONE);
            cpInput.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Entries with a null or blank number are skipped, and duplicates are judged by
     * RespCustomerCar.equals. When cps is empty only the rebuild runs, so with clear set this
     * empties the grid and brings back the input.
     */
    public void addCarNumber(List<RespCustomerCar> cps, boolean clear)
    {
        if (clear)
        {
            allCps.clear();
        }

        if (CommonUtil.isEmpty(cps))
        {
            updateCp();
            return;
        }

        for (RespCustomerCar cpEntity : cps)
        {
            String number = cpEntity.getLicensePlateNumber();

            if (number != null && !"".equals(number.trim()) && !allCps.contains(cpEntity))
            {
                allCps.add(cpEntity);
            }
        }

        updateCp();
    }

    public List<RespCustomerCar> getCarNumbers()
    {
        // While the input is visible, the typed text wins: the result holds one car with a null id
        // and that text, or nothing if the field is empty. Otherwise the internal list itself is
        // returned.
        if (cpInput.getVisibility() == View.VISIBLE)
        {
            List<RespCustomerCar> data = new ArrayList<>();
            String content = cpInput.getEditableText().toString();

            if (!StringUtils.isEmpty(content))
            {
                data.add(new RespCustomerCar(null, content));
            }
            return data;
        }

        return allCps;
    }

    private void updateCp()
    {
        cpLayout.removeAllViews();
        views.clear();

        // No plates: the grid is hidden but keeps its space, and manual entry and scanning are
        // offered instead.
        if (CommonUtil.isEmpty(allCps))
        {
            cpLayout.setVisibility(View.INVISIBLE);
            cpInput.setVisibility(View.VISIBLE);
            cpScan.setVisibility(View.VISIBLE);
            return;
        }

        LinearLayout rowLayout = null;

        for (int i = 0; i < allCps.size(); i++)
        {
            RespCustomerCar cp = allCps.get(i);
            // A new row starts every MaxColumn plates. With three plates, row one holds plates 0
            // and 1, and row two holds plate 2, offset by padding from the row above.
            if (i % MaxColumn == 0)
            {
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                rowParams.topMargin = cpLayout.getChildCount() > 0 ? padding : 0;
                cpLayout.addView(rowLayout, rowParams);
            }

            TextView cpTv = (TextView) mInflater.inflate(R.layout.view_cp_tv, null);
            cpTv.setText(cp.getLicensePlateNumber());
            cpTv.setTag(cp);

            // The handler is attached only if a callback exists now; a callback set later takes
            // effect at the next rebuild.
            if (this.callback != null)
            {
                cpTv.setOnClickListener(v -> {
                    this.selectCp = cp;
                    if (this.callback != null)
                    {
                        this.callback.onSelectCp(cp);
                    }
                    updateViews();
                });
            }

            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(itemWidth, -2);
            tvParams.leftMargin = rowLayout.getChildCount() > 0 ? padding : 0;
            rowLayout.addView(cpTv, tvParams);
            views.add(cpTv);
        }

        cpLayout.setVisibility(View.VISIBLE);
        cpScan.setVisibility(View.INVISIBLE);
        cpInput.setVisibility(View.INVISIBLE);
    }

    private void updateViews()
    {
        for (TextView tv : views)
        {
            RespCustomerCar cp = (RespCustomerCar) tv.getTag();
            // A tag whose plate id matches selectCp gets the filled style, and every other tag
            // gets the outlined default colours.
            if (null != this.selectCp && this.selectCp.getId() == cp.getId())
            {
                tv.setBackgroundResource(R.drawable.bg_cp_tv_pre);
                tv.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                tv.setBackgroundResource(R.drawable.bg_cp_tv);
                tv.setTextColor(Color.parseColor("#FF821B"));
            }
        }
    }

    public void setOnSelectSingleCallback(OnSelectSingleCallback callback)
    {
        this.callback = callback;
    }

    public interface OnSelectSingleCallback
    {
        void onSelectCp(RespCustomerCar cp);
    }
}

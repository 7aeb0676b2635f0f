/*
 * Walks the user through three levels: brand, then series, then configuration. All three lists
 * share one ListView, whose adapter is swapped as the user moves down. Three header labels show
 * the current choice at each level and double as tabs: the brand tab resets everything, and the
 * series tab goes back to the series list. Each level is loaded asynchronously, and replies for an
 * id that no longer matches the current selection are dropped. Picking a configuration passes
 * brand, series and configuration to the callback and dismisses. Brands are grouped by initial,
 * with a tappable letter index.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.EPContextData;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.model.resp.RespCarBrand;
import com.easy.pony.model.resp.RespCarBrandType;
import com.easy.pony.model.resp.RespCarBrandTypeConfig;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zalvoria.img.preview.UltraImageView;

public class DialogCarSelector extends DialogBaseSelector {
    private LayoutInflater mInflater;

    private TextView carBrand;
    private TextView carType;
    private TextView carTv;

    private ListView listView;

    private BrandAdapter mBrandAdapter;
    private BrandCarAdapter mCarAdapter;
    private BrandCarConfigAdapter mCarConfigAdapter;

    private OnSelectCarTypeCallback mCallback;

    /**
     * This is 1 while the brand list is active and 2 once a series has been picked. Brand rows
     * only react when it is 1.
     */
    private int selectType;
    private LinearLayout mLetterLayout;
    private TextView mLetterTv;
    /**
     * The current brand and series are what stale query replies are checked against, and they are
     * what the final callback receives.
     */
    private RespCarBrand selectBrand;
    private RespCarBrandType.RespCarBrandTypeItem selectCarType;

    public DialogCarSelector(Context mContext) {
        super(mContext);
        setTitle("车型选择");
        mInflater = LayoutInflater.from(mContext);
        carBrand = findViewById(R.id.select_brand);
        carType = findViewById(R.id.select_type);
        carTv = findViewById(R.id.select_car);
        listView = findViewById(R.id.list_view);
        mLetterLayout = findViewById(R.id.letter_layout);
        mLetterTv = (TextView) findViewById(R.id.letter_hint);

        // Only the brand adapter is attached at first. The other two are attached when their data
        // arrives or their tab is used.
        mBrandAdapter = new BrandAdapter();
        listView.setAdapter(mBrandAdapter);
        mCarAdapter = new BrandCarAdapter();
        mCarConfigAdapter = new BrandCarConfigAdapter();

        // The brand tab returns to level 1. It clears both selections, so any pending series or
        // config reply is discarded. It resets all three header labels and shows the letter index.
        // It only queries again if no brands are loaded.
        carBrand.setOnClickListener(v -> {
            listView.setAdapter(mBrandAdapter);
            selectType = 1;
            selectBrand = null;
            selectCarType = null;
            carBrand.setText("品牌");
            carType.setText("车系");
            carTv.setText("配置");
            mLetterLayout.setVisibility(View.VISIBLE);
            mLetterTv.setVisibility(View.INVISIBLE);
            if (mBrandAdapter.isEmpty()) {
                EPContextData.getInstance().queryCarBrands(mContext, list -> {
                    mBrandAdapter.load(list);
                });
            }
        });
        // Without a chosen brand, the series tab empties the series list and shows a toast instead
        // of switching.
        carType.setOnClickListener(v -> {
            if (selectBrand == null) {
                mCarAdapter.clear();
                ToastUtil.showText("请选择品牌");
                return;
            }
            listView.setAdapter(mCarAdapter);
            selectType = 2;
            // Going back to the series level drops the series choice, so a config reply still in
            // flight will be ignored.
            selectCarType = null;
            carType.setText("车系");
            carTv.setText("配置");
            mLetterLayout.setVisibility(View.INVISIBLE);
            mLetterTv.setVisibility(View.INVISIBLE);
            // The series list is only fetched when it is empty. Otherwise the list already loaded
            // for this brand is shown again.
            if (mCarAdapter.isEmpty()) {
                queryCarType(selectBrand.getId());
            }
        });

        // The only footer button is the right one, and it just dismisses.
        addRightClick("取消", v -> {
            onDismiss();
        });
        selectType = 1;
        // The brand list is loaded once at construction, independent of the brand tab.
        EPContextData.getInstance().queryCarBrands(mContext, list -> {
            mBrandAdapter.load(list);
        });
    }

    /**
     * Fetches the series for a brand. The reply is dropped if the selection changed meanwhile. For
     * example, if the user taps brand 5 and then brand 9 before the first reply, the reply for 5
     * is ignored because the selected id is 9. An accepted reply hides the letter index and
     * switches the list to series.
     */
    private void queryCarType(int brandId) {
        EPContextData.getInstance().queryCarBrandTypes(mContext, brandId, list -> {
            if (selectBrand == null || selectBrand.getId() != brandId) {
                return;
            }
            mLetterLayout.setVisibility(View.INVISIBLE);
            listView.setAdapter(mCarAdapter);
            mCarAdapter.load(list);
        });
    }

    /**
     * Fetches the configurations for a series. As with series, a reply is only applied while its
     * id still matches the selected series.
     */
    private void queryCarTypeConfig(int id) {
        EPContextData.getInstance().queryCarBrandTypeConfig(mContext, id, configs -> {
            if (selectCarType == null || selectCarType.getId() != id) {
                return;
            }
            listView.setAdapter(mCarConfigAdapter);
            mCarConfigAdapter.load(configs);
        });
    }

    private class BrandAdapter extends BaseAdapter {
        private List<RespCarBrand> list = new ArrayList<>();

        /**
         * Replaces the brands and marks only the first brand of each run of equal initials to show
         * a label. It also collects those initials in order. For example, initials A, A, B, C, C
         * label positions 0, 2 and 3 and produce the index A, B, C. If the same initial appears in
         * two separate runs, it is labelled and indexed twice.
         */
        public void load(List<RespCarBrand> ls) {
            list.clear();
            list.addAll(ls);

            // Starting from null means the first brand always starts a new group.
            String name = null;
            List<String> letter = new ArrayList<>();
            for (RespCarBrand b : list) {
                if (name != null && name.equals(b.getInitial())) {
                    b.setShowLabel(false);
                } else {
                    name = b.getInitial();
                    b.setShowLabel(true);
                    letter.add(name);
                }
            }
            // The index is rebuilt from scratch, so reloading does not duplicate letters.
            mLetterLayout.removeAllViews();
            for (String s : letter) {
                TextView tv = (TextView) mInflater.inflate(R.layout.view_letter_tv, null);
                tv.setText(s);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Weight 1 on each letter shares the index space equally among the letters.
                ll.weight = 1;
                mLetterLayout.addView(tv, ll);
                tv.setOnClickListener(v -> {
                    location(s);
                });
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public RespCarBrand getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Scrolls to the first labelled brand with the given initial. It flashes the letter as a
         * hint and schedules hiding it after a delay of 400. The break stops at the first match.
         */
        private void location(String s) {
            for (int i = 0; i < list.size(); i++) {
                RespCarBrand b = list.get(i);
                if (b.isShowLabel() && b.getInitial().equals(s)) {
                    listView.setSelection(i);
                    mLetterTv.setText(s);
                    mLetterTv.setVisibility(View.VISIBLE);
                    EPExecutors.postUIDelayed(() -> {
                        mLetterTv.setVisibility(View.INVISIBLE);
                    }, 400);
                    break;
                }
            }
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            final RespCarBrand brand = getItem(position);
            CarBrandHolder holder;
            if (arg1 == null) {
                arg1 = mInflater.inflate(R.layout.item_car_brand, null);
                holder = new CarBrandHolder();
                holder.label = (TextView) arg1.findViewById(R.id.item_label);
                holder.icon = (UltraImageView) arg1.findViewById(R.id.item_icon);
                holder.name = (TextView) arg1.findViewById(R.id.item_name);
                arg1.setTag(holder);
            } else {
                holder = (CarBrandHolder) arg1.getTag();
            }
            // The label must be hidden explicitly, because a recycled row may still show the label
            // from an earlier brand.
            if (brand.isShowLabel()) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(brand.getInitial());
            } else {
                holder.label.setVisibility(View.GONE);
            }
            holder.name.setText(brand.getName());
            holder.icon.display(brand.getLogo());
            // Picking a brand only works at level 1. It records the brand, shows its name in the
            // header and starts the series query.
            arg1.setOnClickListener(v -> {
                if (selectType == 1) {
                    selectBrand = brand;
                    carBrand.setText(brand.getName());
                    queryCarType(brand.getId());
                }
            });
            return arg1;
        }

    }

    /**
     * This holder is shared by all three adapters. The config rows never set label, so it stays
     * null there.
     */
    static class CarBrandHolder {
        TextView label;
        UltraImageView icon;
        TextView name;
    }

    private class BrandCarConfigAdapter extends BaseAdapter {
        private List<RespCarBrandTypeConfig.RespCarBrandTypeConfigItem> list = new ArrayList<>();

        /**
         * Copies the configurations and sorts the copy by year type, newest first. For example,
         * "2019", "2021", "2020" become 2021, 2020, 2019. Collections.sort is stable, so equal
         * years keep their server order. Only then is the adapter list replaced.
         */
        public void load(RespCarBrandTypeConfig ls) {
            List<RespCarBrandTypeConfig.RespCarBrandTypeConfigItem> t = new ArrayList<>();
            List<RespCarBrandTypeConfig.RespCarBrandTypeConfigItem> tv = ls.getList();
            for (int i = 0; i < tv.size(); i++) {
                t.add(tv.get(i));
            }
            Collections.sort(t, (o1, o2) -> {
                int t1 = CommonUtil.strToInt(o1.getYeartype());
                int t2 = CommonUtil.strToInt(o2.getYeartype());
                if (t1 < t2) {
                    return 1;
                } else if (t1 > t2) {
                    return -1;
                }
                return 0;
            });

            list.clear();
            list.addAll(t);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public RespCarBrandTypeConfig.RespCarBrandTypeConfigItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            final RespCarBrandTypeConfig.RespCarBrandTypeConfigItem configItem = getItem(position);
            CarBrandHolder holder;
            if (arg1 == null) {
                arg1 = mInflater.inflate(R.layout.item_car_brand_type_config, null);
                holder = new CarBrandHolder();
                holder.icon = (UltraImageView) arg1.findViewById(R.id.item_icon);
                holder.name = (TextView) arg1.findViewById(R.id.item_name);
                arg1.setTag(holder);
            } else {
                holder = (CarBrandHolder) arg1.getTag();
            }
            // The row text is the name followed by production and sale state in parentheses, for
            // example "X  (a  b)".
            holder.name.setText(configItem.getName() + "  (" + configItem.getProductionstate() + "  " + configItem.getSalestate() + ")");
            holder.icon.display(configItem.getLogo());
            // Picking a configuration reports the brand and series that are current at click time,
            // then dismisses.
            arg1.setOnClickListener(v -> {
                carTv.setText(configItem.getName());
                if (mCallback != null) {
                    mCallback.onSelectCar(selectBrand, selectCarType, configItem);
                }
                onDismiss();
            });
            return arg1;
        }

    }

    private class BrandCarAdapter extends BaseAdapter {
        private List<RespCarBrandType.RespCarBrandTypeItem> list = new ArrayList<>();

        /**
         * Flattens the grouped series into one list. Each item carries its group name as its
         * label, and only the first item of a group shows it. Groups with a null list are skipped,
         * and empty groups add nothing.
         */
        public void load(List<RespCarBrandType> ls) {
            list.clear();
            for (RespCarBrandType t : ls) {
                List<RespCarBrandType.RespCarBrandTypeItem> lc = t.getList();
                if (lc == null) {
                    continue;
                }
                for (int i = 0; i < lc.size(); i++) {
                    RespCarBrandType.RespCarBrandTypeItem cb = lc.get(i);
                    cb.setLabel(t.getName());
                    if (i == 0) {
                        cb.setShowLabel(true);
                    } else {
                        cb.setShowLabel(false);
                    }
                    list.add(cb);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Used by the series tab when no brand is chosen, so no old series stay visible.
         */
        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public RespCarBrandType.RespCarBrandTypeItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            final RespCarBrandType.RespCarBrandTypeItem type = getItem(position);
            CarBrandHolder holder;
            if (arg1 == null) {
                arg1 = mInflater.inflate(R.layout.item_car_brand_type, null);
                holder = new CarBrandHolder();
                holder.label = (TextView) arg1.findViewById(R.id.item_label);
                holder.icon = (UltraImageView) arg1.findViewById(R.id.item_icon);
                holder.name = (TextView) arg1.findViewById(R.id.item_name);
                arg1.setTag(holder);
            } else {
                holder = (CarBrandHolder) arg1.getTag();
            }
            if (type.isShowLabel()) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(type.getLabel());
            } else {
                holder.label.setVisibility(View.GONE);
            }
            holder.name.setText(type.getFullname());
            holder.icon.display(type.getLogo());
            // Picking a series moves to level 2 and requests its configurations. The list only
            // switches once they arrive.
            arg1.setOnClickListener(v -> {
                selectType = 2;
                selectCarType = type;
                carType.setText(type.getName());
                queryCarTypeConfig(type.getId());
            });
            return arg1;
        }

    }

    /**
     * Returns this for chaining.
     */
    public DialogCarSelector setOnSelectCarType(OnSelectCarTypeCallback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    @Override
    protected float getHeightRate() {
        // A height rate of 0.85f goes to the base dialog.
        return 0.85f;
    }

    @Override
    public int getSubView() {
        return R.layout.view_dialog_car;
    }

    /**
     * Receives the final three-level choice. The brand and series are the selections current at
     * the moment the configuration is tapped.
     */
    public interface OnSelectCarTypeCallback {
        void onSelectCar(RespCarBrand brand, RespCarBrandType.RespCarBrandTypeItem type, RespCarBrandTypeConfig.RespCarBrandTypeConfigItem config);
    }
}

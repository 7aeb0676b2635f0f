/*
 * Shows a dialog that walks the user through picking a province, then a city and, in three-level
 * mode (type 2), a district, from the region tree that RegionHelper returns. One list and one
 * adapter serve every level. mSelectLevel records which level the next row tap fills, and
 * mProvince, mCity and mRegion hold the picks made so far. Tapping the province or city header
 * steps back to that level. 400 ms after construction, a cached or newly requested location is
 * matched against the province list to prefill the choice, and a finished pick goes to the
 * OnRegionCallback before the dialog closes.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.easy.pony.R;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.region.MyBDLocationHelper;
import com.easy.pony.region.RegionEntity;
import com.easy.pony.region.RegionHelper;
import com.easy.pony.ui.common.OnRegionCallback;
import com.easy.pony.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.zw.android.framework.util.StringUtils;

/**
 * 地址选择
 */
public class DialogRegionSelector extends DialogBaseSelector {

    private TextView mBntLocation;
    private TextView mCurrentLocation;
    private TextView mSelectProvince;
    private TextView mSelectCity;
    private TextView mSelectDistrict;
    private ImageView mNext1;
    private ImageView mNext2;
    private ListView mListView;
    private LayoutInflater mInflater;
    private RegionAdapter mAdapter;

    /**
     * Only the value 1 hides the district header and makes a city tap finish. Elsewhere,
     * three-level behaviour is chosen by "!= 1" or "== 2".
     */
    private int mType = 1;// 1仅选择2级，2选择3级

    private RegionEntity mProvince;
    private RegionEntity mCity;
    private RegionEntity mRegion;
    /**
     * Province entries from the last queryProvince call. loadCurrent looks up the located province
     * by name among these same objects.
     */
    private List<RegionEntity> all = new ArrayList<>();
    /**
     * Decides what a row tap does. At 0 it sets the province and lists its cities. At 1 it sets
     * the city and then finishes or lists districts. Any other value sets the district and
     * finishes.
     */
    private int mSelectLevel = 0;// 0省级|1市级|2县级
    private OnRegionCallback mCallback;

    public DialogRegionSelector(Context context, int type) {
        super(context);
        mType = type;

        mBntLocation = findViewById(R.id.bnt_start_location);
        mCurrentLocation = findViewById(R.id.current_region_tv);
        mSelectProvince = findViewById(R.id.select_province);
        mNext1 = findViewById(R.id.next_1);
        mSelectCity = findViewById(R.id.select_city);
        mNext2 = findViewById(R.id.next_2);
        mSelectDistrict = findViewById(R.id.select_region);
        mListView = (ListView) findViewById(R.id.list_view);
        // The right-hand action closes the dialog without calling the callback.
        addRightClick("取消", v -> onDismiss());

        mInflater = LayoutInflater.from(context);

        // INVISIBLE rather than GONE, so in two-level mode the district arrow and label still take
        // up their layout space.
        if (mType == 1) {
            mNext2.setVisibility(View.INVISIBLE);
            mSelectDistrict.setVisibility(View.INVISIBLE);
        } else {
            mNext2.setVisibility(View.VISIBLE);
            mSelectDistrict.setVisibility(View.VISIBLE);
        }

        // Resets all three picks and their labels, then returns to the full province list.
        mSelectProvince.setOnClickListener(v -> {
            mSelectLevel = 0;
            mProvince = null;
            mCity = null;
            mRegion = null;
            mSelectProvince.setText("省份");
            mSelectCity.setText("城市");
            mSelectDistrict.setText("区/县");
            queryProvince();
        });

        // A city step needs a province first. In three-level mode it clears the district and
        // relists the province's cities. In two-level mode it only moves the level back to 1.
        mSelectCity.setOnClickListener(v -> {
            if (mProvince == null) {
                ToastUtil.showText("请先选择省份");
                return;
            }
            mSelectLevel = 1;
            if (mType == 2) {
                mRegion = null;
                mSelectCity.setText("城市");
                mSelectDistrict.setText("区/县");
                queryRegion(mProvince);
            }
        });


        // The adapter must exist before queryProvince runs, because queryProvince loads straight
        // into it. The delayed location lookup also uses it.
        mSelectLevel = 0;
        // 刷新源数据
        mAdapter = new RegionAdapter();
        mListView.setAdapter(mAdapter);

        queryProvince();

        // 是否有定位到的地址?
        EPExecutors.postUIDelayed(() -> {
            // This runs 400 ms after construction, after queryProvince has filled the province
            // list. A cached location is used directly. Otherwise a new location is requested and
            // handled in its callback.
            BDLocation bdLocation = MyBDLocationHelper.getInstance().getLocation();
            if (bdLocation == null) {
                MyBDLocationHelper.getInstance().requestLocation(location -> {
                    loadCurrent(location);
                });
            } else {
                loadCurrent(bdLocation);
            }
        }, 400);
    }

    /**
     * Prefills the choices from a location. A null location shows a failure text, and an empty
     * province leaves the dialog unchanged. On a city match in three-level mode it jumps to level 2
     * and lists districts, otherwise it lists the province's cities.
     */
    private void loadCurrent(BDLocation bdLocation) {
        if (bdLocation == null) {
            mCurrentLocation.setText("定位失败");
            return;
        }
        String province = bdLocation.getProvince();
        String city = bdLocation.getCity();
        String district = bdLocation.getDistrict();

        if (StringUtils.isEmpty(province)) {
            return;
        }

        // The located city name is shown even when no province matches below.
        mCurrentLocation.setText(city);


        // Exact name equality, and the first matching province wins.
        for (RegionEntity entity : all) {
            if (entity.getName().equals(province)) {
                mProvince = entity;
                break;
            }
        }
        if (mProvince == null) {
            return;
        }

        mSelectProvince.setText(mProvince.getName());
        // From here a row tap picks a city, unless the district branch below moves the level on to
        // 2.
        mSelectLevel = 1;

        List<RegionEntity> cities = mProvince.getSubs();
        // A null located city, or a province without a sub-list, skips the city match.
        if (city != null && cities != null) {
            for (RegionEntity entity : cities) {
                if (entity.getName().equals(city)) {
                    mCity = entity;
                    break;
                }
            }
        }

        // Only three-level mode goes on to the districts; two-level mode lists the cities to pick.
        if (mCity != null && mType != 1) {
            mSelectLevel = 2;
            mSelectCity.setText(mCity.getName());
            mSelectDistrict.setText(district);
            queryRegion(mCity);
        } else {
            // cities may be null here, in which case load empties the list.
            mAdapter.load(cities);
        }

    }

    /**
     * Replaces the cached provinces with RegionHelper's list and shows them. all keeps its own
     * ArrayList, so clearing it never touches RegionHelper's list.
     */
    private void queryProvince() {
        List<RegionEntity> regionEntities = RegionHelper.getRegions();
        all.clear();
        all.addAll(regionEntities);
        mAdapter.load(all);
    }

    private void queryRegion(RegionEntity entity) {
        // Shows the direct children of the entry: cities for a province, districts for a city.
        mAdapter.load(entity.getSubs());
    }

    public DialogRegionSelector setOnRegionCallback(OnRegionCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    protected float getHeightRate() {
        return 3f / 4;
    }

    @Override
    public int getSubView() {
        return R.layout.view_dialog_region;
    }

    /**
     * Stored as the row's tag, so a recycled row reuses its name view without another
     * findViewById.
     */
    private static class ViewHolder {
        TextView nameTv;
    }

    private class RegionAdapter extends BaseAdapter {

        /**
         * The adapter's own list, so load can clear it without changing the caller's list.
         */
        private List<RegionEntity> list = new ArrayList<>();

        /**
         * A null argument leaves the list empty. In every case the ListView is told to redraw.
         */
        public void load(List<RegionEntity> rooms) {
            list.clear();
            if (rooms != null) {
                list.addAll(rooms);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public RegionEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RegionEntity item = getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent, so the layout params on the row's XML root are not
                // applied.
                convertView = mInflater.inflate(R.layout.item_region, null);
                holder = new ViewHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(item.getName());
            // Set again on every bind, because a recycled row would otherwise keep the item
            // captured for an earlier position.
            convertView.setOnClickListener(v -> {
                if (mSelectLevel == 0) {
                    mProvince = item;
                    mSelectLevel = 1;
                    mSelectProvince.setText(item.getName());
                    queryRegion(item);
                } else if (mSelectLevel == 1) {
                    mCity = item;
                    mSelectCity.setText(mCity.getName());
                    mSelectLevel = 2;
                    // Two-level mode ends here and passes null as the district.
                    if (mType == 1) {
                        if (mCallback != null) {
                            mCallback.onRegionCallback(mProvince, mCity, null);
                        }
                        onDismiss();
                    } else {
                        queryRegion(mCity);
                    }
                } else {
                    mRegion = item;
                    mSelectDistrict.setText(mRegion.getName());

                    // 执行回调
                    if (mCallback != null) {
                        mCallback.onRegionCallback(mProvince, mCity, mRegion);
                    }
                    onDismiss();
                }
            });
            return convertView;
        }
    }
}

/*
 * Shows the details of one car model passed in under the key "_car". After a null check it
 * displays the logo and model name, then fills a fixed list of rows. Each row is an included view
 * holding an item_label and item_content pair, filled by looking up those two views inside the
 * row's container, so the same two ids can be reused for every row.
 */
package com.easy.pony.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.BaseStackActivity;
import com.easy.pony.model.CarInfoEntity;

import org.zalvoria.img.preview.UltraImageView;
import org.zw.android.framework.util.StringUtils;

public class CarModelActivity extends BaseStackActivity {
    private UltraImageView mCarIcon;
    private TextView mCarModel;
    /**
     * Read once in onCreate and only used there.
     */
    CarInfoEntity carInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_car_info);

        findViewById(R.id.bnt_top_back).setOnClickListener(v->finish());

        // With no car object the screen shows "invalid data" and closes before any view is looked
        // up or filled.
        carInfo = (CarInfoEntity) mReader.readObject("_car");
        if (carInfo == null){
            showToast("无效数据");
            finish();
            return;
        }
        mCarIcon = findViewById(R.id.car_icon);
        mCarModel = findViewById(R.id.car_mode_tv);

        String url = carInfo.getLogo();
        // Only the part from the last dot onward is lower-cased, so "a/B.PNG" becomes "a/B.png"
        // while the rest of the URL keeps its case.
        if (!StringUtils.isEmpty(url)) {
            // lower-case the file extension
            int lastIndex  = url.lastIndexOf(".");
            url = url.substring(0,lastIndex) +
                    url.substring(lastIndex).toLowerCase();
            mCarIcon.display(url);
        }
        mCarModel.setText(carInfo.getName());

        // Each row is found by its container id first, because item_label and item_content exist
        // once per row and a lookup on the activity alone would not say which row they belong to.
        View item = findViewById(R.id.car_manufacturer);
        TextView label = item.findViewById(R.id.item_label);
        TextView content = item.findViewById(R.id.item_content);
        label.setText("厂商: ");
        content.setText(carInfo.getManufacturer());

        item = findViewById(R.id.car_brand);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("品牌: ");
        content.setText(carInfo.getBrand());

        item = findViewById(R.id.car_mode);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("车系: ");
        content.setText(carInfo.getTypename());

        item = findViewById(R.id.car_size_type);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("级别: ");
        content.setText(carInfo.getBodytype());

        item = findViewById(R.id.car_price);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        // The value is shown as the entity gives it; the label carries the unit of ten thousand
        // yuan.
        label.setText("购置价含税(万元): ");
        content.setText(carInfo.getPrice());

        item = findViewById(R.id.car_ml);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("排量(ml): ");
        // Displacement is shown in millilitres as stored, with no unit conversion.
        content.setText(carInfo.getDisplacementml());

        item = findViewById(R.id.car_year);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("年款: ");
        content.setText(carInfo.getYeartype());

        item = findViewById(R.id.car_fueltype);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("能源类型: ");
        content.setText(carInfo.getFueltype());

        item = findViewById(R.id.car_environmental);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("环保标准: ");
        content.setText(carInfo.getEnvironmentalstandards());

        item = findViewById(R.id.car_fuelgrade);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("燃油形式: ");
        content.setText(carInfo.getFuelgrade());

        item = findViewById(R.id.car_maxpower);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("最大功率(KW): ");
        // Power in kilowatts, shown as stored.
        content.setText(carInfo.getMaxpower());

        item = findViewById(R.id.car_maxhorsepower);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("最大扭矩(N.m): ");
        content.setText(carInfo.getMaxhorsepower());

        item = findViewById(R.id.car_engine);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("发动机: ");
        content.setText(carInfo.getEngine());

        item = findViewById(R.id.car_size);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("长*宽*高(mm): ");
        // Three dimensions are joined with asterisks, e.g. length 4800, width 1850 and height 1460
        // give "4800*1850*1460", matching the mm label.
        content.setText(carInfo.getLen() + "*" + carInfo.getWidth() + "*" + carInfo.getHeight());

        item = findViewById(R.id.car_bodystructure);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("车身结构: ");
        content.setText(carInfo.getBodystructure());

        item = findViewById(R.id.car_seatnum);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("座位数: ");
        // A seat-count suffix is appended, so 5 shows as "5座".
        content.setText(carInfo.getSeatnum() + "座");

        item = findViewById(R.id.car_geartype);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("变速箱类型: ");
        content.setText(carInfo.getGeartype());

        item = findViewById(R.id.car_gearnum);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("档位个数: ");
        // A gear suffix is appended, so 6 shows as "6档".
        content.setText(carInfo.getGearnum() + "档");

        item = findViewById(R.id.car_fronttiresize);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("前轮规格: ");
        // Front and rear tyre sizes are separate fields and may differ.
        content.setText(carInfo.getFronttiresize());

        item = findViewById(R.id.car_reartiresize);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("后轮规格: ");
        content.setText(carInfo.getReartiresize());

        item = findViewById(R.id.car_frontbraketype);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("前制动器类型: ");
        // Front and rear brake types follow the same separate-field pattern as the tyres.
        content.setText(carInfo.getFrontbraketype());

        item = findViewById(R.id.car_rearbraketype);
        label = item.findViewById(R.id.item_label);
        content = item.findViewById(R.id.item_content);
        label.setText("后制动器类型: ");
        content.setText(carInfo.getRearbraketype());
    }
}

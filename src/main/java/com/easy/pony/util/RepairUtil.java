/*
 * Holds lookup tables for car-inspection repair categories and converts selected option items into
 * request objects. CheckRepair is fixed at class load and maps a category label to one or more
 * codes, which getCheckRepair splits into an array. CheckRepairItems starts empty and is shared
 * static state, filled through putRepairItems. getRepairItems and findRepairItem only return data
 * once that has happened; before then they give null.
 */
package com.easy.pony.util;

import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.OrderOptionItemEntity;
import com.easy.pony.model.req.ReqCheckCarItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RepairUtil {

    /**
     * The values are comma-joined codes, either a problem/proposal pair or a single proposal code.
     */
    static final Map<String, String> CheckRepair = new HashMap<>();

    /**
     * The static cache is shared by all callers, and putRepairItems replaces the list for a key.
     */
    static final Map<String, List<OrderOptionEntity>> CheckRepairItems = new HashMap<>();

    static {
        CheckRepair.put("漆面", "CHECK_CAR_APPEARANCE_PAINT_PROBLEM,CHECK_CAR_APPEARANCE_PAINT_PROPOSAL");
        CheckRepair.put("玻璃", "CHECK_CAR_APPEARANCE_GLASS_PROBLEM,CHECK_CAR_APPEARANCE_GLASS_PROPOSAL");
        CheckRepair.put("轮毂", "CHECK_CAR_APPEARANCE_HUB_PROBLEM,CHECK_CAR_APPEARANCE_HUB_PROPOSAL");
        CheckRepair.put("养护液", "CHECK_CAR_REPAIR_CURING_FLUID_PROBLEM,CHECK_CAR_REPAIR_CURING_FLUID_PROPOSAL");
        CheckRepair.put("刹车系统", "CHECK_CAR_REPAIR_BRAKE_PROBLEM,CHECK_CAR_REPAIR_BRAKE_PROPOSAL");
        CheckRepair.put("灯光", "CHECK_CAR_REPAIR_LIGHTING_PROBLEM,CHECK_CAR_REPAIR_LIGHTING_PROPOSAL");
        CheckRepair.put("底盘件", "CHECK_CAR_REPAIR_CHASSIS_PARTS_PROBLEM,CHECK_CAR_REPAIR_CHASSIS_PARTS_PROPOSAL");
        CheckRepair.put("发动机", "CHECK_CAR_REPAIR_ENGINE_PROBLEM,CHECK_CAR_REPAIR_ENGINE_PROPOSAL");
        CheckRepair.put("滤芯", "CHECK_CAR_REPAIR_FILTER_ELEMENT_PROBLEM,CHECK_CAR_REPAIR_FILTER_ELEMENT_PROPOSAL");
        CheckRepair.put("油品类", "CHECK_CAR_REPAIR_FILTER_OILS_PROBLEM,CHECK_CAR_REPAIR_FILTER_OILS_PROPOSAL");
        CheckRepair.put("车辆升级", "CHECK_CAR_UPGRADE_VEHICLE_PROPOSAL");
        CheckRepair.put("漆面升级", "CHECK_CAR_UPGRADE_PAINT_PROPOSAL");
    }

    public static String[] getCheckRepair(String key) {
        String items = CheckRepair.get(key);

        if (items != null) {
            // A two-code value such as the paint entry splits into two elements, and a comma-free
            // value such as the vehicle-upgrade entry becomes a one-element array. The test is >
            // 0, so a comma at index 0 does not trigger the split.
            return items.indexOf(",") > 0 ? items.split(",") : new String[]{items};
        }

        // An unknown label gives null, not an empty array.
        return null;
    }

    public static ReqCheckCarItem toCarItem(OrderOptionItemEntity optionItemEntity) {
        ReqCheckCarItem reqCheckCarItem = new ReqCheckCarItem();
        // The option's string value is converted to the numeric content id through
        // CommonUtil.strToInt.
        reqCheckCarItem.setContentId(CommonUtil.strToInt(optionItemEntity.getValue()));
        reqCheckCarItem.setContentName(optionItemEntity.getLabel());
        reqCheckCarItem.setContentType(optionItemEntity.getCurrentCodeItem());
        reqCheckCarItem.setContentTypeParent(optionItemEntity.getParentCodeKey());
        return reqCheckCarItem;
    }

    public static List<OrderOptionEntity> getRepairItems(String key) {
        // A null key returns null without touching the map, as does a key that has not been
        // registered yet.
        if (key != null) {
            return CheckRepairItems.get(key);
        }
        return null;
    }

    public static void putRepairItems(String key, List<OrderOptionEntity> list) {
        CheckRepairItems.put(key, list);
    }

    /**
     * Returns the name of the first option whose value equals repairValue within the list cached
     * for extCh. It returns null when no list is cached or nothing matches.
     */
    public static String findRepairItem(String extCh, String repairValue) {
        List<OrderOptionEntity> list = getRepairItems(extCh);
        if (list == null) {
            return null;
        }
        for (OrderOptionEntity entity : list) {
            if (entity.getValue().equals(repairValue)) {
                return entity.getName();
            }
        }
        return null;
    }
}

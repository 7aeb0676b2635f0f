/*
 * Reads server replies shaped as a JSON envelope with code, msg, data and paginNation fields, and
 * turns them into strings, flags or typed model objects. The small accessors pull one field out
 * with org.json; when the body does not parse or lacks the field, they swallow the exception and
 * fall back to the raw input or a fixed default. Most typed methods first call jsonData to strip
 * the envelope, then hand the payload to DataWrapperJson with a Gson TypeToken so the element type
 * survives erasure. No state is kept, so the methods can be called in any order.
 */
package com.easy.pony.api;

import com.easy.pony.model.DepartmentEntity;
import com.easy.pony.model.MenuEntity;
import com.easy.pony.model.OrderOptionEntity;
import com.easy.pony.model.OrderOptionItemEntity;
import com.easy.pony.model.RoleEntity;
import com.easy.pony.model.resp.RespAdvert;
import com.easy.pony.model.resp.RespAssistantItem;
import com.easy.pony.model.resp.RespBillItem;
import com.easy.pony.model.resp.RespCarBrand;
import com.easy.pony.model.resp.RespCarBrandType;
import com.easy.pony.model.resp.RespCarInfoCard;
import com.easy.pony.model.resp.RespCarInfoMealCardExpense;
import com.easy.pony.model.resp.RespCarInfoMemberCardExpense;
import com.easy.pony.model.resp.RespCarItem;
import com.easy.pony.model.resp.RespCarMealCardItem;
import com.easy.pony.model.resp.RespCheckCarItem;
import com.easy.pony.model.resp.RespCommodity;
import com.easy.pony.model.resp.RespCreditItem;
import com.easy.pony.model.resp.RespCustomerItem;
import com.easy.pony.model.resp.RespCustomerMemberCardItem;
import com.easy.pony.model.resp.RespDepartInfo;
import com.easy.pony.model.resp.RespHintBirthdayItem;
import com.easy.pony.model.resp.RespHintCardItem;
import com.easy.pony.model.resp.RespHintSaleItem;
import com.easy.pony.model.resp.RespInsurance;
import com.easy.pony.model.resp.RespKeepAccountItem;
import com.easy.pony.model.resp.RespMealCardItem;
import com.easy.pony.model.resp.RespMemberCardItem;
import com.easy.pony.model.resp.RespOrderItem;
import com.easy.pony.model.resp.RespPartGroup;
import com.easy.pony.model.resp.RespPartOrProjectInfo;
import com.easy.pony.model.resp.RespPartRecordItem;
import com.easy.pony.model.resp.RespPayMethod;
import com.easy.pony.model.resp.RespProjectItem;
import com.easy.pony.model.resp.RespProviderItem;
import com.easy.pony.model.resp.RespProviderOrderItem;
import com.easy.pony.model.resp.RespPurchaseItem;
import com.easy.pony.model.resp.RespPurchaseWarn;
import com.easy.pony.model.resp.RespRecordItem;
import com.easy.pony.model.resp.RespReservation;
import com.easy.pony.model.resp.RespSalePartOrProjectItem;
import com.easy.pony.model.resp.RespSearchCustomerItem;
import com.easy.pony.model.resp.RespSearchRecordItem;
import com.easy.pony.model.resp.RespSelectMemberCard;
import com.easy.pony.model.resp.RespServiceHintItem;
import com.easy.pony.model.resp.RespStaffCommission;
import com.easy.pony.model.resp.RespStoreInfo;
import com.easy.pony.model.resp.RespWithdrawalRecord;
import com.easy.pony.model.resp.RespWithdrawalWater;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.zalvoria.lib.net.impl.DataWrapperJson;

/**
 * All members are static and each call parses its input afresh, so calling succeed and then a list
 * method parses the same body twice.
 */
public final class EPJsonUtil {


    /**
     * Returns the data field as a string. If the body is not JSON or has no data field, the
     * exception is swallowed and the input comes back unchanged, so callers then decode the whole
     * envelope. Example: for a body whose data field holds the string abc, abc is returned; for
     * the text abc itself, abc is also returned.
     */
    public static String jsonData(String json) {
        try {
            json = new JSONObject(json).getString("data");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Same fallback as jsonData but for the paginNation field; on any failure the whole input is
     * returned.
     */
    public static String jsonPage(String json) {
        try {
            json = new JSONObject(json).getString("paginNation");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * The reverse of toObject; both directions go through DataWrapperJson.
     */
    public static String toJson(Object object) {
        return DataWrapperJson.toJsonString(object);
    }

    /**
     * True only when the body parses and its code field equals ResultCode.Succeed. A missing code
     * or unparseable text yields false. Example: code 0 gives true, code -1 gives false.
     */
    public static boolean succeed(String json) {
        // Never reassigned, so the fallback after a caught exception is false.
        boolean result = false;
        try {
            // ResultCode.Succeed is a non-final static, so the value compared is whatever it holds
            // at call time.
            return new JSONObject(json).getInt("code") == ResultCode.Succeed;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the msg field. As with jsonData, a body without msg is returned whole, so the caller
     * may receive raw JSON text rather than a short message.
     */
    public static String error(String json) {
        try {
            json = new JSONObject(json).getString("msg");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Returns the numeric code, or -2 when the body does not parse or has no code. That value
     * differs from the current ResultCode values of 0 and -1, so a caller can tell an unreadable
     * reply from a reported failure.
     */
    public static int code(String json) {
        try {
            return new JSONObject(json).getInt("code");
        } catch (Exception e) {
        }
        return -2;
    }

    /**
     * Unwraps data, then decodes a single object of cls. Because jsonData falls back to its input,
     * a body without data is decoded as if it were the object itself.
     */
    public static <T> T toObjectByData(String json, Class<T> cls) {
        return toObject(jsonData(json), cls);
    }


    /**
     * Decodes text that is already the payload, with no envelope stripping; pass full replies to
     * toObjectByData instead.
     */
    public static <T> T toObject(String json, Class<T> cls) {
        return DataWrapperJson.jsonToObject(json, cls);
    }

    /**
     * Sets the pattern for the list methods below: strip the envelope with jsonData, then decode
     * the payload as an ArrayList of the element type. The anonymous TypeToken subclass lets Gson
     * read the full generic type at runtime; a plain class literal would lose the element type to
     * erasure.
     */
    public static List<OrderOptionEntity> orderOption(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<OrderOptionEntity>>() {
        });
    }

    /**
     * Takes a full reply and unwraps it, then defers to menuList so the menu decoding lives in one
     * place.
     */
    public static List<MenuEntity> menus(String json) {
        return menuList(jsonData(json));
    }

    /**
     * Unlike the other list methods here, this expects a payload already stripped of its envelope;
     * passing a full reply would make the decoder treat the envelope object as the menu array.
     */
    public static List<MenuEntity> menuList(String json) {
        return DataWrapperJson.jsonToType(json, new TypeToken<ArrayList<MenuEntity>>() {
        });
    }

    public static List<RoleEntity> roles(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RoleEntity>>() {
        });
    }


    public static List<OrderOptionItemEntity> orderOptionItem(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<OrderOptionItemEntity>>() {
        });
    }


    /**
     * The element type is RespCommodity. When tracing a model, match methods by element type,
     * since method names and type names differ here.
     */
    public static List<RespCommodity> repertoryParts(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCommodity>>() {
        });
    }

    /**
     * Same unwrapping as repertoryParts, but the elements decode as RespPartGroup, so the two
     * results are not interchangeable.
     */
    public static List<RespPartGroup> repertoryPartItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespPartGroup>>() {
        });
    }

    public static List<RespProjectItem> projectItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespProjectItem>>() {
        });
    }

    public static List<DepartmentEntity> departments(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<DepartmentEntity>>() {
        });
    }

    public static List<RespDepartInfo> departStaffs(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespDepartInfo>>() {
        });
    }


    /**
     * Member cards and meal cards (next method) use separate element types; pick the method that
     * matches the reply being read.
     */
    public static List<RespMemberCardItem> memberCardItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespMemberCardItem>>() {
        });
    }

    public static List<RespMealCardItem> mealCardItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespMealCardItem>>() {
        });
    }

    public static List<RespOrderItem> orderItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespOrderItem>>() {
        });
    }

    /**
     * The element type differs from customerItems below, so search results and customer lists need
     * their own method.
     */
    public static List<RespSearchCustomerItem> searchCustomer(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespSearchCustomerItem>>() {
        });
    }


    public static List<RespCheckCarItem> checkCarItem(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCheckCarItem>>() {
        });
    }

    public static List<RespStoreInfo> storeList(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespStoreInfo>>() {
        });
    }

    public static List<RespReservation> reservationList(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespReservation>>() {
        });
    }


    public static List<RespInsurance> insuranceList(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespInsurance>>() {
        });
    }

    public static List<RespCarItem> carItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCarItem>>() {
        });
    }

    public static List<RespCustomerItem> customerItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCustomerItem>>() {
        });
    }

    public static List<RespProviderItem> providers(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespProviderItem>>() {
        });
    }

    public static List<RespPurchaseItem> purchaseItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespPurchaseItem>>() {
        });
    }

    public static List<RespPurchaseWarn> purchaseWarning(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespPurchaseWarn>>() {
        });
    }


    public static List<RespPartRecordItem> partRecordItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespPartRecordItem>>() {
        });
    }

    /**
     * RespRecordItem, RespPartRecordItem and RespSearchRecordItem are separate types, each read by
     * its own method here.
     */
    public static List<RespRecordItem> recordItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespRecordItem>>() {
        });
    }

    public static List<RespSearchRecordItem> recordSearchItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespSearchRecordItem>>() {
        });
    }

    public static List<RespBillItem> billItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespBillItem>>() {
        });
    }

    public static List<RespCreditItem> creditItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCreditItem>>() {
        });
    }


    public static List<RespKeepAccountItem> keepAccountItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespKeepAccountItem>>() {
        });
    }

    public static List<RespCarInfoCard> carInfoCards(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCarInfoCard>>() {
        });
    }

    /**
     * Meal-card and member-card expense lists decode to separate types, so use the method that
     * matches the reply.
     */
    public static List<RespCarInfoMealCardExpense> carInfoMealCardExpenses(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCarInfoMealCardExpense>>() {
        });
    }

    public static List<RespCarInfoMemberCardExpense> carInfoMemberCardExpenses(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCarInfoMemberCardExpense>>() {
        });
    }


    public static List<RespCustomerMemberCardItem> customerMemberCards(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCustomerMemberCardItem>>() {
        });
    }

    public static List<RespAssistantItem> assistantItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespAssistantItem>>() {
        });
    }

    public static List<RespHintBirthdayItem> hintBirthday(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespHintBirthdayItem>>() {
        });
    }

    /**
     * Elements are RespSalePartOrProjectItem, distinct from RespPartOrProjectInfo read by
     * partOrProjectInfo further down.
     */
    public static List<RespSalePartOrProjectItem> saleProjectOrPartItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespSalePartOrProjectItem>>() {
        });
    }


    public static List<RespStaffCommission> staffCommissions(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespStaffCommission>>() {
        });
    }


    public static List<RespServiceHintItem> serviceHintItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespServiceHintItem>>() {
        });
    }

    public static List<RespHintSaleItem> saleHintItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespHintSaleItem>>() {
        });
    }

    public static List<RespHintCardItem> cardHintItems(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespHintCardItem>>() {
        });
    }


    /**
     * Brands and brand types (next method) are decoded into separate element types.
     */
    public static List<RespCarBrand> carBrands(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCarBrand>>() {
        });
    }

    public static List<RespCarBrandType> carBrandTypes(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCarBrandType>>() {
        });
    }

    public static List<RespAdvert> adverts(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespAdvert>>() {
        });
    }

    /**
     * As with the other list methods, a reply without a data field makes the whole envelope reach
     * the decoder.
     */
    public static List<RespPartOrProjectInfo> partOrProjectInfo(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespPartOrProjectInfo>>() {
        });
    }

    public static List<RespSelectMemberCard> selectMemberCards(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespSelectMemberCard>>() {
        });
    }

    /**
     * The elements are RespCarMealCardItem, not the RespCarInfoCard of carInfoCards, although both
     * describe cards on a car.
     */
    public static List<RespCarMealCardItem> carCards(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespCarMealCardItem>>() {
        });
    }

    public static List<RespPayMethod> paymentMethod(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespPayMethod>>() {
        });
    }

    public static List<RespProviderOrderItem> providerOrder(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespProviderOrderItem>>() {
        });
    }

    /**
     * Withdrawal water and withdrawal records (next method) decode to separate element types.
     */
    public static List<RespWithdrawalWater> withdrawalWater(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespWithdrawalWater>>() {
        });
    }

    /**
     * Last of the list methods; it follows the same jsonData-then-TypeToken steps as every method
     * from orderOption on.
     */
    public static List<RespWithdrawalRecord> withdrawalRecord(String json) {
        return DataWrapperJson.jsonToType(jsonData(json), new TypeToken<ArrayList<RespWithdrawalRecord>>() {
        });
    }


}

package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the server's customer and car endpoints: EPApiCustomer's customer/car calls (customer-module), the
 * car-and-customer calls of EPApiOrder (work-order-module) and EPApiCommon's customer queries. Also the small JSON
 * helpers that Orders and Cards share.
 */
public class Customers {

    static final String CM = "/business/merchants/customer-module", WO = "/business/merchants/work-order-module";

    public static void register(Backend b) {
        Db db = b.db;
        Db.Table cus = db.table("customer"), car = db.table("car");

        b.post(CM + "/getCustomerList", r -> new Backend.Page(map(mine(cus, r), c -> o("customerId", c.get("id"),
                "customerName", c.get("customerName"), "customerTelephone", c.get("customerTelephone"),
                "customerHeadPortrait", c.get("customerHeadPortrait"), "createTime", c.get("createTime"),
                "licensePlateNumberResDtoList", arr(map(carsOf(db, c), x -> carItem(db, x))))), r));
        b.get(CM + "/getCustomerInfo/{id}", r -> customerInfo(db, mineOrNull(cus, r, r.integer("id"))));
        b.post(CM + "/saveOrUpdateCustomer", r -> {
            JsonObject q = r.obj();
            int id = Db.num(q, "id");
            JsonObject same = byPhone(db, r.store(), Db.str(q, "customerTelephone"));
            if (same != null && Db.num(same, "id") != id) throw new Backend.Fail("该手机号已是其他客户");
            return Db.num(saveCustomer(db, r.store(), id > 0 ? mineOrFail(cus, r, id) : null, q), "id");
        });
        b.post(CM + "/getCarList", r -> {
            String key = r.str("searchValue");
            return new Backend.Page(map(mine(car, r), c -> key == null || key.isEmpty() || has(c, key, "licensePlateNumber", "vinNumber", "carModel")
                    || has(cus.get(Db.num(c, "customerId")), key, "customerName", "customerTelephone") ? carItem(db, c) : null), r);
        });
        b.get(CM + "/getCarInfo/{carId}", r -> carInfo(db, mineOrNull(car, r, r.integer("carId"))));

        b.get(WO + "/getCarCustomer/{plate}", r -> carRecord(db, carByPlate(db, r.store(), r.str("plate"))));
        b.post(WO + "/addOrUpdateCarCustomer", r -> saveCarRecord(db, r, r.obj()));
        b.get(WO + "/getNoLicensePlateNumber", r -> {
            int n = 1;
            while (carByPlate(db, r.store(), String.format("无%06d", n)) != null) n++;
            return String.format("无%06d", n);
        });

        String CO = "/business/common";
        b.get(CO + "/getCustomerByTelephone/{phone}", r -> {
            JsonObject c = byPhone(db, r.store(), r.str("phone"));
            return c == null ? null : customerInfoLite(db, c);
        });
        b.get(CO + "/getCustomerAndAllCarList/{id}", r -> o("licensePlateNumberResDtoList",
                arr(map(carsOf(db, mineOrFail(cus, r, r.integer("id"))), Customers::customerCar))));
        b.post(CO + "/getCustomerList", r -> {
            String key = r.str("searchValue");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine(cus, r)) {
                List<JsonObject> cars = carsOf(db, c);
                if (cars.isEmpty()) cars = Collections.singletonList(new JsonObject());
                for (JsonObject ca : cars) {
                    if (key == null || key.isEmpty() || has(c, key, "customerName", "customerTelephone") || has(ca, key, "licensePlateNumber"))
                        rows.add(o("customerId", c.get("id"), "customerName", c.get("customerName"), "customerSex", c.get("customerSex"),
                                "customerTelephone", c.get("customerTelephone"), "createTime", c.get("createTime"), "carId", ca.get("id"),
                                "licensePlateNumber", ca.get("licensePlateNumber"), "carIcon", ca.get("carIcon")));
                }
            }
            return arr(new Backend.Page(rows, r).items);
        });
    }

    // ---- customers and cars

    static JsonObject byPhone(Db db, int store, String phone) {
        return phone == null || phone.isEmpty() ? null : db.table("customer").first(c -> Db.num(c, "storeId") == store && phone.equals(Db.str(c, "customerTelephone")));
    }

    static JsonObject carByPlate(Db db, int store, String plate) {
        return plate == null ? null : db.table("car").first(c -> Db.num(c, "storeId") == store && plate.equalsIgnoreCase(Db.str(c, "licensePlateNumber")));
    }

    static List<JsonObject> carsOf(Db db, JsonObject customer) {
        int id = Db.num(customer, "id");
        return db.table("car").where(c -> Db.num(c, "customerId") == id);
    }

    /** Inserts or updates a customer from a ReqNewCustomer/ReqUpdateCustomer body. */
    static JsonObject saveCustomer(Db db, int store, JsonObject old, JsonObject q) {
        JsonObject v = q.deepCopy();
        v.remove("id");
        times(v, "customerBirthday");
        String type = Db.str(v, "customerType");
        if (type != null) {
            if (type.matches("\\d+")) v.addProperty("customerType", Integer.parseInt(type));
            else v.remove("customerType");
        }
        if (old != null) return db.table("customer").update(Db.num(old, "id"), v);
        if (Db.str(v, "customerTelephone") == null) throw new Backend.Fail("请输入客户手机号码");
        v.addProperty("storeId", store);
        v.addProperty("createTime", Db.now());
        return db.table("customer").insert(v);
    }

    /** addOrUpdateCarCustomer: car, owner, insurance dates and the person bringing the car, in one request. */
    static JsonObject saveCarRecord(Db db, Backend.Req r, JsonObject q) {
        JsonObject cq = sub(q, "addOrUpdateCarReqDto"), uq = sub(q, "addOrUpdateCustomerReqDto");
        String plate = Db.str(cq, "licensePlateNumber");
        if (plate == null || plate.isEmpty()) throw new Backend.Fail("请输入车牌号");
        int cid = Db.num(uq, "id") > 0 ? Db.num(uq, "id") : Db.num(cq, "customerId");
        String phone = Db.str(uq, "customerTelephone") != null ? Db.str(uq, "customerTelephone") : Db.str(cq, "customerTelephone");
        JsonObject cu = cid > 0 ? mineOrFail(db.table("customer"), r, cid) : byPhone(db, r.store(), phone);
        if (Db.str(uq, "customerTelephone") != null || Db.str(uq, "customerName") != null) cu = saveCustomer(db, r.store(), cu, uq);
        else if (cu == null) cu = saveCustomer(db, r.store(), null, o("customerTelephone", phone, "customerName", cq.get("customerName")));
        JsonObject v = cq.deepCopy();
        for (String k : new String[]{"id", "customerName", "customerTelephone"}) v.remove(k);
        times(v, "certificationTime");
        for (String part : new String[]{"addOrUpdateInsuranceExaminationReqDto", "addOrUpdateDeliverRepairPeopleInfoReqDto"}) {
            JsonObject p = sub(q, part).deepCopy();
            p.remove("id");
            p.remove("carId");
            times(p, "ciExpireTime", "ctiExpireTime", "dlExpireTime", "yiExpireTime");
            for (String k : p.keySet()) v.add(k, p.get(k));
        }
        v.add("customerId", cu.get("id"));
        JsonObject ca = Db.num(cq, "id") > 0 ? mineOrFail(db.table("car"), r, Db.num(cq, "id")) : carByPlate(db, r.store(), plate);
        JsonObject other = carByPlate(db, r.store(), plate);
        if (other != null && ca != null && Db.num(other, "id") != Db.num(ca, "id")) throw new Backend.Fail("该车牌已存在");
        if (ca != null) ca = db.table("car").update(Db.num(ca, "id"), v);
        else {
            v.addProperty("storeId", r.store());
            v.addProperty("createTime", Db.now());
            ca = db.table("car").insert(v);
        }
        return o("customerId", cu.get("id"), "carId", ca.get("id"));
    }

    /** RespCarRecord: the car record holds the car, its insurance dates and its deliverer under their Resp names. */
    static JsonObject carRecord(Db db, JsonObject car) {
        if (car == null) return null;
        JsonObject side = car.deepCopy();
        side.add("carId", car.get("id"));
        JsonObject cu = db.table("customer").get(Db.num(car, "customerId"));
        return o("carInfoResDto", car, "customerInfoResDto", cu, "insuranceExaminationInfoResDto", side, "deliverRepairPeopleInfoResDto", side);
    }

    static JsonObject carItem(Db db, JsonObject c) {
        return o("id", c.get("id"), "licensePlateNumber", c.get("licensePlateNumber"), "carModel", c.get("carModel"), "carIcon", c.get("carIcon"),
                "createTime", c.get("createTime"), "customerName", Db.str(db.table("customer").get(Db.num(c, "customerId")), "customerName"));
    }

    static JsonObject customerCar(JsonObject c) {
        return o("id", c.get("id"), "licensePlateNumber", c.get("licensePlateNumber"), "carModel", c.get("carModel"));
    }

    /** RespCustomerInfo (the phone lookup). */
    static JsonObject customerInfoLite(Db db, JsonObject c) {
        JsonObject out = c.deepCopy();
        out.add("licensePlateNumbers", arr(map(carsOf(db, c), Customers::customerCar)));
        return out;
    }

    /** RespCustomerInfo2 (customer detail). */
    static JsonObject customerInfo(Db db, JsonObject c) {
        if (c == null) return null;
        int id = Db.num(c, "id");
        List<JsonObject> orders = db.table("order").where(x -> Db.num(x, "customerId") == id && Db.num(x, "workOrderType") <= 3);
        List<JsonObject> paid = Orders.paid(orders);
        long half = System.currentTimeMillis() - 183L * 86400000;
        double spend = 0;
        for (JsonObject x : paid) spend += Db.dbl(x, "realReceipts");
        List<JsonObject> cards = Cards.memberCards(db, id);
        List<JsonObject> dyn = new ArrayList<>();
        String[] tables = {"hintService", "hintSale"};
        for (int i = 0; i < 2; i++) {
            JsonObject h = db.table(tables[i]).first(x -> Db.num(x, "customerId") == id);
            if (h != null) dyn.add(o("operateDynamicId", h.get("id"), "operateDynamicType", i, "operateDynamicTime", h.get("createTime")));
        }
        JsonObject exp = null;
        for (JsonObject k : db.table("customerCard").where(x -> Db.num(x, "customerId") == id && Db.str(x, "expireTime") != null))
            if (exp == null || Db.str(k, "expireTime").compareTo(Db.str(exp, "expireTime")) < 0) exp = k;
        if (exp != null) dyn.add(o("operateDynamicId", exp.get("id"), "operateDynamicType", 2, "operateDynamicTime", exp.get("expireTime")));
        return o("customerId", id, "customerName", c.get("customerName"), "customerTelephone", c.get("customerTelephone"),
                "customerHeadPortrait", c.get("customerHeadPortrait"), "openId", c.get("openId"),
                "customerMemberCardNumber", cards.size(), "consumptionFrequency", paid.size(), "comeStoreFrequency", orders.size(),
                "sixMonthsComeStoreFrequency", orders.stream().filter(x -> ms(Db.str(x, "createTime")) >= half).count(),
                "spendMoneySum", String.valueOf(r2(spend)), "lastComeStoreTime", orders.isEmpty() ? null : orders.get(0).get("createTime"),
                "customerMemberCardResDtoList", arr(map(cards, k -> o("cardName", k.get("cardName"), "balance", k.get("balance")))),
                "licensePlateNumberResDtoList", arr(map(carsOf(db, c), Customers::customerCar)),
                "operateDynamicResDtoList", arr(dyn));
    }

    /** RespCustomerCarInfo (car detail). */
    static JsonObject carInfo(Db db, JsonObject car) {
        if (car == null) return null;
        int id = Db.num(car, "id");
        JsonObject cu = db.table("customer").get(Db.num(car, "customerId"));
        List<JsonObject> orders = db.table("order").where(x -> Db.num(x, "carId") == id && Db.num(x, "workOrderType") <= 3);
        List<JsonObject> paid = Orders.paid(orders);
        JsonObject last = orders.isEmpty() ? null : orders.get(0);
        List<JsonObject> meal = Cards.mealCardsOfCar(db, id);
        List<JsonObject> checks = db.table("checkCar").where(x -> Db.num(x, "carId") == id);
        int good = 0, bad = 0;
        if (!checks.isEmpty() && checks.get(0).get("addInsuranceOrderContentReqDtoList") instanceof JsonArray)
            for (JsonElement e : checks.get(0).getAsJsonArray("addInsuranceOrderContentReqDtoList"))
                if (Db.num(e.getAsJsonObject(), "isQualified") == 1) good++;
                else bad++;
        List<JsonObject> reminds = new ArrayList<>();
        for (JsonObject h : db.table("hintService").where(x -> Db.num(x, "carId") == id)) {
            String when = Db.str(h, "expireTime");
            if (when != null && when.matches("\\d+")) when = Db.time(Long.parseLong(when));
            reminds.add(o("serverRemindId", h.get("id"), "serverRemindType", h.get("remindType"), "serverRemindTime", when,
                    "surplusDay", when == null ? 0 : (int) Math.ceil((ms(when) - System.currentTimeMillis()) / 86400000.0)));
        }
        return o("carId", id, "customerId", car.get("customerId"), "licensePlateNumber", car.get("licensePlateNumber"),
                "carModel", car.get("carModel"), "carIcon", car.get("carIcon"),
                "customerName", Db.str(cu, "customerName"), "customerTelephone", Db.str(cu, "customerTelephone"),
                "latelyTime", last == null ? null : last.get("createTime"), "latelySpendMoney", paid.isEmpty() ? 0 : paid.get(0).get("realReceipts"),
                "latelyReachStoreMileage", last == null ? 0 : last.get("currentMileage"), "consumptionRecordFrequency", paid.size(),
                "nextMaintainMileage", last == null ? 0 : last.get("nextMaintainMileage"), "nextMaintainTime", last == null ? null : last.get("nextMaintainTime"),
                "insuranceCompany", car.get("insuranceCompany"), "ciExpireTime", car.get("ciExpireTime"), "ctiExpireTime", car.get("ctiExpireTime"),
                "carSetMealCardFrequency", meal.size(), "carSetMealCardResDtoList", arr(map(meal, k -> o("carSetMealCardId", k.get("id"),
                        "setMealCardName", k.get("cardName"), "setMealCardFrequency", Cards.surplus(k)))),
                "insuranceFrequency", checks.size(), "lastInsuranceTime", checks.isEmpty() ? null : checks.get(0).get("createTime"),
                "qualifiedNumber", good, "unqualifiedNumber", bad, "serverRemindResDtoList", arr(reminds));
    }

    // ---- shared helpers (Orders and Cards use them too)

    /** The store's records of a table, newest first. */
    static List<JsonObject> mine(Db.Table t, Backend.Req r) {
        int store = r.store();
        return t.where(x -> Db.num(x, "storeId") == store);
    }

    static JsonObject mineOrNull(Db.Table t, Backend.Req r, int id) {
        JsonObject x = t.get(id);
        return x != null && Db.num(x, "storeId") == r.store() ? x : null;
    }

    static JsonObject mineOrFail(Db.Table t, Backend.Req r, int id) {
        JsonObject x = mineOrNull(t, r, id);
        if (x == null) throw new Backend.Fail("记录不存在");
        return x;
    }

    /** The mapped items, leaving out nulls. */
    static List<JsonObject> map(List<JsonObject> in, Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : in) {
            JsonObject y = f.apply(x);
            if (y != null) out.add(y);
        }
        return out;
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** A JSON object from name/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            out.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof String ? new JsonPrimitive((String) v) : Backend.GSON.toJsonTree(v));
        }
        return out;
    }

    static JsonObject sub(JsonObject q, String key) {
        return q.get(key) instanceof JsonObject ? q.getAsJsonObject(key) : new JsonObject();
    }

    static boolean has(JsonObject x, String key, String... fields) {
        for (String f : fields) {
            String v = Db.str(x, f);
            if (v != null && v.contains(key)) return true;
        }
        return false;
    }

    /** Turns millisecond members (as the app sends them, before 1970 negative) into the server's time text; drops empty ones. */
    static void times(JsonObject v, String... keys) {
        for (String k : keys) {
            double t = Db.dbl(v, k);
            if (t != 0) v.addProperty(k, Db.time((long) t));
            else if (v.has(k) && !(Db.str(v, k) + "").contains("-")) v.remove(k);
        }
    }

    static long ms(String text) {
        try {
            return text == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static double r2(double d) {
        return Math.round(d * 100) / 100.0;
    }
}

package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static stubs.backend.Customers.arr;
import static stubs.backend.Customers.map;
import static stubs.backend.Customers.mine;
import static stubs.backend.Customers.mineOrFail;
import static stubs.backend.Customers.ms;
import static stubs.backend.Customers.o;
import static stubs.backend.Customers.r2;
import static stubs.backend.Orders.list;

/**
 * Stand-in for the server's cards: member and meal card types (EPApiCard card-module, EPApiCommon's card lists), selling
 * and topping up cards (recharge-kaufen-card: an order of type 4/5 that issues the card when the cashier closes it),
 * a customer's and a car's cards, and their flows (EPApiCustomer's card and expense calls).
 * Tables: "cardType" (cardKind 1 member / 2 meal), "customerCard" (a bought card: balance and giveBalance, or meal
 * "contents" with surplusNumber, -1 = unlimited), "cardFlow" (flowType 0 bought, 1 topped up, 2 spent).
 */
public class Cards {

    static final String CARD = "/business/merchants/card-module", RK = "/business/merchants/recharge-kaufen-card";

    public static void register(Backend b) {
        Db db = b.db;
        Db.Table types = db.table("cardType"), cards = db.table("customerCard"), flows = db.table("cardFlow");

        // ---- card types
        b.post(CARD + "/addMemberCard", r -> newType(db, r, 1));
        b.post(CARD + "/addSetMealCard", r -> newType(db, r, 2));
        String[][] kinds = {{"MemberCard", "memberCardId"}, {"SetMealCard", "setMealCardId"}};
        for (int i = 0; i < 2; i++) {
            String name = kinds[i][0], key = kinds[i][1];
            int kind = i + 1;
            b.post(CARD + "/delete" + name, r -> {
                types.remove(Db.num(typeOf(db, r, r.integer(key), kind), "id"));
                return null;
            });
            b.post(CARD + "/change" + name + "State", r -> {
                types.update(Db.num(typeOf(db, r, r.integer(key), kind), "id"), o("state", r.integer("state")));
                return null;
            });
        }
        b.get(CARD + "/getMemberCardById", r -> memberInfo(db, typeOf(db, r, r.integer("memberCardId"), 1)));
        b.post(CARD + "/getSetMealCardById", r -> mealInfo(typeOf(db, r, r.integer("setMealCardId"), 2)));
        b.post(CARD + "/updateMemberCard", r -> updateType(db, r, 1));
        b.post(CARD + "/updateSetMealCard", r -> updateType(db, r, 2));

        String CO = "/business/common";
        b.post(CO + "/getMemberCardList", r -> arr(typeList(db, r, 1)));
        b.post(CO + "/getSetMealCardList", r -> arr(map(typeList(db, r, 2), Cards::mealInfo)));
        b.get(CO + "/getMemberCard/{id}", r -> memberInfo(db, typeOf(db, r, r.integer("id"), 1)));
        b.get(CO + "/getSetMealCard/{id}", r -> mealInfo(typeOf(db, r, r.integer("id"), 2)));
        b.get(CO + "/getCustomerMenberCard/{id}", r -> selectList(db, r.integer("id")));
        b.get(CO + "/getCustomerSetMealCard/{id}", r -> carMealItem(mineOrFail(cards, r, r.integer("id"))));
        b.get(CO + "/getCustomerSetMealCardList/{id}", r -> arr(map(mealCardsOfCar(db, r.integer("id")), Cards::carMealItem)));

        // ---- selling cards: an order the cashier takes; closing it issues the card
        b.post(RK + "/memberCardPurchase", r -> {
            JsonObject t = sellable(typeOf(db, r, r.integer("memberCardId"), 1));
            return cardOrder(db, r, 5, customerFor(db, r), r.integer("carId"), Db.str(t, "cardName"), Db.dbl(t, "buyCardMoney"),
                    o("kind", 1, "cardTypeId", t.get("id")), t, "saleCommission");
        });
        b.post(RK + "/setMealCardPurchase", r -> {
            JsonObject t = sellable(typeOf(db, r, r.integer("setMealCardId"), 2));
            JsonObject car = r.integer("carId") > 0 ? mineOrFail(db.table("car"), r, r.integer("carId")) : Customers.carByPlate(db, r.store(), r.str("licensePlateNumber"));
            if (car == null) throw new Backend.Fail("套餐卡必须绑定车牌");
            return cardOrder(db, r, 5, customerFor(db, r), Db.num(car, "id"), Db.str(t, "cardName"), Db.dbl(t, "buyCardMoney"),
                    o("kind", 2, "cardTypeId", t.get("id")), t, "saleCommission");
        });
        b.post(RK + "/memberCardRecharge", r -> {
            JsonObject k = mineOrFail(cards, r, r.integer("customerMemberCardId")), t = types.get(Db.num(k, "cardTypeId"));
            double money = r2(Db.dbl(r.obj(), "rechargeMoney"));
            if (Db.num(k, "cardKind") != 1) throw new Backend.Fail("请选择需要充值的会员卡");
            if (money <= 0) throw new Backend.Fail("请选择有效的充值金额");
            if (money < Db.dbl(k, "minimumRecharge")) throw new Backend.Fail("充值金额不能低于最低充值金额" + Db.dbl(k, "minimumRecharge") + "元");
            return cardOrder(db, r, 4, db.table("customer").get(Db.num(k, "customerId")), r.integer("carId"), Db.str(k, "cardName") + "充值", money,
                    o("kind", 3, "customerCardId", k.get("id")), t, "rechargeCommission");
        });

        // ---- a car's and a customer's cards
        b.get("/business/merchants/work-order-module/getCard/{carId}/{customerId}", r -> {
            JsonObject best = null, meal = null;
            for (JsonObject k : memberCards(db, r.integer("customerId"))) if (best == null || Db.dbl(k, "balance") > Db.dbl(best, "balance")) best = k;
            for (JsonObject k : mealCardsOfCar(db, r.integer("carId"))) if (meal == null && state(k) == 0) meal = k;
            return o("customerMemberCardResDto", best == null ? null : o("cardName", best.get("cardName"), "balance", best.get("balance")),
                    "carSetMealCardResDto", meal == null ? null : o("cardName", meal.get("cardName"), "surplusNumber", surplus(meal)));
        });
        String CM = Customers.CM;
        b.get(CM + "/getCarCardList/{carId}", r -> new Backend.Page(map(mealCardsOfCar(db, r.integer("carId")), k -> o("id", k.get("id"),
                "cardName", k.get("cardName"), "cardNumber", k.get("cardNumber"), "expireTime", k.get("expireTime"), "state", state(k), "surplusNumber", surplus(k))), r));
        b.get(CM + "/getCarMealCardInfo/{id}", r -> {
            JsonObject k = mineOrFail(cards, r, r.integer("id")), out = k.deepCopy();
            out.addProperty("surplusNumber", surplus(k));
            out.add("getCarSetMealCardContentResDtoList", k.get("contents"));
            return out;
        });
        b.post(CM + "/getMealCardExpenseList", r -> new Backend.Page(map(spent(db, r), f -> {
            JsonObject car = db.table("car").get(Db.num(f, "carId"));
            return o("carIcon", Db.str(car, "carIcon"), "licensePlateNumber", Db.str(car, "licensePlateNumber"), "createTime", f.get("createTime"),
                    "customerName", Db.str(db.table("customer").get(Db.num(f, "customerId")), "customerName"),
                    "spendType", f.get("workOrderType"), "spendContentResDtoList", f.get("contents"));
        }), r));
        b.get(CM + "/getCustomerMemberCardList/{customerId}", r -> arr(map(cards.where(k -> Db.num(k, "customerId") == r.integer("customerId")
                && Db.num(k, "cardKind") == 1 && Db.num(k, "storeId") == r.store()), k -> o("customerMemberCardId", k.get("id"), "cardName", k.get("cardName"),
                "cardCode", k.get("cardNumber"), "surplusMoney", k.get("balance"), "giveSurplusMoney", k.get("giveBalance"), "cardType", k.get("cardType")))));
        b.get(CM + "/getCustomerMemberCardInfo/{id}", r -> {
            JsonObject k = mineOrFail(cards, r, r.integer("id")), out = k.deepCopy(), t = types.get(Db.num(k, "cardTypeId"));
            out.add("customerMemberCardContentResDtoList", t == null ? new JsonArray() : memberInfo(db, t).get("memberCardDiscountResDtoList"));
            return out;
        });
        b.post(CM + "/getMemberCardExpenseList", r -> new Backend.Page(map(spent(db, r), f -> {
            JsonObject car = db.table("car").get(Db.num(f, "carId"));
            List<String> names = new ArrayList<>();
            for (JsonElement e : list(f, "contents")) names.add(Db.str(e.getAsJsonObject(), "contentName") + " x" + Db.num(e.getAsJsonObject(), "contentNumber"));
            return o("carIcon", Db.str(car, "carIcon"), "licensePlateNumber", Db.str(car, "licensePlateNumber"), "createTime", f.get("createTime"),
                    "customerName", Db.str(db.table("customer").get(Db.num(f, "customerId")), "customerName"), "spendMoney", f.get("money"),
                    "spendContentList", names, "workOrderType", f.get("workOrderType"), "workOrderTypeName", f.get("workOrderTypeName"),
                    "workOrderSource", 0, "workOrderSourceName", "门店");
        }), r));
    }

    // ---- card types

    static JsonObject newType(Db db, Backend.Req r, int kind) {
        JsonObject v = r.obj().deepCopy();
        if (Db.str(v, "cardName") == null || Db.str(v, "cardName").isEmpty()) throw new Backend.Fail("请输入卡名称");
        v.addProperty("storeId", r.store());
        v.addProperty("cardKind", kind);
        v.addProperty("cardType", 1);
        v.addProperty("state", 1);
        v.addProperty("createTime", Db.now());
        db.table("cardType").insert(v);
        return null;
    }

    static JsonObject updateType(Db db, Backend.Req r, int kind) {
        JsonObject q = r.obj(), row = db.table("cardType").update(Db.num(typeOf(db, r, Db.num(q, "id"), kind), "id"), q);
        for (String k : new String[]{"effectiveUnit", "effectiveDuration"}) row.add(k, q.has(k) ? q.get(k) : JsonNull.INSTANCE);
        return null;
    }

    static JsonObject typeOf(Db db, Backend.Req r, int id, int kind) {
        JsonObject t = mineOrFail(db.table("cardType"), r, id);
        if (Db.num(t, "cardKind") != kind) throw new Backend.Fail("记录不存在");
        return t;
    }

    static List<JsonObject> typeList(Db db, Backend.Req r, int kind) {
        String state = r.str("state");
        return map(mine(db.table("cardType"), r), t -> Db.num(t, "cardKind") == kind && (state == null || state.equals(Db.str(t, "state"))) ? t : null);
    }

    static JsonObject sellable(JsonObject t) {
        if (Db.num(t, "state") != 1) throw new Backend.Fail("该卡已停用");
        if (Db.num(t, "cardType") == 2) throw new Backend.Fail("预付卡卡项如需购卡充值请车主自行在公众号操作");
        return t;
    }

    /** RespMemberCardInfo: the type with its discounts named. */
    static JsonObject memberInfo(Db db, JsonObject t) {
        JsonObject out = ints(t.deepCopy(), "saleCommissionProportion", "rechargeCommissionProportion");
        out.add("memberCardDiscountResDtoList", arr(map(objs(list(t, "memberCardDiscountReqDtoList")), d -> {
            JsonObject x = d.deepCopy();
            x.addProperty("contentName", contentName(db, Db.num(d, "contentType"), Db.str(d, "contentId")));
            return x;
        })));
        return out;
    }

    /** RespMealCardInfo / RespMealCardItem: the type with its contents and total uses. */
    static JsonObject mealInfo(JsonObject t) {
        JsonObject out = ints(t.deepCopy(), "saleCommissionProportion");
        int n = 0;
        for (JsonObject d : objs(list(t, "setMealCardDiscountReqDtoList"))) n += Math.max(0, Db.num(d, "contentNumber"));
        out.addProperty("frequency", n);
        out.add("setMealCardDiscountResDtoList", arr(map(objs(list(t, "setMealCardDiscountReqDtoList")), d -> o("id", d.get("contentId"),
                "contentName", d.get("contentName"), "contentType", d.get("contentType"), "contentNumber", d.get("contentNumber"),
                "contentPrice", d.get("contentPrice"), "contentCommissionMoney", d.get("contentCommissionMoney")))));
        return out;
    }

    /** A discount entry's content: 0 part, 1 project, 2 part category, 3 project category (Seed's PARTS_TYPE/PROJECT_TYPE options). */
    static String contentName(Db db, int type, String id) {
        String[][] k = {{"part", "id", "partsName"}, {"project", "id", "projectName"}, {"option", "PARTS_TYPE", "label"}, {"option", "PROJECT_TYPE", "label"}};
        if (type < 0 || type > 3) return null;
        JsonObject x = db.table(k[type][0]).first(p -> id != null && id.equals(Db.str(p, type < 2 ? "id" : "value")) && (type < 2 || k[type][1].equals(Db.str(p, "type"))));
        return Db.str(x, k[type][2]);
    }

    // ---- selling

    /** The customer of a ReqRechargeBase: by id, by phone, or a new one. */
    static JsonObject customerFor(Db db, Backend.Req r) {
        JsonObject q = r.obj();
        if (Db.num(q, "customerId") > 0) return mineOrFail(db.table("customer"), r, Db.num(q, "customerId"));
        JsonObject c = Customers.byPhone(db, r.store(), Db.str(q, "customerTelephone"));
        return c != null ? c : Customers.saveCustomer(db, r.store(), null, o("customerName", q.get("customerName"),
                "customerTelephone", q.get("customerTelephone"), "customerSex", q.get("customerSex")));
    }

    /** A card order (type 5 card bought, 4 topped up, as IDefine numbers them) waiting at the cashier; returns its id. */
    static String cardOrder(Db db, Backend.Req r, int type, JsonObject cu, int carId, String name, double money, JsonObject card, JsonObject src, String commission) {
        JsonObject q = r.obj();
        JsonObject it = o("contentId", card.get(type == 4 ? "customerCardId" : "cardTypeId"), "contentName", name, "contentNumber", 1, "contentType", 2,
                "unitPrice", money, "discount", 10, "receivable", money, "saleStaffId", q.get("saleStaffId"), "saleStaffName", q.get("saleStaffName"),
                "saleStaffCommissionMoney", Orders.commission(src, commission, money, 1));
        JsonObject ord = db.table("order").insert(o("storeId", r.store(), "workOrderType", type, "state", 3, "payState", -1, "workOrderSource", 0,
                "customerId", cu.get("id"), "carId", carId > 0 ? carId : null, "createTime", Db.now(), "billingStaffName", r.me().get("name"),
                "items", arr(List.of(it)), "totalAmount", money, "receivable", money, "realReceipts", money, "card", card));
        ord.addProperty("workOrderNumber", String.format("GD%s%05d", Db.now().substring(0, 10).replace("-", ""), Db.num(ord, "id")));
        return String.valueOf(Db.num(ord, "id"));
    }

    /** Called when a card order is paid: the card is issued, or the top-up added to its balance. */
    static void issue(Db db, Backend.Req r, JsonObject ord) {
        JsonObject c = ord.getAsJsonObject("card");
        double money = Db.dbl(ord, "realReceipts");
        JsonObject k;
        if (Db.num(c, "kind") == 3) {
            k = db.table("customerCard").get(Db.num(c, "customerCardId"));
            k.addProperty("balance", r2(Db.dbl(k, "balance") + money));
        } else {
            JsonObject t = db.table("cardType").get(Db.num(c, "cardTypeId"));
            JsonObject it = list(ord, "items").get(0).getAsJsonObject();
            k = o("storeId", r.store(), "customerId", ord.get("customerId"), "carId", ord.get("carId"), "cardTypeId", t.get("id"), "cardKind", t.get("cardKind"),
                    "saleStaffId", it.get("saleStaffId"), "saleStaffName", it.get("saleStaffName"), "createTime", Db.now(), "state", 1, "expireTime", expireTime(t));
            for (String f : new String[]{"cardName", "cardType", "buyCardMoney", "giveMoney", "minimumRecharge", "isShare", "cardExplain", "effectiveUnit", "effectiveDuration"})
                if (t.has(f)) k.add(f, t.get(f));
            if (Db.num(t, "cardKind") == 1) {
                k.addProperty("balance", r2(money + Db.dbl(t, "giveMoney")));
                k.addProperty("giveBalance", r2(Db.dbl(t, "giveMoney")));
            } else {
                k.add("licensePlateNumber", db.table("car").get(Db.num(ord, "carId")).get("licensePlateNumber"));
                k.add("contents", arr(map(objs(list(t, "setMealCardDiscountReqDtoList")), d -> o("contentId", d.get("contentId"), "contentType", d.get("contentType"),
                        "contentName", d.get("contentName"), "contentNumber", d.get("contentNumber"), "surplusNumber", d.get("contentNumber")))));
            }
            k = db.table("customerCard").insert(k);
            k.addProperty("cardNumber", String.format("%s%08d", Db.num(t, "cardKind") == 1 ? "HY" : "TC", Db.num(k, "id")));
        }
        flow(db, r, k, Db.num(c, "kind") == 3 ? 1 : 0, money, ord, new JsonArray());
    }

    static String expireTime(JsonObject t) {
        if (!t.has("effectiveUnit") || t.get("effectiveUnit").isJsonNull() || Db.num(t, "effectiveUnit") < 0 || Db.num(t, "effectiveDuration") < 0) return null;
        Calendar c = Calendar.getInstance();
        int unit = Db.num(t, "effectiveUnit");
        c.add(unit == 0 ? Calendar.YEAR : unit == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, Db.num(t, "effectiveDuration"));
        return Db.time(c.getTimeInMillis());
    }

    // ---- using cards

    static List<JsonObject> memberCards(Db db, int customer) {
        return db.table("customerCard").where(k -> Db.num(k, "customerId") == customer && Db.num(k, "cardKind") == 1 && Db.num(k, "state") == 1);
    }

    static List<JsonObject> mealCardsOfCar(Db db, int car) {
        return db.table("customerCard").where(k -> Db.num(k, "carId") == car && Db.num(k, "cardKind") == 2);
    }

    static boolean expired(JsonObject k) {
        String t = Db.str(k, "expireTime");
        return t != null && ms(t) < System.currentTimeMillis();
    }

    /** 2 expired, 1 used up, 0 usable (RespCarInfoCard.state). */
    static int state(JsonObject k) {
        return expired(k) ? 2 : surplus(k) == 0 ? 1 : 0;
    }

    /** A meal card's uses left in all its contents, -1 when one is unlimited. */
    static int surplus(JsonObject k) {
        int n = 0;
        for (JsonObject c : objs(list(k, "contents"))) {
            if (Db.num(c, "surplusNumber") < 0) return -1;
            n += Db.num(c, "surplusNumber");
        }
        return n;
    }

    /** RespSelectMemberCard list: the customer's member cards that can pay. */
    static JsonArray selectList(Db db, int customer) {
        return arr(map(memberCards(db, customer), k -> o("customerMemberCardId", k.get("id"), "memberCardId", k.get("cardTypeId"), "cardName", k.get("cardName"),
                "balance", k.get("balance"), "giveMoney", k.get("giveBalance"), "cardType", k.get("cardType"))));
    }

    static JsonObject carMealItem(JsonObject k) {
        return o("carSetMealCardId", k.get("id"), "setMealCardId", k.get("cardTypeId"), "cardName", k.get("cardName"), "surplusNumber", surplus(k),
                "expireTime", k.get("expireTime"), "cardType", k.get("cardType"));
    }

    /** The member card type's discount for a part (type 0) or project (1), else for its category (partsTypeParent / projectType). */
    static JsonObject discountFor(Db db, JsonObject card, int type, int id, String category) {
        JsonObject t = db.table("cardType").get(Db.num(card, "cardTypeId")), cat = null;
        for (JsonObject d : objs(list(t, "memberCardDiscountReqDtoList"))) {
            if (Db.num(d, "contentType") == type && Db.num(d, "contentId") == id) return d;
            if (Db.num(d, "contentType") == (type == 1 ? 3 : 2) && String.valueOf(Db.num(d, "contentId")).equals(category)) cat = d;
        }
        return cat;
    }

    /** A usable meal card of the car holding n uses of the content, or null. */
    static JsonObject mealCover(Db db, int car, int type, int id, int n) {
        for (JsonObject k : mealCardsOfCar(db, car))
            if (!expired(k) && content(k, type, id, n) != null) return k;
        return null;
    }

    static JsonObject content(JsonObject k, int type, int id, int n) {
        for (JsonObject c : objs(list(k, "contents")))
            if (Db.num(c, "contentType") == type && Db.num(c, "contentId") == id && (Db.num(c, "surplusNumber") < 0 || Db.num(c, "surplusNumber") >= n)) return c;
        return null;
    }

    /** A member-card payment: the balance goes down (gift money last). */
    static void spend(Db db, Backend.Req r, JsonObject k, double money, JsonObject ord) {
        double left = r2(Db.dbl(k, "balance") - money);
        k.addProperty("balance", left);
        k.addProperty("giveBalance", Math.min(Db.dbl(k, "giveBalance"), left));
        JsonArray contents = new JsonArray();
        for (JsonObject it : objs(list(ord, "items"))) contents.add(o("contentName", it.get("contentName"), "contentNumber", it.get("contentNumber")));
        flow(db, r, k, 2, money, ord, contents);
    }

    /** A meal-card item of a closed order takes its uses off the car's card. */
    static void useMeal(Db db, Backend.Req r, JsonObject ord, JsonObject item) {
        int type = Db.num(item, "contentType"), id = Db.num(item, "contentId"), n = Db.num(item, "contentNumber");
        JsonObject k = mealCover(db, Db.num(ord, "carId"), type, id, n);
        if (k == null) return;
        JsonObject c = content(k, type, id, n);
        if (Db.num(c, "surplusNumber") >= 0) c.addProperty("surplusNumber", Db.num(c, "surplusNumber") - n);
        int oid = Db.num(ord, "id"), kid = Db.num(k, "id");
        JsonObject f = db.table("cardFlow").first(x -> Db.num(x, "workOrderId") == oid && Db.num(x, "customerCardId") == kid && Db.num(x, "flowType") == 2);
        if (f == null) f = flow(db, r, k, 2, 0, ord, new JsonArray());
        f.getAsJsonArray("contents").add(o("contentName", item.get("contentName"), "contentNumber", n));
    }

    static JsonObject flow(Db db, Backend.Req r, JsonObject k, int type, double money, JsonObject ord, JsonArray contents) {
        return db.table("cardFlow").insert(o("storeId", r.store(), "customerCardId", k.get("id"), "cardKind", k.get("cardKind"), "customerId", k.get("customerId"),
                "carId", ord.get("carId"), "flowType", type, "money", money, "workOrderId", ord.get("id"), "workOrderType", ord.get("workOrderType"),
                "workOrderTypeName", Orders.typeName(db, ord), "contents", contents, "operationStaffName", r.me().get("name"), "createTime", Db.now()));
    }

    /** The spend flows of one card (body "id"), newest first. */
    static List<JsonObject> spent(Db db, Backend.Req r) {
        JsonObject k = mineOrFail(db.table("customerCard"), r, r.integer("id"));
        return db.table("cardFlow").where(f -> Db.num(f, "customerCardId") == Db.num(k, "id") && Db.num(f, "flowType") == 2);
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** Rounds members the Resp class reads as int. */
    static JsonObject ints(JsonObject x, String... keys) {
        for (String k : keys) if (x.has(k) && !x.get(k).isJsonNull()) x.addProperty(k, Math.round(Db.dbl(x, k)));
        return x;
    }
}

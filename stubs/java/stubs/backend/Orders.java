package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.Customers.arr;
import static stubs.backend.Customers.map;
import static stubs.backend.Customers.mine;
import static stubs.backend.Customers.mineOrFail;
import static stubs.backend.Customers.ms;
import static stubs.backend.Customers.o;
import static stubs.backend.Customers.r2;
import static stubs.backend.Customers.sub;

/**
 * Stand-in for the server's work orders (EPApiOrder: create with projects and parts, re-issue, detail, list by state),
 * its cashier (EPApiCheckout) and its service projects (EPApiProject plus EPApiCommon's project tree and list).
 * Order "state": 1 to construct, 2 to finish, 3 to settle, 4 done; "payState": -1 unpaid, 1 paying, 2 paid.
 * Scan-code payments (WeChat/Alipay) are a payment provider's stand-in: they stay unpaid.
 */
public class Orders {

    static final String WO = "/business/merchants/work-order-module", CA = "/business/merchants/cashier", PM = "/business/merchants/project-module";
    static final String[] TYPES = {"", "美容", "保养", "理赔", "充值", "开卡"};
    static final String[] WAYS = {"套餐卡", "会员卡", "微信", "支付宝", "现金", "银行卡", "挂账"};

    public static void register(Backend b) {
        Db db = b.db;
        Db.Table orders = db.table("order"), pays = db.table("payment"), proj = db.table("project");

        // ---- work orders
        b.post(WO + "/getProjectPartsDetailNew", r -> {
            JsonObject q = r.obj();
            int car = Db.num(q, "carId"), cus = Db.num(q, "customerId");
            JsonArray out = new JsonArray();
            for (JsonElement e : list(q, "choiceProjectReqDtoList")) {
                JsonObject c = e.getAsJsonObject(), p = proj.get(Db.num(c, "projectId"));
                if (p != null) out.add(price(db, car, cus, 1, p, "projectName", "projectPrice", "projectType", Db.num(c, "projectNumber")));
            }
            for (JsonElement e : list(q, "choicePartsReqDtoList")) {
                JsonObject c = e.getAsJsonObject(), p = db.table("part").get(Db.num(c, "partsId"));
                if (p != null) out.add(price(db, car, cus, 0, p, "partsName", "salesPrice", "partsTypeParent", Db.num(c, "partsNumber")));
            }
            return out;
        });
        b.post(WO + "/addWorkOrder", r -> String.valueOf(Db.num(save(db, r, null, sub(r.obj(), "workOrderReqDto"), list(r.obj(), "workOrderContentReqDtoList")), "id")));
        b.post(WO + "/updateWorkOrderNew", r -> {
            JsonObject base = sub(r.obj(), "updateWorkOrderReqDtoNew");
            JsonObject old = mineOrFail(orders, r, Db.num(base, "id"));
            if (Db.num(old, "payState") != -1) throw new Backend.Fail("订单已进入收款, 不能修改");
            return String.valueOf(Db.num(save(db, r, old, base, list(r.obj(), "workOrderContentReqDtoList")), "id"));
        });
        b.post(WO + "/getOrderList", r -> {
            JsonObject q = r.obj();
            int state = Db.num(q, "orderState");
            String key = Db.str(q, "searchValue");
            return new Backend.Page(map(mine(orders, r), x -> (state == 0 || Db.num(x, "state") == state)
                    && (key == null || key.isEmpty() || Customers.has(db.table("car").get(Db.num(x, "carId")), key, "licensePlateNumber")
                    || Customers.has(db.table("customer").get(Db.num(x, "customerId")), key, "customerName", "customerTelephone"))
                    && within(Db.str(x, "createTime"), q, "workOrderStartTime", "workOrderEndTime")
                    && within(Db.str(x, "settlementTime"), q, "workOrderSettlementStartTime", "workOrderSettlementEndTime")
                    && (!q.has("workOrderReceivableMin") || q.get("workOrderReceivableMin").isJsonNull() || Db.dbl(x, "realReceipts") >= Db.dbl(q, "workOrderReceivableMin"))
                    && (!q.has("workOrderReceivableMax") || q.get("workOrderReceivableMax").isJsonNull() || Db.dbl(x, "realReceipts") <= Db.dbl(q, "workOrderReceivableMax"))
                    && oneOf(q, "orderTypes", x.get("workOrderType")) && oneOf(q, "orderSources", x.get("workOrderSource")) ? item(db, x) : null), r);
        });
        b.get(WO + "/getWorkOrderDeatil/{id}", r -> detail(db, mineOrFail(orders, r, r.integer("id"))));

        // ---- cashier: N = {loadCashierNode: 0 an order / 1 writing off credits, orderIds}
        b.post(CA + "/loadCashierSettlement", r -> {
            List<Integer> ids = ids(r.obj().get("orderIds"));
            if (r.integer("loadCashierNode") == 1) {
                List<JsonObject> cr = credits(db, r, ids);
                double sum = 0;
                for (JsonObject c : cr) sum += Db.dbl(c, "money");
                return o("customerId", cr.isEmpty() ? 0 : cr.get(0).get("customerId"), "orderMoney", r2(sum), "orderSetMealCardFlows", new JsonArray());
            }
            JsonObject ord = mineOrFail(orders, r, first(ids));
            return o("customerId", ord.get("customerId"), "orderMoney", due(db, ord), "orderSetMealCardFlows", mealFlows(db, ord));
        });
        b.post(CA + "/changeRealReceipts/{id}/{amount}", r -> {
            JsonObject ord = mineOrFail(orders, r, r.integer("id"));
            double amount = Double.parseDouble(r.str("amount"));
            if (Db.num(ord, "payState") != -1) throw new Backend.Fail("订单已进入收款, 不能修改实收");
            if (amount < 0 || amount > Db.dbl(ord, "receivable")) throw new Backend.Fail("实收金额不能大于待支付金额");
            orders.update(Db.num(ord, "id"), o("realReceipts", r2(amount)));
            return null;
        });
        b.post(CA + "/getCustomerMemberCards", r -> {
            JsonObject ord = orders.get(r.integer("orderId"));
            return ord != null && Db.num(ord, "workOrderType") >= 4 ? new JsonArray() : Cards.selectList(db, r.integer("customerId"));
        });
        b.post(CA + "/onAccountAmount", r -> String.valueOf(creditLeft(db, r.integer("customerId"))));
        b.post(CA + "/getPaymentWays", r -> {
            int node = r.integer("loadCashierNode");
            JsonObject ord = node == 0 ? orders.get(first(ids(r.obj().get("orderIds")))) : null;
            JsonArray out = new JsonArray();
            for (int code = 1; code <= 6; code++)
                out.add(o("paymentMethodCode", code, "paymentMethod", WAYS[code], "isOptional",
                        code == 6 && node == 1 || code == 1 && ord != null && Db.num(ord, "workOrderType") >= 4 ? 0 : 1));
            return out;
        });
        b.post(CA + "/getCashierSettlementState", r -> pending(db, r, r.integer("loadCashierNode"), ids(r.obj().get("orderIds"))).isEmpty() ? "0" : "1");
        b.post(CA + "/confirmPaymentSumbmitOrder", r -> {
            JsonObject q = r.obj(), ord = mineOrFail(orders, r, Db.num(q, "orderId"));
            if (Db.num(ord, "payState") == 2) throw new Backend.Fail("订单已结算");
            List<Integer> ids = List.of(Db.num(ord, "id"));
            if (!pending(db, r, 0, ids).isEmpty()) throw new Backend.Fail("订单有未完成的支付");
            List<JsonObject> made = pay(db, r, q, due(db, ord), Db.num(ord, "customerId"), ord, null, ids);
            orders.update(Db.num(ord, "id"), o("payState", 1));
            if (pending(db, r, 0, ids).isEmpty()) close(db, r, ord);
            return group(ids, made);
        });
        b.post(CA + "/confirmPaymentSumbmitCreditAccount", r -> {
            JsonObject q = r.obj();
            List<Integer> ids = ids(q.get("orderIds"));
            List<JsonObject> cr = credits(db, r, ids);
            if (cr.isEmpty()) throw new Backend.Fail("没有挂账记录");
            if (!pending(db, r, 1, ids).isEmpty()) throw new Backend.Fail("挂账有未完成的支付");
            double sum = 0;
            for (JsonObject c : cr) sum += Db.dbl(c, "money");
            String no = String.format("XZ%s%04d", Db.now().replaceAll("\\D", ""), pays.all().size() + 1);
            List<JsonObject> made = pay(db, r, q, r2(sum), Db.num(cr.get(0), "customerId"), orders.get(first(ids)), no, ids);
            if (pending(db, r, 1, ids).isEmpty()) writeOff(db, r, cr, no);
            return group(ids, made);
        });
        b.post(CA + "/loadCashierPayFlows", r -> {
            int node = r.integer("loadCashierNode");
            List<Integer> ids = ids(r.obj().get("orderIds"));
            List<JsonObject> flows = node == 1 ? pending(db, r, 1, ids) : pays.where(p -> Db.num(p, "workOrderId") == first(ids) && Db.str(p, "writeOffOrderNumber") == null);
            return group(ids, flows);
        });
        b.post(CA + "/payScanCode", r -> {
            String no = r.str("flowingWaterNumber");
            JsonObject p = pays.first(x -> no != null && no.equals(Db.str(x, "flowingWaterNumber")) && Db.num(x, "storeId") == r.store());
            if (p == null) throw new Backend.Fail("支付流水不存在");
            pays.update(Db.num(p, "id"), o("authcode", r.str("authcode")));
            return no;
        });
        b.post(CA + "/queryPayResult", r -> {
            String no = r.str("flowingWaterNumber");
            JsonObject p = pays.first(x -> no != null && no.equals(Db.str(x, "flowingWaterNumber")));
            return p == null ? 0 : Db.num(p, "state");
        });
        b.post(CA + "/paymentCompleted", r -> {
            int node = r.integer("loadCashierNode");
            List<Integer> ids = ids(r.obj().get("orderIds"));
            if (!pending(db, r, node, ids).isEmpty()) throw new Backend.Fail("支付未完成");
            if (node == 0) {
                JsonObject ord = mineOrFail(orders, r, first(ids));
                if (Db.num(ord, "payState") != 2) close(db, r, ord);
            } else {
                List<JsonObject> cr = credits(db, r, ids);
                List<JsonObject> last = pays.where(p -> Db.str(p, "writeOffOrderNumber") != null && ids.contains(Db.num(p, "workOrderId")));
                if (!cr.isEmpty() && !last.isEmpty()) writeOff(db, r, cr, Db.str(last.get(0), "writeOffOrderNumber"));
            }
            return null;
        });
        b.post(CA + "/calculateReceivablesCustomerMemberCard", r -> {
            JsonObject ord = mineOrFail(orders, r, r.integer("workOrderId")), card = db.table("customerCard").get(r.integer("customerMemberCardId"));
            double total = 0, pay = 0;
            for (JsonElement e : list(ord, "items")) {
                JsonObject it = e.getAsJsonObject();
                double unit = Db.dbl(it, "unitPrice"), n = Db.num(it, "contentNumber");
                JsonObject src = db.table(Db.num(it, "contentType") == 1 ? "project" : "part").get(Db.num(it, "contentId"));
                JsonObject d = card == null || src == null ? null : Cards.discountFor(db, card, Db.num(it, "contentType"), Db.num(it, "contentId"),
                        Db.str(src, Db.num(it, "contentType") == 1 ? "projectType" : "partsTypeParent"));
                total += unit * n;
                pay += d == null ? unit * n : (Db.num(d, "discountType") == 1 ? Db.dbl(d, "discount") : unit * Db.dbl(d, "discount") / 10) * n;
            }
            return o("discountMoney", r2(total - pay), "workOrderReceivable", r2(pay));
        });

        // ---- service projects
        b.post(PM + "/addProject", r -> {
            JsonObject v = r.obj().deepCopy();
            if (Db.str(v, "projectName") == null || Db.str(v, "projectName").isEmpty()) throw new Backend.Fail("请输入项目名称");
            v.addProperty("storeId", r.store());
            v.addProperty("isEnable", 1);
            v.addProperty("createTime", Db.now());
            proj.insert(v);
            return null;
        });
        b.post(PM + "/deleteProject", r -> {
            proj.remove(Db.num(mineOrFail(proj, r, r.integer("projectId")), "id"));
            return null;
        });
        b.post(PM + "/updateProject", r -> {
            proj.update(Db.num(mineOrFail(proj, r, r.integer("id")), "id"), r.obj());
            return null;
        });
        b.get(PM + "/getProject/{id}", r -> mineOrFail(proj, r, r.integer("id")));
    }

    // ---- orders

    /** Creates (old == null) or re-issues a work order from its base values and content items. */
    static JsonObject save(Db db, Backend.Req r, JsonObject old, JsonObject base, JsonArray items) {
        JsonObject v = base.deepCopy();
        JsonArray before = old == null ? new JsonArray() : list(old, "items").deepCopy();
        v.remove("id");
        JsonObject car = mineOrFail(db.table("car"), r, Db.num(v, "carId"));
        if (Db.num(v, "customerId") <= 0) v.add("customerId", car.get("customerId"));
        if (items.size() == 0 && Db.num(v, "workOrderType") != 3) throw new Backend.Fail("请添加项目/配件");
        Customers.times(v, "entryFactoryTime", "estimateDeliveryTime", "nextMaintainTime");
        if (v.has("carPictures")) v.add("carPicture", v.remove("carPictures"));
        double total = 0, receivable = 0;
        JsonArray its = new JsonArray();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject().deepCopy();
            double unit = Db.dbl(it, "unitPrice"), n = Db.num(it, "contentNumber");
            double rec = Db.num(it, "isSetMealCard") == 1 ? 0 : r2(unit * n * (it.has("discount") ? Db.dbl(it, "discount") : 10) / 10);
            it.addProperty("receivable", rec);
            it.add("projectPartsDiscountInfoResDtoList", it.get("discountList"));
            JsonObject src = db.table(Db.num(it, "contentType") == 1 ? "project" : "part").get(Db.num(it, "contentId"));
            if (Db.str(it, "saleStaffId") != null) it.addProperty("saleStaffCommissionMoney", commission(src, "saleCommission", rec, n));
            if (Db.str(it, "constructionStaffId") != null) it.addProperty("constructionStaffCommissionMoney", commission(src, "constructionCommission", rec, n));
            total += unit * n;
            receivable += rec;
            its.add(it);
        }
        v.add("items", its);
        v.addProperty("totalAmount", r2(total));
        v.addProperty("receivable", r2(receivable));
        v.addProperty("realReceipts", r2(receivable));
        JsonObject ord;
        if (old == null) {
            v.addProperty("storeId", r.store());
            v.addProperty("state", 1);
            v.addProperty("payState", -1);
            v.addProperty("workOrderSource", 0);
            v.addProperty("createTime", Db.now());
            v.add("billingStaffName", r.me().get("name"));
            ord = db.table("order").insert(v);
            ord.addProperty("workOrderNumber", String.format("GD%s%05d", Db.now().substring(0, 10).replace("-", ""), Db.num(ord, "id")));
        } else ord = db.table("order").update(Db.num(old, "id"), v);
        stock(db, r, ord, before, its);
        return ord;
    }

    /** Parts sold in an order leave the stock ("part".stockNumber) with a "stockRecord" row (type 0, order out). */
    static void stock(Db db, Backend.Req r, JsonObject ord, JsonArray before, JsonArray after) {
        Map<Integer, Integer> delta = new HashMap<>();
        for (int k = 0; k < 2; k++)
            for (JsonElement e : k == 0 ? after : before) {
                JsonObject it = e.getAsJsonObject();
                if (Db.num(it, "contentType") == 0) delta.merge(Db.num(it, "contentId"), (k == 0 ? 1 : -1) * Db.num(it, "contentNumber"), Integer::sum);
            }
        delta.forEach((id, n) -> {
            JsonObject part = db.table("part").get(id);
            if (part == null || n == 0) return;
            int left = Db.num(part, "stockNumber") - n;
            db.table("part").update(id, o("stockNumber", left));
            db.table("stockRecord").insert(o("storeId", r.store(), "partsStockId", id, "partsStockName", part.get("partsName"), "stockChangeType", 0,
                    "changeNumber", -n, "surplusNumber", left, "orderId", ord.get("id"), "billingStaffName", r.me().get("name"), "createTime", Db.now()));
        });
    }

    static double commission(JsonObject src, String kind, double receivable, double n) {
        if (src == null) return 0;
        double p = Db.dbl(src, kind + "Proportion");
        return r2(Db.num(src, kind + "Mode") == 1 ? receivable * p / 100 : p * n);
    }

    /** RespPartOrProjectInfo: price, the customer's member-card discount options (the cheapest selected) and meal-card cover. */
    static JsonObject price(Db db, int car, int cus, int type, JsonObject src, String name, String priceKey, String typeKey, int n) {
        double unit = Db.dbl(src, priceKey);
        int id = Db.num(src, "id");
        JsonObject best = o("cardId", 0, "cardName", null, "discountType", -1, "discount", 10, "discountedPrice", unit, "isSelect", 0, "subtotal", r2(unit * n));
        JsonArray opts = new JsonArray();
        opts.add(best);
        for (JsonObject card : Cards.memberCards(db, cus)) {
            if (Cards.expired(card)) continue;
            JsonObject d = Cards.discountFor(db, card, type, id, Db.str(src, typeKey));
            if (d == null) continue;
            int dt = Db.num(d, "discountType");
            double p = r2(dt == 1 ? Db.dbl(d, "discount") : unit * Db.dbl(d, "discount") / 10);
            JsonObject opt = o("cardId", card.get("id"), "cardName", card.get("cardName"), "discountType", dt,
                    "discount", dt == 1 ? (unit > 0 ? r2(p / unit * 10) : 10) : Db.dbl(d, "discount"), "discountedPrice", p, "isSelect", 0, "subtotal", r2(p * n));
            opts.add(opt);
            if (p < Db.dbl(best, "discountedPrice")) best = opt;
        }
        best.addProperty("isSelect", 1);
        return o("contentId", id, "contentName", src.get(name), "contentNumber", n, "contentType", type, "unitPrice", unit,
                "workHours", type == 1 ? src.get("workHours") : 0, "cardType", Cards.mealCover(db, car, type, id, n) != null ? 1 : 0,
                "discountType", best.get("discountType"), "discount", best.get("discount"), "discountedPrice", best.get("discountedPrice"),
                "projectPartsDiscountInfoResDtoList", opts);
    }

    /** RespOrderItem */
    static JsonObject item(Db db, JsonObject x) {
        JsonObject car = db.table("car").get(Db.num(x, "carId")), cu = db.table("customer").get(Db.num(x, "customerId"));
        StringBuilder content = new StringBuilder();
        for (JsonElement e : list(x, "items")) content.append(content.length() > 0 ? "," : "").append(Db.str(e.getAsJsonObject(), "contentName"));
        return o("workOrderId", x.get("id"), "carIcon", Db.str(car, "carIcon"), "licensePlateNumber", Db.str(car, "licensePlateNumber"),
                "customerName", Db.str(cu, "customerName"), "createTime", x.get("createTime"), "receivable", x.get("realReceipts"),
                "workOrderContent", content.toString(), "workOrderSource", x.get("workOrderSource"), "workOrderType", x.get("workOrderType"),
                "workOrderTypeName", typeName(db, x));
    }

    /** RespOrder */
    static JsonObject detail(Db db, JsonObject x) {
        JsonObject car = db.table("car").get(Db.num(x, "carId")), cu = db.table("customer").get(Db.num(x, "customerId"));
        int id = Db.num(x, "id");
        List<JsonObject> cr = db.table("credit").where(c -> Db.num(c, "workOrderId") == id);
        double credit = 0;
        boolean open = false;
        for (JsonObject c : cr) {
            credit += Db.dbl(c, "money");
            open |= Db.num(c, "state") == 0;
        }
        return o("carInfo", o("carIcon", Db.str(car, "carIcon"), "carModel", Db.str(car, "carModel"), "licensePlateNumber", Db.str(car, "licensePlateNumber"),
                        "customerName", Db.str(cu, "customerName")),
                "workOrderInfo", x, "workOrderContentInfos", x.get("items"),
                "workOrderTransactionAmount", o("totalAmount", x.get("totalAmount"), "receivableAmount", x.get("realReceipts"),
                        "discountAmount", r2(Db.dbl(x, "totalAmount") - Db.dbl(x, "realReceipts")), "creditAccountMoney", r2(credit),
                        "state", cr.isEmpty() ? "未挂账" : open ? "已挂账" : "已销账"),
                "workOrderTransactionFlows", arr(map(db.table("payment").where(p -> Db.num(p, "workOrderId") == id && Db.num(p, "state") == 1 && Db.str(p, "writeOffOrderNumber") == null),
                        p -> o("createTime", p.get("createTime"), "money", p.get("money"), "paymentMethodName", p.get("paymentMethodName"),
                                "operationStaffName", p.get("operationStaffName")))));
    }

    /** The ORDER_TYPE option's label (Seed's "option" table), else the built-in name. */
    static String typeName(Db db, JsonObject x) {
        String t = Db.str(x, "workOrderType");
        JsonObject opt = db.table("option").first(p -> "ORDER_TYPE".equals(Db.str(p, "type")) && t != null && t.equals(Db.str(p, "value")));
        int i = Db.num(x, "workOrderType");
        return opt != null ? Db.str(opt, "label") : i >= 0 && i < TYPES.length ? TYPES[i] : "其他";
    }

    static List<JsonObject> paid(List<JsonObject> orders) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : orders) if (Db.num(x, "payState") == 2) out.add(x);
        return out;
    }

    /** What is still to pay on an order: its real receipts less what its payment flows hold. */
    static double due(Db db, JsonObject ord) {
        double sum = 0;
        int id = Db.num(ord, "id");
        for (JsonObject p : db.table("payment").where(p -> Db.num(p, "workOrderId") == id && Db.str(p, "writeOffOrderNumber") == null)) sum += Db.dbl(p, "money");
        return r2(Db.dbl(ord, "realReceipts") - sum);
    }

    /** RespCashierMealInfoCardFlow: the order's items that the car's meal cards pay. */
    static JsonArray mealFlows(Db db, JsonObject ord) {
        Map<Integer, JsonObject> flows = new LinkedHashMap<>();
        for (JsonElement e : list(ord, "items")) {
            JsonObject it = e.getAsJsonObject();
            if (Db.num(it, "isSetMealCard") != 1) continue;
            JsonObject card = Cards.mealCover(db, Db.num(ord, "carId"), Db.num(it, "contentType"), Db.num(it, "contentId"), Db.num(it, "contentNumber"));
            if (card == null) continue;
            double amount = r2(Db.dbl(it, "unitPrice") * Db.num(it, "contentNumber"));
            JsonObject f = flows.computeIfAbsent(Db.num(card, "id"), k -> o("paymentMethodCode", 0, "paymentMethod", WAYS[0], "cardType", 1,
                    "setMealCardName", card.get("cardName"), "surplusNumber", Cards.surplus(card), "surplusNumberAmount", 0,
                    "deductedAmountSum", 0, "setMealCardFlowDeatilList", new JsonArray()));
            f.addProperty("deductedAmountSum", r2(Db.dbl(f, "deductedAmountSum") + amount));
            f.getAsJsonArray("setMealCardFlowDeatilList").add(o("setMealCardName", card.get("cardName"), "setMealCardContent", it.get("contentName"),
                    "setMealCardContentType", it.get("contentType"), "amount", amount, "deductedCount", it.get("contentNumber"), "deductedAmount", amount));
        }
        return arr(new ArrayList<>(flows.values()));
    }

    /** Records the payment flows of one confirm: member card and credit are settled at once, scan-code flows wait. */
    static List<JsonObject> pay(Db db, Backend.Req r, JsonObject q, double due, int customer, JsonObject ord, String writeOff, List<Integer> ids) {
        double sum = 0, credit = 0;
        Map<Integer, Double> cards = new HashMap<>();
        for (JsonElement e : list(q, "paymentFlows")) {
            JsonObject f = e.getAsJsonObject();
            int code = Db.num(f, "paymentMethodCode");
            double m = Db.dbl(f, "paymentAmount");
            if (m < 0 || code < 0 || code > 6) throw new Backend.Fail("无效的支付方式");
            sum += m;
            if (code == 6) credit += m;
            if (code == 1) cards.merge(Db.num(f, "memberCardId"), m, Double::sum);
        }
        if (Math.abs(r2(sum) - due) > 0.005 && due > 0) throw new Backend.Fail("收款明细总额与本单应收金额不符,请检查");
        if (!cards.isEmpty() && ord != null && Db.num(ord, "workOrderType") >= 4) throw new Backend.Fail("购卡充值不能用会员卡支付");
        if (credit > 0 && (writeOff != null || credit > creditLeft(db, customer) + 0.005)) throw new Backend.Fail("挂账额度不足");
        cards.forEach((id, m) -> {
            JsonObject c = db.table("customerCard").get(id);
            if (c == null || Db.num(c, "customerId") != customer || Db.num(c, "cardKind") != 1) throw new Backend.Fail("会员卡不可用");
            if (Db.dbl(c, "balance") + 0.005 < m) throw new Backend.Fail("会员卡余额不足");
        });
        List<JsonObject> made = new ArrayList<>();
        for (JsonElement e : list(q, "paymentFlows")) {
            JsonObject f = e.getAsJsonObject();
            int code = Db.num(f, "paymentMethodCode");
            double m = r2(Db.dbl(f, "paymentAmount"));
            if (m <= 0) continue;
            JsonObject card = code == 1 ? db.table("customerCard").get(Db.num(f, "memberCardId")) : null;
            JsonObject p = db.table("payment").insert(o("storeId", r.store(), "workOrderId", ord == null ? 0 : ord.get("id"), "customerId", customer,
                    "paymentMethod", code, "paymentMethodName", WAYS[code], "money", m, "state", code == 2 || code == 3 ? 0 : 1,
                    "cardName", card == null ? null : card.get("cardName"), "memberCardId", card == null ? null : card.get("id"),
                    "writeOffOrderNumber", writeOff, "orderIds", ids, "operationStaffName", r.me().get("name"), "createTime", Db.now()));
            p.addProperty("flowingWaterNumber", String.format("LS%s%05d", Db.now().replaceAll("\\D", ""), Db.num(p, "id")));
            if (card != null) Cards.spend(db, r, card, m, ord);
            if (code == 6) db.table("credit").insert(o("storeId", r.store(), "customerId", customer, "workOrderId", ord.get("id"), "money", m,
                    "state", 0, "createTime", Db.now(), "operationStaffName", r.me().get("name")));
            made.add(p);
        }
        return made;
    }

    /** Closes a paid order: settled and done, meal-card uses taken, a bought card issued or topped up. */
    static void close(Db db, Backend.Req r, JsonObject ord) {
        db.table("order").update(Db.num(ord, "id"), o("payState", 2, "state", 4, "settlementTime", Db.now(), "settlementStaffName", r.me().get("name")));
        for (JsonElement e : list(ord, "items")) if (Db.num(e.getAsJsonObject(), "isSetMealCard") == 1) Cards.useMeal(db, r, ord, e.getAsJsonObject());
        if (ord.has("card")) Cards.issue(db, r, ord);
    }

    /** The unpaid credits ("credit" rows, state 0) of the given orders. */
    static List<JsonObject> credits(Db db, Backend.Req r, List<Integer> ids) {
        return db.table("credit").where(c -> Db.num(c, "storeId") == r.store() && Db.num(c, "state") == 0 && ids.contains(Db.num(c, "workOrderId")));
    }

    /** The customer's credit limit (customerAccountMoney) less the credit not yet written off. */
    static double creditLeft(Db db, int customer) {
        double used = 0;
        for (JsonObject c : db.table("credit").where(c -> Db.num(c, "customerId") == customer && Db.num(c, "state") == 0)) used += Db.dbl(c, "money");
        return r2(Db.dbl(db.table("customer").get(customer), "customerAccountMoney") - used);
    }

    static void writeOff(Db db, Backend.Req r, List<JsonObject> credits, String no) {
        for (JsonObject c : credits)
            db.table("credit").update(Db.num(c, "id"), o("state", 1, "writeOffOrderNumber", no, "writeOffTime", Db.now(), "writeOffStaffName", r.me().get("name")));
    }

    /** Payment flows still waiting: of the order (node 0) or of the credits being written off (node 1). */
    static List<JsonObject> pending(Db db, Backend.Req r, int node, List<Integer> ids) {
        int store = r.store();
        return db.table("payment").where(p -> Db.num(p, "storeId") == store && Db.num(p, "state") != 1 && (node == 1
                ? Db.str(p, "writeOffOrderNumber") != null && ids.contains(Db.num(p, "workOrderId"))
                && db.table("credit").first(c -> Db.str(p, "writeOffOrderNumber").equals(Db.str(c, "writeOffOrderNumber"))) == null
                : Db.num(p, "workOrderId") == first(ids) && Db.str(p, "writeOffOrderNumber") == null));
    }

    /** RespPaymentScanGroup */
    static JsonObject group(List<Integer> ids, List<JsonObject> flows) {
        JsonArray scan = new JsonArray(), card = new JsonArray(), other = new JsonArray();
        for (JsonObject p : flows) {
            int code = Db.num(p, "paymentMethod");
            (code == 2 || code == 3 ? scan : other).add(p);
        }
        return o("orderIds", ids, "scanCodeFlows", scan, "prepaidCardFlows", card, "otherWayFlows", other);
    }

    // ---- small helpers

    static JsonArray list(JsonObject q, String key) {
        return q != null && q.get(key) instanceof JsonArray ? q.getAsJsonArray(key) : new JsonArray();
    }

    static List<Integer> ids(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e instanceof JsonArray) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
        return out;
    }

    static int first(List<Integer> ids) {
        if (ids.isEmpty()) throw new Backend.Fail("没有订单信息");
        return ids.get(0);
    }

    /** True when the time text lies within [start day, end day] of the filter (millis), or no filter is set. */
    static boolean within(String text, JsonObject q, String from, String to) {
        double a = Db.dbl(q, from), z = Db.dbl(q, to);
        if (a <= 0 && z <= 0) return true;
        long t = ms(text);
        return text != null && (a <= 0 || t >= a) && (z <= 0 || t < z + 86400000L);
    }

    static boolean oneOf(JsonObject q, String key, JsonElement value) {
        JsonArray a = list(q, key);
        if (a.size() == 0) return true;
        for (JsonElement e : a) if (value != null && !value.isJsonNull() && e.getAsString().equals(value.getAsString())) return true;
        return false;
    }
}

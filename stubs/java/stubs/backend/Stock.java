package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static stubs.backend.Accounts.like;
import static stubs.backend.Accounts.visible;
import static stubs.backend.Customers.arr;
import static stubs.backend.Customers.map;
import static stubs.backend.Customers.mine;
import static stubs.backend.Customers.mineOrFail;
import static stubs.backend.Customers.o;
import static stubs.backend.Customers.r2;

/**
 * Stand-in for the server's stock (EPApiRepertory): parts, their stock and stock records, suppliers, purchase orders
 * and low-stock warnings. Tables: "part" (ReqNewPart names), "stockRecord" (RespRecordItem names; stockChangeType
 * 0 order out, 1 purchase in, 2 loss, 3 gain, 4 initial, 5 return), "provider" (ReqNewProvider names), "purchase"
 * (ReqNewPurchase names; state 0 unpaid, 1 settled). A purchase takes its parts into stock when saved (the app says
 * "入库成功" then); a supplier's arrears are its unpaid purchases (goods plus freight), so settling lowers them.
 * EPApiCommon's part tree and lists read "part" in Accounts.commonFallbacks.
 */
public class Stock {

    static final String M = "/business/merchants", PS = M + "/parts-stock-module", PO = M + "/purchase-order-module",
            SU = M + "/supplier-module";

    public static void register(Backend b) {
        Db db = b.db;
        Db.Table parts = db.table("part"), provs = db.table("provider"), buys = db.table("purchase");

        // ---- parts
        b.post(PS + "/addPartsStock", r -> {
            JsonObject v = r.obj().deepCopy();
            if (empty(Db.str(v, "partsName"))) throw new Backend.Fail("请输入商品名称");
            int n = Db.num(v, "stockNumber");
            v.addProperty("stockNumber", 0);
            v.addProperty("storeId", r.store());
            v.addProperty("createTime", Db.now());
            if (Db.num(v, "isShare") != 1) v.add("storeIds", new JsonArray());
            JsonObject p = parts.insert(v);
            if (n != 0) move(db, r, p, 4, n, null, null, null);
            return String.valueOf(Db.num(p, "id"));
        });
        b.post(PS + "/updatePartsStock", r -> {
            JsonObject p = part(db, r, r.integer("id")), v = r.obj().deepCopy();
            v.remove("stockNumber");
            if (empty(Db.str(v, "partsName"))) v.remove("partsName");
            if (Db.num(v, "isShare") != 1) v.add("storeIds", new JsonArray());
            parts.update(Db.num(p, "id"), v);
            return null;
        });
        b.get(PS + "/getPartsStock/{id}", r -> part(db, r, r.integer("id")));
        b.get(PS + "/partsDel/{id}", r -> {
            parts.remove(Db.num(part(db, r, r.integer("id")), "id"));
            return null;
        });
        b.post(PS + "/getPartsStockListByName", r -> new Backend.Page(map(visible(db, "part", r), p -> like(p, r.str("searchValue"), "partsName", "partsCode")
                ? o("partsStockId", p.get("id"), "partsStockName", p.get("partsName"), "partsStockSurplusNumber", Db.num(p, "stockNumber"),
                "partsStockType", p.get("partsTypeName"), "salesPrice", Db.dbl(p, "salesPrice")) : null), r));
        b.post(PS + "/getStockRecordList", r -> {
            int id = r.integer("partsStockId");
            return new Backend.Page(db.table("stockRecord").where(x -> Db.num(x, "partsStockId") == id), r);
        });
        b.post(PS + "/partsInventoryLossProfit", r -> {
            int n = r.integer("number"), loss = r.integer("type") == 0 ? 1 : 0;
            if (n <= 0) throw new Backend.Fail(loss == 1 ? "无效盘亏数量" : "无效盘盈数量");
            move(db, r, part(db, r, r.integer("partsStockId")), loss == 1 ? 2 : 3, loss == 1 ? -n : n, null, null, null);
            return null;
        });
        b.post(PS + "/partsReturnGoods", r -> {
            int n = r.integer("number");
            if (n <= 0) throw new Backend.Fail("无效退货数量");
            move(db, r, part(db, r, r.integer("partsStockId")), 5, -n, null, r2(Db.dbl(r.obj(), "unitPrice")), null);
            return null;
        });
        b.post(M + "/parts-stock-warn-module/getPartsStockWarnList", r -> new Backend.Page(map(warnings(db, r), p -> o("partsStockName", p.get("partsName"),
                "partsStockType", p.get("partsTypeName"), "partsStockSurplusNumber", Db.num(p, "stockNumber"), "partsStockWarnNumber", Db.num(p, "warnValue"),
                "partsStockNeedNumber", Db.num(p, "warnValue") - Db.num(p, "stockNumber"))), r));
        b.post(M + "/stock-record-module/getStockRecordList", r -> new Backend.Page(map(mine(db.table("stockRecord"), r),
                x -> like(x, r.str("searchValue"), "partsStockName", "billingStaffName") ? x : null), r));

        // ---- suppliers
        b.post(SU + "/addSupplier", r -> {
            JsonObject v = provider(r);
            v.addProperty("storeId", r.store());
            v.addProperty("createTime", Db.now());
            provs.insert(v);
            return null;
        });
        b.post(SU + "/updateSupplier", r -> {
            provs.update(Db.num(mineOrFail(provs, r, r.integer("id")), "id"), provider(r));
            return null;
        });
        b.get(SU + "/getSupplier/{id}", r -> {
            JsonObject p = mineOrFail(provs, r, r.integer("id")).deepCopy();
            p.addProperty("arrearsMoney", arrears(db, Db.num(p, "id")));
            return p;
        });
        b.post(SU + "/getSupplierPurchaseOrderList", r -> {
            int id = r.integer("supplierId");
            return arr(new Backend.Page(map(mine(buys, r), x -> Db.num(x, "supplierId") == id ? buyItem(x) : null), r).items);
        });
        b.post(PO + "/getSupplierList", r -> new Backend.Page(map(mine(provs, r), p -> {
            List<JsonObject> bs = db.table("purchase").where(x -> Db.num(x, "supplierId") == Db.num(p, "id"));
            return o("supplierId", p.get("id"), "supplierName", p.get("supplierName"), "transactionCount", bs.size(),
                    "settlementMode", label(db, "SUPPLIER_SETTLEMENT_WAY", Db.str(p, "settlementMode")),
                    "state", bs.isEmpty() ? -1 : bs.stream().anyMatch(x -> Db.num(x, "state") == 0) ? 0 : 1);
        }), r));

        // ---- purchases
        b.post(PO + "/getPurchaseOrderList", r -> {
            String st = r.str("state"), key = r.str("searchValue");
            return new Backend.Page(map(mine(buys, r), x -> (st == null || st.equals(Db.str(x, "state")))
                    && like(x, key, "supplierName", "purchaseStaffName") ? buyItem(x) : null), r);
        });
        b.post(PO + "/addPurchaseOrder", r -> {
            JsonObject v = r.obj().deepCopy();
            JsonObject sup = Customers.mineOrNull(provs, r, Db.num(v, "supplierId"));
            if (sup == null) throw new Backend.Fail("请选择供应商");
            JsonArray items = Orders.list(v, "addPurchaseOrderContentReqDtoList");
            if (items.size() == 0) throw new Backend.Fail("请选择入库商品");
            double goods = 0;
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                part(db, r, Db.num(it, "partsStockId"));
                if (Db.num(it, "number") <= 0) throw new Backend.Fail("请输入" + Db.str(it, "partsStockName") + "的入库数量");
                if (Db.dbl(it, "unitPrice") < 0) throw new Backend.Fail("无效价格");
                goods += Db.num(it, "number") * Db.dbl(it, "unitPrice");
            }
            Customers.times(v, "purchaseTime");
            if (!v.has("purchaseTime")) v.addProperty("purchaseTime", Db.now());
            v.add("supplierName", sup.get("supplierName"));
            v.addProperty("paymentMoney", r2(goods));
            v.addProperty("state", 0);
            v.addProperty("storeId", r.store());
            v.addProperty("createTime", Db.now());
            JsonObject x = buys.insert(v);
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                move(db, r, parts.get(Db.num(it, "partsStockId")), 1, Db.num(it, "number"), x.get("id"), null, Db.str(x, "purchaseStaffName"));
            }
            return String.valueOf(Db.num(x, "id"));
        });
        b.get(PO + "/getPurchaseOrder/{id}", r -> {
            JsonObject x = mineOrFail(buys, r, r.integer("id")).deepCopy();
            x.add("purchaseOrderContentDesDtoList", arr(map(Cards.objs(Orders.list(x, "addPurchaseOrderContentReqDtoList")),
                    it -> o("partsStockName", it.get("partsStockName"), "number", it.get("number"), "unitPrice", it.get("unitPrice")))));
            return x;
        });
        b.post(PO + "/updatePurchaseOrderPay", r -> {
            JsonObject q = r.obj(), x = mineOrFail(buys, r, Db.num(q, "purchaseOrderId"));
            if (Db.num(x, "state") == 1) throw new Backend.Fail("该入库单已结账");
            if (Db.num(q, "paymentMode") <= 0) throw new Backend.Fail("请选择支付方式");
            buys.update(Db.num(x, "id"), o("state", 1, "paymentMode", q.get("paymentMode"), "paymentMoney", r2(Db.dbl(q, "paymentMoney")),
                    "paymentStaffId", q.get("paymentStaffId"), "paymentStaffName", q.get("paymentStaffName"), "paymentRemarks", q.get("paymentRemarks"),
                    "paymentTime", Db.now()));
            return null;
        });
    }

    /** A part the store sees (its own or shared to it), else the error. */
    static JsonObject part(Db db, Backend.Req r, int id) {
        JsonObject p = db.table("part").get(id);
        if (p == null || visible(db, "part", r).stream().noneMatch(x -> x == p)) throw new Backend.Fail("商品不存在");
        return p;
    }

    /** Changes a part's stock by n with a stock record of the given type; a part without negative stock can't go below 0. */
    static void move(Db db, Backend.Req r, JsonObject p, int type, int n, JsonElement orderId, Double price, String staff) {
        int left = Db.num(p, "stockNumber") + n;
        if (n < 0 && left < 0 && Db.num(p, "isNegative") != 1) throw new Backend.Fail("库存不足, 当前库存" + Db.num(p, "stockNumber"));
        db.table("part").update(Db.num(p, "id"), o("stockNumber", left));
        db.table("stockRecord").insert(o("storeId", r.store(), "partsStockId", p.get("id"), "partsStockName", p.get("partsName"), "stockChangeType", type,
                "changeNumber", n, "surplusNumber", left, "orderId", orderId, "returnUnitPrice", price,
                "billingStaffName", staff != null ? staff : Db.str(r.me(), "name"), "createTime", Db.now()));
    }

    /** The store's parts whose stock is under their warning value. */
    static List<JsonObject> warnings(Db db, Backend.Req r) {
        List<JsonObject> all = visible(db, "part", r);
        all.removeIf(p -> Db.num(p, "stockNumber") >= Db.num(p, "warnValue"));
        return all;
    }

    /** What the store still owes a supplier: its unpaid purchases, goods plus freight. */
    static double arrears(Db db, int supplier) {
        double d = 0;
        for (JsonObject x : db.table("purchase").where(x -> Db.num(x, "supplierId") == supplier && Db.num(x, "state") == 0)) d += due(x);
        return r2(d);
    }

    static double due(JsonObject x) {
        return Db.dbl(x, "paymentMoney") + (Db.num(x, "state") == 0 ? Db.dbl(x, "purchaseFreight") : 0);
    }

    static JsonObject provider(Backend.Req r) {
        JsonObject v = r.obj().deepCopy();
        if (empty(Db.str(v, "supplierName"))) throw new Backend.Fail("请输入供应商名称");
        return v;
    }

    /** RespPurchaseItem / RespProviderOrderItem */
    static JsonObject buyItem(JsonObject x) {
        return o("id", x.get("id"), "supplierName", x.get("supplierName"), "purchaseStaffName", x.get("purchaseStaffName"),
                "purchaseTime", x.get("purchaseTime"), "paymentMoney", x.get("paymentMoney"), "state", x.get("state"));
    }

    /** An option's label from Seed's "option" table, else the value itself. */
    static String label(Db db, String type, String value) {
        JsonObject opt = value == null ? null : db.table("option").first(x -> type.equals(Db.str(x, "type")) && value.equals(Db.str(x, "value")));
        return opt == null ? value : Db.str(opt, "label");
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}

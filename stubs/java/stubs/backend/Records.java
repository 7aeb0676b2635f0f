package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stubs.backend.Accounts.has;
import static stubs.backend.Accounts.in;
import static stubs.backend.Accounts.like;
import static stubs.backend.Accounts.text;
import static stubs.backend.Customers.arr;
import static stubs.backend.Customers.map;
import static stubs.backend.Customers.mine;
import static stubs.backend.Customers.mineOrFail;
import static stubs.backend.Customers.o;
import static stubs.backend.Customers.r2;
import static stubs.backend.Stock.empty;
import static stubs.backend.Stock.label;

/**
 * Stand-in for the server's records: bookkeeping and credit accounts (EPApiBill), the statements (EPApiStatement,
 * summed from the order/payment/credit/cardFlow/customerCard/bill/purchase/part tables the other modules fill),
 * reminders (EPApiHint), insurance orders (EPApiInsurance), vehicle inspections (EPApiCheckCar) and reservations
 * (EPApiReservation). Tables: bill (ReqBill names; recordType 0 income, 1 expense), insurance, checkCar, reservation
 * (state 0 waiting, 1 arrived: a work order of the car opened after it, 2 cancelled), hintSale (state 0 talking,
 * 1 given up, 2 done), hintService (state 0 due, 1 talking, 2 done, 3 given up), each stored under the request's names.
 * Statement periods: "time" (millis) and dayType/type 0 = that day, 1 = that month.
 */
public class Records {

    static final String M = "/business/merchants";

    public static void register(Backend b) {
        Db db = b.db;
        Db.Table bills = db.table("bill"), credits = db.table("credit"), orders = db.table("order");

        // ---- EPApiBill: bookkeeping
        String RB = M + "/record-income-expenditure-module";
        b.post(RB + "/addRecordIncomeExpenditure", r -> {
            JsonObject v = r.obj().deepCopy();
            if (empty(Db.str(v, "projectName"))) throw new Backend.Fail("请输入项目名称");
            if (Db.dbl(v, "money") <= 0) throw new Backend.Fail("请输入金额");
            bills.insert(stamp(v, r));
            return null;
        });
        b.post(RB + "/getRecordIncomeExpenditureList", r -> new Backend.Page(mine(bills, r), r));
        b.get(RB + "/getRecordIncomeExpenditure/{id}", r -> mineOrFail(bills, r, r.integer("id")));

        // ---- EPApiBill: credit accounts ("credit" rows from the cashier's 挂账 payments, written off by the cashier)
        String CR = M + "/work-order-credit-account-module";
        b.post(CR + "/getCreditAccountList", r -> {
            int st = r.integer("state");
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            for (JsonObject c : mine(credits, r))
                if (Db.num(c, "state") == st)
                    groups.computeIfAbsent(Db.str(c, st == 0 ? "customerId" : "writeOffOrderNumber"), k -> new ArrayList<>()).add(c);
            List<JsonObject> rows = new ArrayList<>();
            for (List<JsonObject> g : groups.values()) {
                JsonObject it = creditItem(db, g);
                if (empty(r.str("searchValue")) || Customers.has(it, r.str("searchValue"), "customerName", "customerTelephone", "licensePlateNumberList"))
                    rows.add(it);
            }
            rows.sort(Comparator.comparing((JsonObject x) -> String.valueOf(Db.str(x, st == 0 ? "creditAccountDate" : "dateTime"))).reversed());
            return new Backend.Page(rows, r);
        });
        b.post(CR + "/getCustomerCreditAccountList", r -> new Backend.Page(map(mine(credits, r), c -> Db.num(c, "customerId") == r.integer("customerId")
                && Db.num(c, "state") == r.integer("state") ? keepItem(db, c) : null), r));
        b.get(CR + "/getCustomerWriteOffInfo/{no}", r -> {
            String no = r.str("no");
            List<JsonObject> cs = map(mine(credits, r), c -> no.equals(Db.str(c, "writeOffOrderNumber")) ? c : null);
            if (cs.isEmpty()) throw new Backend.Fail("销账记录不存在");
            return o("operationStaffName", cs.get(0).get("writeOffStaffName"), "settlementTime", cs.get(0).get("writeOffTime"), "sumMoney", sum(cs, "money"),
                    "getCustomerCreditAccountListResDtoList", arr(map(cs, c -> keepItem(db, c))),
                    "workOrderTransactionFlowList", arr(map(mine(db.table("payment"), r), p -> no.equals(Db.str(p, "writeOffOrderNumber")) && Db.num(p, "state") == 1
                            ? o("money", p.get("money"), "payBusinessTime", p.get("createTime"), "paymentMethod", p.get("paymentMethodName")) : null)));
        });

        // ---- EPApiStatement
        b.post(M + "/business-statement-module/getBusinessStatementInfo", r -> {
            int s = r.store();
            String p = period(r, "dayType");
            Set<Integer> cardOrders = new HashSet<>();
            for (JsonObject x : rows(db, "order", s, x -> Db.num(x, "workOrderType") >= 4)) cardOrders.add(Db.num(x, "id"));
            List<JsonObject> memberCards = rows(db, "customerCard", s, k -> Db.num(k, "cardKind") == 1);
            double stock = 0;
            for (JsonObject x : rows(db, "part", s, x -> Db.num(x, "stockNumber") > 0)) stock += Db.num(x, "stockNumber") * Db.dbl(x, "costPrice");
            return o("businessInfoResDto", base(db, settled(db, s, p)),
                    "collectInAdvanceInfoResDto", o("collectInAdvance", sum(rows(db, "payment", s, x -> Db.num(x, "state") == 1 && in(x, "createTime", p)
                                    && cardOrders.contains(Db.num(x, "workOrderId"))), "money"),
                            "receivable", sum(rows(db, "credit", s, x -> Db.num(x, "state") == 0 && in(x, "createTime", p)), "money"),
                            "copeWith", dues(rows(db, "purchase", s, x -> Db.num(x, "state") == 0 && in(x, "purchaseTime", p)))),
                    "carInfoResDto", o("carNumber", rows(db, "car", s, x -> true).size(),
                            "orderNoOk", rows(db, "order", s, x -> Db.num(x, "workOrderType") < 4 && in(x, "createTime", p)).size(),
                            "orderOk", rows(db, "order", s, x -> Db.num(x, "workOrderType") < 4 && Db.num(x, "state") == 4 && in(x, "settlementTime", p)).size()),
                    "customerInfoResDto", o("customerNumber", rows(db, "customer", s, x -> true).size(),
                            "addCustomer", rows(db, "customer", s, x -> in(x, "createTime", p)).size()),
                    "storedValueInfoResDto", o("storedValueSum", sum(memberCards, "balance"),
                            "addStoredValue", sum(rows(db, "cardFlow", s, f -> Db.num(f, "cardKind") == 1 && Db.num(f, "flowType") < 2 && in(f, "createTime", p)), "money"),
                            "consumption", sum(rows(db, "cardFlow", s, f -> Db.num(f, "cardKind") == 1 && Db.num(f, "flowType") == 2 && in(f, "createTime", p)), "money")),
                    "stockPriceInfoResDto", o("stockPriceSum", r2(stock), "warnNumber", Stock.warnings(db, r).size(),
                            "paymentMoneySum", dues(rows(db, "purchase", s, x -> Db.num(x, "state") == 0))));
        });
        b.post(M + "/business-statement-module/getBusinessInfo", r -> {
            List<JsonObject> done = settled(db, r.store(), period(r, "dayType"));
            JsonObject out = base(db, done);
            Map<String, double[]> types = new TreeMap<>();
            for (JsonObject it : items(done)) {
                boolean project = Db.num(it, "contentType") == 1;
                JsonObject src = source(db, it);
                String cls = Db.str(src, project ? "projectTypeName" : "partsTypeParentName");
                double[] a = types.computeIfAbsent((project ? "项目" : "配件") + "|" + (empty(cls) ? "其他" : cls), k -> new double[2]);
                a[0] += Db.dbl(it, "receivable");
                a[1] += Db.dbl(it, "receivable") - cost(db, it);
            }
            JsonArray rows = new JsonArray(), pie = new JsonArray();
            types.forEach((k, a) -> rows.add(o("revenueTypeName", k.split("\\|")[0], "classificationName", k.split("\\|")[1], "income", r2(a[0]), "grossProfit", r2(a[1]))));
            double sales = Db.dbl(out, "businessSales");
            group(done, x -> Orders.typeName(db, x), "realReceipts").forEach((k, a) ->
                    pie.add(o("revenueTypeName", k, "proportion", sales > 0 ? r2(a[0] * 100 / sales) : 0)));
            out.add("businessTypeInfoResDto", rows);
            out.add("revenueProportionInfoResDto", pie);
            return out;
        });
        b.post(M + "/business-statement-module/getFinanceInfo", r -> {
            int s = r.store();
            String p = period(r, "dayType");
            List<JsonObject> done = settled(db, s, p);
            JsonObject out = base(db, done);
            Map<String, double[]> cash = new LinkedHashMap<>();
            for (JsonObject opt : Accounts.byId(db.table("option").where(x -> "FINANCE_PAYMENT_WAY".equals(Db.str(x, "type")))))
                cash.put(Db.str(opt, "label"), new double[2]);
            for (JsonObject x : rows(db, "payment", s, x -> Db.num(x, "state") == 1 && in(x, "createTime", p))) add(cash, Db.str(x, "paymentMethodName"), 0, Db.dbl(x, "money"));
            for (JsonObject x : rows(db, "bill", s, x -> in(x, "createTime", p))) {
                boolean inc = Db.num(x, "recordType") == 0;
                add(cash, label(db, "FINANCE_PAYMENT_WAY", Db.str(x, inc ? "incomeExpenditureType" : "expenditurePayType")), inc ? 0 : 1, Db.dbl(x, "money"));
            }
            List<JsonObject> paid = rows(db, "purchase", s, x -> Db.num(x, "state") == 1 && in(x, "paymentTime", p));
            for (JsonObject x : paid) add(cash, label(db, "FINANCE_PAYMENT_WAY", Db.str(x, "paymentMode")), 1, Db.dbl(x, "paymentMoney"));
            JsonArray cashRows = new JsonArray(), gross = new JsonArray(), costs = new JsonArray(), sales = new JsonArray();
            cash.forEach((k, a) -> cashRows.add(o("cashInTypeName", k, "income", r2(a[0]), "expenditure", r2(a[1]), "difference", r2(a[0] - a[1]))));
            List<JsonObject> its = items(done);
            for (JsonObject it : its) it.addProperty("gross", Db.dbl(it, "receivable") - cost(db, it));
            group(its, it -> Db.num(it, "contentType") == 1 ? "项目" : "配件", "gross").forEach((k, a) ->
                    gross.add(o("grossProfitTypeName", k, "money", r2(a[0]), "frequency", (int) a[1])));
            group(rows(db, "bill", s, x -> Db.num(x, "recordType") == 1 && in(x, "createTime", p)),
                    x -> label(db, "EXPENDITURE_TYPE", Db.str(x, "incomeExpenditureType")), "money").forEach((k, a) ->
                    costs.add(o("costTypeName", k, "money", r2(a[0]), "orderNumber", (int) a[1])));
            if (!paid.isEmpty()) costs.add(o("costTypeName", "采购货款", "money", sum(paid, "paymentMoney"), "orderNumber", paid.size()));
            group(done, x -> Orders.typeName(db, x), "realReceipts").forEach((k, a) ->
                    sales.add(o("businessSalesTypeName", k, "money", r2(a[0]), "orderNumber", (int) a[1])));
            out.add("cashInInfoResDtos", cashRows);
            out.add("grossProfitInfoResDtos", gross);
            out.add("costInfoResDtos", costs);
            out.add("businessSalesInfoResDtos", sales);
            return out;
        });
        b.post(M + "/project-report-form-module/getProjectSellWellList", r -> {
            int type = r.integer("rankType");
            List<JsonObject> its = items(settled(db, r.store(), period(r, "dayType")));
            its.removeIf(it -> Db.num(it, "contentType") != type);
            List<Map.Entry<String, double[]>> rank = new ArrayList<>();
            Map<String, double[]> byName = new LinkedHashMap<>();
            for (JsonObject it : its) {
                double[] a = byName.computeIfAbsent(Db.str(it, "contentName"), k -> new double[2]);
                a[0] += Db.num(it, "contentNumber");
                a[1] += Db.dbl(it, "receivable");
            }
            rank.addAll(byName.entrySet());
            rank.sort((x, y) -> x.getValue()[0] != y.getValue()[0] ? Double.compare(y.getValue()[0], x.getValue()[0]) : Double.compare(y.getValue()[1], x.getValue()[1]));
            JsonArray out = new JsonArray();
            for (int i = 0; i < rank.size(); i++)
                out.add(o("ranking", String.valueOf(i + 1), "name", rank.get(i).getKey(), "number", String.valueOf((int) rank.get(i).getValue()[0]),
                        "money", String.format("%.2f", rank.get(i).getValue()[1])));
            return out;
        });
        b.post(M + "/staff-commission-module/getAllStaffCommissionList", r -> {
            List<JsonObject> its = staffItems(db, r.store(), period(r, "type")), list = new ArrayList<>();
            double sale = 0, work = 0;
            for (JsonObject st : rows(db, "staff", r.store(), x -> true)) {
                String id = Db.str(st, "id");
                double a = sum(map(its, it -> has(it, "saleStaffId", id) ? it : null), "saleStaffCommissionMoney");
                double w = sum(map(its, it -> has(it, "constructionStaffId", id) ? it : null), "constructionStaffCommissionMoney");
                sale += a;
                work += w;
                list.add(o("staffId", st.get("id"), "staffName", st.get("name"), "staffHeadPortrait", st.get("headPortrait"), "postName", st.get("postName"),
                        "departmentName", Db.str(db.table("department").get(Db.num(st, "departmentId")), "departmentName"), "totalMoney", r2(a + w)));
            }
            list.sort(Comparator.comparingDouble((JsonObject x) -> Db.dbl(x, "totalMoney")).reversed());
            return o("commissionTotal", r2(sale + work), "saleCommission", r2(sale), "constructionCommission", r2(work),
                    "staffCommissionListResDto", arr(new Backend.Page(list, r).items));
        });
        b.post(M + "/staff-commission-module/getStaffCommission", r -> {
            JsonObject st = Accounts.storeStaff(db, r, r.integer("staffId"));
            String id = Db.str(st, "id");
            List<JsonObject> its = staffItems(db, r.store(), period(r, "type"));
            String[][] kinds = {{"销售提成", "saleStaffId", "saleStaffCommissionMoney"}, {"施工提成", "constructionStaffId", "constructionStaffCommissionMoney"},
                    {"卡项提成", "saleStaffId", "saleStaffCommissionMoney"}};
            JsonArray groups = new JsonArray();
            double[] total = new double[3];
            Set<String> served = new HashSet<>();
            for (int k = 0; k < 3; k++) {
                String[] kind = kinds[k];
                boolean card = k == 2;
                Map<String, double[]> byName = new LinkedHashMap<>();
                Map<String, Set<String>> ordersOf = new LinkedHashMap<>();
                for (JsonObject it : its) {
                    if (!has(it, kind[1], id) || (Db.num(it, "workOrderType") >= 4) != card) continue;
                    byName.computeIfAbsent(Db.str(it, "contentName"), n -> new double[1])[0] += Db.dbl(it, kind[2]);
                    ordersOf.computeIfAbsent(Db.str(it, "contentName"), n -> new HashSet<>()).add(Db.str(it, "workOrderId"));
                    total[k] += Db.dbl(it, kind[2]);
                    if (k == 1) served.add(Db.str(it, "workOrderId"));
                }
                if (byName.isEmpty()) continue;
                JsonArray list = new JsonArray();
                byName.forEach((n, a) -> list.add(o("commissionContentType", n, "commissionTotal", r2(a[0]), "number", ordersOf.get(n).size())));
                groups.add(o("commissionType", kind[0], "commissionTypeListResDto", list));
            }
            return o("staffHeadPortrait", st.get("headPortrait"), "staffName", st.get("name"),
                    "departmentName", Db.str(db.table("department").get(Db.num(st, "departmentId")), "departmentName"), "serviceFrequency", served.size(),
                    "saleCommission", r2(total[0] + total[2]), "constructionCommission", r2(total[1]), "commissionTotal", r2(total[0] + total[1] + total[2]),
                    "commissionTypeInfoList", groups);
        });

        // ---- EPApiHint: dispatch tasks from work orders (state 1 to construct, 2 constructing; then "qualityState" 0/1)
        String DA = M + "/dispatching-assistant-module";
        b.post(DA + "/getDispatchingAssistantList", r -> {
            boolean qc = r.integer("dispatchingType") == 1;
            return new Backend.Page(map(mine(orders, r), x -> {
                int st = qc ? (x.has("qualityState") ? Db.num(x, "qualityState") : -1) : Db.num(x, "state") - 1;
                if (Db.num(x, "workOrderType") >= 4 || st < 0 || st > 1) return null;
                JsonObject car = db.table("car").get(Db.num(x, "carId"));
                StringBuilder content = new StringBuilder();
                for (JsonObject it : Cards.objs(Orders.list(x, "items"))) content.append(content.length() > 0 ? "," : "").append(Db.str(it, "contentName"));
                return o("workOrderId", x.get("id"), "state", st, "content", content.toString(), "createTime", x.get("createTime"),
                        "customerTelephone", Db.str(db.table("customer").get(Db.num(x, "customerId")), "customerTelephone"),
                        "licensePlateNumber", Db.str(car, "licensePlateNumber"), "carIcon", Db.str(car, "carIcon"));
            }), r);
        });
        b.post(DA + "/updateDispatchingState", r -> {
            JsonObject x = mineOrFail(orders, r, r.integer("workOrderId"));
            int st = r.integer("state");
            if (r.integer("dispatchingType") == 0) {
                if (st < 1 || st > 2 || Db.num(x, "state") != st) throw new Backend.Fail("工单状态已变更, 请刷新");
                orders.update(Db.num(x, "id"), st == 1 ? o("state", 2, "constructionStartTime", Db.now())
                        : o("state", 3, "constructionEndTime", Db.now(), "qualityState", 0));
            } else {
                if (!x.has("qualityState") || st < 1 || st > 2 || Db.num(x, "qualityState") >= st) throw new Backend.Fail("工单状态已变更, 请刷新");
                orders.update(Db.num(x, "id"), o("qualityState", st, "qualityTime", Db.now()));
            }
            return null;
        });

        // ---- EPApiHint: birthdays (within 7 days = state 0) and card expiry (0 within 30 days, 1 later, 2 expired, 3 all)
        b.post(M + "/birthday-reminder-module/getMemberExpireList", r -> {
            int st = r.integer("state");
            LocalDate today = LocalDate.now();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine(db.table("customer"), r)) {
                String bd = text(c, "customerBirthday");
                if (bd == null || !bd.matches("\\d{4}-\\d{2}-\\d{2}.*")) continue;
                MonthDay md = MonthDay.parse("--" + bd.substring(5, 10));
                LocalDate next = md.atYear(today.getYear()).isBefore(today) ? md.atYear(today.getYear() + 1) : md.atYear(today.getYear());
                int days = (int) ChronoUnit.DAYS.between(today, next);
                if ((days < 7) != (st == 0)) continue;
                JsonArray plates = new JsonArray();
                for (JsonObject car : Customers.carsOf(db, c)) plates.add(Db.str(car, "licensePlateNumber"));
                rows.add(o("customerName", c.get("customerName"), "customerTelephone", c.get("customerTelephone"), "customerHeadPortrait", c.get("customerHeadPortrait"),
                        "customerBirthday", bd.substring(0, 10), "daysRemaining", days, "licensePlateNumberResDtoList", plates));
            }
            rows.sort(Comparator.comparingInt(x -> Db.num(x, "daysRemaining")));
            return new Backend.Page(rows, r);
        });
        b.post(M + "/member-expire-module/getMemberExpireList", r -> {
            String sv = r.str("state");
            int st = sv == null || !sv.matches("\\d+") ? 3 : Integer.parseInt(sv);
            LocalDate today = LocalDate.now();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject k : mine(db.table("customerCard"), r)) {
                String t = text(k, "expireTime");
                if (t == null || t.length() < 10) continue;
                int days = (int) ChronoUnit.DAYS.between(today, LocalDate.parse(t.substring(0, 10)));
                if (st != 3 && st != (days < 0 ? 2 : days < 30 ? 0 : 1)) continue;
                JsonObject cu = db.table("customer").get(Db.num(k, "customerId"));
                rows.add(o("cardName", k.get("cardName"), "cardType", Db.num(k, "cardKind") == 1 ? 0 : 1, "customerName", Db.str(cu, "customerName"),
                        "customerTelephone", Db.str(cu, "customerTelephone"), "daysRemaining", days, "expireTime", t));
            }
            rows.sort(Comparator.comparingInt(x -> Db.num(x, "daysRemaining")));
            return new Backend.Page(rows, r);
        });

        // ---- EPApiHint: sales follow-ups and service reminders, each with its follow records
        String ST = M + "/sales-track-module", SR = M + "/service-reminder-module";
        Db.Table sales = db.table("hintSale"), service = db.table("hintService");
        b.post(ST + "/addSalesTrack", r -> {
            JsonObject v = r.obj().deepCopy();
            if (empty(Db.str(v, "salesContent"))) throw new Backend.Fail("请输入跟踪内容");
            v.add("followRecordResDto", new JsonArray());
            sales.insert(stamp(v, r));
            return null;
        });
        b.post(ST + "/getSalesTrackList", r -> new Backend.Page(map(mine(sales, r), x -> Db.num(x, "state") == r.integer("state") ? withCar(db, x) : null), r));
        b.post(ST + "/addServiceRemindFollowRecord", r -> follow(mineOrFail(sales, r, r.integer("salesTrackId")), "followRecordResDto", r));
        b.post(ST + "/updateSalesTrack", r -> {
            sales.update(Db.num(mineOrFail(sales, r, r.integer("salesTrackId")), "id"), o("state", r.integer("state")));
            return null;
        });
        b.post(SR + "/addServiceReminder", r -> {
            JsonObject v = r.obj().deepCopy();
            Customers.times(v, "expireTime");
            if (!v.has("expireTime")) throw new Backend.Fail("请选择到期时间");
            v.add("serviceRemindFollowRecordResDto", new JsonArray());
            service.insert(stamp(v, r));
            return null;
        });
        b.post(SR + "/getServiceReminderList", r -> {
            JsonObject q = r.obj();
            Set<Integer> types = new HashSet<>();
            for (JsonElement e : Orders.list(q, "typeList")) types.add(e.getAsInt());
            List<JsonObject> rows = map(mine(service, r), x -> Db.num(x, "state") == r.integer("state")
                    && (types.isEmpty() || types.contains(Db.num(x, "remindType")))
                    && (Db.num(q, "customerId") <= 0 || Db.num(q, "customerId") == Db.num(x, "customerId"))
                    && (Db.num(q, "carId") <= 0 || Db.num(q, "carId") == Db.num(x, "carId")) ? withCar(db, x) : null);
            for (JsonObject x : rows) x.addProperty("daysRemaining", ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(text(x, "expireTime").substring(0, 10))));
            rows.sort(Comparator.comparingInt(x -> Db.num(x, "daysRemaining")));
            return new Backend.Page(rows, r);
        });
        b.post(SR + "/updateServiceReminder", r -> {
            service.update(Db.num(mineOrFail(service, r, r.integer("serviceRemindId")), "id"), o("state", r.integer("state")));
            return null;
        });
        b.post(SR + "/addServiceRemindFollowRecord", r -> follow(mineOrFail(service, r, r.integer("serviceRemindId")), "serviceRemindFollowRecordResDto", r));

        // ---- EPApiInsurance
        String IN = M + "/automobile_insurance-module";
        Db.Table ins = db.table("insurance");
        b.post(IN + "/addAutomobileInsurance", r -> {
            JsonObject v = r.obj().deepCopy();
            if (empty(Db.str(v, "insuranceName"))) throw new Backend.Fail("请选择保险公司");
            Customers.times(v, "beginTime", "endTime");
            ins.insert(stamp(v, r));
            return null;
        });
        b.post(IN + "/getAutomobileInsuranceList", r -> new Backend.Page(map(mine(ins, r),
                x -> like(x, r.str("searchValue"), "licensePlateNumber", "customerName", "customerTelephone") ? x : null), r));
        b.get(IN + "/getAutomobileInsuranceIdById", r -> mineOrFail(ins, r, r.integer("automobileInsuranceId")));

        // ---- EPApiCheckCar: inspections, items grouped by CHECK_CAR_CONTENT_TYPE (Seed's option table)
        String IO = M + "/insurance-order-module";
        Db.Table checks = db.table("checkCar");
        b.post(IO + "/addInsuranceOrder", r -> {
            JsonObject v = r.obj().deepCopy();
            if (Orders.list(v, "addInsuranceOrderContentReqDtoList").size() == 0) throw new Backend.Fail("检车内容不能为空");
            if (Db.num(v, "inspectionStaffId") <= 0) throw new Backend.Fail("请选择检车员工");
            Customers.times(v, "inspectionTime");
            if (!v.has("inspectionTime")) v.addProperty("inspectionTime", Db.now());
            checks.insert(stamp(v, r));
            return null;
        });
        b.post(IO + "/getInsuranceOrderList", r -> new Backend.Page(map(mine(checks, r),
                x -> like(x, r.str("searchValue"), "licensePlateNumber", "customerName", "customerTelephone") ? o("id", x.get("id"),
                        "carIcon", Db.str(db.table("car").get(Db.num(x, "carId")), "carIcon"), "licensePlateNumber", x.get("licensePlateNumber"),
                        "customerName", x.get("customerName"), "inspectionStaffName", x.get("inspectionStaffName"), "inspectionTime", x.get("inspectionTime")) : null), r));
        b.get(IO + "/getInsuranceOrder/{id}", r -> {
            JsonObject x = mineOrFail(checks, r, r.integer("id")), car = db.table("car").get(Db.num(x, "carId"));
            Map<String, JsonObject> groups = new TreeMap<>();
            for (JsonObject it : Cards.objs(Orders.list(x, "addInsuranceOrderContentReqDtoList"))) {
                JsonObject g = groups.computeIfAbsent(String.valueOf(Db.str(it, "contentTypeParent")), k -> o("contentTypeParent",
                        label(db, "CHECK_CAR_CONTENT_TYPE", k), "qualifiedNumber", 0, "unqualifiedNumber", 0, "notDetectedNumber", 0,
                        "insuranceOrderContentResDtoList", new JsonArray()));
                int q = it.has("isQualified") ? Db.num(it, "isQualified") : -1;
                String f = q == 1 ? "qualifiedNumber" : q == 0 ? "unqualifiedNumber" : "notDetectedNumber";
                g.addProperty(f, Db.num(g, f) + 1);
                g.getAsJsonArray("insuranceOrderContentResDtoList").add(it);
            }
            return o("carIcon", Db.str(car, "carIcon"), "carModel", Db.str(car, "carModel"), "licensePlateNumber", x.get("licensePlateNumber"),
                    "customerName", x.get("customerName"), "inspectionStaffName", x.get("inspectionStaffName"), "inspectionTime", x.get("inspectionTime"),
                    "insuranceOrderGroupContentResDtoList", arr(new ArrayList<>(groups.values())));
        });

        // ---- EPApiReservation
        String AR = M + "/appointment-record-module";
        Db.Table res = db.table("reservation");
        b.post(AR + "/addAppointmentRecord", r -> {
            JsonObject v = r.obj().deepCopy();
            Customers.times(v, "appointmentTime");
            if (!v.has("appointmentTime")) throw new Backend.Fail("请选择预约时间");
            res.insert(stamp(v, r));
            return null;
        });
        b.post(AR + "/getAppointmentRecordList", r -> {
            for (JsonObject x : mine(res, r))
                if (Db.num(x, "state") == 0 && orders.first(w -> Db.num(w, "carId") == Db.num(x, "carId") && Db.num(w, "workOrderType") < 4
                        && String.valueOf(Db.str(w, "createTime")).compareTo(Db.str(x, "createTime")) >= 0) != null)
                    res.update(Db.num(x, "id"), o("state", 1));
            String st = r.str("state");
            return new Backend.Page(map(mine(res, r), x -> st == null || st.equals(Db.str(x, "state")) ? withCar(db, x) : null), r);
        });
        b.get(AR + "/updateAppointmentRecordState/{id}", r -> {
            JsonObject x = mineOrFail(res, r, r.integer("id"));
            if (Db.num(x, "state") != 0) throw new Backend.Fail("该预约已完成或已取消");
            res.update(Db.num(x, "id"), o("state", 2, "cancelTime", Db.now()));
            return null;
        });
    }

    // ---- helpers

    /** A new record of the store: state 0, created now by the user. */
    static JsonObject stamp(JsonObject v, Backend.Req r) {
        v.addProperty("storeId", r.store());
        v.addProperty("state", 0);
        v.addProperty("createTime", Db.now());
        v.add("createStaffName", r.me().get("name"));
        return v;
    }

    static JsonObject withCar(Db db, JsonObject x) {
        JsonObject y = x.deepCopy();
        y.addProperty("carIcon", Db.str(db.table("car").get(Db.num(x, "carId")), "carIcon"));
        return y;
    }

    /** Adds a follow record {createTime, recordContent, staffName} to a reminder. */
    static Object follow(JsonObject x, String key, Backend.Req r) {
        if (empty(r.str("recordContent"))) throw new Backend.Fail("请输入内容");
        if (!(x.get(key) instanceof JsonArray)) x.add(key, new JsonArray());
        x.getAsJsonArray(key).add(o("createTime", Db.now(), "recordContent", r.str("recordContent"), "staffName", r.me().get("name")));
        return null;
    }

    /** RespCreditItem: a customer's open credits (state 0) or one write-off (state 1). */
    static JsonObject creditItem(Db db, List<JsonObject> g) {
        JsonObject c0 = g.get(0), cu = db.table("customer").get(Db.num(c0, "customerId"));
        JsonArray plates = new JsonArray();
        String last = "";
        for (JsonObject c : g) {
            JsonObject ord = db.table("order").get(Db.num(c, "workOrderId"));
            JsonElement plate = db.table("car").get(Db.num(ord, "carId")) == null ? null : db.table("car").get(Db.num(ord, "carId")).get("licensePlateNumber");
            if (plate != null && !plates.contains(plate)) plates.add(plate);
            if (String.valueOf(Db.str(c, "createTime")).compareTo(last) > 0) last = Db.str(c, "createTime");
        }
        return o("customerId", c0.get("customerId"), "customerName", Db.str(cu, "customerName"), "customerTelephone", Db.str(cu, "customerTelephone"),
                "customerHeadPortrait", Db.str(cu, "customerHeadPortrait"), "licensePlateNumber", plates.size() > 0 ? plates.get(0) : null,
                "licensePlateNumberList", plates, "frequency", g.size(), "totalMoney", sum(g, "money"), "creditAccountDate", last,
                "writeOffOrderNumber", c0.get("writeOffOrderNumber"), "dateTime", c0.get("writeOffTime"));
    }

    /** RespKeepAccountItem: one credit with its order; payState 2 written off, 1 a write-off payment is waiting, 0 open. */
    static JsonObject keepItem(Db db, JsonObject c) {
        JsonObject ord = db.table("order").get(Db.num(c, "workOrderId")), car = db.table("car").get(Db.num(ord, "carId"));
        int id = Db.num(c, "workOrderId");
        boolean paying = db.table("payment").first(p -> Db.num(p, "workOrderId") == id && Db.str(p, "writeOffOrderNumber") != null
                && db.table("credit").first(x -> Db.str(p, "writeOffOrderNumber").equals(Db.str(x, "writeOffOrderNumber"))) == null) != null;
        JsonArray names = new JsonArray();
        for (JsonObject it : Cards.objs(Orders.list(ord, "items"))) names.add(Db.str(it, "contentName"));
        return o("workOrderId", id, "workOrderType", Db.num(ord, "workOrderType"), "workOrderTypeName", Orders.typeName(db, ord),
                "workOrderSource", Db.num(ord, "workOrderSource"), "workOrderContentList", names, "carIcon", Db.str(car, "carIcon"),
                "licensePlateNumber", Db.str(car, "licensePlateNumber"), "createTime", c.get("createTime"), "creditAccountMoney", c.get("money"),
                "payState", Db.num(c, "state") == 1 ? 2 : paying ? 1 : 0);
    }

    /** The statement period as a time-text prefix: the day (dayType 0) or the month of "time". */
    static String period(Backend.Req r, String typeKey) {
        return Db.time((long) Db.dbl(r.obj(), "time")).substring(0, r.integer(typeKey) == 0 ? 10 : 7);
    }

    static List<JsonObject> rows(Db db, String table, int s, Predicate<JsonObject> test) {
        return db.table(table).where(x -> Db.num(x, "storeId") == s && test.test(x));
    }

    /** Work orders (types 1-3) paid and settled in the period. */
    static List<JsonObject> settled(Db db, int s, String p) {
        return rows(db, "order", s, x -> Db.num(x, "workOrderType") < 4 && Db.num(x, "payState") == 2 && in(x, "settlementTime", p));
    }

    /** The orders' items, each a copy with its workOrderId and workOrderType. */
    static List<JsonObject> items(List<JsonObject> orders) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : orders)
            for (JsonObject it : Cards.objs(Orders.list(x, "items"))) {
                JsonObject c = it.deepCopy();
                c.add("workOrderId", x.get("id"));
                c.add("workOrderType", x.get("workOrderType"));
                out.add(c);
            }
        return out;
    }

    /** Items of the store's orders opened in the period (as the home page's personal data counts commissions). */
    static List<JsonObject> staffItems(Db db, int s, String p) {
        return items(rows(db, "order", s, x -> in(x, "createTime", p)));
    }

    static JsonObject source(Db db, JsonObject it) {
        return db.table(Db.num(it, "contentType") == 1 ? "project" : "part").get(Db.num(it, "contentId"));
    }

    /** An item's cost: its project's or part's cost price times the number. */
    static double cost(Db db, JsonObject it) {
        return Db.dbl(source(db, it), "costPrice") * Db.num(it, "contentNumber");
    }

    /** RespBusinessBaseInfo of the orders: sales (real receipts), cost of their items, gross profit. */
    static JsonObject base(Db db, List<JsonObject> orders) {
        double sales = sum(orders, "realReceipts"), cost = 0;
        for (JsonObject it : items(orders)) cost += cost(db, it);
        return o("businessSales", sales, "cost", r2(cost), "grossProfit", r2(sales - cost));
    }

    /** Sums of a member and counts, by a key of each row. */
    static Map<String, double[]> group(List<JsonObject> rows, java.util.function.Function<JsonObject, String> key, String member) {
        Map<String, double[]> out = new LinkedHashMap<>();
        for (JsonObject x : rows) {
            double[] a = out.computeIfAbsent(String.valueOf(key.apply(x)), k -> new double[2]);
            a[0] += Db.dbl(x, member);
            a[1]++;
        }
        return out;
    }

    static void add(Map<String, double[]> cash, String name, int i, double money) {
        if (name != null && cash.containsKey(name)) cash.get(name)[i] += money;
    }

    static double sum(List<JsonObject> rows, String key) {
        double d = 0;
        for (JsonObject x : rows) d += Db.dbl(x, key);
        return r2(d);
    }

    static double dues(List<JsonObject> purchases) {
        double d = 0;
        for (JsonObject x : purchases) d += Stock.due(x);
        return r2(d);
    }
}

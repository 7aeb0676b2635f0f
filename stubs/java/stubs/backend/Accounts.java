package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubs.backend.Backend.Fail;

/**
 * Backend stand-in for the accounts side of the app's server: login, SMS codes, registration and passwords
 * (EPApiBase), merchant binding and store setup (EPApiBinding), stores (EPApiStore), my info, wallet, hints and
 * WeChat (EPApiMy), staff, roles and menus (EPApiRoleAndUser), departments (EPApiDepartment), the option lists, car
 * models and user info of EPApiCommon, and plate/VIN recognition (EPApiDiscernCar).
 * <p>
 * SMS: no gateway; a code is kept per phone in table "sms" and printed with Backend.log.
 * Merchant audit: a submit is "1" (审核中) until an administrator decides it with
 * POST /admin/audit/{merchantId}?result=3 (passed) or result=2&amp;reason=... (failed). With the System property
 * backend.audit=pass|fail a submit is decided at once.
 * Plate/VIN recognition: a plain stand-in, not image recognition. It decodes the base64 "image" and looks for plate
 * or VIN text in it; without one it answers from the System property backend.plate / backend.vin. Car info by VIN
 * comes from the seeded models keyed by the VIN's maker prefix (WMI), else from the cars the store holds.
 * Wallet: the store's account as seeded; the balance is summed from table walletFlow; withdrawals stay 处理中 (no
 * payment provider).
 */
public class Accounts {

    static final Random RND = new Random();
    static final long DAY = 24L * 3600 * 1000;
    static final Pattern PLATE = Pattern.compile("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}");
    static final Pattern VIN = Pattern.compile("[A-HJ-NPR-Z0-9]{17}");

    public static void register(Backend b) {
        Db db = b.db;

        // ---- EPApiBase: login, codes, registration, home ----
        b.post("/merchants/notauth/logon", r -> {
            JsonObject u = byPhone(db, r.str("phone"));
            if (u == null) throw new Fail("该手机号未注册");
            if (!Objects.equals(Db.str(u, "password"), r.str("password"))) throw new Fail("密码错误");
            if (Db.num(u, "storeId") <= 0) linkStaff(db, u);
            String token = UUID.randomUUID().toString().replace("-", "");
            b.sessions.put(token, Db.num(u, "id"));
            u.addProperty("token", token);
            return user(db, u);
        });
        b.get("/merchants/notauth/getVerificationCode/{phone}", r -> {
            sendCode(db, r.str("phone"));
            return null;
        });
        b.post("/merchants/notauth/register", r -> {
            String phone = r.str("phone");
            if (byPhone(db, phone) != null) throw new Fail("该手机号已注册");
            checkCode(db, phone, r.str("verificationCode"), true);
            linkStaff(db, db.table("user").insert(o("phone", phone, "password", r.str("password"), "name", r.str("name"),
                    "storeId", 0, "staffId", 0, "createTime", Db.now())));
            return null;
        });
        b.post("/merchants/notauth/forgetPasswordNext", r -> {
            mustPhone(db, r.str("phone"));
            checkCode(db, r.str("phone"), r.str("verificationCode"), false);
            return null;
        });
        b.post("/merchants/notauth/forgetPasswordSubmit", r -> {
            JsonObject u = mustPhone(db, r.str("phone"));
            checkCode(db, r.str("phone"), r.str("verificationCode"), false);
            setPassword(u, r.str("newPassword"), r.str("confirmPassword"));
            useCode(db, r.str("phone"));
            return null;
        });
        b.get("/business/merchants/home-page/queryBannerInfos", r -> {
            JsonArray a = new JsonArray();
            db.table("advert").all().stream().sorted(Comparator.comparingInt(x -> Db.num(x, "orderNum")))
                    .forEach(x -> a.add(o("picture", Db.str(x, "picture"), "forwardUrl", Db.str(x, "forwardUrl"))));
            return a;
        });
        b.post("/business/merchants/home-page/queryHomePageTolal", r -> statistics(db, r));

        // ---- EPApiBinding ----
        String bind = "/business/merchants/binding";
        b.post(bind + "/submitMerchantAudit", r -> {
            JsonObject m = merchantOf(db, r.me());
            if (m != null && Db.num(m, "bindingStatus") == 3) throw new Fail("商户已审核通过");
            if (m == null) m = db.table("merchant").insert(o("userId", Db.num(r.me(), "id"), "createTime", Db.now()));
            db.table("merchant").update(Db.num(m, "id"), r.obj());
            m.addProperty("leadingCadreName", Db.str(r.me(), "name"));
            m.addProperty("leadingCadrePhone", Db.str(r.me(), "phone"));
            m.addProperty("bindingStatus", 1);
            m.remove("aduitFailedReason");
            String auto = System.getProperty("backend.audit", "");
            if (!auto.isEmpty()) audit(m, auto.equals("pass") ? 3 : 2, "营业执照信息不清晰");
            return null;
        });
        b.post(bind + "/cannelMerchantAudit", r -> {
            JsonObject m = merchantOf(db, r.me());
            if (m == null || Db.num(m, "bindingStatus") != 1) throw new Fail("没有审核中的申请");
            db.table("merchant").remove(Db.num(m, "id"));
            return null;
        });
        b.get(bind + "/getMerchantsBindingStatus", r -> {
            JsonObject m = merchantOf(db, r.me());
            if (m == null) return o("bindingStatus", 0);
            return o("bindingStatus", Db.num(m, "bindingStatus"), "aduitFailedReason", Db.str(m, "aduitFailedReason"),
                    "bindingDto", pick(m, "id", "merchantsName", "provinceCode", "cityCode", "districtCode", "streetInfo",
                            "addrDetail", "businessLicenses"));
        });
        b.get(bind + "/getUserStatus", r -> {
            if (r.store() > 0) return "2";
            JsonObject m = merchantOf(db, r.me());
            return m != null && Db.num(m, "bindingStatus") == 3 ? "1" : "0";
        });
        b.post(bind + "/staffJoinApply", r -> {
            String number = r.str("storeNumber");
            JsonObject s = db.table("store").first(x -> Objects.equals(Db.str(x, "storeNumber"), number));
            if (s == null) throw new Fail("门店编号不存在");
            int sid = Db.num(s, "id"), uid = Db.num(r.me(), "id");
            if (db.table("staff").first(x -> Db.num(x, "storeId") == sid && Db.num(x, "userId") == uid) != null) {
                throw new Fail("您已是该门店员工");
            }
            JsonObject st = db.table("staff").insert(o("storeId", sid, "userId", uid, "name", r.str("applyName"),
                    "telephone", r.str("applyPhone"), "roleId", 3, "sex", 1, "state", 1, "entryTime", System.currentTimeMillis(),
                    "postName", "员工", "createTime", Db.now()));
            enter(r.me(), st);
            return null;
        });
        b.post(bind + "/submitStoreInit", r -> {
            JsonObject m = merchantOf(db, r.me());
            if (m == null || Db.num(m, "bindingStatus") != 3) throw new Fail("商户尚未审核通过");
            if (r.store() > 0) throw new Fail("门店已初始化");
            JsonObject req = r.obj();
            String dept = Db.str(db.table("department").get(Db.num(req, "departmentId")), "departmentName");
            req.remove("departmentId");
            enter(r.me(), ownerStaff(db, r.me(), store(db, m, req), dept, Db.str(req, "postName")));
            return null;
        });
        b.post("/admin/audit/{merchantId}", r -> {
            JsonObject m = db.table("merchant").must(r.integer("merchantId"), "商户不存在");
            int result = r.integer("result");
            if (result != 2 && result != 3) throw new Fail("result 只能是 3(通过) 或 2(不通过)");
            audit(m, result, r.str("reason"));
            return null;
        });

        // ---- EPApiStore ----
        b.post("/business/merchants/storeInfoSubmit", r -> {
            JsonObject m = merchantOf(db, r.me());
            if (m == null || Db.num(m, "bindingStatus") != 3) throw new Fail("只有商户负责人可以新增门店");
            JsonObject req = r.obj();
            req.remove("operationType");
            ownerStaff(db, r.me(), store(db, m, req), null, null);
            return null;
        });
        b.post("/business/merchants/changeStore/{id}", r -> {
            int sid = r.integer("id"), uid = Db.num(r.me(), "id");
            JsonObject st = db.table("staff").first(x -> Db.num(x, "storeId") == sid && Db.num(x, "userId") == uid
                    && Db.num(x, "state") == 1);
            if (st == null) throw new Fail("您不是该门店的员工");
            enter(r.me(), st);
            b.sessions.remove(Db.str(r.me(), "token"));
            String token = UUID.randomUUID().toString().replace("-", "");
            b.sessions.put(token, uid);
            r.me().addProperty("token", token);
            return user(db, r.me());
        });
        b.post("/business/merchants/updateMerchantsInfo", r -> {
            JsonObject m = db.table("merchant").must(Db.num(myStore(db, r), "merchantId"), "商户不存在");
            if (Db.num(m, "userId") != Db.num(r.me(), "id")) throw new Fail("只有商户负责人可以修改商户信息");
            db.table("merchant").update(Db.num(m, "id"), pick(r.obj(), "merchantsName", "provinceCode", "cityCode",
                    "districtCode", "streetInfo", "addrDetail", "businessLicenses"));
            return null;
        });

        // ---- EPApiMy ----
        String my = "/business/merchants";
        b.get(my + "/updatePassword/{old}/{new}/{confirm}", r -> {
            if (!Objects.equals(Db.str(r.me(), "password"), r.str("old"))) throw new Fail("原密码错误");
            setPassword(r.me(), r.str("new"), r.str("confirm"));
            return null;
        });
        b.get(my + "/validateOldPhone/{code}", r -> {
            checkCode(db, Db.str(r.me(), "phone"), r.str("code"), true);
            return null;
        });
        b.get(my + "/bindingNewPhone/{phone}/{code}", r -> {
            String phone = r.str("phone");
            if (byPhone(db, phone) != null) throw new Fail("该手机号已被使用");
            checkCode(db, phone, r.str("code"), true);
            r.me().addProperty("phone", phone);
            JsonObject st = db.table("staff").get(Db.num(r.me(), "staffId"));
            if (st != null) st.addProperty("telephone", phone);
            b.sessions.values().removeIf(id -> id == Db.num(r.me(), "id"));
            return null;
        });
        b.post(my + "/feedbackSubmit", r -> {
            JsonObject f = r.obj();
            if (Db.str(f, "feedbackRemark") == null || Db.str(f, "feedbackRemark").isEmpty()) throw new Fail("请输入反馈内容");
            f.addProperty("storeId", r.store());
            f.addProperty("userId", Db.num(r.me(), "id"));
            f.addProperty("createTime", Db.now());
            db.table("feedback").insert(f);
            return null;
        });
        b.get(my + "/myLoadInfo", r -> {
            JsonObject st = myStaff(db, r), s = myStore(db, r);
            String exp = Db.str(s, "expireTime");
            int days = exp == null ? -1 : Math.max(0, (int) Math.ceil((parse(exp) - System.currentTimeMillis()) / (double) DAY));
            return o("myPhotoUrl", Db.str(st, "headPortrait"), "postName", Db.str(st, "postName"), "systemDaysRemaining", days);
        });
        b.get(my + "/loadMerchantsInfo", r -> {
            JsonObject m = db.table("merchant").must(Db.num(myStore(db, r), "merchantId"), "商户不存在").deepCopy();
            m.add("businessLicense", m.get("businessLicenses"));
            return m;
        });
        b.get(my + "/invitationStaff", r -> Db.str(myStore(db, r), "storeNumber"));
        b.get(my + "/reminder-center-module/getReminderData", r -> hints(db, r.store()));
        b.get(my + "/signOut", r -> {
            b.sessions.remove(Db.str(r.me(), "token"));
            return null;
        });
        b.get(my + "/getWxAuthAddress", r -> "https://app.example/business/merchants/getWxAuthAddress");
        b.get(my + "/getWxAuthInfo", r -> {
            JsonObject wx = myStore(db, r).getAsJsonObject("wxAuth");
            if (wx == null) throw new Fail(-1, "门店未绑定公众号");
            return wx;
        });
        b.get(my + "/storeWxUnbind", r -> {
            JsonObject s = myStore(db, r);
            if (s.remove("wxAuth") == null) throw new Fail("门店未绑定公众号");
            s.addProperty("officialAccountConfigured", false);
            s.remove("officialAccountPicture");
            return "1";
        });
        b.get(my + "/loadMyWalletInfo", r -> {
            JsonObject w = wallet(db, r).deepCopy();
            w.addProperty("usablebalance", balance(db, r.store()));
            return w;
        });
        b.get(my + "/getWithdrawAuthCode", r -> {
            withdrawAmount(db, r);
            sendCode(db, Db.str(wallet(db, r), "mobilephone"));
            return null;
        });
        b.post(my + "/submitWalletWithdraw", r -> {
            double amount = withdrawAmount(db, r);
            checkCode(db, Db.str(wallet(db, r), "mobilephone"), r.str("authCode"), true);
            long now = System.currentTimeMillis();
            db.table("withdrawal").insert(o("storeId", r.store(), "payOrderId", "TX" + now, "withdrawnAmount", amount,
                    "status", 1, "respmsg", "提现处理中", "businesstime", Db.time(now)));
            db.table("walletFlow").insert(o("storeId", r.store(), "waterNum", "W" + now, "chargeuptype", "2",
                    "amount", amount, "remark", "提现", "businesstime", Db.time(now)));
            return null;
        });
        b.post(my + "/queryWalletWithdrawQuerys", r -> arr(db.table("withdrawal").where(x -> Db.num(x, "storeId") == r.store())));
        b.post(my + "/queryWalletWaterQuerys", r -> {
            List<JsonObject> rows = new ArrayList<>();
            double bal = 0;
            for (JsonObject f : byId(db.table("walletFlow").where(x -> Db.num(x, "storeId") == r.store()))) {
                bal += ("1".equals(Db.str(f, "chargeuptype")) ? 1 : -1) * Db.dbl(f, "amount");
                JsonObject w = f.deepCopy();
                w.addProperty("curbalance", bal);
                rows.add(0, w);
            }
            return new Backend.Page(rows, r);
        });

        // ---- EPApiRoleAndUser ----
        b.get("/auth/role/getMenuList", r -> menuTree(db, null));
        b.get("/auth/role/getMerchantRoleList", r -> {
            JsonArray a = new JsonArray();
            byId(db.table("role").all()).forEach(x -> a.add(pick(x, "id", "roleName")));
            return a;
        });
        b.get("/auth/role/getRoleInfo/{id}", r -> {
            JsonArray ids = new JsonArray();
            db.table("role").must(r.integer("id"), "角色不存在").getAsJsonArray("menuIds").forEach(i -> ids.add(o("id", i)));
            return o("menuList", ids);
        });
        b.get("/auth/role/getStaffMenu/{staffId}", r -> {
            JsonObject st = db.table("staff").get(r.integer("staffId"));
            if (st == null || Db.num(st, "storeId") != r.store()) st = myStaff(db, r);
            return menuTree(db, menuIds(db, st));
        });
        String sm = "/business/merchants/staff-module";
        b.post(sm + "/addStaff", r -> {
            JsonObject req = r.obj();
            String phone = Db.str(req, "telephone");
            if (db.table("staff").first(x -> Db.num(x, "storeId") == r.store() && Objects.equals(Db.str(x, "telephone"), phone)
                    && Db.num(x, "state") == 1) != null) {
                throw new Fail("该手机号已是本店员工");
            }
            JsonObject u = byPhone(db, phone);
            req.addProperty("storeId", r.store());
            req.addProperty("state", 1);
            req.addProperty("userId", u == null ? 0 : Db.num(u, "id"));
            req.addProperty("createTime", Db.now());
            JsonObject st = db.table("staff").insert(req);
            if (u != null && Db.num(u, "storeId") <= 0) enter(u, st);
            return null;
        });
        b.post(sm + "/updateStaff", r -> {
            JsonObject st = storeStaff(db, r, Db.num(r.obj(), "id"));
            db.table("staff").update(Db.num(st, "id"), r.obj());
            return null;
        });
        b.get(sm + "/deleteStaff/{id}", r -> {
            JsonObject st = storeStaff(db, r, r.integer("id"));
            if (Db.num(st, "id") == Db.num(r.me(), "staffId")) throw new Fail("不能删除自己");
            db.table("staff").remove(Db.num(st, "id"));
            JsonObject u = db.table("user").get(Db.num(st, "userId"));
            if (u != null && Db.num(u, "staffId") == Db.num(st, "id")) enter(u, o("storeId", 0, "id", 0));
            return null;
        });
        b.get(sm + "/getStaffList/{state}", r -> departStaff(db, r.store(), r.integer("state")));
        b.get(sm + "/getStaff/{id}", r -> staffOut(db, storeStaff(db, r, r.integer("id"))));

        // ---- EPApiDepartment ----
        String dm = "/business/merchants/department-module";
        b.get(dm + "/getDepartmentList", r -> {
            JsonArray a = new JsonArray();
            departments(db, r.store()).forEach(x -> a.add(pick(x, "id", "departmentName")));
            return a;
        });
        b.post(dm + "/addDepartment", r -> {
            String name = r.str("departmentName");
            if (name == null || name.isEmpty()) throw new Fail("请输入部门名称");
            if (departments(db, r.store()).stream().anyMatch(x -> name.equals(Db.str(x, "departmentName")))) {
                throw new Fail("部门已存在");
            }
            db.table("department").insert(o("storeId", r.store(), "departmentName", name));
            return null;
        });
        b.post(dm + "/removeDepartment/{id}", r -> {
            JsonObject d = db.table("department").must(r.integer("id"), "部门不存在");
            if (Db.num(d, "storeId") != r.store()) throw new Fail("部门不存在");
            db.table("department").remove(Db.num(d, "id"));
            return null;
        });

        // ---- EPApiCommon ----
        b.get("/business/systemcode/config/fetchSelectOptionInfo/{code}", r ->
                arr(byId(db.table("option").where(x -> r.str("code").equals(Db.str(x, "type"))))));
        b.get("/business/systemcode/config/fetchCascadeSelectOptionInfo/{type}/{codeKey}", r ->
                arr(byId(db.table("optionItem").where(x -> r.str("type").equals(Db.str(x, "type"))
                        && r.str("codeKey").equals(Db.str(x, "parentCodeKey"))))));
        b.get("/business/common/getDepartmentStaffList", r -> departStaff(db, r.store(), 1));
        b.get("/business/common/getStoreList", r -> {
            JsonArray a = new JsonArray();
            int uid = Db.num(r.me(), "id");
            db.table("staff").where(x -> Db.num(x, "userId") == uid && Db.num(x, "state") == 1).stream()
                    .map(x -> db.table("store").get(Db.num(x, "storeId"))).filter(Objects::nonNull)
                    .sorted(Comparator.comparingInt(x -> Db.num(x, "id"))).forEach(s -> a.add(pick(s, "id", "storeName")));
            return a;
        });
        b.get("/business/common/getLatestUserInfo", r -> user(db, r.me()));
        b.get("/business/common/getCarBrand", r -> arr(db.table("carBrand").all().stream()
                .sorted(Comparator.comparing((JsonObject x) -> Db.str(x, "initial")).thenComparingInt(x -> Db.num(x, "id")))
                .collect(Collectors.toList())));
        b.get("/business/common/getCarType/{brandId}", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject t : byId(db.table("carType").where(x -> Db.num(x, "brandId") == r.integer("brandId")))) {
                groups.computeIfAbsent(Db.str(t, "groupName"), k -> new JsonArray())
                        .add(pick(t, "id", "name", "fullname", "logo"));
            }
            JsonArray a = new JsonArray();
            groups.forEach((k, v) -> a.add(o("name", k, "list", v)));
            return a;
        });
        b.get("/business/common/getCarListByType/{id}", r -> {
            JsonObject t = db.table("carType").must(r.integer("id"), "车系不存在");
            return o("name", Db.str(t, "name"), "price", Db.str(t, "price"),
                    "list", arr(byId(db.table("carModel").where(x -> Db.num(x, "typeId") == r.integer("id")))));
        });

        // ---- EPApiDiscernCar ----
        String dc = "/business/common/discern";
        b.post(dc + "/carNumber", r -> {
            String plate = find(PLATE, r.str("image"), "backend.plate");
            if (plate == null) throw new Fail("未识别到车牌号码");
            JsonArray a = new JsonArray();
            a.add(o("carNumber", plate, "prob", 0.99, "clsName", "蓝牌", "clsProb", 99, "detail", plate));
            return a;
        });
        b.post(dc + "/carVin", r -> {
            String vin = find(VIN, r.str("image"), "backend.vin");
            if (vin == null) throw new Fail("未识别到VIN码");
            return vin;
        });
        b.get(dc + "/carInfoByVin/{vin}", r -> carByVin(db, r.str("vin").toUpperCase(), r));
    }

    // ---------------------------------------------------------------- helpers

    /** A JSON object from name/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : Backend.GSON.toJsonTree(v));
        }
        return j;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject j = new JsonObject();
        for (String k : keys) if (src.has(k)) j.add(k, src.get(k));
        return j;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** Rows in ascending id order (Db lists newest first). */
    static List<JsonObject> byId(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt(x -> Db.num(x, "id")));
        return rows;
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** A time member as server text, whether stored as text or as millis. */
    static String text(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        return e.getAsJsonPrimitive().isNumber() ? Db.time(e.getAsLong()) : e.getAsString();
    }

    static JsonObject byPhone(Db db, String phone) {
        return phone == null ? null : db.table("user").first(x -> phone.equals(Db.str(x, "phone")));
    }

    static JsonObject mustPhone(Db db, String phone) {
        JsonObject u = byPhone(db, phone);
        if (u == null) throw new Fail("该手机号未注册");
        return u;
    }

    static void setPassword(JsonObject u, String pwd, String confirm) {
        if (pwd == null || !pwd.equals(confirm)) throw new Fail("两次输入的密码不一致");
        u.addProperty("password", pwd);
    }

    static void sendCode(Db db, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("手机号码格式错误");
        useCode(db, phone);
        String code = String.format("%06d", RND.nextInt(1000000));
        db.table("sms").insert(o("phone", phone, "code", code, "createTime", Db.now()));
        Backend.log("短信验证码 " + phone + ": " + code);
    }

    static void checkCode(Db db, String phone, String code, boolean use) {
        JsonObject s = db.table("sms").first(x -> Objects.equals(phone, Db.str(x, "phone")));
        if (s == null || !Objects.equals(Db.str(s, "code"), code)) throw new Fail("验证码错误");
        if (use) useCode(db, phone);
    }

    static void useCode(Db db, String phone) {
        db.table("sms").where(x -> Objects.equals(phone, Db.str(x, "phone"))).forEach(x -> db.table("sms").remove(Db.num(x, "id")));
    }

    /** The login/changeStore reply (UserEntity), from the user and its current store. */
    static JsonObject user(Db db, JsonObject u) {
        JsonObject s = db.table("store").get(Db.num(u, "storeId"));
        JsonObject j = pick(u, "name", "phone", "token");
        j.addProperty("storeId", s == null ? 0 : Db.num(u, "storeId"));
        j.addProperty("staffId", s == null ? 0 : Db.num(u, "staffId"));
        j.addProperty("storeName", Db.str(s, "storeName"));
        j.addProperty("officialAccountConfigured", s != null && s.has("wxAuth"));
        j.addProperty("officialAccountPicture", Db.str(s, "officialAccountPicture"));
        j.addProperty("openPayment", Db.num(s, "openPayment"));
        j.addProperty("openPrepaidCard", Db.num(s, "openPrepaidCard"));
        return j;
    }

    /** Makes the staff record the user's current store and staff. */
    static void enter(JsonObject u, JsonObject staff) {
        u.addProperty("storeId", Db.num(staff, "storeId"));
        u.addProperty("staffId", Db.num(staff, "id"));
    }

    /** A user without a store takes the on-job staff record a manager added under its phone. */
    static void linkStaff(Db db, JsonObject u) {
        String phone = Db.str(u, "phone");
        JsonObject st = db.table("staff").first(x -> Objects.equals(phone, Db.str(x, "telephone")) && Db.num(x, "userId") == 0
                && Db.num(x, "state") == 1);
        if (st == null) return;
        st.addProperty("userId", Db.num(u, "id"));
        enter(u, st);
    }

    static JsonObject merchantOf(Db db, JsonObject u) {
        return db.table("merchant").first(x -> Db.num(x, "userId") == Db.num(u, "id"));
    }

    static void audit(JsonObject m, int result, String reason) {
        m.addProperty("bindingStatus", result);
        m.addProperty("aduitFailedReason", result == 3 ? null : reason == null ? "审核未通过" : reason);
    }

    static JsonObject myStore(Db db, Backend.Req r) {
        return db.table("store").must(r.store(), "请先加入门店");
    }

    static JsonObject myStaff(Db db, Backend.Req r) {
        return db.table("staff").must(Db.num(r.me(), "staffId"), "员工信息不存在");
    }

    static JsonObject storeStaff(Db db, Backend.Req r, int id) {
        JsonObject st = db.table("staff").get(id);
        if (st == null || Db.num(st, "storeId") != r.store()) throw new Fail("员工不存在");
        return st;
    }

    /** A new store of the merchant: store number, trial period, its own copy of the default departments. */
    static JsonObject store(Db db, JsonObject merchant, JsonObject req) {
        req.addProperty("merchantId", Db.num(merchant, "id"));
        req.addProperty("openPayment", 0);
        req.addProperty("openPrepaidCard", 1);
        req.addProperty("expireTime", Db.time(System.currentTimeMillis() + 30 * DAY));
        return newStore(db, req);
    }

    static JsonObject newStore(Db db, JsonObject values) {
        JsonObject s = db.table("store").insert(values);
        s.addProperty("storeNumber", String.valueOf(100000 + Db.num(s, "id")));
        s.addProperty("createTime", Db.now());
        for (JsonObject d : departments(db, 0)) {
            db.table("department").insert(o("storeId", Db.num(s, "id"), "departmentName", Db.str(d, "departmentName")));
        }
        return s;
    }

    /** The owner's manager record in a new store. */
    static JsonObject ownerStaff(Db db, JsonObject u, JsonObject store, String dept, String post) {
        int sid = Db.num(store, "id");
        JsonObject d = departments(db, sid).stream().filter(x -> dept == null || dept.equals(Db.str(x, "departmentName")))
                .findFirst().orElse(null);
        return db.table("staff").insert(o("storeId", sid, "userId", Db.num(u, "id"), "name", Db.str(u, "name"),
                "telephone", Db.str(u, "phone"), "departmentId", Db.num(d, "id"), "postName", post == null ? "店长" : post,
                "roleId", 1, "sex", 1, "state", 1, "entryTime", System.currentTimeMillis(), "createTime", Db.now()));
    }

    /** The store's departments (storeId 0: the defaults, shown before a store exists). */
    static List<JsonObject> departments(Db db, int store) {
        return byId(db.table("department").where(x -> Db.num(x, "storeId") == store));
    }

    /** Departments with their staff of one state (1 on the job, 0 left), as RespDepartInfo. */
    static JsonArray departStaff(Db db, int store, int state) {
        List<JsonObject> staff = byId(db.table("staff").where(x -> Db.num(x, "storeId") == store && Db.num(x, "state") == state));
        JsonArray a = new JsonArray();
        Set<Integer> placed = new HashSet<>();
        List<JsonObject> depts = departments(db, store);
        depts.add(o("id", -1, "departmentName", "未分配部门"));
        for (JsonObject d : depts) {
            JsonArray list = new JsonArray();
            for (JsonObject s : staff) {
                if (Db.num(s, "departmentId") == Db.num(d, "id") || Db.num(d, "id") == -1 && !placed.contains(Db.num(s, "id"))) {
                    placed.add(Db.num(s, "id"));
                    list.add(pick(s, "id", "name", "telephone", "postName", "headPortrait"));
                }
            }
            if (list.size() > 0) a.add(o("departmentName", Db.str(d, "departmentName"), "staffList", list));
        }
        return a;
    }

    /** A staff record as RespStaffInfo: times as text, the department's current name. */
    static JsonObject staffOut(Db db, JsonObject st) {
        JsonObject j = st.deepCopy();
        j.addProperty("birthday", text(st, "birthday"));
        j.addProperty("entryTime", text(st, "entryTime"));
        j.addProperty("departmentName", Db.str(db.table("department").get(Db.num(st, "departmentId")), "departmentName"));
        return j;
    }

    /** The menu ids a staff member holds: its own list, else its role's. */
    static Set<Integer> menuIds(Db db, JsonObject staff) {
        JsonElement own = staff.get("menuIds");
        JsonArray ids = own != null && own.isJsonArray() && own.getAsJsonArray().size() > 0 ? own.getAsJsonArray()
                : db.table("role").must(Db.num(staff, "roleId"), "员工角色不存在").getAsJsonArray("menuIds");
        Set<Integer> set = new HashSet<>();
        ids.forEach(i -> set.add(i.getAsInt()));
        return set;
    }

    /** The menu tree (MenuEntity with childList), only the given ids when a set is given. */
    static JsonArray menuTree(Db db, Set<Integer> only) {
        Map<Integer, JsonObject> nodes = new LinkedHashMap<>();
        JsonArray top = new JsonArray();
        for (JsonObject m : byId(db.table("menu").all())) {
            int id = Db.num(m, "id");
            if (only != null && !only.contains(id)) continue;
            JsonObject n = m.deepCopy();
            n.add("childList", new JsonArray());
            nodes.put(id, n);
            JsonObject parent = nodes.get(Db.num(m, "parentId"));
            if (parent != null) parent.getAsJsonArray("childList").add(n);
            else if (Db.num(m, "parentId") == 0) top.add(n);
        }
        return top;
    }

    /**
     * RespHomeStatistics of the store (todayOrMonth 0 = today, 1 = this month), from the Orders/Cards tables: paid
     * payment flows (state 1) of card orders (workOrderType 4/5) are advance money, of other orders turnover (credit,
     * method 6, counts when it is written off); open credits (state 0); bookkeeping expenses and settled purchases;
     * the staff member's commissions on the items of the period's orders.
     */
    static JsonObject statistics(Db db, Backend.Req r) {
        int s = r.store(), period = r.integer("todayOrMonth");
        String p = Db.now().substring(0, period == 1 ? 7 : 10), staffId = String.valueOf(Db.num(r.me(), "staffId"));
        List<JsonObject> orders = rows(db, "order", s);
        Set<Integer> cardOrders = orders.stream().filter(x -> Db.num(x, "workOrderType") >= 4).map(x -> Db.num(x, "id"))
                .collect(Collectors.toSet());
        List<JsonObject> paid = rows(db, "payment", s).stream().filter(x -> Db.num(x, "state") == 1 && Db.num(x, "paymentMethod") != 6
                && in(x, "createTime", p)).collect(Collectors.toList());
        List<JsonObject> customers = rows(db, "customer", s);
        JsonObject store = o("arrivalTimes", orders.stream().filter(x -> Db.num(x, "workOrderType") < 4 && in(x, "createTime", p)).count(),
                "firstVisit", customers.stream().filter(x -> in(x, "createTime", p)).count(),
                "customersTotal", customers.size(),
                "advanceAmount", sum(paid.stream().filter(x -> cardOrders.contains(Db.num(x, "workOrderId"))), "money"),
                "turnoverAmount", sum(paid.stream().filter(x -> !cardOrders.contains(Db.num(x, "workOrderId"))), "money"),
                "onAccountAmount", sum(rows(db, "credit", s).stream().filter(x -> Db.num(x, "state") == 0 && in(x, "createTime", p)), "money"),
                "expenditureAmount", sum(rows(db, "bill", s).stream().filter(x -> Db.num(x, "recordType") == 1
                        && in(x, "createTime", p)), "money") + sum(rows(db, "purchase", s).stream()
                        .filter(x -> Db.num(x, "state") == 1 && in(x, x.has("paymentTime") ? "paymentTime" : "createTime", p)), "paymentMoney"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject ord : orders) {
            JsonElement its = ord.get("items");
            if (in(ord, "createTime", p) && its != null && its.isJsonArray()) its.getAsJsonArray().forEach(e -> {
                JsonObject it = e.getAsJsonObject().deepCopy();
                it.add("workOrderId", ord.get("id"));
                items.add(it);
            });
        }
        double sale = sum(items.stream().filter(x -> has(x, "saleStaffId", staffId)), "saleStaffCommissionMoney");
        double work = sum(items.stream().filter(x -> has(x, "constructionStaffId", staffId)), "constructionStaffCommissionMoney");
        JsonObject person = o("salesCommission", sale, "constructionCommission", work, "totalCommission", sale + work,
                "serviceStations", items.stream().filter(x -> has(x, "constructionStaffId", staffId))
                        .map(x -> Db.num(x, "workOrderId")).distinct().count());
        return o("totalType", period, "storeData", store, "personData", person);
    }

    /** RespMyHint: the open entries of each reminder list of the store. */
    static JsonObject hints(Db db, int s) {
        long now = System.currentTimeMillis();
        String today = Db.time(now).substring(0, 10), month30 = Db.time(now + 30 * DAY).substring(0, 10);
        Set<String> week = new HashSet<>();
        for (int i = 0; i < 7; i++) week.add(Db.time(now + i * DAY).substring(5, 10));
        return o("dispatchCount", rows(db, "order", s).stream().filter(x -> Db.num(x, "state") == 1).count(),
                "dispatchState", 0,
                "appointmentRecordCount", rows(db, "reservation", s).stream().filter(x -> Db.num(x, "state") == 0).count(),
                "serviceRemindCount", rows(db, "hintService", s).stream().filter(x -> Db.num(x, "state") == 0).count(),
                "salesTrackCount", rows(db, "hintSale", s).stream().filter(x -> Db.num(x, "state") == 0).count(),
                "customerBirthdayCount", rows(db, "customer", s).stream().map(x -> text(x, "customerBirthday"))
                        .filter(t -> t != null && t.length() >= 10 && week.contains(t.substring(5, 10))).count(),
                "customerCardCount", rows(db, "customerCard", s).stream().map(x -> text(x, "expireTime"))
                        .filter(t -> t != null && t.compareTo(today) >= 0 && t.compareTo(month30) <= 0).count());
    }

    static List<JsonObject> rows(Db db, String table, int store) {
        return db.table(table).where(x -> Db.num(x, "storeId") == store);
    }

    static boolean in(JsonObject row, String key, String prefix) {
        String t = text(row, key);
        return t != null && t.startsWith(prefix);
    }

    /** Whether a staff-id member (one id or a comma list) names the staff member. */
    static boolean has(JsonObject row, String key, String id) {
        String v = Db.str(row, key);
        return v != null && List.of(v.split(",")).contains(id);
    }

    static double sum(java.util.stream.Stream<JsonObject> rows, String key) {
        return Math.round(rows.mapToDouble(x -> Db.dbl(x, key)).sum() * 100) / 100.0;
    }

    static JsonObject wallet(Db db, Backend.Req r) {
        JsonObject s = myStore(db, r);
        if (Db.num(s, "openPayment") != 1 || !s.has("wallet")) throw new Fail("门店没有开通支付功能");
        return s.getAsJsonObject("wallet");
    }

    static double balance(Db db, int s) {
        return Math.round(rows(db, "walletFlow", s).stream()
                .mapToDouble(f -> ("1".equals(Db.str(f, "chargeuptype")) ? 1 : -1) * Db.dbl(f, "amount")).sum() * 100) / 100.0;
    }

    static double withdrawAmount(Db db, Backend.Req r) {
        wallet(db, r);
        double amount = Math.round(Db.dbl(o("v", r.str("withdrawAmount")), "v") * 100) / 100.0;
        if (amount <= 0) throw new Fail("请输入提现金额");
        if (amount > balance(db, r.store())) throw new Fail("可提现余额不足");
        return amount;
    }

    /** Plate/VIN text in the decoded image, else the setting; null when neither has one. */
    static String find(Pattern p, String base64, String property) {
        String text = "";
        try {
            String data = base64 == null ? "" : base64.substring(base64.indexOf(',') + 1).replaceAll("\\s", "");
            text = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            text = base64 == null ? "" : base64;
        }
        Matcher m = p.matcher(text.toUpperCase());
        if (m.find()) return m.group();
        String v = System.getProperty(property);
        return v == null || v.isEmpty() ? null : v;
    }

    /** CarInfoEntity for a VIN: the seeded model of its maker prefix, else a car of the store with that VIN. */
    static JsonObject carByVin(Db db, String vin, Backend.Req r) {
        if (!VIN.matcher(vin).matches()) throw new Fail("VIN码格式错误");
        int yi = "ABCDEFGHJKLMNPRSTVWXY123456789".indexOf(vin.charAt(9));
        int y = yi > 20 ? 1980 + yi : 2010 + yi <= java.time.Year.now().getValue() ? 2010 + yi : 1980 + yi;
        String year = yi < 0 ? null : String.valueOf(y);
        JsonObject t = db.table("carType").first(x -> vin.startsWith(Db.str(x, "wmi")));
        if (t != null) {
            JsonObject brand = db.table("carBrand").get(Db.num(t, "brandId"));
            JsonObject model = db.table("carModel").first(x -> Db.num(x, "typeId") == Db.num(t, "id")
                    && year != null && year.equals(Db.str(x, "yeartype")));
            return o("brand", Db.str(brand, "name"), "logo", Db.str(brand, "logo"), "manufacturer", Db.str(t, "groupName"),
                    "typename", Db.str(t, "name"), "name", model == null ? Db.str(t, "fullname") : Db.str(model, "name"),
                    "price", Db.str(model == null ? t : model, "price"), "yeartype", year);
        }
        JsonObject car = db.table("car").first(x -> Db.num(x, "storeId") == r.store() && vin.equalsIgnoreCase(Db.str(x, "vinNumber")));
        if (car == null) throw new Fail("未查询到该VIN码的车型信息");
        return o("brand", Db.str(car, "carBrand"), "name", Db.str(car, "carModel"), "typename", Db.str(car, "carModel"),
                "price", Db.str(car, "manufacturerGuidancePrice"), "logo", Db.str(car, "carIcon"));
    }

    // ------------------------------------------ EPApiCommon lists over other modules' tables

    /**
     * EPApiCommon's project/part tree and lists read the tables the Orders and Stock modules fill (their request
     * field names). Registered last (from Uploads) so that a module's own route for the same path answers first.
     * EPApiCommon's card and customer look-ups are answered by the Cards and Customers modules.
     */
    static void commonFallbacks(Backend b) {
        Db db = b.db;
        String c = "/business/common";
        b.get(c + "/getPartsProjectRootNodeList/{type}", r -> {
            JsonArray a = new JsonArray();
            String code = r.integer("type") == 1 ? "PROJECT_TYPE" : "PARTS_TYPE";
            byId(db.table("option").where(x -> code.equals(Db.str(x, "type"))))
                    .forEach(x -> a.add(o("id", Db.num(x, "value"), "name", Db.str(x, "label"))));
            return a;
        });
        b.post(c + "/getProjectList", r -> arr(byId(visible(db, "project", r).stream()
                .filter(x -> r.str("projectTypeId") == null || r.str("projectTypeId").equals(Db.str(x, "projectType")))
                .filter(x -> like(x, r.str("searchValue"), "projectName"))
                .filter(x -> r.str("isEnable") == null || !x.has("isEnable") || r.str("isEnable").equals(Db.str(x, "isEnable")))
                .collect(Collectors.toList()))));
        b.post(c + "/getPartsStockList", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject p : byId(visible(db, "part", r))) {
                if (r.str("partsTypeId") != null && !r.str("partsTypeId").equals(Db.str(p, "partsTypeParent"))) continue;
                if (!like(p, r.str("searchValue"), "partsName", "partsCode")) continue;
                if (r.str("isEnable") != null && p.has("isEnable") && !r.str("isEnable").equals(Db.str(p, "isEnable"))) continue;
                groups.computeIfAbsent(String.valueOf(Db.str(p, "partsTypeName")), k -> new JsonArray()).add(p);
            }
            JsonArray a = new JsonArray();
            groups.forEach((k, v) -> a.add(o("partsTypeName", k, "partsStockResDtoList", v)));
            return a;
        });
    }

    /** Records of the store, and shared ones whose storeIds name it. */
    static List<JsonObject> visible(Db db, String table, Backend.Req r) {
        int s = r.store();
        return db.table(table).where(x -> Db.num(x, "storeId") == s || x.has("storeIds") && x.get("storeIds").isJsonArray()
                && x.getAsJsonArray("storeIds").toString().matches(".*[\\[,]" + s + "[,\\]].*"));
    }

    static boolean like(JsonObject row, String key, String... fields) {
        if (key == null || key.isEmpty()) return true;
        for (String f : fields) if (Db.str(row, f) != null && Db.str(row, f).contains(key)) return true;
        return false;
    }
}

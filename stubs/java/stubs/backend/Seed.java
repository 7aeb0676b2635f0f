package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static stubs.backend.Accounts.o;

/**
 * Seed data of the backend stand-in: the demo login (13800000000 / 123456) with its merchant (audit passed), one
 * store, its staff record and role, departments, the menu tree whose perms keys the app checks, the option lists,
 * car brands/models, VIN prefixes, adverts and the store's wallet account.
 */
final class Seed {

    /** The menu tree: one node a line, "name|perms", indented one space per level. */
    static final String MENUS = String.join("\n",
            "首页|home",
            " 基础功能|home:base",
            "  搜索客户|home:base:search",
            "  数据统计|home:base:data",
            "  门店数据|home:base:dataStore",
            "  个人数据|home:base:dataPerson",
            " 接待|home:rece",
            "  快速开单|home:rece:quickOrder",
            "   扫码接车|home:rece:quickOrder:receiveCar",
            "   填写基本信息|home:rece:quickOrder:nextBase",
            "   开单|home:rece:quickOrder:createOrder",
            "   增删项目配件|home:rece:quickOrder:operate",
            "   派工|home:rece:quickOrder:editDispatch",
            "   结算|home:rece:quickOrder:settlement",
            "  充值办卡|home:rece:recharge",
            "   新建客户资料|home:rece:recharge:addBase",
            "   办理|home:rece:recharge:doHandle",
            "   编辑持卡人|home:rece:recharge:editCardholder",
            "  预约|home:rece:subscribe",
            "  车辆检查|home:rece:carInspection",
            "  保险|home:rece:insurance",
            " 库存|home:stock",
            "  采购入库|home:stock:purchase",
            "  库存预警|home:stock:warning",
            "  配件管理|home:stock:commodity",
            "   新增配件|home:stock:commodity:add",
            "   编辑基本信息|home:stock:commodity:editbase",
            "   编辑成本|home:stock:commodity:editCost",
            "   查看成本|home:stock:commodity:viewCost",
            "   编辑提成|home:stock:commodity:editCommission",
            "   共享|home:stock:commodity:share",
            "  库存记录|home:stock:record",
            "  供应商|home:stock:supplier",
            " 财务|home:finance",
            "  记一笔|home:finance:remember",
            "  挂账管理|home:finance:onAccount",
            "   销账|home:finance:onAccount:removeAccount",
            "  营业报表|home:finance:operate",
            "  项目报表|home:finance:project",
            "  员工绩效|home:finance:achievements",
            "   全部员工|home:finance:achievements:all",
            "   仅本人|home:finance:achievements:self",
            " 老板|home:boss",
            "  员工管理|home:boss:staff",
            "   部门管理|home:boss:staff:department",
            "   新增员工|home:boss:staff:addStaff",
            "   编辑员工资料|home:boss:staff:editStaffbase",
            "   编辑员工角色|home:boss:staff:editStaffRole",
            "  项目管理|home:boss:project",
            "   新增项目|home:boss:project:add",
            "   编辑基本信息|home:boss:project:editbase",
            "   编辑提成|home:boss:project:editCommission",
            "   编辑成本|home:boss:project:editCost",
            "   查看成本|home:boss:project:viewCost",
            "   共享|home:boss:project:share",
            "  卡项设置|home:boss:cardSetings",
            "   新增卡项|home:boss:cardSetings:add",
            "   删除|home:boss:cardSetings:delete",
            "   停用|home:boss:cardSetings:stop",
            "   编辑|home:boss:cardSetings:edit",
            "   编辑基本信息|home:boss:cardSetings:editbase",
            "   编辑提成|home:boss:cardSetings:editCommission",
            "   编辑成本|home:boss:cardSetings:editCost",
            "   编辑套餐内容|home:boss:cardSetings:editSetMeal",
            "   共享|home:boss:cardSetings:share",
            "  客户管理|home:boss:customer",
            "   编辑车辆|home:boss:customer:editCar",
            "   编辑基本信息|home:boss:customer:editBase",
            "   编辑挂账|home:boss:customer:editOnAccount",
            "   编辑专属顾问|home:boss:customer:editAdviser",
            "  管理设置|home:boss:settings",
            "提醒|remind",
            " 派工助手|remind:dispatch",
            " 预约提醒|remind:subscribe",
            " 服务提醒|remind:service",
            " 销售跟踪|remind:saleTracking",
            " 到期提醒|remind:expire",
            " 生日提醒|remind:birthday",
            "接车|receiveCar",
            " 扫码接车|receiveCar:scan",
            "订单|order",
            " 订单列表|order:list",
            "我的|my",
            " 门店列表|my:storelist",
            "  新增门店|my:storelist:add",
            "  切换门店|my:storelist:change",
            "  编辑商户|my:storelist:editMerchant",
            " 我的钱包|my:wallet");

    /** Roles: name, then the perms keys they hold (a key holds its subtree and its ancestors). */
    static final String[][] ROLES = {
            {"店长", "home", "remind", "receiveCar", "order", "my"},
            {"接待员", "home:base", "home:rece", "remind", "receiveCar", "order", "my:storelist:change"},
            {"普通员工", "home:base:search", "home:base:dataPerson", "remind:dispatch", "receiveCar", "order"}};

    /** Option lists: code, then value=label pairs. */
    static final String[][] OPTIONS = {
            {"ORDER_TYPE", "1=美容", "2=维修", "3=理赔", "4=充值", "5=开卡"},
            {"CASHIER_PAYMENT_WAY", "0=套餐卡", "1=会员卡", "2=微信", "3=支付宝", "4=现金", "5=银行卡", "6=挂账"},
            {"FINANCE_PAYMENT_WAY", "1=现金", "2=微信", "3=支付宝", "4=银行卡"},
            {"EXPENDITURE_TYPE", "1=房租水电", "2=员工工资", "3=采购支出", "4=日常开支", "5=其他支出"},
            {"PROJECT_COMMISSION_WAY", "1=按比例(%)", "2=固定金额(元)"},
            {"RECHARGE_COMMISSION_WAY", "1=按比例(%)", "2=固定金额(元)"},
            {"SUPPLIER_SETTLEMENT_WAY", "1=现结", "2=月结", "3=季结"},
            {"UNIT_MEASUREMENT", "1=个", "2=瓶", "3=升", "4=套", "5=条", "6=桶"},
            {"MANUFACTURER_TYPE", "1=原厂", "2=品牌", "3=副厂"},
            {"OIL_GAUGE_READING", "0=空", "1=1/4", "2=1/2", "3=3/4", "4=满"},
            {"CAR_BODY_COLOR", "1=白色", "2=黑色", "3=银色", "4=灰色", "5=红色", "6=蓝色"},
            {"INSURANCE_COMPANY", "1=中国人保", "2=平安保险", "3=太平洋保险", "4=中华联合"},
            {"ID_TYPE", "1=身份证", "2=护照", "3=营业执照"},
            {"EDUCATION_LEVELS", "1=初中", "2=高中", "3=中专", "4=大专", "5=本科", "6=硕士及以上"},
            {"CUSTOMER_SOURCE", "1=自然到店", "2=老客户介绍", "3=网络推广", "4=公众号"},
            {"REMIND_TYPE", "0=保养提醒", "1=保险提醒", "2=年检提醒"},
            {"PROJECT_TYPE", "1=洗车美容", "2=保养", "3=维修", "4=钣金喷漆"},
            {"PARTS_TYPE", "1=油品", "2=滤清器", "3=制动系统", "4=轮胎"},
            {"CHECK_CAR_CONTENT_TYPE", "1=外观", "2=机修", "3=升级建议"},
            {"CHECK_CAR_APPEARANCE_PAINT_PROBLEM", "1=划痕", "2=凹陷", "3=褪色"},
            {"CHECK_CAR_APPEARANCE_PAINT_PROPOSAL", "1=抛光", "2=钣金喷漆"},
            {"CHECK_CAR_APPEARANCE_GLASS_PROBLEM", "1=裂纹", "2=油膜"},
            {"CHECK_CAR_APPEARANCE_GLASS_PROPOSAL", "1=玻璃修复", "2=去油膜"},
            {"CHECK_CAR_APPEARANCE_HUB_PROBLEM", "1=刮伤", "2=变形"},
            {"CHECK_CAR_APPEARANCE_HUB_PROPOSAL", "1=轮毂修复", "2=更换轮毂"},
            {"CHECK_CAR_REPAIR_CURING_FLUID_PROBLEM", "1=防冻液不足", "2=玻璃水不足"},
            {"CHECK_CAR_REPAIR_CURING_FLUID_PROPOSAL", "1=添加养护液", "2=更换防冻液"},
            {"CHECK_CAR_REPAIR_BRAKE_PROBLEM", "1=刹车片磨损", "2=刹车油变质"},
            {"CHECK_CAR_REPAIR_BRAKE_PROPOSAL", "1=更换刹车片", "2=更换刹车油"},
            {"CHECK_CAR_REPAIR_LIGHTING_PROBLEM", "1=大灯不亮", "2=转向灯故障"},
            {"CHECK_CAR_REPAIR_LIGHTING_PROPOSAL", "1=更换灯泡", "2=检修线路"},
            {"CHECK_CAR_REPAIR_CHASSIS_PARTS_PROBLEM", "1=球头松旷", "2=减震漏油"},
            {"CHECK_CAR_REPAIR_CHASSIS_PARTS_PROPOSAL", "1=更换球头", "2=更换减震器"},
            {"CHECK_CAR_REPAIR_ENGINE_PROBLEM", "1=异响", "2=漏油"},
            {"CHECK_CAR_REPAIR_ENGINE_PROPOSAL", "1=发动机检修", "2=更换油封"},
            {"CHECK_CAR_REPAIR_FILTER_ELEMENT_PROBLEM", "1=空气滤芯脏污", "2=空调滤芯脏污"},
            {"CHECK_CAR_REPAIR_FILTER_ELEMENT_PROPOSAL", "1=更换空气滤芯", "2=更换空调滤芯"},
            {"CHECK_CAR_REPAIR_FILTER_OILS_PROBLEM", "1=机油变黑", "2=变速箱油老化"},
            {"CHECK_CAR_REPAIR_FILTER_OILS_PROPOSAL", "1=更换机油", "2=更换变速箱油"},
            {"CHECK_CAR_UPGRADE_VEHICLE_PROPOSAL", "1=加装行车记录仪", "2=升级氙气大灯"},
            {"CHECK_CAR_UPGRADE_PAINT_PROPOSAL", "1=镀晶", "2=贴隐形车衣"}};

    /** Cascaded options: code, parent value, then value=label:currentCodeItem entries. */
    static final String[][] CASCADES = {
            {"PARTS_TYPE", "1", "101=机油:ENGINE_OIL", "102=变速箱油:GEAR_OIL", "103=防冻液:ANTIFREEZE"},
            {"PARTS_TYPE", "2", "201=机油滤清器:OIL_FILTER", "202=空气滤清器:AIR_FILTER", "203=空调滤清器:AC_FILTER"},
            {"PARTS_TYPE", "3", "301=刹车片:BRAKE_PAD", "302=刹车盘:BRAKE_DISC"},
            {"PARTS_TYPE", "4", "401=轿车轮胎:CAR_TIRE", "402=SUV轮胎:SUV_TIRE"},
            {"CHECK_CAR_CONTENT_TYPE", "1", "11=漆面:CHECK_CAR_APPEARANCE_PAINT", "12=玻璃:CHECK_CAR_APPEARANCE_GLASS",
                    "13=轮毂:CHECK_CAR_APPEARANCE_HUB"},
            {"CHECK_CAR_CONTENT_TYPE", "2", "21=养护液:CHECK_CAR_REPAIR_CURING_FLUID", "22=刹车系统:CHECK_CAR_REPAIR_BRAKE",
                    "23=灯光:CHECK_CAR_REPAIR_LIGHTING", "24=底盘件:CHECK_CAR_REPAIR_CHASSIS_PARTS",
                    "25=发动机:CHECK_CAR_REPAIR_ENGINE", "26=滤芯:CHECK_CAR_REPAIR_FILTER_ELEMENT",
                    "27=油品类:CHECK_CAR_REPAIR_FILTER_OILS"},
            {"CHECK_CAR_CONTENT_TYPE", "3", "31=车辆升级:CHECK_CAR_UPGRADE_VEHICLE", "32=漆面升级:CHECK_CAR_UPGRADE_PAINT"}};

    /** Car data: brand (initial), its series groups, their models: name, guide price, year, then configurations. */
    static final String[][] CARS = {
            {"B", "本田", "广汽本田", "雅阁", "17.98-25.98万", "LHG", "雅阁 2023款 260TURBO 豪华版|17.98万|2023", "雅阁 2022款 260TURBO 精英版|18.98万|2022"},
            {"B", "本田", "东风本田", "思域", "12.99-17.59万", "LVH", "思域 2023款 240TURBO 劲动版|12.99万|2023"},
            {"D", "大众", "一汽-大众", "速腾", "12.79-19.79万", "LFV", "速腾 2023款 200TSI 飞越版|12.79万|2023", "速腾 2021款 280TSI 豪华智联版|16.99万|2021"},
            {"D", "大众", "上汽大众", "朗逸", "11.29-15.49万", "LSV", "朗逸 2023款 1.5L 新逸版|11.29万|2023"},
            {"F", "丰田", "广汽丰田", "凯美瑞", "17.18-26.98万", "LVG", "凯美瑞 2023款 2.0G 豪华版|17.98万|2023", "凯美瑞 2021款 2.5HG 豪华版|20.98万|2021"},
            {"F", "丰田", "一汽丰田", "卡罗拉", "11.98-15.98万", "LFM", "卡罗拉 2023款 1.5L 先锋版|11.98万|2023"}};

    static void seed(Backend b) {
        Db db = b.db;
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        menus(db);
        for (String[] role : ROLES) {
            JsonArray ids = new JsonArray();
            for (JsonObject m : Accounts.byId(db.table("menu").all())) {
                String p = Db.str(m, "perms");
                for (int i = 1; i < role.length; i++) {
                    if (p.equals(role[i]) || p.startsWith(role[i] + ":") || role[i].startsWith(p + ":")) {
                        ids.add(Db.num(m, "id"));
                        break;
                    }
                }
            }
            db.table("role").insert(o("roleName", role[0], "menuIds", ids));
        }
        for (String d : new String[]{"管理部", "前台", "技术部", "财务部"}) {
            db.table("department").insert(o("storeId", 0, "departmentName", d));
        }
        for (String[] opt : OPTIONS) {
            for (int i = 1; i < opt.length; i++) {
                String[] kv = opt[i].split("=", 2);
                db.table("option").insert(o("type", opt[0], "value", kv[0], "label", kv[1], "parentCodeKey", opt[0],
                        "parentCodeItem", opt[0], "currentCodeItem", kv[0], "orderNum", i));
            }
        }
        for (String[] c : CASCADES) {
            String parentName = null;
            for (JsonObject p : db.table("option").where(x -> c[0].equals(Db.str(x, "type")) && c[1].equals(Db.str(x, "value")))) {
                parentName = Db.str(p, "label");
            }
            for (int i = 2; i < c.length; i++) {
                String[] kv = c[i].split("[=:]");
                db.table("optionItem").insert(o("type", c[0], "value", kv[0], "label", kv[1], "parentCodeKey", c[1],
                        "parentCodeItem", c[0], "parentCodeName", parentName, "currentCodeItem", kv[2], "orderNum", i));
            }
        }
        for (String[] c : CARS) {
            JsonObject brand = db.table("carBrand").first(x -> c[1].equals(Db.str(x, "name")));
            if (brand == null) brand = db.table("carBrand").insert(o("initial", c[0], "name", c[1], "logo", null));
            JsonObject type = db.table("carType").insert(o("brandId", Db.num(brand, "id"), "groupName", c[2], "name", c[3],
                    "fullname", c[2] + " " + c[3], "price", c[4], "wmi", c[5], "logo", null));
            for (int i = 6; i < c.length; i++) {
                String[] m = c[i].split("\\|");
                db.table("carModel").insert(o("typeId", Db.num(type, "id"), "name", m[0], "price", m[1], "yeartype", m[2],
                        "productionstate", "在产", "salestate", "在售", "logo", null));
            }
        }

        db.table("user").insert(o("phone", "13800000000", "password", "123456", "name", "王建国", "storeId", 1, "staffId", 1));
        db.table("merchant").insert(o("userId", 1, "merchantsName", "锦江汽车维修有限公司", "provinceCode", "510000",
                "cityCode", "510100", "districtCode", "510104", "streetInfo", "四川省成都市锦江区", "addrDetail", "春熙路1号",
                "businessLicenses", new JsonArray(), "leadingCadreName", "王建国", "leadingCadrePhone", "13800000000",
                "bindingStatus", 3, "createTime", Db.time(now)));
        JsonObject store = Accounts.newStore(db, o("merchantId", 1, "storeName", "锦江汽车维修(春熙路店)",
                "storeAbbreviation", "春熙路店", "provinceCode", "510000", "cityCode", "510100", "districtCode", "510104",
                "streetInfo", "四川省成都市锦江区", "storeAddress", "四川省成都市锦江区春熙路1号", "personChargeName", "王建国",
                "personChargeTelephone", "13800000000", "postName", "店长", "businessHours", "08:30-18:30",
                "receptionCellphoneNumbe", "13800000000", "openPayment", 1, "openPrepaidCard", 1,
                "expireTime", Db.time(now + 365 * day), "wallet", o("accountname", "锦江汽车维修有限公司", "accounttype", "0",
                        "bankaccount", "6222020402001234567", "bankname", "中国工商银行成都春熙路支行", "bank", "中国工商银行",
                        "idcardno", "510104198801011234", "mobilephone", "13800000000", "usercode", "M100001",
                        "userid", "100001", "username", "王建国")));
        JsonObject dept = db.table("department").first(x -> Db.num(x, "storeId") == 1 && "管理部".equals(Db.str(x, "departmentName")));
        db.table("staff").insert(o("storeId", Db.num(store, "id"), "userId", 1, "name", "王建国", "telephone", "13800000000",
                "departmentId", Db.num(dept, "id"), "postName", "店长", "roleId", 1, "sex", 1, "state", 1,
                "entryTime", now - 400 * day, "jobNumber", "001"));
        db.table("walletFlow").insert(o("storeId", 1, "waterNum", "W" + (now - day), "chargeuptype", "1", "amount", 1000,
                "remark", "结算入账", "businesstime", Db.time(now - day)));

        String[][] ads = {{"advert/banner_1.png", "汽车保养维修"}, {"advert/banner_2.png", "会员充值送好礼"}};
        Color[] colors = {new Color(0xFF973C), new Color(0x3C8CFF)};
        for (int i = 0; i < ads.length; i++) {
            db.table("advert").insert(o("picture", ads[i][0], "title", ads[i][1], "orderNum", i + 1, "forwardUrl", "http://app.provider.example/ad/" + (i + 1) + ".html"));
            db.table("object").insert(o("key", ads[i][0], "data", Base64.getEncoder().encodeToString(png(colors[i]))));
        }
    }

    /** Stores the menu tree as rows {id, parentId, menuName, menuType (depth + 1), orderNum, perms, routeKey}. */
    private static void menus(Db db) {
        List<Integer> parents = new ArrayList<>();
        int[] order = new int[8];
        for (String line : MENUS.split("\n")) {
            int depth = line.length() - line.stripLeading().length();
            String[] np = line.strip().split("\\|");
            while (parents.size() > depth) parents.remove(parents.size() - 1);
            order[depth + 1] = 0;
            JsonObject m = db.table("menu").insert(o("parentId", depth == 0 ? 0 : parents.get(depth - 1), "menuName", np[0],
                    "menuType", depth + 1, "orderNum", ++order[depth], "perms", np[1], "routeKey", np[1]));
            parents.add(Db.num(m, "id"));
        }
    }

    /** A small solid banner picture (the app keeps a 2.395:1 banner). */
    private static byte[] png(Color c) {
        try {
            BufferedImage img = new BufferedImage(240, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 240, 100);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}

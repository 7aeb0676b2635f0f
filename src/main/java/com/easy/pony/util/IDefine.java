/*
 * Shared constants used across the app. They are server dictionary type keys, paging settings,
 * module keys, activity request codes, intent extra keys, and string or int codes for payment
 * methods and order states. Module keys form a colon-separated tree, and each child key starts
 * with its parent's key. Codes are compared by value, so changing one changes what is sent or
 * matched everywhere it is used.
 */
package com.easy.pony.util;

public interface IDefine {

    /**
     * Keys that name dictionary lists. CAR_COLORS holds "CAR_BODY_COLOR", so the constant name and
     * its value differ.
     */
    String UNIT_MEASUREMENT = "UNIT_MEASUREMENT";
    String SUPPLIER_SETTLEMENT_WAY = "SUPPLIER_SETTLEMENT_WAY";
    String FINANCE_PAYMENT_WAY = "FINANCE_PAYMENT_WAY";
    String PROJECT_COMMISSION_WAY = "PROJECT_COMMISSION_WAY";
    String RECHARGE_COMMISSION_WAY = "RECHARGE_COMMISSION_WAY";
    String CASHIER_PAYMENT_WAY = "CASHIER_PAYMENT_WAY";
    String MANUFACTURER_TYPE = "MANUFACTURER_TYPE";
    String CUSTOMER_SOURCE = "CUSTOMER_SOURCE";
    String INSURANCE_COMPANY = "INSURANCE_COMPANY";
    String EXPENDITURE_TYPE = "EXPENDITURE_TYPE";

    String OIL_GAUGE_READING = "OIL_GAUGE_READING";
    String CHECK_CAR_CONTENT_TYPE = "CHECK_CAR_CONTENT_TYPE";
    String CAR_COLORS = "CAR_BODY_COLOR";
    String ID_TYPE = "ID_TYPE";
    String EDUCATION_LEVELS = "EDUCATION_LEVELS";

    String PARTS_TYPE = "PARTS_TYPE";
    String PROJECT_TYPE = "PROJECT_TYPE";

    String ORDER_TYPE = "ORDER_TYPE";

    String REMIND_TYPE = "REMIND_TYPE";

    /**
     * Sub-type codes within CHECK_CAR_CONTENT_TYPE, kept as strings.
     */
    String CHECK_CAR_CONTENT_TYPE_1 = "1";
    String CHECK_CAR_CONTENT_TYPE_2 = "2";
    String CHECK_CAR_CONTENT_TYPE_3 = "3";

    String CustomerTypePerson = "1";
    String CustomerTypeCompany = "2";

    /**
     * Pages hold 10 items, and the first page is numbered 1, not 0.
     */
    int PageSize = 10;
    int PageStartIndex = 1;

    String ServiceProtocol = "http://app.service.example/xieyi/shanghu.html";

    String UserProtocol = "http://app.service.example/xieyi/yonghu.html";

    String ServiceSecurity = "http://app.service.example/xieyi/yingsi.html";

    /**
     * Top-level module keys have no colon. Entries under home take the form "home:<group>:<item>",
     * for example "home:rece:quickOrder" sits under MK_Receive "home:rece".
     */
    String MK_Home = "home";

    //scan
    String MK_Scan = "receiveCar";

    //remind
    String MK_remind = "remind";
    //order manager
    String MK_Order = "order";
    //my manager
    String MK_My = "my";

    //receive car
    String MK_Receive = "home:rece";
    String MK_Receive_CheckCar = "home:rece:carInspection";
    String MK_Receive_New_Order = "home:rece:quickOrder";
    String MK_Receive_Insurance = "home:rece:insurance";
    String MK_Receive_Recharge = "home:rece:recharge";
    String MK_Receive_Subscribe = "home:rece:subscribe";

    //finance manager
    String MK_Finance = "home:finance";
    String MK_Finance_OnAccount = "home:finance:onAccount";
    String MK_Finance_Operate = "home:finance:operate";
    String MK_Finance_Achievements = "home:finance:achievements";
    String MK_Finance_Project = "home:finance:project";
    String MK_Finance_Remember = "home:finance:remember";
    //repertory
    String MK_Repertory = "home:stock";
    String MK_Repertory_Record = "home:stock:record";
    String MK_Repertory_Purchase = "home:stock:purchase";
    String MK_Repertory_Commodity = "home:stock:commodity";
    String MK_Repertory_Supplier = "home:stock:supplier";
    String MK_Repertory_Warning = "home:stock:warning";
    //boss
    String MK_Boss = "home:boss";
    String MK_Boss_Staff = "home:boss:staff";
    String MK_Boss_Customer = "home:boss:customer";
    String MK_Boss_Project = "home:boss:project";
    String MK_Boss_CardSetting = "home:boss:cardSetings";
    String MK_Boss_WeChatSetting = "home:boss:settings";

    int SexMan = 1;
    int SexWoman = 2;

    /**
     * Request codes for startActivityForResult. They cover every value from 160 to 177 once each,
     * so a new code must fall outside that range. ImageUtil uses 90 and 91 for the photo selector.
     */
    int RequestCodeScanNumber = 160;
    int RequestCodeScanVin = 161;

    int RequestCodeScanJoin = 174;
    int RequestCodeScanPayment = 176;

    int RequestCodeSelectStaff = 162;
    int RequestCodeSelectRegion = 163;
    int RequestCodeSelectSxrRegion = 164;
    int RequestCodeSelectPartGroup = 165;

    int RequestCodeSelectPaymentCard = 173;

    int RequestCodeAssign = 166;
    int RequestCodeSearchCustomer = 167;
    int RequestCodeCheckCarIssue = 168;
    int RequestCodeRechargeCard = 169;
    int RequestCodeSelectProvider = 170;
    int RequestCodeSelectOldPart = 171;
    int RequestCodeSelectNewPart = 172;
    int RequestCodeChoicePartOrProject = 175;
    int RequestCodeSearchPartOrProject = 177;

    /**
     * A part is 0 and a project is 1.
     */
    int ContentTypeProject = 1;
    int ContentTypePart = 0;

    /**
     * -1 marks a meal card item with unlimited uses; 0 marks a limited one.
     */
    int MealCardContentItemInfinite = -1;
    int MealCardContentItemLimited = 0;

    //车辆归属联系人选择参数的结果key
    public static String KeyHasCp = "_has_cp";
    public static String KeyCpNo = "_cp_no";
    public static String KeyVinNo = "_vin_no";

    /**
     * The select-staff mode is passed under SelectStaffModeKey as "1" for single or "2" for
     * multiple. The selection comes back under SelectStaffModeOut.
     */
    public String SelectStaffModeKey = "_key_select_staff";
    public String SelectStaffModeOut = "_out_select_staff";
    public String SelectStaffModeSingle = "1";
    public String SelectStaffModeMulti = "2";
    public String SelectStaffInputKey = "_input_select_staff";

    //支付方式
    String PayMethodMealCard = "0";
    /**
     * Payment methods are string codes from "0" (meal card) to "6" (account).
     */
    String PayMethodMemberCard = "1";
    String PayMethodWeChat = "2";
    String PayMethodAlipay = "3";
    String PayMethodCash = "4";
    String PayMethodBankCard = "5";
    String PayMethodAccount = "6";


    /**
     * Order workflow states run from 1 to 4, ending with OrderStatusFinish.
     */
    int OrderStatusWaitWork = 1;
    int OrderStatusWaitFinish = 2;
    int OrderStatusWaitSettle = 3;
    int OrderStatusFinish = 4;

    /**
     * Payment progress runs from 0 to 2; -1 stands for OrderPayStatusNone.
     */
    int OrderPayStatusInit = 0;
    int OrderPayStatusDoing = 1;
    int OrderPayStatusDone = 2;
    int OrderPayStatusNone = -1;

    /**
     * Order origin: 0 for in store, 1 for WeChat.
     */
    int OrderFromStore = 0;
    int OrderFromWeChat = 1;

    /**
     * 1=门店,2=水单,3=保险,4=充值,5=新卡
     */
    String  OrderTypeMR = "1";
    String OrderTypeRepair = "2";
    String OrderTypeLp = "3";
    String OrderTypeRecharge = "4";
    String OrderTypeNewCard = "5";


    /**
     * Display labels for role permissions, referenced as IDefine.RolePerms.Home and so on.
     */
    interface RolePerms {
        String Hint = "提醒";
        String Home = "首页";
        String My = "我的";
        String Rec = "接车";
        String Order = "订单";
    }

}

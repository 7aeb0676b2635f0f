/*
 * Message object pairing an int tag with an optional untyped payload, used to announce that some
 * kind of data changed so views can refresh. The constants are the tags. Entity changes use codes
 * 1000 to 1049, each number used once, and home-screen refreshes use 500 and 501. Because tags are
 * plain ints, a receiver compares getTag against these constants, and the payload's type depends
 * on which tag it came with.
 */
package com.easy.pony.util;

public class Event {
    //员工信息变更（门店）
    public static final int Refresh_Staff_Online = 1000;
    //员工信息变更（公司）
    public static final int Refresh_Staff_Offline = 1001;
    //员工信息修改
    public static final int Refresh_Staff_Update = 1002;
    //员工离职
    public static final int Refresh_Staff_Remove = 1003;

    //新增项目
    public static final int Refresh_Project_Add = 1004;
    //移除项目
    public static final int Refresh_Project_Remove = 1005;
    //更新项目
    public static final int Refresh_Project_Update = 1006;

    //新增会员卡
    public static final int Refresh_MemberCard_Add = 1007;
    //移除会员卡
    public static final int Refresh_MemberCard_Remove = 1008;
    //更新会员卡
    public static final int Refresh_MemberCard_Update = 1009;

    //新增配件
    public static final int Refresh_Part_Add = 1010;
    //移除配件
    public static final int Refresh_Part_Remove = 1011;
    //更新配件
    public static final int Refresh_Part_Update = 1012;

    //新增套餐卡
    public static final int Refresh_MealCard_Add = 1013;
    //移除套餐卡
    public static final int Refresh_MealCard_Remove = 1014;
    //更新套餐卡
    public static final int Refresh_MealCard_Update = 1015;

    //新增订单
    public static final int Refresh_Order_Add = 1016;
    //移除订单
    public static final int Refresh_Order_Remove = 1017;
    //更新订单
    public static final int Refresh_Order_Update = 1018;
    //付款完成
    public static final int Refresh_Order_Payment = 1019;
    //新增检车
    public static final int Refresh_CheckCar_Add = 1020;
    //移除检车
    public static final int Refresh_CheckCar_Remove = 1021;
    //更新检车
    public static final int Refresh_CheckCar_Update = 1022;
    //新增门店
    public static final int Refresh_Store_Add = 1023;
    //移除门店
    public static final int Refresh_Store_Remove = 1024;
    //更新门店
    public static final int Refresh_Store_Update = 1025;
    //新增预约
    public static final int Refresh_Reservation_Add = 1026;
    //移除预约
    public static final int Refresh_Reservation_Remove = 1027;
    //更新预约
    public static final int Refresh_Reservation_Update = 1028;
    //新增保险
    public static final int Refresh_Insurance_Add = 1029;
    //移除保险
    public static final int Refresh_Insurance_Remove = 1030;
    //更新保险
    public static final int Refresh_Insurance_Update = 1031;
    //新增供应商
    public static final int Refresh_Provider_Add = 1032;
    //移除供应商
    public static final int Refresh_Provider_Remove = 1034;
    //更新供应商
    public static final int Refresh_Provider_Update = 1033;
    //新增销售提示
    public static final int Refresh_SaleHint_Add = 1035;
    //移除销售提示
    public static final int Refresh_SaleHint_Remove = 1037;
    //更新销售提示
    public static final int Refresh_SaleHint_Update = 1036;
    //新增服务提示
    public static final int Refresh_ServiceHint_Add = 1038;
    //移除服务提示
    public static final int Refresh_ServiceHint_Remove = 1040;
    //更新服务提示
    public static final int Refresh_ServiceHint_Update = 1039;
    //新增车辆
    public static final int Refresh_Car_Add = 1041;
    //移除车辆
    public static final int Refresh_Car_Remove = 1043;
    //更新车辆
    public static final int Refresh_Car_Update = 1042;
    //新增客户
    public static final int Refresh_Customer_Add = 1044;
    //更新客户
    public static final int Refresh_Customer_Update = 1045;
    //移除客户
    public static final int Refresh_Customer_Remove = 1046;
    //更新个人信息
    public static final int Refresh_Account_Update = 1047;
    //更新进销存
    public static final int Refresh_Purchase_Update = 1048;
    //更新钱包
    public static final int Refresh_Wallet_Update = 1049;
    //首页信息刷新
    public static final int Refresh_Home_Info = 500;
    //首页提示刷新
    public static final int Refresh_Home_Hint = 501;


    /**
     * Defaults to 0, which matches none of the constants.
     */
    int tag;
    /**
     * Payload whose meaning depends on the tag; it may be null.
     */
    Object data;

    /**
     * Leaves tag 0 and data null until the setters fill them.
     */
    public Event(){}

    /**
     * For notifications that carry no payload; data stays null.
     */
    public Event(int tag){
        this(tag, null);
    }

    public Event(int tag, Object data){
        this.tag = tag;
        this.data = data;
    }

    public int getTag(){
        return tag;
    }

    public Object getData(){
        return data;
    }

    /**
     * Tag and data are mutable, so one instance can be refilled and reused for another tag.
     */
    public void setTag(int tag){
        this.tag = tag;
    }

    public void setData(Object data){
        this.data = data;
    }
}

/*
 * Holds the counts shown as pending reminders plus one int dispatch state, as seven int fields
 * with plain getters and setters; every field reads 0 until set.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 我的提醒
 */
public class RespMyHint implements Serializable {
    /**
     * Counts are int and unchecked, so a negative value passed in is stored as given.
     */
    private int dispatchCount;//待接派单
    /**
     * dispatchState sits among the counts but is a state code, not a count; nothing here links it
     * to dispatchCount.
     */
    private int dispatchState;//派单状态
    private int salesTrackCount;//待销售跟踪
    private int serviceRemindCount;//待服务提醒
    private int customerBirthdayCount;//客户生日
    private int customerCardCount;//会员卡失效
    private int appointmentRecordCount;//预约记录

    public int getAppointmentRecordCount() {
        return appointmentRecordCount;
    }

    public void setAppointmentRecordCount(int appointmentRecordCount) {
        this.appointmentRecordCount = appointmentRecordCount;
    }

    public int getCustomerBirthdayCount() {
        return customerBirthdayCount;
    }

    public void setCustomerBirthdayCount(int customerBirthdayCount) {
        this.customerBirthdayCount = customerBirthdayCount;
    }

    public int getCustomerCardCount() {
        return customerCardCount;
    }

    public void setCustomerCardCount(int customerCardCount) {
        this.customerCardCount = customerCardCount;
    }

    public int getDispatchCount() {
        return dispatchCount;
    }

    public void setDispatchCount(int dispatchCount) {
        this.dispatchCount = dispatchCount;
    }

    /**
     * Returned as stored; this class gives its values no meaning.
     */
    public int getDispatchState() {
        return dispatchState;
    }

    public void setDispatchState(int dispatchState) {
        this.dispatchState = dispatchState;
    }

    public int getSalesTrackCount() {
        return salesTrackCount;
    }

    public void setSalesTrackCount(int salesTrackCount) {
        this.salesTrackCount = salesTrackCount;
    }

    public int getServiceRemindCount() {
        return serviceRemindCount;
    }

    public void setServiceRemindCount(int serviceRemindCount) {
        this.serviceRemindCount = serviceRemindCount;
    }
}

/*
 * Holds one operation event for a customer: an int id, an int type code and the event time as
 * text, each through a plain getter and setter with no checks. Unset ints read as 0.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomerInfoDynamic implements Serializable {
    private int operateDynamicId;
    private int operateDynamicType;
    private String operateDynamicTime;

    public int getOperateDynamicId() {
        return operateDynamicId;
    }

    public void setOperateDynamicId(int operateDynamicId) {
        this.operateDynamicId = operateDynamicId;
    }

    public int getOperateDynamicType() {
        return operateDynamicType;
    }

    public void setOperateDynamicType(int operateDynamicType) {
        this.operateDynamicType = operateDynamicType;
    }

    public String getOperateDynamicTime() {
        return operateDynamicTime;
    }

    public void setOperateDynamicTime(String operateDynamicTime) {
        this.operateDynamicTime = operateDynamicTime;
    }
}

/*
 * Holds one reminder entry: an int id, an int type code, the reminder time as text and a remaining
 * day count, each through a plain getter and setter.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCustomerCarRemind implements Serializable {
    private int serverRemindId;
    private int serverRemindType;
    private String serverRemindTime;
    /**
     * surplusDay is stored as given rather than computed from serverRemindTime, so the two agree
     * only if the producer sets both consistently.
     */
    private int surplusDay;

    public int getServerRemindId() {
        return serverRemindId;
    }

    public void setServerRemindId(int serverRemindId) {
        this.serverRemindId = serverRemindId;
    }

    public int getServerRemindType() {
        return serverRemindType;
    }

    public void setServerRemindType(int serverRemindType) {
        this.serverRemindType = serverRemindType;
    }

    public String getServerRemindTime() {
        return serverRemindTime;
    }

    public void setServerRemindTime(String serverRemindTime) {
        this.serverRemindTime = serverRemindTime;
    }

    public int getSurplusDay() {
        return surplusDay;
    }

    public void setSurplusDay(int surplusDay) {
        this.surplusDay = surplusDay;
    }
}

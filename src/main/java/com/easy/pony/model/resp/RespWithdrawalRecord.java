/*
 * Holds one withdrawal record with an order id, an amount, a numeric status, a status text and a
 * business time string, all as plain fields with getters and setters.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespWithdrawalRecord implements Serializable {

    private String payOrderId;
    private float withdrawnAmount;// 提现金额
    /**
     * Any int is stored, and the class never keeps status and respmsg in step with each other.
     */
    private int status;
    private String respmsg;// 状态描述
    /**
     * Time kept as raw text and never parsed.
     */
    private String businesstime;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public float getWithdrawnAmount() {
        return withdrawnAmount;
    }

    public void setWithdrawnAmount(float withdrawnAmount) {
        this.withdrawnAmount = withdrawnAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }

    public String getBusinesstime() {
        return businesstime;
    }

    public void setBusinesstime(String businesstime) {
        this.businesstime = businesstime;
    }
}

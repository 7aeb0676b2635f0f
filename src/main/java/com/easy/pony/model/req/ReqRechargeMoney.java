/*
 * Recharge request that adds a customer member card id and an amount to ReqRechargeBase.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqRechargeMoney extends ReqRechargeBase implements Serializable {
    private Integer customerMemberCardId;

    /**
     * A primitive float, so an amount that was never set reads as 0.0 rather than null, unlike the
     * Integer card id.
     */
    private float rechargeMoney;


    public Integer getCustomerMemberCardId() {
        return customerMemberCardId;
    }

    public void setCustomerMemberCardId(Integer customerMemberCardId) {
        this.customerMemberCardId = customerMemberCardId;
    }

    public float getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(float rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }
}

/*
 * Recharge request that adds only a member card entity id to ReqRechargeBase; because the id is an
 * int, it reads 0 if never set.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

public class ReqRechargeMemberCard extends ReqRechargeBase implements Serializable {

    /**
     * 充值的会员卡实体ID
     */
    private int memberCardId;


    public int getMemberCardId() {
        return memberCardId;
    }

    public void setMemberCardId(int memberCardId) {
        this.memberCardId = memberCardId;
    }
}

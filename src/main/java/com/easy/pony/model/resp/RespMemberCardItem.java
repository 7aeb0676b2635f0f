/*
 * Extends the base card list entry with a single float gift amount that reads 0 until set.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 会员卡列表
 */
public class RespMemberCardItem extends RespBaseCardItem implements Serializable {
    /**
     * 赠额
     */
    private float giveMoney;

    public float getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(float giveMoney) {
        this.giveMoney = giveMoney;
    }
}

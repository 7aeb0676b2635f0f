/*
 * Extends the base card list entry with validity length, validity unit and total use count, all
 * int fields that read 0 until set and pass through their getters and setters unchanged.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 卡项列表
 */
public class RespMealCardItem extends RespBaseCardItem implements Serializable {
    /**
     * 有效期长度
     */
    private int effectiveDuration;
    /**
     * 总次数
     */
    private int frequency;
    /**
     * 有效期单位
     */
    private int effectiveUnit;

    public int getEffectiveDuration() {
        return effectiveDuration;
    }

    public void setEffectiveDuration(int effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    /**
     * Total count is returned as stored; nothing here tracks uses or lowers it.
     */
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getEffectiveUnit() {
        return effectiveUnit;
    }

    public void setEffectiveUnit(int effectiveUnit) {
        this.effectiveUnit = effectiveUnit;
    }
}

/*
 * Holds three double amounts, collectInAdvance, receivable and copeWith, through plain accessors
 * whose order differs from the field order without any effect. Doubles keep about fifteen
 * significant digits, unlike the float amounts in the advance beans.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessCollectInAdvanceInfo implements Serializable {
    private double collectInAdvance;
    private double receivable;
    private double copeWith;

    public double getCollectInAdvance() {
        return collectInAdvance;
    }

    public void setCollectInAdvance(double collectInAdvance) {
        this.collectInAdvance = collectInAdvance;
    }

    public double getCopeWith() {
        return copeWith;
    }

    public void setCopeWith(double copeWith) {
        this.copeWith = copeWith;
    }

    public double getReceivable() {
        return receivable;
    }

    public void setReceivable(double receivable) {
        this.receivable = receivable;
    }
}

/*
 * Pairs one checked content name with its qualification result in a serializable bean.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCheckCarGroupItem implements Serializable {
    private String contentName;
    /**
     * Primitive int rather than boolean, so any int is accepted; unset reads as 0.
     */
    private int isQualified;

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getIsQualified() {
        return isQualified;
    }

    public void setIsQualified(int isQualified) {
        this.isQualified = isQualified;
    }
}

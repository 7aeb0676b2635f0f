/*
 * Adds one RespStaffStatementDesc field to whatever RespPageInfo carries, with a plain getter and
 * setter.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespStaffStatement extends RespPageInfo implements Serializable {

    private RespStaffStatementDesc info;

    public RespStaffStatementDesc getInfo() {
        return info;
    }

    public void setInfo(RespStaffStatementDesc info) {
        this.info = info;
    }

}

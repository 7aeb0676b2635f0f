/*
 * Holds an audit result: a failure reason string, an int binding status and the request-model
 * object for the submitted binding, each set and read with no checks.
 */
package com.easy.pony.model.resp;

import com.easy.pony.model.req.ReqNewMerchant;

import java.io.Serializable;

public class RespMerchantAudit implements Serializable {
    private String aduitFailedReason;
    private int bindingStatus;
    private ReqNewMerchant bindingDto;

    public String getAduitFailedReason() {
        return aduitFailedReason;
    }

    public void setAduitFailedReason(String aduitFailedReason) {
        this.aduitFailedReason = aduitFailedReason;
    }

    public int getBindingStatus() {
        return bindingStatus;
    }

    public void setBindingStatus(int bindingStatus) {
        this.bindingStatus = bindingStatus;
    }

    /**
     * Returns the stored request object by reference, so changes made to it are seen by every
     * holder.
     */
    public ReqNewMerchant getBindingDto() {
        return bindingDto;
    }

    public void setBindingDto(ReqNewMerchant bindingDto) {
        this.bindingDto = bindingDto;
    }
}

/*
 * Collects the payment flow records for the orders whose ids are kept in orderIds, split into
 * three lists by collection channel. All three lists hold the same RespPaymentScanGroupItem type,
 * so code that totals or displays them can treat each list alike. Each list is null until set, and
 * the getters return the stored lists themselves rather than copies.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespPaymentScanGroup implements Serializable {

    private List<Integer> orderIds;

    // 扫码收款流水列表
    private List<RespPaymentScanGroupItem> scanCodeFlows;
    // 储值卡收款流水列表
    private List<RespPaymentScanGroupItem> prepaidCardFlows;
    // 其他方式收款流水列表
    private List<RespPaymentScanGroupItem> otherWayFlows;


    public List<Integer> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(List<Integer> orderIds) {
        this.orderIds = orderIds;
    }

    public List<RespPaymentScanGroupItem> getScanCodeFlows() {
        return scanCodeFlows;
    }

    public void setScanCodeFlows(List<RespPaymentScanGroupItem> scanCodeFlows) {
        this.scanCodeFlows = scanCodeFlows;
    }

    public List<RespPaymentScanGroupItem> getPrepaidCardFlows() {
        return prepaidCardFlows;
    }

    public void setPrepaidCardFlows(List<RespPaymentScanGroupItem> prepaidCardFlows) {
        this.prepaidCardFlows = prepaidCardFlows;
    }

    public List<RespPaymentScanGroupItem> getOtherWayFlows() {
        return otherWayFlows;
    }

    public void setOtherWayFlows(List<RespPaymentScanGroupItem> otherWayFlows) {
        this.otherWayFlows = otherWayFlows;
    }
}

/*
 * Assembles the full detail of one work order from five parts: car info, the list of content
 * items, the base order data, the transaction amount and the list of transaction flows. Each part
 * is stored by reference through its setter and returned unchanged by its getter, so the parts can
 * be filled in any order and any left unset read as null.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 工单详情
 */
public class RespOrder implements Serializable {
    private RespOrderCar carInfo;
    private List<RespOrderContentItem> workOrderContentInfos;
    private RespOrderBase workOrderInfo;
    private RespOrderAmount workOrderTransactionAmount;
    private List<RespOrderDealFlow> workOrderTransactionFlows;

    public RespOrderCar getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(RespOrderCar carInfo) {
        this.carInfo = carInfo;
    }

    public List<RespOrderContentItem> getWorkOrderContentInfos() {
        return workOrderContentInfos;
    }

    public void setWorkOrderContentInfos(List<RespOrderContentItem> workOrderContentInfos) {
        this.workOrderContentInfos = workOrderContentInfos;
    }

    public RespOrderBase getWorkOrderInfo() {
        return workOrderInfo;
    }

    public void setWorkOrderInfo(RespOrderBase workOrderInfo) {
        this.workOrderInfo = workOrderInfo;
    }

    public RespOrderAmount getWorkOrderTransactionAmount() {
        return workOrderTransactionAmount;
    }

    public void setWorkOrderTransactionAmount(RespOrderAmount workOrderTransactionAmount) {
        this.workOrderTransactionAmount = workOrderTransactionAmount;
    }

    /**
     * The flow list is the caller's own object, so entries added after setting also change this
     * order's view.
     */
    public List<RespOrderDealFlow> getWorkOrderTransactionFlows() {
        return workOrderTransactionFlows;
    }

    public void setWorkOrderTransactionFlows(List<RespOrderDealFlow> workOrderTransactionFlows) {
        this.workOrderTransactionFlows = workOrderTransactionFlows;
    }
}

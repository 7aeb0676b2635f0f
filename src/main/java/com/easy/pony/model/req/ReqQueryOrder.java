/*
 * Holds the filters for an order search plus paging and a search string in a serializable bean.
 * The lists and boxed time and amount bounds may each be null, which leaves that bound unset.
 * orderState, pageNo and pageSize are primitive ints that read 0 when the caller sets nothing.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqQueryOrder implements Serializable {
    /**
     * Kept by reference, like orderTypes; either list may be null or empty.
     */
    private List<String> orderSources;
    /**
     * Primitive int, so an unset state reads 0 and cannot be told apart from an explicit 0.
     */
    private int orderState;
    private List<String> orderTypes;
    /**
     * Boxed Long, null when unset; the start and end of each time range are set separately.
     */
    private Long workOrderEndTime;
    /**
     * Boxed Integer, so either amount bound can be null on its own; the bean enforces no order
     * between min and max.
     */
    private Integer workOrderReceivableMax;
    private Integer workOrderReceivableMin;
    /**
     * Paired with workOrderSettlementStartTime as a second, separate time range.
     */
    private Long workOrderSettlementEndTime;
    private Long workOrderSettlementStartTime;
    private Long workOrderStartTime;
    /**
     * Defaults to 0, as pageSize does, when the caller does not set it.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Free text, null when unset.
     */
    private String searchValue;

    public List<String> getOrderSources() {
        return orderSources;
    }

    public void setOrderSources(List<String> orderSources) {
        this.orderSources = orderSources;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public List<String> getOrderTypes() {
        return orderTypes;
    }

    public void setOrderTypes(List<String> orderTypes) {
        this.orderTypes = orderTypes;
    }

    public Long getWorkOrderEndTime() {
        return workOrderEndTime;
    }

    public void setWorkOrderEndTime(Long workOrderEndTime) {
        this.workOrderEndTime = workOrderEndTime;
    }

    public Integer getWorkOrderReceivableMax() {
        return workOrderReceivableMax;
    }

    public void setWorkOrderReceivableMax(Integer workOrderReceivableMax) {
        this.workOrderReceivableMax = workOrderReceivableMax;
    }

    public Integer getWorkOrderReceivableMin() {
        return workOrderReceivableMin;
    }

    public void setWorkOrderReceivableMin(Integer workOrderReceivableMin) {
        this.workOrderReceivableMin = workOrderReceivableMin;
    }

    public Long getWorkOrderSettlementEndTime() {
        return workOrderSettlementEndTime;
    }

    public void setWorkOrderSettlementEndTime(Long workOrderSettlementEndTime) {
        this.workOrderSettlementEndTime = workOrderSettlementEndTime;
    }

    public Long getWorkOrderSettlementStartTime() {
        return workOrderSettlementStartTime;
    }

    public void setWorkOrderSettlementStartTime(Long workOrderSettlementStartTime) {
        this.workOrderSettlementStartTime = workOrderSettlementStartTime;
    }

    public Long getWorkOrderStartTime() {
        return workOrderStartTime;
    }

    public void setWorkOrderStartTime(Long workOrderStartTime) {
        this.workOrderStartTime = workOrderStartTime;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}

/*
 * Serializable wrapper for creating a work order: a ReqNewOrderBase with the order's base
 * information and a list of ReqNewOrderDiscount content entries. Both are created with the
 * request, so callers can fill them through the getters without constructing either; only passing
 * null to a setter makes a getter return null.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReqNewOrder implements Serializable {
    private List<ReqNewOrderDiscount> workOrderContentReqDtoList = new ArrayList<>();// 新建工单内容列表
    private ReqNewOrderBase workOrderReqDto = new ReqNewOrderBase();// 新建工单基信息

    public ReqNewOrderBase getWorkOrderReqDto() {
        return workOrderReqDto;
    }

    public void setWorkOrderReqDto(ReqNewOrderBase workOrderReqDto) {
        this.workOrderReqDto = workOrderReqDto;
    }

    public List<ReqNewOrderDiscount> getWorkOrderContentReqDtoList() {
        return workOrderContentReqDtoList;
    }

    public void setWorkOrderContentReqDtoList(List<ReqNewOrderDiscount> workOrderContentReqDtoList) {
        this.workOrderContentReqDtoList = workOrderContentReqDtoList;
    }
}

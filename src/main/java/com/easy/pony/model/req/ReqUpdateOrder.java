/*
 * Pairs the edited work order with a list of the contents that were changed, typed as
 * ReqNewOrderDiscount. Both fields start non-null, so the getters return a usable object and an
 * empty list until a setter replaces them.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReqUpdateOrder implements Serializable {
    //修改后对象
    private ReqUpdateWorkOrder updateWorkOrderReqDtoNew = new ReqUpdateWorkOrder();

    //被修改的内容
    private List<ReqNewOrderDiscount> workOrderContentReqDtoList = new ArrayList<>();

    public ReqUpdateWorkOrder getUpdateWorkOrderReqDtoNew() {
        return updateWorkOrderReqDtoNew;
    }

    public void setUpdateWorkOrderReqDtoNew(ReqUpdateWorkOrder updateWorkOrderReqDtoNew) {
        this.updateWorkOrderReqDtoNew = updateWorkOrderReqDtoNew;
    }

    /**
     * Returns the stored list itself, so items added through it become part of this request.
     */
    public List<ReqNewOrderDiscount> getWorkOrderContentReqDtoList() {
        return workOrderContentReqDtoList;
    }

    public void setWorkOrderContentReqDtoList(List<ReqNewOrderDiscount> workOrderContentReqDtoList) {
        this.workOrderContentReqDtoList = workOrderContentReqDtoList;
    }
}

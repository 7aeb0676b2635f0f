/*
 * Bundles four sub-requests for updating a car record into one object: car, customer, insurance
 * and examination data, and the people delivering the car for repair. Each part is created eagerly
 * when this object is constructed, so the getters return null only after a setter is handed null.
 * Callers may therefore fill a part in place through its getter.
 */
package com.easy.pony.model.req;

import java.io.Serializable;

/**
 * APP更新修改车档案：车、客户、信息
 */
public class ReqUpdateCarRecord implements Serializable {

    private ReqUpdateCar addOrUpdateCarReqDto = new ReqUpdateCar();

    private ReqUpdateCustomer addOrUpdateCustomerReqDto = new ReqUpdateCustomer();

    private ReqUpdateInsurance addOrUpdateInsuranceExaminationReqDto = new ReqUpdateInsurance();

    /**
     * The delivery-person part reuses the ReqNewOrderRepair type rather than a dedicated update
     * type.
     */
    private ReqNewOrderRepair addOrUpdateDeliverRepairPeopleInfoReqDto = new ReqNewOrderRepair();

    public ReqUpdateCar getAddOrUpdateCarReqDto() {
        return addOrUpdateCarReqDto;
    }

    public void setAddOrUpdateCarReqDto(ReqUpdateCar addOrUpdateCarReqDto) {
        this.addOrUpdateCarReqDto = addOrUpdateCarReqDto;
    }

    public ReqUpdateCustomer getAddOrUpdateCustomerReqDto() {
        return addOrUpdateCustomerReqDto;
    }

    public void setAddOrUpdateCustomerReqDto(ReqUpdateCustomer addOrUpdateCustomerReqDto) {
        this.addOrUpdateCustomerReqDto = addOrUpdateCustomerReqDto;
    }

    public ReqUpdateInsurance getAddOrUpdateInsuranceExaminationReqDto() {
        return addOrUpdateInsuranceExaminationReqDto;
    }

    public void setAddOrUpdateInsuranceExaminationReqDto(ReqUpdateInsurance addOrUpdateInsuranceExaminationReqDto) {
        this.addOrUpdateInsuranceExaminationReqDto = addOrUpdateInsuranceExaminationReqDto;
    }

    public ReqNewOrderRepair getAddOrUpdateDeliverRepairPeopleInfoReqDto() {
        return addOrUpdateDeliverRepairPeopleInfoReqDto;
    }

    public void setAddOrUpdateDeliverRepairPeopleInfoReqDto(ReqNewOrderRepair addOrUpdateDeliverRepairPeopleInfoReqDto) {
        this.addOrUpdateDeliverRepairPeopleInfoReqDto = addOrUpdateDeliverRepairPeopleInfoReqDto;
    }
}

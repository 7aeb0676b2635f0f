/*
 * Bundles four nested response objects into one Serializable record: a RespCarInfo, a
 * RespCarCustomer, a RespCarInsurance and a RespCarRepair. Each has a getter and setter, with no
 * logic between them.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCarRecord implements Serializable {
    /**
     * Setters keep the passed reference itself, so later changes to that object show through this
     * record.
     */
    private RespCarInfo carInfoResDto;

    public RespCarInfo getCarInfoResDto() {
        return carInfoResDto;
    }

    public void setCarInfoResDto(RespCarInfo carInfoResDto) {
        this.carInfoResDto = carInfoResDto;
    }

    public RespCarCustomer getCustomerInfoResDto() {
        return customerInfoResDto;
    }

    public void setCustomerInfoResDto(RespCarCustomer customerInfoResDto) {
        this.customerInfoResDto = customerInfoResDto;
    }

    /**
     * A field declared below its accessors still belongs to every instance, because where a field
     * sits in the class does not change access. Each reference is null until its setter runs.
     */
    private RespCarCustomer customerInfoResDto;
    private RespCarInsurance insuranceExaminationInfoResDto;

    public RespCarInsurance getInsuranceExaminationInfoResDto() {
        return insuranceExaminationInfoResDto;
    }

    public void setInsuranceExaminationInfoResDto(RespCarInsurance insuranceExaminationInfoResDto) {
        this.insuranceExaminationInfoResDto = insuranceExaminationInfoResDto;
    }

    public RespCarRepair getDeliverRepairPeopleInfoResDto() {
        return deliverRepairPeopleInfoResDto;
    }

    public void setDeliverRepairPeopleInfoResDto(RespCarRepair deliverRepairPeopleInfoResDto) {
        this.deliverRepairPeopleInfoResDto = deliverRepairPeopleInfoResDto;
    }

    private RespCarRepair deliverRepairPeopleInfoResDto;
}

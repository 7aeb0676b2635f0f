/*
 * Pairs a car's member card bean with its set meal card bean. Either one stays null until set, so
 * callers check both before reading card fields.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespCarCards implements Serializable {
    private RespCarMemberCard customerMemberCardResDto;
    private RespCarMealCard carSetMealCardResDto;

    public RespCarMemberCard getCustomerMemberCardResDto() {
        return customerMemberCardResDto;
    }

    public void setCustomerMemberCardResDto(RespCarMemberCard customerMemberCardResDto) {
        this.customerMemberCardResDto = customerMemberCardResDto;
    }

    public RespCarMealCard getCarSetMealCardResDto() {
        return carSetMealCardResDto;
    }

    public void setCarSetMealCardResDto(RespCarMealCard carSetMealCardResDto) {
        this.carSetMealCardResDto = carSetMealCardResDto;
    }
}

/*
 * Aggregates a business overview from six sub-beans: base info, car figures, advance collections,
 * customer counts, stock values and stored value figures. Each part is set and read on its own,
 * and any part never set stays null. Readers must check each part before use; for example
 * getCarInfoResDto().getCarNumber() throws NullPointerException when the car part is absent.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespBusinessInfo implements Serializable {
    private RespBusinessBaseInfo businessInfoResDto;
    private RespBusinessCarInfo carInfoResDto;
    private RespBusinessCollectInAdvanceInfo collectInAdvanceInfoResDto;
    private RespBusinessCustomerInfo customerInfoResDto;
    /**
     * stockPriceInfoResDto holds a RespBusinessStockInfo and storedValueInfoResDto holds a
     * RespBusinessStoreInfo; the similar names Stock and Store are easy to swap when wiring these
     * two fields.
     */
    private RespBusinessStockInfo stockPriceInfoResDto;
    private RespBusinessStoreInfo storedValueInfoResDto;

    public RespBusinessBaseInfo getBusinessInfoResDto() {
        return businessInfoResDto;
    }

    public void setBusinessInfoResDto(RespBusinessBaseInfo businessInfoResDto) {
        this.businessInfoResDto = businessInfoResDto;
    }

    public RespBusinessCarInfo getCarInfoResDto() {
        return carInfoResDto;
    }

    public void setCarInfoResDto(RespBusinessCarInfo carInfoResDto) {
        this.carInfoResDto = carInfoResDto;
    }

    public RespBusinessCollectInAdvanceInfo getCollectInAdvanceInfoResDto() {
        return collectInAdvanceInfoResDto;
    }

    public void setCollectInAdvanceInfoResDto(RespBusinessCollectInAdvanceInfo collectInAdvanceInfoResDto) {
        this.collectInAdvanceInfoResDto = collectInAdvanceInfoResDto;
    }

    public RespBusinessCustomerInfo getCustomerInfoResDto() {
        return customerInfoResDto;
    }

    public void setCustomerInfoResDto(RespBusinessCustomerInfo customerInfoResDto) {
        this.customerInfoResDto = customerInfoResDto;
    }

    public RespBusinessStockInfo getStockPriceInfoResDto() {
        return stockPriceInfoResDto;
    }

    public void setStockPriceInfoResDto(RespBusinessStockInfo stockPriceInfoResDto) {
        this.stockPriceInfoResDto = stockPriceInfoResDto;
    }

    public RespBusinessStoreInfo getStoredValueInfoResDto() {
        return storedValueInfoResDto;
    }

    public void setStoredValueInfoResDto(RespBusinessStoreInfo storedValueInfoResDto) {
        this.storedValueInfoResDto = storedValueInfoResDto;
    }
}

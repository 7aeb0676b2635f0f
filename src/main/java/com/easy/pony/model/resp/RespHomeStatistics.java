/*
 * Bundles an int totalType with a person-figures object and a store-figures object, each set and
 * read on its own; either reference stays null until its setter runs, so readers must check it
 * before use.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 首页统计
 */
public class RespHomeStatistics implements Serializable {
    private int totalType;
    private RespHomePersonData personData;//个人数据
    private RespHomeStoreData storeData;//门店数据

    public int getTotalType() {
        return totalType;
    }

    public void setTotalType(int totalType) {
        this.totalType = totalType;
    }

    public RespHomePersonData getPersonData() {
        return personData;
    }

    public void setPersonData(RespHomePersonData personData) {
        this.personData = personData;
    }

    public RespHomeStoreData getStoreData() {
        return storeData;
    }

    public void setStoreData(RespHomeStoreData storeData) {
        this.storeData = storeData;
    }
}

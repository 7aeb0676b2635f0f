/*
 * Groups parts stock entries under one parts type name for a two-level listing built on
 * LevelTwoEntity. Both getName and getKey return partsTypeName, so the group's label and its key
 * are always the same value and change together when setPartsTypeName is called.
 */
package com.easy.pony.model.resp;

import com.easy.pony.model.LevelTwoEntity;

import java.io.Serializable;
import java.util.List;

public class RespPartGroup extends LevelTwoEntity implements Serializable {
    private String partsTypeName;
    private List<RespPartGroupItem> partsStockResDtoList;

    public String getPartsTypeName() {
        return partsTypeName;
    }

    public void setPartsTypeName(String partsTypeName) {
        this.partsTypeName = partsTypeName;
    }

    @Override
    public String getName() {
        return partsTypeName;
    }

    public List<RespPartGroupItem> getPartsStockResDtoList() {
        return partsStockResDtoList;
    }

    public void setPartsStockResDtoList(List<RespPartGroupItem> partsStockResDtoList) {
        this.partsStockResDtoList = partsStockResDtoList;
    }

    @Override
    public String getKey() {
        return partsTypeName;
    }
}

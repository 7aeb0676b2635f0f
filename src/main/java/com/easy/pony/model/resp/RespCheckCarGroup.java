/*
 * Groups check results under one parent content type, holding three int counts and a list of
 * RespCheckCarGroupItem entries. The counts are set independently of the list, so nothing here
 * keeps them equal to tallies of the list entries.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCheckCarGroup implements Serializable {
    private String contentTypeParent;
    /**
     * The counts are primitive ints, so any count that was never set reads as 0, the same as a
     * real zero.
     */
    private int qualifiedNumber;
    private int unqualifiedNumber;
    private int notDetectedNumber;
    /**
     * The list is stored by reference and is null until set, and the accessor names follow this
     * field name exactly.
     */
    private List<RespCheckCarGroupItem> insuranceOrderContentResDtoList;

    public String getContentTypeParent() {
        return contentTypeParent;
    }

    public void setContentTypeParent(String contentTypeParent) {
        this.contentTypeParent = contentTypeParent;
    }

    public int getQualifiedNumber() {
        return qualifiedNumber;
    }

    public void setQualifiedNumber(int qualifiedNumber) {
        this.qualifiedNumber = qualifiedNumber;
    }

    public int getUnqualifiedNumber() {
        return unqualifiedNumber;
    }

    public void setUnqualifiedNumber(int unqualifiedNumber) {
        this.unqualifiedNumber = unqualifiedNumber;
    }

    public int getNotDetectedNumber() {
        return notDetectedNumber;
    }

    public void setNotDetectedNumber(int notDetectedNumber) {
        this.notDetectedNumber = notDetectedNumber;
    }

    public List<RespCheckCarGroupItem> getInsuranceOrderContentResDtoList() {
        return insuranceOrderContentResDtoList;
    }

    public void setInsuranceOrderContentResDtoList(List<RespCheckCarGroupItem> insuranceOrderContentResDtoList) {
        this.insuranceOrderContentResDtoList = insuranceOrderContentResDtoList;
    }
}

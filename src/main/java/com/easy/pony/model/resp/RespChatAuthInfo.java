/*
 * Holds account authorization details as a Serializable bean: a picture string, four wx-prefixed
 * name strings, two int type codes and a nullable authorization state. Each is exposed through a
 * getter and setter with no logic.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespChatAuthInfo implements Serializable {

    /**
     * The picture is kept only as a string, and no loading or format check happens here.
     */
    private String officialAccountPicture;
    private String wxNickName;
    private String wxUserName;
    private String wxPrincipalName;
    private String wxAlias;
    /**
     * Both type codes are primitive int, so an unset code reads as 0 and cannot be told apart from
     * a real code of 0.
     */
    private int wxServiceTypeInfo;
    private int wxVerifyTypeInfo;
    /**
     * Unlike the type codes this is a boxed Integer, so null can stand for no state supplied.
     * Unboxing a null value into an int throws a NullPointerException.
     */
    private Integer wxAuthorizationState;

    public String getOfficialAccountPicture() {
        return officialAccountPicture;
    }

    public void setOfficialAccountPicture(String officialAccountPicture) {
        this.officialAccountPicture = officialAccountPicture;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public String getWxUserName() {
        return wxUserName;
    }

    public void setWxUserName(String wxUserName) {
        this.wxUserName = wxUserName;
    }

    public String getWxPrincipalName() {
        return wxPrincipalName;
    }

    public void setWxPrincipalName(String wxPrincipalName) {
        this.wxPrincipalName = wxPrincipalName;
    }

    public String getWxAlias() {
        return wxAlias;
    }

    public void setWxAlias(String wxAlias) {
        this.wxAlias = wxAlias;
    }

    public int getWxServiceTypeInfo() {
        return wxServiceTypeInfo;
    }

    public void setWxServiceTypeInfo(int wxServiceTypeInfo) {
        this.wxServiceTypeInfo = wxServiceTypeInfo;
    }

    public int getWxVerifyTypeInfo() {
        return wxVerifyTypeInfo;
    }

    public void setWxVerifyTypeInfo(int wxVerifyTypeInfo) {
        this.wxVerifyTypeInfo = wxVerifyTypeInfo;
    }

    public Integer getWxAuthorizationState() {
        return wxAuthorizationState;
    }

    public void setWxAuthorizationState(Integer wxAuthorizationState) {
        this.wxAuthorizationState = wxAuthorizationState;
    }
}

/*
 * Holds wallet account data as a Serializable bean: account and bank names, account type, bank
 * account number, id card number, mobile phone, user code, id and name, and a usable balance.
 * Every accessor passes values straight through with no formatting or checks.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespMyWalletInfo implements Serializable {
    private String accountname;
    private String accounttype;
    private String bankaccount;
    private String bankname;
    /**
     * bank and bankname are separate fields, and nothing here derives one from the other.
     */
    private String bank;
    private String idcardno;
    private String mobilephone;
    /**
     * The only numeric field. It is a float, reads 0.0 when unset and is never adjusted in this
     * class.
     */
    private float usablebalance;
    private String usercode;
    /**
     * userid is a String, so ids are kept as text exactly as received.
     */
    private String userid;
    private String username;

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public String getBankaccount() {
        return bankaccount;
    }

    public void setBankaccount(String bankaccount) {
        this.bankaccount = bankaccount;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public float getUsablebalance() {
        return usablebalance;
    }

    public void setUsablebalance(float usablebalance) {
        this.usablebalance = usablebalance;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

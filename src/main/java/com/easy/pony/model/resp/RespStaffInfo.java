/*
 * Holds one staff member's full profile as a serializable bean. It covers identity and certificate
 * details, telephone and emergency contact, address and native place, bank details, department,
 * post, role, state, job number, entry time and head portrait. Every getter and setter passes its
 * field through unchanged, with no validation or formatting.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespStaffInfo implements Serializable {
    private String address;
    private String bankCardNumber;
    /**
     * birthday, and entryTime further down, are kept as Strings, so this class does no date
     * parsing or format check.
     */
    private String birthday;
    private String certificatesCode;
    /**
     * certificatesType is an int code paired with the certificatesCode string above, and nothing
     * here checks that the two agree.
     */
    private int certificatesType;
    private String cultureDegree;
    /**
     * departmentId is a boxed Integer and can be null, while departmentName is a separate String.
     * Setting one does not update the other.
     */
    private Integer departmentId;
    private String departmentName;
    private String entryTime;
    /**
     * headPortrait is a plain String, stored and returned as given.
     */
    private String headPortrait;
    /**
     * id, and roleId, sex and state below, are primitive ints that are 0 until set, so an unset
     * value and a real 0 look the same.
     */
    private int id;
    /**
     * jobNumber is a String, so leading zeros and letters are kept exactly as given.
     */
    private String jobNumber;
    private String name;
    private String nativePlace;
    private String openAccountBank;
    private String postName;
    /**
     * roleId is only a number, and no role lookup happens in this class.
     */
    private int roleId;
    private int sex;
    /**
     * state is a bare int code with no range check.
     */
    private int state;
    private String telephone;
    /**
     * The emergency contact's telephone and name are two independent Strings, and nothing ties one
     * to the other.
     */
    private String urgentContactsTelephone;
    private String urgentContacts;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCertificatesCode() {
        return certificatesCode;
    }

    public void setCertificatesCode(String certificatesCode) {
        this.certificatesCode = certificatesCode;
    }

    public int getCertificatesType() {
        return certificatesType;
    }

    public void setCertificatesType(int certificatesType) {
        this.certificatesType = certificatesType;
    }

    public String getCultureDegree() {
        return cultureDegree;
    }

    public void setCultureDegree(String cultureDegree) {
        this.cultureDegree = cultureDegree;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getOpenAccountBank() {
        return openAccountBank;
    }

    public void setOpenAccountBank(String openAccountBank) {
        this.openAccountBank = openAccountBank;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUrgentContactsTelephone() {
        return urgentContactsTelephone;
    }

    public void setUrgentContactsTelephone(String urgentContactsTelephone) {
        this.urgentContactsTelephone = urgentContactsTelephone;
    }

    public String getUrgentContacts() {
        return urgentContacts;
    }

    public void setUrgentContacts(String urgentContacts) {
        this.urgentContacts = urgentContacts;
    }
}

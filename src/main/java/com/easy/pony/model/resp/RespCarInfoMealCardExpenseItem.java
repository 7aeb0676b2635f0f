/*
 * Holds one content line of a meal card expense: a content name and an int count that defaults to
 * 0, both stored as given.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

/**
 * 车辆的项目---费用与内容
 */
public class RespCarInfoMealCardExpenseItem implements Serializable {
    private String contentName;
    private int contentNumber;

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getContentNumber() {
        return contentNumber;
    }

    public void setContentNumber(int contentNumber) {
        this.contentNumber = contentNumber;
    }
}

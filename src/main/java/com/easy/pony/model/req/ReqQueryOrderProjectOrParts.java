/*
 * Carries a query for a car and a customer along with the projects and parts chosen for them, each
 * choice being an id paired with a count in a small nested item class. Both choice lists start
 * empty, so a caller can append items through the getters without first setting a list. The
 * getters hand out the stored list itself, so edits made through them change this request.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReqQueryOrderProjectOrParts implements Serializable {

    /**
     * Wrapper Integer, so null marks an id that was never supplied, unlike the int fields of the
     * items, which default to 0.
     */
    private Integer carId;

    private Integer customerId;

    /**
     * Starts as an empty list rather than null; the getter returns null only after the setter is
     * called with null.
     */
    private List<ChoicePartItem> choicePartsReqDtoList = new ArrayList<>();

    private List<ChoiceProjectItem> choiceProjectReqDtoList = new ArrayList<>();

    /**
     * Pairs a project id with a number; the no-argument constructor leaves both at 0.
     */
    public static class ChoiceProjectItem implements Serializable {
        private int projectId;
        private int projectNumber;

        public ChoiceProjectItem() {
        }

        public ChoiceProjectItem(int projectId, int projectNumber) {
            this.projectId = projectId;
            this.projectNumber = projectNumber;
        }

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public int getProjectNumber() {
            return projectNumber;
        }

        public void setProjectNumber(int projectNumber) {
            this.projectNumber = projectNumber;
        }
    }

    /**
     * Same shape as ChoiceProjectItem, pairing a parts id with a number, both 0 unless set.
     */
    public static class ChoicePartItem implements Serializable {
        private int partsId;
        private int partsNumber;

        public ChoicePartItem() {
        }

        public ChoicePartItem(int partsId, int partsNumber) {
            this.partsId = partsId;
            this.partsNumber = partsNumber;
        }

        public int getPartsId() {
            return partsId;
        }

        public void setPartsId(int partsId) {
            this.partsId = partsId;
        }

        public int getPartsNumber() {
            return partsNumber;
        }

        public void setPartsNumber(int partsNumber) {
            this.partsNumber = partsNumber;
        }
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public List<ChoicePartItem> getChoicePartsReqDtoList() {
        return choicePartsReqDtoList;
    }

    public void setChoicePartsReqDtoList(List<ChoicePartItem> choicePartsReqDtoList) {
        this.choicePartsReqDtoList = choicePartsReqDtoList;
    }

    public List<ChoiceProjectItem> getChoiceProjectReqDtoList() {
        return choiceProjectReqDtoList;
    }

    public void setChoiceProjectReqDtoList(List<ChoiceProjectItem> choiceProjectReqDtoList) {
        this.choiceProjectReqDtoList = choiceProjectReqDtoList;
    }
}

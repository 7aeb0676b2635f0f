/*
 * One inspected item with its verdict, problem and proposal texts, photo lists and remarks.
 * isQualified starts at -1. isChecked counts the item as done when it passed, or when it failed
 * and hasIssue finds at least one problem, proposal, original image or non-empty remark. clear
 * empties the four lists but leaves the verdict, remarks and names as they are.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReqCheckCarItem implements Serializable {
    private String contentName;
    private String contentTypeParent;
    private int isQualified = -1; // -1 unchecked, 0 failed, 1 passed
    /**
     * The four lists start empty and non-null, and clear, hasIssue and isChecked rely on that;
     * setting one to null makes those methods throw NullPointerException.
     */
    private List<String> originalImages = new ArrayList<>();
    private List<String> pictureList = new ArrayList<>();
    private List<String> problem = new ArrayList<>();
    private List<String> proposal = new ArrayList<>();
    private String remarks;
    private int contentId;
    private String contentType;

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentTypeParent() {
        return contentTypeParent;
    }

    public void setContentTypeParent(String contentTypeParent) {
        this.contentTypeParent = contentTypeParent;
    }

    public int getIsQualified() {
        return isQualified;
    }

    public void setIsQualified(int isQualified) {
        this.isQualified = isQualified;
    }

    public List<String> getOriginalImages() {
        return originalImages;
    }

    public void setOriginalImages(List<String> originalImages) {
        this.originalImages = originalImages;
    }

    public List<String> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<String> pictureList) {
        this.pictureList = pictureList;
    }

    public List<String> getProblem() {
        return problem;
    }

    public void setProblem(List<String> problem) {
        this.problem = problem;
    }

    public List<String> getProposal() {
        return proposal;
    }

    public void setProposal(List<String> proposal) {
        this.proposal = proposal;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * isQualified and remarks are left untouched, so a cleared failed item that still has remarks
     * counts as having an issue.
     */
    public void clear() {
        originalImages.clear();
        pictureList.clear();
        problem.clear();
        proposal.clear();
    }

    /**
     * pictureList is not checked; originalImages is the only photo list that counts as an issue.
     */
    public boolean hasIssue() {
        return !problem.isEmpty() || !proposal.isEmpty() || !originalImages.isEmpty() || (remarks != null && !remarks.isEmpty());
    }

    /**
     * With isQualified 0, empty lists and remarks "", this answers false; add one problem and it
     * answers true. With -1 it answers false whatever the lists hold.
     */
    public boolean isChecked() {
        return isQualified == 1 || (isQualified == 0 && hasIssue());
    }
}

/*
 * Carries a feedback remark and a list of image strings in a serializable bean; both start null.
 */
package com.easy.pony.model.req;

import java.io.Serializable;
import java.util.List;

public class ReqNewFeedback implements Serializable {
    private List<String> feedbackImages;
    private String feedbackRemark;

    public List<String> getFeedbackImages() {
        return feedbackImages;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setFeedbackImages(List<String> feedbackImages) {
        this.feedbackImages = feedbackImages;
    }

    public String getFeedbackRemark() {
        return feedbackRemark;
    }

    public void setFeedbackRemark(String feedbackRemark) {
        this.feedbackRemark = feedbackRemark;
    }
}

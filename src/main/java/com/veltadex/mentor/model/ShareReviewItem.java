/*
 * Pairs two review strings, tutor_review and bull_review, behind plain accessors; both start null
 * and neither is checked.
 */
package com.veltadex.mentor.model;

public class ShareReviewItem {
    private String tutor_review;
    private String bull_review;

    public String getTutor_review() {
        return tutor_review;
    }

    public void setTutor_review(String tutor_review) {
        this.tutor_review = tutor_review;
    }

    public String getBull_review() {
        return bull_review;
    }

    public void setBull_review(String bull_review) {
        this.bull_review = bull_review;
    }
}

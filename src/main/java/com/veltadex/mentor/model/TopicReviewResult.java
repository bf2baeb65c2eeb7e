package com.veltadex.mentor.model;

import java.util.List;

/**
 * One page of a tutor's topic reviews (result) with the total count as display text (count_zh).
 */
public class TopicReviewResult {

    private List<TopicReview> result;

    private String count_zh;

    public List<TopicReview> getResult() {
        return result;
    }

    public String getCount_zh() {
        return count_zh;
    }
}

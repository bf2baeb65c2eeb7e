package com.veltadex.mentor.tutor.model;

/**
 * One buyer's meet inside a group meet: its order and the kind of topic it was booked on.
 */
public class GroupMeet {

    private String order_id;
    private String topic_type;

    public String getOrderId() {
        return order_id;
    }

    public String getTopicType() {
        return topic_type;
    }
}

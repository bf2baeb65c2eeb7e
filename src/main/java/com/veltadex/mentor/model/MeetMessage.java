package com.veltadex.mentor.model;

/**
 * One message of a meet's conversation, as the old API sends it and MeetMessageDao keeps it.
 */
public class MeetMessage {

    private int id;
    private String order_id;
    private String date_created;

    public int getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDate_created() {
        return date_created;
    }
}

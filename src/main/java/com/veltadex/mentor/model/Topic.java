package com.veltadex.mentor.model;

/**
 * A topic (what a tutor offers to talk about) as the old API sends it: its tutor, title, type and
 * whether it has a fixed price.
 */
public class Topic {

    private int id;
    private int tutor_id;
    private String title;
    private String type;
    private String summary;
    private String fixture;
    private boolean is_fixture;
    private boolean is_show_icebreaker_price;
    private Tutor tutor_info;

    public int getId() {
        return id;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    public String getFixture() {
        return fixture;
    }

    public boolean is_fixture() {
        return is_fixture;
    }

    public boolean is_show_icebreaker_price() {
        return is_show_icebreaker_price;
    }

    public Tutor getTutor_info() {
        return tutor_info;
    }

    public Tutor getTutor() {
        return tutor_info;
    }
}

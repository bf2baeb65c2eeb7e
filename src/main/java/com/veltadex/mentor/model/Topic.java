/*
 * Holds one topic as decoded from the old API: ids, display texts, flags, a nested Tutor and
 * optional price values, all read through plain getters. No constructor or setter assigns the
 * fields, so they get values only by reflection, such as a JSON parser, and otherwise keep their
 * defaults.
 */
package com.veltadex.mentor.model;

import java.util.List;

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
    /**
     * The boolean flags read false when the API leaves them out.
     */
    private boolean is_fixture;
    private boolean is_show_icebreaker_price;
    private Tutor tutor_info;
    private List<String> public_tags;
    private String reward;
    /**
     * These two are Integer, not int, so they stay null when absent and callers must check before
     * unboxing.
     */
    private Integer marked_price;
    private Integer discount_days_remaining;
    private String duration;
    private String icebreaker_price;
    private String introduction;
    private boolean is_meeting;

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

    /**
     * This is a second name for tutor_info; both getters return the same object.
     */
    public Tutor getTutor() {
        return tutor_info;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<String> getPublic_tags() {
        return public_tags;
    }

    public String getReward() {
        return reward;
    }

    public Integer getMarked_price() {
        return marked_price;
    }

    public Integer getDiscount_days_remaining() {
        return discount_days_remaining;
    }

    public String getDuration() {
        return duration;
    }

    public String getIcebreaker_price() {
        return icebreaker_price;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean is_meeting() {
        return is_meeting;
    }
}

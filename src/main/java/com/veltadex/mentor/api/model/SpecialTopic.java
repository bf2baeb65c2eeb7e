package com.veltadex.mentor.api.model;

/** A topic of a category's special list: its title, its tutor (id and name) and price. */
public class SpecialTopic {

    private int id;
    private String title;
    private int tutor_id;
    private String tutor_name;
    private String reward;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public String getReward() {
        return reward;
    }
}

/*
 * Holds one tutor as decoded from the old API, inside a topic or meet: identity, contact and place
 * texts, counts, display texts and two nested lists. Nothing in the class assigns the fields, so
 * they are filled by reflection or keep their defaults, and every getter returns the stored value
 * as it is.
 */
package com.veltadex.mentor.model;

import java.util.List;

/**
 * A tutor (mentor) as the old API sends him inside a topic or meet.
 */
public class Tutor {

    private int id;
    private int user_id;
    private String name;
    private String realname;
    private String title;
    private String avatar;
    private String mobile;
    private String city;
    private String url;
    private List<FreeTimePlace> free_time;
    /**
     * Each Topic may hold its own Tutor in tutor_info, so the shapes nest; this class keeps no
     * link back from those topics to this object.
     */
    private List<Topic> topics;
    private String overflow_reason;
    private boolean is_overflow;
    private String overflow_status;
    private String resp_interval;
    /**
     * The counts read 0 when absent, the same as a real zero.
     */
    private int followers_count;
    private int meets_count;
    private String background;
    private String tutor_avatar;
    private String meet_location;
    private String introduction;
    private String acceptance_rate_zh;
    private String launch_meets_count_zh;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getRealname() {
        return realname;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored list, not a copy, and null when absent; changes made through it change
     * this tutor.
     */
    public List<FreeTimePlace> getFree_time() {
        return free_time;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public String getOverflow_reason() {
        return overflow_reason;
    }

    public boolean is_overflow() {
        return is_overflow;
    }

    public String getOverflow_status() {
        return overflow_status;
    }

    public String getResp_interval() {
        return resp_interval;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public int getMeets_count() {
        return meets_count;
    }

    public String getBackground() {
        return background;
    }

    public String getTutor_avatar() {
        return tutor_avatar;
    }

    public String getMeet_location() {
        return meet_location;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * The rate and the count arrive as text, so no arithmetic is done on them here.
     */
    public String getAcceptance_rate_zh() {
        return acceptance_rate_zh;
    }

    public String getLaunch_meets_count_zh() {
        return launch_meets_count_zh;
    }
}

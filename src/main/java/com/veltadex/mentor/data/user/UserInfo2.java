/*
 * A plain holder for one user record. Most fields are private and read through getters, but only
 * some have setters, so fields such as industry, company, job, age and the counts can be changed
 * only by whatever fills the object. Several fields have two getters that return the same value:
 * getNickname and getNickName, getRealname and getRealName, getMobile and getPhone. getName is the
 * one getter that works its value out rather than returning a single field.
 */
package com.veltadex.mentor.data.user;

import com.veltadex.mentor.model.UserIndustries;

import java.util.List;

/**
 * The old API's user record: who he is (names, avatar, city, industry, job), his counts and
 * labels. Counts come as text.
 */
public class UserInfo2 {

    private String id;
    private String username;
    private String password;
    private String nickname;
    private String realname;
    private String name;
    private String avatar;
    private String city;
    private String location;
    private UserIndustries industry;
    private String company;
    private String job;
    /**
     * age and gender are primitives, so a record that never had them set reads 0, not null.
     */
    private int age;
    private int gender;
    private String sex;
    private String birthday;
    private String mobile;
    private String introduction;
    private String weixin_nickname;
    private String status;
    /**
     * Both counts start at -1, so a record that never had them set returns -1 from getReviewCount
     * and getMeetCount instead of 0, and callers can tell "not given" from a real zero.
     */
    private int review_count = -1;
    private int meet_count = -1;
    /**
     * Like the other booleans, this starts false when never set.
     */
    private boolean is_verified;
    private boolean show_mobile;
    private List<UserLabel> labels;
    private boolean is_tutor;
    private String email;
    private String comment;
    private String tutor_apply_state;
    private int per_week_meets_count_upper_limit;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Reads the same field as getNickname, so a value given through setNickname shows in both.
     */
    public String getNickName() {
        return nickname;
    }

    public String getRealname() {
        return realname;
    }

    /**
     * Reads the same field as getRealname.
     */
    public String getRealName() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /** The name shown: the real name when there is one, else the nickname. */
    public String getName() {
        // Only null counts as missing here, so a name set to "" through setName is returned as "".
        // When name is null, an empty realname falls through too: realname "" with nickname "Lee"
        // gives "Lee", and both null gives null.
        if (name != null) {
            return name;
        }
        return realname != null && !realname.isEmpty() ? realname : nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public UserIndustries getIndustry() {
        return industry;
    }

    public String getCompany() {
        return company;
    }

    public String getJob() {
        return job;
    }

    /** 0 when not given. */
    public int getAge() {
        return age;
    }

    /** 0 when not given. */
    public int getGender() {
        return gender;
    }

    /** "male" or "female". */
    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Reads the same field as getMobile, so setMobile changes both.
     */
    public String getPhone() {
        return mobile;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getWeixinNickname() {
        return weixin_nickname;
    }

    public void setWeixinNickname(String weixinNickname) {
        this.weixin_nickname = weixinNickname;
    }

    public String getStatus() {
        return status;
    }

    public int getReviewCount() {
        return review_count;
    }

    public int getMeetCount() {
        return meet_count;
    }

    public boolean isVerified() {
        return is_verified;
    }

    public boolean isShowMobile() {
        return show_mobile;
    }

    public List<UserLabel> getLabels() {
        return labels;
    }

    public void setLabels(List<UserLabel> labels) {
        this.labels = labels;
    }

    /**
     * Keeps the field's name; it reads false until the record sets it.
     */
    public boolean is_tutor() {
        return is_tutor;
    }

    /**
     * Setters exist for only part of the fields, so a copy built in code carries just what these
     * setters cover.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    /** The note the user left for customer service. */
    public String getComment() {
        return comment;
    }

    /** State of his application to become a tutor (e.g. "passed"). */
    public String getTutorApplyState() {
        return tutor_apply_state;
    }

    /** How many meets a week the tutor takes at most (0: no limit). */
    public int getPerWeekMeetsCountUpperLimit() {
        return per_week_meets_count_upper_limit;
    }
}

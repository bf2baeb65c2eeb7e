/*
 * Builds the request body for changing a mentor's profile from an action string, the same profile
 * strings, image lists and nested lists that Mentor reads, and the mentor_ex and settings objects
 * in their create and update forms. Callers fill it through setters, and Gson writes each field
 * under its snake_case key. With Gson's default settings, fields left null are dropped from the
 * written JSON rather than sent as null.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 修改导师资料（action: draft 存草稿 / review 提交审核）
 */
public class UpdateMentor {

    /**
     * Sent as a plain String with no check here, so a misspelled action reaches the server
     * unchanged.
     */
    @SerializedName("action")
    private String action;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("name")
    private String name;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("title")
    private String title;
    @SerializedName("occupation")
    private String occupation;
    @SerializedName("city")
    private String city;
    @SerializedName("location")
    private String location;
    @SerializedName("introduction")
    private String introduction;
    /**
     * Both image lists are sent as given; the setter stores the caller's list, so changes made to
     * it before serialization show up in the request.
     */
    @SerializedName("introduction_images")
    private List<String> introductionImages;
    @SerializedName("extra_images")
    private List<String> extraImages;
    /**
     * These resolve to the mentorv2 TagChild and Topic, so callers must build the mentorv2 types,
     * not the mentorv1 ones.
     */
    @SerializedName("tags")
    private List<TagChild> tags;
    @SerializedName("topics")
    private List<Topic> topics;
    /**
     * Job and Education entries carry their own ids; under default Gson settings an entry left
     * without one is written with no id key.
     */
    @SerializedName("jobs")
    private List<Job> jobs;
    @SerializedName("educations")
    private List<Education> educations;
    /**
     * CreateMentorEX here, though Mentor reads the same key as MentorExReview.
     */
    @SerializedName("mentor_ex")
    private CreateMentorEX mentorEx;
    /**
     * UpdateMentorProfileSettings here, while Mentor reads the key as MentorProfileSettings.
     */
    @SerializedName("settings")
    private UpdateMentorProfileSettings settings;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<String> getIntroductionImages() {
        return introductionImages;
    }

    public void setIntroductionImages(List<String> introductionImages) {
        this.introductionImages = introductionImages;
    }

    public List<String> getExtraImages() {
        return extraImages;
    }

    public void setExtraImages(List<String> extraImages) {
        this.extraImages = extraImages;
    }

    public List<TagChild> getTags() {
        return tags;
    }

    public void setTags(List<TagChild> tags) {
        this.tags = tags;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<Job> getJobs() {
        return jobs;
    }

    public void setJobs(List<Job> jobs) {
        this.jobs = jobs;
    }

    public List<Education> getEducations() {
        return educations;
    }

    public void setEducations(List<Education> educations) {
        this.educations = educations;
    }

    public CreateMentorEX getMentorEx() {
        return mentorEx;
    }

    public void setMentorEx(CreateMentorEX mentorEx) {
        this.mentorEx = mentorEx;
    }

    public UpdateMentorProfileSettings getSettings() {
        return settings;
    }

    public void setSettings(UpdateMentorProfileSettings settings) {
        this.settings = settings;
    }
}

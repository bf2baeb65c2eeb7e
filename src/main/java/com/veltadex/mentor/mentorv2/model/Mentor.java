/*
 * Maps a mentor's full profile from JSON through Gson into identity and display strings, status
 * flags, introduction text with two image lists, and nested lists of tags, topics, jobs and
 * educations, plus the mentor_ex and settings objects. Its keys mirror UpdateMentor's, without
 * action but with uid, review_status and is_draft, which UpdateMentor lacks. The mentor_ex and
 * settings fields use different types here than in UpdateMentor, so a Mentor cannot be sent back
 * as an update without converting those two parts.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 导师资料（PUT mentors/{id} 的结果）
 */
public class Mentor {

    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;
    @SerializedName("occupation")
    private String occupation;
    @SerializedName("city")
    private String city;
    @SerializedName("location")
    private String location;
    /**
     * A plain string; the class does not restrict it to known states or tie it to isDraft.
     */
    @SerializedName("review_status")
    private String reviewStatus;
    /**
     * Boxed Boolean: null when the key is missing, and unboxing that null throws
     * NullPointerException.
     */
    @SerializedName("is_draft")
    private Boolean isDraft;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("introduction_images")
    private List<String> introductionImages;
    @SerializedName("extra_images")
    private List<String> extraImages;
    /**
     * Resolves to this package's TagChild, not the mentorv1 class of the same name, though both
     * read id and name.
     */
    @SerializedName("tags")
    private List<TagChild> tags;
    /**
     * Elements are this package's Topic, which carries id, title, content and images but no type,
     * price or mentor fields.
     */
    @SerializedName("topics")
    private List<Topic> topics;
    @SerializedName("jobs")
    private List<Job> jobs;
    @SerializedName("educations")
    private List<Education> educations;
    /**
     * Typed MentorExReview here, while UpdateMentor sends CreateMentorEX under the same key.
     */
    @SerializedName("mentor_ex")
    private MentorExReview mentorEx;
    /**
     * Likewise MentorProfileSettings here versus UpdateMentorProfileSettings in UpdateMentor.
     */
    @SerializedName("settings")
    private MentorProfileSettings settings;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public Boolean getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(Boolean isDraft) {
        this.isDraft = isDraft;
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

    /**
     * Returns the stored list, not a copy, so changes made through it show in this object.
     */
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

    public MentorExReview getMentorEx() {
        return mentorEx;
    }

    public void setMentorEx(MentorExReview mentorEx) {
        this.mentorEx = mentorEx;
    }

    public MentorProfileSettings getSettings() {
        return settings;
    }

    public void setSettings(MentorProfileSettings settings) {
        this.settings = settings;
    }
}

/*
 * Holds the full mentor record that Gson builds from JSON. This covers identity and display
 * strings, review state, image lists, nested lists of tags, topics, jobs and educations, an
 * extended MentorExReview block, two MentorSettings blocks and counters. Each field is bound to
 * the key in its @SerializedName; Gson reads and writes the fields directly, so getter and setter
 * names play no part in the JSON. The class holds no logic, and every accessor returns or replaces
 * the stored reference as is. A list handed out is therefore the same object the record keeps, and
 * changing it changes the record.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 导师详情（GET mentors/{id}）
 */
public class Mentor {

    /**
     * uid is a String identifier. Gson does not check that it is present, so a record with no uid
     * key still builds, with uid null.
     */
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
    @SerializedName("tier")
    private String tier;
    @SerializedName("status")
    private String status;
    /**
     * reviewStatus and reviewRemark belong to the mentor record itself. MentorExReview carries its
     * own review_status, and nothing here keeps the two in step.
     */
    @SerializedName("review_status")
    private String reviewStatus;
    @SerializedName("review_remark")
    private String reviewRemark;
    /**
     * isDraft is a Boolean, so a missing key gives null. Unboxing it in a condition throws
     * NullPointerException, while Boolean.TRUE.equals(getIsDraft()) reads null as false.
     */
    @SerializedName("is_draft")
    private Boolean isDraft;
    @SerializedName("introduction")
    private String introduction;
    /**
     * introductionImages and extraImages are separate String lists from separate keys. Neither is
     * merged into the images list declared further down.
     */
    @SerializedName("introduction_images")
    private List<String> introductionImages;
    @SerializedName("extra_images")
    private List<String> extraImages;
    @SerializedName("card_image")
    private String cardImage;
    /**
     * tags, topics, jobs and educations hold nested model objects that Gson builds from JSON
     * arrays. An absent key leaves the list null, not empty.
     */
    @SerializedName("tags")
    private List<TagChild> tags;
    @SerializedName("topics")
    private List<Topic> topics;
    @SerializedName("jobs")
    private List<Job> jobs;
    @SerializedName("educations")
    private List<Education> educations;
    /**
     * mentorEx is a single nested object and is null when the mentor_ex key is absent, so callers
     * must check it before reading its fields.
     */
    @SerializedName("mentor_ex")
    private MentorExReview mentorEx;
    /**
     * settings and priceSettings share the MentorSettings type but come from different keys. They
     * are two separate objects and may hold different values.
     */
    @SerializedName("settings")
    private MentorSettings settings;
    @SerializedName("price_settings")
    private MentorSettings priceSettings;
    @SerializedName("is_stared")
    private Boolean isStared;
    /**
     * The counters and scores are boxed Integers copied from the JSON. None is derived here, and
     * each is null when its key is missing.
     */
    @SerializedName("stars_count")
    private Integer starsCount;
    @SerializedName("meets_count")
    private Integer meetsCount;
    @SerializedName("rank_score")
    private Integer rankScore;
    @SerializedName("mentor_prestige")
    private Integer mentorPrestige;
    /**
     * acceptRateZh is a String, not a number, so comparing or averaging rates needs parsing first.
     */
    @SerializedName("accept_rate_zh")
    private String acceptRateZh;
    @SerializedName("is_rec_to_current_user")
    private Boolean isRecToCurrentUser;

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

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getReviewRemark() {
        return reviewRemark;
    }

    public void setReviewRemark(String reviewRemark) {
        this.reviewRemark = reviewRemark;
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

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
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

    public MentorExReview getMentorEx() {
        return mentorEx;
    }

    public void setMentorEx(MentorExReview mentorEx) {
        this.mentorEx = mentorEx;
    }

    public MentorSettings getSettings() {
        return settings;
    }

    public void setSettings(MentorSettings settings) {
        this.settings = settings;
    }

    public MentorSettings getPriceSettings() {
        return priceSettings;
    }

    public void setPriceSettings(MentorSettings priceSettings) {
        this.priceSettings = priceSettings;
    }

    public Boolean getIsStared() {
        return isStared;
    }

    public void setIsStared(Boolean isStared) {
        this.isStared = isStared;
    }

    public Integer getStarsCount() {
        return starsCount;
    }

    public void setStarsCount(Integer starsCount) {
        this.starsCount = starsCount;
    }

    public Integer getMeetsCount() {
        return meetsCount;
    }

    public void setMeetsCount(Integer meetsCount) {
        this.meetsCount = meetsCount;
    }

    public Integer getRankScore() {
        return rankScore;
    }

    public void setRankScore(Integer rankScore) {
        this.rankScore = rankScore;
    }

    public Integer getMentorPrestige() {
        return mentorPrestige;
    }

    public void setMentorPrestige(Integer mentorPrestige) {
        this.mentorPrestige = mentorPrestige;
    }

    public String getAcceptRateZh() {
        return acceptRateZh;
    }

    public void setAcceptRateZh(String acceptRateZh) {
        this.acceptRateZh = acceptRateZh;
    }

    public Boolean getIsRecToCurrentUser() {
        return isRecToCurrentUser;
    }

    public void setIsRecToCurrentUser(Boolean isRecToCurrentUser) {
        this.isRecToCurrentUser = isRecToCurrentUser;
    }

    /**
     * images, attitude and prestigeTags have getters but no setters, so only Gson's reflective
     * field access or code inside this class can fill them. A Mentor built with new keeps them
     * null.
     */
    @SerializedName("images")
    private List<String> images;
    @SerializedName("attitude")
    private Integer attitude;
    /**
     * prestigeTags is a list of PrestigeTags pairs, each a name with an Integer prestige. The
     * value in mentorPrestige comes from a separate key and is not summed from these pairs here.
     */
    @SerializedName("prestige_tags")
    private List<PrestigeTags> prestigeTags;

    public List<String> getImages() {
        return images;
    }

    public Integer getAttitude() {
        return attitude;
    }

    public List<PrestigeTags> getPrestigeTags() {
        return prestigeTags;
    }
}

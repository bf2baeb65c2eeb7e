/*
 * Gson request body describing a mentor's personal experience: an achievement text with a list of
 * achievement image strings, the industry and industry time as strings, and a list of
 * ProjectExperiences. It carries the same five keys as MentorExReview, minus review_status, and
 * its accessors only read or assign fields.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * mentor 个人经历
 */
public class CreateMentorEX {

    @SerializedName("achievement")
    private String achievement;
    /**
     * The setters store lists by reference and the getters return them the same way, so edits to a
     * list that a caller passes in or gets back show up in this object.
     */
    @SerializedName("achievement_images")
    private List<String> achievementImages;
    @SerializedName("industry")
    private String industry;
    @SerializedName("industry_time")
    private String industryTime;
    @SerializedName("project_experiences")
    private List<ProjectExperiences> projectExperiences;

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public List<String> getAchievementImages() {
        return achievementImages;
    }

    public void setAchievementImages(List<String> achievementImages) {
        this.achievementImages = achievementImages;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIndustryTime() {
        return industryTime;
    }

    public void setIndustryTime(String industryTime) {
        this.industryTime = industryTime;
    }

    public List<ProjectExperiences> getProjectExperiences() {
        return projectExperiences;
    }

    public void setProjectExperiences(List<ProjectExperiences> projectExperiences) {
        this.projectExperiences = projectExperiences;
    }

}

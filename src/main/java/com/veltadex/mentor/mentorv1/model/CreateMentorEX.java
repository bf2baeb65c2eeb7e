/*
 * Holds a mentor's extended profile as Gson-mapped fields: single text values for achievement,
 * industry, industry time and links, plus lists of image strings and of ProjectExperiences
 * entries. Each getter returns its field directly and each setter replaces it, so no state is
 * shared between fields and no call order is required.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateMentorEX {


    //成就
    @SerializedName("achievement")

    private String achievement;
    //成就多图
    @SerializedName("achievement_images")

    private List<String> achievementImages;
    //领域
    @SerializedName("industry")

    private String industry;
    //领域从业时长
    @SerializedName("industry_time")

    private String industryTime;
    //链接
    @SerializedName("links")

    private String links;
    //其他辅助图片
    @SerializedName("other_images")

    private List<String> otherImages;
    //项目经历
    @SerializedName("project_experiences")

    private List<ProjectExperiences> projectExperiences;


    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }


    /**
     * The image lists are stored and returned by reference; an unset list is null rather than
     * empty, so iterate only after a null check.
     */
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


    /**
     * links is one string, not a list, so several links must fit into that single value.
     */
    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }


    public List<String> getOtherImages() {
        return otherImages;
    }

    public void setOtherImages(List<String> otherImages) {
        this.otherImages = otherImages;
    }


    public List<ProjectExperiences> getProjectExperiences() {
        return projectExperiences;
    }

    public void setProjectExperiences(List<ProjectExperiences> projectExperiences) {
        this.projectExperiences = projectExperiences;
    }

}

/*
 * Holds a mentor's extended profile block as Gson maps it: achievement text with its images,
 * industry strings, a list of ProjectExperiences and a review status. Mentor embeds one of these
 * under its mentor_ex key.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MentorExReview {

    @SerializedName("achievement")
    private String achievement;
    @SerializedName("achievement_images")
    private List<String> achievementImages;
    @SerializedName("industry")
    private String industry;
    /**
     * industryTime is a String, so any duration it carries is not parsed here.
     */
    @SerializedName("industry_time")
    private String industryTime;
    /**
     * Each ProjectExperiences entry carries its own id and date pair. The list is null when the
     * key is missing.
     */
    @SerializedName("project_experiences")
    private List<ProjectExperiences> projectExperiences;
    /**
     * This reviewStatus is read from the nested object and is separate from the one on Mentor;
     * nothing here keeps them in step.
     */
    @SerializedName("review_status")
    private String reviewStatus;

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

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }
}

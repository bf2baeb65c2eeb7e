/*
 * Gson request body for changing the four resume visibility flags. Its keys and accessors match
 * MentorProfileSettings one for one, but the two are distinct classes, so converting between them
 * means copying each flag. A flag left null is neither true nor false here; whether it is sent as
 * JSON null or dropped depends on the Gson configuration in use.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * 简历显示设置
 */
public class UpdateMentorProfileSettings {

    @SerializedName("is_show_achievement")
    private Boolean isShowAchievement;
    @SerializedName("is_show_educations")
    private Boolean isShowEducations;
    @SerializedName("is_show_jobs")
    private Boolean isShowJobs;
    @SerializedName("is_show_project_experiences")
    private Boolean isShowProjectExperiences;

    public Boolean getIsShowAchievement() {
        return isShowAchievement;
    }

    public void setIsShowAchievement(Boolean isShowAchievement) {
        this.isShowAchievement = isShowAchievement;
    }

    public Boolean getIsShowEducations() {
        return isShowEducations;
    }

    public void setIsShowEducations(Boolean isShowEducations) {
        this.isShowEducations = isShowEducations;
    }

    public Boolean getIsShowJobs() {
        return isShowJobs;
    }

    public void setIsShowJobs(Boolean isShowJobs) {
        this.isShowJobs = isShowJobs;
    }

    public Boolean getIsShowProjectExperiences() {
        return isShowProjectExperiences;
    }

    public void setIsShowProjectExperiences(Boolean isShowProjectExperiences) {
        this.isShowProjectExperiences = isShowProjectExperiences;
    }

}

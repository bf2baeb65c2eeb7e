/*
 * Gson model of four resume visibility flags, one each for achievement, educations, jobs and
 * project experiences. The fields are Boolean, not boolean, so each has three states: true, false,
 * or null when the key is absent. The getters return that null as is, so unboxing one in a
 * condition throws NullPointerException. The keys match UpdateMentorProfileSettings one for one.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * 简历显示设置
 */
public class MentorProfileSettings {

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

package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 申请时，行业信息
 */

public class ApplyIndustryInfo {

    /*
    * 所得奖项
    * */
    @SerializedName("awards")
    private String awards;

    /*
    * 工作履历
    * */
    @SerializedName("career_experience")
    private String careerExperience;

    /*
    * 工作证明string数组
    * */
    @SerializedName("career_images")
    private List<String> careerImages;

    /*
    * 技能证书
    * */
    @SerializedName("certificate")
    private String certificate;

    /*
    * 技能证书图片数组
    * */
    @SerializedName("certificate_images")
    private List<String> certificateImages;

    /*
    * 是否显示教育经历
    * */
    @SerializedName("is_show_education")
    private Boolean isShowEducation;

    /*
    * 项目经验
    * */
    @SerializedName("project_experience")
    private String projectExperience;

    /*
    * 资质证书
    * */
    @SerializedName("qualification_certificate")
    private String qualificationCertificate;

    /*
    * 资质证书string数组
    * */
    @SerializedName("qualification_images")
    private List<String> qualificationImages;

    /*
    * 简介
    * */
    @SerializedName("readme")
    private String readme;

    /*
    * 社交帐号
    * */
    @SerializedName("social_account")
    private String socialAccount;

    /**
     * 所得奖项
     *
     * @return The awards
     */
    public String getAwards() {
        return awards;
    }

    /**
     * 所得奖项
     *
     * @param awards 所得奖项
     */
    public void setAwards(String awards) {
        this.awards = awards;
    }

    /**
     * 工作履历
     *
     * @return The careerExperience
     */
    public String getCareerExperience() {
        return careerExperience;
    }

    /**
     * 工作履历
     *
     * @param careerExperience 工作履历
     */
    public void setCareerExperience(String careerExperience) {
        this.careerExperience = careerExperience;
    }

    /**
     * 工作证明string数组
     *
     * @return The careerImages
     */
    public List<String> getCareerImages() {
        return careerImages;
    }

    /**
     * 工作证明string数组
     *
     * @param careerImages 工作证明string数组
     */
    public void setCareerImages(List<String> careerImages) {
        this.careerImages = careerImages;
    }

    /**
     * 技能证书
     *
     * @return The certificate
     */
    public String getCertificate() {
        return certificate;
    }

    /**
     * 技能证书
     *
     * @param certificate 技能证书
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    /**
     * 技能证书图片数组
     *
     * @return The certificateImages
     */
    public List<String> getCertificateImages() {
        return certificateImages;
    }

    /**
     * 技能证书图片数组
     *
     * @param certificateImages 技能证书图片数组
     */
    public void setCertificateImages(List<String> certificateImages) {
        this.certificateImages = certificateImages;
    }

    /**
     * 是否显示教育经历
     *
     * @return The isShowEducation
     */
    public Boolean getIsShowEducation() {
        return isShowEducation;
    }

    /**
     * 是否显示教育经历
     *
     * @param isShowEducation 是否显示教育经历
     */
    public void setIsShowEducation(Boolean isShowEducation) {
        this.isShowEducation = isShowEducation;
    }

    /**
     * 项目经验
     *
     * @return The projectExperience
     */
    public String getProjectExperience() {
        return projectExperience;
    }

    /**
     * 项目经验
     *
     * @param projectExperience 项目经验
     */
    public void setProjectExperience(String projectExperience) {
        this.projectExperience = projectExperience;
    }

    /**
     * 资质证书
     *
     * @return The qualificationCertificate
     */
    public String getQualificationCertificate() {
        return qualificationCertificate;
    }

    /**
     * 资质证书
     *
     * @param qualificationCertificate 资质证书
     */
    public void setQualificationCertificate(String qualificationCertificate) {
        this.qualificationCertificate = qualificationCertificate;
    }

    /**
     * 资质证书string数组
     *
     * @return The qualificationImages
     */
    public List<String> getQualificationImages() {
        return qualificationImages;
    }

    /**
     * 资质证书string数组
     *
     * @param qualificationImages 资质证书string数组
     */
    public void setQualificationImages(List<String> qualificationImages) {
        this.qualificationImages = qualificationImages;
    }

    /**
     * 简介
     *
     * @return The readme
     */
    public String getReadme() {
        return readme;
    }

    /**
     * 简介
     *
     * @param readme 简介
     */
    public void setReadme(String readme) {
        this.readme = readme;
    }

    /**
     * 社交帐号
     *
     * @return The socialAccount
     */
    public String getSocialAccount() {
        return socialAccount;
    }

    /**
     * 社交帐号
     *
     * @param socialAccount 社交帐号
     */
    public void setSocialAccount(String socialAccount) {
        this.socialAccount = socialAccount;
    }

}

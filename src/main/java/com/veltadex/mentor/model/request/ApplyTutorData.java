/*
 * Holds one tutor application as plain fields: contact details, background fields, an avatar, a
 * link and the first topic's title, description and duration. The class is final and has no logic;
 * setters fill it. Getters exist for only eight fields (realname, mobile, city, email, title,
 * seniority, topic_description and description), so those are the only values Java code can read
 * back, for example to prefill the form.
 */
package com.veltadex.mentor.model.request;

/**
 * A tutor application: the applicant's details and first topic, sent as the JSON body of the
 * application and read back to prefill the form (field names are the JSON keys).
 */
public final class ApplyTutorData {

    /**
     * The strings stay null until their setter runs.
     */
    private String realname;

    private String mobile;

    private String city;

    private String email;

    private String title;

    private String occupation;

    private String social_account;

    private String seniority;

    private String know_from;

    private String meet_location;

    private String card;

    private String reference_name;

    private String individual_tutor_avatar;

    private String individual_related_link;

    private String topic_title;

    private String topic_description;

    /**
     * This is an int, so a duration that is never set reads 0 and can't be told apart from an
     * explicit zero; no unit is fixed here.
     */
    private int topic_duration;

    private String description;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * From here until getTopic_description the setters have no matching getter, so these values
     * can't be read back through this class's methods.
     */
    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setSocial_account(String social_account) {
        this.social_account = social_account;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public void setKnow_from(String know_from) {
        this.know_from = know_from;
    }

    public void setMeet_location(String meet_location) {
        this.meet_location = meet_location;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setReference_name(String reference_name) {
        this.reference_name = reference_name;
    }

    public void setIndividual_tutor_avatar(String individual_tutor_avatar) {
        this.individual_tutor_avatar = individual_tutor_avatar;
    }

    public void setIndividual_related_link(String individual_related_link) {
        this.individual_related_link = individual_related_link;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_description() {
        return topic_description;
    }

    public void setTopic_description(String topic_description) {
        this.topic_description = topic_description;
    }

    /**
     * Setting the duration overwrites the old value, and there is no range check.
     */
    public void setTopic_duration(int topic_duration) {
        this.topic_duration = topic_duration;
    }

    /**
     * description is a separate field from topic_description; setting one leaves the other
     * untouched.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

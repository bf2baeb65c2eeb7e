/*
 * Holds one job entry of a mentor's profile, mapped by Gson from the keys named in each
 * @SerializedName. It has the same id and date-pair shape as Education, with company and
 * occupation in place of school and degree.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class Job {

    @SerializedName("id")
    private Integer id;
    @SerializedName("company")
    private String company;
    @SerializedName("occupation")
    private String occupation;
    /**
     * dateStart and dateEnd are kept as raw strings, with no parsing or ordering check.
     */
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("date_end")
    private String dateEnd;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }
}

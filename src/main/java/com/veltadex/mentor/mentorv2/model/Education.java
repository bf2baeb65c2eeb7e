/*
 * Maps one education entry of a mentor profile into a boxed id, a school, a degree, and start and
 * end dates, each bound to a JSON key by Gson.
 */
package com.veltadex.mentor.mentorv2.model;

import com.google.gson.annotations.SerializedName;

public class Education {

    /**
     * Integer, so an entry built with setters and never given an id keeps null.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("school")
    private String school;
    @SerializedName("degree")
    private String degree;
    /**
     * Both dates are kept as raw strings; nothing here parses them or checks that dateStart comes
     * before dateEnd.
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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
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

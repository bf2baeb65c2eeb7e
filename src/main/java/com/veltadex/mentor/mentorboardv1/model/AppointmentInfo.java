/*
 * Holds one float that Gson reads from and writes to the "appointment_limit" JSON key; it stays
 * null when that key is absent.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 学生身份指定导师可预约时间
 *
 */
public class AppointmentInfo {
  @SerializedName("appointment_limit")
  private Float appointmentLimit;

  public Float getAppointmentLimit() {
    return appointmentLimit;
  }

  /**
   * 学生身份指定导师可预约时间
   */
  public void setAppointmentLimit(Float appointmentLimit) {
    this.appointmentLimit = appointmentLimit;
  }
}

/*
 * Gson-mapped bundle of five strings about meeting duration: three prompt texts, the chosen
 * duration and the meet type. Every value, the duration choice included, is kept as the String
 * Gson reads, with no parsing or checks in the accessors.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * default  默认服务时长提示 info  进阶服务时长提示 info
 *
 */
public class MeetDurationSettings {
  @SerializedName("detail_duration_info")
  private String detailDurationInfo;

  /**
   * Held as a String rather than a number, so any arithmetic on the chosen duration must parse it
   * first; a missing key leaves it null.
   */
  @SerializedName("duration_choice")
  private String durationChoice;

  @SerializedName("meet_type")
  private String meetType;

  @SerializedName("self_duration_info")
  private String selfDurationInfo;

  /**
   * The JSON key is spelled "sysinfo_duration_info" while the field and accessors use sysInfo, so
   * a rename must keep the annotation value unchanged.
   */
  @SerializedName("sysinfo_duration_info")
  private String sysInfoDurationInfo;

  /**
   * 默认显示服务时长提示语（可自定义）
   */
  public String getDetailDurationInfo() {
    return detailDurationInfo;
  }

  /**
   * 默认显示服务时长提示语（可自定义）
   */
  public void setDetailDurationInfo(String detailDurationInfo) {
    this.detailDurationInfo = detailDurationInfo;
  }

  /**
   * 本次服务选择时长
   */
  public String getDurationChoice() {
    return durationChoice;
  }

  /**
   * 本次服务选择时长
   */
  public void setDurationChoice(String durationChoice) {
    this.durationChoice = durationChoice;
  }

  public String getMeetType() {
    return meetType;
  }

  public void setMeetType(String meetType) {
    this.meetType = meetType;
  }

  /**
   * 自定义时长提示语(导师指定)
   */
  public String getSelfDurationInfo() {
    return selfDurationInfo;
  }

  /**
   * 自定义时长提示语(导师指定)
   */
  public void setSelfDurationInfo(String selfDurationInfo) {
    this.selfDurationInfo = selfDurationInfo;
  }

  /**
   * 固定规则：指定每次服务半小时，最多 xx 次/周
   */
  public String getSysInfoDurationInfo() {
    return sysInfoDurationInfo;
  }

  /**
   * 固定规则：指定每次服务半小时，最多 xx 次/周
   */
  public void setSysInfoDurationInfo(String sysInfoDurationInfo) {
    this.sysInfoDurationInfo = sysInfoDurationInfo;
  }
}

/*
 * Gson-mapped holder of three strings whose Java names differ from their JSON keys: wxID maps to
 * "wx_num", wxQR to "wx_image" and headerImg to "header_image", so anything reading the raw JSON
 * must use the keys.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 会务微信客服信息
 *
 */
public class EnterpriseServiceWX {
  @SerializedName("wx_num")
  private String wxID;

  @SerializedName("wx_image")
  private String wxQR;

  @SerializedName("header_image")
  private String headerImg;

  public String getWxID() {
    return wxID;
  }

  public void setWxID(String wxID) {
    this.wxID = wxID;
  }

  public String getWxQR() {
    return wxQR;
  }

  public void setWxQR(String wxQR) {
    this.wxQR = wxQR;
  }

  public String getHeaderImg() {
    return headerImg;
  }

  public void setHeaderImg(String headerImg) {
    this.headerImg = headerImg;
  }
}

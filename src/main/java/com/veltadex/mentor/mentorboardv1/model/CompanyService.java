/*
 * Gson-mapped pair of strings, an image path and a link, bound to "service_image" and
 * "service_url"; the accessors only store and return the fields, which stay null when a key is
 * missing from the JSON.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页服务图片对象
 *
 */
public class CompanyService {
  @SerializedName("service_image")
  private String serviceImage;

  @SerializedName("service_url")
  private String serviceUrl;

  public void setServiceImage(String serviceImage) {
    this.serviceImage = serviceImage;
  }

  public void setServiceUrl(String serviceUrl) {
    this.serviceUrl = serviceUrl;
  }

  /**
   * 图片路径
   * @return serviceImage
   */
  public String getServiceImage() {
    return serviceImage;
  }

  /**
   * 跳转路径
   * @return serviceUrl
   */
  public String getServiceUrl() {
    return serviceUrl;
  }
}

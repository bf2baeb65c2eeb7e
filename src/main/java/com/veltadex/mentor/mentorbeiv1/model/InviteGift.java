/*
 * One entry of the invitee list as Gson reads it: the amount, the gift_type string and an Invitee
 * object, each null when its JSON key is absent.
 */
package com.veltadex.mentor.mentorbeiv1.model;

import com.google.gson.annotations.SerializedName;

public class InviteGift {

  @SerializedName("amount")
  private Integer amount;
  @SerializedName("gift_type")
  private String giftType;
  @SerializedName("invitee")
  private Invitee invitee;

  public Integer getAmount() {
    return amount;
  }

  public void setAmount(Integer amount) {
    this.amount = amount;
  }

  public String getGiftType() {
    return giftType;
  }

  public void setGiftType(String giftType) {
    this.giftType = giftType;
  }

  public Invitee getInvitee() {
    return invitee;
  }

  public void setInvitee(Invitee invitee) {
    this.invitee = invitee;
  }

}

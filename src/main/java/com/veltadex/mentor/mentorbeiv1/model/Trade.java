/*
 * One trade record as Gson reads it from the trades endpoint: amount, creation date, gift, payee
 * and payer accounts, trade type and uid, each bound to its snake_case JSON key by
 * @SerializedName.
 */
package com.veltadex.mentor.mentorbeiv1.model;

import com.google.gson.annotations.SerializedName;

public class Trade {

  /**
   * Boxed, so null when the key is missing; unboxing without a check throws.
   */
  @SerializedName("amount")
  private Integer amount;
  /**
   * Kept as the raw string from the JSON; no date parsing happens here.
   */
  @SerializedName("date_created")
  private String dateCreated;
  @SerializedName("gift")
  private Gift gift;
  @SerializedName("payee")
  private Account payee;
  @SerializedName("payer")
  private Account payer;
  /**
   * Plain string; no set of allowed values is enforced here.
   */
  @SerializedName("trade_type")
  private String tradeType;
  @SerializedName("uid")
  private String uid;

  public Integer getAmount() {
    return amount;
  }

  public void setAmount(Integer amount) {
    this.amount = amount;
  }

  public String getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(String dateCreated) {
    this.dateCreated = dateCreated;
  }

  public Gift getGift() {
    return gift;
  }

  public void setGift(Gift gift) {
    this.gift = gift;
  }

  public Account getPayee() {
    return payee;
  }

  public void setPayee(Account payee) {
    this.payee = payee;
  }

  public Account getPayer() {
    return payer;
  }

  public void setPayer(Account payer) {
    this.payer = payer;
  }

  public String getTradeType() {
    return tradeType;
  }

  public void setTradeType(String tradeType) {
    this.tradeType = tradeType;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

}

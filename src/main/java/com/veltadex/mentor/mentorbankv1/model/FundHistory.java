/*
 * Holds one fund-history record parsed from JSON with Gson, where each @SerializedName binds a
 * snake_case key such as date_created or order_id to its field; the getters and setters only read
 * and write those fields.
 */
package com.veltadex.mentor.mentorbankv1.model;

import com.google.gson.annotations.SerializedName;

public class FundHistory {

    /**
     * Boxed Integer, so a missing or null amount key leaves it null rather than 0, and unboxing it
     * without a check throws.
     */
    @SerializedName("amount")
    private Integer amount;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("fund_type")
    private String fundType;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("payer")
    private Account payer;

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

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Account getPayer() {
        return payer;
    }

    public void setPayer(Account payer) {
        this.payer = payer;
    }

}

/*
 * Describes the price of a meet as Gson maps it: the current and original price, a pay type, and a
 * discount state given as an on/off flag with total and remaining counts. Nothing here computes or
 * checks one value from another; for example, leftDiscountCount is not reduced when price is read.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description 邀约价格
 */
public class MeetPrice {


    @SerializedName("discount_count")
    //折扣次数
    private Integer discountCount;
    @SerializedName("is_open_discount")
    //是否在打折
    private Boolean isOpenDiscount;
    @SerializedName("left_discount_count")
    //剩余折扣次数
    private Integer leftDiscountCount;
    /**
     * Prices are whole numbers held as Integer; a JSON price with a fractional part cannot be
     * parsed into these fields, and a missing price reads back as null.
     */
    @SerializedName("original_price")
    //原价
    private Integer originalPrice;
    //支付类型
    @SerializedName("pay_type")
    private String payType;
    //价格
    @SerializedName("price")
    private Integer price;


    public Integer getDiscountCount() {
        return discountCount;
    }

    public void setDiscountCount(Integer discountCount) {
        this.discountCount = discountCount;
    }


    public Boolean getIsOpenDiscount() {
        return isOpenDiscount;
    }

    public void setIsOpenDiscount(Boolean isOpenDiscount) {
        this.isOpenDiscount = isOpenDiscount;
    }


    public Integer getLeftDiscountCount() {
        return leftDiscountCount;
    }

    public void setLeftDiscountCount(Integer leftDiscountCount) {
        this.leftDiscountCount = leftDiscountCount;
    }


    public Integer getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Integer originalPrice) {
        this.originalPrice = originalPrice;
    }


    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }


    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

}

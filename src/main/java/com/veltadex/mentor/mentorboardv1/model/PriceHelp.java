/*
 * Gson-mapped question and answer pair bound to "price_question" and "price_answer"; each field
 * stays null when its key is absent, and the accessors do no checks.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;

/**
 * 价格修订问题解答
 *
 */
public class PriceHelp {
  @SerializedName("price_question")
  private String priceQuestion;

  @SerializedName("price_answer")
  private String priceAnswer;

  /**
   * 问题
   */
  public String getPriceQuestion() {
    return priceQuestion;
  }

  public void setPriceQuestion(String priceQuestion) {
    this.priceQuestion = priceQuestion;
  }

  /**
   * 回答
   */
  public String getPriceAnswer() {
    return priceAnswer;
  }

  public void setPriceAnswer(String priceAnswer) {
    this.priceAnswer = priceAnswer;
  }
}

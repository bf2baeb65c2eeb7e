/*
 * Tracks the state of a verification-code input: whether the countdown timer has finished and what
 * the user has typed so far, with a Gson key for each field.
 */
package com.veltadex.mentor.feature.login.model.datahelper;

import com.google.gson.annotations.SerializedName;

/**
 * Description：记录验证码输入状态的辅助类
 */
public class VerificationCodeDataHelper {

    /**
     * 计时 Timer 是否结束
     */
    @SerializedName("is_count_timer_finish")
    private boolean isCountTimerFinish;

    /**
     * 用户输入的内容
     */
    @SerializedName("input_string")
    private String inputString = null;


    /**
     * False until setCountTimerFinish(true) is called, since a boolean field starts as false.
     */
    public boolean isCountTimerFinish() {
        return isCountTimerFinish;
    }

    public void setCountTimerFinish(boolean countTimerFinish) {
        isCountTimerFinish = countTimerFinish;
    }

    public void setInputString(String inputString) {
        this.inputString = inputString;
    }

    /**
     * Null until setInputString is first called.
     */
    public String getInputString() {
        return inputString;
    }
}

/*
 * Gson model for one entry of the user_fund_history list that OLDApi returns. Each field is bound
 * to a JSON key through @SerializedName and exposed through a plain getter and setter, with no
 * logic or validation. Two nested interfaces hold string constants: Type for entry kinds and
 * FilterType for list filters. Dates stay as raw strings and are never parsed here.
 */
package com.veltadex.mentor.mentorold.model;

import com.google.gson.annotations.SerializedName;

public final class UserFundHistory {

    /**
     * Fields declared in an interface are implicitly public static final. These are compile-time
     * constants that callers inline, so changing a value means rebuilding the code that uses it.
     * Type.WITHDRAW and FilterType.WITHDRAW hold the same string.
     */
    public interface Type {

        String REFUND = "refund"; // 退款

        String ALLOWANCE = "allowance";

        String PAY = "pay";

        String WITHDRAW = "withdraw";

        String MET = "met";

        String ZHI_PAY = "zhi_pay";

        String ZHI_DONE = "zhi_done";

        String ZHI_REFUND = "zhi_refund";

        String GROUP_MET = "group_met";

        String GROUP_PAY = "group_pay";

        String GROUP_PENALTY = "group_penalty";

        String GROUP_REFUND = "group_refund";

    }

    /**
     * OLDApi's docs point its type query parameter on getUserFundHistoryList here. These constants
     * are inlined into callers just like the ones in Type.
     */
    public interface FilterType {

        String ALL = "";

        String WITHDRAW = "withdraw"; // 提现

        String INCOME = "income"; //  收入

        String OUTCOME = "outcome"; // 支出

    }

    @SerializedName("id")
    private int id;

    @SerializedName("user_id")
    private int user_id;

    @SerializedName("type")
    private String type;

    /**
     * Stored as a raw int exactly as received; the code does no scaling or unit conversion.
     */
    @SerializedName("amount")
    private int amount;

    @SerializedName("order_id")
    private String order_id;

    /**
     * Kept as an unparsed string; any date handling is left to the caller.
     */
    @SerializedName("payoff_date_created")
    private String payoff_date_created;

    @SerializedName("payoff_date_updated")
    private String payoff_date_updated;

    /**
     * An int, unlike the string ids such as order_id, so an absent payoff_id reads as 0 rather
     * than null.
     */
    @SerializedName("payoff_id")
    private int payoff_id;

    @SerializedName("zhi_id")
    private String zhi_id;

    @SerializedName("zhi_user_id")
    private int zhi_user_id;

    @SerializedName("meet_group_id")
    private String meet_group_id;

    @SerializedName("date_created")
    private String date_created;

    @SerializedName("payoff_status")
    private String payoff_status;

    @SerializedName("payoff_comment")
    private String payoff_comment;

    @SerializedName("receipt_type")
    private String receipt_type;

    @SerializedName("receipt_account")
    private String receipt_account;

    @SerializedName("receipt_account_name")
    private String receipt_account_name;

    @SerializedName("meet_seller_realname")
    private String meet_seller_realname;

    @SerializedName("meet_bull_realname")
    private String meet_bull_realname;

    @SerializedName("meet_status")
    private String meet_status;

    @SerializedName("zhi_user_realname")
    private String zhi_user_realname;

    @SerializedName("meet_topic_type")
    private String meet_topic_type;

    /**
     * A primitive boolean, so an entry without this key reads as false.
     */
    @SerializedName("has_reddot")
    private boolean has_reddot;

    /**
     * Every accessor below only reads or writes its field. Setters change this object alone and
     * send nothing back to the server.
     */
    public String getMeet_topic_type() {
        return meet_topic_type;
    }

    public void setMeet_topic_type(String meet_topic_type) {
        this.meet_topic_type = meet_topic_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getPayoff_id() {
        return payoff_id;
    }

    public void setPayoff_id(int payoff_id) {
        this.payoff_id = payoff_id;
    }

    public String getZhi_id() {
        return zhi_id;
    }

    public void setZhi_id(String zhi_id) {
        this.zhi_id = zhi_id;
    }

    public int getZhi_user_id() {
        return zhi_user_id;
    }

    public void setZhi_user_id(int zhi_user_id) {
        this.zhi_user_id = zhi_user_id;
    }

    public String getMeet_group_id() {
        return meet_group_id;
    }

    public void setMeet_group_id(String meet_group_id) {
        this.meet_group_id = meet_group_id;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getPayoff_status() {
        return payoff_status;
    }

    public void setPayoff_status(String payoff_status) {
        this.payoff_status = payoff_status;
    }

    public String getPayoff_comment() {
        return payoff_comment;
    }

    public void setPayoff_comment(String payoff_comment) {
        this.payoff_comment = payoff_comment;
    }

    public String getReceipt_type() {
        return receipt_type;
    }

    public void setReceipt_type(String receipt_type) {
        this.receipt_type = receipt_type;
    }

    public String getReceipt_account() {
        return receipt_account;
    }

    public void setReceipt_account(String receipt_account) {
        this.receipt_account = receipt_account;
    }

    public String getReceipt_account_name() {
        return receipt_account_name;
    }

    public void setReceipt_account_name(String receipt_account_name) {
        this.receipt_account_name = receipt_account_name;
    }

    public String getMeet_seller_realname() {
        return meet_seller_realname;
    }

    public void setMeet_seller_realname(String meet_seller_realname) {
        this.meet_seller_realname = meet_seller_realname;
    }

    public String getMeet_bull_realname() {
        return meet_bull_realname;
    }

    public void setMeet_bull_realname(String meet_bull_realname) {
        this.meet_bull_realname = meet_bull_realname;
    }

    public String getMeet_status() {
        return meet_status;
    }

    public void setMeet_status(String meet_status) {
        this.meet_status = meet_status;
    }

    public String getZhi_user_realname() {
        return zhi_user_realname;
    }

    public void setZhi_user_realname(String zhi_user_realname) {
        this.zhi_user_realname = zhi_user_realname;
    }

    /**
     * Named with the is prefix because the field is boolean.
     */
    public boolean isHas_reddot() {
        return has_reddot;
    }

    public void setHas_reddot(boolean has_reddot) {
        this.has_reddot = has_reddot;
    }

    /**
     * Returns the raw string from JSON, or null when the key was absent.
     */
    public String getPayoff_date_created() {
        return payoff_date_created;
    }

    public void setPayoff_date_created(String payoff_date_created) {
        this.payoff_date_created = payoff_date_created;
    }

    /**
     * Like payoff_date_created, this is an unparsed string and may be null.
     */
    public String getPayoff_date_updated() {
        return payoff_date_updated;
    }

    public void setPayoff_date_updated(String payoff_date_updated) {
        this.payoff_date_updated = payoff_date_updated;
    }
}

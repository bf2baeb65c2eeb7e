/*
 * Records one fund history entry for a user: its type and int amount, links to an order, payoff,
 * zhi, zhi user and meet group, plus payoff, receipt and meet details and a red-dot flag. Every
 * field is a plain accessor-backed value with no validation, and dates and statuses are kept as
 * raw strings. The nested Type and FilterType interfaces gather string codes; setType() accepts
 * any text, so nothing holds type to those codes.
 */
package com.veltadex.mentor.model;

public final class UserFundHistory {
    /**
     * int ids such as user_id, payoff_id and zhi_user_id read 0 when unset, while string links
     * such as order_id and zhi_id read null.
     */
    private int id;
    private int user_id;
    private String type;
    /**
     * No sign or range check; whether an entry adds or removes funds is not decided in this class.
     */
    private int amount;
    private String order_id;
    private int payoff_id;
    private String zhi_id;
    private int zhi_user_id;
    private String meet_group_id;
    /**
     * Raw text, as are the payoff dates below; nothing here parses, formats or orders them.
     */
    private String date_created;
    /**
     * Free text; unlike type, no constants for it are declared here.
     */
    private String payoff_status;
    private String payoff_comment;
    private String payoff_date_created;
    private String payoff_date_updated;
    /**
     * Receipt type, account and account name are stored as given, with no format check.
     */
    private String receipt_type;
    private String receipt_account;
    private String receipt_account_name;
    /**
     * Name strings kept apart from the ids they relate to; setting zhi_user_id does not update
     * zhi_user_realname.
     */
    private String meet_seller_realname;
    private String meet_bull_realname;
    private String meet_status;
    private String zhi_user_realname;
    /**
     * Defaults to false; its getter is isHas_reddot().
     */
    private boolean has_reddot;
    /**
     * Declared last but its accessors come first in the class; free text with no constants here.
     */
    private String meet_topic_type;

    public UserFundHistory() {
    }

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

    public boolean isHas_reddot() {
        return has_reddot;
    }

    public void setHas_reddot(boolean has_reddot) {
        this.has_reddot = has_reddot;
    }

    public String getPayoff_date_created() {
        return payoff_date_created;
    }

    public void setPayoff_date_created(String payoff_date_created) {
        this.payoff_date_created = payoff_date_created;
    }

    public String getPayoff_date_updated() {
        return payoff_date_updated;
    }

    public void setPayoff_date_updated(String payoff_date_updated) {
        this.payoff_date_updated = payoff_date_updated;
    }

    /**
     * Twelve codes; compare with equals(), since == on Strings checks references, so a parsed
     * "group_refund" may be a different object from GROUP_REFUND.
     */
    public interface Type {
        String PAY = "pay";                  // 导师见面付款
        String MET = "met";                  // 导师见面入账
        String REFUND = "refund";            // 导师见面退款
        /**
         * Same text as FilterType.WITHDRAW, so a plain string compare cannot tell which interface
         * a value came from.
         */
        String WITHDRAW = "withdraw";        // 提现
        /**
         * GROUP_PAY and GROUP_MET share one note but have distinct codes, group_pay and group_met,
         * mirroring PAY and MET.
         */
        String GROUP_PAY = "group_pay";      // 组队提问
        String GROUP_MET = "group_met";      // 组队提问
        String GROUP_REFUND = "group_refund";   // 组队提问 退款
        String GROUP_PENALTY = "group_penalty";  // 组队提问 赔偿
        String ZHI_DONE = "zhi_done";        // 竞价回答 入账
        String ZHI_PAY = "zhi_pay";          // 竞价回答 付款
        String ZHI_REFUND = "zhi_refund";    // 竞价回答 退款
        String ALLOWANCE = "allowance";      // 补贴
    }

    /**
     * Filter codes are separate from Type codes: only WITHDRAW matches a Type code, while INCOME
     * and OUTCOME match none.
     */
    public interface FilterType {
        String ALL = "";
        String INCOME = "income";          // 收入
        String OUTCOME = "outcome";        // 支出
        String WITHDRAW = "withdraw";      // 提现
    }
}

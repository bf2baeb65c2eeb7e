/*
 * Holds five int counters (balance, meets_count, current_month_meets_count, current_month_rank,
 * join_days) plus the strings tutor_url and city. The ints read 0 and the strings null until set.
 */
package com.veltadex.mentor.model;

public class Milestone {
    private int current_month_meets_count;
    private int balance;
    private int current_month_rank;
    private int join_days;
    private int meets_count;
    private String tutor_url;
    private String city;

    /**
     * Includes every field except city, so city never appears in this text, and lists balance
     * first although it is declared second.
     */
    @Override
    public String toString() {
        return "Milestone{" +
                "balance=" + balance +
                ", current_month_meets_count=" + current_month_meets_count +
                ", current_month_rank=" + current_month_rank +
                ", join_days=" + join_days +
                ", meets_count=" + meets_count +
                ", tutor_url='" + tutor_url + '\'' +
                '}';
    }

    public int getCurrent_month_meets_count() {
        return current_month_meets_count;
    }

    public void setCurrent_month_meets_count(int current_month_meets_count) {
        this.current_month_meets_count = current_month_meets_count;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getCurrent_month_rank() {
        return current_month_rank;
    }

    public void setCurrent_month_rank(int current_month_rank) {
        this.current_month_rank = current_month_rank;
    }

    public int getJoin_days() {
        return join_days;
    }

    public void setJoin_days(int join_days) {
        this.join_days = join_days;
    }

    public int getMeets_count() {
        return meets_count;
    }

    public void setMeets_count(int meets_count) {
        this.meets_count = meets_count;
    }

    public String getTutor_url() {
        return tutor_url;
    }

    public void setTutor_url(String tutor_url) {
        this.tutor_url = tutor_url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

package com.veltadex.mentor.model;

/** A tutor's followers: how many in all, and how many are new since he last looked. */
public class FollowerAndNew {

    private int total_count;
    private int increase_count;

    public int getTotal_count() {
        return total_count;
    }

    public int getIncrease_count() {
        return increase_count;
    }
}

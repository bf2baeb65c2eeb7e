package com.veltadex.mentor.model;

import java.util.List;

/**
 * The user's invitation coupon: whether it can be handed out (is_used), the amounts the inviter
 * (angler) and the invited friend (fish) get, how many friends signed up with it and the reward
 * earned so far, the invitation page url and the invited users.
 */
public class CouponViaInvitation {

    /** A friend who signed up with the invitation. */
    public static class User {

        private String nickname;
        private String avatar;
        private String date_created;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDate_created() {
            return date_created;
        }
    }

    private boolean is_used;
    private int angler_coupon_denomination;
    private int fish_coupon_denomination;
    private int signup_count;
    private int reward;
    private String url;
    private List<User> invited_users;

    public boolean is_used() {
        return is_used;
    }

    public int getAngler_coupon_denomination() {
        return angler_coupon_denomination;
    }

    public int getFish_coupon_denomination() {
        return fish_coupon_denomination;
    }

    public int getSignup_count() {
        return signup_count;
    }

    public int getReward() {
        return reward;
    }

    public String getUrl() {
        return url;
    }

    public List<User> getInvited_users() {
        return invited_users;
    }
}

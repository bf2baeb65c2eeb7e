/*
 * Describes one coupon held by a user: the nested Coupon with its coupon_id, user and creator ids,
 * dates, denomination, order links, status and two flags. Every field has a plain getter and
 * setter with no cross-checks, so values can disagree, such as coupon_id against getCoupon(). The
 * nested Status interface holds three string constants; status itself is a free String, so nothing
 * restricts it to them.
 */
package com.veltadex.mentor.model;

public final class UserCoupon {
    /**
     * Set separately from coupon_id; neither setter updates the other.
     */
    private Coupon coupon;
    private int coupon_id;
    private int id;
    private int user_id;
    /**
     * Kept as raw text, as is date_used; nothing here parses or orders them.
     */
    private String date_created;
    private boolean is_effected;
    private boolean is_expired;
    /**
     * Plain int with no range check; unset it reads 0, so an unset value cannot be told from zero.
     */
    private int denomination;
    private String date_used;
    /**
     * order_id and extend_order_id are strings while the other ids are ints, so an unset order
     * link reads null, not 0.
     */
    private String order_id;
    private String status;
    private String extend_order_id;
    private int creator_id;
    private String used_client;

    public UserCoupon() {
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getDate_used() {
        return date_used;
    }

    public void setDate_used(String date_used) {
        this.date_used = date_used;
    }

    public int getDenomination() {
        return denomination;
    }

    public void setDenomination(int denomination) {
        this.denomination = denomination;
    }

    public String getExtend_order_id() {
        return extend_order_id;
    }

    public void setExtend_order_id(String extend_order_id) {
        this.extend_order_id = extend_order_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Getter named after the field rather than isIs_effected; the same holds for is_expired().
     */
    public boolean is_effected() {
        return is_effected;
    }

    public void setIs_effected(boolean is_effected) {
        this.is_effected = is_effected;
    }

    public boolean is_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsed_client() {
        return used_client;
    }

    public void setUsed_client(String used_client) {
        this.used_client = used_client;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Fields of an interface are implicitly public static final; being Strings, they are compared
     * with equals(), and "used".equals(getStatus()) stays false rather than throwing when status
     * is null.
     */
    public interface Status {
        String USED = "used";
        String USING = "using";
        String UNUSED = "unused";
    }
}

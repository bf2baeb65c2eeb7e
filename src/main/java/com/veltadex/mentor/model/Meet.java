/*
 * Carries one meet record: order and owner details, a status code, price, times, and nested
 * objects for topic, free time, group, cancellation, review and complaint. It implements
 * Parcelable so a Meet can pass between Android components. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and CREATOR is how the platform
 * rebuilds an instance. The nested Status and Role interfaces hold the string codes to compare
 * against status and role values, along with display labels. getStatusStr turns an array of status
 * codes into a repeated query-string fragment.
 */
package com.veltadex.mentor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.group.data.GroupData;

public class Meet implements Parcelable {

    private String order_id;
    private UserInfo2 owner;
    private String owner_weixin;
    private String owner_description;
    private String location;
    private String time;
    private String tutor_remark;
    private String expected_place;
    /**
     * is_partner, is_paid and is_status_updated are primitive booleans, so they are false until
     * set, and each one travels through a Parcel as a single byte.
     */
    private boolean is_partner;
    private String question;
    private String status;
    private String busy_time;
    private Topic topic;
    private String date_created;
    private String url;
    /**
     * price, duration, is_new_messages, free_time_id and coupon_denomination are ints, so they
     * hold 0 until set.
     */
    private int price;
    private String date_updated;
    private int duration;
    private String owner_remark;
    private boolean is_paid;
    private String meet_time;
    private boolean is_status_updated;
    private int is_new_messages;
    private FreeTimePlace free_time;
    private String count_down;
    private int free_time_id;
    private String topic_type;

    /**
     * Like owner, topic and free_time above, these object fields are never written by
     * writeToParcel, and neither is coupon_denomination.
     */
    private GroupData group;
    private CancelResult meet_cancel;//取消原因
    private int coupon_denomination;//优惠券的金额
    private TopicReview review;//评价
    private Complaint complaint;//申诉

    public TopicReview getReview() {
        return review;
    }

    public void setReview(TopicReview review) {
        this.review = review;
    }

    public String getCount_down() {
        return count_down;
    }

    public void setCount_down(String count_down) {
        this.count_down = count_down;
    }

    public int getFree_time_id() {
        return free_time_id;
    }

    public void setFree_time_id(int free_time_id) {
        this.free_time_id = free_time_id;
    }

    public FreeTimePlace getFree_time() {
        return free_time;
    }

    public void setFree_time(FreeTimePlace free_time) {
        this.free_time = free_time;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects that would
     * need a flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 24 values in a fixed order, and the Parcel constructor reads them back in exactly
     * that order. Adding, removing or moving a write without the matching read shifts every later
     * value into the wrong field. owner, topic, free_time, group, meet_cancel, review, complaint,
     * group_id and coupon_denomination are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.busy_time);
        dest.writeString(this.date_created);
        dest.writeString(this.date_updated);
        dest.writeInt(this.duration);
        dest.writeString(this.expected_place);
        // Booleans go out as 1 for true and 0 for false, is_paid first and then is_partner,
        // matching the two readByte calls in the constructor.
        dest.writeByte(this.is_paid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_partner ? (byte) 1 : (byte) 0);
        dest.writeString(this.location);
        dest.writeString(this.order_id);
        dest.writeString(this.owner_description);
        dest.writeString(this.owner_remark);
        dest.writeString(this.owner_weixin);
        dest.writeInt(this.price);
        dest.writeString(this.question);
        dest.writeString(this.status);
        dest.writeString(this.time);
        dest.writeString(this.tutor_remark);
        dest.writeString(this.url);
        dest.writeString(this.meet_time);
        dest.writeByte(this.is_status_updated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.is_new_messages);
        dest.writeString(this.count_down);
        dest.writeInt(this.free_time_id);
        dest.writeString(this.topic_type);
    }

    /**
     * Rebuilds a Meet by reading values in the order writeToParcel wrote them. Fields that were
     * never written keep their defaults, which are null for objects and 0 for coupon_denomination.
     */
    public Meet(Parcel in) {
        this.busy_time = in.readString();
        this.date_created = in.readString();
        this.date_updated = in.readString();
        this.duration = in.readInt();
        this.expected_place = in.readString();
        // Any nonzero byte reads as true, so the 1 or 0 written earlier comes back unchanged.
        this.is_paid = in.readByte() != 0;
        this.is_partner = in.readByte() != 0;
        this.location = in.readString();
        this.order_id = in.readString();
        this.owner_description = in.readString();
        this.owner_remark = in.readString();
        this.owner_weixin = in.readString();
        this.price = in.readInt();
        this.question = in.readString();
        this.status = in.readString();
        this.time = in.readString();
        this.tutor_remark = in.readString();
        this.url = in.readString();
        this.meet_time = in.readString();
        this.is_status_updated = in.readByte() != 0;
        this.is_new_messages = in.readInt();
        this.count_down = in.readString();
        this.free_time_id = in.readInt();
        this.topic_type = in.readString();
    }

    /**
     * Leaves every field at its default so the setters can fill it in afterwards.
     */
    public Meet() {
    }

    public Complaint getComplaint() {
        return complaint;
    }

    public void setComplaint(Complaint complaint) {
        this.complaint = complaint;
    }

    public CancelResult getMeet_cancel() {
        return meet_cancel;
    }

    public void setMeet_cancel(CancelResult meet_cancel) {
        this.meet_cancel = meet_cancel;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * group_id is stored separately from the group object, so setting one does not change the
     * other, and it is not parceled.
     */
    private String group_id;

    public GroupData getGroup() {
        return group;
    }

    public void setGroup(GroupData group_data) {
        this.group = group_data;
    }

    public int getCoupon_denomination() {
        return coupon_denomination;
    }

    public void setCoupon_denomination(int coupon_denomination) {
        this.coupon_denomination = coupon_denomination;
    }

    public String getOwner_weixin() {
        return owner_weixin;
    }

    public void setOwner_weixin(String owner_weixin) {
        this.owner_weixin = owner_weixin;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getBusy_time() {
        return busy_time;
    }

    public void setBusy_time(String busy_time) {
        this.busy_time = busy_time;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getDate_updated() {
        return date_updated;
    }

    public void setDate_updated(String date_updated) {
        this.date_updated = date_updated;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getExpected_place() {
        return expected_place;
    }

    public void setExpected_place(String expected_place) {
        this.expected_place = expected_place;
    }

    public boolean isIs_paid() {
        return is_paid;
    }

    public void setIs_paid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public boolean isIs_partner() {
        return is_partner;
    }

    public void setIs_partner(boolean is_partner) {
        this.is_partner = is_partner;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public UserInfo2 getOwner() {
        return owner;
    }

    public void setOwner(UserInfo2 owner) {
        this.owner = owner;
    }

    public String getOwner_description() {
        return owner_description;
    }

    public void setOwner_description(String owner_description) {
        this.owner_description = owner_description;
    }

    public String getOwner_remark() {
        return owner_remark;
    }

    public void setOwner_remark(String owner_remark) {
        this.owner_remark = owner_remark;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public String getTutor_remark() {
        return tutor_remark;
    }

    public void setTutor_remark(String tutor_remark) {
        this.tutor_remark = tutor_remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMeet_time() {
        return meet_time;
    }

    public void setMeet_time(String meet_time) {
        this.meet_time = meet_time;
    }

    /**
     * This boolean getter is named is_status_updated rather than following the isIs_ pattern used
     * by the others.
     */
    public boolean is_status_updated() {
        return is_status_updated;
    }

    public void setIs_status_updated(boolean is_status_updated) {
        this.is_status_updated = is_status_updated;
    }

    public int getIs_new_messages() {
        return is_new_messages;
    }

    public void setIs_new_messages(int is_new_messages) {
        this.is_new_messages = is_new_messages;
    }

    /**
     * Android looks up this static field by name to rebuild Meets. createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Creator<Meet> CREATOR = new Creator<Meet>() {
        public Meet createFromParcel(Parcel source) {
            return new Meet(source);
        }

        public Meet[] newArray(int size) {
            return new Meet[size];
        }
    };

    /**
     * Interface fields are implicitly public static final, so the entries with and without those
     * modifiers behave the same. Each code has a display label under the same name with an STR_
     * prefix.
     */
    public interface Status {
        String ARRANGING = "arranging";
        String ARRANGED = "arranged";
        String LAUNCH = "launch";
        String CONFIRM = "confirm";
        String CANCELED = "canceled";
        String REFUSED = "refused";
        String DIVERGENT = "divergent";
        String MET = "met";
        String SELLER_MET = "seller_met";
        String SUCCEED = "succeed";
        public static final String PAID = "paid";

        public static final String BULL_ARRANGE = "bull_arrange";   // 学员协商时间中

        public static final String SELLER_ARRANGE = "seller_arrange"; //行家协商时间中

        public static final String BULL_CANCELING = "bull_canceling"; //学员取消中

        public static final String SELLER_CANCELING = "seller_canceling"; //取消中

        /**
         * Labels are not unique: STR_CANCELED and STR_REFUSED share text, as do STR_MET and
         * STR_SELLER_MET, and also STR_PAID, STR_BULL_ARRANGE and STR_SELLER_ARRANGE. A label
         * therefore cannot be mapped back to a single code.
         */
        public static final String STR_ARRANGING = "待学员付款";

        public static final String STR_ARRANGED = "待见面";

        public static final String STR_LAUNCH = "确认新约见";

        public static final String STR_CONFIRM = "待行家提出见面时间和地点";

        public static final String STR_CANCELED = "约见已取消";
        public static final String STR_REFUSED = "约见已取消";

        public static final String STR_DIVERGENT = "未选择时间地点";

        public static final String STR_MET = "等待学员评价";

        public static final String STR_SELLER_MET = "等待学员评价";

        public static final String STR_SUCCEED = "约见已完成 ";

        public static final String STR_PAID = "协商见面时间和地点中";

        public static final String STR_BULL_ARRANGE = "协商见面时间和地点中";   // 学员协商时间中

        public static final String STR_SELLER_ARRANGE = "协商见面时间和地点中";//行家协商时间中

        /**
         * WAITING and the refund codes below follow the same pairing of code and label; only their
         * declaration order differs.
         */
        public static final String WAITING = "waiting";

        public static final String STR_WAITING = "待行家确认";

        public static final String STR_BULL_CANCELING = "学员取消中";

        public static final String STR_SELLER_CANCELING = "行家取消中";

        public static final String STR_REFUNDING = "待退款";

        public static final String REFUNDING = "refunding"; // 待退款
        public static final String STR_REFUNDED = "退款完成";


        public static final String REFUNDED = "refunded"; // 退款完成
    }

    /**
     * The two role codes, held as plain strings.
     */
    public interface Role {
        String BULL = "bull";
        String SELLER = "seller";
    }

    /**
     * getStatusStr writes the literal "status=" itself rather than using this constant, so
     * changing the constant does not change the joined string.
     */
    public static final String KEY_STATUS = "status";

    // joins the statuses as "a&status=b&status=c", without the first "status=" and the last "&"
    public static String getStatusStr(String statusArray[]) {
        // Stays null for a null or empty array, so callers get null rather than an empty string.
        String queryStatus = null;
        if (statusArray != null && statusArray.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < statusArray.length; i++) {
                // Each element is appended unchanged, so nothing is URL-encoded, and a null
                // element becomes the text "null" through StringBuilder.append.
                builder.append("status=").append(statusArray[i]).append("&");
            }
            queryStatus = builder.toString();
            // 7 is the length of "status=", and length() - 1 drops the final "&". For {"paid",
            // "met"} the builder holds "status=paid&status=met&", which becomes "paid&status=met",
            // while {"met"} alone gives "met".
            queryStatus = queryStatus.substring(7, queryStatus.length() - 1);
        }
        return queryStatus;
    }
}

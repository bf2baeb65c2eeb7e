/*
 * Holds the home page's state as one Gson-mapped object. The mentor feed comes from
 * DataListDataHelper, while the fields here hold the banner, tag and featured sections, customer
 * service info, the chosen sort name, the unread counts and a flag. The SerializedName keys are
 * what the JSON carries, so changing a key changes parsed data, while renaming a Java field does
 * not. Accessors store and return fields as they are, except setFilterName, which reports whether
 * the sort name actually changed.
 */
package com.veltadex.mentor.feature.homepage.model.helper;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.mentor.common.model.helper.DataListDataHelper;
import com.veltadex.mentor.mentorboardv1.model.AppCustomerService;
import com.veltadex.mentor.mentorboardv1.model.AppHomeFeatured;
import com.veltadex.mentor.mentorboardv1.model.HomepageTag;
import com.veltadex.mentor.mentorv1.model.Banner;
import com.veltadex.mentor.mentorv1.model.MentorLite;

import java.util.List;

/**
 * State of the home page: the mentor feed (dataList) and the sections above it, the feed's sort
 * name and the unread counts. Saved as JSON with the fragment's state.
 */
public class HomePageDataHelper extends DataListDataHelper<MentorLite> {

    /**
     * Nothing here initialises the lists, so each stays null until set or parsed.
     */
    @SerializedName("home_page_banner_list")
    private List<Banner> homePageBannerList;

    @SerializedName("homepage_tag_list")
    private List<HomepageTag> homepageTagList;

    @SerializedName("album_banner_list")
    private List<AppHomeFeatured> albumBannerList;

    @SerializedName("app_home_featured_title")
    private String appHomeFeaturedTitle;

    @SerializedName("app_customer_service")
    private AppCustomerService appCustomerService;

    /**
     * One of the sort names of MentorFilterListPopupWindow; null means the recommended order.
     */
    @SerializedName("filter_name")
    private String filterName;

    /**
     * A boxed Integer, so an absent key stays null and is told apart from a count of zero.
     */
    @SerializedName("notice_unread_count")
    private Integer noticeUnreadCount;

    @SerializedName("chat_unread_messages_count")
    private Integer chatUnreadMessagesCount;

    /**
     * True when the server answered the feed request with the recommendation it was asked for.
     */
    @SerializedName("is_track_click_feed_event")
    private boolean trackClickFeedEvent;

    public List<Banner> getHomePageBannerList() {
        return homePageBannerList;
    }

    public void setHomePageBannerList(List<Banner> homePageBannerList) {
        this.homePageBannerList = homePageBannerList;
    }

    public List<HomepageTag> getHomepageTagList() {
        return homepageTagList;
    }

    public void setHomepageTagList(List<HomepageTag> homepageTagList) {
        this.homepageTagList = homepageTagList;
    }

    public List<AppHomeFeatured> getAlbumBannerList() {
        return albumBannerList;
    }

    public void setAlbumBannerList(List<AppHomeFeatured> albumBannerList) {
        this.albumBannerList = albumBannerList;
    }

    public String getAppHomeFeaturedTitle() {
        return appHomeFeaturedTitle;
    }

    public void setAppHomeFeaturedTitle(String appHomeFeaturedTitle) {
        this.appHomeFeaturedTitle = appHomeFeaturedTitle;
    }

    public AppCustomerService getAppCustomerService() {
        return appCustomerService;
    }

    public void setAppCustomerService(AppCustomerService appCustomerService) {
        this.appCustomerService = appCustomerService;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * Returns true only when the sort name changed, so the feed needs loading again.
     */
    public boolean setFilterName(String filterName) {
        // TextUtils.equals counts two nulls as equal. Going from recommended (null) to recommended
        // returns false. Going from null to a sort name, or from one name to another, stores the
        // new name and returns true.
        if (TextUtils.equals(this.filterName, filterName)) {
            return false;
        }
        this.filterName = filterName;
        return true;
    }

    public Integer getNoticeUnreadCount() {
        return noticeUnreadCount;
    }

    public void setNoticeUnreadCount(Integer noticeUnreadCount) {
        this.noticeUnreadCount = noticeUnreadCount;
    }

    public Integer getChatUnreadMessagesCount() {
        return chatUnreadMessagesCount;
    }

    public void setChatUnreadMessagesCount(Integer chatUnreadMessagesCount) {
        this.chatUnreadMessagesCount = chatUnreadMessagesCount;
    }

    /**
     * A primitive boolean, so when the key is absent from parsed JSON this reads false.
     */
    public boolean isTrackClickFeedEvent() {
        return trackClickFeedEvent;
    }

    public void setTrackClickFeedEvent(boolean trackClickFeedEvent) {
        this.trackClickFeedEvent = trackClickFeedEvent;
    }
}

package com.veltadex.mentor.api.model;

/** One activity notice of the old message center: its title, text, picture and page. */
public class NotificationItem {

    private int id;
    private String title;
    private String content;
    private String image;
    private String url;
    private String date_created;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getDate_created() {
        return date_created;
    }
}

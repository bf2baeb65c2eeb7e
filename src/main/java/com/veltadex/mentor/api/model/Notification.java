/*
 * No @SerializedName is used, so Gson reads each field from the JSON key equal to its name;
 * renaming a field changes the key it reads.
 */
package com.veltadex.mentor.api.model;

/** One notification of the old notification center (system, zhi or tutor notices). */
public class Notification {

    private int id;
    private String type;
    private String title;
    private String content;
    private String url;
    /**
     * Named like the server's snake_case key so that Gson's default mapping finds it.
     */
    private String date_created;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getDate_created() {
        return date_created;
    }
}

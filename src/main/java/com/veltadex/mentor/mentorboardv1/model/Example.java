/*
 * Gson model for one entry with a title, a content text and up to three image strings in the
 * separate fields image1 to image3. order is kept as a string, so comparing entries by it with
 * String comparison works character by character: "10" sorts before "9" unless the value is parsed
 * to a number first.
 */
package com.veltadex.mentor.mentorboardv1.model;

import com.google.gson.annotations.SerializedName;

public class Example {

    @SerializedName("order")
    private String order;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * The images are three fixed fields rather than a list; an absent image key leaves only that
     * field null while the others are still filled.
     */
    @SerializedName("image1")
    private String image1;
    @SerializedName("image2")
    private String image2;
    @SerializedName("image3")
    private String image3;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }
}

/*
 * Holds one minute entry's text in a single mutable field, which either constructor or the setter
 * can fill.
 */
package com.veltadex.mentor.model.Time;

public class Minute {
    private String content;

    public String getContent() {
        return content;
    }

    public Minute(String content) {
        this.content = content;
    }

    public Minute() {
    }

    public void setContent(String content) {
        this.content = content;
    }
}

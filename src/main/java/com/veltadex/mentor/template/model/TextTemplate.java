package com.veltadex.mentor.template.model;

/** One piece of a text template: its text, and whether the user wrote it himself. */
public class TextTemplate {

    private String text;
    private boolean customized;

    public TextTemplate(String text, boolean customized) {
        this.text = text;
        this.customized = customized;
    }

    public String getText() {
        return text;
    }

    public boolean isCustomized() {
        return customized;
    }

    void set(String text, boolean customized) {
        this.text = text;
        this.customized = customized;
    }
}

/*
 * Extends CustomBoard with a list of banner items, each a static nested holder of eight strings.
 * Every item field carries a @SerializedName value equal to its own name, so Gson keeps reading
 * the same JSON keys even if a field is renamed. Because the item class is static, it can be
 * created without an enclosing MiniprogramBanner instance.
 */
package com.veltadex.mentor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class MiniprogramBanner extends CustomBoard {

    /**
     * values stays null until set, and the setter keeps the caller's list reference, so later
     * changes to that list also show here.
     */
    private List<MiniprogramBannerItem> values;

    public List<MiniprogramBannerItem> getValues() {
        return values;
    }

    public void setValues(List<MiniprogramBannerItem> values) {
        this.values = values;
    }

    /**
     * Every field is a String that starts null. No accessor checks or converts its value, so a
     * missing key simply gives null from the getter.
     */
    public static final class MiniprogramBannerItem {

        /**
         * This is the only key with a capital letter. Gson matches keys case-sensitively, so the
         * annotation has to keep "userName" spelled exactly this way.
         */
        @SerializedName("miniprogram_userName")
        private String miniprogram_userName;
        @SerializedName("miniprogram_path")
        private String miniprogram_path;
        @SerializedName("miniprogram_url")
        private String miniprogram_url;
        @SerializedName("miniprogram_type")
        private String miniprogram_type;
        @SerializedName("miniprogram_description_down")
        private String miniprogram_description_down;
        @SerializedName("miniprogram_description_top")
        private String miniprogram_description_top;
        @SerializedName("miniprogram_description_image")
        private String miniprogram_description_image;
        @SerializedName("miniprogram_home_banner")
        private String miniprogram_home_banner;

        public void setMiniprogram_userName(String miniprogram_userName) {
            this.miniprogram_userName = miniprogram_userName;
        }

        public String getMiniprogram_userName() {
            return miniprogram_userName;
        }

        public void setMiniprogram_path(String miniprogram_path) {
            this.miniprogram_path = miniprogram_path;
        }

        public String getMiniprogram_path() {
            return miniprogram_path;
        }

        public void setMiniprogram_url(String miniprogram_url) {
            this.miniprogram_url = miniprogram_url;
        }

        public String getMiniprogram_url() {
            return miniprogram_url;
        }

        public void setMiniprogram_type(String miniprogram_type) {
            this.miniprogram_type = miniprogram_type;
        }

        public String getMiniprogram_type() {
            return miniprogram_type;
        }

        public void setMiniprogram_description_down(String miniprogram_description_down) {
            this.miniprogram_description_down = miniprogram_description_down;
        }

        public String getMiniprogram_description_down() {
            return miniprogram_description_down;
        }

        public void setMiniprogram_description_top(String miniprogram_description_top) {
            this.miniprogram_description_top = miniprogram_description_top;
        }

        public String getMiniprogram_description_top() {
            return miniprogram_description_top;
        }

        public void setMiniprogram_description_image(String miniprogram_description_image) {
            this.miniprogram_description_image = miniprogram_description_image;
        }

        public String getMiniprogram_description_image() {
            return miniprogram_description_image;
        }

        public void setMiniprogram_home_banner(String miniprogram_home_banner) {
            this.miniprogram_home_banner = miniprogram_home_banner;
        }

        public String getMiniprogram_home_banner() {
            return miniprogram_home_banner;
        }


    }
}

/*
 * Gson model for settings that arrive as one JSON object; every property is nullable and stays
 * null when its key is absent.
 */
package com.veltadex.mentor.mentorboardv1.model

import com.google.gson.annotations.SerializedName

class AppOnlineConfig {

    @SerializedName("featured_title")
    var featuredTitle: String? = null

    /**
     * Nullable Boolean, so callers see null (key missing) and false as different states.
     */
    @SerializedName("is_display_download")
    var isDisplayDownload:Boolean? = null
        /**
         * Private setter: Gson fills it by reflection, and outside code can only read it.
         */
        private set

    @SerializedName("download_guide_image")
    var downloadGuideImage: String? = null
        private set

    @SerializedName("dizhua_appstore_ios_url")
    var dizhuaAppstoreIOSUrl: String? = null

    @SerializedName("draw_rules_title")
    var drawRulesTitle: String? = null

    @SerializedName("draw_rules_content")
    var drawRulesContent: String? = null

    @SerializedName("is_display_miniprogram")
    var isDisplayMiniprogram: Boolean? = null

    @SerializedName("zaihang_miniprogram_id")
    var zaihangMiniprogramId: String? = null

    @SerializedName("zaihang_miniprogram_path")
    var zaihangMiniprogramPath: String? = null
}

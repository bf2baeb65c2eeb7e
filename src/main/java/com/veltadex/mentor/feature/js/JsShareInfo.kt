/*
 * Gson-mapped share settings: icon, friend title and detail, timeline title, link and a show_share
 * flag. Every field is nullable with a null default, so a missing JSON key leaves that field null.
 */
package com.veltadex.mentor.feature.js

import com.google.gson.annotations.SerializedName

data class JsShareInfo(

        // 微信分享图标
        @field:SerializedName("wechat_share_icon")
        val icon: String? = null,

        // 微信好友标题
        @field:SerializedName("wechat_friend_title")
        val title: String? = null,

        // 微信好友内容
        @field:SerializedName("wechat_friend_detail")
        val content: String? = null,

        // 微信朋友圈标题
        @field:SerializedName("wechat_timeline_title")
        val pyq: String? = null,

        // 分享链接
        @field:SerializedName("share_url")
        val url: String? = null,

        @field:SerializedName("show_share")
        val shareEnabled: Boolean? = null)

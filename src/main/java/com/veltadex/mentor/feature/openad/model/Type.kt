/*
 * Defines the string codes for the page an ad opens, in two groups held in the companion of an
 * otherwise empty interface: open-ad redirect types and guidance-ad target types.
 */
package com.veltadex.mentor.feature.openad.model

interface Type {

  companion object {
    /**
     *  打开页面类型
     */
    const val OPEN_AD_REDIRECT_TYPE_JUHUI = "juhui"                     // 聚会
    const val OPEN_AD_REDIRECT_TYPE_JUHUI_DETAIL = "juhui_detail"       // 活动详情页
    const val OPEN_AD_REDIRECT_TYPE_MENTOR_ALBUM = "mentor_album"       // 导师专辑
    const val OPEN_AD_REDIRECT_TYPE_MENTOR_DETAIL = "mentor_detail"     // 导师详情页
    const val OPEN_AD_REDIRECT_TYPE_TOPIC_DETAIL = "topic_detail"       // 用户日记正文页
    const val OPEN_AD_REDIRECT_TYPE_URL = "url"                         // 网页

    /**
     *  打开页面类型
     */
    const val GUIDANCE_AD_TARGET_TYPE_ALBUM = "album"                       // 导师专辑
    const val GUIDANCE_AD_TARGET_TYPE_CATEGORY = "category"                 // 分类页面
    /**
     * Equal to OPEN_AD_REDIRECT_TYPE_MENTOR_DETAIL, and the two url constants also match, so a
     * value alone does not show its group.
     */
    const val GUIDANCE_AD_TARGET_TYPE_MENTOR_DETAIL = "mentor_detail"       // 导师详情页
    const val GUIDANCE_AD_TARGET_TYPE_URL = "url"                           // 网页

  }
}

package com.veltadex.mentor.feature.business

import android.net.Uri

/**
 * Builds the web addresses of the enterprise service pages: one enterprise topic, and the
 * enterprise service plan (all enterprise topics). The Sensors source of the click goes along as
 * query parameters (from, from_category, from_content, from_order, from_tag); null ones are left
 * out.
 */
object BusinessApiHelper {

    private const val BUSINESS_WEB_URL = "https://www.mentor.example/webapp/business"

    @JvmStatic
    @JvmOverloads
    fun getTopicDetailUrl(topicId: Int,
                          saFrom: String?,
                          saFromCategory: Int? = null,
                          saFromContent: String? = null,
                          saFromOrder: String? = null,
                          saFromTag: String? = null): String {
        return buildUrl("$BUSINESS_WEB_URL/topics/$topicId",
                saFrom, saFromCategory, saFromContent, saFromOrder, saFromTag)
    }

    @JvmStatic
    @JvmOverloads
    fun getTopicAlbumUrl(saFrom: String?,
                         saFromCategory: Int? = null,
                         saFromContent: String? = null,
                         saFromOrder: String? = null,
                         saFromTag: String? = null): String {
        return buildUrl("$BUSINESS_WEB_URL/topics",
                saFrom, saFromCategory, saFromContent, saFromOrder, saFromTag)
    }

    private fun buildUrl(url: String,
                         saFrom: String?,
                         saFromCategory: Int?,
                         saFromContent: String?,
                         saFromOrder: String?,
                         saFromTag: String?): String {
        val builder = Uri.parse(url).buildUpon()
        listOf("from" to saFrom,
                "from_category" to saFromCategory?.toString(),
                "from_content" to saFromContent,
                "from_order" to saFromOrder,
                "from_tag" to saFromTag).forEach { (key, value) ->
            if (value != null) {
                builder.appendQueryParameter(key, value)
            }
        }
        return builder.build().toString()
    }
}

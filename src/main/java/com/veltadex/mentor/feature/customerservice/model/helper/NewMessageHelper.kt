/*
 * Reads the msgtype JSON attribute of a chat message and looks only at its articles array, and
 * only when that array has exactly one entry. From that entry it either takes the extra_type
 * string or parses the whole entry with Gson into NewArticle<MentorCard>. Every lookup or parse
 * failure, including a missing attribute, is caught and returns null instead of throwing.
 */
package com.veltadex.mentor.feature.customerservice.model.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.feature.customerservice.model.MentorCard
import com.veltadex.mentor.feature.customerservice.model.NewArticle
import com.hyphenate.chat.Message

/**
 * 根据articles中extra_type的值区分新类型消息
 */
object NewMessageHelper {

    const val MENTOR_CARD = "mentor_card"

    /**
     * extra_type values that isNewArticle accepts.
     */
    private val EXTRA_TYPE_LIST = arrayOf(MENTOR_CARD)

    /**
     * @return 返回值参考上述常量String值，可能为null
     */
    fun getExtraType(message: Message?): String? {
        return try {
            val response = message?.getJSONObjectAttribute("msgtype")
            val articles = response?.getJSONArray("articles")
            // An array with zero entries, or with two or more, yields null.
            if (articles != null && articles.length() == 1) {
                articles.getJSONObject(0)?.getString("extra_type")
            } else null
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * @return true意味着该消息是此类管理的新类型消息
     */
    fun isNewArticle(message: Message): Boolean {
        // contains(null) is false, so a message without a readable extra_type is never a new
        // article.
        return EXTRA_TYPE_LIST.contains(getExtraType(message))
    }

    /**
     * 解析为MentorCard类型
     * @return 解析失败时为null
     */
    fun getNewArticleWithMentorCard(message: Message?): NewArticle<MentorCard>? {
        return try {
            val response = message?.getJSONObjectAttribute("msgtype")
            val articles = response?.getJSONArray("articles")
            if (articles != null && articles.length() == 1) {
                // The single entry's raw JSON text is parsed; a syntax error throws and the catch
                // below returns null.
                Gson().fromJson<NewArticle<MentorCard>>(articles.getString(0),
                    object: TypeToken<NewArticle<MentorCard>>(){}.type)
            } else null
        } catch (ex: Exception) {
            null
        }
    }
}

package com.veltadex.mentor.core.maskedball.chat.helper

import com.veltadex.mentor.mentorflashtalkv2.model.Question

/**
 * A row of a room's topic list: a header (its title) or one question.
 */
class TopicItem private constructor(private val headerTitle: String?, private val question: Question?) {

    fun isHeader(): Boolean = question == null

    fun getHeaderTitle(): String? = headerTitle

    fun getQuestion(): Question = question!!

    companion object {
        fun header(title: String) = TopicItem(title, null)

        fun question(question: Question) = TopicItem(null, question)
    }
}

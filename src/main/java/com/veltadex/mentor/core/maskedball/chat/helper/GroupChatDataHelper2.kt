package com.veltadex.mentor.core.maskedball.chat.helper

import com.veltadex.mentor.mentorflashtalkv2.model.TopicListResult

/**
 * A room's topic list as the owner orders it: a header row, then the questions in the order
 * shown (dragging changes it in place), plus whether the room is open.
 */
class GroupChatDataHelper2() {

    private var roomOpen: Boolean = false

    private var topicItems: MutableList<TopicItem> = mutableListOf()

    /** The question ids in the order the server gave. */
    private var originalQuestionIds: List<String> = emptyList()

    constructor(result: TopicListResult) : this() {
        roomOpen = result.isOpen == true
        val questions = result.questions.orEmpty().filterNotNull()
        topicItems = mutableListOf(TopicItem.header("共 ${questions.size} 个话题，长按拖动调整顺序"))
        questions.forEach { topicItems.add(TopicItem.question(it)) }
        originalQuestionIds = questions.map { it.id }
    }

    fun isRoomOpen(): Boolean = roomOpen

    fun getTopicItems(): MutableList<TopicItem>? = topicItems

    fun isOrderChanged(): Boolean =
            topicItems.filter { !it.isHeader() }.map { it.getQuestion().id } != originalQuestionIds
}

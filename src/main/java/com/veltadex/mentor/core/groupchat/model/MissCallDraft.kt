package com.veltadex.mentor.core.groupchat.model

import com.veltadex.mentor.common.storage.DraftStorageHelper

/**
 * How many group voice calls of one conversation (topic) the user missed or declined.
 */
class MissCallDraft(private val conversationId: String) : DraftStorageHelper.Draft {

    var count: Int = 0

    override val draftKey: String
        get() = conversationId
}

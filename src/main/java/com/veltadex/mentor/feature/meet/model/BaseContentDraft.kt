/*
 * A draft with optional text content, matched to stored drafts by its draft id alone.
 */
package com.veltadex.mentor.feature.meet.model

import com.veltadex.mentor.common.helper.SPDraftHelper

/**
 * base的草稿
 */
class BaseContentDraft(private val draftId: String) : SPDraftHelper.SPBaseModel {
    var content: String? = null

    override fun equals(spBaseModel: SPDraftHelper.SPBaseModel): Boolean = when {
        this === spBaseModel -> true
        else -> (spBaseModel as? BaseContentDraft)?.let {
            it.draftId == this.draftId
        } ?: false
    }
}

/*
 * Draft for the after-call tips of one meet; it equals another model only when that model is this
 * class with the same meetId.
 */
package com.veltadex.mentor.feature.meet.model

import com.veltadex.mentor.common.helper.SPDraftHelper

class MeetCallTipsAfterDraft(private val meetId: String) : SPDraftHelper.SPBaseModel {
    override fun equals(spBaseModel: SPDraftHelper.SPBaseModel): Boolean = when {
        this === spBaseModel -> true
        else -> (spBaseModel as? MeetCallTipsAfterDraft)?.let {
            // Any other SPBaseModel type falls to the elvis branch and gives false.
            it.meetId == this.meetId
        } ?: false
    }
}

/*
 * An order topic draft, matched to other drafts by target id and by the user who was signed in
 * when it was built.
 */
package com.veltadex.mentor.feature.order.model

import com.veltadex.mentor.common.helper.SPDraftHelper
import com.veltadex.mentor.feature.common.model.helper.AccountHelper

/**
 * OrderTopic(预约话题)
 */
class OrderTopicDraft constructor(targetId: String) : SPDraftHelper.SPBaseModel {

    private val uid: String?
    private val targetId: String?
    var content: String? = null

    init {
        this.targetId = targetId
        val accountDetail = AccountHelper.getInstance().accountDetail
        uid = accountDetail?.uid
    }

    override fun equals(spBaseModel: SPDraftHelper.SPBaseModel?): Boolean {
        if (this == spBaseModel) {
            return true
        }
        if (spBaseModel !is OrderTopicDraft) {
            return false
        }
        // The stored uid is compared with the current account's uid, not with the other draft's
        // uid.
        return spBaseModel.targetId == targetId && uid == AccountHelper.getInstance().accountDetail?.uid
    }
}

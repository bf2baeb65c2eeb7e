/*
 * Sets up and loads the four call-tips drafts for one meet: before, after, offline for the student
 * and offline for the mentor. Each draft has its own SPDraftHelper under a separate key. Each
 * draft is first built from the meet id, then replaced by whatever readSPModel returns for it.
 * When the meet id is null, nothing is created and all eight fields stay null.
 */
package com.veltadex.mentor.feature.meet.model

import com.veltadex.mentor.common.helper.SPDraftHelper

class MeetDetailBottomDraftWrapper(meetId: String?) {
    var beforeDraftHelper: SPDraftHelper<MeetCallTipsBeforeDraft>? = null
    var afterDraftHelper: SPDraftHelper<MeetCallTipsAfterDraft>? = null
    var beforeDraft: MeetCallTipsBeforeDraft? = null
    var afterDraft: MeetCallTipsAfterDraft? = null
    var offlineDraftHelperForStudent: SPDraftHelper<OfflineMeetCallTipsDraftForStudent>? = null
    var offlineDraftForStudent: OfflineMeetCallTipsDraftForStudent? = null
    var offlineDraftHelperForMentor: SPDraftHelper<OfflineMeetCallTipsDraftForMentor>? = null
    var offlineDraftForMentor: OfflineMeetCallTipsDraftForMentor? = null

    init {
        // Because a null id skips all setup, callers must null-check every helper and draft field.
        if (meetId != null) {
            beforeDraftHelper = SPDraftHelper("meet_detail_call_tips_before_draft")
            afterDraftHelper = SPDraftHelper("meet_detail_call_tips_after_draft")

            beforeDraft = MeetCallTipsBeforeDraft(meetId)
            // The !! cannot fail, since the draft was assigned on the line above; the field then
            // takes readSPModel's result in place of the fresh draft.
            beforeDraft = beforeDraftHelper?.readSPModel(beforeDraft!!)
            afterDraft = MeetCallTipsAfterDraft(meetId)
            afterDraft = afterDraftHelper?.readSPModel(afterDraft!!)

            offlineDraftHelperForStudent = SPDraftHelper("offline_order_call_tips_for_student_draft")
            offlineDraftForStudent = OfflineMeetCallTipsDraftForStudent(meetId)
            // Same build-then-read order as above, using the student offline key.
            offlineDraftForStudent = offlineDraftHelperForStudent?.readSPModel(offlineDraftForStudent!!)
            offlineDraftHelperForMentor = SPDraftHelper("offline_order_call_tips_for_mentor_draft")
            offlineDraftForMentor = OfflineMeetCallTipsDraftForMentor(meetId)
            offlineDraftForMentor = offlineDraftHelperForMentor?.readSPModel(offlineDraftForMentor!!)
        }
    }
}

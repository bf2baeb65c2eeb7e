/*
 * Builds the screen for replying to a mentor comment. The base creator fragment supplies the
 * editing behaviour, and this subclass fills in the layout, ids, draft key, hint and the 500-word
 * limit. On submit, getPostObservable sends the typed content as a CreateReply to
 * postCommentsReply, using the draft id as an Int. handlePostResult then either closes the screen
 * and announces the submission, or shows a failure toast. newInstance stores the target id as the
 * "draft-id" string argument.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.BaseContentCreatorFragment
import com.veltadex.mentor.feature.meet.model.event.MentorCommentSubmittedEvent
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.COMMENTApi
import com.veltadex.mentor.mentormeetv1.model.CreateReply
import com.veltadex.mentor.mentormeetv1.model.Success
import rx.Observable
import rx.schedulers.Schedulers

class MentorCommentCreatorFragment : BaseContentCreatorFragment<Success?>() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "回复评语页"
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("回复评语")
    }

    override fun getEditTextId(): Int {
        return R.id.edit_text
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_mentor_comment_creator
    }

    override fun getDraftKey(): String {
        return "mentor_comment_draft"
    }

    override fun getEditTextHint(): String {
        return "请输入回复内容"
    }

    /**
     * Caps the reply at 500, presumably enforced together with the word counter view returned
     * below.
     */
    override fun getMaxWordCount(): Int? {
        return 500
    }

    override fun getWordCounterTextViewId(): Int {
        return R.id.text_view_word_count
    }

    /**
     * Builds the request lazily, so the content is read at submit time rather than at creation.
     * The call runs on the IO scheduler.
     */
    override fun getPostObservable(): Observable<Success?> {
        val createReply = CreateReply().apply {
            content = this@MentorCommentCreatorFragment.getContent()
        }
        return Mentormeetv1NetManager.getInstance().create(COMMENTApi::class.java)
                .postCommentsReply(null, _draftId?.toInt(), createReply)
                .subscribeOn(Schedulers.io())
    }

    override fun handlePostResult(result: Success?) {
        // A null result, or a null ok, counts as failure just like ok == false.
        if (result?.ok == true) {
            isPostSuccessfully = true
            // The event is posted only when _draftId is non-null, carrying the same numeric id
            // that was used in the request.
            _draftId?.toInt()?.let { GKEventBus.post(MentorCommentSubmittedEvent(it)) }
            showShortToast("已成功回复用户")
            back()
        } else {
            showShortToast("回复失败")
        }
    }

    override fun getSaProperties(): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("element_content", "完成")
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(targetId: Int): MentorCommentCreatorFragment {
            return MentorCommentCreatorFragment().apply {
                arguments = Bundle().apply {
                    // The Int id is stored as a string, and toInt converts it back in
                    // getPostObservable and handlePostResult.
                    putString("draft-id", targetId.toString())
                }
            }
        }
    }
}

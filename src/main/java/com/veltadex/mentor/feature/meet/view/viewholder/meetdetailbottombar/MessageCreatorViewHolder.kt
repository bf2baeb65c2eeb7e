/*
 * Drives the message-composer bottom bar of a meet detail page: a text field, send and picture
 * buttons, and a call button. The constructor looks up the views, wires the text watcher and the
 * keyboard send key, and hooks up the send and picture buttons, which post CreateTextMessageEvent
 * or SelectPictureEvent tagged with pageId to GKEventBus instead of acting themselves. Later calls
 * to updateView set the call button's visibility, selected state and click handler from the meet's
 * role, type and status. When one of the tip drafts in the shared draftWrapper is still null, it
 * creates and saves that draft and shows a tip popup. Tapping an enabled call button either posts
 * CallWithAliYunEvent at once or first opens VoiceCallConfirmDialog, depending on the stored
 * no_prompt_again flag.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.helper.MeetAudioHelper
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailPopupWindowUtils
import com.veltadex.mentor.feature.meet.model.MeetCallTipsAfterDraft
import com.veltadex.mentor.feature.meet.model.MeetCallTipsBeforeDraft
import com.veltadex.mentor.feature.meet.model.MeetDetailBottomDraftWrapper
import com.veltadex.mentor.feature.meet.model.OfflineMeetCallTipsDraftForMentor
import com.veltadex.mentor.feature.meet.model.OfflineMeetCallTipsDraftForStudent
import com.veltadex.mentor.feature.meet.model.event.CallWithAliYunEvent
import com.veltadex.mentor.feature.meet.model.event.CreateTextMessageEvent
import com.veltadex.mentor.feature.meet.model.event.SelectPictureEvent
import com.veltadex.mentor.feature.meet.view.dialogfragment.VoiceCallConfirmDialog
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentormeetv1.model.Meet

/**
 * pageId goes into every event and dialog this holder creates, so whoever receives them can tell
 * which page raised them. audioHelper is not kept; it is only used once in init to set up its own
 * views on itemView.
 */
class MessageCreatorViewHolder(view: View,
                               private val pageId: Int,
                               audioHelper: MeetAudioHelper?,
                               private val draftWrapper: MeetDetailBottomDraftWrapper,
                               private val saAppViewScreenHelper: SaAppViewScreenHelper?) : GKViewHolder(view) {

    /**
     * All view references are nullable and every use goes through safe calls, so if a lookup
     * yields null that control simply does nothing.
     */
    private var image_view_call: ImageView? = null
    private var editTextMessageContent: EditText? = null
    private var imageViewCreateTextMessage: ImageView? = null
    private var imageViewCreatePictureMessage: ImageView? = null

    init {
        image_view_call = findViewById(R.id.image_view_call)
        editTextMessageContent = findViewById(R.id.edit_text_message_content)
        imageViewCreateTextMessage = findViewById(R.id.image_view_create_text_message)
        imageViewCreatePictureMessage = findViewById(R.id.image_view_create_picture_message)
        // The fields must be assigned before these two calls, because both read them to attach
        // listeners.
        initEditTextMessageContent()
        initImageViews(pageId)
        audioHelper?.initView(itemView)
    }

    /* ================================= 初始化 ================================*/

    private fun initEditTextMessageContent() {
        // Only afterTextChanged does work: after each edit it recomputes the send icon, so the
        // icon tracks the current text.
        editTextMessageContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateImageViewCreateTextMessage()
            }
        })
        editTextMessageContent?.imeOptions = EditorInfo.IME_ACTION_SEND
        // Setting the raw input type changes only the keyboard's input class, not how the field
        // displays text, and the send action set just above is what the keyboard key reports.
        editTextMessageContent?.setRawInputType(InputType.TYPE_CLASS_TEXT)
        // The keyboard's send action triggers the send button
        editTextMessageContent?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Clicking the send button programmatically sends the send key through the same
                // visibility check and event as a tap. Returning true consumes the action; any
                // other action returns false and gets the default handling.
                imageViewCreateTextMessage?.performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Picks the enabled icon only when the field is visible and its text is non-blank after
     * trimming. For example, "  hi " gives enabled, while "   " trims to empty and gives disabled.
     * The watcher does not notice visibility changes, so this is public and can be rerun after the
     * field is shown or hidden.
     */
    fun updateImageViewCreateTextMessage() {
        editTextMessageContent?.let {
            val predicate = it.visibility == View.VISIBLE
                    && it.text?.toString()?.trim()?.isNotEmpty() == true
            val res = if (predicate) {
                R.drawable.icon_create_text_message_enable
            } else {
                R.drawable.icon_create_text_message_disable
            }
            imageViewCreateTextMessage?.setImageResource(res)
        }
    }

    private fun initImageViews(pageId: Int) {
        // Posts only while the field is visible. The event carries the EditText itself, not a copy
        // of its text. The trimmed-blank check used for the icon is not repeated here.
        imageViewCreateTextMessage?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                editTextMessageContent?.let {
                    if (it.visibility == View.VISIBLE) {
                        GKEventBus.post(CreateTextMessageEvent(pageId, editTextMessageContent))
                    }
                }
            }
        })
        imageViewCreatePictureMessage?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(SelectPictureEvent(pageId))
            }
        })
    }

    fun updateView(meet: Meet) {
        // Focus is requested again on every refresh, before the call button is recomputed.
        editTextMessageContent?.requestFocus()
        // isMentor is tri-state: true and false choose the role-specific handling, and null hides
        // the call button.
        when (meet.isMentor) {
            true -> handleCallForMentor(meet)
            false -> handleCallForStudent(meet)
            else -> image_view_call?.visibility = View.GONE
        }
    }

    /**
     * Mentors get an active call button for offline and voice meets whatever the status is. Other
     * types hide it and clear its listener, so a handler from an earlier bind cannot remain.
     */
    private fun handleCallForMentor(meet: Meet) {
        when (meet.meetType) {
            "offline", "voice" -> {
                image_view_call?.visibility = View.VISIBLE
                image_view_call?.isSelected = true
                image_view_call?.setOnClickListener(object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View) {
                        handleCallWithAliYun(meet)
                    }
                })
                // For example, on the first offline bind offlineDraftForMentor is null, so a draft
                // keyed by meet.id is stored, saved and the tip is shown. Later binds see it
                // non-null and skip the popup.
                if (meet.meetType == "offline") {
                    with(draftWrapper) {
                        if (offlineDraftForMentor == null) {
                            offlineDraftForMentor = OfflineMeetCallTipsDraftForMentor(meet.id)
                            offlineDraftHelperForMentor?.saveSPModel(offlineDraftForMentor)
                            MeetDetailPopupWindowUtils.showCallTipsWindow(itemView.context, itemView, "见面时点这里可电话联系对方")
                        }
                    }
                }
            }
            else -> {
                image_view_call?.visibility = View.GONE
                image_view_call?.setOnClickListener(null)
            }
        }
    }

    /**
     * Students see the button for voice and offline meets. Only the five listed statuses make it
     * callable; any other status leaves it visible but not selected, and a tap shows a toast.
     */
    private fun handleCallForStudent(meet: Meet) {
        if (meet.meetType == "voice" || meet.meetType == "offline") {
            image_view_call?.visibility = View.VISIBLE
            when (meet.status) {
                "called", "mentor_confirmed", "consulting", "apply_refund", "reject_refund" -> {
                    handleCallEnableForStudent(meet)
                }
                else -> {
                    handleCallDisableForStudent(meet)
                }
            }
        } else {
            image_view_call?.visibility = View.GONE
        }

    }

    /**
     * In the disabled state, a tap only shows a toast. The first-time tip popup is limited to
     * voice meets.
     */
    private fun handleCallDisableForStudent(meet: Meet) {
        image_view_call?.isSelected = false
        image_view_call?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                ToastHelper.showShortToast("行家接受后可拨打电话")
            }
        })
        if (meet.meetType == "voice") {
            with(draftWrapper) {
                if (beforeDraft == null) {
                    beforeDraft = MeetCallTipsBeforeDraft(meet.id)
                    beforeDraftHelper?.saveSPModel(beforeDraft)
                    MeetDetailPopupWindowUtils.showCallTipsWindow(itemView.context, itemView, "行家接受后可拨打电话")
                }
            }
        }
    }

    /**
     * The enabled state reuses the same call path as mentors. Its tip popup is chosen by meet
     * type, each backed by its own draft, so the voice and offline tips appear independently.
     */
    private fun handleCallEnableForStudent(meet: Meet) {
        image_view_call?.isSelected = true
        image_view_call?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                handleCallWithAliYun(meet)
            }
        })
        with(draftWrapper) {
            when (meet.meetType) {
                "voice" -> {
                    if (afterDraft == null) {
                        afterDraft = MeetCallTipsAfterDraft(meet.id)
                        afterDraftHelper?.saveSPModel(afterDraft)
                        MeetDetailPopupWindowUtils.showCallTipsWindow(itemView.context, itemView, "行家已接受，点击这里拨打电话")
                    }
                }
                "offline" -> {
                    if (offlineDraftForStudent == null) {
                        offlineDraftForStudent = OfflineMeetCallTipsDraftForStudent(meet.id)
                        offlineDraftHelperForStudent?.saveSPModel(offlineDraftForStudent)
                        MeetDetailPopupWindowUtils.showCallTipsWindow(itemView.context, itemView, "见面时可拨打电话联系")
                    }
                }
            }
        }
    }

    /**
     * When no_prompt_again is true the call event is posted straight away. Otherwise the confirm
     * dialog opens. newInstance may return null, in which case nothing is shown.
     */
    private fun handleCallWithAliYun(meet: Meet) {
        if (getIsNoPromptAgainFromSp()) {
            GKEventBus.post(CallWithAliYunEvent(pageId))
        } else {
            VoiceCallConfirmDialog.newInstance(sourcePageId = pageId, meetType = meet.meetType, parentSaAppViewScreenHelper = saAppViewScreenHelper)?.show()
        }
    }

    /**
     * A missing key reads as false, so until something stores true the confirm dialog appears on
     * every call.
     */
    private fun getIsNoPromptAgainFromSp(): Boolean {
        return SharedPreferencesHelper.getBoolean("no_prompt_again", false)
    }
}

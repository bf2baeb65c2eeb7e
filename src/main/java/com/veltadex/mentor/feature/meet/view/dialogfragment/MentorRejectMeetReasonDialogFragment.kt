/*
 * Lets the mentor reject a meet with either a preset DEFAULT_REASON entry or free text typed in
 * the box, then posts a MentorRejectMeetEvent with the meet id and that reason. The checked index
 * lives in position. Row checks arrive as RejectReasonCheckedEvent over the event bus, and
 * focusing the box selects the last index, which stands for custom text. After each change the
 * list, keyboard focus and submit button are refreshed from position. updateSubmitView also
 * recomputes reason and enables submit only when reason is non-empty.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.meet.model.event.MentorRejectMeetEvent
import com.veltadex.mentor.feature.meet.model.event.RejectReasonCheckedEvent
import com.veltadex.mentor.feature.meet.view.adapter.MentorRejectMeetReasonAdapter
import com.veltadex.mentor.feature.meet.view.adapter.MentorRejectMeetReasonAdapter.Companion.DEFAULT_REASON
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

/**
 * MentorRejectMeetReasonDialogFragment: 行家拒绝原因选择面板
 */
class MentorRejectMeetReasonDialogFragment : ZHBaseDialogFragment() {

    private var meetId: String? = null
    private var reason: String? = DEFAULT_REASON[0]
    /**
     * This is an index into DEFAULT_REASON, and the last index means the text box supplies the
     * reason; with four presets, for example, index 3 is the custom entry.
     */
    private var position: Int = 0
    private var recycler_view: RecyclerView? = null
    private var edit_text: EditText? = null
    private var text_view_submit: TextView? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        meetId = arguments?.getString(ARG_MEET_ID)
    }

    override fun initSubscription() {
        super.initSubscription()
        // 勾选原因事件
        addSubscription(bindFragment(GKEventBus
                .createObservable(RejectReasonCheckedEvent::class.java))
                .filter {
                    // Events carrying another pageId are dropped, so only checks tagged for this
                    // dialog move the selection.
                    pageId == it.pageId
                }.subscribe({
                    // position is set first because all three updates below read it.
                    position = it.position
                    // RecyclerView 刷新勾选
                    updateRecyclerView()
                    // 调整输入框的焦点
                    updateEditTextViewFocus()
                    // 更新提交按钮
                    updateSubmitView()
                }, IgnoreThrowableAction1()))
    }

    private fun updateRecyclerView() {
        recycler_view?.adapter?.let {
            it as? MentorRejectMeetReasonAdapter
        }?.notifyDataSetChangedManual(position)
    }

    private fun updateEditTextViewFocus() {
        // Choosing the custom entry focuses the box and shows the keyboard, which, if focus
        // actually changes, also triggers the focus listener in handleEditTextView.
        if (position != DEFAULT_REASON.lastIndex) {
            edit_text?.clearFocus()
            KeyboardUtils.hideSoftInput(activity, edit_text)
        }
        else {
            edit_text?.requestFocus()
            KeyboardUtils.showSoftInput(activity, edit_text)
        }
    }

    private fun updateSubmitView() {
        // With the custom entry the reason is the box's current text, so an empty box gives an
        // empty reason and disables submit.
        reason = if (position == DEFAULT_REASON.lastIndex) {
            edit_text?.text?.toString()
        }
        else {
            DEFAULT_REASON[position]
        }
        // The click properties are copied when bound, so they are bound again with this reason.
        AppClickUtils.bindSaAppViewScreenHelper(text_view_submit, SA_APP_VIEW_SCREEN_HELPER,
                hashMapOf<String, Any>("element_content" to "提交拒绝", "category_content" to reason.toString()))
        // While the fragment has no context, the colour is left unchanged but enabled still
        // updates.
        val enable = !reason.isNullOrEmpty()
        text_view_submit?.isEnabled = enable
        context?.let {
            text_view_submit?.setBackgroundColor(ResUtil.getColor(
                    it, if (enable) R.color.color_f85f48 else R.color.color_c4c4c4
            ))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        recycler_view = findViewById(R.id.recycler_view)
        // The adapter gets the same pageId that the subscription filters on, plus the starting
        // position.
        recycler_view?.adapter = MentorRejectMeetReasonAdapter(pageId, position)
        // 处理输入框
        edit_text = findViewById(R.id.edit_text)
        // This must run after edit_text is assigned, or the listeners would be skipped.
        handleEditTextView()
        text_view_submit = findViewById(R.id.text_view_submit)
        AppClickUtils.bindSaAppViewScreenHelper(
                text_view_submit,
                SA_APP_VIEW_SCREEN_HELPER.apply {
                    viewScene = "咨询详情页"
                },
                hashMapOf<String, Any>().apply {
                    put("element_content", "提交拒绝")
                    put("category_content", reason.toString())
                }
        )
        text_view_submit?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // An event is posted only when both meetId and reason are non-empty; the dialog is
                // dismissed in every case.
                meetId?.takeIf { it.isNotEmpty() }?.also {
                    if (reason.isNullOrEmpty().not()) {
                        GKEventBus.post(MentorRejectMeetEvent(it, reason!!))
                    }
                }
                dismissAllowingStateLoss()
            }
        })
    }

    private fun handleEditTextView() {
        edit_text?.setOnFocusChangeListener { _, hasFocus ->
            // 输入框获得焦点时选中自定义原因
            if (hasFocus) {
                // Tapping into the box switches the selection to the custom entry.
                position = DEFAULT_REASON.lastIndex
                // RecyclerView 刷新勾选
                updateRecyclerView()
                // 更新提交按钮
                updateSubmitView()
            }
        }
        edit_text?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit re-reads the text, but updateSubmitView ignores the text while a
                // preset is selected.
                updateSubmitView()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val attributes = attributes
            // 高度自适应内容
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.attributes = attributes
            // 设置出现的位置
            setGravity(Gravity.BOTTOM)
            // 设置进出动画
            setWindowAnimations(R.style.background_choose_dialog_fragment)
        }
    }

    /**
     * The keyboard is hidden on dismiss because the custom entry may have opened it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 隐藏键盘
        edit_text?.clearFocus()
        KeyboardUtils.hideSoftInput(activity)
    }

    /**
     * After the views are cleared, the null references make the ?. calls above do nothing.
     */
    override fun clearView() {
        super.clearView()
        recycler_view = null
        edit_text = null
        text_view_submit = null
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fragment_mentor_reject_meet_reason
    }

    companion object {
        private const val ARG_MEET_ID = "meet_id"

        /**
         * The same bundle holds meetId and is passed to setDialogStyle with 1, whereas the other
         * panels pass 0.
         */
        @JvmStatic
        fun newInstance(meetId: String): MentorRejectMeetReasonDialogFragment {
            val bundle = Bundle().apply {
                putString(ARG_MEET_ID, meetId)
            }
            return MentorRejectMeetReasonDialogFragment().apply {
                arguments = bundle
                setDialogStyle(bundle, 1)
            }
        }
    }
}

/*
 * Base fragment for a screen where the user writes text and submits it, with subclasses supplying
 * view ids, limits, the request and the result handling. initData reads the draft id and, when a
 * draft key also exists, loads a stored draft. initView finds the views, sets up the title-bar
 * submit action, applies the word limit, restores the draft text and shows the keyboard after a
 * 300 ms delay. A tap on submit rejects blank content, otherwise shows the progress dialog,
 * subscribes to getPostObservable and passes the result to handlePostResult. clearView saves or
 * clears the draft before the view references are dropped.
 */
package com.veltadex.mentor.common.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.helper.SPDraftHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.dialogfragment.BaseProgressDialog
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.meet.model.BaseContentDraft
import com.veltadex.mentor.feature.order.view.fragment.removeInvalidChar
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

import java.util.HashMap
import java.util.concurrent.TimeUnit

import rx.Observable

/*
    Define basic ui and behavior. Use Template Method design pattern!
    So following some rules:

    1, A progress dialog is shown while posting and dismissed when posting ends.

    2, If a draft key is given and the arguments contain a draft id, the content is kept as a draft.

    3, Override following methods:

        getEditTextId()
        getWordCounterTextViewId()
        getDraftKey()
        getEditTextHint()
        getMaxWordCount()
        getPostObservable(), make http request.
        handlePostResult()
        getSaProperties(), optional
 */
abstract class BaseContentCreatorFragment<T> : FDFragment() {

    companion object {
        /**
         * Argument key for the draft id. Drafts are read and written only when this argument is
         * present and getDraftKey returns non-null.
         */
        const val ARG_DRAFT_ID = "draft-id"
    }

    /**
     * Created on first use and reused for every later post.
     */
    private var progressDialog :BaseProgressDialog? = null

    /**
     * Set from the arguments in initData. When it is null, handleDraft does nothing.
     */
    var _draftId: String? = null

    /**
     * Blocks a second post while one is running. It changes only through setPosting.
     */
    private var isPosting = false
    /**
     * Read by handleDraft during clearView: when true the stored draft is removed instead of
     * saved. Reset to false in clearData.
     */
    var isPostSuccessfully = false

    private var editText: EditText? = null

    open fun getSaProperties(): HashMap<String, Any>? = null

    /**
     * Called with true before subscribing to the post and with false from doAfterTerminate. Only
     * the true branch drops focus and hides the keyboard.
     */
    private fun setPosting(isPosting: Boolean) {
        editText?.run {
            if (isPosting) {
                clearFocus()
                KeyboardUtils.hideSoftInput(activity, this)
            }
        }
        if (isPosting) {
            showProgressDialog()
        }else {
            dismissProgressDialog()
        }
        this.isPosting = isPosting
    }

    private var wordCounterTextView: TextView? = null

    /**
     * Exists only when both a draft id and a draft key are present. Without it, draft saves and
     * clears do nothing.
     */
    private var draftHelper: SPDraftHelper<BaseContentDraft>? = null
    /**
     * Loaded draft used by updateView to prefill the editor, and reused by handleDraft as the
     * object to save or clear.
     */
    private var draftModel: BaseContentDraft? = null

    abstract fun getEditTextId(): Int

    abstract fun getWordCounterTextViewId(): Int

    abstract fun getDraftKey() : String?

    abstract fun getEditTextHint() : String

    /**
     * Returning null hides the counter, and also skips the hint and the length filter, which are
     * set only when a limit exists.
     */
    abstract fun getMaxWordCount() : Int?

    abstract fun getPostObservable(): Observable<T>

    abstract fun handlePostResult(result: T)

    /**
     * updateView reads draftModel, so the draft has to be loaded here before initView runs.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        _draftId = arguments?.getString(ARG_DRAFT_ID)
        _draftId?.run {
            getDraftKey()?.apply {
                draftHelper = SPDraftHelper(this)
                draftModel = draftHelper?.readSPModel(
                    BaseContentDraft(this@run)
                )
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The as EditText? cast gives null when the view is missing, but throws if the id belongs
        // to a view of another type.
        editText = findViewById(getEditTextId()) as EditText?
        wordCounterTextView = findViewById(getWordCounterTextViewId()) as TextView?
        initTitleBar()
        // Runs after both view fields are assigned, because it reads them.
        updateView()
    }

    private fun initTitleBar() {
        context?.run {
            setActionTextViewColor(ResUtil.getColor(this, R.color.color_f85f48))
        }
        setActionTextViewText("提交")
        AppClickUtils.bindSaAppViewScreenHelper(
            textViewAction, SA_APP_VIEW_SCREEN_HELPER, getSaProperties()
        )
        textViewAction?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                handlePostContentImpl()
            }
        })
        setActionTextViewVisibility(View.VISIBLE)
    }

    private fun handlePostContentImpl() {
        // The cleaned string is used only for this emptiness check and is not passed to the
        // request.
        val removeWhiteCharsContent = getContent()?.removeInvalidChar()
        if (removeWhiteCharsContent.isNullOrEmpty()) {
            showShortToast("内容不能为空")
            return
        }
        // Taps made while a post is running are ignored, but blank content still shows the toast
        // above.
        if (!isPosting) {
            setPosting(true)
            handlePostContent()
        }
    }

    private fun handlePostContent() {
        addSubscription(
            bindFragment(getPostObservable()).doAfterTerminate {
                setPosting(false)
            }.subscribe(
                { result ->
                    handlePostResult(result)
                }, SimpleGKErrorHandler(this)
            )
        )
    }

    private fun updateView() {
        val maxWordCount = getMaxWordCount()
        if (maxWordCount != null) {
            wordCounterTextView?.visibility = View.VISIBLE
            // Starts from the current text, for example "0/200" when the editor is empty and the
            // limit is 200.
            wordCounterTextView?.text = getWordCountContent(maxWordCount)
            editText?.hint = getEditTextHint()
            // This replaces the editor's whole filter array with a single cap of maxWordCount
            // characters.
            editText?.filters = arrayOf(InputFilter.LengthFilter(maxWordCount))
            editText?.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Recomputed from the full current text after every edit, so typing 12
                        // characters under a limit of 200 shows "12/200".
                        wordCounterTextView?.text = getWordCountContent(maxWordCount)
                    }

                }
            )
        } else {
            wordCounterTextView?.visibility = View.GONE
        }

        draftModel?.run {
            // The listener is attached before this setText, so the counter also reflects the
            // restored draft.
            editText?.setText(this.content)
        }
        showKeyBoard()
    }

    private fun showKeyBoard() {
        // Waits 300 ms before focusing. Any error from the timer is ignored by
        // IgnoreThrowableAction1.
        addSubscription(
            bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                .subscribe(
                    {
                        editText?.run {
                            this.requestFocus()
                            // Puts the cursor after the last character, or at 0 when there is no
                            // text.
                            this.setSelection(getContent()?.length ?: 0)
                            KeyboardUtils.showSoftInput(activity, this)
                        }
                    },
                    IgnoreThrowableAction1()
                )
        )
    }

    override fun clearView() {
        super.clearView()
        // Must run before editText is nulled, because it reads the text through getContent.
        handleDraft()
        editText = null
        wordCounterTextView = null
    }

    override fun clearData() {
        super.clearData()
        draftHelper = null
        draftModel = null
        isPostSuccessfully = false
    }

    /*
        Handle draft.
        The draft is cleared from SharedPreference when isPostSuccessfully==true or the content is empty,
        otherwise the current content is saved into it.
     */
    private fun handleDraft() {
        _draftId?.run {
            if (draftModel == null) {
                // When no stored draft was loaded, a fresh one keyed by the draft id is made, so
                // the save or clear still has an object.
                draftModel = BaseContentDraft(this)
            }
            if (isPostSuccessfully) {
                draftHelper?.clearSPModel(draftModel)
            }else {
                val content = getContent()
                content?.run {
                    // Only non-empty text is saved. Null or empty text falls through to the clear
                    // below.
                    if (this.isNotEmpty()) {
                        draftModel?.content = this
                        draftHelper?.saveSPModel(draftModel)
                        // Returns so the clear below is skipped after a save.
                        return
                    }
                }
                draftHelper?.clearSPModel(draftModel)
            }
        }
    }

    private fun getWordCountContent(maxWordCount: Int): String {
        val content = getContent()
        // Counts UTF-16 chars, so a character outside the basic plane, such as many emoji, adds 2.
        return "${content?.length ?: 0}/$maxWordCount"
    }

    fun getContent(): String? {
        return editText?.text?.toString()
    }

    private fun showProgressDialog() {
        progressDialog = progressDialog ?: let {
            BaseProgressDialog.newInstance().apply {
                updateTitle("正在提交")
            }
        }
        // The tag is the dialog's simple class name.
        progressDialog?.show(BaseProgressDialog::class.java.simpleName, true)
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismissAllowingStateLoss()
    }

}

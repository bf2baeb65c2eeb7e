/*
 * Base screen for editing a length-limited block of text together with a list of images, both
 * seeded from fragment arguments built by getBaseArguments. initData creates the image helper and
 * keyboard listener, and initView then uses them. initView applies maxWordCount as a length
 * filter, loads the arguments, shows the count, and only then attaches this fragment as its own
 * TextWatcher. Saving relies on checkContent, which rejects blank text unless checkEditedText is
 * off. isEdited compares the current text and images with what the arguments supplied.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.me.helper.IMEListener
import com.veltadex.mentor.feature.me.helper.ImageEditHelper

abstract class IntroductionAndAchievementBaseFragment : BaseUpdateMentorFragment(), TextWatcher {

    companion object {
        private const val PARAM_CONTENT = "param_content"
        private const val PARAM_IMAGES = "param_images"

        /**
         * Null or empty text and null or empty lists are left out of the Bundle, so readArguments
         * later finds nothing for them; for example, introduction "" with images listOf() gives an
         * empty Bundle.
         */
        fun getBaseArguments(introduction: String? = null,
                             images: List<String>? = null): Bundle {
            val arguments = Bundle()
            introduction?.run {
                if (length > 0) {
                    arguments.putString(PARAM_CONTENT, this)
                }
            }
            images?.run {
                if (!isEmpty()) {
                    arguments.putStringArray(PARAM_IMAGES, toTypedArray())
                }
            }
            return arguments
        }
    }

    private var countView: TextView? = null
    protected var contentTitleView: TextView? = null
    protected var exampleButton: TextView? = null
    protected var contentView: EditText? = null

    /**
     * Read once in initView to build the length filter and again on every count update, so a
     * subclass must set it before initView; a value of 0 gives LengthFilter(0), which blocks all
     * typing.
     */
    protected var maxWordCount: Int = 0
    /**
     * When false, checkContent skips the blank-text test and only the superclass check applies.
     */
    protected open var checkEditedText = true

    private var imeListener: IMEListener? = null
    private var imageEditHelper: ImageEditHelper? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_edit_introduction_or_achievement
    }

    /**
     * Text exactly as passed in arguments; it stays null when none was given, and isEdited treats
     * null as empty.
     */
    private var originContent: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        imageEditHelper = ImageEditHelper(this, "在行需要存储权限，实现上传简介图片功能")
        // initView dereferences imeListener with !!, so it expects initData to have run first.
        imeListener = IMEListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        imeListener!!.run {
            initView(
                alwaysVisibleLayoutId = R.id.cl_edit_layout,
                willBeHiddenLayoutId = R.id.ll_images_layout
            )
        }
        contentTitleView = findViewById(R.id.tv_title)
        countView = findViewById(R.id.tv_count)
        exampleButton = findViewById(R.id.tv_example)
        // The filter is installed before readArguments calls setText, so preset text longer than
        // maxWordCount is cut to that length.
        contentView = findViewById<EditText>(R.id.et_content)?.apply {
            filters = arrayOf(InputFilter.LengthFilter(maxWordCount))
        }
        imageEditHelper?.initView()
        arguments?.run {
            readArguments(this)
        }
        // The initial count is shown here because the watcher is added only afterwards, so the
        // setText in readArguments does not reach afterTextChanged.
        updateCountView(contentView?.text?.length)
        contentView?.addTextChangedListener(this)
        imeListener!!.startListen()
    }

    private fun readArguments(arguments: Bundle) {

        // apply records the same string as originContent and hands it to setText; a missing value
        // sets empty text and leaves originContent null.
        contentView?.setText(arguments.getString(PARAM_CONTENT)?.apply {
            originContent = this
        })
        arguments.getStringArray(PARAM_IMAGES)?.run {
            imageEditHelper?.updateData(toList(), isInit = true)
        }
    }

    override fun clearView() {
        super.clearView()
        imeListener!!.stopListen()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // do nothing
    }

    override fun afterTextChanged(s: Editable?) {
        updateCountView(s?.length)
    }

    /**
     * For example, 12 characters with maxWordCount 200 shows "12/200", and a null length shows
     * "0/200".
     */
    private fun updateCountView(inputCount: Int?) {
        val total = inputCount
                ?: 0
        countView?.text = "$total/$maxWordCount"
    }

    override val imageList: List<String>
        get() = imageEditHelper!!.imageList

    override fun checkContent(): Boolean {
        if (!super.checkContent()) {
            return false
        }
        val content = contentView?.text?.toString()
        // The != false test is true when content is null or only whitespace, so "   " trims to
        // empty, shows the toast and fails the check.
        if (checkEditedText && content?.trim()?.isEmpty() != false) {
            showShortToast("内容不能为空")
            return false
        }
        return true
    }

    override fun isEdited(): Boolean {
        // Both sides default to "" and are not trimmed, so no original with an empty box is
        // unedited, but "abc" changed to "abc " counts as edited.
        val contentEdited = (originContent ?: "") != (contentView?.text?.toString() ?: "")
        val imageEdited = imageEditHelper?.isModified() == true
        return contentEdited || imageEdited
    }
}

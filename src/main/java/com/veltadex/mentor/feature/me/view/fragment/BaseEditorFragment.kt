/*
 * Base for editor screens built on an array of SimpleEditorItem entries, each matched by id.
 * Subclasses fill simpleEditorItemList, performChange writes input into it, and both the save
 * button and the back key read it. Saving calls the abstract saveAfterCheckPassed only after
 * checkContent finds every required item non-empty. On back press, any editable item that differs
 * from findOriginalValueByItemId consumes the key and opens a dialog: answering true saves,
 * answering false pops the back stack.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.view.dialogfragment.RemindSaveMentorInfoDialog
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

import rx.functions.Action1

abstract class BaseEditorFragment : FDFragment(), OnBackPressedListener {


    /**
     * Null until a subclass assigns it. Every loop here treats null as an empty list.
     */
    protected var simpleEditorItemList: Array<SimpleEditorItem>? = null
    protected var isRetrieveDataSuccessfully: Boolean = false

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_simple_editor
    }

    /**
     * Writes to every item with a matching id, so duplicate ids all receive the value. An unknown
     * id changes nothing.
     */
    protected fun performChange(id: Int, content: String?) {
        if (simpleEditorItemList != null) {
            for (item in simpleEditorItemList!!) {
                if (id == item.id) {
                    item.content = content
                }
            }
        }
    }

    /**
     * Returns the first match, and null both for an unknown id and for a matching item with null
     * content.
     */
    protected fun findEditorValueByItemId(id: Int): String? {
        if (simpleEditorItemList != null) {
            for (item in simpleEditorItemList!!) {
                if (id == item.id) {
                    return item.content
                }
            }
        }
        return null
    }

    /**
     * With this default null, only blank items match, so any filled editable item counts as edited
     * until a subclass supplies originals.
     */
    protected open fun findOriginalValueByItemId(id: Int): String? {
        return null
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initToolBar()
    }

    /**
     * 初始化标题栏
     */
    private fun initToolBar() {
        // The layout's bold action text is reused as the save button and made visible here.
        val textViewSave = findViewById<TextView>(R.id.text_view_bold_action)
        textViewSave.setText(R.string.save_button)
        textViewSave.visibility = View.VISIBLE

        val properties = HashMap<String, Any>()
        properties["element_content"] = "保存"
        AppClickUtils.bindSaAppViewScreenHelper(textViewSave, SA_APP_VIEW_SCREEN_HELPER, properties)
        textViewSave.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                performSave()
            }
        })
    }


    private fun performSave() {
        // Shared by the save button and the dialog's confirm answer, so both go through the same
        // checks.
        if (checkContent()) {
            saveAfterCheckPassed()
        }
    }

    /**
     * 检查 editor 的内容是否符合要求.
     * 保存之前检查.
     */
    protected open fun checkContent(): Boolean {
        // Checks items in array order and stops at the first empty required item, so only that
        // item's toast is shown.
        if (simpleEditorItemList != null) {
            for (item in simpleEditorItemList!!) {
                if (item.isRequired) {
                    val content = item.content
                    if (content == null || content.isEmpty()) {
                        showShortToast(item.toastText)
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 检查 editor 的内容，是否有改动.
     * 按返回键之后检查.
     */
    protected open fun isEdited(): Boolean {

        if (simpleEditorItemList != null) {
            for (item in simpleEditorItemList!!) {
                // This calls the two-argument helper below, not Any.equals.
                if (item.isEditable && !equals(item.content, findOriginalValueByItemId(item.id))) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Null and empty count as the same. If only one side is blank the result is false, so
     * equals("a", "") is false and clearing a field is seen as an edit.
     */
    protected fun equals(str1: String?, str2: String?): Boolean {
        val b1 = str1 == null || str1.isEmpty()
        val b2 = str2 == null || str2.isEmpty()
        // For example, equals(null, "") is true and equals("a", "a") is true.
        return if (!b1 && !b2) {
            str1 == str2
        } else b1 && b2
    }

    abstract fun saveAfterCheckPassed()

    override fun onBackPressed(): Boolean {
        if (isEdited()) {
            val dialog = RemindSaveMentorInfoDialog.newInstance(SA_APP_VIEW_SCREEN_HELPER)
            // The dialog answers later. Only Boolean true or false acts; any other emission does
            // nothing.
            dialog.showObservable()
                    .subscribe(Action1 { isSubscribe -> if (isSubscribe == true) performSave() else if (isSubscribe == false) popBackStack(1) }, IgnoreThrowableAction1())

            // Returning true marks the back press as handled, so default navigation waits for the
            // dialog. Returning false lets it proceed.
            return true
        }
        return false
    }

}

/*
 * Base screen for editing a list of SimpleEditorItem fields. Edits arrive as
 * SimpleEditorContentChangedEvent on GKEventBus and are written into itemList, which also marks
 * the screen as edited. Both the toolbar save button and the back-press dialog go through
 * performSave, which checks required fields before calling the subclass's saveAfterChecked.
 * Subclasses must fill itemList; while it is null, edits are dropped and validation always passes.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.SimpleEditorContentChangedEvent
import com.veltadex.mentor.feature.me.view.dialogfragment.RemindSaveMentorInfoDialog
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

abstract class SimpleEditorBaseFragment<VH : RecyclerView.ViewHolder, T : RecyclerView.Adapter<VH>> : FDSwipeRefreshListFragment<T>(), OnBackPressedListener {

    /**
     * Shared by performChange, which writes edits into it, and checkContent, which validates it in
     * array order. While null, both do nothing and saving is allowed.
     */
    protected var itemList: Array<SimpleEditorItem>? = null

    /**
     * Becomes true on the first matching edit and is never reset here. onBackPressed reads it
     * through isEdited.
     */
    protected var edited = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Always starts in refresh mode. Nothing here restores a mode from saved state.
        mode = "refresh"
    }

    override fun initSubscription() {
        super.initSubscription()
        // Events whose eventFilter differs from this page's pageId are dropped, so other editor
        // screens on the same bus don't touch this list. The subscription is tied to the fragment
        // through bindFragment, and errors go to IgnoreThrowableAction1.
        addSubscription(
                bindFragment(GKEventBus.createObservable(SimpleEditorContentChangedEvent::class.java))
                        .filter { pageId == it.eventFilter }
                        .subscribe(
                                { performChange(it.id, it.content) },
                                IgnoreThrowableAction1()
                        )
        )
    }

    /**
     * Every item whose id matches is updated, so duplicate ids all get the same content. Example:
     * id 3 with "abc" sets each id-3 item to "abc" and edited to true. An unknown id changes
     * nothing. A null content is stored as is and later fails a required check.
     */
    protected fun performChange(id: Int, content: String?) {
        itemList?.forEach {
            if (id == it.id) {
                it.content = content
                edited = true
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initToolBar()
        // Pull-to-refresh is turned off because this screen is a fixed form.
        swipeRefreshLayout.isEnabled = false
        recyclerView?.let {
            it.setBackgroundResource(R.color.color_white)
            // Pads left and right by the 20dp dimension, with no vertical padding, so dividers are
            // inset along with the items.
            val paddingH = it.context!!.resources.getDimensionPixelSize(R.dimen.padding_20dp)
            it.setPadding(paddingH, 0, paddingH, 0)
            val itemDecoration = DividerItemDecoration(it.context,
                    LinearLayoutManager.VERTICAL)
            itemDecoration.setDrawable(
                    ContextCompat.getDrawable(it.context!!, R.drawable.divider_0_5_dp_e9e9e9)!!)
            this@SimpleEditorBaseFragment.recyclerView.addItemDecoration(itemDecoration)
        }
    }

    private fun initToolBar() {
        // Shows the bold toolbar action as the save button, tags it for analytics, and routes
        // clicks to performSave.
        findViewById<TextView>(R.id.text_view_bold_action).let {
            it.setText(R.string.save_button)
            it.visibility = View.VISIBLE
            val map = hashMapOf<String, Any>()
            map["element_content"] = "保存"
            AppClickUtils.bindSaAppViewScreenHelper(it, SA_APP_VIEW_SCREEN_HELPER, map)
            it.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    performSave()
                }
            })
        }
    }

    private fun performSave() {
        if (checkContent()) {
            saveAfterChecked()
        }
    }

    abstract fun saveAfterChecked()

    /**
     * Stops at the first required item whose content is null or empty, shows only that item's
     * toastText, and returns false. Whitespace-only text passes, because only isEmpty is checked.
     * Items that are not required are never checked.
     */
    protected open fun checkContent(): Boolean {
        itemList?.let {
            for (item in it) {
                if (item.isRequired) {
                    item.content?.let {
                        if (it.isEmpty()) {
                            showShortToast(item.toastText)
                            return false
                        }
                    } ?: run {
                        showShortToast(item.toastText)
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Open so subclasses can add their own change tests on top of the edited flag.
     */
    protected open fun isEdited(): Boolean {
        return edited
    }

    /**
     * Returning true consumes the back press while the dialog is open. Returning false leaves back
     * handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (isEdited()) {
            RemindSaveMentorInfoDialog.newInstance(SA_APP_VIEW_SCREEN_HELPER).showObservable()
                    .subscribe({
                        // A true result saves, and the screen stays open if validation fails. A
                        // false result pops one back-stack entry. Any other value does nothing.
                        if (true == it) {
                            performSave()
                        } else if (false == it) {
                            popBackStack(1)
                        }
                    }, IgnoreThrowableAction1())

            return true
        }
        return false
    }

    override fun getViewLayoutId(): Int = R.layout.fragment_simple_editor

}

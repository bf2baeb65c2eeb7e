/*
 * Hosts the editor items in a RecyclerView list layout. After the base subscriptions, it listens
 * on the event bus for SimpleEditorContentChangedEvent and keeps only events whose eventFilter
 * equals this fragment's pageId. Each matching event is written into the item list through
 * performChange, so rows report edits by event rather than by direct calls. initView gives the
 * list a fixed size, a white background, side padding and a thin divider.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.event.SimpleEditorContentChangedEvent

abstract class BaseEditorListFragment : BaseUpdateMentorFragment() {

    protected var recyclerView: RecyclerView? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_simple_editor_list
    }

    override fun initSubscription() {
        super.initSubscription()
        // Events carrying another pageId are dropped, so separate editor pages on the same bus do
        // not overwrite each other's items.
        addSubscription(bindFragment(GKEventBus.createObservable(SimpleEditorContentChangedEvent::class.java))
                .filter { event -> pageId == event.eventFilter }
                .subscribe({ event -> performChange(event.id, event.content) }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        recyclerView = findViewById(R.id.recycler_view)
        // The list is styled only if the layout actually contains this id.
        if (recyclerView != null) {
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.setBackgroundResource(R.color.color_white)

            val paddingWidth = recyclerView!!.context.resources.getDimensionPixelSize(R.dimen.padding_20dp)
            recyclerView!!.setPadding(paddingWidth, 0, paddingWidth, 0)

            val dividerItemDecoration = DividerItemDecoration(recyclerView!!.context, DividerItemDecoration.VERTICAL)
            // The `!!` throws if the divider drawable cannot be loaded.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(recyclerView!!.context, R.drawable.divider_0_5_dp_e9e9e9)!!)
            recyclerView!!.addItemDecoration(dividerItemDecoration)
        }
    }
}

/*
 * A bottom-anchored menu for a meet's detail page, listing actions through MeetDetailMenuAdapter
 * above a cancel button. The Meet travels as JSON in the arguments and is parsed back in initData;
 * if no meet results, initView hides the list. The dialog closes on cancel, or when a
 * PopupWindowItemClickedEvent from the event bus carries this dialog's source page id. onStart
 * stretches the window to full width at the bottom with the pop_bottom animation.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.meet.model.event.PopupWindowItemClickedEvent
import com.veltadex.mentor.feature.meet.view.adapter.MeetDetailMenuAdapter
import com.veltadex.mentor.mentormeetv1.model.Meet

import rx.functions.Action1
import rx.functions.Func1

class MeetDetailMenuDialogFragment : ZHBaseDialogFragment() {


    // [Data]
    private var sourcePageId: Int? = null
    private var meet: Meet? = null


    // [View]
    private var recycler_view: RecyclerView? = null
    private var text_view_cancel: TextView? = null


    companion object {

        private const val ARG_SOURCE_PAGE_ID = "source_page_id"
        private const val ARG_MEET = "meet"
        private const val TAG = "MeetMenuDialogFragment"

        @JvmStatic
        fun newInstance(sourcePageId: Int, meet: Meet): MeetDetailMenuDialogFragment {

            val arguments = Bundle()
            arguments.putInt(ARG_SOURCE_PAGE_ID, sourcePageId)
            // The Meet is stored as a JSON string, and initData turns it back into a Meet with a
            // matching TypeToken.
            arguments.putString(ARG_MEET, Gson().toJson(meet))
            val fragment = MeetDetailMenuDialogFragment()
            fragment.arguments = arguments
            return fragment
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Any exception is only logged, leaving meet null so that initView hides the list. A
        // missing JSON string also gives null from Gson without throwing.
        try {
            // getInt supplies 0 for a missing key, so this is null only when arguments is null.
            sourcePageId = arguments?.getInt(ARG_SOURCE_PAGE_ID)
            val gson = Gson()
            meet = gson.fromJson(arguments?.getString(ARG_MEET), object : TypeToken<Meet>() {}.type)
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }

    }

    override fun initSubscription() {
        super.initSubscription()
        // Events are dropped when this dialog has no page id or the ids differ. A match dismisses
        // the menu: for example, page id 3 closes only on events whose sourcePageId is 3. Errors
        // go to IgnoreThrowableAction1.
        addSubscription(bindFragment(GKEventBus.createObservable(PopupWindowItemClickedEvent::class.java))
                .filter(object : Func1<PopupWindowItemClickedEvent, Boolean> {
                    override fun call(event: PopupWindowItemClickedEvent): Boolean {
                        return sourcePageId != null && sourcePageId == event.sourcePageId
                    }
                })
                .subscribe(object : Action1<PopupWindowItemClickedEvent> {
                    override fun call(event: PopupWindowItemClickedEvent) {
                        dismissAllowingStateLoss()
                    }
                }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        recycler_view = findViewById(R.id.recycler_view) as RecyclerView?
        if (meet != null) {
            recycler_view?.apply {
                visibility = View.VISIBLE
            }
            recycler_view = findViewById(R.id.recycler_view) as RecyclerView?
            recycler_view?.adapter = MeetDetailMenuAdapter(sourcePageId!!, meet!!)
        } else {
            recycler_view?.apply {
                visibility = View.GONE
            }
        }
        text_view_cancel = findViewById(R.id.text_view_cancel) as TextView?
        text_view_cancel?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The window attributes are read, changed and assigned back so that the new width and
        // height take effect. This runs in onStart because the dialog's window exists by then.
        dialog?.apply {
            window?.apply {
                val params = attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes = params
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.pop_bottom)
            }
        }
    }


    override fun clearView() {
        super.clearView()

        recycler_view = null
        text_view_cancel = null
    }

    /**
     * Drops only the parsed meet; sourcePageId is kept.
     */
    override fun clearData() {
        super.clearData()

        meet = null
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_meet_detail_menu
}

/*
 * Hosts the meet-card editor screen. newInstance stores a source page id in the arguments.
 * initData reads that id back, builds an EditorMeetCardHelper from it, registers the helper as a
 * lifecycle observer and tracks a screen view. initView and clearView forward to the helper
 * through null-safe calls, so the helper must be created in initData before initView runs.
 */
package com.veltadex.mentor.feature.order.view.fragment

import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.order.view.helper.EditorMeetCardHelper

class MeetCardEditorFragment : FDFragment() {

    companion object {

        private const val ARG_SOURCE_PAGE_ID = "source-page-id"

        @JvmStatic
        fun newInstance(sourcePageId: Int): MeetCardEditorFragment {
            val fragment = MeetCardEditorFragment()
            val args = Bundle(1)
            args.putInt(ARG_SOURCE_PAGE_ID, sourcePageId)
            fragment.arguments = args
            return fragment
        }
    }

    private var editorMeetCardHelper: EditorMeetCardHelper? = null
    private var sourcePageId: Int? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_meet_card_editor
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so sourcePageId is null only when the
        // fragment has no arguments at all.
        sourcePageId = arguments?.getInt(ARG_SOURCE_PAGE_ID)
        val helper = EditorMeetCardHelper(sourcePageId)
        editorMeetCardHelper = helper
        // Registering the helper as a lifecycle observer lets it follow this fragment's lifecycle
        // without further calls from here.
        lifecycle.addObserver(helper)

        // 神策事件
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "个人介绍编辑"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("编辑自我介绍")
        editorMeetCardHelper?.initView(view)
    }

    override fun clearView() {
        super.clearView()
        editorMeetCardHelper?.clearView()
        // The reference is dropped after the helper clears its views, so later forwarding calls
        // from this fragment do nothing.
        editorMeetCardHelper = null
    }
}

/*
 * Shows a tag's child tags as swipeable pages under a tab strip, loads the child list from the
 * network and reports tab switches for analytics. newInstance packs the tag id, name and optional
 * child tag id into the arguments, and initData copies them into a TagMentorDataHelper, which
 * initView reads for the title. Whenever the fragment resumes without a successful load, it waits
 * 300 ms and calls retrieveTagInfo. That result fills the data helper, and updateView then
 * rebuilds the pager. The tab callbacks keep the previous tab's title so that saTabSelected can
 * send one event per switch.
 */
package com.veltadex.mentor.feature.tag.view.fragment

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.feature.tag.view.adapter.TagMentorAdapter
import com.veltadex.mentor.feature.tag.view.datahelper.TagMentorDataHelper
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.TAGApi
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

/**
 * 二级标签
 */

class TagMentorFragment: FDFragment(), TabLayout.OnTabSelectedListener {

    private var dataHelper: TagMentorDataHelper? = null

    //标签名
    private var tabLayout: TabLayout? = null

    //标签页面
    private var viewpager: ViewPager? = null

    //上一个选中 tab 的标题，神策埋点使用
    private var unSelectedTabTitle: String? = null

    //页面内容记录是否接口请求成功
    private var isRefreshDataSuccessfully: Boolean? = null

    companion object {
        private const val TAG_ID = "tag_id"
        private const val TAG_NAME = "tag_name"
        private const val CHILD_TAG_ID = "child_tag_id"

        /**
         * childTagId is stored only when given. saFrom is passed to ArgumentsUtils.newArguments,
         * and the other slots of that call are null.
         */
        fun newInstance(tagId: Int, tagName: String? = null, childTagId: Int? = null, saFrom: String? = null) : TagMentorFragment {
            val fragment = TagMentorFragment()
            val extra = ArgumentsUtils.newArguments(saFrom, null, null, null, null, null)
            extra.putInt(TAG_ID, tagId)
            extra.putString(TAG_NAME, tagName)

            if (childTagId != null) {
                extra.putInt(CHILD_TAG_ID, childTagId)
            }

            fragment.arguments = extra
            return fragment
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_tag_mentor
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        dataHelper = TagMentorDataHelper()

        val args = arguments

        if (args != null) {
            dataHelper?.tagId = args.getInt(TAG_ID)
            dataHelper?.tagName = args.getString(TAG_NAME)
            // Bundle.getInt returns 0 when CHILD_TAG_ID was never put, so a fragment built without
            // childTagId gets 0 here.
            dataHelper?.selectedChildTagId = args.getInt(CHILD_TAG_ID)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //标签名和下面的内容区
        tabLayout = findViewById(R.id.tab_layout)
        // Registers this fragment so that tab changes reach onTabSelected and onTabUnselected.
        tabLayout?.addOnTabSelectedListener(this)
        viewpager = findViewById(R.id.view_pager)
        //设置page之间的间距
        viewpager!!.pageMargin = this.resources.getDimensionPixelSize(R.dimen.view_pager_margin)
        setTitle(dataHelper?.tagName)
    }

    override fun onResume() {
        super.onResume()
        //数据尚未成功加载时，在onResume重新拉取
        if (isRefreshDataSuccessfully != true) {
            addSubscription(bindFragment<Long>(
                    Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe({ retrieveTagInfo() }, IgnoreThrowableAction1()))
        }
    }

    // 获取标签数据
    private fun retrieveTagInfo() {
        val tagApi = Mentorv1NetManager.getInstance().create(TAGApi::class.java)
        // The request runs on the io scheduler and is bound to the fragment. Completion sets the
        // flag to true and an error sets it to false, which the onResume check reads. Errors are
        // handled by SimpleGKErrorHandler.
        addSubscription(bindFragment(
                tagApi.getTagsChildren(dataHelper?.tagId).subscribeOn(Schedulers.io()))
                .doOnCompleted {
                    isRefreshDataSuccessfully = true
                }
                .doOnError {
                    isRefreshDataSuccessfully = false
                }
                .subscribe({
                    // Each emitted result replaces the child data before the view is rebuilt.
                    dataHelper?.setTagChild(it)
                    updateView()
                }, SimpleGKErrorHandler(this)))
    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
        saTabSelected(p0?.text?.toString())
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
        // Records the title of the tab leaving selection so the next onTabSelected can report it.
        unSelectedTabTitle = p0?.text.toString()
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    private fun saTabSelected(tabTitle: String?) {
        // An event is sent only when both titles are non-empty. For example, the first selection
        // has no previous title, so nothing is sent. The stored title is cleared afterwards so
        // that it is used for one event only.
        if (tabTitle != null && tabTitle.isNotEmpty() && unSelectedTabTitle != null && (unSelectedTabTitle?.isNotEmpty() == true)) {
            val params = HashMap<String, Any>()
            params.put("element_content", tabTitle)
            params.put("label2_now", unSelectedTabTitle!!)
            AppClickUtils.track("二级标签列表页", params)
            unSelectedTabTitle = null
        }
    }

    private fun updateView() {
        // A new adapter is built on every successful result from the data helper and the analytics
        // source.
        viewpager?.adapter = TagMentorAdapter(childFragmentManager, dataHelper!!, SA_APP_VIEW_SCREEN_HELPER.from)
        // With zero or one tag, the tab strip is hidden. With two or more, the tabs are linked to
        // the pager and the helper's selected position is applied if present.
        if (dataHelper!!.tagList.size > 1) {
            tabLayout?.visibility = View.VISIBLE
            tabLayout?.setupWithViewPager(viewpager)
            dataHelper?.selectedItemPosition?.let {
                viewpager?.currentItem = it
            }
        } else {
            tabLayout?.visibility = View.GONE
        }
    }
}

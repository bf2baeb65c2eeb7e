/*
 * Shows a list of mentors matching a search keyword, using the keyword, a related-mentor flag and
 * a search way passed in through fragment arguments built by newInstance. initData reads those
 * arguments and the saved region. It then reports the screen view, stores the keyword as the last
 * search and posts a SearchResultEvent. initView shows the keyword and makes both the keyword
 * label and the back view call back(). createRetrieveDataListObservable builds the mentor query
 * from the keyword and region read in initData, together with the start and limit it is given. The
 * adapter is told whether the list was opened as related mentors or as plain search results.
 */
package com.veltadex.mentor.feature.search.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.a.A.a.a.e as SearchResultEvent
import com.veltadex.mentor.a.A.b.a.d as SearchMentorAdapter
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter as GKRecyclerAdapter
import com.veltadex.mentor.common.view.fragment.SingleDataListFragment
import com.veltadex.mentor.feature.homepage.view.viewholder.j as MentorViewHolder
import com.veltadex.mentor.feature.search.view.fragment.u as DataListMapper
import com.veltadex.mentor.feature.search.view.fragment.v as DataListLoadedAction
import com.veltadex.mentor.feature.search.view.fragment.w as DataListTypeToken
import com.veltadex.mentor.feature.search.view.fragment.x as PagerTypeToken
import com.veltadex.mentor.k.a.d as Mentorv1Api
import com.veltadex.mentor.k.b.x as MentorItem
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import g.a.b.a as AndroidSchedulers
import g.f.a as Schedulers
import g.i as Observable

import java.lang.reflect.Type

/**
 * 搜索结果列表页
 */
open class SearchResultListFragment : SingleDataListFragment<MentorItem, MentorViewHolder>() {

    /**
     * 获取页面布局
     */
    override fun getViewLayoutId(): Int = R.layout.fragment_search_result

    /**
     * 获取DataHelper的类型
     */
    override fun getDataListDataHelperType(): Type = DataListTypeToken().b()

    /**
     * 获取PagerHelper的类型
     */
    override fun getPagerHelperType(): Type = PagerTypeToken().b()

    /**
     * 返回页面切换的动画
     */
    override fun getCustomAnimations(): IntArray = CUSTOM_ANIMATIONS

    /**
     * 没有数据提示
     */
    override fun getNoDataHintCustomViewId(): Int {
        return R.id.no_data_view_no_reason
    }

    /**
     * 搜索关键字
     */
    protected var keyWord: String? = null
    /**
     * 判断是否从相关导师列表进入页面的字段
     */
    private var isFromRelatedMentorList: Boolean = false
    /**
     * 判断搜索关键词来源
     */
    private var searchWay: String = "input"
    /**
     * 当前位置区域
     */
    private var currentGeo: String? = null

    /**
     * 初始化数据
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // keyWord stays null when the key-word argument is missing. That null then reaches the
        // tracking contentName, the stored last search, the label text and the query.
        keyWord = arguments?.getString(ARG_KEY_WORD)
        // The ?: false only covers a null arguments bundle, because getBoolean already returns the
        // given default false when the key is absent.
        isFromRelatedMentorList = arguments?.getBoolean(ARG_IS_FROM_RELATED_MENTOR_LIST, false)?:false
        searchWay = arguments?.getString(ARG_SEARCH_WAY, "input")?:"input"
        //获取当前搜索区域信息
        currentGeo = SharedPreferencesHelper.getString(CURRENT_KEY_GEO, null)
        //设置搜索结果页埋点信息
        with(SA_APP_VIEW_SCREEN_HELPER) {
            // The scene and keyword are set on the shared SA_APP_VIEW_SCREEN_HELPER before
            // track(). The same helper object is later handed to the adapter and bound to the back
            // view, so those uses see whatever values it holds at that point.
            viewScene = "搜索结果页"
            contentName = keyWord
            track()
        }
        //存储最后一次搜索的关键字
        SharedPreferencesHelper.putString(LAST_SEARCH_KEY_WORD, keyWord)
        //发送搜索结果事件
        GKEventBus.post(SearchResultEvent())
    }

    /**
     * 初始化View
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //展示搜索的关键字
        findViewById<TextView>(R.id.fragment_search_result_tv_keyword)?.apply {
            //       设置关键词
            text = keyWord
            // Tapping the keyword label leaves the results through back().
            // RelatedMentorListFragment overrides initView and replaces this listener so that the
            // tap reopens the search instead.
            setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    back()
                }
            })
        }
        //设置背景颜色
        setRecyclerViewBackgroundResource(R.color.background_card)

//        给取消按钮添加埋点属性
        backView?.apply {
            // The tracking helper is bound with element_content set to "取消", which labels clicks
            // on the back view as the cancel button in the tracked data.
            AppClickUtils.bindSaAppViewScreenHelper(this, SA_APP_VIEW_SCREEN_HELPER, hashMapOf<String, Any>("element_content" to "取消"))
            setOnClickListener(object : GKOnClickListener() {
                /**
                 * 退出搜索结果，返回
                 */
                override fun onClick(viewId: Int, view: View) {
                    back()
                }
            })
        }
    }

    /**
     * 创建Adapter
     */
    override fun createRecyclerAdapter(): GKRecyclerAdapter<MentorItem, MentorViewHolder> {
        // The last argument tells the adapter the list's origin. It is "ask_detail_relative" when
        // the is-from-related-mentor-list argument was true, which
        // RelatedMentorListFragment.newInstance always sets, and otherwise "search_result_list".
        return SearchMentorAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER, keyWord, if (isFromRelatedMentorList) "ask_detail_relative" else "search_result_list")
    }

    /**
     * 获取返回按钮的id
     */
    override fun getBackViewId(): Int {
        return R.id.fragment_search_result_back_view
    }

    /**
     * 查询导师列表
     */
    override fun createRetrieveDataListObservable(start: Int?, limit: Int?): Observable<List<MentorItem>> = Mentorv1Api::class.java
            .run { Mentorv1NetManager.getInstance().create(this) }.run {
                // The query sends keyWord, the fixed type "mentor", the currentGeo loaded from
                // preferences, and the paging start and limit, leaving the other slots null. Both
                // start and limit may be null because of their nullable types.
                a(
                        keyWord,
                        "mentor",
                        null,
                        currentGeo,
                        null,
                        null, null,
                        start,
                        limit)
            }
            .run {
                b(Schedulers.b())
            }
            .run {
                d(DataListMapper.a)
            }
            .run {
                a(AndroidSchedulers.a())
            }
            .run {
                // The last step is built from this fragment and the same start value that was sent
                // in the query above.
                b(DataListLoadedAction(this@SearchResultListFragment, start))
            }


    /**
     * The argument keys are protected so that RelatedMentorListFragment can fill the same keys in
     * its own newInstance. The preference keys stay private to this class.
     */
    companion object {
        /**
         * 最后一次搜索的关键字Key
         */
        private const val LAST_SEARCH_KEY_WORD = "last_search_key_word"
        /**
         * 当前搜索区域
         */
        private const val CURRENT_KEY_GEO = "current_geo"
        /**
         * 判断是否从相关导师列表进入页面的字段
         */
        @JvmStatic
        protected val ARG_IS_FROM_RELATED_MENTOR_LIST = "is-from-related-mentor-list"
        /**
        搜索关键词
         */
        @JvmStatic
        protected val ARG_KEY_WORD = "key-word"

        /**
        搜索方法
         */
        @JvmStatic
        protected val ARG_SEARCH_WAY = "search-way"


        /**
         * 页面动画
         */
        private val CUSTOM_ANIMATIONS = intArrayOf(
                R.anim.slide_in_from_bottom,
                R.anim.slide_out_from_top,
                R.anim.slide_in_from_bottom,
                R.anim.slide_out_from_top)

        /**
         * 根据关键字创建页面
         */
        @JvmStatic
        fun newInstance(
                keyWord: String,
                isFromRelatedMentorList: Boolean,
                searchWay: String): SearchResultListFragment {
            // All three arguments that initData reads are set here, so a fragment built this way
            // never uses the defaults there.
            val args = Bundle()
            args.putString(ARG_KEY_WORD, keyWord)
            args.putBoolean(ARG_IS_FROM_RELATED_MENTOR_LIST, isFromRelatedMentorList)
            args.putString(ARG_SEARCH_WAY, searchWay)
            val fragment = SearchResultListFragment()
            fragment.arguments = args
            return fragment
        }

    }
}

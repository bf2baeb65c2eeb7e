/*
 * Shows one mentor album as a header (cover image, title, summary, up to five sample avatars, a
 * mentor count) above a paged list of the album's mentors. initData restores the data and pager
 * helpers from JSON in the saved bundle, or builds them fresh from the arguments, and
 * saveInstanceState writes them back the same way. refreshData fetches the album and the first
 * mentor page together and stores both in the data helper, which the list adapter reads from.
 * loadMoreData appends later pages. onResume schedules a delayed refresh whenever the last refresh
 * did not succeed.
 */
package com.veltadex.mentor.feature.album.view.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.album.view.adapter.MentorAlbumAdapter
import com.veltadex.mentor.feature.album.view.adapter.MentorAlbumAvatarAdapter
import com.veltadex.mentor.feature.album.view.datahelper.MentorAlbumDataHelper
import com.veltadex.mentor.feature.album.view.helper.MentorAlbumInteractionHelper
import com.veltadex.mentor.feature.album.view.helper.MentorAlbumToolBarHelper
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.ALBUMApi
import com.veltadex.mentor.mentorv1.model.Album
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.nostra13.universalimageloader.core.ImageLoader

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic
import kotlin.math.min

import rx.Observable
import rx.functions.Func2
import rx.schedulers.Schedulers

class MentorAlbumFragment : FDSwipeRefreshListFragment<MentorAlbumAdapter>() {

    /**
     * Passed to the adapter in createRecyclerAdapter, so changes to its album or list show up once
     * the adapter is notified; it must be set in initData before that.
     */
    private var dataHelper: MentorAlbumDataHelper? = null

    /**
     * Tracks which page to request; getPage and updatePage are used together in
     * retrieveAlbumMentorList.
     */
    private var pagerHelper: PagerHelper<MentorLite>? = null

    private var interactionHelper: MentorAlbumInteractionHelper? = null

    private var toolbarHelper: MentorAlbumToolBarHelper? = null

    private var albumImageView: ImageView? = null

    private var albumTitleTextView: TextView? = null

    private var albumContentTextView: TextView? = null

    private var avatarRecyclerView: RecyclerView? = null

    private var mentorCountTextView: TextView? = null

    /**
     * Bundle state is read first, and a helper is built from the arguments only when none was
     * restored.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (savedInstanceState != null) {
            val refreshDataSuccessfully = savedInstanceState.getBoolean(STATE_REFRESH_DATA_SUCCESSFULLY)
            setRefreshDataSuccessfully(refreshDataSuccessfully)
            // A missing or empty JSON string is skipped, leaving dataHelper null so the block
            // below creates one.
            savedInstanceState.getString(STATE_DATA_HELPER)?.takeIf { it.isNotEmpty() }?.let { json ->
                dataHelper = Gson().fromJson(json, MentorAlbumDataHelper::class.java)
            }
            savedInstanceState.getString(STATE_PAGER_HELPER)?.takeIf { it.isNotEmpty() }?.let {
                // The TypeToken keeps the MentorLite type argument that a plain class literal
                // would lose, so Gson can build list items of that type.
                json -> pagerHelper = Gson().fromJson(json, object : TypeToken<PagerHelper<MentorLite>>(){}.type)
            }
        }
        if (dataHelper == null) {
            dataHelper = MentorAlbumDataHelper()
            arguments?.let {
                // Without arguments the id stays null and is sent as null to both album requests.
                dataHelper!!.mentorAlbumId = it.getString(PARAM_MENTOR_ALBUM_ID)
            }
        }
        if (pagerHelper == null) {
            pagerHelper = PagerHelper()
        }
        interactionHelper = MentorAlbumInteractionHelper(this)
        toolbarHelper = MentorAlbumToolBarHelper(this)
    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)
        outState?.let {
            // The flag is written only when it is not null; a missing key reads back as false,
            // which makes onResume refresh again.
            isRefreshDataSuccessfully()?.let {
                value -> it.putBoolean(STATE_REFRESH_DATA_SUCCESSFULLY, value)
            }
            val gson = Gson()
            pagerHelper?.let {
                value -> it.putString(STATE_PAGER_HELPER, gson.toJson(value))
            }
            dataHelper?.let {
                value -> it.putString(STATE_DATA_HELPER, gson.toJson(value))
            }
        }
    }

    override fun createRecyclerAdapter(): MentorAlbumAdapter {
        // The non-null assertion depends on initData having run before the adapter is created.
        return MentorAlbumAdapter(dataHelper!!, SA_APP_VIEW_SCREEN_HELPER)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_mentor_album
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        interactionHelper!!.initView()
        toolbarHelper!!.initView()
        // Moves the refresh spinner's resting position down by the title bar height.
        swipeRefreshLayout.setProgressViewEndTarget(false, swipeRefreshLayout.progressViewEndOffset + resources.getDimensionPixelOffset(R.dimen.title_bar_height))
        albumImageView = findViewById(R.id.iv_image) as ImageView?
        albumTitleTextView = findViewById(R.id.tv_title) as TextView?
        albumContentTextView = findViewById(R.id.tv_content) as TextView?
        avatarRecyclerView = findViewById(R.id.rv_avatar) as RecyclerView?
        mentorCountTextView = findViewById(R.id.tv_mentor_count) as TextView?
        updateAlbumInfo()
    }

    override fun clearView() {
        super.clearView()
        interactionHelper!!.clearView()
        toolbarHelper!!.clearView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes when the flag is null (no refresh yet) or false (last one failed), after
        // DELAY_TIME_BEFORE_REFRESH ms, and ignores timer errors.
        if (isRefreshDataSuccessfully() != true) {
            addSubscription(bindFragment(Observable.timer(DELAY_TIME_BEFORE_REFRESH, TimeUnit.MILLISECONDS))
                    .subscribe({ refresh() }, IgnoreThrowableAction1()))
        }
    }

    /**
     * zip emits only when both requests succeed; if either fails nothing is stored and the flag is
     * set to false. doAfterTerminate stops the spinner on success and on error.
     */
    override fun refreshData() {
        addSubscription(bindFragment(
                Observable.zip(retrieveAlbumInfo(),
                        retrieveAlbumMentorList(true),
                        Func2<Album, List<MentorLite>, ZipData2<Album, List<MentorLite>>> {
                            t1, t2 -> ZipData2(t1, t2)
                        })
                        .subscribeOn(Schedulers.io()))
                .doOnError { setRefreshDataSuccessfully(false) }
                .doOnCompleted { setRefreshDataSuccessfully(true) }
                .doAfterTerminate { stopRefreshingAndLoadingMore() }
                .subscribe({ data ->
                    dataHelper!!.album = data.data1
                    // The list is replaced rather than appended, because a refresh requests the
                    // first page.
                    dataHelper!!.dataList = data.data2.toMutableList()
                    // Tracking runs after the album is stored, so it reads the new id and title.
                    saPV()
                    updateView()
                }, SimpleGKErrorHandler(this)))
    }

    private fun saPV() {
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "合集列表页"
            val album = dataHelper!!.album
            contentId = album?.id
            contentName = album?.title
            track()
        }
    }

    private fun updateView() {
        updateAlbumInfo()
        updateRecyclerView()
    }

    private fun updateAlbumInfo() {
        // With no album the header text stays as it was, but avatars and the count are still
        // updated.
        dataHelper!!.album?.let { album ->
            ImageLoader.getInstance().displayImage(album.bgImage, albumImageView, ImageUtil.getDefaultDisplayImageOptions())
            albumTitleTextView?.text = album.title
            albumContentTextView?.text = album.summary
        }
        loadAvatars()
    }

    private fun loadAvatars() {
        // Only the first five sample mentors are shown as avatars
        val avatars = ArrayList<String>()
        dataHelper!!.album?.samples?.let {
            if (it.isNotEmpty()) {
                // For example, eight samples give indices 0 to 4; samples with a null avatar are
                // skipped, so fewer than five URLs may result.
                for (i in 0 until min(it.size, 5)) {
                    it[i].avatar?.let { url ->
                        avatars.add(url)
                    }
                }
            }
        }
        // The first call installs a new adapter; later calls swap its list and notify it.
        if (avatarRecyclerView!!.adapter !is MentorAlbumAvatarAdapter) {
            avatarRecyclerView!!.adapter = MentorAlbumAvatarAdapter(avatars)
        } else {
            (avatarRecyclerView!!.adapter as? MentorAlbumAvatarAdapter)?.apply {
                this.avatars = avatars
                notifyDataSetChanged()
            }
        }
        // A null or zero count clears the text. With 12 the text is "..." followed by the
        // formatted count; with 3 it is the formatted count alone.
        dataHelper!!.album?.mentorsCount?.takeIf { count -> count > 0 }?.let {
            val format = getString(R.string.mentor_album_mentor_count)
            val maxCount = if (it > 5) "..." else ""
            mentorCountTextView?.text = maxCount + String.format(format, it)
        } ?: let {
            mentorCountTextView?.text = null
        }
    }

    private fun updateRecyclerView() {
        // Skips the notify when the list view or adapter does not exist.
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter?.notifyDataSetChanged()
        }
    }

    override fun loadMoreData() {
        // Requests the next page; an empty or null page shows a toast and leaves the list as it
        // is.
        addSubscription(bindFragment(retrieveAlbumMentorList(false))
                .doAfterTerminate { stopRefreshingAndLoadingMore() }
                .subscribe({ list ->
                    if (!list.isNullOrEmpty()) {
                        // Appends to the list the adapter already shows.
                        dataHelper!!.addDataList(list)
                        updateRecyclerView()
                    } else {
                        showShortToast(getString(R.string.no_more_data))
                    }
                }, SimpleGKErrorHandler(this)))
    }

    private fun retrieveAlbumInfo() : Observable<Album> {
        // Runs on the io scheduler so the request stays off the main thread.
        return Mentorv1NetManager.getInstance().create(ALBUMApi::class.java)
                .getAlbums(null, dataHelper!!.mentorAlbumId)
                .subscribeOn(Schedulers.io())
    }

    /**
     * isRefresh chooses the first page or the next one through getPage. doOnNext then reports each
     * received page to updatePage, so the following call asks for the right page.
     */
    private fun retrieveAlbumMentorList(isRefresh: Boolean) : Observable<List<MentorLite>> {
        return Mentorv1NetManager.getInstance().create(ALBUMApi::class.java)
                .getAlbumsMentors(null,
                        dataHelper!!.mentorAlbumId,
                        pagerHelper!!.getPage(isRefresh),
                        pagerHelper!!.perPage,
                        null,
                        null)
                .subscribeOn(Schedulers.io())
                .doOnNext { pagerHelper!!.updatePage(isRefresh, it) }
    }

    companion object {

        /**
         * Argument key for the album id; newInstance writes it and initData reads it.
         */
        private const val PARAM_MENTOR_ALBUM_ID = "param_mentor_album_id"

        /**
         * Bundle key for the last refresh result, which onResume checks.
         */
        private const val STATE_REFRESH_DATA_SUCCESSFULLY = "refresh-data-successfully-for-last-time"

        private const val STATE_DATA_HELPER = "data-helper"

        private const val STATE_PAGER_HELPER = "pager-helper"

        /**
         * Delay in milliseconds before the refresh that onResume schedules.
         */
        private const val DELAY_TIME_BEFORE_REFRESH = 300L

        @JvmStatic
        fun newInstance(mentorAlbumId: String, saFrom: String? = null, saFromCategory: String? = null): MentorAlbumFragment {
            val arguments = ArgumentsUtils.newArguments(saFrom, saFromCategory, null, null,
                    null, null)
            arguments.putString(PARAM_MENTOR_ALBUM_ID, mentorAlbumId)
            return MentorAlbumFragment().apply {
                setArguments(arguments)
            }
        }

    }

}

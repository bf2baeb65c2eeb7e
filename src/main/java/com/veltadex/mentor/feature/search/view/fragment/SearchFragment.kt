/*
 * Runs a search screen that lists search history and hot words held in a SearchDataHelper, swaps
 * in similar-word suggestions while the user types, and opens a results pager for a chosen key
 * word. Key words, suggestion picks and history edits arrive as GKEventBus events filtered by
 * pageId, so each handler changes the helper and then redraws the adapter. refreshData fetches hot
 * words and the hint, and refreshAutomatically reruns it only until one fetch has completed.
 * dataHelper is shared by every path, is saved as Gson JSON across recreation, and must be
 * non-null when createRecyclerAdapter runs.
 */
package com.veltadex.mentor.feature.search.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.action.CatchThrowableAction1
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.search.model.event.ClearHistoryKeyWordEvent
import com.veltadex.mentor.feature.search.model.event.CompleteKeyWordEvent
import com.veltadex.mentor.feature.search.model.event.RemoveHistoryKeyWordEvent
import com.veltadex.mentor.feature.search.model.event.SearchKeyWordEvent
import com.veltadex.mentor.feature.search.model.event.UpdateLastSearchKeyWordEvent
import com.veltadex.mentor.feature.search.model.helper.SearchDataHelper
import com.veltadex.mentor.feature.search.view.adapter.SearchAdapter
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.SEARCHApi
import com.veltadex.mentor.mentorv1.model.SearchSuggest
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Also acts as an OnBackPressedListener, so the hardware back key and the cancel view share the
 * two-entry pop used when the screen was opened from the related mentor list.
 */
class SearchFragment : FDSwipeRefreshListFragment<SearchAdapter>(), OnBackPressedListener {


    companion object {

        /**
         * Bundle keys written by newInstance and read back in initData; the two must stay in step.
         */
        private val ARG_DEFAULT_KEY_WORD = "default-key-word"
        private val ARG_DEFAULT_HINT = "default-hint"
        private val ARG_IS_FROM_RELATED_MENTOR_LIST = "is-from-related-mentor-list"

        /**
         * JvmOverloads gives Java callers overloads for the defaults; a null hint or key word is
         * stored as null and read back as null.
         */
        @JvmOverloads
        fun newInstance(defaultHint: String? = null,
                        defaultKeyWord: String? = null,
                        isFromRelatedMentorList: Boolean = false): SearchFragment {
            val args = Bundle()
            args.putString(ARG_DEFAULT_HINT, defaultHint)
            args.putString(ARG_DEFAULT_KEY_WORD, defaultKeyWord)
            args.putBoolean(ARG_IS_FROM_RELATED_MENTOR_LIST, isFromRelatedMentorList)
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Two fade-in and fade-out pairs handed out by getCustomAnimations for this fragment's
         * transitions.
         */
        private val CUSTOM_ANIMATIONS = intArrayOf(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.fragment_fade_out)

    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_search
    }

    override fun getBackViewId(): Int {
        return R.id.text_view_cancel
    }

    private var defaultKeyWord: String? = null
    private var defaultHint: String? = null
    private var isFromRelatedMentorList: Boolean = false
    /**
     * Holds history, hot words and the hint for the adapter; null only after clearData, when
     * createRecyclerAdapter would throw.
     */
    private var dataHelper: SearchDataHelper? = null
    private var editTextKeyWord: EditText? = null
    /**
     * True once a refreshData call has completed; refreshAutomatically refetches only while this
     * is false, and it survives recreation through saved state.
     */
    private var refreshDataSuccessfullyForLastTime: Boolean = false
    /**
     * Guard that keeps at most one similar-words request running; retrieveRecommendWordsSearchList
     * sets it and clears it when the request terminates.
     */
    private var isRetrievingRecommendWordsSearchList: Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setMode("refresh")
        var args = arguments
        if (args != null) {
            defaultHint = args.getString(ARG_DEFAULT_HINT)
            defaultKeyWord = args.getString(ARG_DEFAULT_KEY_WORD)
            isFromRelatedMentorList = args.getBoolean(ARG_IS_FROM_RELATED_MENTOR_LIST)
        }
        // A new instance has no suggestion request running, so the guard starts cleared and the
        // first typed key word can fetch.
        isRetrievingRecommendWordsSearchList = false
        if (savedInstanceState == null) {
            refreshDataSuccessfullyForLastTime = false
            dataHelper = SearchDataHelper().apply { hint = defaultHint }
        } else {
            // Key matches the one written in saveInstanceState.
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time")
            try {
                // Gson returns null for a missing string, and any parse exception is swallowed, so
                // either way the finally block below builds a fresh helper.
                dataHelper = Gson().fromJson<SearchDataHelper>(savedInstanceState.getString("data-helper"), object : TypeToken<SearchDataHelper>() {
                }.type)
            } catch (e: Exception) {
            } finally {
                // Fall back to a fresh helper when the saved state could not be restored
                if (dataHelper == null) {
                    dataHelper = SearchDataHelper().apply { hint = defaultHint }
                }
            }
        }

        SA_APP_VIEW_SCREEN_HELPER.viewScene = "搜索页"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initSubscription() {
        super.initSubscription()
        // Events are filtered by pageId, so a key word posted for another page is ignored. Setting
        // the text here also fires the text watcher, which starts a suggestion request for the
        // same word.
        addSubscription(bindFragment(GKEventBus
                .createObservable(SearchKeyWordEvent::class.java))
                .filter { it.targetPageId == pageId }
                .subscribe(object : CatchThrowableAction1<SearchKeyWordEvent>() {
                    override fun catchThrowableCall(searchKeyWordEvent: SearchKeyWordEvent) {
                        val keyWord = searchKeyWordEvent.keyWord
                        val isUpdateEditText = searchKeyWordEvent.isUpdateEditText
                        if (isUpdateEditText) {
                            editTextKeyWord?.apply {
                                setText(keyWord)
                                setSelection(text.length)
                            }
                        }
                        // The list is redrawn only when the helper reports that history changed.
                        if (dataHelper?.addHistoryKeyWord(keyWord) == true) {
                            updateRecyclerView()
                        }
                        // The search always opens, whether or not history changed.
                        SearchResultsPagerFragment.newInstance(keyWord, searchKeyWordEvent.searchWay).show()
                    }
                }, IgnoreThrowableAction1()))
        // Only fills the input, without searching; the text watcher then fetches suggestions for
        // the completed word.
        addSubscription(bindFragment(GKEventBus
                .createObservable(CompleteKeyWordEvent::class.java))
                .filter { it.targetPageId == pageId }
                .subscribe(object : CatchThrowableAction1<CompleteKeyWordEvent>() {
                    override fun catchThrowableCall(completeKeyWordEvent: CompleteKeyWordEvent) {
                        editTextKeyWord?.apply {
                            setText(completeKeyWordEvent.keyWord)
                            setSelection(text.length)
                        }
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus
                .createObservable(RemoveHistoryKeyWordEvent::class.java))
                .filter { it.targetPageId == pageId }
                .subscribe(object : CatchThrowableAction1<RemoveHistoryKeyWordEvent>() {
                    override fun catchThrowableCall(removeHistoryKeyWordEvent: RemoveHistoryKeyWordEvent) {
                        if (dataHelper?.removeHistoryKeyWord(removeHistoryKeyWordEvent.historyKeyWord) == true) {
                            updateRecyclerView()
                        }
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus
                .createObservable(ClearHistoryKeyWordEvent::class.java))
                .filter { it.targetPageId == pageId }
                .subscribe(object : CatchThrowableAction1<ClearHistoryKeyWordEvent>() {
                    override fun catchThrowableCall(clearHistoryKeyWordEvent: ClearHistoryKeyWordEvent) {
                        dataHelper?.let {
                            it.clearHistoryKeyWord()
                            updateRecyclerView()
                        }
                    }
                }, IgnoreThrowableAction1()))
        // Unlike the other handlers this one has no pageId filter, so a post from any page reruns
        // refresh, which reads the stored last search key word again.
        addSubscription(bindFragment(GKEventBus
                .createObservable(UpdateLastSearchKeyWordEvent::class.java))
                .subscribe(object : CatchThrowableAction1<UpdateLastSearchKeyWordEvent>() {
                    override fun catchThrowableCall(updateLastSearchKeyWordEvent: UpdateLastSearchKeyWordEvent) {
                        refresh()
                    }
                }, IgnoreThrowableAction1()))
    }

    /**
     * The force unwrap throws a NullPointerException when dataHelper is null, so the adapter must
     * be created before clearData runs.
     */
    override fun createRecyclerAdapter(): SearchAdapter {
        return dataHelper?.let {
            SearchAdapter(it, hashCode(), SA_APP_VIEW_SCREEN_HELPER)
        }!!
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val editTextKeyWord = findViewById(R.id.edit_text_key_word) as EditText?
        this.editTextKeyWord = editTextKeyWord
        val imageViewClearKeyWord = findViewById(R.id.image_view_clear_key_word) as ImageView?
        val dataHelper = this.dataHelper
        editTextKeyWord?.apply {
            val hint = dataHelper?.hint
            // A blank or whitespace-only hint falls back to the built-in placeholder; otherwise
            // the trimmed hint is shown.
            this.hint = if (TextUtils.isEmpty(hint?.trim()?.toString())) "搜索行家/话题" else hint?.trim()?.toString()
        }
        // The watcher is attached before the default key word is set at the end of this method, so
        // that text already toggles the clear icon and requests suggestions.
        addTextChangedListener(imageViewClearKeyWord)
        setOnEditorActionListener()
        imageViewClearKeyWord?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Clearing the text makes the watcher hide this icon and redraw history and hot
                // words.
                this@SearchFragment.editTextKeyWord?.setText(null)
            }
        })
        recyclerView?.setBackgroundResource(R.color.color_white)
        backView?.apply {
            val textViewCancel = this
            // Binds the cancel view to the screen-view helper with its element content, so its
            // clicks are tracked for analytics.
            with(HashMap<String, Any>()) {
                put("element_content", "取消")
                AppClickUtils.bindSaAppViewScreenHelper(textViewCancel, SA_APP_VIEW_SCREEN_HELPER, this)
            }
            setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    back()
                }
            })
        }
        editTextKeyWord?.setText(defaultKeyWord)
    }

    /**
     * Only afterTextChanged does work. Icon visibility uses the raw length, so spaces alone still
     * show the clear icon, while suggestions use the trimmed text.
     */
    private fun addTextChangedListener(imageViewClearKeyWord: ImageView?) {
        editTextKeyWord?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    val editTextKeyWord = this@SearchFragment.editTextKeyWord
                    if (editTextKeyWord != null) {
                        imageViewClearKeyWord?.visibility = if (editTextKeyWord.text.length > 0) View.VISIBLE else View.GONE
                        // Suggestions follow the typed key word; an empty input shows history and hot words again.
                        val keyWord = editTextKeyWord.text.toString().trim()
                        if (keyWord.isNotEmpty()) retrieveRecommendWordsSearchList(keyWord) else updateRecyclerView()
                    }
                }
            })
        }
    }

    /**
     * Returns true for the search action, so the IME does not handle it further; other actions
     * return false and get default handling.
     */
    private fun setOnEditorActionListener() {
        editTextKeyWord?.apply {
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyWord = editTextKeyWord?.text?.toString()
                    // Trimmed text is posted as an "input" search. Text of spaces only, such as "
                    // ", passes this check but trims to empty, so the action is consumed without
                    // searching.
                    if (keyWord != null && keyWord.isNotEmpty()) {
                        val trimmedKeyWord = keyWord.trim()
                        if (trimmedKeyWord.isNotEmpty()) {
                            GKEventBus.post(SearchKeyWordEvent(pageId, trimmedKeyWord, "input"))
                        }
                        return@setOnEditorActionListener true
                    }
                    // Empty input searches with the current hint instead
                    val hint = dataHelper?.hint?.trim()?.toString()
                    if (hint != null && hint.isNotEmpty()) {
                        // The hint search passes false for updating the input, so the field stays
                        // empty and the search way is "auto".
                        GKEventBus.post(SearchKeyWordEvent(pageId, hint, false, "auto"))
                        return@setOnEditorActionListener true
                    }
                    // Nothing to search with, but the search action is still consumed.
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
    }

    /**
     * Redraws from the helper's own history and hot words.
     */
    private fun updateRecyclerView() {
        recyclerView?.apply {
            recyclerAdapter?.notifyDataSetChangedManual()
        }
    }

    /**
     * Redraws with a suggestion list instead of the helper's data.
     */
    private fun updateRecyclerView(wordSearchList: List<SearchSuggest>) {
        recyclerView?.apply {
            recyclerAdapter?.notifyDataSetChangedManual(wordSearchList)
        }
    }

    /**
     * Clearing the reference turns every later null-safe use of the input, such as in request
     * callbacks, into a no-op.
     */
    override fun clearView() {
        super.clearView()
        editTextKeyWord = null
    }

    override fun onResume() {
        super.onResume()
        // onResume refreshes only a visible fragment, and onShow covers becoming visible, so a
        // hidden fragment does not pop the keyboard.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    /**
     * Puts the cursor at the end of the input, then schedules the keyboard and the refresh through
     * zero-delay timers that are bound to the fragment and tracked as subscriptions.
     */
    private fun refreshAutomatically() {
        editTextKeyWord?.setSelection(editTextKeyWord?.text?.length ?: 0)
        addSubscription(bindFragment(Observable
                .timer(0, TimeUnit.MILLISECONDS))
                .subscribe({
                    editTextKeyWord?.apply {
                        KeyboardUtils.showSoftInput(activity, this)
                    }
                }, IgnoreThrowableAction1()))
        // A completed earlier fetch is reused and only redrawn; a failed or never-run fetch is
        // retried.
        if (!refreshDataSuccessfullyForLastTime) {
            addSubscription(bindFragment(Observable
                    .timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({
                        refresh()
                    }, IgnoreThrowableAction1()))
        } else {
            updateRecyclerView()
        }
    }

    /**
     * Sends the stored last search key word, trimmed, so recommendations can follow it. Success
     * stores the hot words, and the first becomes the hint: a list of "A" and "B" makes "A" the
     * input hint. On error the flags are cleared and cached data is redrawn. doAfterTerminate
     * stops the refresh indicator after both success and error.
     */
    override fun refreshData() {
        val lastSearchKeyWord = SharedPreferencesHelper.getString("last_search_key_word", null)
        addSubscription(bindFragment(Mentorv1NetManager
                .getInstance()
                .create(SEARCHApi::class.java)
                .getSearchRecommends(null, lastSearchKeyWord?.trim()?.toString())
                .subscribeOn(Schedulers.io()))
                .doOnCompleted({
                    refreshDataSuccessfullyForLastTime = true
                    setRefreshDataSuccessfully(true)
                })
                .doOnError {
                    refreshDataSuccessfullyForLastTime = false
                    setRefreshDataSuccessfully(false)
                    dataHelper?.let {
                        updateRecyclerView()
                    }
                }
                .doAfterTerminate {
                    stopRefreshingAndLoadingMore()
                }
                .subscribe({
                    dataHelper?.apply {
                        hotWordSearchList = it
                        if (!hotWordSearchList.isNullOrEmpty()) {
                            val hint = hotWordSearchList?.get(0)
                            this.hint = hint
                            editTextKeyWord?.apply {
                                // Applies the same blank-hint fallback as initView.
                                this.hint = if (TextUtils.isEmpty(hint?.trim()?.toString())) "搜索行家/话题" else hint?.trim()?.toString()
                            }
                        }
                        updateRecyclerView()
                    }
                }, SimpleGKErrorHandler(this))
        )
    }

    private fun retrieveRecommendWordsSearchList(keyWord: String) {
        // Key words typed while a request runs are dropped here. For example, typing "ab" while
        // "a" is in flight skips "ab", and then the terminate step sees "ab" differs from "a" and
        // requests it.
        if (isRetrievingRecommendWordsSearchList) {
            return
        }
        isRetrievingRecommendWordsSearchList = true
        addSubscription(bindFragment(Mentorv1NetManager
                .getInstance()
                .create(SEARCHApi::class.java)
                .getSearchSimilar(keyWord)
                .subscribeOn(Schedulers.io()))
                .doAfterTerminate {
                    // Cleared before the follow-up check, so the recursive call below is not
                    // blocked by the guard.
                    isRetrievingRecommendWordsSearchList = false
                    // A key word typed while this request was running is requested now
                    val currentKeyWord = editTextKeyWord?.text?.toString()?.trim()
                    if (dataHelper != null && currentKeyWord != null && currentKeyWord.isNotEmpty() && currentKeyWord != keyWord) {
                        retrieveRecommendWordsSearchList(currentKeyWord)
                    }
                }
                .subscribe({
                    // Ignore results for a key word that is no longer in the input
                    if (dataHelper != null && keyWord == editTextKeyWord?.text?.toString()?.trim()?.toString()) {
                        updateRecyclerView(it)
                    }
                }, SimpleGKErrorHandler(this))
        )

    }

    /**
     * Saves the helper as JSON under the key initData parses, together with the fetch flag.
     */
    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
        outState.putString("data-helper", Gson().toJson(dataHelper))
    }

    override fun clearData() {
        super.clearData()
        // Clears the helper's data, then drops it; createRecyclerAdapter must not run after this.
        dataHelper?.clearData()
        dataHelper = null
    }

    override fun getCustomAnimations(): IntArray? {
        return CUSTOM_ANIMATIONS
    }

    /**
     * Opened from the related mentor list, back pops two entries and consumes the key; otherwise
     * false leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (isFromRelatedMentorList) {
            popBackStack(2)
            return true
        }
        return false
    }

    /**
     * The cancel view uses the same two-entry pop as the back key.
     */
    override fun back() {
        if (isFromRelatedMentorList) {
            popBackStack(2)
        } else {
            super.back()
        }
    }

    /**
     * A null hint means this list supplies no empty-state text.
     */
    override fun getNoDataHint(): String? {
        return null
    }

}

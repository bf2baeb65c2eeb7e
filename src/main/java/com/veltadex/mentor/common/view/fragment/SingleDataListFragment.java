/*
 * Binds one paged list to a swipe-refresh RecyclerView fragment, where subclasses supply an
 * Observable per page and this class runs it for both pull-to-refresh and load-more.
 * retrieveDataList asks PagerHelper for the page number and runs the subclass Observable. On each
 * emitted page it advances the pager and the list mode, stores the rows in DataListDataHelper and
 * redraws. refreshDataSuccessfullyForLastTime records whether the last refresh completed, and
 * refreshAutomatically checks it on resume or show to retry until one succeeds. The mode, that
 * flag and both helpers are saved to the Bundle as Gson JSON and rebuilt in initData, with fresh
 * helpers used when they cannot be read.
 */
package com.veltadex.mentor.common.view.fragment;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.helper.DataListDataHelper;
import com.veltadex.mentor.common.model.util.ListUtils;
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter;
import com.veltadex.mentor.common.view.helper.PagerHelper;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 绑定单列表数据,可以下拉刷新及自动分页加载
 * @param <T> 列表数据类型
 * @param <V> ViewHolder 类型
 */
public abstract class SingleDataListFragment<T, V extends GKViewHolder> extends FDSwipeRefreshListFragment<SingleDataListAdapter<T, V>> {

    /**
     * Holds the list rows; clearData sets it to null, after which updateDataHelper no longer
     * stores new pages.
     */
    protected DataListDataHelper<T> dataHelper;
    /**
     * Tracks the last loaded page so load-more asks for the one after it.
     */
    protected PagerHelper<T> pagerHelper;
    /**
     * Starts false so the first resume or show triggers a refresh; set true only when a refresh
     * Observable completes and back to false when one errors.
     */
    protected boolean refreshDataSuccessfullyForLastTime;

    private static final String KEY_MODE = "mode";
    private static final String KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME = "refresh-data-successfully-for-last-time";
    private static final String KEY_DATA_HELPER = "data-helper";
    private static final String KEY_PAGER_HELPER = "pager-helper";

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    /**
     * Override to supply a DataListDataHelper subclass; also used as the fallback when restoring
     * from the Bundle fails.
     */
    protected DataListDataHelper<T> createDataListDataHelper() {
        return new DataListDataHelper<>();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // A fresh start uses "refresh" mode; retrieveDataList switches to "both" once a refresh
        // returns rows.
        if (savedInstanceState == null) {
            setMode("refresh");
            refreshDataSuccessfullyForLastTime = false;
            dataHelper = createDataListDataHelper();
            pagerHelper = new PagerHelper<>();
        } else {
            Gson gson = new Gson();

            setMode(savedInstanceState.getString(KEY_MODE, "refresh"));

            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean(KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME, false);

            try {
                // The subclass Type carries the generic element type Gson needs to rebuild T
                // items; a missing key gives a null string, which Gson turns into null.
                dataHelper = gson.fromJson(savedInstanceState.getString(KEY_DATA_HELPER), getDataListDataHelperType());
            } catch (JsonSyntaxException ignored) {
            } finally {
                // Runs after success and after a swallowed JsonSyntaxException alike, so
                // dataHelper is never left null after a restore.
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper();
                }
            }

            try {
                pagerHelper = gson.fromJson(savedInstanceState.getString(KEY_PAGER_HELPER), getPagerHelperType());
            } catch (JsonSyntaxException ignored) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PagerHelper<>();
                }
            }
        }
    }

    /**
     * 强制刷新 {@code RecyclerView}
     */
    protected final void updateRecyclerView() {
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChangedManual();
        }
    }

    /**
     * 如果上次刷新数据失败，则刷新数据
     */
    protected void refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            // A zero-delay timer runs refresh on a later emission instead of inside onResume or
            // onShow; bindFragment and addSubscription tie it to this fragment, and
            // IgnoreThrowableAction1 receives any error.
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction1()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a visible fragment refreshes here; a hidden one waits for onShow.
        if (isVisible()) {
            refreshAutomatically();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        refreshAutomatically();
    }

    @Override
    protected void refreshData() {
        retrieveDataList(true);
    }

    @Override
    protected void loadMoreData() {
        retrieveDataList(false);
    }

    /**
     * isRefreshing true requests page 1 and replaces the list, while false requests the page after
     * the last loaded one and appends. Example: after a refresh returned 20 rows the pager is at
     * page 1, so the next load-more asks for page 2 with 20 per page.
     */
    protected void retrieveDataList(final boolean isRefreshing) {

        addSubscription(bindFragment(createRetrieveDataListObservable(
                pagerHelper.getPage(isRefreshing),
                pagerHelper.getPerPage()))
                .doOnNext(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> tList) {
                        // Runs before the subscriber stores the rows, so the pager and mode
                        // already reflect this page when the list is redrawn.
                        pagerHelper.updatePage(isRefreshing, tList);

                        // Only a refresh changes the mode: an empty first page keeps "refresh",
                        // and any rows switch to "both".
                        if (isRefreshing) {
                            if (ListUtils.isEmpty(tList)) {
                                setMode("refresh");
                            } else {
                                setMode("both");
                            }
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Success is marked on completion, not on the first item, so a refresh
                        // that errors after emitting still counts as failed.
                        if (isRefreshing) {
                            refreshDataSuccessfullyForLastTime = true;
                            setRefreshDataSuccessfully(true);
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isRefreshing) {
                            refreshDataSuccessfullyForLastTime = false;
                            setRefreshDataSuccessfully(false);
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after completion or error, so the refresh and load-more indicators
                        // stop in both cases.
                        stopRefreshingAndLoadingMore();
                    }
                })
                .subscribe(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> tList) {
                        updateDataHelper(tList, isRefreshing);
                    }
                }, createErrorHandler()));
    }

    /**
     * Receives any error from retrieveDataList after doOnError has updated the flag; override to
     * change how failures are reported.
     */
    protected Action1<Throwable> createErrorHandler() {
        return new SimpleGKErrorHandler(this);
    }

    private void updateDataHelper(List<T> list, boolean isRefreshing) {
        if (dataHelper != null) {
            // A refresh replaces the whole list, even with an empty one.
            if (isRefreshing) {
                dataHelper.setDataList(list);
                updateRecyclerView();
            } else {
                if(ListUtils.isEmpty(list)) {
                    // An empty load-more page leaves the list unchanged and shows a short toast
                    // saying there is nothing more.
                    showShortToast("没有更多了");
                } else {
                    // Redraws only when addDataList reports a change.
                    if (dataHelper.addDataList(list)) {
                        updateRecyclerView();
                    }
                }
            }
        }
    }

    /**
     * Must emit the rows of the given page, which starts at 1; page and per_page come from
     * PagerHelper.
     */
    protected abstract Observable<List<T>> createRetrieveDataListObservable(Integer page, Integer per_page);

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);

        Gson gson = new Gson();

        // Mirrored key by key in initData; dataHelper may be null here after clearData, which Gson
        // writes as "null" and initData then replaces with a new helper.
        outState.putString(KEY_MODE, getMode());
        outState.putBoolean(KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME, refreshDataSuccessfullyForLastTime);
        outState.putString(KEY_DATA_HELPER, gson.toJson(dataHelper));
        outState.putString(KEY_PAGER_HELPER, gson.toJson(pagerHelper));
    }

    @Override
    protected void clearData() {
        super.clearData();

        // With dataHelper null, later updateDataHelper calls skip storing rows.
        if (dataHelper != null) {
            dataHelper.clearData();
            dataHelper = null;
        }
    }

    /**
     * @return dataHelper 的类型
     */
    protected abstract Type getDataListDataHelperType();

    /**
     * @return pagerHelper 的类型
     */
    protected abstract Type getPagerHelperType();
}

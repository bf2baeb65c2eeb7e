/*
 * A base fragment for a pull-to-refresh RecyclerView list that tracks whether a request is running
 * and whether the last refresh succeeded, and uses that to show an empty hint or a tap-to-retry
 * error hint. initView finds the views through overridable id getters, installs the adapter from
 * createRecyclerAdapter, and wires the swipe gesture and scroll-to-bottom into refresh and
 * loadMore. Both entry points check the mode and the shared busy flag, call
 * startRefreshingOrLoadingMore, and then call the overridable refreshData or loadMoreData. Each
 * request must end with stopRefreshingAndLoadingMore, because until then the busy flag blocks
 * every later request. Hint changes fade over 500 ms, and a network-success event retries a
 * refresh that did not succeed.
 */
package com.veltadex.mentor.common.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.action.CatchThrowableAction1;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.event.NetWorkAccessSuccessfullyEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.util.BooleanUtils;

public abstract class FDSwipeRefreshListFragment<A extends RecyclerView.Adapter> extends FDFragment {

    /**
     * One of the Mode constants; refresh and loadMore each check it before running, and both
     * initData and clearData reset it to BOTH.
     */
    private String mode;

    /**
     * Busy flag shared by refresh and load-more, so only one request runs at a time; while it is
     * true, refresh and loadMore return at once and updateNoDataView hides both hints.
     */
    protected boolean isRefreshingOrLoadingMore;

    /**
     * Three states: null means no outcome has been recorded and no hint is shown, true allows the
     * empty hint, and false allows the error hint; only setRefreshDataSuccessfully sets it to a
     * non-null value.
     */
    private Boolean refreshDataSuccessfully;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerView recyclerView;

    protected A recyclerAdapter;

    private View view_loading_hint;

    private TextView text_view_no_data_hint;

    private TextView text_view_no_data_error_hint;

    private View custom_view_no_data_hint;

    private View custom_view_no_data_error_hint;

    private static final String DEFAULT_NO_DATA_HINT = "暂无数据";

    private static final String DEFAULT_NO_DATA_ERROR_HINT = "获取数据失败！点击重试";

    /**
     * Paging defaults: offset-based paging starts at 0 and page-based paging starts at 1, both
     * with 20 items, since DEFAULT_LIMIT equals DEFAULT_PER_PAGE.
     */
    public static final int DEFAULT_OFFSET = 0;

    public static final int DEFAULT_PER_PAGE = 20;

    public static final int DEFAULT_PAGE = 1;

    public static final int DEFAULT_LIMIT = DEFAULT_PER_PAGE;

    private static final long HINT_ANIMATION_DURATION = 500L;

    /**
     * BOTH allows swipe refresh and load-more, REFRESH allows only refresh, and LOAD_MORE allows
     * only load-more.
     */
    protected static final class Mode {

        public static final String BOTH = "both";

        public static final String REFRESH = "refresh";

        public static final String LOAD_MORE = "load_more";

        private Mode() {
            throw new IllegalStateException("Constant class");
        }

    }

    public static final class InstanceState {

        public static final String MODE = "mode";

        public static final String PAGER_HELPER = "pager-helper";

        public static final String DATA_HELPER = "data-helper";

        public final static String REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME = "refresh-data-successfully-for-last-time";

        public final static String HAVE_RACKED_APP_VIEW_SCREEN = "have-tracked-app-view-screen";

        private InstanceState() {
            throw new IllegalStateException("Constant class");
        }

    }

    protected final void setMode(String mode) {
        this.mode = mode;
    }

    protected final String getMode() {
        return mode;
    }

    protected final void setRefreshDataSuccessfully(boolean refreshDataSuccessfully) {
        this.refreshDataSuccessfully = refreshDataSuccessfully;
    }

    /**
     * Returns the boxed value, so callers must handle null before any outcome has been recorded.
     */
    protected final Boolean isRefreshDataSuccessfully() {
        return refreshDataSuccessfully;
    }

    /**
     * The base onCreate runs this before initSubscription, so these defaults are in place before
     * the network event can call refresh.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mode = Mode.BOTH;
        refreshDataSuccessfully = null;
        isRefreshingOrLoadingMore = false;
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();

        // bindFragment delivers the events on the main thread and ends the stream in onDestroy;
        // errors are swallowed by IgnoreThrowableAction1.
        addSubscription(
                bindFragment(GKEventBus.createObservable(NetWorkAccessSuccessfullyEvent.class))
                        .subscribe(new CatchThrowableAction1<NetWorkAccessSuccessfullyEvent>() {
                            @Override
                            public void catchThrowableCall(NetWorkAccessSuccessfullyEvent netWorkAccessSuccessfullyEvent) {
                                // Retries the list after network access works again unless the
                                // last refresh counts as successful.
                                if (!BooleanUtils.booleanValue(isRefreshDataSuccessfully())) {
                                    refresh();
                                }
                            }
                        }, new IgnoreThrowableAction1())
        );
    }

    /**
     * Called on each initView; the new adapter replaces recyclerAdapter and is set on the
     * RecyclerView.
     */
    protected abstract A createRecyclerAdapter();

    public A getRecyclerAdapter() {
        return recyclerAdapter;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    protected int getSwipeRefreshLayoutViewId() {
        return R.id.swipe_refresh_layout;
    }

    /**
     * -1 is View.NO_ID, for which findViewById returns null, so the custom loading and hint views
     * stay absent unless a subclass supplies real ids.
     */
    protected int getLoadingLayoutId() {
        return -1;
    }

    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    protected int getNoDataHintTextViewId() {
        return R.id.text_view_no_data_hint;
    }

    protected int getNoDataHintErrorTextViewId() {
        return R.id.text_view_no_data_error_hint;
    }

    protected int getNoDataHintCustomViewId() {
        return -1;
    }

    protected int getNoDataHintErrorCustomViewId() {
        return -1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // swipeRefreshLayout and recyclerView are used below without null checks, so any layout a
        // subclass supplies must contain both ids.
        swipeRefreshLayout = findViewById(getSwipeRefreshLayoutViewId());
        recyclerView = findViewById(getRecyclerViewId());

        text_view_no_data_hint = findViewById(getNoDataHintTextViewId());
        text_view_no_data_error_hint = findViewById(getNoDataHintErrorTextViewId());
        custom_view_no_data_hint = findViewById(getNoDataHintCustomViewId());
        custom_view_no_data_error_hint = findViewById(getNoDataHintErrorCustomViewId());

        if (titleBarView != null) {
            // Tapping the title bar jumps the list back to its first item.
            titleBarView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View v) {
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            });
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        initSwipeRefreshLayout();

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created after the swipe layout is set up and before initRecyclerView, so
        // subclass overrides of initRecyclerView can already use it.
        recyclerAdapter = createRecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        initRecyclerView();

        // The adapter is removed when the list leaves the window and set again from
        // recyclerAdapter when the list returns, so the same adapter comes back after a detach.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) v;
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(recyclerAdapter);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) v;
                    recyclerView.setAdapter(null);
                }
            }
        });

        initLoadingView();
        initNoDataView();
        // Right after initData, refreshDataSuccessfully is null, so both hints end up hidden. When
        // the view is rebuilt after onDestroyView, that state survives, so a hint can reappear
        // based on the state that was kept.
        updateNoDataView();
    }

    protected void initSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FDSwipeRefreshListFragment.this.refresh();
            }
        });
    }

    /**
     * Load-more fires only when scrolling settles, the mode allows it, and the list can scroll up
     * but not down, meaning it is at the bottom of a list taller than the screen. A list that fits
     * on one screen can never start load-more by scrolling.
     */
    protected void initRecyclerView() {
        // scroll list view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 停止滚动且已到底部时加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (Mode.BOTH.equals(getMode()) || Mode.LOAD_MORE.equals(getMode())) &&
                        !recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1)) {
                    loadMore();
                }
            }
        });
    }

    protected final void setRecyclerViewBackgroundResource(int resId) {
        if (recyclerView != null) {
            recyclerView.setBackgroundResource(resId);
        }
    }

    protected final void setRecyclerViewBackgroundColor(int color) {
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(color);
        }
    }

    private void initLoadingView() {
    }


    /**
     * All four hint views start hidden; both error views call refresh(true), so a retry tap also
     * shows the swipe spinner.
     */
    private void initNoDataView() {
        if (custom_view_no_data_hint != null) {
            custom_view_no_data_hint.setVisibility(View.GONE);
        }
        if (text_view_no_data_hint != null) {
            text_view_no_data_hint.setVisibility(View.GONE);
            text_view_no_data_hint.setText(getNoDataHint());
        }

        if (custom_view_no_data_error_hint != null) {
            custom_view_no_data_error_hint.setVisibility(View.GONE);
            custom_view_no_data_error_hint.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View v) {
                    refresh(true);
                }
            });
        }
        if (text_view_no_data_error_hint != null) {
            text_view_no_data_error_hint.setVisibility(View.GONE);
            text_view_no_data_error_hint.setText(getNoDataErrorHint());
            text_view_no_data_error_hint.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View v) {
                    refresh(true);
                }
            });
        }
    }

    protected String getNoDataHint() {
        return DEFAULT_NO_DATA_HINT;
    }

    protected String getNoDataErrorHint() {
        return DEFAULT_NO_DATA_ERROR_HINT;
    }

    /**
     * Fades a hint in or out instead of switching it at once, and keeps the running animator in
     * the view's tag so the next call can cancel it. Example: a VISIBLE hint set to GONE fades its
     * alpha from 1 to 0 over 500 ms, then becomes GONE with alpha reset to 1.
     */
    private void setVisibility(final View view, final int visibility) {
        Object tag = view.getTag();
        // The cancel happens before the visibility check below. A cancelled fade-out has already
        // applied its target visibility through onAnimationCancel, so the comparison uses that
        // settled state.
        if (tag instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = (ObjectAnimator) tag;
            if (objectAnimator.isRunning()) {
                objectAnimator.cancel();
            }
        }

        if (view.getVisibility() == View.VISIBLE && visibility != View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
                    .setDuration(HINT_ANIMATION_DURATION);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                    view.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
            view.setTag(objectAnimator);
        } else if (view.getVisibility() != View.VISIBLE && visibility == View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                    .setDuration(HINT_ANIMATION_DURATION);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The view must become visible at the start of the fade-in, or the alpha
                    // change would not be seen.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    view.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
            view.setTag(objectAnimator);
        } else {
            // No transition is needed, so the visibility is set directly and the stale animator
            // tag is cleared.
            view.setVisibility(visibility);
            view.setTag(null);
        }
    }

    private void updateLoadingView() {
    }

    /**
     * A custom hint view takes precedence over the text hint; the text is set again on each call,
     * so the current result of getNoDataHint is shown.
     */
    private void updateNoDataHintView(int visibility) {
        if (custom_view_no_data_hint != null) {
            setVisibility(custom_view_no_data_hint, visibility);
        } else if (text_view_no_data_hint != null) {
            setVisibility(text_view_no_data_hint, visibility);
            text_view_no_data_hint.setText(getNoDataHint());
        }
    }

    private void updateNoDataErrorHintView(int visibility) {
        if (custom_view_no_data_error_hint != null) {
            setVisibility(custom_view_no_data_error_hint, visibility);
        } else if (text_view_no_data_error_hint != null) {
            setVisibility(text_view_no_data_error_hint, visibility);
            text_view_no_data_error_hint.setText(getNoDataErrorHint());
        }
    }

    /**
     * A hint shows only when no request is running, an outcome is recorded, and the adapter has no
     * items. Example: not busy, last refresh false, 0 items gives the error hint; any item count
     * above 0 hides both hints.
     */
    private void updateNoDataView() {
        if (isRefreshingOrLoadingMore) {
            // 加载中
            updateNoDataHintView(View.GONE);
            updateNoDataErrorHintView(View.GONE);
        } else if (refreshDataSuccessfully != null && recyclerAdapter != null && recyclerAdapter.getItemCount() <= 0) {
            if (refreshDataSuccessfully) {
                // 无数据
                updateNoDataHintView(View.VISIBLE);
                updateNoDataErrorHintView(View.GONE);
            } else {
                // 无数据且有错误
                updateNoDataHintView(View.GONE);
                updateNoDataErrorHintView(View.VISIBLE);
            }
        } else {
            updateNoDataHintView(View.GONE);
            updateNoDataErrorHintView(View.GONE);
        }
    }

    @Override
    protected void clearView() {
        super.clearView();

        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            swipeRefreshLayout = null;
        }

        view_loading_hint = null;

        recyclerView = null;
        recyclerAdapter = null;

        text_view_no_data_hint = null;
        text_view_no_data_error_hint = null;
        custom_view_no_data_hint = null;
        custom_view_no_data_error_hint = null;
    }

    @Override
    protected void clearData() {
        super.clearData();

        isRefreshingOrLoadingMore = false;
        refreshDataSuccessfully = null;
        mode = Mode.BOTH;
    }

    /**
     * refresh() passes this value on. With the default false, a swipe gesture, which already shows
     * its own spinner, is not forced to show it again.
     */
    protected boolean isAnimateManually() {
        return false;
    }

    /**
     * The flag is set before updateNoDataView so both hints hide during the request; the spinner
     * is started only when asked for and not already spinning.
     */
    protected final void startRefreshingOrLoadingMore(boolean animateManually) {
        isRefreshingOrLoadingMore = true;
        updateNoDataView();
        updateLoadingView();

        if (animateManually && swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    protected final void startRefreshingOrLoadingMore() {
        startRefreshingOrLoadingMore(true);
    }

    /**
     * Passing true leaves the busy state untouched. Otherwise the request ends; a visible spinner
     * is hidden after 850 ms, and the flag is checked again then, so a request started in the
     * meantime keeps the spinner. The hints are updated after that delay as well.
     */
    protected final void stopRefreshingAndLoadingMore(boolean isRefreshingOrLoadingMoreNew) {
        if (isRefreshingOrLoadingMoreNew) {
            return;
        }

        isRefreshingOrLoadingMore = false;
        updateLoadingView();

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            // 延迟一段时间后再隐藏刷新动画
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The null check is needed because clearView may have run during the delay.
                    if (swipeRefreshLayout != null && !isRefreshingOrLoadingMore) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    updateNoDataView();
                }
            }, 850);
        } else {
            updateNoDataView();
        }
    }

    protected final void stopRefreshingAndLoadingMore() {
        stopRefreshingAndLoadingMore(false);
    }

    /**
     * In LOAD_MORE mode a refresh is refused, and a spinner started by the swipe gesture is
     * switched off unless a load-more is still running.
     */
    public final void refresh(boolean animateManually) {
        if (!Mode.BOTH.equals(mode) && !Mode.REFRESH.equals(mode)) {
            if (swipeRefreshLayout != null && !isRefreshingOrLoadingMore) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        if (isRefreshingOrLoadingMore) {
            return;
        }

        startRefreshingOrLoadingMore(animateManually);
        refreshData();
    }

    public final void refresh() {
        refresh(isAnimateManually());
    }

    /**
     * Load-more always asks for the spinner, since no swipe gesture has shown it.
     */
    protected final void loadMore() {
        if (!Mode.BOTH.equals(mode) && !Mode.LOAD_MORE.equals(mode)) {
            return;
        }

        if (isRefreshingOrLoadingMore) {
            return;
        }

        startRefreshingOrLoadingMore(true);
        loadMoreData();
    }

    /**
     * The default ends the request at once. An override should load data, record the outcome
     * through setRefreshDataSuccessfully, and call stopRefreshingAndLoadingMore when done.
     */
    protected void refreshData() {
        stopRefreshingAndLoadingMore();
    }

    protected void loadMoreData() {
        stopRefreshingAndLoadingMore();
    }

}

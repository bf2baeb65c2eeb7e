/*
 * Shows a titled list screen that loads pages of items into a pull-to-refresh list through a
 * RequestPager and a request supplied by a subclass. Subclasses provide the title, empty hint,
 * page name, handler key, adapter and the request itself, and the base class handles spinner,
 * refresh modes and empty state. A load can start from onResume after a delay, from a pull at
 * either end, or from a REFRESH_DATA_LIST message that MessageCenter routes to the fragment's
 * handler. Only one load runs at a time, guarded by isRetrievingData, which is cleared when the UI
 * wrap-up posted by stopRefreshing runs. onCreate must run before initView and onResume, since
 * both rely on the handler it creates.
 */
package com.veltadex.mentor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.holder.ViewHolder;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class PullToRefreshListFragment<T, VH extends ViewHolder<T>> extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initPullToRefreshListView, so it is null until initView runs; its data list is
     * the adapter's backing list.
     */
    protected RequestPager<T> requestPager;

    public ListAdapter2<T, VH> listAdapter;

    private ImageView loadingImageView;

    public PullToRefreshListView pullToRefreshListView;

    private Animation operatingAnimation;

    public TextView noDataTextView;

    private Handler handler;

    protected String tag;

    protected String source;

    /**
     * Reset in onCreate and set true on the first successful load; nothing here sets it back to
     * false afterwards.
     */
    public boolean haveRetrievedData;

    /**
     * Set on entry to retrieveData(boolean) and cleared only inside the runnable posted by
     * stopRefreshing, so calls made before that runnable runs are ignored.
     */
    boolean isRetrievingData;

    /**
     * Static, so it holds no implicit reference to the fragment; the weak reference lets queued
     * messages outlive the fragment without keeping it alive.
     */
    public static final class PullToRefreshListFragmentHandler extends Handler {

        private final WeakReference<PullToRefreshListFragment> fragmentWeakReference;

        public PullToRefreshListFragmentHandler(WeakReference<PullToRefreshListFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            PullToRefreshListFragment fragment;
            // Messages are dropped once the fragment is collected or no longer attached to an
            // activity; only REFRESH_DATA_LIST has an action.
            if ((fragment = fragmentWeakReference.get()) != null && fragment.getActivity() != null) {
                switch (MessageCenter.MessageCode.fromCode(msg.what)) {

                    case REFRESH_DATA_LIST:
                        // True restarts from the first page, the same as a pull-down.
                        fragment.retrieveData(true);
                        break;

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArgs runs before the handler is created, so fields it sets are ready for
        // createFragmentHandler and getHandlerKey overrides.
        initArgs();
        initFragmentHandler();
        haveRetrievedData = false;
        isRetrievingData = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_pull_to_refresh_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView titleTextView = (TextView)rootView.findViewById(R.id.top_bar_text);
        titleTextView.setText(getTitle());
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);

        noDataTextView = (TextView)rootView.findViewById(R.id.text_view_no_data);
        noDataTextView.setText(getNoDataHint());

        initPullToRefreshListView();
        initLoadingView();
    }

    /**
     * Overrides that return another Handler take over REFRESH_DATA_LIST handling, and all posted
     * UI wrap-ups run on that handler.
     */
    protected Handler createFragmentHandler() {
        return new PullToRefreshListFragmentHandler(new WeakReference<>(this));
    }

    protected void initArgs() {

    }

    private void initFragmentHandler() {
        handler = createFragmentHandler();
        // onDestroy unregisters with a fresh getHandlerKey call, so the key must be the same value
        // at both points.
        MessageCenter.getInstance().registerHandler(getHandlerKey(), handler);
    }

    private void initPullToRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.pull_to_refresh_list_view_data_list);
        // Only pull-down is allowed until a successful load finds data, which enables pull-up as
        // well.
        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
        requestPager = new RequestPager<>();
        // The adapter shows the pager's list object, so pager changes become visible after
        // notifyDataSetChanged.
        listAdapter = createPullToRefreshListAdapter(requestPager.getDataList());
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveData(false);
                // The event is tracked even when retrieveData ignores the call; the city falls
                // back to a fixed default when none is stored.
                String city = PreferenceStore.getInstance().getString("city", "北京");
                EventTracker2.track(getActivity(), "列表页更多屏加载", new ParamsBuilder()
                        .put("source", source)
                        .put("tag", tag)
                        .put("city", city)
                        .build());
            }
        });
    }

    private void initLoadingView() {
        loadingImageView = (ImageView)rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    public void stopRefreshing(final Callback callback) {
        // With the default handler from onCreate, this runs the wrap-up on the main thread
        // whatever thread the request callback used.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                // Clearing the flag here, after the UI settles, is what lets the next load start.
                isRetrievingData = false;
                if (callback != null)
                    callback.execute();
            }
        });
    }

    final void stopRefreshing() {
        stopRefreshing(null);
    }

    protected void retrieveData() {
        retrieveData(true);
    }

    /**
     * Delay before the load that each onResume schedules; subclasses may override it.
     */
    protected long getDelayMillis() {
        return 500L;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
        // Every resume reloads from the first page; posting through the handler lets onDestroy
        // cancel a load that has not started yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retrieveData();
            }
        }, getDelayMillis());
    }

    /**
     * Records a list view event with the same source, tag and city fields as the load-more event.
     */
    public void onPageResume() {
        String city = PreferenceStore.getInstance().getString("city", "北京");
        EventTracker2.track(getActivity(), "列表页浏览次数", new ParamsBuilder()
                .put("source", source)
                .put("tag", tag)
                .put("city", city)
                .build());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    // A false argument loads the next page; when no more pages remain, only the end state is shown.
    public final void retrieveData(boolean isNewRequest) {
        if (!isRetrievingData) {
            isRetrievingData = true;
            // For example, a pull-up while hasMore() is false sends no request: it marks the
            // adapter as having no more data and returns the list to pull-down only.
            if (!isNewRequest && !requestPager.hasMore()) {
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.setNoMoreData(true);
                        listAdapter.notifyDataSetChanged();
                        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            } else {
                // During a pull gesture the list shows its own indicator, so the centred spinner
                // and the empty hint change only for loads not started by a pull.
                if (!pullToRefreshListView.isRefreshing()) {
                    noDataTextView.setVisibility(View.GONE);
                    beginAnimation();
                }
                // The pager returned by prepare(isNewRequest) is what the subclass request
                // receives.
                retrieveData(requestPager.prepare(isNewRequest), new RequestCallback<List<T>>() {
                    @Override
                    public void onRequestSuccess(List<T> object) {
                        // If the fragment is detached the callback returns early, so
                        // stopRefreshing does not run and isRetrievingData stays true.
                        if (getActivity() == null)
                            return;
                        haveRetrievedData = true;
                        // The received list is not used here; displayed rows come from the pager's
                        // data list.
                        listAdapter.setNoMoreData(false);
                        listAdapter.notifyDataSetChanged();
                        stopRefreshing(new Callback() {
                            @Override
                            public void execute() {
                                // With data, both pull directions are enabled so pull-up can load
                                // more; with none, the empty hint is shown and only pull-down
                                // stays.
                                if (requestPager.hasData()) {
                                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                                    noDataTextView.setVisibility(View.GONE);
                                } else {
                                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                                    noDataTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestError(int status, ErrorData errorData) {
                        if (getActivity() == null)
                            return;
                        // An error only ends the refresh: the list, refresh mode and no-more-data
                        // state stay as they were.
                        stopRefreshing();
                    }

                    @Override
                    public void onNetError(String message) {
                        if (getActivity() == null)
                            return;
                        // A network failure also sends the user towards the network settings
                        // before the refresh ends.
                        NetworkErrorHandler.guideToNetworkSetting((Context) getActivity());
                        stopRefreshing();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard.canClick() gates every click, so a rapid second tap on the back icon is
        // ignored.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {

                case R.id.top_bar_lefticon:
                    back();
                    break;

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregisterHandler(getHandlerKey());
        // This also drops any pending delayed load and posted refresh wrap-ups.
        handler.removeCallbacksAndMessages(null);
    }

    protected abstract MessageCenter.MessageTarget getHandlerKey();

    protected abstract String getPageName();

    protected abstract String getTitle();

    protected abstract String getNoDataHint();

    /**
     * The implementation must end with one of the callback's methods, since only those clear
     * isRetrievingData through stopRefreshing.
     */
    protected abstract void retrieveData(RequestPager<T> requestPager, RequestCallback<List<T>> requestCallback);

    /**
     * Items is the pager's live data list, which the adapter should display without copying.
     */
    protected abstract ListAdapter2<T, VH> createPullToRefreshListAdapter(List<T> items);

}

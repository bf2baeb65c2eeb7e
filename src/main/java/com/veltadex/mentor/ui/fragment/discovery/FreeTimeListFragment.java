/*
 * Lists free time entries under pull to refresh; the base list fragment drives loading by calling
 * retrieveData with a pager and a callback. retrieveData asks FreeTimeApi for the page and
 * forwards the list or the error to that callback, first updating the adapter's publish flag from
 * the reply. The adapter starts with the "can_publish_free_time" preference, so the server's value
 * replaces it after the first successful load.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.f.FreeTimeApi;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.f.a.DataCallback;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.a.FreeTimeListAdapter;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.f.FreeTimeHolder;
import com.veltadex.mentor.ui.fragment.PullToRefreshListFragment;
import com.h.a.c.StatsTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public final class FreeTimeListFragment extends PullToRefreshListFragment<FreeTime, FreeTimeHolder> {

    /**
     * source and tag are fields the base class reads; tag is left empty.
     */
    public static FreeTimeListFragment newInstance() {
        FreeTimeListFragment fragment = new FreeTimeListFragment();
        fragment.source = "发现-有空";
        fragment.tag = "";
        return fragment;
    }

    @Override
    protected final void init() {
        super.init();
        // Runs after super.init() so the base layout's views exist before the title bar is hidden.
        rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
    }

    @Override
    protected final String getTitle() {
        return "行家有空";
    }

    @Override
    protected final String getPageName() {
        return "free-time-list";
    }

    @Override
    protected final String getNoDataHint() {
        return getString(R.string.null_free_time);
    }

    @Override
    protected final MessageCenter.MessageTarget getHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_FREE_TIME_LIST;
    }

    @Override
    protected final ListAdapter2<FreeTime, FreeTimeHolder> createPullToRefreshListAdapter(List<FreeTime> list) {
        // The publish flag here is only the starting value; retrieveData overwrites it on each
        // successful request.
        return new FreeTimeListAdapter(list, PreferenceStore.getInstance().getBoolean("can_publish_free_time"));
    }

    @Override
    protected final void retrieveData(RequestPager<FreeTime> page, final RequestCallback<List<FreeTime>> handler) {
        // FreeTimeApi is a shared instance, so the activity is set on it before every request.
        FreeTimeApi.getInstance().setActivity(getActivity());
        FreeTimeApi.getInstance().retrieveFreeTimeList(page,
                new DataCallback<List<FreeTime>, Boolean>() {
                    @Override
                    public void onRequestSuccess(List<FreeTime> list, Boolean canPublish) {
                        // When the fragment is detached the adapter is not touched, but the list
                        // is still passed to the handler so the base class can finish the request.
                        if (getActivity() != null) {
                            ((FreeTimeListAdapter) listAdapter).setCanPublish(canPublish);
                        }
                        handler.onRequestSuccess(list);
                    }

                    @Override
                    public void onRequestError(int errorCode, ErrorData errors) {
                        // Errors and network failures are forwarded unchanged, leaving their
                        // display to the base class.
                        handler.onRequestError(errorCode, errors);
                    }

                    @Override
                    public void onNetError(String errorString) {
                        handler.onNetError(errorString);
                    }
                });
    }

    @Override public final void onResume() {
        super.onResume();

        // Both the analytics event and the tracker entry are recorded on every resume, not only
        // the first.
        MobclickAgent.onEvent(getActivity(), "show_youkong");
        getActivity();
        StatsTracker.getInstance().track("发现-加载有空页");
    }

}

/*
 * Supplies the good-review list to the shared PullToRefreshListFragment base, whose rows are
 * TopicReview items bound by GoodReviewHolder. The base class calls the hooks here for the title,
 * page name, empty-list hint, message target, adapter and data fetch, and retrieveData loads each
 * page through GoodReviewApi for the stored city. newInstance fills the source and tag fields, and
 * onResume logs page views.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.f.GoodReviewApi;
import com.veltadex.mentor.model.TopicReview;
import com.veltadex.mentor.ui.a.GoodReviewListAdapter;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.f.GoodReviewHolder;
import com.veltadex.mentor.ui.fragment.PullToRefreshListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public final class GoodReviewListFragment extends
        PullToRefreshListFragment<TopicReview, GoodReviewHolder> {

    public static GoodReviewListFragment newInstance() {
        GoodReviewListFragment fragment = new GoodReviewListFragment();
        // source and tag are set here rather than through arguments, so create the fragment with
        // newInstance, not the constructor.
        fragment.source = "发现-好评";
        fragment.tag = "";
        return fragment;
    }

    @Override
    protected final void init() {
        super.init();
        // Runs after the base init so the title bar it set up exists, then hides it.
        rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
    }

    @Override
    protected final String getTitle() {
        return "好评";
    }

    @Override
    protected final String getPageName() {
        return "good-review-list";
    }

    @Override
    protected final String getNoDataHint() {
        return getString(R.string.null_good_review);
    }

    @Override
    protected final MessageCenter.MessageTarget getHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_GOOD_REVIEW_LIST;
    }

    @Override
    protected final ListAdapter2<TopicReview, GoodReviewHolder> createPullToRefreshListAdapter(
            List<TopicReview> initData) {
        // Wraps the list the base class passes in as initData.
        return new GoodReviewListAdapter(initData);
    }

    @Override
    protected final void retrieveData(RequestPager<TopicReview> pager,
                                      RequestCallback<List<TopicReview>> callback) {
        // The activity is passed to GoodReviewApi before the request is made with the pager, the
        // stored city (default "北京") and the callback.
        GoodReviewApi.getInstance().setActivity(getActivity());
        GoodReviewApi.getInstance().retrieveGoodReviewList(
                pager,
                PreferenceStore.getInstance().getString("city", "北京"),
                callback);
    }

    @Override
    public final void onResume() {
        // The show_goodreview event is logged on every resume, not only on the first display.
        super.onResume();

        // 友盟统计
        MobclickAgent.onEvent(this.getActivity(), "show_goodreview");

        // 统计：加载好评页
        com.h.a.c.e_2.a().a("发现-加载好评页");
    }

}

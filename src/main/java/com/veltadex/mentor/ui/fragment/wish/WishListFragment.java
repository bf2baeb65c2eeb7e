/*
 * Pull-to-refresh list of wish-list tutors. The base class asks this subclass for its title, page
 * name, empty hint, MessageCenter target and adapter. It calls retrieveData to load each page
 * through WishRequestManager, which reports back through the callback it is given.
 */
package com.veltadex.mentor.ui.fragment.wish;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.request.WishRequestManager;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.adapter.WishListAdapter;
import com.veltadex.mentor.ui.holder.WishPager;
import com.veltadex.mentor.ui.fragment.PullToRefreshListFragment;

import java.util.List;

/**
 * 心愿单列表
 *
 */

public final class WishListFragment extends PullToRefreshListFragment<Tutor, WishPager> {

    public static WishListFragment newInstance() {
        // source and tag are set here rather than in a constructor, so instances made some other
        // way keep their default values.
        WishListFragment fragment = new WishListFragment();
        fragment.source = "我-心愿单";
        fragment.tag = "";
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "我的心愿单";
    }

    @Override
    protected String getPageName() {
        return "wish";
    }

    @Override
    protected String getNoDataHint() {
        return getString(R.string.null_wish);
    }

    @Override
    protected MessageCenter.MessageTarget getHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_WISH_LIST;
    }

    @Override
    protected ListAdapter2<Tutor, WishPager> createPullToRefreshListAdapter(
            List<Tutor> array) {
        return new WishListAdapter(array);
    }

    @Override
    protected void retrieveData(RequestPager<Tutor> pager, RequestCallback<List<Tutor>> callback) {
        // WishRequestManager is a shared instance, so the current activity is set on it right
        // before each request, ahead of retrieveWishList.
        WishRequestManager.getInstance().setContext(getActivity());
        WishRequestManager.getInstance().retrieveWishList(pager, callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageResume runs after the base class has finished its own resume work.
        onPageResume();
    }

}

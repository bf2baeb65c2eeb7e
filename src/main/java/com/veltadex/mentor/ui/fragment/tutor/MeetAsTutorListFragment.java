/*
 * Lists meets from the tutor side, filtered by the status code in apiStatus, inside the
 * pull-to-refresh list screen provided by PullToRefreshListFragment. The class supplies that base
 * class's hooks: the layout, a page name, a MeetAdapter over the list data, a message target key,
 * an empty-list hint and the data fetch. apiStatus is chosen once through newInstance or
 * setApiStatus. retrieveData passes it to MeetApi along with the pager and callback it receives.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.ui.adapter.MeetAdapter;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.holder.MeetViewHolder;
import com.veltadex.mentor.ui.fragment.PullToRefreshListFragment;

import java.util.List;

public class MeetAsTutorListFragment extends PullToRefreshListFragment<Meet, MeetViewHolder> {

    private int apiStatus;

    public static MeetAsTutorListFragment newInstance(int apiStatus) {
        MeetAsTutorListFragment fragment = new MeetAsTutorListFragment();
        fragment.setApiStatus(apiStatus);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_meet_as_tutor_list;
    }

    @Override
    protected String getPageName() {
        return MeetAsTutorListFragment.class.getSimpleName();
    }

    @Override
    protected String getNoDataHint() {
        // Only statuses 1104 and 1105 have their own resource strings. Any other value, including
        // the default 0, falls back to the literal hint below.
        if (1104 == apiStatus) {
            return getResources().getString(R.string.null_seller_doing);
        } else if (1105 == apiStatus) {
            return getResources().getString(R.string.null_seller_done);
        } else {
            return "暂无数据";
        }
    }

    @Override
    protected MessageCenter.MessageTarget getHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_MEET_SELLER;
    }

    @Override
    protected ListAdapter2<Meet, MeetViewHolder> createPullToRefreshListAdapter(List<Meet> listData) {
        return new MeetAdapter(listData);
    }

    @Override
    protected void retrieveData(RequestPager<Meet> mRequestPager, RequestCallback<List<Meet>> requestCallback) {
        // The shared MeetApi singleton is given this fragment's activity before every request, so
        // the call runs with the current activity and not one left by another screen.
        MeetApi.getInstance().setContext(mActivity);
        MeetApi.getInstance().getMeetsAsTutor(apiStatus, mRequestPager, requestCallback);
    }

    /**
     * Set this before the first load, because both retrieveData and getNoDataHint read the field.
     */
    public void setApiStatus(int apiStatus) {
        this.apiStatus = apiStatus;
    }
}

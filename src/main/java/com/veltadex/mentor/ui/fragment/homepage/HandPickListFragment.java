/*
 * Lists the hand-picked items of one subject, relying on PullToRefreshListFragment for paging,
 * refreshing and messages. It fills in that class's hooks for title, page name, empty hint,
 * message target, adapter and data. Subject id and title come from fragment arguments read in
 * onCreate.
 */
package com.veltadex.mentor.ui.fragment.homepage;

import android.os.Bundle;

import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.f.SpecialApi;
import com.veltadex.mentor.model.SpecialHandPick;
import com.veltadex.mentor.ui.a.HandPickListAdapter;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.f.HandPickHolder;
import com.veltadex.mentor.ui.fragment.PullToRefreshListFragment;

import java.util.List;

public final class HandPickListFragment extends PullToRefreshListFragment<SpecialHandPick.Item, HandPickHolder> {

    private int subjectId;

    private String title;

    /**
     * Stores the keys onCreate reads; newInstance(Bundle) takes a bundle already holding them.
     */
    public static HandPickListFragment newInstance(int subjectId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("subject_id", subjectId);
        bundle.putString("title", title);
        HandPickListFragment fragment = new HandPickListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HandPickListFragment newInstance(Bundle bundle) {
        HandPickListFragment fragment = new HandPickListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public HandPickListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when "subject_id" is missing, so such a fragment requests subject
            // 0.
            subjectId = arguments.getInt("subject_id");
            title = arguments.getString("title");
        }
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected String getPageName() {
        return "hand-pick-list";
    }

    @Override
    protected String getNoDataHint() {
        return "空空如也～";
    }

    @Override
    protected MessageCenter.MessageTarget getHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_HAND_PICK_LIST;
    }

    @Override
    protected ListAdapter2<SpecialHandPick.Item, HandPickHolder> createPullToRefreshListAdapter(List<SpecialHandPick.Item> items) {
        // The adapter receives the list title along with the items the parent supplies.
        return new HandPickListAdapter(title, items);
    }

    /**
     * Sets the activity on the shared SpecialApi instance before each call. It then passes the
     * parent's pager and callback through unchanged, together with this fragment's subject id.
     */
    @Override
    protected void retrieveData(RequestPager<SpecialHandPick.Item> startId, RequestCallback<List<SpecialHandPick.Item>> requestCallback) {
        SpecialApi.getInstance()
                .setActivity(getActivity());
        SpecialApi.getInstance()
                .retrieveHandPickList(startId, subjectId, requestCallback);
    }

}

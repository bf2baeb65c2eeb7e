/*
 * Shows the user's wish list of tutors as a paged list built on PagedDataListFragment. The base
 * class calls the overrides here for its Gson parse types, adapter, layout, empty-list hint and
 * the request for each page. createRetrieveDataListObservable builds that request from the stored
 * access token and the offset and length it is given. Any FollowTutorSuccessfullyEvent on
 * GKEventBus calls refresh(), so the list reloads after one is posted. View references taken in
 * initView are dropped in clearView.
 */
package com.veltadex.mentor.ui.fragment.wish;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.service.WishApi;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.data.ErrorHandler;
import com.veltadex.mentor.common.data.helper.DataListResponse;
import com.veltadex.mentor.common.data.helper.PagerResponse;
import com.veltadex.mentor.common.listener.click.GkOnClickListener;
import com.veltadex.mentor.common.view.adapter.BaseRecyclerAdapter;
import com.veltadex.mentor.common.view.fragment.PagedDataListFragment;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.feature.wish.adapter.MyWishListAdapter;
import com.veltadex.mentor.feature.wish.holder.MyWishPager;
import com.veltadex.mentor.model.Tutor;

import e.c.b_2;
import e.i_2;

import java.lang.reflect.Type;
import java.util.List;

public final class MyWishListFragment extends PagedDataListFragment<Tutor, MyWishPager> {

    private ImageView top_bar_lefticon;

    private TextView top_bar_text;

    public static MyWishListFragment newInstance() {
        return new MyWishListFragment();
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type DataListResponse<Tutor>, which
     * erasure would otherwise lose, so the base class can parse the response into Tutor items.
     */
    @Override
    protected Type getDataListDataHelperType() {
        return new TypeToken<DataListResponse<Tutor>>() {
        }.getType();
    }

    /**
     * Same TypeToken trick as above, giving the base class the full PagerResponse<Tutor> type.
     */
    @Override
    protected Type getPagerHelperType() {
        return new TypeToken<PagerResponse<Tutor>>() {
        }.getType();
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        // The event stream is passed through bindFragment and registered with addSubscription.
        // Each received event runs the refresh, and the ErrorHandler is given as the second
        // argument to a.
        addSubscription(bindFragment(GKEventBus.createObservable(FollowTutorSuccessfullyEvent.class))
                .a(new b_2<FollowTutorSuccessfullyEvent>() {

                    @Override
                    public void call(FollowTutorSuccessfullyEvent __) {
                        refresh();
                    }

                }, new ErrorHandler()));
    }

    @Override
    protected BaseRecyclerAdapter<Tutor, MyWishPager> createRecyclerAdapter() {
        return new MyWishListAdapter(dataHelper);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_my_wish_list_fragment;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // These views come from fragment_my_wish_list_fragment, so super.initView must run first
        // and inflate that layout.
        top_bar_lefticon = (ImageView) findViewById(R.id.top_bar_lefticon);
        top_bar_lefticon.setOnClickListener(new GkOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                back();
            }
        });

        top_bar_text = (TextView) findViewById(R.id.top_bar_text);
        top_bar_text.setText("我的心愿单");

    }

    @Override
    protected i_2<List<Tutor>> createRetrieveDataListObservable(
            Integer offset, Integer length) {
        // The token is read on every page request, so the newest stored token is used each time.
        String authorization = "Bearer " + UserManager.getInstance().getAccessToken();
        // WishApi is created for each call and given the auth header plus the paging window from
        // the base class. The result then goes through b with e.g.a_2.b() before it is returned.
        return ApiManager.getInstance().create(WishApi.class)
                .getWishList(authorization, offset, length).b(e.g.a_2.b());
    }

    @Override
    protected String getNoDataHint() {
        return getString(R.string.null_wish);
    }

    @Override
    protected void clearView() {
        super.clearView();
        top_bar_text = null;
        top_bar_lefticon = null;
    }

}

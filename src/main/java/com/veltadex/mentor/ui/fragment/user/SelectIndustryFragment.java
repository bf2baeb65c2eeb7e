/*
 * Two-pane industry picker: the left list shows top-level industry names, and the right list shows
 * the children of the selected one. Loading starts once the enter animation is done: a spinner is
 * shown, UserService.getIndustries is called, and the callback fills two parallel lists (names and
 * child lists) indexed alike. Tapping a left row highlights it and refills the right pane. Tapping
 * a right row sends that child's id as a JSON body through modifyIndustry and leaves the screen on
 * success.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.data.entity.IndustryItem;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.ModifyUserIndustry;
import com.veltadex.mentor.model.UserIndustries;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.net.UserService;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.ui.adapter.IndustryAdapter;
import com.veltadex.mentor.ui.adapter.IndustryItemAdapter;
import com.veltadex.mentor.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业界面
 */
@SuppressWarnings("unused")
public class SelectIndustryFragment extends BaseFragment {

    public SelectIndustryFragment() {
    }

    public static SelectIndustryFragment newInstance() {
        return new SelectIndustryFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_select_industry;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIndustries = (ListView) rootView.findViewById(R.id.lv_industries);
        mIndustryItem = (ListView) rootView.findViewById(R.id.lv_industry_item);
        findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // These lists start empty and are filled in place later; each change is followed by
        // notifyDataSetChanged on the adapter that shows it.
        mRightIndustries = new ArrayList<>();
        mLeftDatas = new ArrayList<>();
        mIndustriesAdapter = new IndustryAdapter(mActivity, mLeftDatas);
        mIndustries.setAdapter(mIndustriesAdapter);

        mRightDatas = new ArrayList<>();
        mIndustriesItemAdapter = new IndustryItemAdapter(mActivity, mRightDatas);
        mIndustryItem.setAdapter(mIndustriesItemAdapter);

        initLoadingView();
    }

    private void initLoadingView() {
        layoutLoading = (FrameLayout) rootView.findViewById(R.id.layout_loading);
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);
        // A linear interpolator makes the loading icon turn at a steady rate.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    protected void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    protected void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }

    protected Animation operatingAnim;
    protected ImageView imageLoading;
    protected FrameLayout layoutLoading;

    @Override
    protected void onStartAnimationDone() {
        // The spinner shows from here until one of the three callbacks stops it.
        beginAnimation();
        UserService.getInstance().getIndustries(uiBackHandler);
    }

    RequestCallback<List<UserIndustries>> uiBackHandler = new RequestCallback<List<UserIndustries>>() {
        @Override
        public void onRequestSuccess(List<UserIndustries> userIndustrieses) {
            // isAdded skips UI work when the response arrives after the fragment has been removed
            // from its activity.
            if(isAdded()) {
                stopAnimation();
                if (userIndustrieses != null && userIndustrieses.size() > 0) {
                    for (int i = 0; i < userIndustrieses.size(); i++) {
                        UserIndustries item = userIndustrieses.get(i);
                        // Names and child lists grow in step, so index i in mLeftDatas matches
                        // index i in mRightIndustries. A second successful load appends to both
                        // rather than replacing them.
                        mLeftDatas.add(item.getName());
                        mRightIndustries.add(item.getChildren());
                        // Called after each appended entry, so the right pane already shows group
                        // 0's children once the first entry is in.
                        initListView();
                    }
                }
            }
        }

        @Override
        public void onRequestError(int requestId, ErrorData errData) {
            if(isAdded()) {
                stopAnimation();
            }
        }

        @Override
        public void onNetError(String supMsg) {
            if(isAdded()) {
                showShortToast("请检查您的网络");
                stopAnimation();
            }
        }
    };

    IndustryAdapter mIndustriesAdapter;
    IndustryItemAdapter mIndustriesItemAdapter;
    List<List<IndustryItem>> mRightIndustries;
    private List<IndustryItem> mRightDatas;
    List<String> mLeftDatas;
    private ListView mIndustries;
    private ListView mIndustryItem;

    final void initListView() {
        mIndustriesAdapter.notifyDataSetChanged();
        mIndustries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The left row is highlighted before the right pane is refilled for the same
                // position.
                mIndustriesAdapter.setSelectedPosition(position);
                changeRightList(position);
            }
        });
        // The right pane starts with the children of the first group.
        changeRightList(0);
        mIndustryItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ModifyUserIndustry body = new ModifyUserIndustry();
                // The adapter's item id for the tapped row, narrowed to int, becomes the body's
                // industry id, and Gson serializes the body to the JSON string that is sent.
                body.setIndustry_id((int) mIndustriesItemAdapter.getItemId(position));
                UserService.getInstance().setActivity(mActivity);
                Gson gson = new Gson();
                String jsonstr;
                jsonstr = gson.toJson(body);

                EventTracker.onEvent(mActivity, "set_industry");
                UserService.getInstance().modifyIndustry(jsonstr, new RequestCallback<UserInfo2>() {
                    @Override
                    public void onRequestSuccess(UserInfo2 data) {
                        // Only success leaves the screen. A request error or a network error
                        // shows a toast.
                        back();
                    }

                    @Override
                    public void onRequestError(int requestId, ErrorData errData) {
                        showShortToast("修改失败");
                    }

                    @Override
                    public void onNetError(String supMsg) {
                        if(isAdded()) {
                            showShortToast("请检查您的网络");
                        }
                    }
                });

            }
        });
    }

    final void changeRightList(int position) {
        // A group with null or empty children leaves the right pane unchanged. For example,
        // tapping such a group after group 0 keeps showing group 0's children.
        if (mRightIndustries.get(position) != null && mRightIndustries.get(position).size() > 0) {
            mRightDatas.clear();
            mRightDatas.addAll(mRightIndustries.get(position));
            mIndustriesItemAdapter.notifyDataSetChanged();
        }
    }
}

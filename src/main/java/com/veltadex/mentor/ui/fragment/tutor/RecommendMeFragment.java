/*
 * Shows a paged pull-to-refresh list of tutors who recommended a given tutor, supplying the hooks
 * that PullToRefreshListFragment overrides. retrieveData fetches one page from TutorService on an
 * IO thread and updates the pager from the Total-Count header and the body. It then reports
 * success, HTTP errors or network errors to the callback on the main thread. Tapping a row sends
 * GO_TUTOR_DETAIL with that tutor's id to the main activity through MessageCenter.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.AccountApi;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.ErrorHandler;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.data.ApiClient;
import com.veltadex.mentor.data.model.Tutor2;
import com.veltadex.mentor.data.service.TutorService;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.adapter.RecommendListAdapter;
import com.veltadex.mentor.ui.fragment.PullToRefreshListFragment;
import com.veltadex.mentor.ui.holder.TutorItemViewHolder;
import com.veltadex.mentor.util.EventTracker2;

import java.util.List;

import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecommendMeFragment extends PullToRefreshListFragment<Tutor2, TutorItemViewHolder> {
    /**
     * Argument key for the tutor whose recommenders are listed.
     */
    public static final String TUTORID = "tutor_id";
    /**
     * Read from the arguments in initArgs, or set through setTutorId; getInt yields 0 when the key
     * is absent.
     */
    private int tutorId;
    public static RecommendMeFragment newInstance(int tutorId){
        RecommendMeFragment recommendMeFragment = new RecommendMeFragment();
        Bundle args = new Bundle();
        args.putInt(TUTORID, tutorId);
        recommendMeFragment.setArguments(args);
        return recommendMeFragment;
    }
    @Override
    protected void initArgs() {
        Bundle args = getArguments();
        if (args != null) {
            tutorId = args.getInt(TUTORID);
        }
    }
    @Override
    protected String getTitle() {
        // Compares tutorId with the logged-in user's id to pick the first-person or third-person
        // title.
        return tutorId==AccountApi.getInstance().getUserId()?"谁推荐了我":"谁推荐了TA";

    }

    @Override
    protected String getPageName() {
        return RecommendMeFragment.class.getSimpleName();
    }

    @Override
    protected String getNoDataHint() {
        return "暂时没有行家推荐您，去邀请行家朋友推荐吧";
    }

    @Override
    protected MessageTarget getHandlerKey() {
        return null;
    }

    @Override
    protected ListAdapter2<Tutor2, TutorItemViewHolder> createPullToRefreshListAdapter(List<Tutor2> initListData) {
        return new RecommendListAdapter(initListData);
    }

    @Override
    protected void retrieveData(final RequestPager<Tutor2> requestPager, final RequestCallback<List<Tutor2>> uiBackHandler) {
        // The offset and limit come from the pager. Work runs on the IO scheduler, and results are
        // observed on the main thread so the callbacks can touch the UI.
        ApiClient.getInstance().create(TutorService.class).getRecommendTutors(tutorId,null,null,requestPager.getOffset(),requestPager.getLimit()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<Tutor2>>>() {
                    @Override
                    public void call(Response<List<Tutor2>> response) {
                        if (response != null) {
                            // The pager is updated with the header's total and the page body
                            // before the UI callback sees the same body.
                            requestPager.update(Integer.valueOf(response.headers().get("Total-Count")), response.body());
                            if (uiBackHandler != null) {
                                uiBackHandler.onRequestSuccess(response.body());
                            }
                        }
                    }
                }, new ErrorHandler() {
                    @Override
                    public void onHttpError(int statusCode, HttpError error) {
                        // HTTP errors show a toast only while attached. uiBackHandler is told so
                        // the loading state ends.
                        if (getActivity() != null) {
                            // The error's message is preferred, and its description is used when
                            // the message is null.
                            showShortToast(error.getMessage()!=null?error.getMessage():error.getDescription());
                        }
                        if (uiBackHandler != null) {
                            uiBackHandler.onRequestError(statusCode, null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (uiBackHandler != null) {
                            // Network and other failures forward only the throwable's message.
                            uiBackHandler.onNetError(throwable.getMessage());
                        }
                    }
                });
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The item listener is attached after super.initView has run.
        initListView();
    }

    private void initListView(){
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps to adapter item i - 1, so row 0 is not an item. Positions past
                // the adapter count are ignored.
                if (i <= listAdapter.getCount()) {
                    // Example: tapping position 1 opens adapter item 0, and "source_index" records
                    // the raw position 1.
                    final Tutor2 tag = (Tutor2) listAdapter.getItem(i - 1);
                    Message msg = Message.obtain();
                    msg.what = MessageCode.GO_TUTOR_DETAIL.getCode();
                    Bundle data = new Bundle();
                    data.putInt("tutor_id", tag.getId());
                    data.putInt("source_index", i);
                    // The source label and an empty "filtered" value are fixed for this screen.
                    data.putString("source", "其他");
                    data.putString("filtered", "");
                    msg.setData(data);
                    MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, msg);
                    EventTracker2.trackEvent(view.getContext(), "点某个话题到其详情", new ParamsBuilder().put("ui", "其他").build());

                }

            }
        });
    }
    /**
     * Sets tutorId directly; initArgs overwrites it whenever it runs with arguments present.
     */
    public void setTutorId(int tutorId){
        this.tutorId = tutorId;
    }
}

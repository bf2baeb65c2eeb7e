/*
 * Shows one subject as a pull-to-refresh list with an optional coupon, and lets the user share it,
 * claim its coupon, and follow or unfollow tutors. A refresh runs as a chain: fetch the subject,
 * then fetch the subject's coupon list, then push the items into the adapter, then stop the
 * loading indicators and show the empty-state text if no subject arrived. Refreshes start from a
 * pull gesture, from a delayed message sent in onResume, or from messages to a FragmentHandler
 * registered with MessageCenter under one key. Claiming a coupon and following a tutor are also
 * started by that handler and send a refresh on success. The isRetrievingData flag allows one
 * refresh at a time, and the handler is unregistered and cleared in onDestroy.
 */
package com.veltadex.mentor.ui.fragment.subject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.model.Coupon;
import com.veltadex.mentor.api.model.SubjectCoupon;
import com.veltadex.mentor.api.service.CouponApi;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.CallbackQueue;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.helper.ClickHelper;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.manager.AccountHelper;
import com.veltadex.mentor.model.ShareInfo;
import com.veltadex.mentor.model.Subject;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.service.FollowerService;
import com.veltadex.mentor.service.NetworkClient;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.ui.adapter.SubjectListAdapter;
import com.veltadex.mentor.ui.dialog.ShareDialog;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import e.c.b_2;

public final class SubjectFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate and sent with every subject, coupon-list and
     * coupon-claim request.
     */
    int subjectId;

    private String source;

    private String tag;

    private ImageView loadingImageView;

    private Animation operatingAnimation;

    PullToRefreshListView pullToRefreshListView;

    SubjectListAdapter listAdapter;

    Subject subject;

    /**
     * Set at the start of retrieveData and cleared only inside the runnable posted by
     * stopRefreshing, so every refresh must reach the last queue step before another can start.
     */
    boolean isRetrievingData;

    /**
     * True only when the last refresh got both a subject and a coupon list; an HTTP or network
     * error on either side leaves it false.
     */
    boolean haveRetrievedData;

    /**
     * Each pair of flags below is reset at the start of its request; the net-error flags make the
     * final refresh step show one network-error notice, whichever request failed.
     */
    boolean retrieveSubjectNetError;

    boolean haveRetrievedSubject;

    boolean retrieveSubjectCouponNetError;

    boolean haveRetrievedSubjectCoupon;

    /**
     * Shown after a refresh only when no subject is held, for example after a 404 or a network
     * failure on the first load.
     */
    TextView text_view_no_subject;

    private TextView text_view_title;

    /**
     * Created in onCreate with the no-argument Handler constructor, so it runs on the thread that
     * called onCreate; it both receives MessageCenter messages and runs the stopRefreshing
     * runnable.
     */
    private Handler handler;

    public SubjectFragment() {
    }

    /**
     * 创建Fragment
     *
     * @return SubjectFragment
     */
    public static SubjectFragment newInstance(int subjectId, String source, String tag) {
        // The id, source and tag travel in the arguments Bundle, so onCreate can read them back
        // through the Arg keys.
        final Bundle args = new Bundle();
        args.putInt(SubjectFragment.Arg.SUBJECT_ID, subjectId);
        args.putString(SubjectFragment.Arg.SOURCE, source);
        args.putString(SubjectFragment.Arg.TAG, tag);
        final SubjectFragment fragment = new SubjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // With no arguments, subjectId stays 0 and source and tag stay null.
        if (args != null) {
            subjectId = args.getInt(SubjectFragment.Arg.SUBJECT_ID);
            source = args.getString(SubjectFragment.Arg.SOURCE);
            tag = args.getString(SubjectFragment.Arg.TAG);
        }
        // Registering here, not in onResume, lets the delayed refresh sent in onResume find a
        // handler under this key.
        initHandler();
        isRetrievingData = false;
        haveRetrievedData = false;
    }

    /**
     * 获取FragmentHandler类绑定的key值
     *
     * @return Key值
     */
    final MessageCenter.MessageTarget getHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_SUBJECT;
    }

    /**
     * 初始化FragmentHandler，并放入到MessageCenter中
     */
    private void initHandler() {
        // The weak reference lets queued messages reach the fragment without keeping it reachable
        // after it is gone.
        handler = new FragmentHandler(new WeakReference<>(this));
        MessageCenter.getInstance().registerHandler(getHandlerKey(), handler);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_subject;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.image_view_share).setOnClickListener(this);
        text_view_title = (TextView) rootView.findViewById(R.id.text_view_title);
        text_view_title.setOnClickListener(this);
        text_view_no_subject = (TextView) rootView.findViewById(R.id.text_view_no_subject);
        initPullToRefreshListView();
        initLoadingView();
    }

    /**
     * 初始化PullToRefreshListView
     */
    private void initPullToRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list_view_subject);
        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
        listAdapter = new SubjectListAdapter();
        // The adapter gets source and tag from the fields, so onCreate must have read the
        // arguments before this runs.
        listAdapter.setSource(source);
        listAdapter.setTag(tag);
        pullToRefreshListView.setAdapter(listAdapter);
        // A pull goes through retrieveData like every other refresh, so the isRetrievingData guard
        // also stops pulls while a load is in progress.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveData();
            }

        });
    }

    /**
     * 初始化加载View，设置动画
     */
    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    /**
     * 开始动画
     */
    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    /**
     * 停止动画
     */
    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * 停止刷新
     */
    final void stopRefreshing(final Callback callback) {
        // Posting the cleanup puts it behind any messages already queued on the handler's thread;
        // the optional callback runs after the flag is cleared, so it may start a new refresh.
        handler.post(new Runnable() {

            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                isRetrievingData = false;
                if (callback != null) {
                    callback.execute();
                }
            }

        });
    }

    /**
     * 刷新数据
     */
    final void retrieveData() {
        // A second trigger while a refresh runs, for example a pull during the delayed refresh
        // sent in onResume, is dropped and does not run later.
        if (isRetrievingData) {
            return;
        } else {
            isRetrievingData = true;
        }

        // During a pull the list shows its own indicator, so the centered loading animation is
        // started only for refreshes started by code.
        if (!pullToRefreshListView.isRefreshing()) {
            text_view_no_subject.setVisibility(View.GONE);
            beginAnimation();
        }

        // Steps are added in order; each one resumes the chain by calling execute on this same
        // queue, either directly or as the callback handed to a request.
        final CallbackQueue callbackQueue = new CallbackQueue();

        //加载专题内容
        callbackQueue.add(new Callback() {

            @Override
            public void execute() {
                retrieveSubject(callbackQueue);
            }

        });

        //获取优惠券
        callbackQueue.add(new Callback() {

            @Override
            public void execute() {
                retrieveSubjectCouponList(callbackQueue);
            }

        });

        //更新界面
        callbackQueue.add(new Callback() {

            @Override
            public void execute() {
                // If the subject request failed, the adapter keeps the items from the previous
                // successful load.
                if (subject != null) {
                    listAdapter.setItems(subject.getItems());
                    listAdapter.notifyDataSetChanged();
                }
                // This step does no network work, so it resumes the chain itself.
                callbackQueue.execute();
            }

        });

        //完成刷新
        callbackQueue.add(new Callback() {

            @Override
            public void execute() {
                // Example: subject returned but the coupon request got an HTTP error, so
                // haveRetrievedSubject is true, haveRetrievedSubjectCoupon false, and the result
                // is false.
                haveRetrievedData = haveRetrievedSubject && haveRetrievedSubjectCoupon;
                if (retrieveSubjectNetError || retrieveSubjectCouponNetError) {
                    NetworkErrorHandler.showNetError((Context) getActivity());
                }
                // This last step does not call the queue again, so the chain ends here and the
                // posted cleanup clears isRetrievingData.
                stopRefreshing(new Callback() {

                    @Override
                    public void execute() {
                        // The empty-state text depends only on whether a subject is held, not on
                        // the coupon result.
                        if (subject != null) {
                            text_view_no_subject.setVisibility(View.GONE);
                        } else {
                            text_view_no_subject.setVisibility(View.VISIBLE);
                        }
                    }

                });
            }

        });

        callbackQueue.execute();
    }

    /**
     * 获取专题
     */
    final void retrieveSubject(final Callback callback) {
        // Resetting both flags first means a result from an earlier refresh does not count for
        // this one.
        haveRetrievedSubject = false;
        retrieveSubjectNetError = false;
        NetworkClient.getInstance().getSubject(subjectId, new RequestCallback<Subject>() {

            @Override
            public void onRequestSuccess(Subject data) {
                // Results that arrive after the fragment has left its activity are ignored and the
                // callback is not called.
                if (getActivity() != null) {
                    haveRetrievedSubject = true;
                    subject = data;
                    listAdapter.setSubject(subject);
                    if (subject != null) {
                        listAdapter.setImage(subject.getImage());
                        listAdapter.setDescription(subject.getDescription());
                    }
                    listAdapter.notifyDataSetChanged();
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onRequestError(int code, ErrorData data) {
                if (getActivity() != null) {
                    // Only a 404 gets its own message; any other error code just continues the
                    // chain without setting a flag, so the subject stays as it was.
                    if (code == 404) {
                        showShortToast("sorry，这个专题走丢了，我们在努力把它找回来~");
                    }
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onNetError(String errorInfo) {
                if (getActivity() != null) {
                    // Marks the failure so the final step shows the network-error notice once,
                    // even if the coupon request also fails.
                    retrieveSubjectNetError = true;
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

        });
    }

    /**
     * 获取专题优惠券
     */
    final void retrieveSubjectCouponList(final Callback callback) {
        // Same reset rule as retrieveSubject, for the coupon half of the refresh.
        haveRetrievedSubjectCoupon = false;
        retrieveSubjectCouponNetError = false;

        // The token is read each time and sent as a Bearer Authorization value.
        String token = AccountHelper.getInstance().getAccessToken();
        ApiManager.getInstance().create(CouponApi.class)
                .getSubjectCoupons("Bearer " + token, subjectId)
                .b(e.g.a_2.b())
                .a(e.a.b.a_2.a())
                .a(new b_2<List<SubjectCoupon>>() {

                    @Override
                    public void call(List<SubjectCoupon> subjectCouponList) {
                        if (getActivity() != null) {
                            haveRetrievedSubjectCoupon = true;
                            // Only the first coupon is shown; for a list of three, items 1 and 2
                            // are ignored, and a null or empty list clears any coupon shown
                            // before.
                            if (subjectCouponList != null && subjectCouponList.size() > 0) {
                                listAdapter.setCoupon(subjectCouponList.get(0));
                            } else {
                                listAdapter.setCoupon(null);
                            }
                            listAdapter.notifyDataSetChanged();
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                }, new HttpSubscriber() {

                    @Override
                    public void onHttpError(int code, HttpError httpError) {
                        if (getActivity() != null) {
                            // The server text is preferred; if it is empty, the error's message is
                            // shown instead. The chain continues, but haveRetrievedSubjectCoupon
                            // stays false.
                            showShortToast(!TextUtils.isEmpty(httpError.getText()) ? httpError.getText() : httpError.getMessage());
                            if (callback != null) {
                                callback.execute();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            retrieveSubjectCouponNetError = true;
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                });
    }

    /**
     * 通过专题领取优惠券
     */
    private void getSubjectCoupon() {
        String token = AccountHelper.getInstance().getAccessToken();
        ApiManager.getInstance().create(CouponApi.class)
                .receiveSubjectCoupon("Bearer " + token, subjectId)
                .b(e.g.a_2.b())
                .a(e.a.b.a_2.a())
                .a(new b_2<Coupon>() {

                    @Override
                    public void call(Coupon coupon) {
                        if (getActivity() != null) {
                            // Instead of changing the adapter directly, a successful claim asks
                            // this fragment's own handler for a full refresh, so the coupon state
                            // comes from the server.
                            MessageCenter.getInstance().sendMessage(getHandlerKey(), MessageCenter.MessageCode.REFRESH_DATA);
                            EventTracker2.trackEventWithParams(getActivity(), "专题-领取礼券", new ParamsBuilder().put("专题ID", subjectId).build());
                        }
                    }

                }, new HttpSubscriber() {

                    @Override
                    public void onHttpError(int code, HttpError httpError) {
                        if (getActivity() != null) {
                            if (httpError != null) {
                                // A 403 with the no_permission code asks the main activity to
                                // refresh the access token and tags the request with a source
                                // value; any other HTTP error only shows a toast, and a null error
                                // shows nothing.
                                if (code == 403 && "no_permission".equals(httpError.getCode())) {
                                    Bundle data = new Bundle();
                                    data.putString("source", "领取礼券");
                                    MessageCenter.getInstance().sendMessageWithData(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.REFRESH_ACCESS_TOKEN, data);
                                } else {
                                    showShortToast(!TextUtils.isEmpty(httpError.getText()) ? httpError.getText() : httpError.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            NetworkErrorHandler.showNetError((Context) getActivity());
                        }
                    }

                });
    }

    /**
     * 关注或取关行家
     */
    private void followOrUnFollowTutor(final int tutorId, final boolean isUnFollowTutor) {
        // When not logged in, no request is sent and a login prompt is requested instead.
        if (UserManager.getInstance().isLoggedIn()) {
            FollowerService.getInstance().setContext(getActivity());
            FollowerService.getInstance().followOrUnFollow(tutorId, isUnFollowTutor, new RequestCallback<Boolean>() {

                @Override
                public void onRequestSuccess(Boolean data) {
                    if (getActivity() != null) {
                        MessageCenter.getInstance().sendMessage(getHandlerKey(), MessageCenter.MessageCode.REFRESH_DATA);
                    }
                }

                @Override
                public void onRequestError(int code, ErrorData data) {
                    if (getActivity() != null) {
                        // Example: a 422 whose code is follower_is_yourself shows the fixed
                        // self-follow message, while a 422 with any other code shows the server
                        // message; with null error data, 404 and 422 show nothing.
                        switch (code) {

                            case 401:
                                MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.REFRESH_ACCESS_TOKEN);
                                break;

                            case 404:
                                if (data != null) {
                                    if (NOT_FOUND.equals(data.getCode())) {
                                        showShortToast("行家不存在!");
                                    } else {
                                        showShortToast(data.getMessage());
                                    }
                                }
                                break;

                            case 422:
                                if (data != null) {
                                    if (FOLLOWER_IS_YOURSELF.equals(data.getCode())) {
                                        showShortToast("您不能关注自己!");
                                    } else {
                                        showShortToast(data.getMessage());
                                    }
                                }
                                break;

                            default:
                                if (data != null) {
                                    showShortToast(data.getMessage());
                                }

                        }
                    }
                }

                @Override
                public void onNetError(String errorInfo) {
                    if (getActivity() != null) {
                        NetworkErrorHandler.showNetError((Context) getActivity());
                    }
                }

            });
        } else {
            UserManager.getInstance().requestLogin((byte) 0, "添加到心愿单");
        }
    }

    @Override
    public void onClick(View view) {
        // ClickHelper decides whether this click is handled; when it declines, the click is
        // ignored.
        if (ClickHelper.canClick()) {
            switch (view.getId()) {

                case R.id.image_view_back:
                    back();
                    break;

                case R.id.image_view_share:
                    // Sharing needs the loaded subject for its name, URL and image, so the button
                    // does nothing until a subject has arrived.
                    if (null != subject) {
                        new ShareDialog(getActivity(),
                                createWeixinShareInfo(),
                                createTimelineShareInfo(),
                                createWeiboShareInfo(),
                                getShareEventName()).showDialog();
                        EventTracker2.trackEvent(getActivity(), "分享专题");
                    }
                    break;

                case R.id.text_view_title:
                    // Tapping the title scrolls the list back to its first row.
                    pullToRefreshListView.getRefreshableView().setSelection(0);
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("subject");
        // Each resume asks for a refresh after DELAY_MILLIS; if a refresh is already running when
        // it arrives, the guard in retrieveData drops it.
        MessageCenter.getInstance().sendMessageDelayed(getHandlerKey(), MessageCenter.MessageCode.REFRESH_DATA, DELAY_MILLIS);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("subject");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregisterHandler(getHandlerKey());
        // Clearing with null removes every pending message and posted runnable, including a
        // stopRefreshing cleanup that has not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    //create share info
    private ShareInfo createWeixinShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle("【智汇专题】" + subject.getName());
        shareInfo.setContent(subject.getDescription());
        // Each share target adds its own query string to the subject URL, so the channel can be
        // told apart from the link.
        shareInfo.setUrl(subject.getUrl() + "?utm_source=wx&utm_medium=android&utm_campaign=special");
        shareInfo.setShareImgUrl(subject.getImage());
        shareInfo.setShareBitmap(null);
        shareInfo.setShareImgId(0);
        return shareInfo;
    }

    private ShareInfo createTimelineShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle("【智汇专题】" + subject.getName());
        shareInfo.setUrl(subject.getUrl() + "?utm_source=wx_timeline&utm_medium=android&utm_campaign=special");
        shareInfo.setShareImgUrl(subject.getImage());
        shareInfo.setShareBitmap(null);
        shareInfo.setShareImgId(-1);
        return shareInfo;
    }

    private ShareInfo createWeiboShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        // For this target the link is placed inside the text content rather than in a URL field,
        // and no image URL is set.
        shareInfo.setContent("【智汇专题】" + subject.getName()
                + "（分享自@智汇：没经验，求教无门？「智汇」约个行家谈一谈）"
                + subject.getUrl() + "?utm_source=weibo&utm_medium=android&utm_campaign=special "
        );
        shareInfo.setShareImgUrl(null);
        shareInfo.setShareBitmap(null);
        shareInfo.setShareImgId(0);
        return shareInfo;
    }

    private String getShareEventName() {
        return "分享专题-选择某种分享方式";
    }

    /**
     * Delay in milliseconds for the refresh that onResume sends.
     */
    private static final int DELAY_MILLIS = 500;

    /**
     * Error codes compared with the code field of follow/unfollow error data to choose a fixed
     * message over the server's message.
     */
    private static final String NOT_FOUND = "not_found";

    private static final String FOLLOWER_IS_YOURSELF = "follower_is_yourself";

    public static interface Arg {

        public static final String SOURCE = "source";

        public static final String TAG = "tag";

        public static final String SUBJECT_ID = "subject_id";

        /**
         * Key for the tutor id in the data Bundle of FOLLOW_TUTOR and UN_FOLLOW_TUTOR messages;
         * newInstance does not use it.
         */
        public static final String TUTOR_ID = "tutor_id";

    }

    /**
     * Turns MessageCenter message codes into fragment actions; message codes not listed in the
     * switch are ignored.
     */
    public static final class FragmentHandler extends Handler {

        private final WeakReference<SubjectFragment> fragmentWeakReference;

        public FragmentHandler(WeakReference<SubjectFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            final SubjectFragment fragment = fragmentWeakReference.get();
            // Messages are dropped when the fragment has been collected or is no longer attached
            // to an activity.
            if (fragment != null && fragment.getActivity() != null) {
                switch (MessageCenter.MessageCode.fromValue(msg.what)) {

                    case REFRESH_DATA:
                        fragment.retrieveData();
                        break;

                    case GET_SUBJECT_COUPON:
                        fragment.getSubjectCoupon();
                        break;

                    case FOLLOW_TUTOR:
                        Bundle followData = msg.getData();
                        // A follow or unfollow message without a tutor id in its data is dropped
                        // rather than sent with a default id.
                        if (followData != null && followData.containsKey(Arg.TUTOR_ID)) {
                            fragment.followOrUnFollowTutor(followData.getInt(Arg.TUTOR_ID), false);
                        }
                        break;

                    case UN_FOLLOW_TUTOR:
                        Bundle unFollowData = msg.getData();
                        if (unFollowData != null && unFollowData.containsKey(Arg.TUTOR_ID)) {
                            fragment.followOrUnFollowTutor(unFollowData.getInt(Arg.TUTOR_ID), true);
                        }
                        break;

                }
            }
        }

    }

}

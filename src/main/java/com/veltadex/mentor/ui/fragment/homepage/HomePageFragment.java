/*
 * Drives the home page list: on each resume, pull-down or city switch it runs a queued round of
 * requests that refresh the wisdom quotes, carousel, categories, special entrances, subject
 * entrances and special topics, and it updates the message-center badge. Each request step gets
 * the shared CallbackQueue as its completion callback. Each step records a per-list retrieved
 * flag, refills its list in place and calls the adapter. A last queued step checks the flags, ends
 * the refresh after a short delay and picks the pull mode from whether any special topics arrived.
 * isRequestingData keeps rounds from overlapping unless a caller forces one, and a FragmentHandler
 * registered with MessageCenter brings in city switches, page selection changes and badge refresh
 * requests.
 */
package com.veltadex.mentor.ui.fragment.homepage;

import com.veltadex.mentor.api.callback.RequestCallback;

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
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.CallbackQueue;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.f.aa;
import com.veltadex.mentor.f.SpecialApi;
import com.veltadex.mentor.f.cu;
import com.veltadex.mentor.f.cw;
import com.veltadex.mentor.f.eu;
import com.veltadex.mentor.f.t;
import com.veltadex.mentor.model.HandPick;
import com.veltadex.mentor.model.HomePageCategory;
import com.veltadex.mentor.model.NotificationCenterType;
import com.veltadex.mentor.model.SpecialEnterance;
import com.veltadex.mentor.model.Story;
import com.veltadex.mentor.model.SubjectEntrance;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.Wisdom;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.tutor.api.OPENUSERApi;
import com.veltadex.mentor.tutor.model.Notification;
import com.veltadex.mentor.tutor.model.NotificationCenterItems;
import com.veltadex.mentor.tutor.model.RedDot;
import com.veltadex.mentor.ui.a.ah;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.util.i;
import com.veltadex.mentor.util.k;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * @desc 首页
 */
public final class HomePageFragment extends BaseFragment implements View.OnClickListener,
        ScrollDistanceListener {
    /**
     * Created in initPullToRefresh; its refreshing state decides whether the loading image is
     * shown and whether the open-ad query is sent.
     */
    PullToRefreshListView pullToRefreshListView;
    /**
     * Built from the six list objects below and set as the list view's adapter; the retrieve
     * methods call it after refilling a list.
     */
    ah listAdapter;
    /**
     * Wisdom entries used only for the pull header hint; unlike the other lists, a city switch
     * does not clear it, so once filled it is reused and never fetched again.
     */
    List<Wisdom> wisdomList;
    /**
     * Each of these lists is created once in initPullToRefresh and afterwards only cleared and
     * refilled in place, never reassigned, so the adapter keeps the same objects it was built
     * with.
     */
    List<HandPick> handPickCarouselList;
    List<HomePageCategory> homePageCategoryList;
    List<SpecialEnterance.Data> specialEntrancesList;
    List<Story> storyList;
    List<SubjectEntrance> subjectEntranceList;
    List<Topic> specialTopicList;
    /**
     * Badge on the message-center entrance; hidden in init and shown only when a red-dot or
     * activity-notification lookup finds something.
     */
    ImageView image_view_message_center_notification;
    /**
     * 是否正在请求加载首页数据
     */
    boolean isRequestingData;

    /**
     * 是否已获取所有数据
     */
    boolean haveRetrievedData;
    /**
     * Per-list results of the current round: set true on success or on a request error, left false
     * on a network error, and reset at the start of each manual round. The story flag is not reset
     * there and is not part of haveRetrievedData.
     */
    boolean haveRetrievedWisdomList;
    boolean haveRetrievedHandPickCarouselList;
    boolean haveRetrievedHomePageCategoryList;
    boolean haveRetrievedSpecialEntranceList;
    boolean haveRetrievedStoryList;
    boolean haveRetrievedSubjectEntranceList;
    boolean haveRetrievedSpecialTopicList;
    /**
     * Picks which wisdom entry becomes the pull header hint.
     */
    private Random indexRandom;
    private TextView cityTextView;
    private ImageView loadingImageView;
    private Animation operatingAnimation;
    /**
     * A FragmentHandler; it runs the delayed refresh-end and city-prompt runnables and receives
     * MessageCenter messages for this fragment.
     */
    private Handler handler;
    /**
     * Mask whose alpha follows the scroll distance; it can be null until init has run.
     */
    private ImageView maskImageView;


    /**
     * @return 首页片段
     */
    public static HomePageFragment newInstance() {
        // No arguments are set; all state is built in onCreate and init.
        return new HomePageFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The handler is created and registered here, before any view exists, so messages can
        // arrive before init has set the views and the adapter.
        super.onCreate(savedInstanceState);
        handler = new FragmentHandler(this);
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_HOME_PAGE, handler);
        // Both flags start false so the first retrieveData call is not blocked by the overlap
        // guard.
        isRequestingData = false;
        haveRetrievedData = false;
    }

    @Override
    protected final int getLayoutViewId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected final void init() {
        // The city label shows the stored city, with 北京 passed as the default, and both the label
        // and the switch icon open the city chooser.
        cityTextView = (TextView) rootView.findViewById(R.id.text_view_city);
        String city = PreferenceStore.getInstance().getString("city", "北京");
        cityTextView.setText(city);
        cityTextView.setOnClickListener(this);
        rootView.findViewById(R.id.image_view_switch_city).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_search).setOnClickListener(this);
        rootView.findViewById(R.id.image_view_message_center_list_entrance).setOnClickListener(this);
        image_view_message_center_notification = (ImageView)rootView.findViewById(R.id.image_view_message_center_notification);
        // Starts hidden; only updateMessageCenterEntranceRedDot and the activity lookup turn it
        // on.
        image_view_message_center_notification.setVisibility(View.GONE);
        // initPullToRefresh has to run before any retrieve method, because it creates the lists
        // and the adapter those methods write to.
        initPullToRefresh();
        initLoadingView();
        maskImageView = (ImageView) rootView.findViewById(R.id.image_view_mask);
    }

    private void initPullToRefresh() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list_view_home_page);
        // Only pull-down is allowed at first; pull-up is enabled only after a round ends with at
        // least one special topic.
        setPullToRefreshMode(pullToRefreshListView, Mode.PULL_FROM_START);
        indexRandom = new Random();
        wisdomList = new ArrayList<Wisdom>();
        handPickCarouselList = new ArrayList<HandPick>();
        homePageCategoryList = new ArrayList<HomePageCategory>();
        specialEntrancesList = new ArrayList<SpecialEnterance.Data>();
        storyList = new ArrayList<Story>();
        subjectEntranceList = new ArrayList<SubjectEntrance>();
        specialTopicList = new ArrayList<Topic>();
        // The adapter gets six of the lists; wisdomList is not passed and only feeds the header
        // hint.
        listAdapter = new ah(getActivity(), handPickCarouselList,
                homePageCategoryList, specialEntrancesList,
                storyList, subjectEntranceList, specialTopicList);
        pullToRefreshListView.setAdapter(listAdapter);
        // Pull-down starts a manual round and rotates the hint text; pull-up takes the non-manual
        // path, which only ends the refresh after the delay.
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // retrieveData(true) means manual but not forced, so a pull during a running round
                // is ignored until that round's isRequestingData is cleared.
                retrieveData(true);
                updatePullToRefreshHintText();
                com.h.a.c.e_2.a().a("首页-下拉刷新");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveData(false);
            }
        });
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // Loaded once and reused by each beginAnimation call.
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        // The image is made visible before the animation starts so the rotation is seen;
        // stopAnimation reverses both steps.
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * 延时停止刷新
     *
     * @param callback 回调
     */
    final void stopRefreshing(final Callback callback) {
        // The 500 ms delay keeps the spinner and refresh header on screen briefly. Until the
        // runnable runs, isRequestingData stays true, so new non-forced rounds are blocked for
        // that time. onDestroy drops the runnable if it has not run yet.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                // The guard is cleared before the callback runs, so a callback that starts another
                // retrieveData call is not blocked by it.
                isRequestingData = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500);
    }

    private void stopRefreshing() {
        stopRefreshing(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Page start and end events are paired under the same "homepage" name in onResume and
        // onPause.
        MobclickAgent.onPageStart("homepage");
        // Each resume starts a manual, non-forced round; if one is still in progress, this call
        // does nothing.
        retrieveData(true);
        String city = PreferenceStore.getInstance().getString("city");
        // TextUtils.isEmpty covers both null and the empty string, so a missing city counts as
        // unset; one second later the main activity is asked to show the city chooser.
        if (TextUtils.isEmpty(city)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferenceStore.getInstance().getString("city", "北京");
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_CHOOSE_CITY_FRAGMENT);
                }
            }, 1000);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("homepage");
    }

    final void retrieveData(boolean isManual) {
        retrieveData(false, isManual);
    }

    /**
     * force skips the isRequestingData guard, which only a city switch uses. isManual chooses
     * between a full request round and simply ending a pull-up refresh.
     */
    private void retrieveData(boolean force, boolean isManual) {
        if (force || !isRequestingData) {
            isRequestingData = true;
            if (isManual) {
                // During a pull gesture the header already shows progress, so the separate loading
                // image is started only for rounds begun without a pull, such as from onResume or
                // a city switch.
                if (!pullToRefreshListView.isRefreshing()) {
                    beginAnimation();
                }
                // Flags are reset before queuing so the final check sees only this round's
                // outcomes; cached wisdom sets its flag back to true at once.
                haveRetrievedWisdomList = false;
                haveRetrievedHandPickCarouselList = false;
                haveRetrievedHomePageCategoryList = false;
                haveRetrievedSubjectEntranceList = false;
                haveRetrievedSpecialTopicList = false;
                haveRetrievedSpecialEntranceList = false;
                // Each queued step receives the queue itself as its callback. Each retrieve method
                // below calls that callback in every outcome while the fragment is attached. If
                // the fragment is detached when a response arrives, the callback is not called.
                final CallbackQueue callbackQueue = new CallbackQueue();
                callbackQueue.add(new Callback() {

                    @Override
                    public void execute() {
                        // updateMessageCenterEntranceRedDot fires the badge lookup without waiting
                        // for it and calls the queue at once, so the badge does not hold up the
                        // list requests.
                        updateMessageCenterEntranceRedDot(callbackQueue);
                    }
                });

                callbackQueue.add(new Callback() {

                    @Override
                    public void execute() {
                        retrieveWisdomList(callbackQueue);
                    }
                });
                callbackQueue.add(new Callback() {

                    @Override
                    public void execute() {
                        retrieveHandPickCarouselList(callbackQueue);
                    }
                });
                callbackQueue.add(new Callback() {

                    @Override
                    public void execute() {
                        retrieveHomepageCategoryList(callbackQueue);
                    }
                });
                callbackQueue.add(new Callback() {

                    @Override
                    public void execute() {
                        retrieveSpecialEntranceList(callbackQueue);
                    }
                });
                callbackQueue.add(new Callback() {

                    @Override
                    public void execute() {
                        retrieveSubjectEntranceList(callbackQueue);
                    }
                });
                callbackQueue.add(new Callback() {

                    @Override
                    public void execute() {
                        retrieveSpecialTopicList(callbackQueue);
                    }
                });

                // The final step runs after the six list steps have reported back and turns their
                // flags into haveRetrievedData.
                callbackQueue.add(new Callback() {

                    @Override
                    public void execute() {
                        // Story retrieval is not part of this check. A network error in any one
                        // step leaves its flag false, and that makes the whole round count as
                        // incomplete.
                        haveRetrievedData = haveRetrievedWisdomList
                                && haveRetrievedHandPickCarouselList
                                && haveRetrievedHomePageCategoryList
                                && haveRetrievedSpecialEntranceList
                                && haveRetrievedSubjectEntranceList
                                && haveRetrievedSpecialTopicList;
                        if (!haveRetrievedData) {
                            // Called only when at least one of the six flags is still false.
                            k.a(getActivity());
                        }

                            // The mode is chosen after the delayed stop: with one or more special
                            // topics, pull-up is enabled through Mode.BOTH, otherwise only
                            // pull-down remains.
                            stopRefreshing(new Callback() {

                                @Override
                                public void execute() {
                                    if(specialTopicList.size() > 0) {
                                        setPullToRefreshMode(pullToRefreshListView, Mode.BOTH);
                                    } else {
                                        setPullToRefreshMode(pullToRefreshListView, Mode.PULL_FROM_START);
                                    }
                                }
                            });
                    }

                });
                // Starts the queued steps; the final step runs later, when the responses come
                // back.
                callbackQueue.execute();
                // The open-ad query goes out only for rounds begun by a pull gesture, because only
                // then is the list view refreshing at this point.
                if (pullToRefreshListView.isRefreshing()) {
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.QUERY_OPEN_AD);
                }
            } else {
                // Non-manual path, reached from pull-up: no requests are made. After the delay it
                // calls the adapter and goes back to pull-down only.
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.a(true);
                        listAdapter.a(false, false, false, false, false, false);
                        setPullToRefreshMode(pullToRefreshListView, Mode.PULL_FROM_START);
                    }
                });

            }
        }

    }


    /**
     * Used both as a queue step and from the UPDATE_MESSAGE_CENTER_ENTRANCE_RED_DOT message; the
     * lookup gets null, so nothing waits for its result.
     */
    final void updateMessageCenterEntranceRedDot(Callback callback) {
        retrieveUserRedDotList(null);
        if (callback != null) {
            callback.execute();
        }
    }

    private void retrieveUserRedDotList(final Callback callback) {
        // Asks for the user's red-dot list; the first handler gets the list, and the second gets
        // HTTP errors and network failures.
        com.veltadex.mentor.tutor.TutorNetManager.getInstance().getApi(OPENUSERApi.class)
                .getUsersRedDot(eu.a().k())
                .b(e.g.a_2.b())
                .a(e.a.b.a_2.a())
                .a(new e.c.b_2<List<RedDot>>() {
                    @Override
                    public void call(List<RedDot> redDotList) {
                        // Each handler first checks getActivity(), so responses that arrive after
                        // the fragment is detached leave the views alone.
                        if (getActivity() != null) {
                                boolean haveRedDotType = false;
                                if( redDotList != null) {
                                    // The outer loop stops at the first red dot whose type exactly
                                    // matches an enum constant name, case-sensitive. For example,
                                    // types ["unknownType", "activity"] miss on the first entry
                                    // and match Type.activity on the second, so the badge is
                                    // shown. A null or empty list leaves the flag false.
                                    for (int i=0;i < redDotList.size() && !haveRedDotType;++i) {
                                        RedDot redDot = redDotList.get(i);
                                        String type = redDot.getType();
                                        for(int index = 0;index < NotificationCenterType.Type.values().length; ++index) {
                                            NotificationCenterType.Type notificationCenterType = NotificationCenterType.Type.values()[index];
                                            if (notificationCenterType.name().equals(type)) {
                                                haveRedDotType = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // A match shows the badge and ends the lookup; no match falls
                                // through to the activity-notification check, which may still show
                                // or hide the badge.
                                if (haveRedDotType) {
                                    image_view_message_center_notification.setVisibility(View.VISIBLE);
                                    if (callback != null) {
                                        callback.execute();
                                    }
                                } else {
                                    //RedDot中没有已知的消息类型时,去查询最新活动消息的dateCreated
                                    retrieveActivityNotificationDateCreated(callback);
                                }
                        }
                    }
                }, new t() {
                    @Override
                    public void onRequestError(int httpStatusCode, com.veltadex.mentor.zhi.model.Error error) {
                        if (getActivity() != null) {
                            //RedDot接口出错时,去查询最新活动消息的dateCreated
                            retrieveActivityNotificationDateCreated(callback);
                        }
                    }

                    @Override
                    public void onNetError(Throwable error) {
                        if (getActivity() != null) {

                            //RedDot接口出错时,去查询最新活动消息的dateCreated
                            retrieveActivityNotificationDateCreated(callback);
                        }
                    }

                });

    }

    final void retrieveActivityNotificationDateCreated(final Callback callback) {
        // Asks for notifications of the activity type only; the other filter arguments are passed
        // as null.
        com.veltadex.mentor.tutor.TutorNetManager.getInstance().getApi(OPENUSERApi.class)
                .getUsersNotificationsType(
                        eu.a().k(),
                        NotificationCenterType.Type.activity.name(),
                        null,
                        null,
                        null,
                        null,
                        null
                )
                .b(e.g.a_2.b())
                .a(e.a.b.a_2.a())
                .a(new e.c.b_2<NotificationCenterItems>() {
                    @Override
                    public void call(NotificationCenterItems NotificationCenterItems) {
                        if (getActivity() != null) {
                            boolean haveRedDotType = false;

                            // Only the first activity entry is looked at. Its dateCreated and the
                            // string from i.a() go to i.a(dateCreated, todayDate), and the badge
                            // is shown only when that returns true. A null response or an empty
                            // list hides the badge.
                            if (NotificationCenterItems != null) {
                                List<Notification> activities = NotificationCenterItems.getActivity();
                                if (activities != null && activities.size() > 0) {
                                    String todayDate = i.a();
                                    String dateCreated = activities.get(0).getDateCreated();
                                    haveRedDotType = i.a(dateCreated, todayDate);
                                }
                            }

                            if (haveRedDotType) {
                                image_view_message_center_notification.setVisibility(View.VISIBLE);
                            } else {
                                image_view_message_center_notification.setVisibility(View.GONE);
                            }

                            // The callback runs after the badge is set in both the success and the
                            // error handlers, unlike the red-dot success path, which runs it only
                            // on a match.
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }
                }, new t() {
                    @Override
                    public void onRequestError(int httpStatusCode, com.veltadex.mentor.zhi.model.Error error) {
                        // On either kind of failure the badge is hidden rather than left as it
                        // was.
                        if (getActivity() != null) {
                            image_view_message_center_notification.setVisibility(View.GONE);
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onNetError(Throwable error) {
                        if (getActivity() != null) {
                            image_view_message_center_notification.setVisibility(View.GONE);
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                });
    }

    /**
     * 若之前没有就获取一次列表
     * 若之前有就直接执行回调
     *
     * @param callback 回调
     */
    final void retrieveWisdomList(final Callback callback) {
        // The wisdom list is fetched only while it is empty; after the first success the cached
        // entries are reused and the step finishes at once with its flag set.
        if (wisdomList.size() > 0) {
            haveRetrievedWisdomList = true;
            if (callback != null) {
                callback.execute();
            }
        } else {
            // The activity is handed to aa.a() before the request, and the other aa.a() requests
            // below do the same.
            aa.a().a(getActivity());
            aa.a().a(new RequestCallback<List<Wisdom>>() {
                @Override
                public void onRequestSuccess(List<Wisdom> result) {
                    if (getActivity() != null) {
                        haveRetrievedWisdomList = true;
                        // Cleared only inside the success path, so a failed request keeps whatever
                        // was there before; a null result leaves the list empty.
                        wisdomList.clear();
                        if (result != null) {
                            wisdomList.addAll(result);
                        }

                        // Refreshes the header hint as soon as quotes arrive, so the first pull
                        // already shows one.
                        updatePullToRefreshHintText();

                        if (callback != null) {
                            callback.execute();
                        }
                    }
                }

                @Override
                public void onRequestError(int httpStatusCode, ErrorData error) {
                    if (getActivity() != null) {
                        // A request error counts as retrieved, while a network error leaves the
                        // flag false; the round's incomplete check depends on this difference.
                        haveRetrievedWisdomList = true;
                        if (callback != null) {
                            callback.execute();
                        }
                    }
                }

                @Override
                public void onNetError(String error) {
                    if (getActivity() != null) {
                        if (callback != null) {
                            callback.execute();
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses a random entry for the pull-down header label only; the getLoadingLayoutProxy(true,
     * false) arguments select the start layout. With 3 entries, nextInt(3) gives index 0, 1 or 2.
     * An empty list leaves the label unchanged, so nextInt is never called with 0.
     */
    final void updatePullToRefreshHintText() {
        if (wisdomList.size() > 0) {
            int index = indexRandom.nextInt(wisdomList.size());
            pullToRefreshListView.getLoadingLayoutProxy(true, false).setHintLabel(wisdomList.get(index).getContent());
        }
    }

    final void retrieveHandPickCarouselList(final Callback callback) {
        aa.a().a(getActivity());
        // The carousel is requested for the stored city, with 北京 passed as the default. The same
        // lookup is used by the other city-dependent requests below.
        aa.a().a(PreferenceStore.getInstance().getString("city", "北京"),
                new RequestCallback<List<HandPick>>() {

                    @SuppressWarnings("unused")
                    @Override
                    public void onRequestSuccess(List<HandPick> result) {

                        if (getActivity() != null) {
                            haveRetrievedHandPickCarouselList = true;

                            // The list is cleared and refilled in place before the adapter is
                            // called, so a null result leaves the carousel empty instead of stale.
                            handPickCarouselList.clear();
                            if (result != null) {
                                handPickCarouselList.addAll(result);
                            }
                            listAdapter.a(true, false, false, false, false, false);

                            if (callback != null) {
                                callback.execute();
                            }

                        }

                    }

                    @Override
                    public void onRequestError(int httpStatusCode, ErrorData error) {
                        if (getActivity() != null) {
                            haveRetrievedHandPickCarouselList = true;

                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onNetError(String error) {
                        if (getActivity() != null) {
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                });
    }

    final void retrieveHomepageCategoryList(final Callback callback) {
        // Computed before the next calls, because the refreshing state is passed on to e_2; the
        // null check covers a call made before initPullToRefresh has run.
        boolean pullToRefresh = (null != pullToRefreshListView)
                && pullToRefreshListView.isRefreshing();
        com.veltadex.mentor.f.e_2.a().a(false);
        com.veltadex.mentor.f.e_2.a().a(pullToRefresh, this, null);
        aa.a().a(getActivity());
        aa.a().b(PreferenceStore.getInstance().getString("city", "北京"),
                new RequestCallback<List<HomePageCategory>>() {

                    @Override
                    public void onRequestSuccess(List<HomePageCategory> result) {
                        if (getActivity() != null) {
                            haveRetrievedHomePageCategoryList = true;
                            // One extra entry named 全部分类, with a fixed icon string, is appended
                            // only when the server returned at least one category. For example, 7
                            // categories give a list of 8 with the extra one last, while an empty
                            // result leaves the list empty.
                            homePageCategoryList.clear();
                            if (result != null) {
                                homePageCategoryList.addAll(result);
                                if (result.size() > 0) {
                                    HomePageCategory homePageCategory = new HomePageCategory();
                                    homePageCategory.setIcon("drawable://2130837824");
                                    homePageCategory.setName("全部分类");
                                    homePageCategoryList.add(homePageCategory);
                                }
                            }
                            listAdapter.a(false, true, false, false, false, false);

                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int httpStatusCode, ErrorData error) {
                        if (getActivity() != null) {
                            haveRetrievedHomePageCategoryList = true;
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onNetError(String error) {
                        if (getActivity() != null) {
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                });
    }

    final void retrieveSpecialEntranceList(final Callback callback) {
        // This request goes through SpecialApi instead of aa.a() and is not tied to the stored
        // city.
        SpecialApi.getInstance().setActivity(getActivity());
        SpecialApi.getInstance().a(new RequestCallback<SpecialEnterance>() {

            @Override
            public void onRequestSuccess(SpecialEnterance result) {
                if (getActivity() != null) {
                    haveRetrievedSpecialEntranceList = true;

                    // The entries are copied only when the result has values; otherwise the list
                    // stays empty after the clear.
                    specialEntrancesList.clear();
                    if (result != null && result.getValues().size() != 0) {
                        specialEntrancesList.addAll(result.getValues());
                    }
                    listAdapter.a(false);
                    listAdapter.a(false, false, true, false, false, false);

                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onRequestError(int httpStatusCode, ErrorData error) {
                if (getActivity() != null) {
                    haveRetrievedSpecialEntranceList = true;
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onNetError(String error) {
                if (getActivity() != null) {
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }
        });
    }

    /**
     * 当前未加入首页请求队列
     *
     * @param callback 回调
     */
    private void retrieveStoryList(final Callback callback) {
        // Fills storyList and its flag like the other steps.
        cu.a().a(getActivity());
        cu.a().a(PreferenceStore.getInstance().getString("city", "北京"),
                new RequestCallback<List<Story>>() {

                    @Override
                    public void onRequestSuccess(List<Story> result) {
                        if (getActivity() != null) {
                            haveRetrievedStoryList = true;

                            storyList.clear();
                            if (result != null) {
                                storyList.addAll(result);
                            }
                            listAdapter.a(false);
                            listAdapter.a(false, false, false, true, false, false);

                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int httpStatusCode, ErrorData error) {
                        if (getActivity() != null) {
                            haveRetrievedStoryList = true;

                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onNetError(String error) {
                        if (getActivity() != null) {
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                });
    }


    final void retrieveSubjectEntranceList(final Callback callback) {
        // Unlike the other requests, no activity is handed to cw.a() before the call.
        cw.a().a(PreferenceStore.getInstance().getString("city", "北京"),
                new RequestCallback<List<SubjectEntrance>>() {

                    @Override
                    public void onRequestSuccess(List<SubjectEntrance> result) {
                        if (getActivity() != null) {
                            haveRetrievedSubjectEntranceList = true;

                            // Only entries whose type is subject, tutor or ad are kept, in server
                            // order. For example, types [subject, banner, ad] keep two entries.
                            // Putting the literal first in equals means a null type is dropped
                            // rather than throwing.
                            subjectEntranceList.clear();
                            if (result != null) {
                                int size = result.size();
                                for (int i = 0; i < size; i++) {
                                    SubjectEntrance subjectEntrance = result.get(i);
                                    String type = subjectEntrance.getType();
                                    if ("subject".equals(type) || "tutor".equals(type) || "ad".equals(type)) {
                                        subjectEntranceList.add(subjectEntrance);
                                    }
                                }
                            }
                            listAdapter.a(false, false, false, false, true, false);

                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int httpStatusCode, ErrorData error) {
                        if (getActivity() != null) {
                            haveRetrievedSubjectEntranceList = true;

                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onNetError(String error) {
                        if (getActivity() != null) {
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                });
    }

    final void retrieveSpecialTopicList(final Callback callback) {
        aa.a().a(getActivity());
        // The result of this step decides the pull mode at the end of the round, because Mode.BOTH
        // needs a non-empty specialTopicList.
        aa.a().c(PreferenceStore.getInstance().getString("city", "北京"),
                new RequestCallback<List<Topic>>() {

                    @Override
                    public void onRequestSuccess(List<Topic> result) {
                        if (getActivity() != null) {
                            haveRetrievedSpecialTopicList = true;

                            // Clearing before refilling means an empty or null result turns
                            // pull-up off when the round ends.
                            specialTopicList.clear();
                            if (result != null) {
                                specialTopicList.addAll(result);
                            }
                            listAdapter.a(false);
                            listAdapter.a(false, false, false, false, false, true);

                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int httpStatusCode, ErrorData error) {
                        if (getActivity() != null) {
                            haveRetrievedSpecialTopicList = true;

                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onNetError(String error) {
                        if (getActivity() != null) {
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                });
    }

    /**
     * The scroll distance is used directly as the mask alpha, so it has to stay in the 0 to 1
     * range that View.setAlpha takes; the null check covers calls made before init.
     */
    @Override
    public final void onPageScrolled(float scrollDistance) {
        //设置蒙版的透明度
        if (maskImageView != null)
            maskImageView.setAlpha(scrollDistance);
    }

    @Override
    public final void onClick(View v) {
        // When ClickGuard.canClick() returns false, the click is dropped before any message or
        // tracking event is sent.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            // The city label and the switch icon share one case, so both open the city chooser and
            // log the same events.
            case R.id.text_view_city:
            case R.id.image_view_switch_city: {
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_CHOOSE_CITY_FRAGMENT);

                MobclickAgent.onEvent(getActivity(), "click_city");
                HashMap<String, Object> evenMap = new HashMap<String, Object>();
                evenMap.put("ui", "selected");
                evenMap.put("action", "changeCity");
                EventTracker2.track(v.getContext(), "在精选页切换城市", evenMap);

                break;
            }
            case R.id.text_view_search: {
                // The search request is sent as a Message whose what is the ordinal of
                // GO_SEARCH_FRAGMENT and whose obj is the value 101, rather than as a bare code.
                Message message = Message.obtain();
                message.what = MessageCenter.MessageCode.GO_SEARCH_FRAGMENT.ordinal();
                message.obj = 101;
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                MobclickAgent.onEvent(getActivity(), "search_jingxuan");
                HashMap<String, Object> evenMap = new HashMap<String, Object>();
                evenMap.put("ui", "selected");
                evenMap.put("action", "search");
                EventTracker2.track(v.getContext(), "在精选页点击搜索", evenMap);
                break;
            }
            case R.id.image_view_message_center_list_entrance:
                // The message-center event carries the stored city, with 北京 passed as the default.
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_MESSAGE_CENTER_LIST);
                EventTracker2.track(v.getContext(), "打开消息中心",
                        new com.veltadex.mentor.a.a.a_2()
                                .a(
                                        "city", PreferenceStore.getInstance().getString("city", "北京")
                                ).a()
                );
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The fragment stops taking MessageCenter messages, and then pending runnables such as the
        // delayed refresh stop and the city prompt are dropped, so none of them touch views after
        // destroy.
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_HOME_PAGE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives MessageCenter messages for FRAGMENT_HOME_PAGE and acts on the fragment's fields
     * directly through the reference it holds.
     */
    public static class FragmentHandler extends Handler {

        private HomePageFragment homePageFragment;

        public FragmentHandler(HomePageFragment homePageFragment) {
            this.homePageFragment = homePageFragment;
        }

        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            // The MessageCode is decoded from msg.what; codes not listed fall into default and are
            // ignored.
            switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                case SWITCH_CITY: {
                    //切换城市时，查询该城市下的所有信息
                    String cityFrom = homePageFragment.cityTextView.getText().toString();
                    String cityTo = PreferenceStore.getInstance().getString("city", "北京");
                    homePageFragment.cityTextView.setText(cityTo);
                    // Every adapter-backed list is emptied so nothing from the previous city stays
                    // on screen while the new round loads; wisdomList is left as it is.
                    homePageFragment.handPickCarouselList.clear();
                    homePageFragment.homePageCategoryList.clear();
                    homePageFragment.specialEntrancesList.clear();
                    homePageFragment.storyList.clear();
                    homePageFragment.subjectEntranceList.clear();
                    homePageFragment.specialTopicList.clear();
                    homePageFragment.listAdapter.a(false);
                    homePageFragment.listAdapter.a(true, true, true, true, true, true);
                    setPullToRefreshMode(homePageFragment.pullToRefreshListView, Mode.PULL_FROM_START);
                    // A forced manual round: it starts even if another round is still running,
                    // because the city has changed.
                    homePageFragment.retrieveData(true, true);
                    HashMap<String, String> cMap = new HashMap<String, String>();
                    cMap.put("city", cityTo);
                    MobclickAgent.onEvent(homePageFragment.getActivity(), "set_city", cMap);
                    //记录切换城市操作
                    HashMap<String, Object> evenMap = new HashMap<String, Object>();
                    evenMap.put("from", cityFrom);
                    evenMap.put("to", cityTo);
                    EventTracker2.track(homePageFragment.getActivity(), "首页-切换城市", evenMap);
                    break;
                }
                case PAGE_SELECTED:
                    // listAdapter is assigned only in init, while this handler is registered in
                    // onCreate, so a message can arrive while it is still null.
                    if (null != homePageFragment.listAdapter) {
                        homePageFragment.listAdapter.a();
                        homePageFragment.listAdapter.c();
                    }
                    break;
                case PAGE_NOT_SELECTED:
                    //离开页面
                    if (null != homePageFragment.listAdapter) {
                        homePageFragment.listAdapter.b();
                        homePageFragment.listAdapter.d();
                    }
                    break;
                case UPDATE_MESSAGE_CENTER_ENTRANCE_RED_DOT:
                    // Refreshes only the badge; the null callback means nothing runs after the
                    // lookup.
                    homePageFragment.updateMessageCenterEntranceRedDot(null);
                    break;
                default:
                    break;
            }
        }
    }

}

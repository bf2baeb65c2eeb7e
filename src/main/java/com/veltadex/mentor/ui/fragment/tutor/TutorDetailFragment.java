/*
 * Shows one tutor's profile page and its booking, follow and share actions. retrieveData clears
 * the loaded flags and registers one request per section on a CallbackQueue. Each request stores
 * its result in a field, calls execute() on the queue again when it ends and redraws its section.
 * The last callback stops the spinner, ends any pull refresh and clears isRequestingData, the
 * guard shared with pull refresh and onResume. Static helpers decide from a topic's type, the
 * tutor's overflow flag and first free time whether a topic can be booked and which reason to
 * show, and orderTopic books through them.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.c.a.b.c_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.CallbackQueue;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.f.ce;
import com.veltadex.mentor.f.df;
import com.veltadex.mentor.f.TutorManager;
import com.veltadex.mentor.f.eu;
import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.model.Recommendation;
import com.veltadex.mentor.model.RecommendationInfo;
import com.veltadex.mentor.model.RecommendationInfoResult;
import com.veltadex.mentor.model.Subscription;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.TopicReview;
import com.veltadex.mentor.model.TopicReviewResult;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.model.UserFollowerOrFolloweeCount;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.widget.ab;
import com.veltadex.mentor.ui.widget.af;
import com.veltadex.mentor.ui.widget.ah;
import com.veltadex.mentor.ui.widget.aj;
import com.veltadex.mentor.ui.widget.am;
import com.veltadex.mentor.ui.widget.i;
import com.veltadex.mentor.ui.widget.t;
import com.veltadex.mentor.util.ShareHelper;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own click listener: onClick handles every view registered through
 * setOnClickListener in init and updateTutorView.
 */
public final class TutorDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Values of the type argument. An empty type or TUTOR gets the full booking area plus the
     * friendly and related topic requests. ZHI_TUTOR swaps the booking button for the
     * accept-response button and skips those two requests.
     */
    public interface Type {
        String TUTOR = "tutor";
        String ZHI_TUTOR = "zhi_tutor";
    }

    private ImageView image_view_follow_or_unfollow;

    /**
     * Its isRefreshing() state decides, in many callbacks, whether a section is redrawn right away
     * or only stored. It also decides whether the centre spinner is used.
     */
    PullToRefreshScrollView pullToRefreshScrollView;

    private ImageView loadingImageView;

    /**
     * Stays null when the loading animation resource is missing, and beginAnimation then shows
     * nothing.
     */
    private Animation operatingAnimation;

    /**
     * Created in onCreate. It carries the 500 ms delays for the load check in onResume and for
     * ending a pull refresh.
     */
    private Handler handler;

    /**
     * Page mode from the arguments. It is compared against the Type constants, and null or empty
     * is treated like TUTOR.
     */
    private String type;

    /**
     * Id of the tutor shown. Every request is keyed by it, and it is compared with the string
     * stored under the preference key "id" to pick the own-page branches.
     */
    int tutorId;

    /**
     * "strong" or "weak", with "weak" as onCreate's fallback. "strong" turns on the strong
     * free-time panel and changes the URLs built by the share dialog.
     */
    String freeTimeShowType;

    String zhiId;

    /**
     * Passed to the accept-response dialog opened from the ZHI_TUTOR layout.
     */
    private int responseId;

    /**
     * Sent as "index" in the order tracking events unless it is -1. A Bundle without
     * "source_index" gives 0, not -1.
     */
    private int sourceIndex;

    /**
     * source, tag and filtered are copied unchanged into the topic adapter, the order arguments
     * and the tracking events.
     */
    String source;

    String tag;

    /**
     * The "" initializer only lasts when the fragment has no arguments. Otherwise onCreate
     * replaces it with the argument, which is null when the key is absent.
     */
    String filtered = "";

    boolean haveRetrievedTutor;

    /**
     * Last tutor returned by retrieveTutor. A later failed load does not clear it, so the failure
     * callbacks redraw from this earlier value.
     */
    Tutor tutor;

    /**
     * Holds only the tutor's topics of type general, voice, service or group, rebuilt on each
     * successful tutor load. Its first entry drives the related-topic request and sharing, and the
     * whole list feeds the availability checks in updateTutorView.
     */
    List<Topic> tutorTopicList;

    boolean haveRetrievedTutorRecommendationList;

    /**
     * Replaced by each successful response, with null turned into an empty list. A failed request
     * leaves the previous list in place.
     */
    List<Recommendation> tutorRecommendationList;

    /*
     * params for data retrieve
     */
    boolean haveRetrievedFollowTutorStatus;

    /**
     * Result of the follow-status request, flipped locally after each successful follow or
     * unfollow. updateFollowView picks the icon from it.
     */
    boolean haveFollowedTutor;

    boolean haveRetrievedTutorTopicReviewList;

    List<TopicReview> tutorTopicReviewList;

    /**
     * Count text passed as is to the review adapter. It is null until a review response arrives.
     */
    String tutorTopicReviewCount;

    boolean haveRetrievedFriendlyRecommendTopicList;

    /**
     * While this list is non-empty, updateRelateTopicListView leaves the related-topic section
     * empty.
     */
    List<RecommendationInfo> friendlyRecommendTopicList;

    boolean haveRetrievedRelatedTopicList;

    /**
     * Topics related to the tutor's first topic, with an entry carrying that topic's own id
     * removed.
     */
    List<Topic> relatedTopicList;

    /**
     * Set when retrieveData starts, and cleared by the queue's last callback or by a tutor load
     * that yields no tutor. While it is set, pull refresh and the delayed onResume check start
     * nothing.
     */
    boolean isRequestingData;

    /**
     * Built once in initTutorView on the root view and handed the tutor on every updateTutorView,
     * even a null one.
     */
    private ab tutorIndicatorTextsViewHelper;

    /**
     * Created on the first introduction redraw and reused for every later one.
     */
    private af tutorIntroductionViewHelper;

    private c_2 backgroundDisplayImageOptions;

    private c_2 avatarDisplayImageOptions;

    /**
     * Packs every start parameter into the arguments Bundle under the keys onCreate reads, so the
     * values come back when the fragment is recreated.
     */
    public static TutorDetailFragment newInstance(String type, int tutorId, String freeTimeShowType,
            String zhiId, int responseId, int sourceIndex, String source, String tag, String filtered) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("tutor_id", tutorId);
        args.putString("free_time_show_type", freeTimeShowType);
        args.putString("zhi_id", zhiId);
        args.putInt("response_id", responseId);
        args.putInt("source_index", sourceIndex);
        args.putString("source", source);
        args.putString("tag", tag);
        args.putString("filtered", filtered);

        TutorDetailFragment fragment = new TutorDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For callers that already hold a Bundle. It must use the same keys as the other factory, and
     * any missing int key reads as 0 in onCreate.
     */
    public static TutorDetailFragment newInstance(Bundle args) {
        TutorDetailFragment fragment = new TutorDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        // Without arguments every field keeps its default: tutorId 0, type null and
        // freeTimeShowType null. The free-time and share code then treats the page as neither
        // strong nor weak.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
            tutorId = args.getInt("tutor_id");
            freeTimeShowType = args.getString("free_time_show_type");
            // An absent free_time_show_type becomes "weak", so only an explicit "strong" shows the
            // strong free-time panel.
            if(freeTimeShowType==null){
                freeTimeShowType = "weak";
            }
            zhiId = args.getString("zhi_id");
            responseId = args.getInt("response_id");
            sourceIndex = args.getInt("source_index");
            source = args.getString("source");
            tag = args.getString("tag");
            filtered = args.getString("filtered");
        }
        // Created here so that onResume and stopRefreshing have a handler to post to.
        handler = new Handler();
        haveFollowedTutor = false;
        isRequestingData = false;
    }

    @Override
    protected final int getLayoutViewId() {
        return R.layout.fragment_tutor_detail;
    }

    /**
     * Wires the three toolbar clicks, then creates the lists and helpers. The request callbacks
     * and redraws call size(), clear() and add() on these lists, so they would fail on null
     * without this setup.
     */
    @Override
    protected final void init() {
        setOnClickListener(R.id.image_view_back, this);
        setOnClickListener(R.id.image_view_follow_or_unfollow, this);
        setOnClickListener(R.id.image_view_share, this);
        
        initPullToRefreshScrollView();
        initFollowView();
        initTutorView();
        initTutorTopicListView();
        initTutorRecommendationListView();
        initTutorTopicReviewListView();
        initFriendlyRecommendTopicListView();
        initRelatedTopicListView();
        initLoadingView();
        
    }

    private void initPullToRefreshScrollView() {
        pullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_to_refresh_scroll_view);
        // Only pulling from the top triggers a refresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull during a running load starts nothing new. The running load calls
                // stopRefreshing when it ends, which closes this pull as well.
                if (!isRequestingData) {
                    retrieveData();
                }
            }
        });
    }
    
    private void initFollowView(){
        image_view_follow_or_unfollow = (ImageView) findViewById(R.id.image_view_follow_or_unfollow);
        // Starts with the not-followed icon until the follow-status request answers.
        image_view_follow_or_unfollow.setImageResource(R.drawable.top_icon_wish);
    }

    private void initTutorView() {
        // Both option sets are built once here and reused for every background and avatar load.
        backgroundDisplayImageOptions = new c_2.a_2().a(R.color.transparent).b(R.color.transparent).c(R.color.transparent).a(false).b(true).a();
        // Differs from the background options by a(true) and an extra object built from half of
        // tutor_avatar_size in pixels. For example, an 80-pixel dimension passes 40.
        avatarDisplayImageOptions = new c_2.a_2().a(R.color.transparent).b(R.color.transparent).c(R.color.transparent).a(true).b(true).a(new com.c.a.b.c.c_2(getResources().getDimensionPixelSize(R.dimen.tutor_avatar_size) / 2)).a();
        tutorIndicatorTextsViewHelper = new ab(rootView);
    }

    /**
     * The init*ListView methods only create empty lists, so the first size() or clear() call
     * before any response works on an empty list.
     */
    private void initTutorTopicListView() {
        tutorTopicList = new ArrayList<Topic>();
    }
    
    private void initTutorRecommendationListView(){
        tutorRecommendationList = new ArrayList<Recommendation>();
    }

    private void initTutorTopicReviewListView() {
        tutorTopicReviewList = new ArrayList<TopicReview>();
        tutorTopicReviewCount = null;
    }
    
    private void initFriendlyRecommendTopicListView(){
        friendlyRecommendTopicList = new ArrayList<RecommendationInfo>();
    }
    
    private void initRelatedTopicListView(){
        relatedTopicList = new ArrayList<Topic>();
    }
    
    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // A missing animation resource is swallowed and leaves operatingAnimation null, which
        // beginAnimation checks.
        try {
            operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
        } catch (Resources.NotFoundException e) {

        }
    }

    /**
     * Shows and starts the centre loading image. It does nothing unless both the view and the
     * animation exist.
     */
    private void beginAnimation() {
        if (loadingImageView != null) {
            if (operatingAnimation != null) {
                loadingImageView.setVisibility(View.VISIBLE);
                loadingImageView.startAnimation(operatingAnimation);
            }
        }
    }

    /**
     * Clears any running animation and hides the loading image. It is called from the final queue
     * callback and from the no-tutor branch of retrieveTutor.
     */
    final void stopAnimation() {
        if (loadingImageView != null) {
            loadingImageView.clearAnimation();
            loadingImageView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Ends the pull-to-refresh state 500 ms later rather than at once. The queue's last callback
     * and the no-tutor branch both call it, even when no pull is in progress.
     */
    final void stopRefreshing(){
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshScrollView.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public final void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tutor");
        // Waits 500 ms before checking. With a tutor already loaded, only the follow status (with
        // no queue) and the follower count are refreshed; otherwise the full load starts. Both are
        // skipped while a load is still running.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isRequestingData) {
                    if (tutor != null) {
                        retrieveFollowTutorStatus(null);
                        retrieveTutorFollowerCount();
                    } else {
                        retrieveData();
                    }
                }
            }
        }, 500);
        
        // Tracks every resume with the tutor id. The name is added only when a tutor was loaded
        // before this resume, so the first visit sends the id alone.
        HashMap<String, Object> pro = new HashMap<String, Object>();
        pro.put("tId", tutorId);
        if (tutor != null) {
            pro.put("mName", tutor.getRealname());
        }
        EventTracker2.track(getActivity(), "行家详情页浏览次数",
            pro);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tutor");
    }

    /**
     * Starts a full load unless one is already running. Requests are registered in a fixed order.
     * retrieveRelatedTopicList comes after retrieveTutor and reads the first entry of the
     * tutorTopicList that retrieveTutor rebuilds.
     */
    final void retrieveData() {
        if (!isRequestingData) {
            isRequestingData = true;
            
            // A load started by a pull refresh does not show the centre spinner; any other start
            // shows it.
            if (!pullToRefreshScrollView.isRefreshing()) {
                beginAnimation();
            }
            
            // Every flag is cleared before the requests go out. Each request's callbacks set their
            // own flag back to true on success and on failure.
            haveRetrievedFollowTutorStatus = false;
            haveRetrievedTutor = false;
            haveRetrievedTutorRecommendationList = false;
            haveRetrievedTutorTopicReviewList = false;
            haveRetrievedFriendlyRecommendTopicList = false;
            haveRetrievedRelatedTopicList = false;

            // One queue per load. Each registered callback passes this queue to its request, which
            // calls execute() on it when it finishes.
            final CallbackQueue finishCheckTask = new CallbackQueue();
            finishCheckTask.a(new Callback() {

                @Override
                public final void execute() {
                    retrieveFollowTutorStatus(finishCheckTask);
                }
            });

            finishCheckTask.a(new Callback() {

                @Override
                public final void execute() {
                    retrieveTutor(finishCheckTask);
                }
            });

            finishCheckTask.a(new Callback() {

                @Override
                public final void execute() {
                    retrieveTutorRecommendationList(finishCheckTask);
                }
            });

            finishCheckTask.a(new Callback() {

                @Override
                public final void execute() {
                    retrieveTutorTopicReviewList(finishCheckTask);
                }
            });
            
            // Friendly and related topic requests are registered only for the plain tutor page.
            // For other types, their flags are set to true at once instead.
            if(TextUtils.isEmpty(type) || "tutor".equals(type)){
                finishCheckTask.a(new Callback() {

                    @Override
                    public final void execute() {
                        retrieveFriendlyRecommendTopicList(finishCheckTask);
                    }
                });
            }else{
                haveRetrievedFriendlyRecommendTopicList = true;
            }
            if(TextUtils.isEmpty(type) || "tutor".equals(type)){
                finishCheckTask.a(new Callback() {

                    @Override
                    public final void execute() {
                        retrieveRelatedTopicList(finishCheckTask);
                    }
                });
            }else{
                haveRetrievedRelatedTopicList = true;
            }

            // Registered last. It refreshes the followers text from the loaded tutor, stops the
            // spinner and ends the pull refresh. Clearing isRequestingData lets a later pull or
            // resume load again.
            finishCheckTask.a(new Callback() {

                @Override
                public final void execute() {
                    if (tutor != null) {
                        updateTutorFollowersView(tutor.getFollowers_count());
                    }
                    stopAnimation();
                    stopRefreshing();
                    isRequestingData = false;
                }
            });

            // Starts the queue only after every callback has been registered.
            finishCheckTask.execute();

        }
    }

    /**
     * Loads whether the tutor is followed. With a queue it calls execute() on every outcome;
     * called from onResume with null, it only redraws. When eu.a().c() is false or tutorId equals
     * the stored "id", no request is made and haveFollowedTutor keeps its value.
     */
    final void retrieveFollowTutorStatus(final Callback finishCheckRunnable) {
        if (eu.a().c() && !String.valueOf(tutorId).equals(PreferenceStore.getInstance().getString("id"))) {
            TutorManager.getInstance().a(getActivity());
            TutorManager.getInstance().b(tutorId, new com.veltadex.mentor.a.a<Subscription>() {

                @Override
                public final void onSuccess(Subscription aResult) {
                    // A null Subscription means the tutor is not followed.
                    haveFollowedTutor = aResult != null;
                    haveRetrievedFollowTutorStatus = true;
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    updateFollowView();

                    // The strong free-time panel is redrawn only outside a pull refresh.
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateFreeTimeStrongShowView();
                    }
                }

                // A failed status request keeps the previous haveFollowedTutor and redraws the
                // icon from it.
                @Override
                public final void onThrowable(Throwable t) {
                    haveRetrievedFollowTutorStatus = true;
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    updateFollowView();
                    
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateFreeTimeStrongShowView();
                    }
                    
                }

                @Override
                public final void onFailure(VolleyError volleyError) {
                    haveRetrievedFollowTutorStatus = true;
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    updateFollowView();
                    
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateFreeTimeStrongShowView();
                    }
                }
            });
        } else {
            haveRetrievedFollowTutorStatus = true;
            if (finishCheckRunnable != null) {
                finishCheckRunnable.execute();
            }
        }
    }

    /**
     * Loads the tutor and rebuilds tutorTopicList. With a tutor (new, or an earlier one after a
     * failure), the queue continues and the header, introduction and strong free-time views are
     * redrawn. With none, the load ends without running the rest of the queue.
     */
    final void retrieveTutor(final Callback finishCheckRunnable) {
        TutorManager.getInstance().a(getActivity());
        TutorManager.getInstance().a(tutorId, new com.veltadex.mentor.a.a<Tutor>() {

            @Override
            public final void onSuccess(Tutor aResult) {
                haveRetrievedTutor = true;
                tutor = aResult;
                // The topic list is rebuilt from the tutor's topics of type general, voice,
                // service or group, in their order, before the chain and the views read it.
                tutorTopicList.clear();
                if (tutor != null && tutor.getTopics() != null) {
                    for (Topic topic : tutor.getTopics()) {
                        if ("general".equals(topic.getType()) || "voice".equals(topic.getType())
                                || "service".equals(topic.getType()) || "group".equals(topic.getType())) {
                            tutorTopicList.add(topic);
                        }
                    }
                }
                if (tutor != null) {
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    // updateTutorView must come after the topic list rebuild, because its
                    // availability checks read tutorTopicList.
                    updateTutorView();
                    updateTutorTopicListView();
                    updateTutorIntroductionView();
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateFreeTimeStrongShowView();
                    }
                } else {
                    // A successful response without a tutor ends the load here. The spinner stops,
                    // the refresh ends and isRequestingData clears, but the remaining queue
                    // callbacks, including the final one, do not run.
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        stopAnimation();
                    }
                    stopRefreshing();
                    isRequestingData = false;
                }
            }

            @Override
            public final void onThrowable(Throwable t) {
                haveRetrievedTutor = true;
                if (tutor != null) {
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    // The failure path redraws from the earlier tutor but neither rebuilds the
                    // topic list nor redraws its rows.
                    updateTutorView();
                    updateTutorIntroductionView();
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateFreeTimeStrongShowView();
                    }
                } else {
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        stopAnimation();
                    }
                    stopRefreshing();
                    isRequestingData = false;
                }
            }

            @Override
            public final void onFailure(VolleyError volleyError) {
                haveRetrievedTutor = true;
                if (tutor != null) {
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    updateTutorView();
                    updateTutorIntroductionView();
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateFreeTimeStrongShowView();
                    }
                } else {
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        stopAnimation();
                    }
                    stopRefreshing();
                    isRequestingData = false;
                }
            }
        });
    }

    /**
     * Loads the recommendation list for the tutor. The section is redrawn only outside a pull
     * refresh, but the queue continues in every case.
     */
    final void retrieveTutorRecommendationList(final Callback finishCheckRunnable) {
        ce.a().a(getActivity());
        ce.a().a(tutorId, new com.veltadex.mentor.a.a<List<Recommendation>>() {

            @Override
            public final void onSuccess(List<Recommendation> aResult) {
                haveRetrievedTutorRecommendationList = true;
                // A null list becomes empty so that updateTutorRecommendationListView can call
                // size() on it.
                if(aResult == null){
                    aResult = new ArrayList<Recommendation>();
                }
                tutorRecommendationList = aResult;
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateTutorRecommendationListView();
                }
            }

            @Override
            public final void onThrowable(Throwable t) {
                haveRetrievedTutorRecommendationList = true;
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateTutorRecommendationListView();
                }
            }

            @Override
            public final void onFailure(VolleyError volleyError) {
                haveRetrievedTutorRecommendationList = true;
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateTutorRecommendationListView();
                }
            }
        });
    }

    /**
     * Loads the review list and its count text. A null result keeps the old list and count, while
     * a result holding a null list has that list replaced by an empty one below.
     */
    final void retrieveTutorTopicReviewList(final Callback finishCheckRunnable) {
        TutorManager.getInstance().a(getActivity());
        TutorManager.getInstance().a(tutorId, new com.veltadex.mentor.a.a<TopicReviewResult>() {

            @Override
            public final void onSuccess(TopicReviewResult aResult) {
                haveRetrievedTutorTopicReviewList = true;
                if(aResult!=null){
                    tutorTopicReviewList = aResult.getResult();
                    tutorTopicReviewCount = aResult.getCount_zh();
                }
                
                if (tutorTopicReviewList == null) {
                    tutorTopicReviewList = new ArrayList<TopicReview>();
                }
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateTutorTopicReviewView();
                }
            }

            @Override
            public final void onThrowable(Throwable t) {
                haveRetrievedTutorTopicReviewList = true;
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateTutorTopicReviewView();
                }
            }

            @Override
            public final void onFailure(VolleyError volleyError) {
                haveRetrievedTutorTopicReviewList = true;
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateTutorTopicReviewView();
                }
            }

        });
    }

    /**
     * Loads the friendly recommendation list. Because the related section reads this list, both
     * sections are redrawn together outside a pull refresh.
     */
    final void retrieveFriendlyRecommendTopicList(final Callback finishCheckRunnable) {
        TutorManager.getInstance().a(getActivity());
        TutorManager.getInstance().e(tutorId, new com.veltadex.mentor.a.a<RecommendationInfoResult>() {

            @Override
            public final void onSuccess(RecommendationInfoResult aResult) {
                haveRetrievedFriendlyRecommendTopicList = true;
                if(aResult!=null){
                    friendlyRecommendTopicList = aResult.getResult();
                }
                
                if (friendlyRecommendTopicList == null) {
                    friendlyRecommendTopicList = new ArrayList<RecommendationInfo>();
                }
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateFriendlyRecommendTopicListView();
                    updateRelateTopicListView();
                }
            }

            @Override
            public final void onThrowable(Throwable t) {
                haveRetrievedFriendlyRecommendTopicList = true;
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateFriendlyRecommendTopicListView();
                    updateRelateTopicListView();
                }
            }

            @Override
            public final void onFailure(VolleyError volleyError) {
                haveRetrievedFriendlyRecommendTopicList = true;
                if (finishCheckRunnable != null) {
                    finishCheckRunnable.execute();
                }
                if (!pullToRefreshScrollView.isRefreshing()) {
                    updateFriendlyRecommendTopicListView();
                    updateRelateTopicListView();
                }
            }
        });
    }

    /**
     * Loads topics related to the tutor's first topic. With an empty topic list no request is
     * made: the related section is redrawn at once, even during a pull refresh, and the queue
     * continues.
     */
    final void retrieveRelatedTopicList(final Callback finishCheckRunnable) {
        if (tutorTopicList.size() > 0) {
            df.a().a(tutorTopicList.get(0).getId(), new com.veltadex.mentor.a.a<List<Topic>>() {

                @Override
                public final void onSuccess(List<Topic> aResult) {
                    haveRetrievedRelatedTopicList = true;
                    relatedTopicList = aResult;
                    if (relatedTopicList == null) {
                        relatedTopicList = new ArrayList<Topic>();
                    }

                    // Removes only the first entry whose id equals the first topic's id. For
                    // example, ids [5, 9, 5] with first topic 5 become [9, 5]. The removal works
                    // on the list object the request returned.
                    for (int i = 0; i < relatedTopicList.size(); i++) {
                        if (relatedTopicList.get(i).getId() == tutorTopicList.get(0).getId()) {
                            relatedTopicList.remove(i);
                            break;
                        }
                    }
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateRelateTopicListView();
                    }
                }

                // On failure the previous relatedTopicList is kept and drawn again.
                @Override
                public final void onThrowable(Throwable t) {
                    haveRetrievedRelatedTopicList = true;
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateRelateTopicListView();
                    }
                }

                @Override
                public final void onFailure(VolleyError volleyError) {
                    haveRetrievedRelatedTopicList = true;
                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateRelateTopicListView();
                    }
                }
            });
        } else {
            haveRetrievedRelatedTopicList = true;
            updateRelateTopicListView();
            if (finishCheckRunnable != null) {
                finishCheckRunnable.execute();
            }
        }
    }

    /**
     * Sends a follow or unfollow, passing haveFollowedTutor as the current state. When eu.a().c()
     * is false, nothing is sent and eu.a().a((byte) 0, ...) is called instead.
     */
    private void followOrUnFollowTutor(final Callback finishCheckRunnable) {
        if (eu.a().c()) {
            TutorManager.getInstance().a(getActivity());
            TutorManager.getInstance().a(tutorId, haveFollowedTutor, new com.veltadex.mentor.a.a<Void>() {

                @Override
                public final void onSuccess(Void aResult) {
                    // The local state flips only after a successful response. Failures leave both
                    // the flag and the icon as they were, and the callback does not run.
                    haveFollowedTutor = !haveFollowedTutor;

                    if (!pullToRefreshScrollView.isRefreshing()) {
                        updateFollowView();
                    }

                    // The count is requested here and again by the callback that onClick passes
                    // in, so one successful click sends two count requests.
                    retrieveTutorFollowerCount();

                    if (finishCheckRunnable != null) {
                        finishCheckRunnable.execute();
                    }
                }

                @Override
                public final void onThrowable(Throwable t) {
                }

                @Override
                public final void onFailure(VolleyError volleyError) {
                }

            });
        } else {
            eu.a().a((byte) 0, "添加到心愿单");
        }
    }

    /**
     * Loads the follower count and writes it into the followers text. Failures and null results
     * leave the text unchanged.
     */
    final void retrieveTutorFollowerCount() {
        TutorManager.getInstance().a(getActivity());
        TutorManager.getInstance().c(tutorId, new com.veltadex.mentor.a.a<UserFollowerOrFolloweeCount>() {

            @Override
            public final void onSuccess(UserFollowerOrFolloweeCount aResult) {
                if (aResult != null) {
                    updateTutorFollowersView(aResult.getFollower_count());
                }
            }

            @Override
            public final void onThrowable(Throwable t) {
            }

            @Override
            public final void onFailure(VolleyError volleyError) {
            }
        });
    }

    final void updateFollowView() {
        if (haveFollowedTutor) {
            image_view_follow_or_unfollow.setImageResource(R.drawable.top_icon_wish_selected);
        } else {
            image_view_follow_or_unfollow.setImageResource(R.drawable.top_icon_wish);
        }
    }

    /**
     * Redraws the header and the booking area from tutor; without a tutor only the indicator
     * helper is called. The booking area depends on type, on whether tutorId matches the stored
     * "id", and on the availability helpers applied to tutorTopicList, the overflow flag and the
     * first free time.
     */
    final void updateTutorView() {
        if (tutor != null) {

            final RelativeLayout relative_layout_tutor_avatar = (RelativeLayout) findViewById(R.id.relative_layout_tutor_avatar);
            // Without a background image, the avatar block is shown and the avatar URL also feeds
            // the background view, whose bitmap is then replaced through BlurImageTask. With a
            // background image, the avatar block is hidden and no task runs.
            if (TextUtils.isEmpty(tutor.getBackground())) {
                relative_layout_tutor_avatar.setVisibility(View.VISIBLE);
                // Background
                com.c.a.b.d_2.a().a(tutor.getTutor_avatar()+"!apptutorv2", (ImageView)findViewById(R.id.image_view_tutor_background), backgroundDisplayImageOptions, new com.veltadex.mentor.ui.b.a_2(){
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Hands the loaded bitmap to BlurImageTask, which builds a new bitmap off
                        // the main thread and sets it on this same view.
                        new BlurImageTask((ImageView)view).execute(loadedImage);
                    }
                    
                }, null);
                // Avatar
                com.c.a.b.d_2.a().a(ImageUrlHelper.getImageUrl(tutor.getAvatar()), (ImageView)findViewById(R.id.image_view_tutor_avatar), avatarDisplayImageOptions, new com.veltadex.mentor.ui.b.a_2());
                
            } else {
                relative_layout_tutor_avatar.setVisibility(View.GONE);
                // Background
                com.c.a.b.d_2.a().a(tutor.getBackground()+"!apptutorv2", (ImageView)findViewById(R.id.image_view_tutor_background), backgroundDisplayImageOptions, new com.veltadex.mentor.ui.b.a_2());
            }

            setText(R.id.text_view_tutor_real_name, tutor.getRealname());
            setText(R.id.text_view_tutor_title, tutor.getTitle());
            setText(R.id.text_view_tutor_city, tutor.getCity());

            setText(R.id.text_view_tutor_meet_location, tutor.getMeet_location());
            setText(R.id.text_view_meets_count, tutor.getMeets_count() + "人见过");
            setText(R.id.text_view_followers_count, tutor.getFollowers_count() + "人想见");
            
            // Among non-empty types other than TUTOR, only ZHI_TUTOR changes the booking area,
            // showing the accept-response button. Any other type leaves the visibilities as they
            // are.
            if(!TextUtils.isEmpty(type) && !Type.TUTOR.equals(type)){
                if(Type.ZHI_TUTOR.equals(type)){
                    setVisibility(R.id.relative_layout_order_topic, View.VISIBLE);
                    setVisibility(R.id.text_view_order_topic, View.GONE);
                    setVisibility(R.id.relative_layout_overflow_for_tutor, View.GONE);
                    setVisibility(R.id.text_view_no_available_topic_hint, View.GONE);
                    setVisibility(R.id.text_view_accept_response, View.VISIBLE);
                    setOnClickListener(R.id.text_view_accept_response, this);
                }
            } else{
                // tutor被设置过不可预约
                boolean isTutorOverflow = tutor.is_overflow();
    
                // Only the first free time counts for availability. The value stays null when the
                // tutor has none.
                FreeTime freeTimeForPrice = null;
                if (tutor.getFree_time() != null && tutor.getFree_time().size() > 0) {
                    freeTimeForPrice = tutor.getFree_time().get(0);
                }
                
                // 只看用户自己
                if (eu.a().c() && String.valueOf(tutorId).equals(PreferenceStore.getInstance().getString("id"))) {
                    // On this branch, having a bookable topic hides the whole booking area.
                    if (TutorDetailFragment.existAvailableTopic(tutorTopicList, isTutorOverflow, freeTimeForPrice)) {
                        setVisibility(R.id.relative_layout_order_topic, View.GONE);
                        setVisibility(R.id.text_view_order_topic, View.GONE);
                        setVisibility(R.id.relative_layout_overflow_for_tutor, View.GONE);
                        setVisibility(R.id.text_view_no_available_topic_hint, View.GONE);
                        setVisibility(R.id.text_view_accept_response, View.GONE);
                    } else {
                        // With no bookable topic, the overflow panel and its meet-settings link
                        // appear only if the combined reason equals the tutor's own non-empty
                        // overflow reason, which happens when every topic returns that reason.
                        // Group-only or mixed reasons hide everything.
                        String overflowReason = TutorDetailFragment.getNotAvailableReasonForTopicList(tutorTopicList, isTutorOverflow, freeTimeForPrice, tutor.getOverflow_reason());
                        if (!TextUtils.isEmpty(overflowReason) && overflowReason.equals(tutor.getOverflow_reason())) {
                            setVisibility(R.id.relative_layout_order_topic, View.VISIBLE);
                            setVisibility(R.id.text_view_order_topic, View.GONE);
                            setVisibility(R.id.relative_layout_overflow_for_tutor, View.VISIBLE);
                            setVisibility(R.id.text_view_no_available_topic_hint, View.GONE);
                            setVisibility(R.id.text_view_accept_response, View.GONE);
                            setOnClickListener(R.id.text_view_tutor_meet_settings, this);
                        } else {
                            setVisibility(R.id.relative_layout_order_topic, View.GONE);
                            setVisibility(R.id.text_view_order_topic, View.GONE);
                            setVisibility(R.id.relative_layout_overflow_for_tutor, View.GONE);
                            setVisibility(R.id.text_view_no_available_topic_hint, View.GONE);
                            setVisibility(R.id.text_view_accept_response, View.GONE);
                        }
                    }
                } else {
        
                    // Other viewers get the order button when any topic is bookable. Otherwise the
                    // hint shows the combined reason text, which can be the tutor's overflow
                    // reason value as received.
                    if (TutorDetailFragment.existAvailableTopic(tutorTopicList, isTutorOverflow, freeTimeForPrice)) {
                        setVisibility(R.id.relative_layout_order_topic, View.VISIBLE);
                        setVisibility(R.id.text_view_order_topic, View.VISIBLE);
                        setVisibility(R.id.relative_layout_overflow_for_tutor, View.GONE);
                        setVisibility(R.id.text_view_no_available_topic_hint, View.GONE);
                        setVisibility(R.id.text_view_accept_response, View.GONE);
                        setOnClickListener(R.id.text_view_order_topic, this);
                    } else {
                        // 判断原因
                        String overflowReason = TutorDetailFragment.getNotAvailableReasonForTopicList(tutorTopicList, isTutorOverflow, freeTimeForPrice, tutor.getOverflow_reason());
                        setVisibility(R.id.relative_layout_order_topic, View.VISIBLE);
                        setVisibility(R.id.text_view_order_topic, View.GONE);
                        setVisibility(R.id.relative_layout_overflow_for_tutor, View.GONE);
                        setText(R.id.text_view_no_available_topic_hint, overflowReason);
                        setVisibility(R.id.text_view_no_available_topic_hint, View.VISIBLE);
                        setVisibility(R.id.text_view_accept_response, View.GONE);
        
                    }
                }
            }
            // Sends the tutor_search event on every redraw of a loaded tutor, including redraws
            // after a failed reload.
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("tutor_name", tutor.getRealname());
            MobclickAgent.onEvent(getActivity(), "tutor_search", map);
        }

        tutorIndicatorTextsViewHelper.a(tutor);

    }
    
    /**
     * Shows the strong free-time panel only when freeTimeShowType is "strong" and the tutor has a
     * free time, filling it from the first entry. Otherwise the panel is hidden.
     */
    final void updateFreeTimeStrongShowView(){
        if("strong".equals(freeTimeShowType) &&
           tutor!=null && tutor.getFree_time() != null && tutor.getFree_time().size() > 0){
            setVisibility(R.id.relative_layout_free_time_strong_show, View.VISIBLE);
            
            FreeTime freeTime = tutor.getFree_time().get(0);
            
            RelativeLayout relative_layout_free_time_strong_show = (RelativeLayout) findViewById(R.id.relative_layout_free_time_strong_show);
            // 有空时间
            TextView text_view_free_time_time = (TextView)relative_layout_free_time_strong_show.findViewById(R.id.text_view_free_time_time);
            text_view_free_time_time.setText(String.format("%s 有空", freeTime.getBeautify_time()));
            // 有空地点
            TextView text_view_free_time_place = (TextView)relative_layout_free_time_strong_show.findViewById(R.id.text_view_free_time_place);
            text_view_free_time_place.setText(String.format("在 %s", freeTime.getPlace()));
            
            // A discount block shows only for values 1 to 9: a discount of 8 shows "8", while 0 or
            // 10 hide the block.
            if (freeTime.getDiscount() > 0 && freeTime.getDiscount() < 10) {
                // 有折扣
                View relative_layout_free_time_discount = relative_layout_free_time_strong_show
                        .findViewById(R.id.relative_layout_free_time_discount);
                relative_layout_free_time_discount.setVisibility(View.VISIBLE);

                TextView text_view_free_time_discount = (TextView) relative_layout_free_time_strong_show
                        .findViewById(R.id.text_view_free_time_discount);
                text_view_free_time_discount.setText(Integer.toString(freeTime.getDiscount()));
            } else {
                // 无折扣
                relative_layout_free_time_strong_show.findViewById(R.id.relative_layout_free_time_discount).setVisibility(View.GONE);
            }
        }else{
            setVisibility(R.id.relative_layout_free_time_strong_show, View.GONE);
        }
    }
    
    /**
     * Same logic as the strong panel, but for the weak layout and freeTimeShowType "weak".
     */
    final void updateFreeTimeWeakShowView(){
        if("weak".equals(freeTimeShowType) &&
           tutor!=null && tutor.getFree_time() != null && tutor.getFree_time().size() > 0){
            setVisibility(R.id.relative_layout_free_time_weak_show, View.VISIBLE);
            
            FreeTime freeTime = tutor.getFree_time().get(0);
            
            RelativeLayout relative_layout_free_time_weak_show = (RelativeLayout) findViewById(R.id.relative_layout_free_time_weak_show);
            // 有空时间
            TextView text_view_free_time_time = (TextView)relative_layout_free_time_weak_show.findViewById(R.id.text_view_free_time_time);
            text_view_free_time_time.setText(String.format("%s 有空", freeTime.getBeautify_time()));
            // 有空地点
            TextView text_view_free_time_place = (TextView)relative_layout_free_time_weak_show.findViewById(R.id.text_view_free_time_place);
            text_view_free_time_place.setText(String.format("在 %s", freeTime.getPlace()));
            
            if (freeTime.getDiscount() > 0 && freeTime.getDiscount() < 10) {
                // 有折扣
                View relative_layout_free_time_discount = relative_layout_free_time_weak_show
                        .findViewById(R.id.relative_layout_free_time_discount);
                relative_layout_free_time_discount.setVisibility(View.VISIBLE);

                TextView text_view_free_time_discount = (TextView) relative_layout_free_time_weak_show
                        .findViewById(R.id.text_view_free_time_discount);
                text_view_free_time_discount.setText(Integer.toString(freeTime.getDiscount()));
            } else {
                // 无折扣
                relative_layout_free_time_weak_show.findViewById(R.id.relative_layout_free_time_discount).setVisibility(View.GONE);
            }
        }else{
            setVisibility(R.id.relative_layout_free_time_weak_show, View.GONE);
        }
    }
    
    /**
     * Rebuilds the topic rows. Removing the old rows first keeps repeated loads from stacking
     * them, and an empty list adds nothing.
     */
    final void updateTutorTopicListView() {
        LinearLayout linear_layout_tutor_topic_list = (LinearLayout) findViewById(R.id.relative_layout_tutor_topic_list);
        linear_layout_tutor_topic_list.removeAllViews();
        
        if (tutorTopicList.size() > 0) {
            // The views returned by adapter.a() are added to the container in the order they are
            // returned.
            final am adapter = new am(linear_layout_tutor_topic_list,type, tutor, tutorTopicList, sourceIndex, source, tag, filtered);
        	for(View topicItem:adapter.a()){
                linear_layout_tutor_topic_list.addView(topicItem);
            }
        }
    }
    
    /**
     * Clears the introduction container. With a tutor, it passes the introduction text to the
     * helper and adds what the helper's a() returns.
     */
    final void updateTutorIntroductionView() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_tutor_introduction);
        relativeLayout.removeAllViews();
        
        if(tutor!=null){
            // The helper is bound to the container from the first redraw. Later redraws reuse it
            // and add its view back after removeAllViews.
            if(tutorIntroductionViewHelper == null){
                tutorIntroductionViewHelper = new af(relativeLayout);
            }
            tutorIntroductionViewHelper.a(tutor.getIntroduction());
            relativeLayout.addView(tutorIntroductionViewHelper.a());
        }
    }
    
    final void updateTutorRecommendationListView() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_tutor_recommendation_list);
        relativeLayout.removeAllViews();
        
        if(tutorRecommendationList.size() > 0){
            final ah adapter = new ah(relativeLayout, tutorRecommendationList);
            relativeLayout.addView(adapter.a());
        }
    }
    
    /**
     * Reviews can be drawn before any tutor has loaded; the name passed on is then null.
     */
    final void updateTutorTopicReviewView() {
        RelativeLayout relative_layout_tutor_topic_review = (RelativeLayout) findViewById(R.id.relative_layout_tutor_topic_review);
        relative_layout_tutor_topic_review.removeAllViews();
        
        if (tutorTopicReviewList.size() > 0) {
            final String tutor_real_name;
            if(tutor!=null){
                tutor_real_name = tutor.getRealname();
            }else{
                tutor_real_name = null;
            }
            final aj adapter = new aj(relative_layout_tutor_topic_review, tutorId, tutor_real_name, tutorTopicReviewList, tutorTopicReviewCount);
            relative_layout_tutor_topic_review.addView(adapter.a());
        }
    }
    
    final void updateFriendlyRecommendTopicListView() { 
        RelativeLayout relative_layout_friendly_recommend_topic = (RelativeLayout) findViewById(R.id.relative_layout_friendly_recommend_topic);
        relative_layout_friendly_recommend_topic.removeAllViews();
        
        if(friendlyRecommendTopicList.size() > 0){
            final i adapter = new i(getActivity(), friendlyRecommendTopicList);
            relative_layout_friendly_recommend_topic.addView(adapter.a());
        }
    }
    
    /**
     * The related section is filled only when the friendly list is empty and related topics exist.
     */
    final void updateRelateTopicListView() {
        RelativeLayout relative_layout_related_topic = (RelativeLayout) findViewById(R.id.relative_layout_related_topic);
        relative_layout_related_topic.removeAllViews();
        
        if(friendlyRecommendTopicList.size() == 0 && relatedTopicList.size() > 0){
            final t adapter = new t(getActivity(), tutor, relatedTopicList);
            relative_layout_related_topic.addView(adapter.a());
        }
    }

    /**
     * Uses the same suffix as the followers text in updateTutorView, so both writers produce the
     * same format.
     */
    final void updateTutorFollowersView(int aFollowers) {
        setText(R.id.text_view_followers_count, aFollowers + "人想见");
    }

    @Override
    public final void onClick(View aView) {
        // Every click is gated by ClickGuard.canClick(); when it returns false the click is ignored.
        if (ClickGuard.canClick()) {
            switch (aView.getId()) {
            case R.id.image_view_back:
                removeFragment();
                break;
                
            case R.id.image_view_share:
                // The share click is tracked even when shareTutor refuses for lack of data.
                shareTutor();
                
                HashMap<String, Object> p2 = new HashMap<String, Object>();
                p2.put("ui", "mentor");
                p2.put("action", "share");
                p2.put("to", tutorId);
                if(tutor!=null){
                    p2.put("toName", tutor.getRealname());
                }
                EventTracker2.track(getActivity(), "点击分享行家按钮",
                        p2);
                break;
            // Goes through followOrUnFollowTutor, whose callback runs only after a successful
            // response.
            case R.id.image_view_follow_or_unfollow:
                // After a click's follow or unfollow, the follower count is loaded again.
                followOrUnFollowTutor(new Callback() {

                    @Override
                    public final void execute() {
                        retrieveTutorFollowerCount();
                    }
                });
                break;
            // orderTopic runs its own checks and may open nothing, but the click is tracked
            // regardless.
            case R.id.text_view_order_topic:
                orderTopic();
                
                HashMap<String, Object> p1 = new HashMap<String, Object>();
                p1.put("to", tutorId);
                if (tutor != null) {
                    p1.put("toName", tutor.getRealname());
                    p1.put("city", tutor.getCity());
                }
                if(sourceIndex != -1){
                    p1.put("index", sourceIndex);
                }
                p1.put("from", "mentor");
                p1.put("source", source);
                p1.put("tag", tag);
                // This click event always sends an empty type, while the submit event in the
                // private orderTopic sends the topic's type.
                p1.put("type", "");
                p1.put("filtered", filtered);
                EventTracker2.track(getActivity(), "点击约见按钮",
                    p1);
                break;
            // This listener is registered only on the own-page overflow panel in updateTutorView.
            case R.id.text_view_tutor_meet_settings:
                com.veltadex.mentor.core.f.c_2.a().a(com.veltadex.mentor.core.f.c_2.a_2.MAIN_ACTIVITY, com.veltadex.mentor.core.f.c_2.c_3.VIEW_TUTOR_CENTER);
                break;
                
            case R.id.text_view_accept_response:
                // Without a loaded tutor the button does nothing. When the dialog's callback runs,
                // this fragment is removed before the core.f.c_2 call with
                // VIEW_TUTOR_LIST_OF_RESPONSE.
                if(tutor!=null){
                    com.veltadex.mentor.ui.c.a_2 acceptResponseDialog = new com.veltadex.mentor.ui.c.a_2(getActivity(), responseId, tutor.getRealname(), new Callback() {
                        
                        @Override
                        public void execute() {
                            removeFragment();
                            com.veltadex.mentor.core.f.c_2.a().a(com.veltadex.mentor.core.f.c_2.a_2.MAIN_ACTIVITY, com.veltadex.mentor.core.f.c_2.c_3.VIEW_TUTOR_LIST_OF_RESPONSE);
                        }
                    });
                    acceptResponseDialog.g();
                }
                
                break;

            default:
                break;
            }
        }
    }
    
    /**
     * Needs a loaded tutor and at least one topic; otherwise it shows a toast asking for a
     * refresh. Passing this check gives the share dialog's aTopicList.get(0) calls an entry to
     * read.
     */
    private void shareTutor() {
        if (tutor == null || tutorTopicList.size() == 0) {
            showLongToast("您当前网络不好，刷新页面后再分享哦～");
            return;
        }
        
        showShareDialog(getActivity(), tutor, tutorTopicList);
    }
    
    /**
     * Uses "mentor" as the from value for the tracking events.
     */
    private void orderTopic(){
        orderTopic(this, tutorTopicList, tutor, sourceIndex, "mentor", source, tag, filtered);
    }
    
    /**
     * Turns the tutor's response interval into display text. A null tutor gives null, an empty or
     * "0" interval gives a fixed no-response text, and an interval such as "2h" gives "2h内回应".
     */
    public static String getRespIntervalZh(Tutor aTutor) {
        if (aTutor != null) {
            if (!TextUtils.isEmpty(aTutor.getResp_interval()) && !"0".equals(aTutor.getResp_interval())) {
                return aTutor.getResp_interval()+"内回应";
            }
            return "暂无回应";
        }
        return null;
    }

    /**
     * Decides whether one topic can be booked. A general topic is blocked only when the tutor
     * overflows and has no free time, and a voice topic whenever the tutor overflows. A group is
     * bookable only with a current group that is "public" and not full. A fixture service follows
     * the voice rule, any other service the general rule, and unknown types are blocked. Example:
     * overflow with one free time makes general bookable but voice not.
     */
    public static boolean isAvailableTopic(final Topic aTopic, boolean aIsTutorOverflow, final FreeTime aFreeTime) {
        String topicType = aTopic.getType();
        if ("general".equals(topicType)) {
            if (aIsTutorOverflow && aFreeTime == null) {
                return false;
            } else {
                return true;
            }
        } else if ("voice".equals(topicType)) {
            if (aIsTutorOverflow) {
                return false;
            } else {
                return true;
            }
        } else if ("group".equals(topicType)) {
            if (aTopic.getCurrentGroup() != null && 
                ("public".equals(aTopic.getCurrentGroup().getPromptStatus()) && aTopic.getCurrentGroup().getFull() == false)) {
                return true;
            } else {
                return false;
            }
        }else if("service".equals(topicType)){
            boolean isFixture = aTopic.is_fixture() && !TextUtils.isEmpty(aTopic.getFixture());
            if(isFixture){
                if (aIsTutorOverflow) {
                    return false;
                } else {
                    return true;
                }
            }else{
                if (aIsTutorOverflow && aFreeTime == null) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Maps a raw overflow reason to short text. The two close-meet values share one text and the
     * system value has another; anything else, including null, returns aDefaultReason.
     */
    public static String getShortOverflowReason(String aOverflowReason, String aDefaultReason) {
        if ("tutor_close_meet".equals(aOverflowReason) ||
            "consultant_close_meet".equals(aOverflowReason)) {
            return "暂不可约";
        } else if ("system_close_meet".equals(aOverflowReason)) {
            return "下周可约";
        } else {
            return aDefaultReason;
        }
    }

    /**
     * Mirrors isAvailableTopic but returns text. Bookable cases return the 立即预约 text, and blocked
     * general, voice and service cases return aOverflowReason as given. A group gets one text when
     * its current group is closed or full and another when it has none, and unknown types get the
     * fallback text.
     */
    public static String getNotAvailableReasonForTopic(final Topic aTopic, boolean aIsTutorOverflow, final FreeTime aFreeTime, String aOverflowReason) {
        String topicType = aTopic.getType();
        if ("general".equals(topicType)) {
            if (aIsTutorOverflow && aFreeTime == null) {
                return aOverflowReason;
            } else {
                return "立即预约";
            }
        } else if ("voice".equals(topicType)) {
            if (aIsTutorOverflow) {
                return aOverflowReason;
            } else {
                return "立即预约";
            }
        } else if ("group".equals(topicType)) {
            if (aTopic.getCurrentGroup() != null) {
                if (("public".equals(aTopic.getCurrentGroup().getPromptStatus()) && aTopic.getCurrentGroup().getFull() == false)) {
                    return "立即预约";
                } else {
                    return "组团结束";
                }
            } else {
                return "暂未开团";
            }
        }else if("service".equals(topicType)){
            boolean isFixture = aTopic.is_fixture() && !TextUtils.isEmpty(aTopic.getFixture());
            if(isFixture){
                if (aIsTutorOverflow) {
                    return aOverflowReason;
                } else {
                    return "立即预约";
                }
            }else{
                if (aIsTutorOverflow && aFreeTime == null) {
                    return aOverflowReason;
                } else {
                    return "立即预约";
                }
            }
        } else {
            return "暂不可约";
        }
    }

    /**
     * Combines the per-topic reasons. If every topic gives the same reason, that reason is
     * returned; any difference, an empty list or a null list returns the fallback text. Example:
     * two general topics blocked by overflow with reason R give R, but adding a group without a
     * current group gives the fallback.
     */
    public static String getNotAvailableReasonForTopicList(List<Topic> aTopicList, boolean aIsTutorOverflow, final FreeTime aFreeTime, String aOverflowReason) {
        String notAvailableReason = "暂不可约";
        if (aTopicList != null && aTopicList.size() > 0) {
            notAvailableReason = getNotAvailableReasonForTopic(aTopicList.get(0), aIsTutorOverflow, aFreeTime, aOverflowReason);
            for (int i = 1; i < aTopicList.size(); i++) {
                String tmpNotAvailableReason = getNotAvailableReasonForTopic(aTopicList.get(i), aIsTutorOverflow, aFreeTime, aOverflowReason);
                // True when a later reason differs from the first. A null reason is possible only
                // when aOverflowReason is null, and then the first clause is false, so two null
                // reasons count as equal.
                if ((tmpNotAvailableReason != null || aOverflowReason != null) && (tmpNotAvailableReason == null || tmpNotAvailableReason.equals(notAvailableReason) == false)) {
                    return "暂不可约";
                }
            }

            // A shared empty or null reason also becomes the fallback text.
            if (TextUtils.isEmpty(notAvailableReason)) {
                notAvailableReason = "暂不可约";
            }
        }
        return notAvailableReason;
    }

    /**
     * Keeps the bookable topics in their original order; a null list gives an empty list.
     */
    public static List<Topic> filterAvailableTopicList(List<Topic> aTopicList, boolean aIsTutorOverflow, final FreeTime aFreeTime) {
        List<Topic> availableTopicList = new ArrayList<Topic>();
        if (aTopicList != null) {
            for (int i = 0; i < aTopicList.size(); i++) {
                Topic topic = aTopicList.get(i);
                if (isAvailableTopic(topic, aIsTutorOverflow, aFreeTime)) {
                    availableTopicList.add(topic);
                }
            }
        }
        return availableTopicList;
    }

    /**
     * Returns true as soon as one topic is bookable; a null or empty list gives false.
     */
    public static boolean existAvailableTopic(List<Topic> aTopicList, boolean aIsTutorOverflow, final FreeTime aFreeTime) {
        if (aTopicList != null) {
            for (int i = 0; i < aTopicList.size(); i++) {
                Topic topic = aTopicList.get(i);
                if (isAvailableTopic(topic, aIsTutorOverflow, aFreeTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies existAvailableTopic with the tutor's overflow flag and first free time. Without a
     * tutor, nothing counts as bookable.
     */
    private static boolean checkOrderTopicConditions(Tutor aTutor, List<Topic> aTopicList) {
        if (aTutor != null) {
            return existAvailableTopic(aTopicList, aTutor.is_overflow(), aTutor.getFree_time() != null && aTutor.getFree_time().size() > 0 ? aTutor.getFree_time().get(0) : null);
        }
        return false;
    }

    /**
     * Hands one topic's order arguments on, unless that topic's is_meeting flag is set. In that
     * case it only shows a toast whose text depends on whether the topic is a service, a group or
     * another type.
     */
    private static void orderTopic(BaseFragment baseFragment, Tutor aTutor, final Topic aTopic, int sourceIndex,
                                   String from, String source, String tag, String filtered) {
        if (aTopic.is_meeting()) {
            if("service".equals(aTopic.getType())){
                baseFragment.showShortToast("该服务正在进行中！");
            }else if("group".equals(aTopic.getType())){
                baseFragment.showShortToast("该组团已报名！");
            }else{
                baseFragment.showShortToast("该话题正在约见中！");
            }
        }else {
            Bundle args = new Bundle();
            args.putInt("tutor_id", aTutor.getUser_id());
            args.putString("tutor_real_name", aTutor.getRealname());
            args.putString("tutor_city", aTutor.getCity());
            args.putInt("topic_id", aTopic.getId());
            args.putString("topic_title", aTopic.getTitle());
            // Sets topic_reward. A group with an open current group sends that group's price and
            // other groups send the reward. Non-group topics send the icebreaker price when
            // is_show_icebreaker_price is set, otherwise the reward.
            if("group".equals(aTopic.getType())){
                if(aTopic.getCurrentGroup() != null && 
                        ("public".equals(aTopic.getCurrentGroup().getPromptStatus()) && aTopic.getCurrentGroup().getFull() == false)){
                    args.putInt("topic_reward", aTopic.getCurrentGroup().getPrice());
                }else{
                    args.putInt("topic_reward", aTopic.getReward());
                }
            }else{
                if(aTopic.is_show_icebreaker_price()){
                    args.putInt("topic_reward", aTopic.getIcebreaker_price());
                }else{
                    args.putInt("topic_reward", aTopic.getReward());
                }
            }
            args.putInt("topic_duration", aTopic.getDuration());
            args.putString("topic_type", aTopic.getType());
            // Fixture details are added only for services, and group details only for groups that
            // have a current group.
            if("service".equals(aTopic.getType())){
                args.putBoolean("is_fixture", aTopic.is_fixture());
                args.putString("fixture", aTopic.getFixture());
            }
            if("group".equals(aTopic.getType()) && aTopic.getCurrentGroup() != null){
                args.putString("group_id", aTopic.getCurrentGroup().getId());
                args.putString("group_appointed_time", aTopic.getCurrentGroup().getAppointedTime());
                args.putString("group_address", aTopic.getCurrentGroup().getAddress());
            }
            // Built by getRespIntervalZh. Because aTutor is non-null here, the value is never
            // null.
            args.putString("resp_interval_zh", TutorDetailFragment.getRespIntervalZh(aTutor));
            args.putString("acceptance_rate_zh", aTutor.getAcceptance_rate_zh());
            args.putString("launch_meets_count_zh", aTutor.getLaunch_meets_count_zh());
            args.putInt("source_index", sourceIndex);
            args.putString("from", from);
            args.putString("source", source);
            args.putString("tag", tag);
            args.putString("filtered", filtered);
            // The arguments go out with the MAIN_ACTIVITY and ORDER_TOPIC constants, and the
            // submission is then tracked with the same from, source, tag and filtered values.
            com.veltadex.mentor.core.f.c_2.a().a(com.veltadex.mentor.core.f.c_2.a_2.MAIN_ACTIVITY, com.veltadex.mentor.core.f.c_2.c_3.ORDER_TOPIC, args);
            
            HashMap<String, Object> p1 = new HashMap<String, Object>();
            p1.put("mID", aTutor.getUser_id());
            p1.put("mName", aTutor.getRealname());
            p1.put("tID", aTopic.getId());
            p1.put("tName", aTopic.getTitle());
            p1.put("from", from);
            p1.put("city", aTutor.getCity());
            if(sourceIndex != -1){
                p1.put("index", sourceIndex);
            }
            p1.put("source", source);
            p1.put("tag", tag);
            p1.put("type", aTopic.getType());
            p1.put("filtered", filtered);
            EventTracker2.track(baseFragment.getActivity(), "确认提交约见",
                p1);
        }
    }

    /**
     * Books from a topic list and returns silently unless some topic is bookable. It then checks,
     * in order, eu.a().c(), eu.a().g() and whether the tutor is the user stored under "id". Only
     * after those checks pass does it hand two callbacks to eu.a().b, and the success callback
     * books the first bookable topic of aTopicList.
     */
    public static final void orderTopic(final BaseFragment aBaseFragment, final List<Topic> aTopicList, final Tutor aTutor, final int sourceIndex,
                                        final String from, final String source, final String tag, final String filtered) {
        if (checkOrderTopicConditions(aTutor, aTopicList)) {
            // Each refusal ends the method: the first two call eu.a().a with codes 0 and 1, and
            // the third shows a toast.
            if (eu.a().c() == false) {
                eu.a().a((byte) 0, "约见");
            } else if (eu.a().g()) {
                eu.a().a((byte) 1, "约见");
            } else if (String.valueOf(aTutor.getUser_id()).equals(PreferenceStore.getInstance().getString("id"))) {
                aBaseFragment.showShortToast("您不能预约自己！");
            } else {
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("tutor_name", aTutor.getRealname());
                MobclickAgent.onEvent(aBaseFragment.getActivity(), "click_date", map);
                eu.a().a(aBaseFragment.getActivity());
                eu.a().b(new Callback() {

                    @Override
                    public final void execute() {
                        // Books the first available topic of the list; checkOrderTopicConditions
                        // has ensured that one exists.
                        TutorDetailFragment.orderTopic(aBaseFragment, aTutor, filterAvailableTopicList(aTopicList, aTutor.is_overflow(), aTutor.getFree_time() != null && aTutor.getFree_time().size() > 0 ? aTutor.getFree_time().get(0) : null).get(0), sourceIndex, from, source, tag, filtered);
                    }

                }, new Callback() {

                    /**
                     * The user lookup failed. While the page is attached, an expired login (the
                     * lookup's 401) asks for login again; every other failure is ignored.
                     */
                    @Override
                    public final void execute() {
                        if (aBaseFragment.getActivity() != null) {
                            if (eu.a().g()) {
                                eu.a().a((byte) 1, "\u7ea6\u89c1");
                            }
                        }
                    }

                }, null);
            }
        }
    }

    /**
     * 显示分享对话框
     * 
     * @param aActivity
     */
    public final void showShareDialog(final Activity aActivity, final Tutor aTutor, final List<Topic> aTopicList) {
        // Builds the three-target share dialog for the given tutor and topics. The first target
        // appears at once and the other two 200 ms later, each scaling up from its centre over 500
        // ms. Tapping the inflated view outside the targets, or outside the dialog, dismisses it.
        final Dialog shareDialog = new AlertDialog.Builder(aActivity).create();
        final View shareView = aActivity.getLayoutInflater().inflate(R.layout.dialog_share, null);
        // Scales from 0 to 1 on both axes, pivoting on the view's centre.
        final ScaleAnimation siweiScaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        siweiScaleAnimation.setDuration(500);
        final ScaleAnimation weixinScaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        weixinScaleAnimation.setDuration(500);
        final ScaleAnimation pengyouquanScaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pengyouquanScaleAnimation.setDuration(500);
        shareView.findViewById(R.id.weixin_share).setVisibility(View.VISIBLE);
        shareView.findViewById(R.id.weixin_share).setAnimation(weixinScaleAnimation);
        weixinScaleAnimation.startNow();
        final Handler shareDialogHandler = new Handler();
        // Staggers the start: the other two targets become visible after 200 ms, so the first one
        // animates alone at first.
        shareDialogHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                shareView.findViewById(R.id.pengyouquan_share).setVisibility(View.VISIBLE);
                shareView.findViewById(R.id.pengyouquan_share).setAnimation(pengyouquanScaleAnimation);
                pengyouquanScaleAnimation.startNow();
                shareView.findViewById(R.id.weibo_share).setVisibility(View.VISIBLE);
                shareView.findViewById(R.id.weibo_share).setAnimation(siweiScaleAnimation);
                siweiScaleAnimation.startNow();
            }
        }, 200);
        shareView.findViewById(R.id.weibo_share).setOnClickListener(new View.OnClickListener() {

            /**
             * Analytics attrs use aTutor, while the share text reads the fragment's tutor and
             * freeTimeShowType at click time. Requires aTopicList to hold at least one topic; get(0)
             * throws on an empty list.
             */
            @Override
            public void onClick(View arg0) {
                HashMap<String, Object> attrs = new HashMap<>();
                attrs.put("ui", ",mentor");
                attrs.put("action", "shareTo");
                attrs.put("to", aTutor.getUser_id());
                attrs.put("toName", aTutor.getRealname());
                attrs.put("channel", "weibo");
                EventTracker2.track(aActivity, "\u884c\u5bb6\u9875\u5206\u4eab", attrs);
                // The post text joins the first topic's title, the fragment tutor's name and
                // title, and its URL with weibo tracking parameters. It adds &share=free_time when
                // freeTimeShowType is "strong".
                new ShareHelper().share(aActivity, aTopicList.get(0).getTitle() + "\u3010" + tutor.getRealname() + "\uff0c" + tutor.getTitle() + "\u3011\u5206\u4eab\u81ea@\u5728\u884c\uff1a\u6ca1\u7ecf\u9a8c\uff0c" + "\u6c42\u6559\u65e0\u95e8\uff1f\u300c\u5728\u884c\u300d\u7ea6\u4e2a\u884c\u5bb6\u8c08\u4e00\u8c08" + tutor.getUrl() + "?utm_source=weibo&utm_medium=android&utm_campaign=mentor" + ("strong".equals(freeTimeShowType) ? "&share=free_time" : "") + "    ", null, null, 0);
            }
        });
        shareView.findViewById(R.id.weixin_share).setOnClickListener(new View.OnClickListener() {

            /**
             * Both branches read aTopicList.get(0), so an empty list throws
             * IndexOutOfBoundsException after the analytics event has already been sent.
             */
            @Override
            public void onClick(View arg0) {
                HashMap<String, Object> attrs = new HashMap<>();
                attrs.put("ui", ",mentor");
                attrs.put("action", "shareTo");
                attrs.put("to", aTutor.getUser_id());
                attrs.put("toName", aTutor.getRealname());
                attrs.put("channel", "weixin");
                EventTracker2.track(aActivity, "\u884c\u5bb6\u9875\u5206\u4eab", attrs);
                // With two or more topics, the description lists the first two titles; with one,
                // it lists only the first.
                if (aTopicList.size() > 1) {
                    String title = "\u3010\u5728\u884c\u540d\u7247\u3011" + aTutor.getRealname() + "(" + aTutor.getTitle() + ")";
                    String description = "\u5728\u884c: 1." + aTopicList.get(0).getTitle() + "2." + aTopicList.get(1).getTitle();
                    // A "strong" page shares the tutor URL with ?share=free_time; any other page
                    // adds the wx tracking parameters instead.
                    String url = "strong".equals(freeTimeShowType) ? aTutor.getUrl() + "?share=free_time" : aTutor.getUrl() + "?utm_source=wx&utm_medium=android&utm_campaign=mentor";
                    new ShareHelper().share(aActivity, title, description, url, ImageUrlHelper.getImageUrl(aTutor.getAvatar()), null, 0);
                } else {
                    String title = "\u3010\u5728\u884c\u540d\u7247\u3011" + aTutor.getRealname() + "(" + aTutor.getTitle() + ")";
                    String description = "\u5728\u884c: " + aTopicList.get(0).getTitle();
                    String url = "strong".equals(freeTimeShowType) ? aTutor.getUrl() + "?share=free_time" : aTutor.getUrl() + "?utm_source=wx&utm_medium=android&utm_campaign=mentor";
                    new ShareHelper().share(aActivity, title, description, url, ImageUrlHelper.getImageUrl(aTutor.getAvatar()), null, 0);
                }
            }
        });
        shareView.findViewById(R.id.pengyouquan_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HashMap<String, Object> attrs = new HashMap<>();
                attrs.put("ui", ",mentor");
                attrs.put("action", "shareTo");
                attrs.put("to", aTutor.getUser_id());
                attrs.put("toName", aTutor.getRealname());
                attrs.put("channel", "circle");
                EventTracker2.track(aActivity, "\u884c\u5bb6\u9875\u5206\u4eab", attrs);
                // This target shares only a title and a URL, through the share overload without a
                // description. The title is built from the first topic's title and the tutor's
                // name and title.
                String title = "\u3010\u5728\u884c\u3011" + aTopicList.get(0).getTitle() + "\uff0d\uff0d" + aTutor.getRealname() + "(" + aTutor.getTitle() + ")";
                String url = "strong".equals(freeTimeShowType) ? aTutor.getUrl() + "?share=free_time" : aTutor.getUrl() + "?utm_source=wx_timeline&utm_medium=android&utm_campaign=mentor";
                new ShareHelper().share(aActivity, title, url, ImageUrlHelper.getImageUrl(aTutor.getAvatar()), null, 0);
            }
        });
        // Clicks on the background of the inflated view dismiss the dialog; the three targets have
        // their own listeners.
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        // Setting the window content after show() replaces the layout the AlertDialog installs
        // when shown, and Gravity.FILL stretches the view over the window.
        shareDialog.getWindow().setContentView(shareView);
        shareDialog.getWindow().setGravity(Gravity.FILL);
    }

    /**
     * 显示分享对话框
     */
    public static void showShareDialog(final Activity aActivity, final ImageView[] imageViews) {
        // Same layout and animations as the instance method, but each target only forwards its
        // click to an entry of imageViews: weixin to 0, pengyouquan to 1 and weibo to 2.
        final Dialog shareDialog = new AlertDialog.Builder(aActivity).create();
        final View shareView = aActivity.getLayoutInflater().inflate(R.layout.dialog_share, null);
        final ScaleAnimation siweiScaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        siweiScaleAnimation.setDuration(500);
        final ScaleAnimation weixinScaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        weixinScaleAnimation.setDuration(500);
        final ScaleAnimation pengyouquanScaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pengyouquanScaleAnimation.setDuration(500);
        shareView.findViewById(R.id.weixin_share).setVisibility(View.VISIBLE);
        shareView.findViewById(R.id.weixin_share).setAnimation(weixinScaleAnimation);
        weixinScaleAnimation.startNow();
        final Handler shareDialogHandler = new Handler();
        shareDialogHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                shareView.findViewById(R.id.pengyouquan_share).setVisibility(View.VISIBLE);
                shareView.findViewById(R.id.pengyouquan_share).setAnimation(pengyouquanScaleAnimation);
                pengyouquanScaleAnimation.startNow();
                shareView.findViewById(R.id.weibo_share).setVisibility(View.VISIBLE);
                shareView.findViewById(R.id.weibo_share).setAnimation(siweiScaleAnimation);
                siweiScaleAnimation.startNow();
            }
        }, 200);
        shareView.findViewById(R.id.weibo_share).setOnClickListener(new View.OnClickListener() {

            /**
             * Forwards the click to the third image; imageViews needs at least three entries.
             */
            @Override
            public void onClick(View arg0) {
                imageViews[2].performClick();
            }
        });
        shareView.findViewById(R.id.weixin_share).setOnClickListener(new View.OnClickListener() {

            /**
             * Forwards to imageViews[0], so this view behaves exactly like the first image.
             */
            @Override
            public void onClick(View arg0) {
                imageViews[0].performClick();
            }
        });
        shareView.findViewById(R.id.pengyouquan_share).setOnClickListener(new View.OnClickListener() {

            /**
             * Forwards to imageViews[1]; that image's own click listener does the work.
             */
            @Override
            public void onClick(View arg0) {
                imageViews[1].performClick();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        shareDialog.getWindow().setContentView(shareView);
        shareDialog.getWindow().setGravity(Gravity.FILL);
    }
    
    /**
     * Builds the new bitmap off the main thread and sets it on the view in onPostExecute. As an
     * inner class, it holds a reference to this fragment until it finishes.
     */
    public class BlurImageTask extends AsyncTask<Bitmap, Void, Bitmap>{

        private ImageView imageView;
        
        public BlurImageTask(ImageView imageView){
            this.imageView = imageView;
        }
        
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // Only params[0] is used. It is wrapped in com.veltadex.mentor.util.a.c_2, and the
            // bitmap returned by a(20) becomes the result.
            Bitmap bkg = new com.veltadex.mentor.util.a.c_2(params[0]).a(20);
            return bkg;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            // The view comes from the constructor; a null view simply drops the result.
            if (imageView != null) {
                imageView.setImageBitmap(result);
            }
        }
    }
}

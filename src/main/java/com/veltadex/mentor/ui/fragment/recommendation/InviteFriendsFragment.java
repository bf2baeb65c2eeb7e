/*
 * Shows a screen where a tutor asks friends for reviews by sharing a fixed invitation text. On
 * each resume, until it succeeds, the fragment fetches the server-side invitation. It then either
 * leaves it as is, overwrites it with the fixed text, or creates it after a 404, and shows a
 * spinner meanwhile. Two flags coordinate this: haveActivatedTutorInvitation enables both share
 * buttons, and isActivatingTutorInvitation blocks overlapping requests until a delayed
 * stopRefreshing clears it. The avatar loads at most once per instance, and the share methods
 * build a recommend link from the stored API domain and tutor id.
 */
package com.veltadex.mentor.ui.fragment.recommendation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.TutorInvitationManager;
import com.veltadex.mentor.model.TutorInvitation;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.ShareHelper;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class InviteFriendsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The one invitation text, used for the on-screen text, the content stored on the server and
     * the shared message, so all three always match.
     */
    private static final String DEFAULT_TUTOR_INVITATION = "我在「在行」当行家，认识那么久了，给个中肯的评价呗。";

    private ImageView userAvatar;
    private ImageView loadingImageView;
    private Animation operatingAnimation;

    private Handler handler;
    private DisplayImageOptions displayImageOptions;
    /**
     * Set before the URL is checked, so an empty avatar URL is not retried on later resumes.
     */
    private boolean haveRequestedUserAvatar;
    /**
     * Becomes true once the server holds an invitation; until then the share clicks in onClick do
     * nothing and each onResume starts another activation attempt.
     */
    boolean haveActivatedTutorInvitation;
    /**
     * Re-entry guard for activateTutorInvitation; cleared only inside the delayed runnable of
     * stopRefreshing, not when a request returns.
     */
    boolean isActivatingTutorInvitation;
    public static InviteFriendsFragment newInstance() {
        return new InviteFriendsFragment();
    }

    /**
     * Stores the bundle as fragment arguments; nothing in this class reads them back.
     */
    public static InviteFriendsFragment newInstance(Bundle bundle) {
        InviteFriendsFragment fragment = new InviteFriendsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so stopRefreshing can post its delayed runnable.
        handler = new Handler();
        // Resetting all three flags here makes each new fragment instance fetch the avatar and run
        // activation afresh.
        haveRequestedUserAvatar = false;
        haveActivatedTutorInvitation = false;
        isActivatingTutorInvitation = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_invite_friends;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView topBarTitle = (TextView) rootView.findViewById(R.id.top_bar_text);
        topBarTitle.setText("请好友写点评");

        userAvatar = (ImageView) rootView.findViewById(R.id.image_view_user_avatar);

        TextView selfIntroduction = (TextView) rootView.findViewById(R.id.text_view_self_introduction);
        selfIntroduction.setText(DEFAULT_TUTOR_INVITATION);

        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        rootView.findViewById(R.id.relative_layout_we_chat).setOnClickListener(this);
        rootView.findViewById(R.id.relative_layout_circle_of_friends).setOnClickListener(this);

        // Transparent placeholders keep the avatar slot blank while loading, for an empty URI and
        // on failure; results are cached in memory and on disk.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        initLoadingView();
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    /**
     * Package-private so the anonymous callbacks can reach it.
     */
    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner and releases the guard 500 ms after a request ends, not at once. A resume
     * arriving inside that window therefore still sees the guard set and starts no new request.
     */
    final void stopRefreshing() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                isActivatingTutorInvitation = false;
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the page-tracking session spans the visible period.
        MobclickAgent.onPageStart("invite_friends");

        if (!haveRequestedUserAvatar) {
            haveRequestedUserAvatar = true;
            String userAvatarUrl = UserManager.getInstance().getAvatarUrl();
            if (!TextUtils.isEmpty(userAvatarUrl)) {
                ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(userAvatarUrl), userAvatar, displayImageOptions);
            }
        }

        // A failed earlier attempt leaves this false, so returning to the screen retries
        // activation.
        if (!haveActivatedTutorInvitation) {
            activateTutorInvitation();
        }
    }

    // Loads the current invitation; creates it with the default text when none exists (404),
    // or replaces its content with the default text when it differs.
    private void activateTutorInvitation() {
        // The guard is set and the spinner started before any request, so a second call while one
        // is in flight returns at once.
        if (!isActivatingTutorInvitation) {
            isActivatingTutorInvitation = true;
            beginAnimation();
            TutorInvitationManager.getInstance().getActivity(getActivity());
            TutorInvitationManager.getInstance().getInvitation(new ApiCallbacks.SuccessListener<TutorInvitation>() {
                @Override
                public void onRequestSuccess(TutorInvitation data) {
                    // Each callback first checks that the fragment is still attached; a late reply
                    // after detach is ignored and leaves the fields untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    // Marked active as soon as an invitation exists, before its content is
                    // compared or updated.
                    haveActivatedTutorInvitation = true;
                    if (DEFAULT_TUTOR_INVITATION.equals(data.getContent())) {
                        stopRefreshing();
                    } else {
                        // Server content differs from the fixed text, so it is overwritten. Every
                        // outcome of this call ends in stopRefreshing, and the flag set above
                        // stays true either way.
                        TutorInvitationManager.getInstance().activate(DEFAULT_TUTOR_INVITATION, new ApiCallbacks.SuccessListener<TutorInvitation>() {
                            @Override
                            public void onRequestSuccess(TutorInvitation data) {
                                if (getActivity() == null) {
                                    return;
                                }
                                stopRefreshing();
                            }
                        }, new ApiCallbacks.ErrorListener() {
                            @Override
                            public void onRequestError(int reqType, ErrorData errorData) {
                                if (getActivity() == null) {
                                    return;
                                }
                                stopRefreshing();
                            }
                        }, new ApiCallbacks.NetErrorListener() {
                            @Override
                            public void onNetError(String reqType) {
                                if (getActivity() == null) {
                                    return;
                                }
                                stopRefreshing();
                            }
                        });
                    }
                }
            }, new ApiCallbacks.ErrorListener() {
                @Override
                public void onRequestError(int reqType, ErrorData errorData) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A reqType of 404 means there is no invitation yet, so one is created with
                    // the fixed text. Any other error just stops the spinner and leaves activation
                    // for the next resume.
                    if (reqType == 404) {
                        TutorInvitationManager.getInstance().create(DEFAULT_TUTOR_INVITATION, new ApiCallbacks.SuccessListener<TutorInvitation>() {
                            @Override
                            public void onRequestSuccess(TutorInvitation data) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // Only a successful create marks the invitation active; its error
                                // and network branches leave it false.
                                haveActivatedTutorInvitation = true;
                                stopRefreshing();
                            }
                        }, new ApiCallbacks.ErrorListener() {
                            @Override
                            public void onRequestError(int reqType, ErrorData errorData) {
                                if (getActivity() == null) {
                                    return;
                                }
                                stopRefreshing();
                            }
                        }, new ApiCallbacks.NetErrorListener() {
                            @Override
                            public void onNetError(String reqType) {
                                if (getActivity() == null) {
                                    return;
                                }
                                stopRefreshing();
                            }
                        });
                    } else {
                        stopRefreshing();
                    }
                }
            }, new ApiCallbacks.NetErrorListener() {
                @Override
                public void onNetError(String reqType) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A network failure on the first fetch behaves like a non-404 error: spinner
                    // off and no state change.
                    stopRefreshing();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("invite_friends");
    }

    @Override
    public void onClick(View view) {
        // Returns without acting when ClickGuard.canClick() is false, which filters out repeated
        // taps.
        if (!ClickGuard.canClick()) {
            return;
        }
        // The two share cases differ only in which share method they call; both send the same
        // tracking event and properties.
        switch (view.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            case R.id.relative_layout_we_chat:
                // Sharing is silently skipped until the server invitation exists, so the shared
                // link never points at a missing invitation.
                if (haveActivatedTutorInvitation) {
                    shareToFriends(getActivity(), DEFAULT_TUTOR_INVITATION);
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("ui", "" + ",support");
                    properties.put("action", "invite");
                    EventTracker2.trackEvent(getActivity(), "后援团邀请按钮点击", properties);
                }
                break;
            case R.id.relative_layout_circle_of_friends:
                if (haveActivatedTutorInvitation) {
                    shareToCircleOfFriends(getActivity(), DEFAULT_TUTOR_INVITATION);
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("ui", "" + ",support");
                    properties.put("action", "invite");
                    EventTracker2.trackEvent(getActivity(), "后援团邀请按钮点击", properties);
                }
                break;
            default:
                break;
        }
    }

    public void shareToFriends(Activity activity, String content) {
        EventTracker.trackEvent(activity, "relationship_weixin");
        // The link is plain http to the domain stored under "apidomain", then /mentor/, the tutor
        // id and /recommend/. Its utm_source of wx separates it from the timeline share.
        String shareUrl = "http://" + PreferenceStore.getInstance().getString("apidomain") + "/mentor/" + UserManager.getInstance().getTutorId() + "/recommend/?utm_source=wx&utm_medium=android&utm_campaign=support";
        String imageUrl = UserManager.getInstance().getAvatarUrl();
        ShareHelper shareHelper = new ShareHelper();
        // Passes a fixed title plus the invitation text as the description, together with the
        // avatar URL and the logo drawable.
        shareHelper.share(activity, "在行|你的私人智库", content, shareUrl, imageUrl, null, R.drawable.logo_share);
    }

    public void shareToCircleOfFriends(Activity activity, String content) {
        EventTracker.trackEvent(activity, "relationship_pengyou");
        // Same link as shareToFriends except utm_source is wx_timeline, so the two share targets
        // can be told apart in analytics.
        String shareUrl = "http://" + PreferenceStore.getInstance().getString("apidomain") + "/mentor/" + UserManager.getInstance().getTutorId() + "/recommend/?utm_source=wx_timeline&utm_medium=android&utm_campaign=support";
        String imageUrl = UserManager.getInstance().getAvatarUrl();
        ShareHelper shareHelper = new ShareHelper();
        // Calls the share overload without the separate title, so the invitation text comes first
        // among the text arguments.
        shareHelper.share(activity, content, shareUrl, imageUrl, null, R.drawable.logo_share);
    }

}

/*
 * Shows the user's invitation reward screen: how many people signed up, the reward earned, the
 * coupon amounts, and the list of invited users. All of it is reloaded from CouponRepository every
 * time the fragment resumes. retrieveCouponViaInvitation shows a spinner and fills the views and
 * the shared fields from the response, and stopRefreshing hides the spinner and clears the busy
 * flag after a short delay. The invitation button's enabled state follows the response's is_used
 * flag. Tapping it opens an animated share dialog whose three targets build their messages from
 * the fish denomination and url stored by the last successful load.
 */
package com.veltadex.mentor.ui.fragment.usercoupon;

import android.app.Activity;
import android.text.Html;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.api.CouponRepository;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;

public final class UserCouponInvitationFragment extends com.veltadex.mentor.common.view.fragment.BaseFragment implements
        android.view.View.OnClickListener {

    /**
     * HTML templates rendered through Html.fromHtml after String.format fills each %d, so every
     * placeholder must receive an int argument.
     */
    private static final String STR_SIGNUP_COUNT = "<font color=\"#595959\">成功邀请%d人</font>";
    private static final String STR_REWARD = "<font color=\"#595959\">获得</font><font color=\"#f85f48\"><b>%d</b></font><font color=\"#f85f48\">元</font><font color=\"#595959\">奖励</font>";
    /**
     * Same markup as STR_REWARD with dashes in place of the number, shown until the first response
     * arrives.
     */
    private static final String STR_REWARD_DEFAULT = "<font color=\"#595959\">获得</font><font color=\"#f85f48\"><b>--</b></font><font color=\"#f85f48\">元</font><font color=\"#595959\">奖励</font>";
    /**
     * Used when both denominations are equal, so it has a single %d; the second argument passed by
     * String.format is ignored.
     */
    private static final String STR_COUPON_DENOMINATION_1 = "<font color=\"#595959\">邀请好友注册「知遇」</font><br/><font color=\"#595959\">你和好友都可以获得</font><font color=\"#f85f48\"><b>%d</b></font><font color=\"#f85f48\">元</font><font color=\"#595959\">礼券</font>";
    private static final String STR_COUPON_DENOMINATION_2 = "<font color=\"#595959\">邀请好友注册「知遇」</font><br/><font color=\"#595959\">你可以获得%d元礼券</font><br/><font color=\"#595959\">你的好友可获得%d元礼券</font>";

    android.widget.TextView text_view_signup_count, text_view_reward;
    android.widget.TextView text_view_coupon_denomination;
    android.widget.TextView text_view_invitation;
    private android.widget.ListView list_view_invited_users;

    java.util.List<com.veltadex.mentor.model.CouponViaInvitation.User> userList;
    com.veltadex.mentor.ui.adapter.InviteUserListAdapter inviteUserListAdapter;

    /**
     * isUsed mirrors the response's is_used flag and drives whether the invitation button is
     * enabled; isRetrievingData blocks a second request while one is in flight.
     */
    boolean isUsed, isRetrievingData;
    /**
     * Both fields are set only by a successful response with a non-null body, and the share
     * handlers read them; url is null until then.
     */
    int fish_coupon_denomination;
    String url;
    private android.os.Handler handler;

    public static UserCouponInvitationFragment newInstance() {
        UserCouponInvitationFragment fragment = new UserCouponInvitationFragment();

        return fragment;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so the delayed stop runnable posted from stopRefreshing runs
        // on the UI thread.
        handler = new android.os.Handler();
        isUsed = false;
        isRetrievingData = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_coupon_invitation;
    }

    @Override
    protected void initView(android.os.Bundle savedInstanceState) {
        text_view_signup_count = (android.widget.TextView) findViewById(R.id.text_view_signup_count);
        text_view_reward = (android.widget.TextView) findViewById(R.id.text_view_reward);
        // Placeholder reward text, visible until onRequestSuccess overwrites it.
        text_view_reward.setText(Html.fromHtml(STR_REWARD_DEFAULT));
        text_view_coupon_denomination = (android.widget.TextView) findViewById(R.id.text_view_coupon_denomination);
        text_view_invitation = (android.widget.TextView) findViewById(R.id.text_view_invitation);
        // isUsed is false here after onCreate, so the button starts disabled and becomes clickable
        // only when a response reports is_used as true.
        text_view_invitation.setEnabled(isUsed);
        setOnClickListener(R.id.image_view_back, this);
        text_view_invitation.setOnClickListener(this);
        list_view_invited_users = (android.widget.ListView) findViewById(R.id.list_view_invited_users);
        // The adapter keeps this same list instance, so later loads clear and refill it in place
        // rather than replacing it.
        userList = new java.util.ArrayList<com.veltadex.mentor.model.CouponViaInvitation.User>();
        inviteUserListAdapter = new com.veltadex.mentor.ui.adapter.InviteUserListAdapter(userList);
        list_view_invited_users.setAdapter(inviteUserListAdapter);
        initLoadingView();
    }

    /********************************************************************************
     * 处理loading动画
     *******************************************************************************/
    private android.widget.ImageView loadingImageView;
    private android.view.animation.Animation operatingAnimation;

    private void initLoadingView() {
        // rootView comes from the base fragment, so this must run after the layout has been
        // inflated, which is why initView calls it last.
        loadingImageView = (android.widget.ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(android.view.View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(android.view.View.GONE);
    }

    /**
     * Waits 500 ms before hiding the spinner and clearing isRetrievingData. A new request can only
     * start after that runnable runs; the optional callback runs afterwards and may be null.
     */
    private void stopRefreshing(final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                isRetrievingData = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500);
    }

    final void stopRefreshing() {
        stopRefreshing(null);
    }

    @Override
    public void onClick(android.view.View v) {
        // The handling runs only when ClickGuard.canClick() returns true.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.text_view_invitation:
                    showShareDialog(getActivity());
                    EventTracker2.onEvent(v.getContext(), "点击邀请好友");
                    break;
            }
        }
    }

    /**
     * Builds a full-screen dialog with three share targets that pop in one after another, and a
     * tap anywhere else on the layout closes it.
     */
    public void showShareDialog(final Activity activity) {

        final android.app.Dialog dialog = new android.app.AlertDialog.Builder(activity).create();
        final android.view.View view;

        view = activity.getLayoutInflater().inflate(R.layout.dialog_share, null);

        // Each target scales from 0 to 1 around its own centre over 500 ms; a separate animation
        // object is needed per view.
        final android.view.animation.ScaleAnimation weiboAnimation = new android.view.animation.ScaleAnimation(0.0f, 1.0f, 0.0f,
                1.0f, android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        weiboAnimation.setDuration(500);
        final android.view.animation.ScaleAnimation weixinAnimation = new android.view.animation.ScaleAnimation(0.0f, 1.0f, 0.0f,
                1.0f, android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        weixinAnimation.setDuration(500);
        final android.view.animation.ScaleAnimation pengyouquanAnimation = new android.view.animation.ScaleAnimation(0.0f, 1.0f,
                0.0f, 1.0f, android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pengyouquanAnimation.setDuration(500);
        view.findViewById(R.id.weixin_share).setVisibility(android.view.View.VISIBLE);
        view.findViewById(R.id.weixin_share).setAnimation(weixinAnimation);
        weixinAnimation.startNow();
        // The posts are staggered: weixin starts at once, pengyouquan after 200 ms, and weibo 200
        // ms after that, so about 400 ms in.
        new android.os.Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                view.findViewById(R.id.pengyouquan_share).setAnimation(pengyouquanAnimation);
                view.findViewById(R.id.pengyouquan_share).setVisibility(android.view.View.VISIBLE);
                pengyouquanAnimation.startNow();
                new android.os.Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        view.findViewById(R.id.weibo_share).setAnimation(weiboAnimation);
                        view.findViewById(R.id.weibo_share).setVisibility(android.view.View.VISIBLE);
                        weiboAnimation.startNow();
                    }
                }, 200);
            }
        }, 200);
        view.findViewById(R.id.weibo_share).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // The campaign tag is invite_hj for mentors and invite_stu otherwise. The tracking
                // query is joined with '&' when url already holds a '?', and with '?' otherwise,
                // so a url with query a=1 becomes a=1&utm_source=weibo and so on.
                if (UserManager.getInstance().isMentor())
                    new com.veltadex.mentor.util.ShareHelper().shareToWeibo(activity, "我在 @知遇 上发现了好多行业大牛、生活家，能得到和这些行家一对一面对面的交谈机会，感觉棒棒的！推荐你也来！用我的邀请码注册，立得" + fish_coupon_denomination + "元礼券～ " + url + (url.contains("?") ? "&" : "?") + "utm_source=weibo&utm_medium=android&utm_campaign=invite_hj", null, null, -1);
                else
                    new com.veltadex.mentor.util.ShareHelper().shareToWeibo(activity, "我在 @知遇 上发现了好多行业大牛、生活家，能得到和这些行家一对一面对面的交谈机会，感觉棒棒的！推荐你也来！用我的邀请码注册，立得" + fish_coupon_denomination + "元礼券～ " + url + (url.contains("?") ? "&" : "?") + "utm_source=weibo&utm_medium=android&utm_campaign=invite_stu", null, null, -1);

                EventTracker2.onEvent(view.getContext(), "选择某种邀请方式", new ParamsBuilder().put("channel", "weibo").build());
            }
        });
        view.findViewById(R.id.weixin_share).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Same mentor/other split and query joining as the weibo target, with utm_source
                // set to wx and the share logo drawable attached.
                if (UserManager.getInstance().isMentor())
                    new com.veltadex.mentor.util.ShareHelper().shareToWeixin(activity,
                            "送你" + fish_coupon_denomination + "元「知遇」约见礼券", "在这个经验交谈平台发现了很多有意思的人，邀你来看看，一起涨姿势！", url
                                    + (url.contains("?") ? "&" : "?") + "utm_source=wx&utm_medium=android&utm_campaign=invite_hj", null, null, R.drawable.logo_share);
                else
                    new com.veltadex.mentor.util.ShareHelper().shareToWeixin(activity,
                            "送你" + fish_coupon_denomination + "元「知遇」约见礼券", "在这个经验交谈平台发现了很多有意思的人，邀你来看看，一起涨姿势！", url
                                    + (url.contains("?") ? "&" : "?") + "utm_source=wx&utm_medium=android&utm_campaign=invite_stu", null, null, R.drawable.logo_share);

                EventTracker2.onEvent(view.getContext(), "选择某种邀请方式", new ParamsBuilder().put("channel", "weixin").build());
            }
        });
        view.findViewById(R.id.pengyouquan_share).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                // Timeline share carries the same denomination text, with utm_source set to
                // wx_timeline.
                if (UserManager.getInstance().isMentor())
                    new com.veltadex.mentor.util.ShareHelper().shareToTimeline(activity, "来「知遇」，约个行家聊一聊，" + fish_coupon_denomination + "元学费拿去，不用找了！",
                            url + (url.contains("?") ? "&" : "?") + "utm_source=wx_timeline&utm_medium=android&utm_campaign=invite_hj", null, null, R.drawable.logo_share);
                else
                    new com.veltadex.mentor.util.ShareHelper().shareToTimeline(activity, "来「知遇」，约个行家聊一聊，" + fish_coupon_denomination + "元学费拿去，不用找了！",
                            url + (url.contains("?") ? "&" : "?") + "utm_source=wx_timeline&utm_medium=android&utm_campaign=invite_stu", null, null, R.drawable.logo_share);

                EventTracker2.onEvent(view.getContext(), "选择某种邀请方式", new ParamsBuilder().put("channel", "timeline").build());
            }
        });
        // The dialog's root layout fills the window, so a tap outside the three share targets
        // lands here and closes the dialog.
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }

        });
        dialog.setCanceledOnTouchOutside(true);
        // show() must come first because the dialog builds its window content when it is shown;
        // setting the content view afterwards replaces that default content.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(android.view.Gravity.FILL);
    }

    private void retrieveCouponViaInvitation() {
        // A request is skipped while the flag is set, for example when onResume fires again before
        // the previous load's delayed stop has run.
        if (!isRetrievingData) {
            isRetrievingData = true;
            beginAnimation();
            // The repository is given the current activity before every request.
            CouponRepository.getInstance().init(getActivity());
            CouponRepository.getInstance().retrieveCouponViaInvitation(new RequestCallback<com.veltadex.mentor.model.CouponViaInvitation>() {
                @Override
                public void onRequestSuccess(com.veltadex.mentor.model.CouponViaInvitation coupon) {
                    // getActivity() is null once the fragment is detached, so no views are touched
                    // and the spinner is not stopped from this callback.
                    if (getActivity() != null) {
                        if (coupon != null) {
                            text_view_signup_count.setText(Html.fromHtml((String.format(STR_SIGNUP_COUNT, coupon.getSignup_count()))));
                            text_view_reward.setText(Html.fromHtml(String.format(STR_REWARD, coupon.getReward())));
                            // Chooses the template by comparing the two amounts: 20 and 20 uses
                            // the single-amount text showing 20, while 30 and 20 uses the two-line
                            // text showing 30 for the user and 20 for the friend.
                            if (coupon.getAngler_coupon_denomination() == coupon.getFish_coupon_denomination()) {
                                text_view_coupon_denomination.setText(Html.fromHtml(String.format(STR_COUPON_DENOMINATION_1, coupon.getAngler_coupon_denomination(), coupon.getFish_coupon_denomination())));
                            } else {
                                text_view_coupon_denomination.setText(Html.fromHtml(String.format(STR_COUPON_DENOMINATION_2, coupon.getAngler_coupon_denomination(), coupon.getFish_coupon_denomination())));
                            }
                            // The button's enabled state follows the server flag on every
                            // successful load, so it can switch back to disabled.
                            isUsed = coupon.is_used();
                            text_view_invitation.setEnabled(isUsed);
                            fish_coupon_denomination = coupon.getFish_coupon_denomination();
                            url = coupon.getUrl();
                            // The list is cleared even when the response has no invited users, so
                            // stale rows from an earlier load disappear after the notify call.
                            userList.clear();
                            if (coupon.getInvited_users() != null) {
                                userList.addAll(coupon.getInvited_users());
                            }
                            inviteUserListAdapter.notifyDataSetChanged();
                        }
                        // Runs even for a null body, leaving the previous or default texts in
                        // place while still ending the loading state.
                        stopRefreshing();
                    }
                }

                @Override
                public void onRequestError(int code, ErrorData errorData) {
                    // A server error only ends the loading state; no message is shown.
                    if (getActivity() != null) {
                        stopRefreshing();
                    }
                }

                @Override
                public void onNetError(String message) {
                    if (getActivity() != null) {
                        // A network failure shows the shared network-error message before ending
                        // the loading state.
                        NetworkErrorHandler.showNetworkError((android.content.Context) getActivity());
                        stopRefreshing();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, and the data is refetched on every
        // resume.
        com.umeng.analytics.MobclickAgent.onPageStart("user-coupon-invitation");
        retrieveCouponViaInvitation();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("user-coupon-invitation");
    }

}

/*
 * Drives an account settings screen that shows whether a mobile number, a Weixin account and a
 * Weibo account are bound, offers a set-or-modify password entry, and logs the user out.
 * updateView fills each row from UserAccountStore and then refreshes the password row, which may
 * need a server query to choose its label. Clicks either hand work to other screens through
 * MessageCenter or run a Weixin or Weibo authorize-then-bind flow. On a successful bind or unbind,
 * updateUserInformation reloads the user from the server and calls updateView again. Tapping the
 * title enough times flips an in-memory debugMode, which exposes unbinding of bound third-party
 * accounts.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.PasswordApi;
import com.veltadex.mentor.api.ThirdPartyAuthApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageDispatcher.MessageType;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.feature.user.data.local.UserAccountStore;
import com.veltadex.mentor.feature.user.data.local.UserSessionStore;
import com.veltadex.mentor.feature.weibo.WeiboAuth;
import com.veltadex.mentor.feature.weixin.WeixinAuth;
import com.veltadex.mentor.model.response.BindAccountResp;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.QueryPasswordResp;
import com.veltadex.mentor.util.EventTracker;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public final class EditUserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The check in onClick is strictly greater-than and the counter goes up first, so the 11th
     * counted title tap toggles debug mode and resets the count to 0.
     */
    private static final int MIN_CLICK_COUNT = 10;

    /**
     * Both password labels are written to the button by updatePasswordRelatedViews and read back
     * in onClick to pick the message to send, so the text is also the state.
     */
    private static final String TEXT_SET_PASSWORD = "设置手机登录密码";

    private static final String TEXT_MODIFY_PASSWORD = "修改手机登录密码";

    /**
     * viewIds and itemNames are parallel arrays, and updateView fills itemStrs in the same order
     * (mobile, Weixin, Weibo), so index i names the same row in all three.
     */
    private Integer[] viewIds = {R.id.item_user_mobile, R.id.item_user_weixin, R.id.item_user_weibo};

    private String[] itemNames = {"手机号码", "微信", "微博"};

    /**
     * Lives only in this fragment instance. When true, bound third-party rows show an unbind
     * action and clicking them calls unbindAccount.
     */
    private boolean debugMode = false;

    private int clickCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // updateView looks up child views under rootView, so it runs only after super.onCreateView
        // has returned the built view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        updateView();
        return view;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_edit_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every clickable item is routed to this fragment's onClick, which tells them apart by
        // view id.
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_title).setOnClickListener(this);
        for (int viewId : viewIds) {
            rootView.findViewById(viewId).setOnClickListener(this);
        }
        rootView.findViewById(R.id.text_view_set_or_modify_password).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_logout).setOnClickListener(this);
        rootView.findViewById(R.id.weibo_underline).setVisibility(View.VISIBLE);
    }

    /**
     * Bound third-party rows never show the account itself, only a bound label. An empty or null
     * store value counts as unbound, because TextUtils.isEmpty treats both alike.
     */
    final void updateView() {
        String[] itemStrs = new String[3];
        itemStrs[0] = UserAccountStore.getInstance().getMobile();
        itemStrs[1] = UserAccountStore.getInstance().getWeixinAccount();
        itemStrs[2] = UserAccountStore.getInstance().getWeiboAccount();
        for (int i = 0; i < viewIds.length; i++) {
            // The case is chosen by view id, not by index, so reordering viewIds needs the
            // matching reorder of itemNames and of the itemStrs assignments above.
            switch (viewIds[i]) {
                case R.id.item_user_mobile:
                    // An empty mobile number is replaced by the unbound label and drawn in the
                    // highlight colour. A bound number is shown as stored, in the normal colour.
                    if (TextUtils.isEmpty(itemStrs[i])) {
                        itemStrs[i] = "未绑定";
                        TextView textViewSecond = (TextView) rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_value);
                        textViewSecond.setTextColor(getResources().getColor(R.color.color_f85f48));
                    } else {
                        TextView textViewSecond = (TextView) rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_value);
                        textViewSecond.setTextColor(getResources().getColor(R.color.color_595959));
                    }
                    // The edit icon on the mobile row is shown whether or not a number is bound,
                    // since clicking that row always starts mobile verification.
                    rootView.findViewById(viewIds[i]).findViewById(R.id.image_view_edit).setVisibility(View.VISIBLE);
                    break;
                case R.id.item_user_weixin:
                case R.id.item_user_weibo:
                    TextView textViewSecond = (TextView) rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_value);
                    // Third-party value text uses one fixed colour whether bound or not; only the
                    // action text beside it changes.
                    textViewSecond.setTextColor(getResources().getColor(R.color.color_b3b3b3));
                    if (TextUtils.isEmpty(itemStrs[i])) {
                        itemStrs[i] = "未绑定";
                        rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_edit).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_edit)).setText("去绑定");
                    } else {
                        itemStrs[i] = "已绑定";
                        if (debugMode) {
                            rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_edit).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_edit)).setText("解除绑定");
                        } else {
                            // INVISIBLE rather than GONE keeps the row's layout width the same as
                            // when the action is shown.
                            rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_edit).setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }
            ((TextView) rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_name)).setText(itemNames[i]);
            ((TextView) rootView.findViewById(viewIds[i]).findViewById(R.id.text_view_value)).setText(itemStrs[i]);
        }
        // Runs on every redraw, so the password row follows any change in login type or bound
        // mobile.
        updatePasswordRelatedViews();
    }

    /**
     * Three outcomes. For a mobile login the row is shown with the modify label at once. For a
     * Weixin or Weibo login with a bound mobile, the server is asked and the row appears only if
     * that query succeeds. In every other case the row stays hidden.
     */
    private void updatePasswordRelatedViews() {
        final View linearLayoutSetOrModifyPassword = rootView.findViewById(R.id.linear_layout_set_or_modify_password);
        final TextView textViewSetOrModifyPassword = (TextView) rootView.findViewById(R.id.text_view_set_or_modify_password);
        // Hiding first means a row shown by an earlier call disappears if the login state no
        // longer qualifies, or until the server query comes back.
        linearLayoutSetOrModifyPassword.setVisibility(View.GONE);
        // PasswordApi is a shared singleton, so it is pointed at the current activity before each
        // query.
        PasswordApi.getInstance().setActivity(getActivity());
        if (UserManager.getInstance().isMobileLogin()) {
            linearLayoutSetOrModifyPassword.setVisibility(View.VISIBLE);
            textViewSetOrModifyPassword.setText(TEXT_MODIFY_PASSWORD);
        } else if ((UserManager.getInstance().isWeixinLogin() || UserManager.getInstance().isWeiboLogin())
                && UserManager.getInstance().hasMobile()) {
            /* 询问服务器是否已设置密码 */
            PasswordApi.getInstance().queryPassword(new ApiCallbacks.SuccessListener<QueryPasswordResp>() {
                @Override
                public void onRequestSuccess(QueryPasswordResp queryPasswordResp) {
                    linearLayoutSetOrModifyPassword.setVisibility(View.VISIBLE);
                    // If the reply says a password exists, a Weixin user sees the modify label;
                    // otherwise the set label. Both lead to different messages in onClick.
                    if (queryPasswordResp.isHas_password()) {
                        textViewSetOrModifyPassword.setText(TEXT_MODIFY_PASSWORD);
                    } else {
                        textViewSetOrModifyPassword.setText(TEXT_SET_PASSWORD);
                    }
                }
            }, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickGuard are dropped entirely, including title taps, which then do
        // not count toward the debug toggle.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.text_view_title:
                    clickCount++;
                    if (clickCount > MIN_CLICK_COUNT) {
                        clickCount = 0;
                        debugMode = !debugMode;
                        if (debugMode) {
                            showToast("开启debug模式！");
                        } else {
                            showToast("关闭debug模式！");
                        }
                        // Redraw at once so the unbind actions appear or vanish on the third-party
                        // rows.
                        updateView();
                    }
                    break;
                case R.id.item_user_mobile:
                    // The bundle's type 0 travels with verify_mobile to the main activity, which
                    // handles the verification screen.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    Message message = Message.obtain();
                    message.what = MessageType.verify_mobile.getValue();
                    message.setData(bundle);
                    MessageCenter.getInstance().sendMessage(MessageCenter.Target.MAIN_ACTIVITY, message);
                    break;
                case R.id.item_user_weixin:
                    // An unbound account starts the bind flow. A bound account is unbound only in
                    // debug mode; otherwise the click does nothing.
                    if (TextUtils.isEmpty(UserAccountStore.getInstance().getWeixinAccount())) {
                        EventTracker.onEvent(getActivity(), "个人中心绑定微博或微信", new ParamsBuilder()
                                .put("channel", "weixin")
                                .build());
                        // The Weixin callback supplies an authorization code and openId, which
                        // bindAccount sends to the server. Only after that succeeds does the
                        // screen refresh and record the success event.
                        WeixinAuth.getInstance().authorize(new WeixinAuth.WeixinUserInfoListener() {
                            @Override
                            public void requestUserInfo(String code, final String openId, final String nickName, String headImgUrl) {
                                ThirdPartyAuthApi.getInstance().setActivity(getActivity());
                                ThirdPartyAuthApi.getInstance().bindAccount("weixin", code, openId, new ApiCallbacks.SuccessListener<BindAccountResp>() {
                                    @Override
                                    public void onRequestSuccess(BindAccountResp bindAccountResp) {
                                        // The captured nickName appears only in the toast; the row
                                        // itself shows only the bound label.
                                        showToast("绑定微信\"" + nickName + "\"成功！");
                                        updateUserInformation();
                                        EventTracker.onEvent(getActivity(), "个人中心绑定微博或微信成功", new ParamsBuilder()
                                                .put("channel", "weixin")
                                                .build());
                                    }
                                }, null, null);
                            }
                        });
                    } else {
                        if (debugMode) {
                            ThirdPartyAuthApi.getInstance().setActivity(getActivity());
                            ThirdPartyAuthApi.getInstance().unbindAccount("weixin", new ApiCallbacks.SuccessListener<Object>() {
                                @Override
                                public void onRequestSuccess(Object o) {
                                    updateUserInformation();
                                }
                            }, null, null);
                        }
                    }
                    break;
                case R.id.item_user_weibo:
                    if (TextUtils.isEmpty(UserAccountStore.getInstance().getWeiboAccount())) {
                        EventTracker.onEvent(getActivity(), "个人中心绑定微博或微信", new ParamsBuilder()
                                .put("channel", "weibo")
                                .build());
                        // Mirrors the Weixin flow, but the Weibo uid takes the place of the openId
                        // in bindAccount, and the screen name is used for the toast.
                        WeiboAuth.authorize(getActivity(), new WeiboAuth.WeiboUserInfoListener() {
                            @Override
                            public void requestUserInfo(String code, final String uid, final String screenName, String profileImageUrl, String url) {
                                ThirdPartyAuthApi.getInstance().setActivity(getActivity());
                                ThirdPartyAuthApi.getInstance().bindAccount("weibo", code, uid, new ApiCallbacks.SuccessListener<BindAccountResp>() {
                                    @Override
                                    public void onRequestSuccess(BindAccountResp bindAccountResp) {
                                        showToast("绑定微博\"" + screenName + "\"成功！");
                                        updateUserInformation();
                                        EventTracker.onEvent(getActivity(), "个人中心绑定微博或微信成功", new ParamsBuilder()
                                                .put("channel", "weibo")
                                                .build());
                                    }
                                }, null, null);
                            }
                        });
                    } else {
                        if (debugMode) {
                            ThirdPartyAuthApi.getInstance().setActivity(getActivity());
                            ThirdPartyAuthApi.getInstance().unbindAccount("weibo", new ApiCallbacks.SuccessListener<Object>() {
                                @Override
                                public void onRequestSuccess(Object o) {
                                    updateUserInformation();
                                }
                            }, null, null);
                        }
                    }
                    break;
                case R.id.text_view_set_or_modify_password:
                    // The action is chosen by the label currently on the button, so it depends on
                    // updatePasswordRelatedViews having set one of the two constants; any other
                    // text sends nothing.
                    String textSetOrModifyPassword = ((TextView) rootView.findViewById(R.id.text_view_set_or_modify_password)).getText().toString();
                    if (TEXT_SET_PASSWORD.equals(textSetOrModifyPassword)) {
                        MessageCenter.getInstance().sendMessage(MessageCenter.Target.MAIN_ACTIVITY, MessageType.SET_PASSWORD);
                    } else if (TEXT_MODIFY_PASSWORD.equals(textSetOrModifyPassword)) {
                        MessageCenter.getInstance().sendMessage(MessageCenter.Target.MAIN_ACTIVITY, MessageType.MODIFY_PASSWORD);
                    }
                    break;
                case R.id.text_view_logout:
                    // Other screens are told to log out, refresh their lists and hide the list tab
                    // before this fragment leaves and the local session is cleared.
                    MessageCenter.getInstance().sendMessage(MessageCenter.Target.FRAGMENT_PERSONAL_CENTER, MessageType.LOGOUT);
                    MessageCenter.getInstance().sendMessage(MessageCenter.Target.FRAGMENT_DISCOVERY, MessageType.MANDATORY_REFRESH_DISCOVERY_LIST);
                    MessageCenter.getInstance().sendMessage(MessageCenter.Target.FRAGMENT_FREE_TIME_LIST, MessageType.REFRESH_DATA_LIST);
                    MessageCenter.getInstance().sendMessage(MessageCenter.Target.FRAGMENT_MAIN_VIEW, MessageType.HIDE_ZHI_LIST_TAB);
                    back();
                    // Session and account stores are cleared and UserManager logged out before the
                    // push alias update is requested, so that message is always the last step.
                    UserSessionStore.getInstance().clear();
                    UserAccountStore.getInstance().clear();
                    UserManager.getInstance().logout();
                    MessageCenter.getInstance().sendMessage(MessageCenter.Target.MAIN_ACTIVITY, MessageType.UPDATE_JPUSH_ALIAS_AND_TAGS);
                    break;
            }
        }
    }

    /**
     * Toasts can be requested from network callbacks that arrive after the fragment is detached,
     * when getActivity returns null; those toasts are skipped.
     */
    final void showToast(String string) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the user from the server; success redraws the screen. A 401 asks the main activity
     * to refresh the access token, and any other error is ignored here.
     */
    final void updateUserInformation() {
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().refreshUserInfo(new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 userInfo2) {
                // As in showToast, a reply after the fragment was detached is skipped; the view is
                // drawn afresh from the stores when the screen is opened again.
                if (getActivity() != null) {
                    updateView();
                }
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                if (401 == statusCode) {
                    MessageCenter.getInstance().sendMessage(MessageCenter.Target.MAIN_ACTIVITY, MessageType.REFRESH_ACCESS_TOKEN);
                }
            }
        }, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for this screen is paired with onPause under the same "edituser" name, so
        // the two calls must keep matching names.
        MobclickAgent.onPageStart("edituser");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("edituser");
    }

}

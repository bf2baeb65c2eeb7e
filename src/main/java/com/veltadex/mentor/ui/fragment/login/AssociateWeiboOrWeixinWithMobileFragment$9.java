package com.veltadex.mentor.ui.fragment.login;

import android.content.Context;

import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.ErrorFieldData;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;

import java.util.List;

/**
 * Handles the request that binds the mobile number; on success it logs in with the same
 * credentials.
 */
class AssociateWeiboOrWeixinWithMobileFragment$9 implements RequestCallback<UserInfo2> {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment this$0;
    final /* synthetic */ Callback val$callback;

    AssociateWeiboOrWeixinWithMobileFragment$9(AssociateWeiboOrWeixinWithMobileFragment this$0, Callback callback) {
        this.this$0 = this$0;
        this.val$callback = callback;
    }

    public void onRequestSuccess(UserInfo2 response) {
        if (this.this$0.getActivity() != null) {
            this.this$0.showShortToast("绑定手机成功！");
            // Success is tracked only for the weibo and weixin approaches; any other value of
            // `auth_approach` records nothing.
            if ("weibo".equals(this.this$0.auth_approach)) {
                EventTracker2.trackEvent(this.this$0.getContext(), "绑定手机-绑定成功", new ParamsBuilder().put("channel", "weibo").put("when", this.this$0.source).put("is_new", "t").build());
            } else if ("weixin".equals(this.this$0.auth_approach)) {
                EventTracker2.trackEvent(this.this$0.getContext(), "绑定手机-绑定成功", new ParamsBuilder().put("channel", "weixin").put("when", this.this$0.source).put("is_new", "t").build());
            }
            // The activity is set before `login` is called.
            UserManager.getInstance().setActivity(this.this$0.getActivity());
            // `val$callback` is not run here; it reaches the caller through $9$1 via
            // `getUserInfo`, or through $9$2 or $9$3 on failure.
            UserManager.getInstance().login(this.this$0.auth_approach, this.this$0.identity, this.this$0.password,
                    new AssociateWeiboOrWeixinWithMobileFragment$9$1(this),
                    new AssociateWeiboOrWeixinWithMobileFragment$9$2(this),
                    new AssociateWeiboOrWeixinWithMobileFragment$9$3(this));
        }
    }

    public void onRequestError(int code, ErrorData error) {
        // Starts as the server's message and is replaced by the hint text when a known code
        // matches; either way it becomes the "reason" tracked below.
        String exception_message = null;
        if (this.this$0.getActivity() != null) {
            if (error != null) {
                exception_message = error.getMessage();
            }
            // Each `break` in this switch leaves it, and the failure is still tracked and the
            // callback run below.
            switch (code) {
                case 422:
                    if (error == null) {
                        break;
                    }
                    String error_code = error.getCode();
                    if ("parameter_error".equals(error_code)) {
                        List<ErrorFieldData> errorFieldDatas = error.getErrors();
                        if (errorFieldDatas != null) {
                            int size = errorFieldDatas.size();
                            for (int i = 0; i < size; i++) {
                                String str = errorFieldDatas.get(i).getCode();
                                if ("weibo_already_exists".equals(str)) {
                                    this.this$0.setAssociateErrorHint("该微博账号已经绑定手机！");
                                    exception_message = "该微博账号已经绑定手机！";
                                    // This `break` leaves only the for loop, so at most one hint
                                    // is set; the `break` after the loop then leaves the switch.
                                    break;
                                } else if ("weixin_already_exists".equals(str)) {
                                    this.this$0.setAssociateErrorHint("该微信账号已经绑定手机！");
                                    exception_message = "该微信账号已经绑定手机！";
                                    break;
                                } else if ("must_be_an_mobile_number".equals(str)) {
                                    this.this$0.setAssociateErrorHint("手机格式不正确！");
                                    exception_message = "手机格式不正确！";
                                    break;
                                }
                            }
                            break;
                        }
                    } else if ("verification_code_timeout".equals(error_code) || "verification_code_used".equals(error_code) || "verification_code_expired".equals(error_code) || "verification_code_error".equals(error_code)) {
                        this.this$0.setAssociateErrorHint("验证码错误或无效，请重新输入或获取");
                        exception_message = "验证码错误或无效，请重新输入或获取";
                        break;
                    } else if ("phone_bound".equals(error.getCode())) {
                        if ("weibo".equals(this.this$0.auth_approach)) {
                            this.this$0.setAssociateErrorHint("该手机已经绑定其他微博账号！");
                            exception_message = "该手机已经绑定其他微博账号！";
                        } else if ("weixin".equals(this.this$0.auth_approach)) {
                            this.this$0.setAssociateErrorHint("该手机已经绑定其他微信账号！");
                            exception_message = "该手机已经绑定其他微信账号！";
                        }
                    }
                    break;
                default:
                    break;
            }
            // Failures are tracked for every code, including ones that set no hint, in which case
            // the reason may be null.
            if ("weibo".equals(this.this$0.auth_approach)) {
                EventTracker2.trackEvent(this.this$0.getContext(), "绑定手机-绑定失败", new ParamsBuilder().put("channel", "weibo").put("reason", exception_message).build());
            } else if ("weixin".equals(this.this$0.auth_approach)) {
                EventTracker2.trackEvent(this.this$0.getContext(), "绑定手机-绑定失败", new ParamsBuilder().put("channel", "weixin").put("reason", exception_message).build());
            }
            // The callback runs only after tracking, and never when the fragment is detached.
            if (this.val$callback != null) {
                this.val$callback.execute();
            }
        }
    }

    /**
     * The network error is shown before the callback runs; both are skipped when the fragment is
     * detached.
     */
    public void onNetError(String message) {
        if (this.this$0.getActivity() != null) {
            NetworkErrorHandler.showNetworkError((Context) this.this$0.getActivity());
            if (this.val$callback != null) {
                this.val$callback.execute();
            }
        }
    }
}

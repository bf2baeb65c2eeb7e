package com.veltadex.mentor.ui.fragment.login;

import android.content.Context;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.ErrorFieldData;
import com.veltadex.mentor.model.response.MobileVerificationCodeResp;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.VerificationCodeHelper;

import java.util.List;

/**
 * Handles the request for a verification code sent to `val$mobile`.
 */
class AssociateWeiboOrWeixinWithMobileFragment$8 implements RequestCallback<MobileVerificationCodeResp> {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment this$0;
    final /* synthetic */ String val$mobile;

    AssociateWeiboOrWeixinWithMobileFragment$8(AssociateWeiboOrWeixinWithMobileFragment this$0, String str) {
        this.this$0 = this$0;
        this.val$mobile = str;
    }

    public void onRequestSuccess(MobileVerificationCodeResp mobileVerificationCodeResp) {
        // A detached fragment has no views worth updating, so every handler here does nothing when
        // `getActivity()` is null.
        if (this.this$0.getActivity() != null) {
            this.this$0.send_mobile_verification_button.setVisibility(8);
            this.this$0.send_mobile_verification_hint.setText("60秒后可重新发送");
            this.this$0.send_mobile_verification_hint.setVisibility(0);
            // The 60000 ms total with 1000 ms ticks matches the 60-second hint set just above,
            // which stays shown until the first tick.
            new AssociateWeiboOrWeixinWithMobileFragment$8$1(this, 60000, 1000).start();
            VerificationCodeHelper.listenForVerificationCode(this.this$0, this.val$mobile, this.this$0.verificationCodeEditText);
        }
    }

    public void onRequestError(int code, ErrorData error) {
        if (this.this$0.getActivity() != null) {
            // Only 422 produces a hint; any other code returns silently.
            switch (code) {
                case 422:
                    if (error == null) {
                        return;
                    }
                    if ("parameter_error".equals(error.getCode())) {
                        List<ErrorFieldData> errorFieldDatas = error.getErrors();
                        if (errorFieldDatas != null) {
                            int length = errorFieldDatas.size();
                            // Stops at the first mobile-number error; other field codes show no
                            // hint.
                            for (int i = 0; i < length; i++) {
                                if ("must_be_an_mobile_number".equals(errorFieldDatas.get(i).getCode())) {
                                    this.this$0.setAssociateErrorHint("手机格式不正确！");
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    } else if ("too_times".equals(error.getCode())) {
                        this.this$0.setAssociateErrorHint("获取验证码次数超限，请稍候重试！");
                        return;
                    } else if ("too_frequent".equals(error.getCode())) {
                        this.this$0.setAssociateErrorHint("获取验证码太频繁，请稍候重试！");
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Only a generic network message is shown here, with no hint and no callback.
     */
    public void onNetError(String message) {
        if (this.this$0.getActivity() != null) {
            NetworkErrorHandler.showNetworkError((Context) this.this$0.getActivity());
        }
    }
}

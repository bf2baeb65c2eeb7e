package com.veltadex.mentor.ui.fragment.login;

import android.annotation.SuppressLint;
import android.widget.Button;
import android.widget.EditText;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.response.MobileVerificationCodeResp;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.VerificationCodeHelper;

/**
 * Runs once the server accepts a verification-code request for val$mobile. It locks the send
 * button and starts a 60-second resend countdown.
 */
class PhoneLoginOrRegisterFragment$13 implements ApiCallbacks.SuccessListener<MobileVerificationCodeResp> {
    final PhoneLoginOrRegisterFragment fragment;
    final String val$mobile;

    PhoneLoginOrRegisterFragment$13(PhoneLoginOrRegisterFragment phoneLoginOrRegisterFragment, String str) {
        this.fragment = phoneLoginOrRegisterFragment;
        this.val$mobile = str;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onRequestSuccess(MobileVerificationCodeResp mobileVerificationCodeResp) {
        // The button is disabled before the timer starts, so no second code can be requested
        // during the 60 s window.
        this.fragment.rootView.findViewById(R.id.button_send_verification).setClickable(false);
        ((Button) this.fragment.rootView.findViewById(R.id.button_send_verification)).setText("60秒后重新发送");
        EventTracker2.track(this.fragment.getActivity(), "获取验证码", new ParamsBuilder().add("when", this.fragment.source).build());
        // 60,000 ms in 1,000 ms steps gives about 60 label updates.
        new PhoneLoginOrRegisterFragment$13$1(this, 60000L, 1000L).start();
        VerificationCodeHelper.sendCode(this.fragment, this.val$mobile, (EditText) this.fragment.rootView.findViewById(R.id.edit_text_verification_code));
    }
}

package com.veltadex.mentor.ui.fragment.login;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.veltadex.mentor.R;

/**
 * Countdown that relabels the send-verification button on every tick and makes it clickable again
 * when the time runs out.
 */
class PhoneLoginOrRegisterFragment$13$1 extends CountDownTimer {
    final PhoneLoginOrRegisterFragment$13 this$1;

    PhoneLoginOrRegisterFragment$13$1(PhoneLoginOrRegisterFragment$13 this$1, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.this$1 = this$1;
    }

    /**
     * Integer division drops the fraction, so 59,400 ms left shows as 59.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        ((TextView) this.this$1.fragment.rootView.findViewById(R.id.button_send_verification)).setText(String.format("%s秒后重新发送", new Object[]{Long.valueOf(millisUntilFinished / 1000)}));
    }

    @Override
    public void onFinish() {
        ((Button) this.this$1.fragment.rootView.findViewById(R.id.button_send_verification)).setText("发送验证码");
        // This is the only place that re-enables the button after onRequestSuccess disabled it.
        this.this$1.fragment.rootView.findViewById(R.id.button_send_verification).setClickable(true);
    }
}

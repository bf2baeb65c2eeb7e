package com.veltadex.mentor.ui.fragment.login;

import android.os.CountDownTimer;

/**
 * Counts down until another verification code may be requested, then swaps the hint back to the
 * send button.
 */
class AssociateWeiboOrWeixinWithMobileFragment$8$1 extends CountDownTimer {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment$8 this$1;

    AssociateWeiboOrWeixinWithMobileFragment$8$1(AssociateWeiboOrWeixinWithMobileFragment$8 this$1, long x0, long x1) {
        super(x0, x1);
        this.this$1 = this$1;
    }

    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms left shows as 59.
        this.this$1.this$0.send_mobile_verification_hint.setText((millisUntilFinished / 1000) + "秒后可重新发送");
    }

    public void onFinish() {
        // 8 is View.GONE and 0 is View.VISIBLE, so the hint disappears and the send button
        // returns.
        this.this$1.this$0.send_mobile_verification_hint.setVisibility(8);
        this.this$1.this$0.send_mobile_verification_button.setVisibility(0);
    }
}

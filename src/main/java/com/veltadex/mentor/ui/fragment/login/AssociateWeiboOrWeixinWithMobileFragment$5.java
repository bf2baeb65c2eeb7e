package com.veltadex.mentor.ui.fragment.login;

import com.c.a.b.n;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.AvatarImageToken;

class AssociateWeiboOrWeixinWithMobileFragment$5 implements ApiCallbacks.SuccessListener<AvatarImageToken> {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment this$0;
    final /* synthetic */ Callback val$callback;

    AssociateWeiboOrWeixinWithMobileFragment$5(AssociateWeiboOrWeixinWithMobileFragment this$0, Callback callback) {
        this.this$0 = this$0;
        this.val$callback = callback;
    }

    /**
     * Passes the fragment's `tempFileName` and the token from this response to `n().a`, with $5$1
     * as the handler that later runs `val$callback`.
     */
    public void onRequestSuccess(AvatarImageToken response) {
        new n().a(this.this$0.tempFileName, null, response.getToken(), new AssociateWeiboOrWeixinWithMobileFragment$5$1(this), null);
    }
}

package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.api.ApiCallbacks;

class AssociateWeiboOrWeixinWithMobileFragment$7 implements ApiCallbacks.NetErrorListener {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment this$0;
    final /* synthetic */ Callback val$callback;

    AssociateWeiboOrWeixinWithMobileFragment$7(AssociateWeiboOrWeixinWithMobileFragment this$0, Callback callback) {
        this.this$0 = this$0;
        this.val$callback = callback;
    }

    /**
     * A network failure is treated like a request error: the callback still runs so the flow is
     * not left waiting.
     */
    public void onNetError(String message) {
        if (this.val$callback != null) {
            this.val$callback.execute();
        }
    }
}

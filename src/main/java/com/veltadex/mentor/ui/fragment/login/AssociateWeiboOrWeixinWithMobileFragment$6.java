package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.response.ErrorData;

class AssociateWeiboOrWeixinWithMobileFragment$6 implements ApiCallbacks.ErrorListener {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment this$0;
    final /* synthetic */ Callback val$callback;

    AssociateWeiboOrWeixinWithMobileFragment$6(AssociateWeiboOrWeixinWithMobileFragment this$0, Callback callback) {
        this.this$0 = this$0;
        this.val$callback = callback;
    }

    /**
     * An error still runs the callback so the caller can carry on without an avatar; a null
     * callback is skipped.
     */
    public void onRequestError(int code, ErrorData error) {
        if (this.val$callback != null) {
            this.val$callback.execute();
        }
    }
}

package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.response.ErrorData;

class AssociateWeiboOrWeixinWithMobileFragment$9$2 implements ApiCallbacks.ErrorListener {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment$9 this$1;

    AssociateWeiboOrWeixinWithMobileFragment$9$2(AssociateWeiboOrWeixinWithMobileFragment$9 this$1) {
        this.this$1 = this$1;
    }

    public void onRequestError(int code, ErrorData error) {
        // Unlike $6 and $7, the callback is skipped when the fragment has no activity.
        if (this.this$1.this$0.getActivity() != null && this.this$1.val$callback != null) {
            this.this$1.val$callback.execute();
        }
    }
}

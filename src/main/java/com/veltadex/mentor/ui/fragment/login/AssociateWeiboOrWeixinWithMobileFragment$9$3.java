package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.api.ApiCallbacks;

class AssociateWeiboOrWeixinWithMobileFragment$9$3 implements ApiCallbacks.NetErrorListener {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment$9 this$1;

    AssociateWeiboOrWeixinWithMobileFragment$9$3(AssociateWeiboOrWeixinWithMobileFragment$9 this$1) {
        this.this$1 = this$1;
    }

    public void onNetError(String message) {
        // As in $9$2, the callback runs only while the fragment is still attached.
        if (this.this$1.this$0.getActivity() != null && this.this$1.val$callback != null) {
            this.this$1.val$callback.execute();
        }
    }
}

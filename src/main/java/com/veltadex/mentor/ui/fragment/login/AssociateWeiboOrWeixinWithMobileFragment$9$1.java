package com.veltadex.mentor.ui.fragment.login;

import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.Token;

class AssociateWeiboOrWeixinWithMobileFragment$9$1 implements ApiCallbacks.SuccessListener<Token> {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment$9 this$1;

    AssociateWeiboOrWeixinWithMobileFragment$9$1(AssociateWeiboOrWeixinWithMobileFragment$9 this$1) {
        this.this$1 = this$1;
    }

    /**
     * The callback is handed on to `getUserInfo` rather than run here, so it is not executed if
     * the fragment has detached.
     */
    public void onRequestSuccess(Token response) {
        if (this.this$1.this$0.getActivity() != null) {
            this.this$1.this$0.showShortToast("登录成功！");
            this.this$1.this$0.getUserInfo(this.this$1.val$callback);
        }
    }
}

package com.veltadex.mentor.ui.fragment.login;

import com.c.a.a.g;
import com.c.a.b.l;

import org.json.JSONException;
import org.json.JSONObject;

class AssociateWeiboOrWeixinWithMobileFragment$5$1 implements l {
    final /* synthetic */ AssociateWeiboOrWeixinWithMobileFragment$5 this$1;

    AssociateWeiboOrWeixinWithMobileFragment$5$1(AssociateWeiboOrWeixinWithMobileFragment$5 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Runs once the call started in $5 finishes; `val$callback`, when not null, is executed on
     * both branches, so the caller always resumes.
     */
    public void complete(String key, g response, JSONObject jsonResponse) {
        if (response.b()) {
            try {
                // The URL is assigned before the flag, so `haveUploadedAvatar` becomes true only
                // once `newAvatarUrl` holds the key; if `getString` throws, neither changes.
                this.this$1.this$0.newAvatarUrl = "http://images.example/" + jsonResponse.getString("key");
                this.this$1.this$0.haveUploadedAvatar = true;
            } catch (JSONException e) {
                return;
            } finally {
                // the callback runs whether or not the uploaded key could be read
                if (this.this$1.val$callback != null) {
                    this.this$1.val$callback.execute();
                }
            }
        } else if (this.this$1.val$callback != null) {
            this.this$1.val$callback.execute();
        }
    }
}

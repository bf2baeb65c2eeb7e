// Stand-in for the Easemob helpdesk (kefu) SDK's Callback, not served by any registry.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

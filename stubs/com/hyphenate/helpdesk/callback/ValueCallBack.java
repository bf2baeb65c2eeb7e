// Stand-in for the Easemob helpdesk (kefu) SDK's ValueCallBack, not served by any registry.
package com.hyphenate.helpdesk.callback;

public interface ValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}

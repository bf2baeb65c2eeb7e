// Stand-in for the Qiniu SDK's UploadManager under the scrambled name com.c.a.b.n
// (a(filePath, key, token, handler, options)=put), handing on to the real
// com.qiniu.android.storage.UploadManager (qiniu-android-sdk 7.3.15, served).
package com.c.a.b;

import com.c.a.a.g;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class n {
    private final UploadManager uploadManager = new UploadManager();

    public void a(String filePath, String key, String token, final l handler, UploadOptions options) {
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String completedKey, ResponseInfo info, JSONObject response) {
                if (handler != null) {
                    handler.complete(completedKey, new g(info), response);
                }
            }
        }, options);
    }
}

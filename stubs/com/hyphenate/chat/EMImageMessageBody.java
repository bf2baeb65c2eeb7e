// Stand-in for the Hyphenate SDK's image body (com.hyphenate.chat.EMImageMessageBody), not served
// by any registry: a local file and/or a remote URL.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private String localUrl;
    private String remoteUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public EMImageMessageBody(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    public String toString() {
        return "image:" + (localUrl != null ? localUrl : remoteUrl);
    }
}

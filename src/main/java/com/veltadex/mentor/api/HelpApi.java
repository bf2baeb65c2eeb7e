package com.veltadex.mentor.api;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.Help;

/** The old help page's questions and answers; the current services serve none (told as an error). */
public final class HelpApi {

    private static final HelpApi INSTANCE = new HelpApi();

    private HelpApi() {
    }

    public static HelpApi getInstance() {
        return INSTANCE;
    }

    public void getHelp(RequestCallback<Help> callback) {
        UserManager.reportUnsupported(callback, "暂无帮助内容");
    }
}

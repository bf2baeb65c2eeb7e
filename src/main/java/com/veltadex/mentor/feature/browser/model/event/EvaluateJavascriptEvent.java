package com.veltadex.mentor.feature.browser.model.event;

/**
 * Asks the browser page with the given page id (0: every open browser page) to run a script.
 */
public class EvaluateJavascriptEvent {

    private final int pageId;

    private final String script;

    public EvaluateJavascriptEvent(int pageId, String script) {
        this.pageId = pageId;
        this.script = script;
    }

    public int getPageId() {
        return pageId;
    }

    public String getScript() {
        return script;
    }
}

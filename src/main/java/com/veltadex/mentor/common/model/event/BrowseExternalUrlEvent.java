/*
 * Immutable message that holds one URL string, fixed at construction.
 */
package com.veltadex.mentor.common.model.event;

public final class BrowseExternalUrlEvent {
    final private String url;

    public BrowseExternalUrlEvent(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

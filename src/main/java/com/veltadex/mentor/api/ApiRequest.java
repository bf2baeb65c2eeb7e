package com.veltadex.mentor.api;

/** The old names of a request's listeners: the same listeners as in ApiCallbacks. */
public final class ApiRequest {

    private ApiRequest() {
    }

    public interface OnRequestSuccessListener<T> extends ApiCallbacks.SuccessListener<T> {
    }

    public interface OnRequestErrorListener extends ApiCallbacks.ErrorListener {
    }

    public interface OnNetErrorListener extends ApiCallbacks.NetErrorListener {
    }
}

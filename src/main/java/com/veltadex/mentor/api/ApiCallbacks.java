package com.veltadex.mentor.api;

import com.veltadex.mentor.model.response.ErrorData;

import java.util.Map;

/**
 * Callbacks of the old API clients: success with the parsed result, an HTTP error with its status
 * and error body, or a network failure with a message.
 */
public final class ApiCallbacks {

    private ApiCallbacks() {
    }

    public interface SuccessListener<T> {
        void onRequestSuccess(T result);
    }

    public interface ErrorListener {
        void onRequestError(int statusCode, ErrorData errorData);
    }

    public interface NetErrorListener {
        void onNetError(String message);
    }

    /** Success of a list request, with the response headers (e.g. unread counts). */
    public interface ListCallback<T> {
        void onRequestSuccess(Map<String, String> headers, T result);
    }

    /** All three outcomes in one object. */
    public interface Listener<T> extends SuccessListener<T>, ErrorListener, NetErrorListener {
    }
}

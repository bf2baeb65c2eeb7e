package com.veltadex.mentor.api.callback;

import com.veltadex.mentor.model.response.ErrorData;

/**
 * Outcome of one old-API request: the parsed result, an HTTP error (status and error body), or a
 * network failure.
 */
public interface RequestCallback<T> extends com.veltadex.mentor.api.ApiCallbacks.SuccessListener<T>,
        com.veltadex.mentor.api.ApiCallbacks.ErrorListener, com.veltadex.mentor.api.ApiCallbacks.NetErrorListener {

    void onRequestSuccess(T result);

    void onRequestError(int statusCode, ErrorData errorData);

    void onNetError(String message);
}

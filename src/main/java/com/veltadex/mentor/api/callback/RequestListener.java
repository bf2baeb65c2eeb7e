package com.veltadex.mentor.api.callback;

import com.veltadex.mentor.model.response.ErrorData;

/**
 * Outcome of an old list request that also tells something about the whole list (e.g. its total
 * count): the result with that extra value, an HTTP error, or a network failure.
 */
public interface RequestListener<T, E> {

    void onRequestSuccess(T result, E extra);

    void onRequestError(int statusCode, ErrorData errorData);

    void onNetError(String message);
}

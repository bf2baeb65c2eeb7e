package com.veltadex.mentor.f.a;

import com.veltadex.mentor.model.response.ErrorData;

/** A request's callback whose success brings a second value beside the data. */
public interface DataCallback<T, E> {

    void onRequestSuccess(T data, E extra);

    void onRequestError(int statusCode, ErrorData errorData);

    void onNetError(String message);
}

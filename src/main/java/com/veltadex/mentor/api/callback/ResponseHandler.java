package com.veltadex.mentor.api.callback;

/** The old name of a request's callback: success, server error or network error. */
public interface ResponseHandler<T> extends RequestCallback<T> {
}

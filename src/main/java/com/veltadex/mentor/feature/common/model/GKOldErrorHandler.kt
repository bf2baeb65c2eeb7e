/*
 * Works like GKErrorHandler, but parses the error body into OldError. An HTTP failure goes to
 * onHttpError with the status code, and any other throwable goes to onError.
 */
package com.veltadex.mentor.feature.common.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import retrofit2.HttpException
import rx.functions.Action1

abstract class GKOldErrorHandler : Action1<Throwable> {

    companion object {

        private val gson = Gson()

    }

    override fun call(throwable: Throwable) {
        if (throwable is HttpException) {
            val code = throwable.code()
            try {
                onHttpError(code, gson.fromJson<OldError>(throwable.response()?.errorBody()?.string(), object : TypeToken<OldError>() {
                }.type))
            } catch (jsonSyntaxException: JsonSyntaxException) {
                // Only message is filled here, so handlers that read errorsMessage or code see
                // them empty. onError then receives the parse failure.
                val error = OldError()
                error.message = throwable.localizedMessage
                onHttpError(code, error)
                onError(jsonSyntaxException)
            }

        } else {
            onError(throwable)
        }
    }

    abstract fun onHttpError(statusCode: Int, error: OldError?)

    abstract fun onError(throwable: Throwable)

}

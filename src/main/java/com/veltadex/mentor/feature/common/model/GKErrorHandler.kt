/*
 * Splits an Rx error callback into two hooks: a Retrofit HTTP failure gives its status code and an
 * Error parsed from the response body by one shared Gson instance, and every other throwable goes
 * to onError. Subclasses supply both hooks.
 */
package com.veltadex.mentor.feature.common.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.mentorv1.model.Error
import retrofit2.HttpException
import rx.functions.Action1

abstract class GKErrorHandler : Action1<Throwable> {

    companion object {

        private val gson = Gson()

    }

    override fun call(throwable: Throwable) {
        if (throwable is HttpException) {
            val code = throwable.code()
            try {
                // Gson returns null for a null or empty body, so onHttpError must accept a null
                // Error.
                onHttpError(code, gson.fromJson<Error>(throwable.response()?.errorBody()?.string(), object : TypeToken<Error>() {
                }.type))
            } catch (jsonSyntaxException: JsonSyntaxException) {
                // When the body is not valid JSON, both hooks run in order: first onHttpError with
                // an Error built from the exception, then onError with the parse failure.
                val error = Error()
                error.text = throwable.localizedMessage
                error.message = throwable.message
                onHttpError(code, error)
                onError(jsonSyntaxException)
            }

        } else {
            onError(throwable)
        }
    }

    abstract fun onHttpError(statusCode: Int, error: Error?)

    abstract fun onError(throwable: Throwable)

}

/*
 * Gson helpers that turn a model into JSON and copy one object into another class through a JSON
 * round trip. They also decode a Retrofit error body into an Error model.
 */
package com.veltadex.mentor.common.util;

import com.google.gson.Gson;
import com.veltadex.mentor.common.GKLog;

import java.nio.charset.Charset;

import retrofit2.Response;

public class ModelUtil {

    private static final String UNKNOWN_ERROR = "unknown error";
    private static final int UNKNOWN_ERROR_CODE = 0;

    public static <T> String getString(final T model) {
        // A null model yields null rather than the JSON text "null".
        if (null == model) return null;
        final Gson gson = new Gson();
        return gson.toJson(model);
    }

    public static <T, S> T convertTo(final S source, final Class<T> clazz) {
        if (null == source) return null;
        final Gson gson = new Gson();
        // Serializes and then parses, so fields are matched by their JSON names. Fields with no
        // match in the target class stay at their defaults.
        return gson.fromJson(gson.toJson(source), clazz);
    }

    public static com.veltadex.mentor.mentorauthv1.model.Error parseError(final Response response) {
        final com.veltadex.mentor.mentorauthv1.model.Error returnedError = new com.veltadex.mentor.mentorauthv1.model.Error();
        try {
            final Gson gson = new Gson();
            // Reads a copy of the buffer, so the original buffer's bytes are left in place.
            final byte[] bytes = response.errorBody().source().buffer().clone().readByteArray();
            return gson.fromJson(new String(bytes, Charset.forName("UTF-8")), com.veltadex.mentor.mentorauthv1.model.Error.class);
        } catch (final Exception e) {
            GKLog.d("Exception", e.getMessage());
            returnedError.setErrorCode(UNKNOWN_ERROR_CODE);
            returnedError.setMessage(UNKNOWN_ERROR);
            returnedError.setText(UNKNOWN_ERROR);
            return returnedError;
        }
    }

}

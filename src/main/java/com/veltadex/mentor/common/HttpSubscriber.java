/*
 * Callers pass an instance as the error action of an RxJava subscribe. call sorts the throwable,
 * and two overridable hooks decide what to report; a subclass that overrides a hook keeps the
 * screen check in showToast only by calling super.
 */
package com.veltadex.mentor.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.mentor.common.view.helper.ToastHelper;
import com.veltadex.mentor.network.model.HttpError;

import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.HttpException;
import rx.functions.Action1;

/**
 * Error callback of the old screens' requests: an HTTP error's body is read into HttpError and
 * handed to onHttpError, anything else to onError. By default both are told as a toast while the
 * screen (held weakly) is still there; the flags turn either toast off.
 */
public class HttpSubscriber implements Action1<Throwable> {

    private static final Gson GSON = new Gson();

    /**
     * Weak references let a pending request end without keeping a closed screen in memory; the
     * constructors set at most one of the two.
     */
    private final WeakReference<Fragment> fragmentReference;
    private final WeakReference<Context> contextReference;
    private final boolean showHttpErrorMessage;
    private final boolean showThrowableMessage;

    /**
     * Tells nothing by itself; for callers that override onHttpError and onError.
     */
    public HttpSubscriber() {
        this(null, null, false, false);
    }

    public HttpSubscriber(Fragment fragment) {
        // A fragment's toasts show only while the fragment is added.
        this(fragment, null, true, true);
    }

    public HttpSubscriber(Context context) {
        this(context, true, true);
    }

    public HttpSubscriber(Context context, boolean showHttpErrorMessage, boolean showThrowableMessage) {
        this(null, context, showHttpErrorMessage, showThrowableMessage);
    }

    private HttpSubscriber(Fragment fragment, Context context, boolean showHttpErrorMessage, boolean showThrowableMessage) {
        this.fragmentReference = fragment == null ? null : new WeakReference<>(fragment);
        this.contextReference = context == null ? null : new WeakReference<>(context);
        this.showHttpErrorMessage = showHttpErrorMessage;
        this.showThrowableMessage = showThrowableMessage;
    }

    @Override
    public void call(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            HttpError httpError = null;
            try {
                retrofit2.Response<?> response = httpException.response();
                if (response != null && response.errorBody() != null) {
                    // The error body can be read only once, so it is read only here; a body that
                    // isn't JSON or doesn't match HttpError throws and leaves httpError null.
                    httpError = GSON.fromJson(response.errorBody().string(), HttpError.class);
                }
            } catch (JsonSyntaxException | IOException ignored) {
                // an unreadable body is reported with the exception's message below
            }
            // Covers a missing, empty (Gson yields null) or unreadable body, so onHttpError never
            // receives null; a 500 with no body passes the exception's own message, built from the
            // status code and reason.
            if (httpError == null) {
                httpError = new HttpError();
                httpError.setMessage(httpException.getMessage());
            }
            onHttpError(httpException.code(), httpError);
        } else {
            onError(throwable);
        }
    }

    public void onHttpError(int code, HttpError httpError) {
        if (showHttpErrorMessage) {
            // The server's text wins when it is non-empty; otherwise the message is used, and
            // showToast drops it if that is empty too.
            showToast(TextUtils.isEmpty(httpError.getText()) ? httpError.getMessage() : httpError.getText());
        }
    }

    public void onError(Throwable throwable) {
        if (showThrowableMessage) {
            // Any throwable that isn't an HTTP error gets this same fixed text, not just network
            // failures.
            showToast("网络连接失败，请稍后重试");
        }
    }

    private void showToast(String text) {
        boolean alive;
        if (fragmentReference != null) {
            Fragment fragment = fragmentReference.get();
            alive = fragment != null && fragment.isAdded();
        } else {
            // With neither reference set, as after the no-argument constructor, nothing is shown.
            alive = contextReference != null && contextReference.get() != null;
        }
        if (alive && !TextUtils.isEmpty(text)) {
            ToastHelper.showToast(text, Toast.LENGTH_SHORT);
        }
    }
}

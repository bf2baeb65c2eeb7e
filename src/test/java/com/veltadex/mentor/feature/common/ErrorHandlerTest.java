/*
 * Calls SimpleGKErrorHandler directly with built throwables and reads the toast it leaves. It
 * covers HTTP errors with JSON, empty and HTML bodies, a timeout, and an unrelated exception. The
 * cases fix the message rules: a body's text is preferred over its message. A 403 permission body
 * is shown as the not-logged-in text. A body with no text shows the code and error_code. A
 * non-JSON body falls back to Retrofit's HTTP message.
 */
package com.veltadex.mentor.feature.common;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.common.view.helper.ToastHelper;
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message every screen shows for a failed call (GKErrorHandler + SimpleGKErrorHandler). */
public class ErrorHandlerTest extends AppTestBase {

    private static String shownFor(Throwable throwable) {
        // The handler toasts through ToastHelper, so it is set up first; the reset makes a null
        // result mean this call toasted nothing.
        ToastHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        ShadowToast.reset();
        new SimpleGKErrorHandler(RuntimeEnvironment.getApplication(), false).call(throwable);
        settle(0);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds the HttpException Retrofit raises for a non-2xx answer, with a JSON media type and
     * the given body.
     */
    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void serverErrorBodyBecomesTheMessage() {
        assertEquals("验证码错误", shownFor(http(400,
                "{\"error_code\":\"verification_code_error\",\"text\":\"验证码错误\",\"message\":\"Wrong code\"}")));
        // Without a text field, the message field is shown.
        assertEquals("Wrong code", shownFor(http(400, "{\"error_code\":\"x\",\"message\":\"Wrong code\"}")));
        assertEquals("您还未登录", shownFor(http(403, "{\"message\":\"You don't have the permission to access the requested "
                + "resource. It is either read-protected or not readable by the server.\"}")));
        // With neither text nor message, the toast combines the status code and error_code; an
        // empty body leaves only the code.
        assertEquals("HttpError: 404 not_found", shownFor(http(404, "{\"error_code\":\"not_found\"}")));
        assertEquals("HttpError: 500", shownFor(http(500, "")));
        assertTrue(shownFor(http(502, "<html>bad gateway</html>")).startsWith("HTTP 502"));
    }

    @Test
    public void connectionFailureShowsTheNetworkMessageAndOtherFailuresNothing() {
        assertEquals("网络不给力", shownFor(new SocketTimeoutException("timeout")));
        // Failures that are not connection errors show no toast, so the latest toast stays null
        // after the reset.
        assertEquals(null, shownFor(new IllegalStateException("bug")));
    }
}

package com.veltadex.mentor.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Image downloader for Universal Image Loader: shorter timeouts than the library's defaults, and
 * every request names the app in its User-Agent.
 */
public class CustomImageDownloader extends BaseImageDownloader {

    private static final int CONNECT_TIMEOUT_MILLIS = 10 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 20 * 1000;
    private static final String USER_AGENT = "Mentor-Android";

    public CustomImageDownloader(Context context) {
        super(context, CONNECT_TIMEOUT_MILLIS, READ_TIMEOUT_MILLIS);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        connection.setRequestProperty("User-Agent", USER_AGENT);
        return connection;
    }
}

/*
 * Holds a single shared Retrofit instance for the board APIs in a lazily created singleton. init
 * stores a copy, baseUrl replaces it with a rebuilt copy on a new base URL, and create builds
 * services from whatever is stored when it runs. headers returns a separate Retrofit whose OkHttp
 * client adds the given headers to each request, without altering the stored instance. headers and
 * create dereference the field, so init has to come first.
 */
package com.veltadex.mentor.mentorboardv1;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class Mentorboardv1NetManager {

  private Retrofit retrofit;

  private Mentorboardv1NetManager() {
    // no instance
  }

  public static Mentorboardv1NetManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * 初始化 Retrofit 实例，作为一个 Api Sdk 的全局变量
   * <p>
   * 例如设置
   * <ul>
   *   <li>baseUrl</li>
   *   <li>addNetworkInterceptor</li>
   *   ....
   * </ul>
   */
  public void init(Retrofit retrofit) {
    if (retrofit != null) {
      // Stores a rebuilt copy rather than the caller's object; passing null keeps whatever was
      // stored before.
      this.retrofit = retrofit.newBuilder().build();
    }
  }

  /**
   * 修改 retrofit 的 baseUrl
   * <p>
   * 需要先执行 init
   */
  public void baseUrl(String baseUrl) {
    if (this.retrofit != null) {
      this.retrofit = this.retrofit.newBuilder().baseUrl(baseUrl).build();
    }
  }

  /**
   * 返回一个会为请求设置给定 headers 的 Retrofit 实例
   * <p>
   * 需要先执行 init
   */
  public Retrofit headers(Map<String, String> headers) {
    final Call.Factory callFactory = this.retrofit.callFactory();
    if (callFactory instanceof OkHttpClient) {
      final OkHttpClient okHttpClient = ((OkHttpClient) callFactory)
          .newBuilder()
          .addInterceptor(new RequestInterceptor(headers))
          .build();
      return this.retrofit.newBuilder()
          .client(okHttpClient)
          .build();
    }
    // A call factory other than OkHttpClient gets no interceptor, so the headers are silently
    // ignored and the shared instance is returned.
    return this.retrofit;
  }

  /**
   * 创建一个 Api Service
   */
  public <T> T create(Class<T> clazz) {
    return this.retrofit.create(clazz);
  }

  private static final class InstanceHolder {

    private static final Mentorboardv1NetManager INSTANCE = new Mentorboardv1NetManager();

  }

  private static final class RequestInterceptor implements Interceptor {

    private final Map<String, String> headers;

    public RequestInterceptor(Map<String, String> headers) {
      this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
      Request.Builder builder = chain.request().newBuilder();
      if (this.headers != null) {
        Set<String> keys = this.headers.keySet();
        for (String headerKey : keys) {
          if (!TextUtils.isEmpty(headerKey)) {
            String headerValue = this.headers.get(headerKey);
            if (headerValue != null) {
              // header() overwrites any existing value of that name; for {Accept=json, ""=y,
              // X-A=null}, only Accept is applied.
              builder.header(headerKey, headerValue);
            }
          }
        }
      }
      return chain.proceed(builder.build());
    }
  }

}

// Stand-in for OkHttp 3's OkHttpClient under the scrambled name b.ae (ae.a_2 = Builder:
// a(HostnameVerifier), a(ab)=addInterceptor, b(ab)=addNetworkInterceptor, a()=build). It is an
// okhttp3.OkHttpClient (so Retrofit takes it) whose calls run on a real client (OkHttp 3.12,
// served) built with those settings.
package b;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ae extends OkHttpClient {
    private final OkHttpClient client;

    ae(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }

    public static final class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 a(HostnameVerifier verifier) {
            builder.hostnameVerifier(verifier);
            return this;
        }

        public a_2 a(ab interceptor) {
            builder.addInterceptor(adapt(interceptor));
            return this;
        }

        public a_2 b(ab interceptor) {
            builder.addNetworkInterceptor(adapt(interceptor));
            return this;
        }

        public ae a() {
            return new ae(builder.build());
        }

        private static Interceptor adapt(final ab interceptor) {
            return new Interceptor() {
                @Override
                public Response intercept(final Chain chain) throws IOException {
                    return interceptor.intercept(new ab.a_2() {
                        @Override
                        public ai a() {
                            return new ai(chain.request());
                        }

                        @Override
                        public an a(ai request) throws IOException {
                            return new an(chain.proceed(request.request));
                        }

                        @Override
                        public Connection b() {
                            return chain.connection();
                        }
                    }).response;
                }
            };
        }
    }
}

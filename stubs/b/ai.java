// Stand-in for OkHttp 3's Request under the scrambled name b.ai (a()=url, b()=method,
// c()=headers, e()=newBuilder; ai.a_2 = Request.Builder), from a library copy no registry serves.
// Wraps a real okhttp3.Request (OkHttp 3.12, served).
package b;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

public final class ai {
    final Request request;

    ai(Request request) {
        this.request = request;
    }

    public HttpUrl a() {
        return request.url();
    }

    public String b() {
        return request.method();
    }

    public Headers c() {
        return request.headers();
    }

    public a_2 e() {
        return new a_2(request.newBuilder());
    }

    @Override
    public String toString() {
        return request.toString();
    }

    public static final class a_2 {
        private final Request.Builder builder;

        a_2(Request.Builder builder) {
            this.builder = builder;
        }

        public a_2 header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public ai build() {
            return new ai(builder.build());
        }
    }
}

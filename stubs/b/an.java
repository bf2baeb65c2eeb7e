// Stand-in for OkHttp 3's Response under the scrambled name b.an (a()=request, b()=code,
// f()=headers). Wraps a real okhttp3.Response (OkHttp 3.12, served).
package b;

import okhttp3.Headers;
import okhttp3.Response;

public final class an {
    final Response response;

    an(Response response) {
        this.response = response;
    }

    public ai a() {
        return new ai(response.request());
    }

    public int b() {
        return response.code();
    }

    public Headers f() {
        return response.headers();
    }
}

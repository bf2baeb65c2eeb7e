// Stand-in for OkHttp 3's ResponseBody under the scrambled name b.ao: a real okhttp3.ResponseBody
// (OkHttp 3.12, served) handing on to the body it wraps.
package b;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public class ao extends ResponseBody {
    private final ResponseBody body;

    public ao(ResponseBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return body.source();
    }
}

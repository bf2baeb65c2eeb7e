// Stand-in for OkHttp 3's Interceptor under the scrambled name b.ab (ab.a_2 = Interceptor.Chain:
// a()=request, a(Request)=proceed, b()=connection). ae turns it into a real okhttp3.Interceptor.
package b;

import java.io.IOException;

import okhttp3.Connection;

public interface ab {
    an intercept(a_2 chain) throws IOException;

    interface a_2 {
        ai a();

        an a(ai request) throws IOException;

        Connection b();
    }
}

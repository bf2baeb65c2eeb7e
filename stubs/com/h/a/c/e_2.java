// Stand-in for the app's old third-party event tracker under its scrambled name (com.h.a.c.e_2:
// a()=getInstance, a(String)=track), not served by any registry. Analytics only: no-op.
package com.h.a.c;

public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    private e_2() {
    }

    public static e_2 a() {
        return INSTANCE;
    }

    public void a(String event) {
    }
}

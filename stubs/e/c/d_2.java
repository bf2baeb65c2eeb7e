// Stand-in for RxJava 1's Func1 under its scrambled name (e.c.d_2); a real rx Func1.
package e.c;

public interface d_2<T, R> extends rx.functions.Func1<T, R> {
}

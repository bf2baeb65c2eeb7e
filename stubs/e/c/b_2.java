// Stand-in for RxJava 1's Action1 under its scrambled name (e.c.b_2); a real rx Action1.
package e.c;

public interface b_2<T> extends rx.functions.Action1<T> {
}

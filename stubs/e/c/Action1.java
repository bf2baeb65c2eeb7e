// Stand-in for RxJava 1's Action1 under the renamed package e.c; a real rx Action1.
package e.c;

public interface Action1<T> extends rx.functions.Action1<T> {
}

// Stand-in for RxJava 1's Action1 under the renamed package reactive.functions; a real rx Action1.
package reactive.functions;

public interface Action<T> extends rx.functions.Action1<T> {
}

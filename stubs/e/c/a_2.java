// Stand-in for RxJava 1's Action0 under its scrambled name (e.c.a_2); a real rx Action0.
package e.c;

public interface a_2 extends rx.functions.Action0 {
}

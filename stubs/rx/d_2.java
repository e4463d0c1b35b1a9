// Stands in for RxJava 1's rx.Observer under its obfuscated name.
package rx;

public interface d_2<T> extends Observer<T> {
}

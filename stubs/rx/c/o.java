// Stands in for RxJava 1's rx.functions.Func1 under its obfuscated name.
package rx.c;

import rx.functions.Func1;

public interface o<T, R> extends Func1<T, R> {
}

// Stands in for RxJava 1's rx.functions.Action0 under its obfuscated name.
package rx.c;

import rx.functions.Action0;

public interface b extends Action0 {
}

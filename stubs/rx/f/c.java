// Stands in for RxJava 1's rx.schedulers.Schedulers under its obfuscated name; hands on to it.
package rx.f;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class c {

    private c() {
    }

    /** newThread */
    public static Scheduler c() {
        return Schedulers.newThread();
    }

    /** io */
    public static Scheduler e() {
        return Schedulers.io();
    }
}

// Stands in for RxAndroid 1's rx.android.schedulers.AndroidSchedulers under its obfuscated name.
package rx.a.b;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public final class a_2 {

    private a_2() {
    }

    /** mainThread */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}

// Stands in for RxJava 1's rx.Observable under its obfuscated name; its obfuscated operators hand on to the real ones.
package rx;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class c_2<T> extends Observable<T> {

    /** Observable.OnSubscribe, handed an {@link i} that relays to the real subscriber. */
    public interface a_2<T> extends Action1<i<? super T>> {
    }

    protected c_2(OnSubscribe<T> f) {
        super(f);
    }

    static <T> c_2<T> wrap(final Observable<T> source) {
        if (source instanceof c_2) {
            return (c_2<T>) source;
        }
        return new c_2<T>(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                source.unsafeSubscribe(subscriber);
            }
        });
    }

    /** create */
    public static <T> c_2<T> a(final a_2<T> f) {
        return new c_2<T>(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                f.call(new Relay<T>(subscriber));
            }
        });
    }

    /** interval */
    public static c_2<Long> a(long interval, TimeUnit unit) {
        return wrap(Observable.interval(interval, unit));
    }

    /** timer */
    public static c_2<Long> b(long delay, TimeUnit unit) {
        return wrap(Observable.timer(delay, unit));
    }

    /** from */
    public static <T> c_2<T> c(Iterable<? extends T> iterable) {
        return wrap(Observable.<T>from(iterable));
    }

    /** observeOn */
    public final c_2<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribeOn */
    public final c_2<T> d(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** doOnSubscribe */
    public final c_2<T> b(Action0 action) {
        return wrap(doOnSubscribe(action));
    }

    /** doOnUnsubscribe */
    public final c_2<T> d(Action0 action) {
        return wrap(doOnUnsubscribe(action));
    }

    /** buffer */
    public final c_2<List<T>> a(int count) {
        return wrap(buffer(count));
    }

    /** take */
    public final c_2<T> j(int count) {
        return wrap(take(count));
    }

    /** filter */
    public final c_2<T> l(Func1<? super T, Boolean> predicate) {
        return wrap(filter(predicate));
    }

    /** flatMap */
    public final <R> c_2<R> n(Func1<? super T, ? extends Observable<? extends R>> func) {
        return wrap(this.<R>flatMap(func));
    }

    /** map */
    public final <R> c_2<R> r(Func1<? super T, ? extends R> func) {
        return wrap(this.<R>map(func));
    }

    /** subscribe */
    public final j b(Subscriber<? super T> subscriber) {
        return handle(subscribe(subscriber));
    }

    /** subscribe */
    public final j b(Observer<? super T> observer) {
        return handle(subscribe(observer));
    }

    private static j handle(final Subscription subscription) {
        return new j() {
            @Override
            public void unsubscribe() {
                subscription.unsubscribe();
            }

            @Override
            public boolean isUnsubscribed() {
                return subscription.isUnsubscribed();
            }
        };
    }

    /** The {@link i} that create hands to the code: it passes every signal on to the real subscriber. */
    private static final class Relay<T> extends i<T> {
        private final Subscriber<? super T> actual;

        Relay(Subscriber<? super T> actual) {
            super(actual);
            this.actual = actual;
        }

        @Override
        public void onNext(T t) {
            actual.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            actual.onError(e);
        }

        @Override
        public void onCompleted() {
            actual.onCompleted();
        }
    }
}

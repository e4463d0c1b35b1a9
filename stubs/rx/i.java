// Stands in for RxJava 1's rx.Subscriber under its obfuscated name; the served class does the work.
package rx;

public abstract class i<T> extends Subscriber<T> {

    public i() {
    }

    protected i(Subscriber<?> shared) {
        super(shared);
    }
}

// Stands in for RxJava 1's rx.Subscription under its obfuscated name.
package rx;

public interface j extends Subscription {
}

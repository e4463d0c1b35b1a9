// Stands in for NineOldAndroids' AnimatorListenerAdapter under its obfuscated name: empty listener methods.
package com.nineoldandroids.a;

public abstract class c implements a_2.a_3 {

    @Override
    public void a(a_2 animation) {
    }

    @Override
    public void b(a_2 animation) {
    }

    @Override
    public void c(a_2 animation) {
    }

    @Override
    public void d(a_2 animation) {
    }
}

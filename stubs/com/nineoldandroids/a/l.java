// Stands in for NineOldAndroids' com.nineoldandroids.animation.ObjectAnimator under its obfuscated name.
package com.nineoldandroids.a;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Extends a_2 rather than q, so that an int start delay (l.a(int)) still means setStartDelay and
 * not ValueAnimator's setRepeatCount.
 */
public class l extends a_2 {

    public l() {
        this(new ObjectAnimator());
    }

    private l(ObjectAnimator animator) {
        super(animator);
    }

    /** ofFloat */
    public static l a(Object target, String propertyName, float... values) {
        return new l(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /** setDuration */
    public l a_(long duration) {
        ((ObjectAnimator) animator).setDuration(duration);
        return this;
    }
}

// Stands in for NineOldAndroids' com.nineoldandroids.animation.ValueAnimator under its obfuscated name.
package com.nineoldandroids.a;

import com.nineoldandroids.animation.ValueAnimator;

public class q extends a_2 {

    q(ValueAnimator animator) {
        super(animator);
    }

    /** ValueAnimator.AnimatorUpdateListener */
    public interface b {
        /** onAnimationUpdate */
        void a(q animation);
    }

    /** ofInt */
    public static q b(int... values) {
        return new q(ValueAnimator.ofInt(values));
    }

    /** addUpdateListener */
    public void a(final b listener) {
        ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(q.this);
            }
        });
    }

    /** setDuration */
    public q d(long duration) {
        ((ValueAnimator) animator).setDuration(duration);
        return this;
    }

    /** setRepeatCount */
    public void a(int count) {
        ((ValueAnimator) animator).setRepeatCount(count);
    }

    /** getAnimatedValue */
    public Object u() {
        return ((ValueAnimator) animator).getAnimatedValue();
    }
}
